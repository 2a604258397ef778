/*
 * Provides a single pager page holding the attachment menu grid for writing a topic. The page
 * shows six labelled entries whose texts come from the fragment's localized strings. Five entries
 * share the fragment's bottomClickListener, while the payment entry gets no listener and is hidden
 * on page 0. The grid has 3 columns in portrait and 6 in landscape, a count recalculated only in
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call makes the pager
 * rebuild the page with the new count.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;

public class MessageBoardBottomMenuAdapter extends PagerAdapter {

    LayoutInflater inflater;
    Context context;
    GridLayout menuGridLayout;
    /**
     * Starts at 3 whatever the orientation, and changes only when notifyDataSetChanged runs.
     */
    int columCnt = 3;
    /**
     * Live pages by position, added in instantiateItem and removed in destroyItem.
     */
    SparseArray<View> views = new SparseArray<View>();
    GroupTopicAddFragment mFragment;

    public MessageBoardBottomMenuAdapter(Context context, GroupTopicAddFragment mFragment) {
        this.context = context;
        this.mFragment = mFragment;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is reported as gone, so each notifyDataSetChanged destroys and
        // re-creates the page rather than keeping a stale column count.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View temp = null;
        // Dark theme uses its own layout; both layouts must contain the same ids, or the lookups
        // below return null.
        if (AllThemes.darkTheme) {
            temp = inflater.inflate(R.layout.darktheme_viewlet_message_topicmenu_item, container, false);
        } else {
            temp = inflater.inflate(R.layout.viewlet_message_topicmenu_item, container, false);
        }
        menuGridLayout = (GridLayout) temp.findViewById(R.id.talk_write_bottom_layout);
        menuGridLayout.setColumnCount(columCnt);

        LinearLayout gallery_photo = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_gallery_photo);
        LinearLayout take_photo = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_take_video);
        LinearLayout camera = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_camera);
        LinearLayout attach = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_attach);
        LinearLayout voice = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_voice);
        LinearLayout payment = (LinearLayout) temp.findViewById(R.id.talk_write_bottom_payment);

        // The second child of each entry must be its label TextView; a different child order in
        // the layout would throw here.
        final TextView attachTag = (TextView) attach.getChildAt(1);
        final TextView cameraTag = (TextView) camera.getChildAt(1);
        final TextView galleryTag = (TextView) gallery_photo.getChildAt(1);
        final TextView photoTag = (TextView) take_photo.getChildAt(1);
        final TextView voiceTag = (TextView) voice.getChildAt(1);
        final TextView paymentTag = (TextView) payment.getChildAt(1);

        attachTag.setText(mFragment.getLocalizedString("txt_storage"));
        cameraTag.setText(mFragment.getLocalizedString("txt_camera"));
        galleryTag.setText(mFragment.getLocalizedString("pf_photo"));
        photoTag.setText(mFragment.getLocalizedString("txt_video"));
        voiceTag.setText(mFragment.getLocalizedString("txt_voice_record"));
        paymentTag.setText(mFragment.getLocalizedString("txt_payment"));


        gallery_photo.setOnClickListener(mFragment.bottomClickListener);
        take_photo.setOnClickListener(mFragment.bottomClickListener);
        camera.setOnClickListener(mFragment.bottomClickListener);
        attach.setOnClickListener(mFragment.bottomClickListener);
        voice.setOnClickListener(mFragment.bottomClickListener);

        // Only position 0 exists, since getCount returns 1; it shows every entry except payment.
        if (position == 0) {
            gallery_photo.setVisibility(View.VISIBLE);
            take_photo.setVisibility(View.VISIBLE);
            camera.setVisibility(View.VISIBLE);
            attach.setVisibility(View.VISIBLE);
            voice.setVisibility(View.VISIBLE);
            payment.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(temp);
        views.put(position, temp);
        return temp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View target = (View) object;
        ((ViewPager) container).removeView(target);
        views.remove(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The orientation is read at call time, so this must be called after a rotation for the
        // grid to change; super then starts the page rebuild.
        if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columCnt = 6;
        } else {
            columCnt = 3;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
