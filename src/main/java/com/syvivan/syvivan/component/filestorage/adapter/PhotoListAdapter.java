/*
 * Feeds a ListView of photo albums, with each row showing an album's path name and its cover
 * image, loaded center-cropped by Glide. The adapter holds the caller's list by reference, so
 * clearDataSource and setDataSource empty that same list object. Rows are recycled through a
 * ViewHolder kept in the row's tag, and theme colors and the arrow icon are reapplied on every
 * getView call.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.filestorage.model.photoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoListAdapter extends BaseAdapter {
    Map<String, String> langStrings = new HashMap<String, String>();

    /**
     * Cached child views of a row, stored in the row's tag so a reused row skips the lookups.
     */
    private static class ViewHolder {
        RelativeLayout fileStorageParentLay;
        ImageView editIcon;
        TextView boardTitle;
        ImageView deleteIcon;
        ImageView fileStorageArrowIcon;
    }
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Shared with the caller rather than copied.
     */
    private ArrayList<photoInfo> infoList;
    private BaseFragment mFragment;


    public PhotoListAdapter(Context context, BaseFragment fragment, ArrayList<photoInfo> list) {
        mContext = context;
        mFragment = fragment;
        mInflater = LayoutInflater.from(mContext);
        infoList = list;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public photoInfo getItem(int position) {
        return infoList.get(position);
    }

    /**
     * Empties the list object itself, which the caller may also hold, and requests no redraw.
     */
    public void clearDataSource() {
        infoList.clear();
    }

    public ArrayList<photoInfo> getDataSource() {
        return infoList;
    }

    /**
     * The old list, if it is a different list, is cleared before the reference is swapped. The view is not notified here.
     */
    public void setDataSource(ArrayList<photoInfo> dataList){
        if (dataList != infoList) {
            clearDataSource();
        }
        this.infoList = dataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;

        // A new row is inflated and its child views looked up only when no view can be recycled; a
        // reused row takes its holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.list_item_file_storage_list, null);

            holder.fileStorageParentLay = (RelativeLayout) rowView.findViewById(R.id.file_storage_parent_lay);
            holder.boardTitle = (TextView) rowView.findViewById(R.id.file_folder_name);
            holder.editIcon = (ImageView) rowView.findViewById(R.id.folder_photo_img);
            holder.fileStorageArrowIcon =  (ImageView) rowView.findViewById(R.id.file_storage_arrow_icon);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Colors and the arrow drawable are set on every bind, so a reused row reflects the
        // current theme.
        holder.fileStorageParentLay.setBackgroundResource(mFragment.getColorManager().getBackground_Level1_3());
        holder.boardTitle.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
        holder.boardTitle.setText(getItem(position).getPathName());
        Glide.with(mContext).load(getItem(position).getAlbumImage()).apply((new RequestOptions().centerCrop())).into(holder.editIcon);
        holder.fileStorageArrowIcon.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_ic_arrow_right_normal : R.drawable.ic_arrow_right);

        // Returning false leaves the touch unconsumed, so the list's own click and scroll handling
        // still runs.
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        return rowView;

    }
}
