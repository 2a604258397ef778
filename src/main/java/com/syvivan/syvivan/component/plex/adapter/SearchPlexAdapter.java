/*
 * Shows a list of Customer records as rows, with the organization as the title, the country as the
 * subtitle and a star image reflecting isAlready(). Tapping the star reports the row position to
 * the owning PlexSearchListFragment. Callers replace all data through mSetDatas, and rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.syvivan.syvivan.component.plex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.component.plex.fragment.PlexSearchListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchPlexAdapter extends BaseAdapter{
    /**
     * Owned by the adapter: mSetDatas copies elements in, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<Customer> mItems=new ArrayList<>();
    private LayoutInflater mInflater;
    PlexSearchListFragment mFragment;
    private ThemeManager mThemeManager;

    public SearchPlexAdapter(LayoutInflater mInflater, PlexSearchListFragment fragment){
        this.mInflater=mInflater;
        this.mFragment = fragment;
    }
    /**
     * Clears first, then copies, so a null list leaves the adapter empty and then throws from
     * addAll. It does not notify the view, so the caller must call notifyDataSetChanged to redraw.
     */
    public void mSetDatas(List<Customer> data){
        mItems.clear();
        mItems.addAll(data);
    }
    public void setThemeManager(ThemeManager themeManager) {
        this.mThemeManager = themeManager;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Customer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the data is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        SearchPlexAdapter.ViewHolder holder;
        // Only a freshly inflated row looks up its child views; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new SearchPlexAdapter.ViewHolder();
            rowView = mInflater.inflate(R.layout.list_item_plexsearh,null);
            holder.title= (TextView) rowView.findViewById(R.id.plex_title);
            holder.sub= (TextView) rowView.findViewById(R.id.plex_sub);
            holder.favChk=(ImageView)rowView.findViewById(R.id.plex_like);
            rowView.setTag(holder);
        }
        else {
            holder = (SearchPlexAdapter.ViewHolder) rowView.getTag();
        }
        Customer mycustomer = getItem(position);
        holder.title.setText(mycustomer.getOrganization());
        holder.sub.setText(mycustomer.getCountry());
        // Both branches set the image because a recycled row may still show the previous
        // customer's star.
        if(mycustomer.isAlready()){
            holder.favChk.setImageResource(R.drawable.star_icon_on);
        }else{
            holder.favChk.setImageResource(R.drawable.star_icon_off);
        }
        // A new listener is set on every bind, so the captured position matches the customer now
        // shown. The fragment gets only the position and must look the item up itself.
        holder.favChk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mFragment.onPlexFavClick(position);
            }
        });

        return rowView;
    }
    private static class ViewHolder {
        TextView title;
        TextView sub;
        ImageView favChk;
    }
}
