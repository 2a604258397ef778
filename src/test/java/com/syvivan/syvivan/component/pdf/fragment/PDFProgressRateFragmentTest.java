/*
 * Opens the PDF screens in a test host. The progress list is polled until its adapter holds a
 * given PDF, and the viewer is opened with a bookmark preference already saved to check the page
 * it starts on. Each test opens its fragment through SettingsHost.open and then reads state
 * straight from the fragment.
 */
package com.syvivan.syvivan.component.pdf.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.pdf.adapter.PDFProgressRateAdapter;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PDF reading-progress list as the drawer's row opens it: it shows the PDFs the server counts. */
@RunWith(RobolectricTestRunner.class)
public class PDFProgressRateFragmentTest {

    @Test
    public void listShowsTheServersPdfs() throws Exception {
        PDFProgressRateFragment screen = new PDFProgressRateFragment();
        SettingsHost.open(screen, PDFProgressRateFragment.TAG);
        RecyclerView rows = screen.getView().findViewById(R.id.progress_rate_list);
        // The lambda re-reads the adapter's data source on every check, so rows that arrive after
        // the screen opens are still seen; the title must match exactly.
        until(new AppHost(false, null), () -> ((PDFProgressRateAdapter) rows.getAdapter()).getDataSource().stream()
                .anyMatch(pdf -> "Handbook.pdf".equals(pdf.getTitle())));
    }

    /** The viewer stores the one-based page it showed; reopening the file starts on that page (zero-based 2 for "3"). */
    @Test
    public void reopenedPdfStartsOnTheBookmarkedPage() throws Exception {
        // The bookmark is saved before the fragment opens, because the assertion reads the page
        // straight after opening.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .save("com.syvivan.syvivan.PREF_KEY_PDF_BOOKMARK", "{\"Guide.pdf\":\"3\"}");
        Attachment file = new Attachment();
        file.setName("Guide.pdf");
        // The URI names a file that does not exist; the test reads pageNumber right after opening,
        // not anything drawn from the file.
        file.setPdfUri(Uri.parse("file:///nonexistent/Guide.pdf"));
        PDFViewFragment screen = new PDFViewFragment();
        screen.setFile(file);
        SettingsHost.open(screen, "PDFViewFragment");
        assertEquals(2, (int) screen.pageNumber);
    }
}
