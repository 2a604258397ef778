/*
 * Shows the entries of a remote file store as rows of a sliding list, each with a checkbox, an
 * icon, a title and swipe actions. updateDataSource drops the first incoming entry, copies the
 * rest into mFiles, sorts them and asks the list to redraw. getSlideView then paints each row from
 * shared state: the edit-mode flag, the checked entries in mCheckedFiles (keyed by filename) and
 * the greyed-out paths in mDisableFiles. Ticking a box goes through mCheckListener, which updates
 * the checked map, redraws the list and posts a menu-refresh event so the action bar can react to
 * the new selection.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The slide mode given to the constructor goes to SlideBaseAdapter, which asks this class for each
 * row through getSlideView.
 */
public class FileStorageAdapter extends SlideBaseAdapter {

    /**
     * Backing rows in display order. getItem, getCount and getSlideView all index into this list,
     * and getAllItem hands out the live list itself.
     */
    private List<DAVFile> mFiles = new ArrayList<DAVFile>();
    /**
     * Selected entries keyed by filename, not path, so two entries with the same name share one
     * slot.
     */
    private Map<String, DAVFile> mCheckedFiles = new HashMap<String, DAVFile>();
    /**
     * Paths whose rows get a grey background; filled by setFilesToDisable.
     */
    private Set<String> mDisableFiles = new HashSet<String>();

    private FileStorageListFragement mFragment;
    private LayoutInflater mInflater;
    private Resources resources;

    private final float mFontSizeFolder = 16;
    private final float mFontSizeFile = 15;

    /**
     * Both widths are 52dp turned into pixels in the constructor. On a screen with density 2.0
     * that is 104px, and getSlideView sets the icon column to 105px.
     */
    final float MIN_WIDTH_VIEW_MODE;
    final float MAX_WIDTH_EDIT_MODE;

    private final int mColorFolder;
    private final int mColorFile;

    /**
     * Extensions for which setIconImage tries a cached thumbnail before falling back to the
     * generic image icon.
     */
    private static List<String> sImageType = new ArrayList<String>();

    /**
     * Maps a lowercase extension to an icon drawable. The key "/" is for folders and "" is the
     * fallback, and getFileExtension returns only keys present in this map.
     */
    public static Map<String, Integer> sFileTypeMapping;

    static {
        sImageType.add("png");
        sImageType.add("jpg");
        sImageType.add("jpeg");
        sImageType.add("gif");
        sImageType.add("tiff");

        sFileTypeMapping = new HashMap<String, Integer>();
        sFileTypeMapping.put("doc", R.drawable.st_word_icon);
        sFileTypeMapping.put("docx", R.drawable.st_word_icon);
        sFileTypeMapping.put("xls", R.drawable.st_excel_icon);
        sFileTypeMapping.put("xlsx", R.drawable.st_excel_icon);
        sFileTypeMapping.put("ppt", R.drawable.st_ppt_icon);
        sFileTypeMapping.put("pptx", R.drawable.st_ppt_icon);
        sFileTypeMapping.put("pdf", R.drawable.st_pdf_icon);
        sFileTypeMapping.put("txt", R.drawable.st_etc_icon);
        sFileTypeMapping.put("mp3", R.drawable.ic_music);
        sFileTypeMapping.put("raw", R.drawable.ic_music);
        sFileTypeMapping.put("ogg", R.drawable.ic_music);
        sFileTypeMapping.put("3gp", R.drawable.ic_music);
        sFileTypeMapping.put("wav", R.drawable.ic_music);
        sFileTypeMapping.put("wma", R.drawable.ic_music);
        sFileTypeMapping.put("3gp ", R.drawable.ic_video);
        sFileTypeMapping.put("flv", R.drawable.ic_video);
        sFileTypeMapping.put("mp4", R.drawable.ic_video);
        sFileTypeMapping.put("ogv", R.drawable.ic_video);
        sFileTypeMapping.put("ogx", R.drawable.ic_video);
        sFileTypeMapping.put("rmv", R.drawable.ic_video);
        sFileTypeMapping.put("rmvb", R.drawable.ic_video);
        sFileTypeMapping.put("wmx", R.drawable.ic_video);
        sFileTypeMapping.put("png", R.drawable.fs_image);
        sFileTypeMapping.put("jpg", R.drawable.fs_image);
        sFileTypeMapping.put("jpeg", R.drawable.fs_image);
        sFileTypeMapping.put("gif", R.drawable.fs_image);
        sFileTypeMapping.put("tiff", R.drawable.fs_image);
        sFileTypeMapping.put("zip", R.drawable.st_zip_icon);
        sFileTypeMapping.put("m4a", R.drawable.st_voice_icon);
        sFileTypeMapping.put("psd", R.drawable.st_psd_icon);
        sFileTypeMapping.put("/", R.drawable.st_folder_icon);
        sFileTypeMapping.put("", R.drawable.st_etc_icon);
    }

    private boolean isEditMode;
    private ServerType serverType;

    public boolean isEditMode() {
        return isEditMode;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    /**
     * Caches the row's child views on the SlideItemView tag so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        View frontView;
        LinearLayout parentLayout;
        CheckBox check;
        TextView fileTitle;
        ImageView fileType;
        LinearLayout fileTypeWrapperContainer, fileTypeWrapper;
        View slideShareQRAction;
        View sendEmail;
        View checkBoxContainer;
    }

    public FileStorageAdapter(FileStorageListFragement fragment, LayoutInflater inflater, int slideMode) {
        super( slideMode);
        mFragment = fragment;
        mInflater = inflater;
        // The resources come from the inflater's context, so the pixel widths below follow that
        // context's screen density.
        resources = inflater.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        MIN_WIDTH_VIEW_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, displayMetrics);
        MAX_WIDTH_EDIT_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, displayMetrics);

        mColorFolder = Color.parseColor("#2B2B2B");
        mColorFile = 0xff49505b;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public DAVFile getItem(int position) {
        return mFiles.get(position);
    }

    public List<DAVFile> getAllItem() {
        return mFiles;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes a list that is non-empty when not null: its first element is removed from the caller's
     * own list before the rest are copied. A null list leaves the adapter empty. The event posted
     * at the end lets the options menu refresh after the rows change.
     */
    public void updateDataSource(List<DAVFile> files) {
        if (files != null ) {
            files.remove(0);
        }
        mFiles.clear();
        if (files != null) {
            mFiles.addAll(files);
        }
        sortDataSource(mFiles);
        notifyDataSetChanged();
        EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
    }

    /**
     * Sorts in place so that folders come before files, and names are compared without case inside
     * each group. For example, "b/", "A/", "c.txt" and "B.pdf" end up as A/, b/, B.pdf, c.txt.
     */
    void sortDataSource(List<DAVFile> files) {
        Collections.sort(files, new Comparator<DAVFile>() {

            @Override
            public int compare(DAVFile object1, DAVFile object2) {
                if (object1.isFolder() && object2.isFolder()) {
                    object1.getFilename().compareToIgnoreCase(object2.getFilename());
                }
                if (object1.isFolder() && !object2.isFolder())
                    return -1;
                else if (!object1.isFolder() && object2.isFolder())
                    return 1;
                return object1.getFilename().compareToIgnoreCase(object2.getFilename());
            }

        });
    }

    /**
     * Compares exact, case-sensitive filenames against the current rows. It returns false for null
     * or empty input.
     */
    public boolean fileExists(String newName) {
        if (TextUtils.isEmpty(newName)) {
            return false;
        }
        for (DAVFile file : mFiles) {
            if (file.getFilename().equals(newName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turning edit mode on clears any old selection first. Turning it off keeps mCheckedFiles as
     * it is. Callers must redraw the list for the new mode to show.
     */
    public void setEditMode(boolean editMode) {
        if(editMode){
            clearCheckedItems();
        }
        isEditMode = editMode;
    }

    /**
     * True only while in edit mode with at least one entry ticked.
     */
    public boolean isEditModeFileChk() {
        return isEditMode && mCheckedFiles.size() > 0;
    }

    /**
     * Lowercases the path and returns "/" for a trailing slash, "" when there is no dot, and
     * otherwise the text after the last dot if that is a mapped key, else "". For example,
     * "Report.DOCX" gives "docx", "dir/" gives "/", "notes.xyz" gives "" and null gives "".
     */
    public static final String getFileExtension(String path) {
        String file = path != null ? path : "";
        file = file.toLowerCase();
        if (file.endsWith("/"))
            return "/";
        if (file.lastIndexOf(".") < 0)
            return "";
        String fileExtension = file.substring(file.lastIndexOf(".") + 1);
        if (sFileTypeMapping == null) {
            return fileExtension;
        }
        if (sFileTypeMapping.containsKey(fileExtension)) {
            return fileExtension;
        }
        return "";
    }

    /**
     * Returns a new list, so the caller can change it without touching the selection. The order
     * follows the HashMap, not the display order.
     */
    public List<DAVFile> getCheckedItems() {
        List<DAVFile> list = new ArrayList<>();
        list.addAll(mCheckedFiles.values());
        return list;
    }

    public Set<String> getCheckedFilePath(){
        Set<String> paths = new HashSet<>();
        if (mCheckedFiles.isEmpty()){
            return paths;
        }
        for (DAVFile file:mCheckedFiles.values()){
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Replaces the previous set, not merges with it. A null argument is not accepted.
     */
    public void setFilesToDisable(Set<String> pathSet) {
        mDisableFiles.clear();
        mDisableFiles.addAll(pathSet);
    }

    /**
     * Drops the disabled paths by swapping in a new set and clears the selection as well.
     */
    public void setMoveFilesClear() {
        mDisableFiles = new HashSet<>();
        clearCheckedItems();
    }

    public void clearCheckedItems(){
        mCheckedFiles.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    /**
     * Shared by every row's checkbox. getSlideView tags each box with its DAVFile, and that tag
     * tells this listener which entry to add to or remove from the selection.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DAVFile file = (DAVFile) buttonView.getTag();
            if (isChecked) {
                mCheckedFiles.put(file.getFilename(), file);
            } else {
                mCheckedFiles.remove(file.getFilename());
            }

            // The redraw makes every row, including this one, repaint its checked background from
            // mCheckedFiles.
            notifyDataSetChanged();
            EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
        }
    };

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
        SlideItemView slideItemView = null;
        ViewHolder holder = null;
        // A new row inflates both layouts: the front holds the file row and the back holds the
        // swipe actions. A recycled row reuses the holder stored on its tag.
        if (convertView == null) {
            View frontView = mInflater.inflate(R.layout.list_item_file_storage, null);
            View backView = mInflater.inflate(R.layout.list_item_file_storage_slide_actions, null);
            slideItemView = new SlideItemView(mInflater.getContext(), backView, frontView, getThemeColor());
            holder = new ViewHolder();
            holder.frontView = frontView;
            holder.parentLayout = (LinearLayout) frontView.findViewById(R.id.file_storage_item_layout);
            holder.check = (CheckBox) frontView.findViewById(R.id.file_check);
            holder.fileType = (ImageView) frontView.findViewById(R.id.file_type);
            holder.fileTitle = (TextView) frontView.findViewById(R.id.file_storage_file_name);
            holder.checkBoxContainer = frontView.findViewById(R.id.checkbox_container);
            holder.fileTypeWrapper = (LinearLayout) frontView.findViewById(R.id.file_type_wrapper);
            holder.fileTypeWrapperContainer = (LinearLayout) frontView.findViewById(R.id.file_type_container);

            holder.slideShareQRAction = backView.findViewById(R.id.list_item_file_storage_slide_share_qr);
            holder.sendEmail = backView.findViewById(R.id.list_item_file_storage_slide_email);

            slideItemView.setTag(holder);
        } else {
            slideItemView = convertView;
            holder = (ViewHolder) slideItemView.getTag();
        }

        DAVFile davFile = getItem(position);
        // The disabled lookup uses the full path, while the checked lookup below uses the
        // filename.
        if (mDisableFiles.contains(davFile.getPath())) {
            holder.frontView.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            holder.frontView.setBackgroundColor(0xafffffff);
        }
        // The share action is hidden on every row, whatever the file type.
        holder.slideShareQRAction.setVisibility(View.GONE);

        holder.check.setTag(davFile);
        // detach the listener so restoring the checked state doesn't fire it
        holder.check.setOnCheckedChangeListener(null);
        holder.parentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
        // The checkbox and background follow mCheckedFiles, not the old view's state. This keeps
        // recycled rows from showing another entry's tick.
        if (mCheckedFiles.containsKey(davFile.getFilename())) {
            holder.parentLayout.setBackgroundResource(R.drawable.list_selector_default_ckeck);
            holder.check.setChecked(true);
        } else {
            holder.parentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
            holder.check.setChecked(false);
        }
        holder.check.setOnCheckedChangeListener(mCheckListener);

        // Edit mode pins the icon to the left so the checkbox container, shown below, can sit
        // beside it. View mode centres the icon in the same width.
        if (isEditMode()) {
            holder.fileTypeWrapperContainer.getLayoutParams().width = (int) (MAX_WIDTH_EDIT_MODE + 1);
            holder.fileTypeWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            holder.fileTypeWrapperContainer.getLayoutParams().width = (int) (MIN_WIDTH_VIEW_MODE + 1);
            holder.fileTypeWrapper.setGravity(Gravity.CENTER);
        }
        holder.fileTitle.setText(davFile.getFilename());
        setIconImage(holder.fileType, davFile.getPath());
        // Folders get a darker, larger title and no email action, because only files can be sent.
        if (davFile.isFolder()) {
            holder.fileTitle.setTextColor(mColorFolder);
            holder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFolder);
            holder.sendEmail.setVisibility(View.GONE);
        } else {
            holder.fileTitle.setTextColor(mColorFile);
            holder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFile);
            holder.sendEmail.setVisibility(View.VISIBLE);
        }

        holder.checkBoxContainer.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);

        // In attachment-picker mode only files can be ticked. Outside that mode the enabled state
        // is left as it is.
        if (mFragment.isAttachmentPickerMode()) {
            holder.check.setEnabled(!davFile.isFolder());
        }
        return slideItemView;
    }


    /**
     * Image files try a cached thumbnail first; every other type gets its mapped icon directly.
     */
    private void setIconImage(ImageView imageView, String path) {
        String fileExtension = getFileExtension(path);

        // The lookup always finds a value, because getFileExtension returns only mapped keys, "/"
        // or "".
        int resId = sFileTypeMapping.get(fileExtension);
        if (sImageType.contains(fileExtension)) {
            // When the path is empty or no view is given, an image falls back to its mapped icon,
            // and only if there is a view to set it on.
            if (path == null || StringUtils.isEmpty(path) || imageView == null) {
                if(resId > 0 && imageView !=null){
                    imageView.setImageResource(resId);
                    imageView.setVisibility(View.VISIBLE);
                }
                return;
            }


            // use the cached copy in the external cache dir when it is available
            Uri uri = Uri.parse(path);
            // The thumbnail is looked up in the app's external cache directory under the path's
            // last segment, lowercased. It is used only if that file exists and is not empty.
            File thumbDir = mFragment.getApplicationContext().getExternalCacheDir();
            String fileName =  uri.getLastPathSegment().toLowerCase();
            File file = new File(thumbDir, fileName);
            if (file.exists() && file.length() > 0 && (resId != 0 || BitmapUtils.LocalImageBitmapAvailable(file.toString()))) {
                // The cached image is resized to a width of 147 before display. Setting the URI to
                // null first makes the ImageView reload even when the new URI equals the old one.
                path = BitmapUtils.getResizedFileByWidth(mFragment.getApplicationContext(), file.getPath(), 147);
                imageView.setImageURI(null);
                imageView.setImageURI(Uri.parse(path));
                imageView.setVisibility(View.VISIBLE);
            } else {
                if (resId > 0) {
                    imageView.setImageResource(resId);
                    imageView.setVisibility(View.VISIBLE);
                } else if (resId == 0) {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-image types are logged with their extension and shown with their mapped icon;
            // folders map to the folder icon, and unknown types to the generic one.
            LoggingUtils.error("fs adapter", "file extenion :" + fileExtension);
            imageView.setImageResource(sFileTypeMapping.get(fileExtension));
        }
    }
}
