/*
 * Supplies ViewPager pages that each show one station's cover image, badges and an optional
 * description panel, built from a list of FlexInfo items. setData replaces the list and notifies
 * the pager. instantiateItem inflates and fills one page per position, and destroyItem removes it.
 * The isPositionNon flag, read by getItemPosition, decides whether notifyDataSetChanged rebuilds
 * existing pages. reSizeImage animates a view's height and then triggers that refresh.
 */
package com.syvivan.syvivan.component.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.plex.fragment.StationDetailFragment;

import java.util.ArrayList;

public class StationHomeViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private BaseActivity mActivity;
    /**
     * Raw list whose elements are cast to FlexInfo in getViewPageItem and instantiateItem, so an
     * element of any other type throws ClassCastException there.
     */
    private ArrayList mItems;
    private ViewPager mViewPager;
    private DisplayMetrics displayMetrics;
    private BaseModalFragment mBaseF = null;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Read by getItemPosition; false by default, so pages already created keep their views after
     * notifyDataSetChanged.
     */
    private boolean isPositionNon = false;
    private int mWidthPixels;

    public StationHomeViewPagerAdapter(Context activity, ViewPager viewPager, DisplayMetrics metric) {
        mContext = activity;
        // The context must be a BaseActivity, or this cast throws ClassCastException; the activity
        // supplies localized strings, colors, header URLs and fragment navigation.
        mActivity = (BaseActivity) mContext;
        mViewPager = viewPager;
        displayMetrics = metric;
        mItems = new ArrayList();
    }


    public StationHomeViewPagerAdapter(Context activity, BaseModalFragment f, ViewPager viewPager, DisplayMetrics metric){
        mContext = activity;
        mBaseF = f;
        mActivity = (BaseActivity) mContext;
        mViewPager = viewPager;
        displayMetrics = metric;
        mItems = new ArrayList();
    }

    /**
     * Only this constructor sets mWidthPixels. instantiateItem uses it to scale covers.
     */
    public StationHomeViewPagerAdapter(Context activity, BaseModalFragment f, ViewPager viewPager,int width){
        mContext = activity;
        mBaseF = f;
        mActivity = (BaseActivity) mContext;
        mViewPager = viewPager;
        mWidthPixels = width;
        mItems = new ArrayList();
    }

    public void setData(ArrayList items) {
        // A null argument keeps the current items but still notifies the pager; an empty list
        // clears all pages.
        if(items != null) {
            mItems.clear();
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mItems == null)? 0 : mItems.size();
    }

    public FlexInfo getViewPageItem(int position){
        // Returns null for an empty list; a position outside the list throws
        // IndexOutOfBoundsException from ArrayList.get.
        return (mItems == null || mItems.isEmpty())? null : (FlexInfo) mItems.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_home_image, container, false);
        ImageView itemImg = view.findViewById(R.id.home_list_item_image);
        LinearLayout descParent = view.findViewById(R.id.home_list_item_desc_parent);
        TextView company = view.findViewById(R.id.home_list_item_company);
        TextView addr = view.findViewById(R.id.home_list_item_addr);
        TextView more = view.findViewById(R.id.home_list_item_more);
        View btn_info = view.findViewById(R.id.home_list_item_desc_info_btn);
        ImageView pad_new = view.findViewById(R.id.home_list_item_pad_new);
        ImageView msg_new = view.findViewById(R.id.home_list_item_msg_new);
        View divider = view.findViewById(R.id.msg_board_topic_list_divider);
        final ProgressBar mProgressBar = view.findViewById(R.id.home_list_item_img_pro);
        final FlexInfo flexInfo = (FlexInfo) mItems.get(position);

        // Placeholder shown until the cover bitmap arrives or the error image replaces it.
        itemImg.setImageResource(R.drawable.untitled_2);

        // An empty cover URL marks a station that cannot be opened: badges, progress bar and the
        // More link are hidden, the error image is shown, and the panel shows the localized
        // restricted message.
        if (TextUtils.isEmpty(flexInfo.getCompanyCoverUrl())) {
            pad_new.setVisibility(View.GONE);
            msg_new.setVisibility(View.GONE);
            String notStation = ((SyvivanApplicaiton) mContext.getApplicationContext()).getLocalizedString("txt_station_not_permitted");
            // Falls back to a built-in literal when the application has no localized text for this
            // key.
            if (TextUtils.isEmpty(notStation)) {
                notStation = "\ud574\ub2f9 \ud50c\ub798\ub2db\uc740 \ud604\uc7ac \uc811\uc18d\uc774 \uc81c\ud55c\ub429\ub2c8\ub2e4.";
            }

            company.setText(flexInfo.getCompany());
            addr.setText(notStation);
            descParent.setVisibility(View.INVISIBLE);

            mProgressBar.setVisibility(View.GONE);
            itemImg.setImageResource(R.drawable.station_error);
            more.setVisibility(View.GONE);

            // Toggles the panel between hidden and shown; INVISIBLE rather than GONE keeps its
            // space in the layout.
            btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descParent.isShown()) {
                        descParent.setVisibility(View.INVISIBLE);
                    } else {
                        descParent.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Badges appear only for positive counts; zero or negative counts hide them.
            if (flexInfo.getPushCnt() > 0) {
                pad_new.setVisibility(View.VISIBLE);
            } else {
                pad_new.setVisibility(View.GONE);
            }

            if (flexInfo.getWorkCnt() > 0) {
                msg_new.setVisibility(View.VISIBLE);
            } else {
                msg_new.setVisibility(View.GONE);
            }


            // With no description the panel is GONE, and the info button's listener below leaves
            // it that way.
            if (TextUtils.isEmpty(flexInfo.getCompanyDescription())) {
                descParent.setVisibility(View.GONE);
            } else {
                company.setText(flexInfo.getCompany());
                addr.setText(flexInfo.getCompanyDescription());
                more.setText(mActivity.getLocalizedString("txt_station_desciption_more", "More"));
                more.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        //detail Fragment loading
                        StationDetailFragment detailF = new StationDetailFragment();
                        // The detail fragment targets the activity's last fragment, receives this
                        // item, and is added to the activity under StationDetailFragment.TAG.
                        detailF.setTargetFragment(mActivity.lastFragment(), 0);
                        detailF.setMFlexInfo(flexInfo);
                        mActivity.addFragment(detailF, StationDetailFragment.TAG);


                    }
                });
                // The panel starts hidden and is revealed by the info button.
                descParent.setVisibility(View.INVISIBLE);
            }

            divider.setBackgroundResource(mActivity.getColorManager().getDivider_Level2_2());

            // MATRIX draws the bitmap without fitting it to the view, so the page relies on the
            // bitmap being pre-scaled in the callback below.
            itemImg.setScaleType(ImageView.ScaleType.MATRIX);

            // The URL goes through getHeaderTokenUrl first. The signature built from the cover's
            // update date makes a changed date a new cache key, so a new cover is fetched, while
            // an unchanged one can come from Glide's memory or disk cache.
            Glide.with(mContext).asBitmap().load(mActivity.getHeaderTokenUrl(flexInfo.getCompanyCoverUrl())).apply(new RequestOptions().signature(new ObjectKey(flexInfo.getCompanyCoverUpdateDate())).diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mProgressBar.setVisibility(View.GONE);
                    // Scales to a square of mWidthPixels, or of the display width when it is unset,
                    // without keeping the aspect ratio. For
                    // example, 800x600 becomes 1080x1080 when the width is 1080.
                    int side = mWidthPixels > 0 ? mWidthPixels : displayMetrics.widthPixels;
                    Bitmap onResImg = Bitmap.createScaledBitmap(resource, side, side, true);
                    itemImg.setImageBitmap(onResImg);
                }
            });

            btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(flexInfo.getCompanyDescription())) {
                        if(descParent.isShown()) {
                            descParent.setVisibility(View.INVISIBLE);
                        }else {
                            descParent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        // The view itself is returned as the page key; isViewFromObject matches it by identity and
        // destroyItem removes it.
        container.addView(view);
        return view;
    }

    public void setIsPositionNon(boolean bIs) {
        isPositionNon = bIs;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // POSITION_NONE makes the ViewPager destroy and re-create every page on the next
        // notifyDataSetChanged. POSITION_UNCHANGED keeps existing page views, so new data reaches
        // only pages created later.
        if(isPositionNon) {
            return POSITION_NONE;
        }else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * width is passed as the animation's target height and height as its start height, so the
     * view's height moves from height to width over 300 ms.
     */
    public void reSizeImage(View view, int width, int height, boolean isExpand) {
        ExpandAnimation ani = new ExpandAnimation(view, width, height, isExpand);
        ani.setDuration(300);
        view.startAnimation(ani);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();

        // The refresh waits out the animation's 300 ms so pages are rebuilt after the height
        // change has played; with isPositionNon true it re-instantiates every page.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 300);
    }
}
