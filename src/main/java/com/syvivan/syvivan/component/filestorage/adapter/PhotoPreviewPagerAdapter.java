/*
 * Supplies a ViewPager with one zoomable image page per entry in the shared PhotoDataDelegate
 * image list, so both the page count and each page's image come from that singleton.
 * instantiateItem inflates a page, loads the rotated image path for its position with Glide and
 * records the view in a position-keyed map, and destroyItem drops it again. getItemPosition
 * consults that map, so removing a position through notifyDataSetChanged(int) makes the pager
 * rebuild that page.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.filestorage.helper.PhotoDataDelegate;
import com.syvivan.syvivan.component.groups.helper.TouchImageView;

import java.util.HashMap;
import java.util.Map;

public class PhotoPreviewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private BaseFragment mFragment;
    /**
     * Pages currently attached to the pager, keyed by position; getItemPosition treats any view
     * missing from here as stale.
     */
    private Map<Integer, View> mViews = new HashMap<Integer, View>();

    public PhotoPreviewPagerAdapter(Context mContext, BaseFragment mFragment) {
        this.mContext = mContext;
        this.mFragment = mFragment;
    }




    @Override
    public int getCount() {
        // Read on every call, so the pager must be notified after the delegate's list changes.
        return PhotoDataDelegate.getInstance().getImageList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so the match is on that
        // view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View currentView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_image_pager_item, container, false);

        final RelativeLayout layout = (RelativeLayout) currentView.findViewById(R.id.bg);

        if (AllThemes.darkTheme) {
            layout.setBackgroundResource(R.color.bk_background);
        }

        PhotoDataDelegate photoData = PhotoDataDelegate.getInstance();
        final TouchImageView imageView = (TouchImageView) currentView.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) currentView.findViewById(R.id.loading);

        String file_localPath = "file:///storage/emulated/0/Android/data/com.syvivan.syvivan/cache/" + getFilenameFromUrl(photoData.getRotated(position));
        /**use glide library to manage the image loading*/
        Glide.with(mContext)
                .load("file://" + mFragment.getUriPathEncoding(photoData.getRotated(position)))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.stub_image)
                        .error(R.drawable.image_for_empty_url))
                .into(imageView);

        container.addView(currentView);
        /**photo display cache*/
        mViews.put(position, currentView);
        return currentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED and -2 is POSITION_NONE: a tracked page is kept,
        // and an untracked one is destroyed and instantiated again.
        if (mViews.containsValue((View) object))
            return -1;
        return -2;
    }

    public void notifyDataSetChanged(int position) {
        // Removing the entry first makes getItemPosition answer POSITION_NONE for that page during
        // the refresh, which forces it to reload.
        mViews.remove(position);
        notifyDataSetChanged();
    }

    /*parse the url to get filename*/
    private String getFilenameFromUrl(String url) {
        // Returns the text after the last slash, or the whole string when there is no slash or the
        // only one is at index 0; "a/b/c.jpg" gives "c.jpg".
        return url.lastIndexOf('/') > 0 ? url.substring(url.lastIndexOf('/') + 1) : url;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }
}
