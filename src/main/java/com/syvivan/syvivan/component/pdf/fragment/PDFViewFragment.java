/*
 * Displays a PDF attachment with the PDFView library and remembers the last viewed page of each
 * file between sessions. Callers set the Attachment before the view is created. onActivityCreated
 * then reads a JSON map of file name to 1-based page from preferences and opens the document at
 * that page. onPageChanged tracks the current page and updates the title, and onDestroyView writes
 * the page back into the map and saves it under the same preference key.
 */
package com.syvivan.syvivan.component.pdf.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.shockwave.pdfium.PdfDocument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFViewFragment extends BaseFragment implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    public static final String TAG = PDFViewFragment.class.getName();
    PDFView pdfView;
    /**
     * The zero-based page passed to the viewer as its starting page.
     */
    Integer pageNumber = 0;
    /**
     * The one-based page last reported by onPageChanged; this value is persisted in the bookmark
     * map.
     */
    Integer savePageNumber = 0;
    String pdfFileName;
    private Map<String, String> pageBookMark;
    private Uri uri;
    Attachment file;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Attachment getFile() {
        return file;
    }

    public void setFile(Attachment file) {
        this.file = file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // An empty or missing stored value starts a fresh empty map instead of being parsed.
        String bookStr = PreferenceManager.getInstance(getContext()).read("com.syvivan.syvivan.PREF_KEY_PDF_BOOKMARK", "");
        if (!StringUtils.isEmpty(bookStr)) {
            pageBookMark = JSONParser.parse(bookStr, Map.class);
        } else {
            pageBookMark = new HashMap<>();
        }
        loadPdfView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved when the view is destroyed, so the last page reached is remembered under the
        // file's name, and the whole map is serialized back to JSON.
        pageBookMark.put(pdfFileName, String.valueOf(savePageNumber));
        PreferenceManager.getInstance(getContext()).save("com.syvivan.syvivan.PREF_KEY_PDF_BOOKMARK", JSONParser.toJson(pageBookMark));
    }

    @Override
    public void updateActionBar() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        pdfView = (PDFView) getView().findViewById(R.id.pdf_View);
    }

    private void loadPdfView() {
        // Nothing is loaded when no Attachment was set before the view was created.
        if (file != null) {
            pdfFileName = this.file.getName();
            if (pageBookMark.containsKey(this.pdfFileName)) {
                try {
                    // Stored pages are 1-based: a stored "5" opens page index 4, and "0" clamps to
                    // 0 rather than -1. A non-numeric value is caught and also opens the first
                    // page.
                    pageNumber = Math.max(0, Integer.parseInt(pageBookMark.get(pdfFileName)) - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    pageNumber = 0;
                }
            }
            // The fragment registers itself as page-change, load and page-error listener, so the
            // callbacks below drive title updates, logging and the saved page.
            pdfView.fromUri(this.file.getPdfUri())
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(getApplicationContext()))
                    .spacing(10)
                    .onPageError(this)
                    .load();
        }
    }

    /**
     * For content URIs, asks the ContentResolver for the display name and closes the cursor in
     * finally. For other schemes, or when no row comes back, the last path segment is used.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Once loading finishes, dumps the document's metadata to the error log and then walks the
        // table of contents.
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Logs bookmarks depth first, adding one dash per level: a top-level entry gets the prefix "-"
     * and its children get "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Converts the viewer's zero-based page to the 1-based number that is shown and saved, so
        // page 0 of 12 appears as "1 / 12".
        savePageNumber = page + 1;
        updateActionBarTitle("", String.format("%s %s / %s", pdfFileName, savePageNumber, pageCount));
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(TAG, "Cannot load page " + page);
    }
}
