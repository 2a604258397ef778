/*
 * Binds a list of category tasks to plain list rows that show a title, an optional description and
 * an image. getView inflates a row only when no recycled view is supplied and caches its child
 * views in a ViewHolder stored as the row's tag. Each call then refreshes every field of that
 * holder, so a reused row shows nothing from its earlier item. The adapter holds the caller's list
 * by reference, so changes made through the data-source methods act on that same list.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.model.CategoryTask;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CategoryTask> infoList;


    /**
     * Keeps the given list by reference rather than copying it, so callers that later change the
     * list change what the adapter reports.
     */
    public CategoryListAdapter(LayoutInflater mInflater, ArrayList<CategoryTask> infoList) {
        this.mInflater = mInflater;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public CategoryTask getItem(int position) {
        return infoList.get(position);
    }

    public List<CategoryTask> getDataSource() {
        return infoList;
    }

    public void clearDataSource() {
        infoList.clear();
    }

    /**
     * Empties the current list in place before swapping in the new reference, so any other holder
     * of the old list sees it cleared. The new list is taken as is, and the caller still has to
     * notify the view of the change.
     */
    public void setDataSource(List<CategoryTask> infoList) {
        clearDataSource();
        this.infoList = infoList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means nothing can be recycled, so the row is inflated and its
        // children are looked up once and stored in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.list_item_category, null);

            holder.itemImage = (ImageView) convertView.findViewById(R.id.category_list_img);
            holder.itemText = (TextView) convertView.findViewById(R.id.category_text);
            holder.itemDesc = (TextView) convertView.findViewById(R.id.group_preset_list_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row hides the image. Visibility is set in both branches because a
        // recycled row may carry the state of another position.
        if (position == 0) {
            holder.itemImage.setVisibility(View.GONE);
        } else {
            holder.itemImage.setVisibility(View.VISIBLE);
        }

        holder.itemText.setText(getItem(position).getTitle());

        // An empty description hides the description line entirely instead of leaving a blank gap,
        // and a non-empty one resets the text and visibility so that recycled rows stay correct.
        if (!StringUtils.isEmpty(getItem(position).getDescription())) {
            holder.itemDesc.setText(getItem(position).getDescription());
            holder.itemDesc.setVisibility(View.VISIBLE);
        } else {
            holder.itemDesc.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Splits on a literal pipe, which is escaped because split takes a regex, and returns the part
     * before it. For example, "Work|Daily" gives "Work", and text without a pipe comes back whole.
     */
    private String getTitle(String content) {
        String[] contentArray;
        if (content.contains("|")) {
            contentArray = content.split("\\|");
        } else {
            contentArray = new String[2];
            contentArray[0] = content;
        }
        return contentArray[0];
    }

    /**
     * Returns the part after the first pipe, so "Work|Daily" gives "Daily". Text without a pipe
     * gives an empty string.
     */
    private String getDesc(String content) {
        String[] contentArray;
        String result = "";
        if (content.contains("|")) {
            contentArray = content.split("\\|");
            result = contentArray[1];
        }
        return result;
    }

    static class ViewHolder {
        TextView itemText;
        TextView itemDesc;
        ImageView itemImage;
    }
}
