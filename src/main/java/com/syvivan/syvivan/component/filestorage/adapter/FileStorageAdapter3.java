/*
 * Backs a RecyclerView list of storage files and folders. updateDataSource copies the given files
 * into the adapter's own list, sorts folders ahead of files by case-insensitive name, redraws, and
 * posts an options-menu refresh event. Each bound row gets a title, a type icon from the static
 * extension table (or a Glide thumbnail for images), a checkbox shown only in edit mode, and a
 * grey background when its path is in the disabled list. Checkbox changes update a map of checked
 * files keyed by file name, which getCheckedItems and getCheckedFilePath read back. Row taps and
 * long presses are forwarded to listeners set by the owner.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement3;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File storage adapter (RecyclerView)
 */
public class FileStorageAdapter3 extends RecyclerView.Adapter {
    private static String TAG = FileStorageAdapter3.class.getCanonicalName();

    private BaseFragment mFragment;
    private LayoutInflater mInflater;
    private List<StorageFile> mFiles = new ArrayList<>();
    /**
     * Checked files keyed by file name, not path, so two entries with the same name share one
     * slot; filled by mCheckListener and emptied by clearCheckedItems.
     */
    private Map<String, StorageFile> mCheckedFiles = new HashMap<>();
    /**
     * Files whose rows are drawn greyed out; matched against rows by path in onBindViewHolder.
     */
    private List<StorageFile> mDisableFiles = new ArrayList<>();

    private boolean isEditMode;
    private ServerType serverType;
    /**
     * Title text sizes in sp, applied per row in onBindViewHolder: 16 for folders, 15 for files.
     */
    private final float mFontSizeFolder = 16;
    private final float mFontSizeFile = 15;
    private Resources resources;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;


    /**
     * Pixel widths of the icon column for view and edit mode, both converted from 52dp; at a
     * density of 2.0 each is 104px, and binding sets the width to 105px.
     */
    final float MIN_WIDTH_VIEW_MODE;
    final float MAX_WIDTH_EDIT_MODE;

    /**
     * Read once from the fragment's color manager in the constructor, so a later color change is
     * not picked up by this adapter.
     */
    private final int mColorFolder;
    private final int mColorFile;
    private int mThemeColor;


    /**
     * Reads display metrics and the fragment's text colors once. The fragment must be a
     * FileStorageListFragement3, because onBindViewHolder casts it to that type.
     */
    public FileStorageAdapter3(BaseFragment fragment, LayoutInflater inflater, int themeColor) {
        String TAG_METHOD = "FileStorageAdapter3() ";
        Log.e(TAG, "*** " + TAG_METHOD);

        mFragment = fragment;
        mInflater = inflater;
        resources = mInflater.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        MIN_WIDTH_VIEW_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, metrics);
        MAX_WIDTH_EDIT_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, metrics);

        mColorFolder = mFragment.getColorManager().getTextColor_Level2_2();
        mColorFile = mFragment.getColorManager().getTextColor_Level3_4();

        mThemeColor = themeColor;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public int getCount() {
        return mFiles.size();
    }

    public StorageFile getItem(int position) {
        return mFiles.get(position);
    }

    /**
     * Returns true exactly when there are no files.
     */
    public boolean isEmpty() {
        if (mFiles.size() > 0) return false;
        if (mFiles.size() <= 0) {
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    /**
     * Ids are row positions, so an item's id changes when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses view type 0, so onCreateViewHolder inflates list_item_file_storage for all
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it skip sorting and
     * notification.
     */
    public List<StorageFile> getAllItem() {
        return mFiles;
    }

    /**
     * Copies the given list into mFiles, so later changes to the caller's list are not seen. It
     * then sorts, redraws all rows and posts the options-menu refresh id on the components bus so
     * menu items can follow the new contents.
     */
    public void updateDataSource(List<StorageFile> files) {
        String TAG_METHOD = "updateDataSource() ";
        Log.e(TAG, "*** " + TAG_METHOD);

        this.mFiles.clear();
        this.mFiles.addAll(files);
        sortDataSource(this.mFiles);
        notifyDataSetChanged();
        EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
    }

    void sortDataSource(List<StorageFile> files) {
        String TAG_METHOD = "sortDataSource() ";
        Log.e(TAG, "*** " + TAG_METHOD);

        // Folders come first, then files, and names within each group compare ignoring case. For
        // example, b.txt, A/, a.txt, C/ sorts to A/, C/, a.txt, b.txt.
        Collections.sort(files, new Comparator<StorageFile>() {
            @Override
            public int compare(StorageFile o1, StorageFile o2) {
                if (o1.isDir() && o2.isDir())
                    return o1.getFileName().compareToIgnoreCase(o2.getFileName());

                if (o1.isDir() && !o2.isDir()) return -1;
                if (!o1.isDir() && o2.isDir()) return 1;

                return o1.getFileName().compareToIgnoreCase(o2.getFileName());
            }
        });
    }

    /**
     * Exact, case-sensitive match against the names currently listed; a null or empty name is
     * never found.
     */
    public boolean fileExists(final String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        for (StorageFile f : mFiles) {
            if (f.getFileName().equals(fileName))
                return true;
        }
        return false;
    }

    /**
     * Entering edit mode starts with no checked files, while leaving it keeps the current
     * selection. No redraw is requested here.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) clearCheckedItems();
        this.isEditMode = isEditMode;
    }

    /**
     * True only in edit mode with at least one checked file.
     */
    public boolean isEditModeFileChk() {
        return isEditMode && mCheckedFiles.size() > 0;
    }

    /**
     * Extension-to-icon table filled in the static block. The key "/" gives the folder icon and ""
     * gives the fallback icon for missing or unknown extensions.
     */
    public static Map<String, Integer> sFileTypeMapping;
    /**
     * Extensions for which setIconImage tries a thumbnail before falling back to the static icon.
     */
    private static List<String> sImageType;

    static {
        sImageType = new ArrayList<String>();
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
        sFileTypeMapping.put("ai", R.drawable.ai);


        sFileTypeMapping.put("/", R.drawable.st_folder_icon);
        sFileTypeMapping.put("", R.drawable.st_etc_icon);
    }

    /**
     * Lower-cases the name. It returns "/" for a name ending in a slash and "" when there is no
     * dot; otherwise it returns the text after the last dot if that text is a key of
     * sFileTypeMapping, or "" if not. For example, Report.PDF gives pdf, archive.tar.gz gives ""
     * and docs/ gives "/", so with the table as filled above every result is a key of the table.
     */
    public static final String getFileExtension(String f) {
        String name = f == null ? "" : f;
        name = name.toLowerCase();

        // 이 파일은 디렉토리다.
        if (name.endsWith("/")) {
            return "/";
        }

        if (name.lastIndexOf(".") < 0)
            return ""; // 확장자가 없어요.

        // 확장자 획득....
        String ext = name.substring(name.lastIndexOf(".") + 1);
        // Without the table, any extension is returned as found.
        if (sFileTypeMapping == null)
            return ext;

        return sFileTypeMapping.containsKey(ext) ? ext : "";
    }

    /**
     * Returns a fresh list in map order, so callers may change it without touching the selection.
     */
    public List<StorageFile> getCheckedItems() {
        List<StorageFile> list = new ArrayList<StorageFile>();
        list.addAll(mCheckedFiles.values());
        return list;
    }

    /**
     * Collects the paths of the checked files; an empty selection gives an empty set.
     */
    public Set<String> getCheckedFilePath() {
        Set<String> set = new HashSet<String>();
        if (mCheckedFiles.isEmpty())
            return set;

        for (StorageFile file : mCheckedFiles.values()) {
            set.add(file.getPath());
        }
        return set;
    }

    /**
     * Replaces the disabled set; rows show the change on their next bind.
     */
    public void setFilesToDisable(List<StorageFile> files) {
        mDisableFiles.clear();
        mDisableFiles.addAll(files);
    }

    /**
     * Drops all disabled rows and the whole selection without requesting a redraw.
     */
    public void setMoveFilesClear() {
        mDisableFiles = new ArrayList<>();
        clearCheckedItems();
    }

    public void clearCheckedItems() {
        mCheckedFiles.clear();
    }

    public interface ItemClickListener {
        void onItemClick(View view, StorageFile storageFile, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, StorageFile storageFile, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Type 0 inflates with the parent for layout params but does not attach the view; type 1
     * inflates without a parent; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            //0- default
            View view = mInflater.inflate(R.layout.list_item_file_storage, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 1) {
            //1 - for send share/qr action item
            View view = mInflater.inflate(R.layout.list_item_file_storage_slide_actions, null);
            return new ViewHolder(view);
        }
        return null;
    }

    /**
     * Reads the StorageFile that onBindViewHolder stored in the checkbox tag and adds or removes
     * it by file name. It then redraws every row so the checked backgrounds update, and posts the
     * options-menu refresh event.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            StorageFile file = (StorageFile) buttonView.getTag();
            if (isChecked) {
                mCheckedFiles.put(file.getFileName(), file);
            } else {
                mCheckedFiles.remove(file.getFileName());
            }
            notifyDataSetChanged();
            EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        if (recyclerHolder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) recyclerHolder;
            final StorageFile fileItem = getItem(position);

            // A row is disabled when any non-null entry of mDisableFiles has the same path.
            // Disabled rows get a light grey background, others a translucent white.
            boolean disabled = false;
            for (StorageFile disableFile : mDisableFiles) {
                if (disableFile != null && TextUtils.equals(disableFile.getPath(), fileItem.getPath())) {
                    disabled = true;
                    break;
                }
            }
            if (disabled) {
                itemHolder.frontView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                itemHolder.frontView.setBackgroundColor(0xAFFFFFFF);
            }

            if (itemHolder.slideShareQRAction != null)
                itemHolder.slideShareQRAction.setVisibility(View.GONE);

            itemHolder.check.setTag(fileItem);
            // The listener is detached before setChecked so that restoring a recycled row's state
            // does not fire mCheckListener, which would change the selection and redraw during
            // binding; it is reattached afterwards.
            itemHolder.check.setOnCheckedChangeListener(null);
            itemHolder.parentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);

            if (mCheckedFiles.containsKey(fileItem.getFileName())) {
                itemHolder.parentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_ckeck : R.drawable.list_selector_default_ckeck);
                itemHolder.check.setChecked(true);
            } else {
                itemHolder.parentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
                itemHolder.check.setChecked(false);
            }
            itemHolder.check.setOnCheckedChangeListener(mCheckListener);

            itemHolder.fileStorageItemLayoutBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
            // Edit mode left-aligns the icon in its column and view mode centers it. One pixel is
            // added after the float width is truncated.
            if (isEditMode()) {
                itemHolder.fileTypeWrapperContainer.getLayoutParams().width = (int) MAX_WIDTH_EDIT_MODE + 1;
                itemHolder.fileTypeWrapper.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                itemHolder.fileTypeWrapperContainer.getLayoutParams().width = (int) MIN_WIDTH_VIEW_MODE + 1;
                itemHolder.fileTypeWrapper.setGravity(Gravity.CENTER);
            }

            String name = fileItem.getFileName();
            // Folder names end in a slash, and every slash is removed for display, so docs/ shows
            // as docs.
            if (name.endsWith("/")) {
                name = name.replace("/", "");
            }
            itemHolder.fileTitle.setText(name);
            setIconImage(itemHolder.fileType, fileItem);
            if (fileItem.isDir()) {
                itemHolder.fileTitle.setTextColor(mColorFolder);
                itemHolder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFolder);
                if (itemHolder.sendEmail != null) itemHolder.sendEmail.setVisibility(View.GONE);
            } else {
                itemHolder.fileTitle.setTextColor(mColorFile);
                itemHolder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFile);
                if (itemHolder.sendEmail != null) itemHolder.sendEmail.setVisibility(View.VISIBLE);
            }

            itemHolder.checkBoxContainer.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);

            // In attachment picker mode only files can be checked; outside it, the checkbox keeps
            // whatever enabled state the recycled view had.
            if (((FileStorageListFragement3) mFragment).isAttachmentPickerMode()) {
                itemHolder.check.setEnabled(!fileItem.isDir());
            }

            // Both listeners capture the item and position of this bind, and they do nothing when
            // no listener has been set.
            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, fileItem, position);
                }
            });

            itemHolder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null)
                        itemLongClickListener.onItemLongClick(view, fileItem, position);
                    // Returning true consumes the long press, so the click listener does not also
                    // run when the finger lifts.
                    return true;
                }
            });
        }
    }

    /**
     * Folders always use the "/" key, whatever their name. For image extensions with a non-empty
     * thumbId, Glide loads the fragment's thumbnail URL with the type icon as placeholder and
     * error image. Otherwise any pending Glide request on the recycled view is cleared before the
     * static icon is set, so an earlier thumbnail cannot land on this row later.
     */
    private void setIconImage(ImageView image, StorageFile item) {
        String getfileExtension = getFileExtension(item.getFileName());
        if (item.isDir()) {
            getfileExtension = "/";
        }
        int iconId;
        iconId = sFileTypeMapping.get(getfileExtension);
        if (sImageType.contains(getfileExtension)) {

            if (item.getThumbId() != null && !StringUtils.isEmpty(item.getThumbId()) && image != null) {
                if (TextUtils.isEmpty(item.getThumbId()) && image != null) {
                    image.setImageResource(iconId);
                    image.setVisibility(View.VISIBLE);
                } else {
                    String thumbId = item.getThumbId();
                    Glide.with(mFragment).load(mFragment.getHeaderTokenUrl(thumbId)).apply((new RequestOptions().placeholder(iconId).error(iconId))).into(image);
                }
            } else if (iconId > 0 && image != null) {
                Glide.with(mFragment).clear(image);
                image.setImageResource(iconId);
                image.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-image types also clear Glide before the table icon is set, for the same
            // recycling reason.
            LoggingUtils.error("fs adapter", "file extenion :" + getfileExtension);
            Glide.with(mFragment).clear(image);
            image.setImageResource(sFileTypeMapping.get(getfileExtension));
        }
    }

    /**
     * Holds the views of one row; frontView is the row root. slideShareQRAction and sendEmail may
     * be null when the layout lacks them, which is why binding checks them.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View frontView;
        LinearLayout parentLayout;

        CheckBox check;
        View fileStorageItemLayoutBottomView;
        ImageView fileType;
        TextView fileTitle;
        View checkBoxContainer;
        LinearLayout fileTypeWrapper;
        LinearLayout fileTypeWrapperContainer;
        View slideShareQRAction;
        View sendEmail;

        public ViewHolder(View itemView) {
            super(itemView);
            frontView = itemView;
            parentLayout = (LinearLayout) itemView.findViewById(R.id.file_storage_item_layout);
            check = (CheckBox) itemView.findViewById(R.id.file_check);
            fileStorageItemLayoutBottomView = itemView.findViewById(R.id.file_storage_item_layout_bottom_view);
            fileType = (ImageView) itemView.findViewById(R.id.file_type);
            fileTitle = (TextView) itemView.findViewById(R.id.file_storage_file_name);
            checkBoxContainer = itemView.findViewById(R.id.checkbox_container);
            fileTypeWrapper = (LinearLayout) itemView.findViewById(R.id.file_type_wrapper);
            fileTypeWrapperContainer = (LinearLayout) itemView.findViewById(R.id.file_type_container);
            slideShareQRAction = itemView.findViewById(R.id.list_item_file_storage_slide_share_qr);
            sendEmail = itemView.findViewById(R.id.list_item_file_storage_slide_email);
        }
    }

}
