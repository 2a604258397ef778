/*
 * Backs a swipeable list of storage files and folders, where each row has a front view and a back
 * view of slide actions. Callers replace the whole list through updateDataSource, which sorts it
 * with folders first and then by name, ignoring case. The adapter keeps three pieces of per-list
 * state that getSlideView reads on every bind: edit mode, the checked files keyed by file name,
 * and the disabled files matched by path. Toggling a row's checkbox runs mCheckListener, which
 * updates the checked map, redraws the list and posts an options-menu refresh event. Static tables
 * turn a file extension into an icon, and image types with a thumbnail id are loaded through
 * Glide.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.content.res.Resources;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement2;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileStorageAdapter2 extends SlideBaseAdapter {

    /**
     * Maps a lowercase extension to its icon drawable. "/" stands for folders and "" for names
     * with no extension or an unknown one. getFileExtension returns only keys of this map, so the
     * lookups in setIconImage always find an entry.
     */
    public static Map<String, Integer> sFileTypeMapping;
    /**
     * Extensions for which setIconImage tries a remote thumbnail instead of only the static icon.
     */
    private static List<String> sImageType = new ArrayList<String>();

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
        sFileTypeMapping.put("mp3",R.drawable.ic_music);
        sFileTypeMapping.put("raw",R.drawable.ic_music);
        sFileTypeMapping.put("ogg",R.drawable.ic_music);
        sFileTypeMapping.put("3gp",R.drawable.ic_music);
        sFileTypeMapping.put("wav",R.drawable.ic_music);
        sFileTypeMapping.put("wma",R.drawable.ic_music);
        sFileTypeMapping.put("3gp ",R.drawable.ic_video);
        sFileTypeMapping.put("flv",R.drawable.ic_video);
        sFileTypeMapping.put("mp4",R.drawable.ic_video);
        sFileTypeMapping.put("ogv",R.drawable.ic_video);
        sFileTypeMapping.put("ogx",R.drawable.ic_video);
        sFileTypeMapping.put("rmv",R.drawable.ic_video);
        sFileTypeMapping.put("rmvb",R.drawable.ic_video);
        sFileTypeMapping.put("wmx",R.drawable.ic_video);
        sFileTypeMapping.put("png",R.drawable.fs_image);
        sFileTypeMapping.put("jpg",R.drawable.fs_image);
        sFileTypeMapping.put("jpeg",R.drawable.fs_image);
        sFileTypeMapping.put("gif",R.drawable.fs_image);
        sFileTypeMapping.put("tiff",R.drawable.fs_image);
        sFileTypeMapping.put("zip",R.drawable.st_zip_icon);
        sFileTypeMapping.put("m4a",R.drawable.st_voice_icon);
        sFileTypeMapping.put("psd",R.drawable.st_psd_icon);
        sFileTypeMapping.put("ai",R.drawable.ai);
        // These two keys match the "/" and "" values that getFileExtension returns for folders and
        // for names without a known extension.
        sFileTypeMapping.put("/",R.drawable.st_folder_icon);
        sFileTypeMapping.put("",R.drawable.st_etc_icon);
    }

    /**
     * Owned by the adapter. updateDataSource copies the caller's elements into it, so sorting
     * never reorders the caller's list.
     */
    private List<StorageFile> mFiles = new ArrayList<StorageFile>();
    /**
     * Keyed by file name, not by path, so two entries with equal names share one slot. Rows look
     * up their checked state by the same name.
     */
    private Map<String, StorageFile> mCheckedFiles = new HashMap<String, StorageFile>();
    /**
     * Both widths are set to 52dp converted to pixels in the constructor. At a density of 2.0 that
     * is 104 px, and getSlideView sets the icon column to 105 px.
     */
    final float MIN_WIDTH_VIEW_MODE ;
    final float MAX_WIDTH_EDIT_MODE;
    private FileStorageListFragement2 mFragment;
    private Resources r;
    private LayoutInflater mInflater;
    private boolean isEditMode;
    /**
     * Rows whose path equals one of these paths get a grey background. Both comparing sides use
     * TextUtils.equals, so a null path matches only another null.
     */
    private List<StorageFile> mDisableFiles = new ArrayList<StorageFile>();
    private ServerType serverType;
    /**
     * Text sizes are in sp and are applied with COMPLEX_UNIT_SP in getSlideView.
     */
    private final float mFontSizeFolder = 16f;
    private final float mFontSizeFile = 15f;
    private final int mColorFolder;
    private final int mColorFile;


    /**
     * Resources and display metrics come from the inflater's context. Both text colours are read
     * once from the fragment's color manager, so that manager must be available when the adapter
     * is built.
     */
    public FileStorageAdapter2(FileStorageListFragement2 fragment, LayoutInflater inflater,
                               int slideResId) {
        super(slideResId);
        this.mFragment = fragment;
        this.mInflater = inflater;
        r = inflater.getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        MIN_WIDTH_VIEW_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 52, metrics);
        MAX_WIDTH_EDIT_MODE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 52, metrics);

        mColorFolder = mFragment.getColorManager().getTextColor_Level2_2();
        mColorFile=mFragment.getColorManager().getTextColor_Level3_4();
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public StorageFile getItem(int i) {
        return mFiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<StorageFile> getAllItem() {
        return mFiles;
    }

    /**
     * 데이터 소스를 교체한다.
     *
     * @param newFiles files
     */
    public void updateDataSource(List<StorageFile> newFiles) {
        mFiles.clear();
        mFiles.addAll(newFiles);
        // The list is sorted before the notify call, so rows are rebound in folder-first order.
        sortDataSource(mFiles);
        notifyDataSetChanged();
        // Posts an event so the action bar can refresh its options menu after the content changes.
        EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
    }

    /**
     * 폴더를 먼저 보여주고 폴더 및 파일 모두 알파베틱 순으로 정렬한다.
     *
     * @param files files
     */
    void sortDataSource(List<StorageFile> files) {
        // Any folder sorts before any file, and otherwise names compare ignoring case. For
        // example, "b/" (folder), "A.txt" and "a/" (folder) sort to "a/", "b/", "A.txt".
        Collections.sort(files, new Comparator<StorageFile>() {
            @Override
            public int compare(StorageFile file, StorageFile file1) {
                if (file.isDir() && file1.isDir()) {
                    file.getFileName().compareToIgnoreCase(file1.getFileName());
                }
                if (file.isDir()
                        && !file1.isDir()) {
                    return -1;   //   -1 means file is ahead of file1
                }
                if (!file.isDir()
                        && file1.isDir()) {
                    return 1;
                }
                return file.getFileName().compareToIgnoreCase(file1.getFileName());
            }
        });
    }

    /**
     * 주어진 파일명의 파일 존재 여부
     *
     * @param fileName String
     * @return true if it is
     */
    public boolean fileExists(String fileName) {
        // Null or empty names return false. The match against each item's name is exact and
        // case-sensitive.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        for (StorageFile item : mFiles) {
            if (item.getFileName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edit mode 여부  설정한다. check box 표시 여부가 달라지고
     * thumbnail 이미지의 폭도 달라진다.
     *
     * @param isEditMode boolean
     */
    public void setEditMode(boolean isEditMode) {
        // Turning edit mode on drops any earlier checks, while turning it off leaves them in
        // place. Neither branch calls notifyDataSetChanged, so rows already shown keep their
        // layout until the next rebind.
        if (isEditMode) {
            clearCheckedItems();
        }
        this.isEditMode = isEditMode;
    }

    /**
     * 현재 아이템 중에 선택된 것이 하나 이상이 있는지 여부
     *
     * @return true if exist checked item
     */
    public boolean isEditModeFileChk() {
        // True only when edit mode is on and at least one file is checked.
        return isEditMode && mCheckedFiles.size() > 0;
    }

    /**
     * 확장자만 리턴한다. 디렉토리인 경우는 파일명에 /가 붙어있어 "/"를 리턴한다.
     *
     * @return 확장자
     */
    public static final String getFileExtension(String fileName) {
        // Worked cases: "Report.PDF" gives "pdf", "photos/" gives "/", "notes" gives "", and
        // "a.xyz" gives "" because "xyz" is not a key. A null name is treated as "".
        String lowerCase = fileName == null ? "" : fileName.toLowerCase();
        if (lowerCase.endsWith("/")) {
            return "/";
        }

        if (lowerCase.lastIndexOf(".") < 0) {
            return "";  //이름만 있고 확장자가 없음
        }
        String extension = lowerCase.substring(lowerCase.lastIndexOf(".") + 1);
        if (sFileTypeMapping != null) {
            return sFileTypeMapping.containsKey(extension) ? extension : "";
        }
        return extension;
    }

    /**
     * 현재 check된 아이템들을 StorageFile list 로 얻는다.
     *
     * @return List<StorageFile>
     */
    public List<StorageFile> getCheckedItems() {
        // Returns a new list, so changes to it do not touch the checked map. Its order follows
        // HashMap iteration and is not the display order.
        List<StorageFile> list = new ArrayList<StorageFile>();
        list.addAll(mCheckedFiles.values());
        return list;
    }

    /**
     * 체크 된 파일들의 full path set
     *
     * @return Set<String>
     */
    public Set<String> getCheckedFilePath() {
        // Collects the full paths of checked files. This can hold fewer entries than
        // getCheckedItems only if two checked files share a path.
        Set<String> set = new HashSet<String>();
        if (mCheckedFiles.isEmpty()) {
            return set;
        }
        for (StorageFile file : mCheckedFiles.values()) {
            set.add(file.getPath());
        }
        return set;
    }

    /**
     * 파일 이동시에 이동하고자 하는 디렉토리의 디스에이블 리스트
     *
     * @param files files
     */
    public void setFilesToDisable(List<StorageFile> files) {
        // Replaces the disabled set in place. Rows change colour only after the next rebind.
        mDisableFiles.clear();
        mDisableFiles.addAll(files);
    }

    public void setMoveFilesClear() {
        // Resets the disabled list and also clears every check.
        mDisableFiles = new ArrayList<StorageFile>();
        clearCheckedItems();
    }

    /**
     * 체크된 파일 목록을 비운다.
     */
    public void clearCheckedItems() {
        mCheckedFiles.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Recycles row views via the ViewHolder pattern and re-applies all per-row state on every
     * bind, since a reused view still carries the previous item's settings.
     */
    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
        ViewHolder holder;
        // For a new row, both layouts are inflated and wrapped in a SlideItemView. The child views
        // are looked up once and cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            View frontView = mInflater.inflate(R.layout.list_item_file_storage, null);
            View backView =
                    mInflater.inflate(R.layout.list_item_file_storage_slide_actions, null);
            SlideItemView slideItemView = new SlideItemView(mInflater.getContext(),
                    backView, frontView, getThemeColor());
            holder = new ViewHolder();
            holder.frontView = frontView;
            holder.parentLayout = (LinearLayout) frontView.findViewById(R.id.file_storage_item_layout);
            holder.check = (CheckBox) frontView.findViewById(R.id.file_check);
            holder.fileStorageItemLayoutBottomView = frontView.findViewById(R.id.file_storage_item_layout_bottom_view);
            holder.fileType = (ImageView) frontView.findViewById(R.id.file_type);
            holder.fileTitle = (TextView) frontView.findViewById(R.id.file_storage_file_name);
            holder.checkBoxContainer = frontView.findViewById(R.id.checkbox_container);
            holder.fileTypeWrapper = (LinearLayout) frontView.findViewById(R.id.file_type_wrapper);
            holder.fileTypeWrapperContainer = (LinearLayout) frontView.findViewById(R.id.file_type_container);
            holder.slideShareQRAction = backView.findViewById(R.id.list_item_file_storage_slide_share_qr);
            holder.sendEmail = backView.findViewById(R.id.list_item_file_storage_slide_email);

            slideItemView.setTag(holder);
            convertView = slideItemView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StorageFile file = getItem(position);

        boolean disabled = false;
        // Linear scan of the disabled list for each bound row, matched by path.
        for (StorageFile disableFile : mDisableFiles) {
            if (TextUtils.equals(disableFile.getPath(), file.getPath())) {
                disabled = true;
                break;
            }
        }
        if (disabled) {
            holder.frontView.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            // Alpha 0xaf over white, as opposed to the opaque grey used for disabled rows.
            holder.frontView.setBackgroundColor(0xafffffff);    // semi-transparent white
        }
        holder.slideShareQRAction.setVisibility(View.GONE);
        holder.check.setTag(file);
        // The listener is detached before setChecked restores this row's state. Otherwise
        // rebinding a recycled view would fire mCheckListener, change mCheckedFiles and trigger
        // another notify.
        holder.check.setOnCheckedChangeListener(null);
        // CheckBox 눌렀을때 배경 색상 변경
        holder.parentLayout.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_list_selector_default_af:R.drawable.list_selector_default_af);

        // The checked drawable and the checkbox state both come from the name-keyed map, for both
        // dark and light themes.
        if (mCheckedFiles.containsKey(file.getFileName())) {
            holder.parentLayout.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_list_selector_default_ckeck:R.drawable.list_selector_default_ckeck);
            holder.check.setChecked(true);
        } else {
            holder.parentLayout.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_list_selector_default_af:R.drawable.list_selector_default_af);
            holder.check.setChecked(false);
        }
        holder.check.setOnCheckedChangeListener(mCheckListener);
        holder.fileStorageItemLayoutBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

        // The icon column width and gravity depend on edit mode. The icon is left-aligned next to
        // the checkbox in edit mode and centred otherwise.
        if (isEditMode()) {
            holder.fileTypeWrapperContainer.getLayoutParams().width = (int) MAX_WIDTH_EDIT_MODE + 1;
            holder.fileTypeWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            holder.fileTypeWrapperContainer.getLayoutParams().width = (int) MIN_WIDTH_VIEW_MODE + 1;
            holder.fileTypeWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        String fileName = file.getFileName();
        // replace removes every "/" in the name, not only the trailing one. For example, "docs/"
        // is shown as "docs".
        if (fileName.endsWith("/")) {
            fileName = fileName.replace("/", "");
        }

        holder.fileTitle.setText(fileName);
        setIconImage(holder.fileType, file);
        // Folders use the folder colour and size and hide the email slide action. Files show it.
        if (file.isDir()) {
            holder.fileTitle.setTextColor(mColorFolder);
            holder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFolder);
            holder.sendEmail.setVisibility(View.GONE);
        } else {
            holder.fileTitle.setTextColor(mColorFile);
            holder.fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeFile);
            holder.sendEmail.setVisibility(View.VISIBLE);
        }
        // Checkboxes are visible only in edit mode, whatever their checked state.
        holder.checkBoxContainer.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        // In attachment-picker mode, folders cannot be checked. Outside that mode, this code
        // leaves the checkbox's enabled state unchanged.
        if (mFragment.isAttachmentPickerMode()) {   // 첨부 선택의 경우 디렉토리에 대해서는 체크 표시를 없앤다.
            holder.check.setEnabled(!file.isDir());
        }
        return convertView;
    }

    /**
     * Picks the row icon. Folders are forced to the "/" key. Image types with a non-empty
     * thumbnail id are loaded with Glide from the fragment's token URL, with the type icon as
     * placeholder and error image. Other image rows get the static type icon, and non-images get
     * their mapped drawable directly.
     */
    private void setIconImage(ImageView ivIcon, StorageFile file) {
        String ext = getFileExtension(file.getFileName());
        if (file.isDir()){
            ext = "/";
        }

        // Unboxing is safe here because ext is always a key of sFileTypeMapping.
        int defaultResourceId = sFileTypeMapping.get(ext);
        if (sImageType.contains(ext)) { // 이미지 계열의 경우는 thumbnailId 를 써서 눈에 보이는 이미지로 썸네일을 표현한다.
            if (file.getThumbId() != null && !StringUtils.isEmpty(file.getThumbId()) && ivIcon != null) {   // 썸네일 공유가 되고 있는 경우
                if (TextUtils.isEmpty(file.getThumbId()) && ivIcon != null) {  // 썸네일 공유가 되지 않는 다면 이미지 타입별 아이콘 이미지 보여줌.
                    ivIcon.setImageResource(defaultResourceId);
                    ivIcon.setVisibility(View.VISIBLE);
                } else {   // 썸네일 공유가 되고 있는 경우
                    String requestUrl = file.getThumbId();
                    // Glide is bound to the fragment, so the request follows the fragment's
                    // lifecycle.
                    Glide.with(mFragment).load(mFragment.getHeaderTokenUrl(requestUrl))
                            .apply(new RequestOptions().placeholder(defaultResourceId).error(defaultResourceId)).into(ivIcon);
                }
            } else if (defaultResourceId > 0 && ivIcon != null) {   // 썸네일 공유가 되지 않는 경우
                ivIcon.setImageResource(defaultResourceId);
                ivIcon.setVisibility(View.VISIBLE);
            }
        } else {  // 이미지가 아닌 경우 단순하게 리소스로 처리
            // Logs the extension of each non-image row at error level on every bind.
            LoggingUtils.error("fs adapter","file extenion :"+ext);
            ivIcon.setImageResource(sFileTypeMapping.get(ext));
        }
    }

    /**
     * Shared by all rows. The tag holds the StorageFile set in getSlideView, and the file's name
     * is the key in mCheckedFiles.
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
            // Rebinds the rows so the toggled row switches to the checked or default background.
            // Then a menu refresh is posted so actions that depend on the selection update.
            notifyDataSetChanged();
            EventBuses.BUS_COMPONENTS.post(R.id.action_bar_action_refresh_options_menu);
        }
    };

    /**
     * Holds child views looked up once per inflated row, so rebinding avoids repeated findViewById
     * calls. It covers the front layout and the two slide actions in the back layout.
     */
    private static class ViewHolder {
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

    }
}
