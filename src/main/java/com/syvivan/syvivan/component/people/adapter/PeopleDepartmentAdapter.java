/*
 * Lists department entries by name for a plain list view and tags each row's inner layout with its
 * DepartmentOrgan entry. The inner layout is shown only for entries whose low-department flag is
 * "Y". The list is held by reference, so clearDataSource and setDataSource empty the caller's list
 * as well.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.component.people.model.DepartmentOrgan;

import java.util.List;

public class PeopleDepartmentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DepartmentOrgan> infoList;

    public PeopleDepartmentAdapter(LayoutInflater inflater, List<DepartmentOrgan> list) {
        mInflater = inflater;
        infoList = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; the constructor stores whatever it is given.
        return (infoList.size());
    }

    @Override
    public DepartmentOrgan getItem(int position) {
        return infoList.get(position);
    }

    public void clearDataSource() {
        infoList.clear();
    }

    public List<DepartmentOrgan> getDataSource() {
        return infoList;
    }

    public void setDataSource(List<DepartmentOrgan> dataSource) {
        // The old list is emptied before the reference is swapped, unless the current list is
        // passed back, which keeps its rows.
        if (dataSource != infoList) {
            clearDataSource();
        }
        infoList = dataSource;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.list_item_profile_department, null);
            viewHolder.itemText = convertView.findViewById(R.id.people_department_list_text);
            viewHolder.lay = convertView.findViewById(R.id.people_department_list_lay);
            viewHolder.lay.setTag(infoList.get(position));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DepartmentOrgan tmp = infoList.get(position);
        viewHolder.itemText.setText(tmp.getName());
        // Tagged again on every call because a recycled row still carries the entry it showed
        // last.
        viewHolder.lay.setTag(tmp);

        // getLowDeptYN must not be null; only exactly "Y" shows the layout, and any other value
        // hides it.
        if (tmp.getLowDeptYN().equals("Y")) {
            viewHolder.lay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lay.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Keeps the two looked-up views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView itemText;
        LinearLayout lay;
    }
}
