/*
 * Supplies the pages of an onboarding guide to a ViewPager, inflating one layout per
 * OnboardingGuide entry. instantiateItem fills each page's image and two description texts through
 * BaseActivity helpers for the drawable, the localized strings and the text colors. It returns the
 * page view itself as the key, which isViewFromObject compares and destroyItem removes. The
 * constructor's list is held by reference, and no pager state is saved or restored.
 */
package com.syvivan.syvivan.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.model.OnboardingGuide;

import java.util.List;

public class OnboardingGuidePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<OnboardingGuide> inattachments;
    private BaseActivity baseActivity;
    private Context context;

    public OnboardingGuidePagerAdapter(Context context,List<OnboardingGuide> dataArrays) {
        inflater = LayoutInflater.from(context);
        this.inattachments = dataArrays;
        this.context = context;
        // context must be a BaseActivity, because the pages are filled through its helpers.
        baseActivity = (BaseActivity) context;
    }

    /**
     * Clears the current list before swapping in the new one, so a list shared with the caller is
     * emptied. Neither setter calls notifyDataSetChanged, which the pager needs in order to see
     * the change.
     */
    public void setDataSorce(List<OnboardingGuide> dataArrays){
        inattachments.clear();
        inattachments = dataArrays;
    }

    /**
     * Appends into the held list, so the list passed to the constructor grows as well.
     */
    public void setAppendDataSorce(List<OnboardingGuide> dataArrays){
        inattachments.addAll(dataArrays);
    }

    @Override
    public int getCount() {
        return inattachments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.pager_item_onboarding_guide,
                container, false);

        RelativeLayout imgParent = (RelativeLayout) imageLayout.findViewById(R.id.pager_onboarding_guide_img_parent);
        View viewMarginTop = imageLayout.findViewById(R.id.pager_onboarding_guide_img_left_margin);
        ImageView imgV = (ImageView) imageLayout.findViewById(R.id.pager_onboarding_guide_img);
        View viewMarginBottom = imageLayout.findViewById(R.id.pager_onboarding_guide_img_right_margin);
        TextView txtV = (TextView) imageLayout.findViewById(R.id.pager_onboarding_guide_desc_txt);
        TextView txtSubV = (TextView) imageLayout.findViewById(R.id.pager_onboarding_guide_desc_sub_txt);

        OnboardingGuide data = inattachments.get(position);

        // Both spacer views are hidden on every page.
        viewMarginTop.setVisibility(View.GONE);
        viewMarginBottom.setVisibility(View.GONE);

        imgV.setScaleType(data.getScaleType());
        imgV.setImageDrawable(baseActivity.getImageDrawabe(data.getImagePath()));

        String titleString = data.getDesc();

        String title_bold_m = baseActivity.getLocalizedString("txt_new_onboarding_title_bold_station");
        String title_bold_p = baseActivity.getLocalizedString("txt_new_onboarding_title_bold_pod");
        String title_bold_t = baseActivity.getLocalizedString("txt_new_onboarding_title_bold_topic");

        SpannableStringBuilder SS = new SpannableStringBuilder(titleString);

        // Each span covers the first occurrence of the localized phrase, and the emptiness checks
        // skip a missing phrase. Example: the phrase 'Pod' in 'Meet Pod now' gives the range 5 to
        // 8.
        if(!TextUtils.isEmpty(titleString) && titleString.contains(title_bold_m) && !TextUtils.isEmpty(title_bold_m)){
            SS.setSpan (new StyleSpan(Typeface.NORMAL),  titleString.indexOf(title_bold_m), titleString.indexOf(title_bold_m)+title_bold_m.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        if(!TextUtils.isEmpty(titleString) && titleString.contains(title_bold_p) && !TextUtils.isEmpty(title_bold_p)){
            SS.setSpan (new StyleSpan(Typeface.NORMAL),  titleString.indexOf(title_bold_p), titleString.indexOf(title_bold_p)+title_bold_p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        if(!TextUtils.isEmpty(titleString) && titleString.contains(title_bold_t) && !TextUtils.isEmpty(title_bold_t)){
            SS.setSpan (new StyleSpan(Typeface.NORMAL),  titleString.indexOf(title_bold_t), titleString.indexOf(title_bold_t)+title_bold_t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        txtV.setTextColor(baseActivity.getColorManager().getTextColor_Level1_3());
        txtSubV.setTextColor(baseActivity.getColorManager().getTextColor_Level474747_6());

        txtV.setText(data.getDesc());
        txtSubV.setText(data.getDescSub());

        // The page goes into the container and is returned as the key object, which
        // isViewFromObject matches by equality.
        container.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is kept: restoreState ignores its input and this returns null.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
