/*
 * Supplies a two-page ViewPager for the chat attachment menu, with both pages built from the same
 * grid layout. Each page sets its labels from the fragment's localized strings and sends every
 * button's clicks to the fragment's bottomClickListener. Page 0 shows six actions and page 1 shows
 * only contact, with spacer cells that take up room. When notifyDataSetChanged is called, the
 * column count is set from the screen orientation, and because getItemPosition returns
 * POSITION_NONE every page is then rebuilt with the new count.
 */
package com.syvivan.syvivan.component.message.adapter;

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
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;

public class MessageBottomChatMenuAdapter extends PagerAdapter {
    LayoutInflater inflater;
    GridLayout menuGridLayout;
    /**
     * Columns per grid row: 3 in portrait and 6 in landscape, set in notifyDataSetChanged and read
     * only when a page is built.
     */
    int columCnt = 3;
    Context context;
    MessageListFragment mFragment;
    /**
     * Pages currently attached to the pager, keyed by position; they are added in instantiateItem
     * and removed in destroyItem.
     */
    SparseArray<View> views = new SparseArray<View>();

    public MessageBottomChatMenuAdapter(Context context,
                                        MessageListFragment messageListFragment) {
        this.context = context;
        this.mFragment = messageListFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.viewlet_message_chatmenu_item,
                container, false);
        // Overwritten on each call, so the field holds the grid of whichever page was built most
        // recently.
        menuGridLayout = (GridLayout) v.findViewById(R.id.talk_write_bottom_layout);
        menuGridLayout.setColumnCount(columCnt);
        LinearLayout galleryPhotoLayout = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_gallery_photo);
        LinearLayout takeVideoLayout = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_take_video);
        LinearLayout cameraLayout = (LinearLayout) v.findViewById(R.id.talk_write_bottom_camera);
        LinearLayout shareLocationLayout = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_share_location);
        LinearLayout attachLayout = (LinearLayout) v.findViewById(R.id.talk_write_bottom_attach);
        LinearLayout voiceRecordLayout = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_voice);
        LinearLayout contactLayout = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_contact);
        LinearLayout menuDummyLayout1 = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_dummy1);
        LinearLayout menuDummyLayout2 = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_dummy2);
        LinearLayout menuDummyLayout3 = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_dummy3);
        LinearLayout menuDummyLayout4 = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_dummy4);
        LinearLayout menuDummyLayout5 = (LinearLayout) v
                .findViewById(R.id.talk_write_bottom_dummy5);
        // Each button layout is expected to hold its label as the second child, at index 1; a
        // different child order would break the cast to TextView.
        TextView storageBtnTextView = (TextView) attachLayout.getChildAt(1);
        TextView cameraBtnTextView = (TextView) cameraLayout.getChildAt(1);
        TextView galleryPhotoBtnTextView = (TextView) galleryPhotoLayout
                .getChildAt(1);
        TextView videoBtnTextView = (TextView) takeVideoLayout.getChildAt(1);
        TextView locationBtnTextView = (TextView) shareLocationLayout.getChildAt(1);
        TextView voiceBtnTextView = (TextView) voiceRecordLayout.getChildAt(1);
        TextView contactBtnTextView = (TextView) contactLayout.getChildAt(1);

        storageBtnTextView.setText(mFragment.getLocalizedString("txt_storage"));
        cameraBtnTextView.setText(mFragment.getLocalizedString("txt_camera"));
        galleryPhotoBtnTextView.setText(mFragment.getLocalizedString("pf_photo"));
        videoBtnTextView.setText(mFragment.getLocalizedString("txt_video"));
        locationBtnTextView.setText(mFragment.getLocalizedString("txt_place"));
        voiceBtnTextView.setText(mFragment.getLocalizedString("txt_voice_record"));
        contactBtnTextView.setText(mFragment.getLocalizedString("con_contact"));
        // Register Event Listener
        galleryPhotoLayout.setOnClickListener(mFragment.bottomClickListener);
        takeVideoLayout.setOnClickListener(mFragment.bottomClickListener);
        cameraLayout.setOnClickListener(mFragment.bottomClickListener);
        shareLocationLayout.setOnClickListener(mFragment.bottomClickListener);
        attachLayout.setOnClickListener(mFragment.bottomClickListener);
        voiceRecordLayout.setOnClickListener(mFragment.bottomClickListener);
        contactLayout.setOnClickListener(mFragment.bottomClickListener);

        // Both pages inflate every button and differ only in visibility; positions other than 0
        // and 1 leave the layout's own visibility unchanged.
        switch (position) {
            case 0:
                galleryPhotoLayout.setVisibility(View.VISIBLE);
                takeVideoLayout.setVisibility(View.VISIBLE);
                cameraLayout.setVisibility(View.VISIBLE);
                shareLocationLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                voiceRecordLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                menuDummyLayout1.setVisibility(View.GONE);
                menuDummyLayout2.setVisibility(View.GONE);
                menuDummyLayout3.setVisibility(View.GONE);
                menuDummyLayout4.setVisibility(View.GONE);
                menuDummyLayout5.setVisibility(View.GONE);
                break;
            case 1:
                galleryPhotoLayout.setVisibility(View.GONE);
                takeVideoLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                shareLocationLayout.setVisibility(View.GONE);
                attachLayout.setVisibility(View.GONE);
                voiceRecordLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the spacers in the grid, unlike GONE: with 3 columns, contact
                // plus five spacers fill two rows, the same as the six buttons on page 0, so both
                // pages have the same height; with 6 columns each page fills one row.
                menuDummyLayout1.setVisibility(View.INVISIBLE);
                menuDummyLayout2.setVisibility(View.INVISIBLE);
                menuDummyLayout3.setVisibility(View.INVISIBLE);
                menuDummyLayout4.setVisibility(View.INVISIBLE);
                menuDummyLayout5.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

        }

        ((ViewPager) container).addView(v);
        // Recorded only after the view is attached to the pager, so the map matches the pages
        // actually shown.
        views.put(position, v);
        return v;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
        // Drops the entry so a rebuilt page at the same position replaces it cleanly.
        views.remove(position);
    }

    @Override
    public void notifyDataSetChanged() {
		// The column count must be updated before super notifies the pager, because the rebuild it
		// starts reads columCnt.
		int orientation = mFragment.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columCnt = 6;
		} else {
			columCnt = 3;
		}

        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, so after each
        // data change every page is destroyed and instantiated again and picks up the new column
        // count.
        return PagerAdapter.POSITION_NONE;
    }
}
