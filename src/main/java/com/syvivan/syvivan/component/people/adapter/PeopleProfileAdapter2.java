/*
 * Binds a list of People to RecyclerView rows, where each entry is either a section header showing
 * its section name or a person row with photo, name, email or invite state, presence icon, work-in
 * checkbox and status message. The list passed to the constructor is held by reference and edited
 * in place by the data-source methods. Row clicks and long clicks are forwarded, with the bound
 * People and position, to listeners set by the caller. As a SectionIndexer it exposes an index
 * alphabet, either a Korean string resource or A to Z plus '#', and maps a picked letter to the
 * first matching section header in the list. Colours and flags come from the owning fragment at
 * each bind.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.text.Normalizer;
import java.util.List;

public class PeopleProfileAdapter2 extends RecyclerView.Adapter implements SectionIndexer {
    public final static String TAG = PeopleProfileAdapter2.class.getCanonicalName();

    public interface ItemClickListener {
        void onItemClick(View view, People data, int position);
    }
    private ItemClickListener itemClickListener;

    public interface ItemLongClickListener {
        void onItemLongClick(View view, People data, int position);
    }
    private ItemLongClickListener itemLongClickListener;

    /**
     * When false, applySlideActionMenuWidth gives every visible view the narrowest width of 52dp,
     * whatever the number of visible views.
     */
    private boolean isDefault;
    private boolean isOwner = false;
    private boolean isGroupReceiveChk = false;
    private boolean doubleTab = false;
    /**
     * Index alphabet with one character per section; getSections splits it and
     * getPositionForSection looks characters up by index, so its length bounds the valid section
     * numbers.
     */
    private String mSections;
    private Context mContext;
    private LanguagePackManager mLangMgr;
    private ImageManager mImageMgr;
    private LayoutInflater mInflater;
    private List<People> mPeoples;
    private BaseModalFragment mFragment;
    private SmartDateFormat mSmartDateFormat;

    int themeColor = 0;

    /**
     * mContext and mLangMgr are assigned before setSection runs because it reads both; the
     * alphabet is fixed here and does not follow later language changes, since setSection is
     * called nowhere else.
     */
    public PeopleProfileAdapter2(BaseModalFragment fragment, SmartDateFormat smartDateFormat, List<People> peoples, int theme) {
        this.mContext = fragment.getApplicationContext();
        this.mFragment = fragment;
        this.mLangMgr = LanguagePackManager.getInstance(mContext);
        this.mImageMgr = new ImageManager(mContext);
        this.mInflater = LayoutInflater.from(mContext);
        this.mPeoples = peoples;
        setSection();
        this.mSmartDateFormat = smartDateFormat;
        this.themeColor = theme;
    }

    public boolean isDoubleTab() {
        return doubleTab;
    }

    public void setDoubleTab(boolean doubleTab) {
        this.doubleTab = doubleTab;
    }

    private void setSection() {

        // Falls back to the alternative language when none is selected; only country code "KR"
        // picks the Korean index string, and every other country gets the 27-character Latin
        // alphabet with '#' last.
        Language language = mLangMgr.getSelectedLanguage();
        if(language == null) {
            language = Language.getAlternativeLanguage();
        }

        if( (language == null ? Language.getAlternativeLanguage() : language).getCountryCode().equals("KR") ) {
            mSections = mContext.getString(R.string.korean_index_order);
        } else {
            mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        }
    }

    public int getCount() {
        return mPeoples.size();
    }

    public People getItem(int position) {
        return mPeoples.get(position);
    }

    @Override
    public int getItemCount() {
        return mPeoples.size();
    }

    /**
     * These data-source methods change the shared list in place and none of them notifies the
     * RecyclerView, so the caller must call a notify method afterwards; the caller's own reference
     * to the list sees the same changes.
     */
    public void clearDataSource(){
        mPeoples.clear();
    }

    /**
     * If there's no people **/
    public boolean isEmpty(){
        if(mPeoples.size() > 0){
            return false;
        }

        if(mPeoples.size() <= 0){
        }
        return true;
    }

    public List<People> getDataSource() {
        return mPeoples;
    }

    public void appendDataSource(List<People> newData) {
        mPeoples.addAll(newData);
    }

    /**
     * Clears then copies, so the adapter keeps its original list object instead of adopting datas.
     */
    public void setDataSource(List<People> datas) {
        mPeoples.clear();
        mPeoples.addAll(datas);
    }


    public void setGroupReceiveChk(boolean GroupReceiveChk) {
        isGroupReceiveChk = GroupReceiveChk;
    }

    /**
     * Sets the width of every visible view from how many of the given views are visible: with
     * isDefault true, three visible views get 52dp each, two get 70dp and one gets 93dp; with
     * isDefault false all get 52dp. Hidden views keep their size. The dp value is converted to
     * pixels with the screen density, e.g. 70dp at density 2.0 becomes 140px.
     */
    private void applySlideActionMenuWidth(View... views) {
        int width = 52;
        int count = 0;

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) count++;
        }

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                width = (count == 3 || !isDefault? 52 : (count == 2 ?  70 : (count == 1 ?  93 : 0)));
                int widthPx = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, width,
                        mContext.getResources().getDisplayMetrics()
                ));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = widthPx;
                view.requestLayout();
            }
        }
    }


    /**
     * Looks up each row view once, when the holder is created, so binding only sets values;
     * findViewById yields null for any id the inflated layout lacks.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout peopleSectionNameLayout;
        LinearLayout peopleContent;
        RelativeLayout peopleContentLayout;
        ImageView peoplePhoto;
        CheckBox peopleWorOn;
        ImageView status;
        TextView peopleSectionName;
        TextView peopleName;
        TextView peopleMessage;

        TextView peopleStatus;
        LinearLayout peopleStatusLayout;
        LinearLayout peopleLayer;
        View peopleContentBottomView;

        public ViewHolder(View view) {
            super(view);
            peopleSectionNameLayout = (RelativeLayout) view.findViewById(R.id.people_section_name_layout);
            peopleContent = (LinearLayout) view.findViewById(R.id.people_content);
            peopleContentLayout = (RelativeLayout) view.findViewById(R.id.people_content_layout);
            peoplePhoto = (ImageView) view.findViewById(R.id.people_photo_img);
            peopleWorOn = (CheckBox) view.findViewById(R.id.slide_people_work_on_status);
            status = (ImageView) view.findViewById(R.id.slide_people_status);
            peopleSectionName = (TextView) view.findViewById(R.id.people_section_name);
            peopleName = (TextView) view.findViewById(R.id.people_name);
            peopleMessage = (TextView) view.findViewById(R.id.people_display_bottom);

            peopleStatus = (TextView) view.findViewById(R.id.msg_people_status);
            peopleStatusLayout = (LinearLayout) view.findViewById(R.id.msg_people_status_layer);
            peopleLayer = (LinearLayout) view.findViewById(R.id.msg_layer_status);

            peopleContentBottomView = view.findViewById(R.id.people_content_bottom_view);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Type 0 inflates the slide action menu without a parent and type 1 the plain list row
        // with parent's layout params; getItemViewType returns 1 for every position, so rows come
        // from the list_item_people layout.
        if(viewType == 0){
            View view  = mInflater.inflate(R.layout.slide_action_menu_people, null);
            return new ViewHolder(view);
        }else if(viewType == 1){
            View view  = mInflater.inflate(R.layout.list_item_people, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        if (holder instanceof ViewHolder){
            final ViewHolder viewHolder = (ViewHolder) holder;

            final People data = getItem(position);

            boolean isSection = data.isSection();

            // Only a status of "offline", in any letter case, shows the offline icon; null, the
            // text "null", empty and any other value all show the online icon.
            if ("offline".equalsIgnoreCase(data.getStatus())) {
                viewHolder.status.setImageResource(R.drawable.rm_offline);
            } else {
                if(data.getStatus() != null && !data.getStatus().equalsIgnoreCase("null")) {
                    if (data.getStatus().toLowerCase().equals("online")) {
                        viewHolder.status.setImageResource(R.drawable.rm_online);
                    } else if (data.getStatus().toLowerCase().equals("")) {
                        viewHolder.status.setImageResource(R.drawable.rm_online);
                    } else {
                        viewHolder.status.setImageResource(R.drawable.rm_online);
                    }
                } else {
                    viewHolder.status.setImageResource(R.drawable.rm_online);
                }
            }

            // Theme colours are reapplied on every bind because a recycled holder may carry views
            // styled for an earlier row.
            viewHolder.peopleSectionNameLayout.setBackgroundResource(mFragment.getColorManager().getBackground_Level2_4());
            viewHolder.peopleContentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
            viewHolder.peopleSectionName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());

            // Section header rows hide the person content and show only the section name, and
            // person rows do the reverse; both visibilities are set in each branch to undo what a
            // recycled holder showed before.
            if(isSection){
                viewHolder.peopleContent.setVisibility(View.GONE);
                viewHolder.peopleSectionName.setVisibility(View.VISIBLE);

                viewHolder.peopleSectionName.setText(data.getSectionName());
            }else {

                viewHolder.peopleContent.setVisibility(View.VISIBLE);
                viewHolder.peopleSectionName.setVisibility(View.GONE);

                viewHolder.peopleName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
                Log.e(TAG, "jdoe *** data.getDisplayName() : " + data.getDisplayName());
                Log.e(TAG, "jdoe *** data.getId() : " + data.getId());
                Log.e(TAG, "jdoe *** data.getLastName() : " + data.getLastName());
                Log.e(TAG, "jdoe *** data.getFirstName() : " + data.getFirstName());
                // A display name that is empty after trimming falls back to last name then first
                // name with no separator, e.g. "Lee" and "Ann" become "LeeAnn".
                if( data.getDisplayName().trim().isEmpty() ) {
                    viewHolder.peopleName.setText(data.getLastName() + data.getFirstName());
                } else {
                    viewHolder.peopleName.setText(data.getDisplayName());
                }

                viewHolder.peopleMessage.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

                // Invite status "I" shows the localized inviting text and "B" the literal
                // "Banned"; "A" or any other value, including null, shows the email address.
                if ("I".equals(data.getInviteStatus())) {
                    viewHolder.peopleMessage.setText(mFragment.getLocalizedString("txt_people_inviting"));
                } else if ("B".equals(data.getInviteStatus())) {
                    viewHolder.peopleMessage.setText("Banned");
                } else if ("A".equals(data.getInviteStatus())) {
                    viewHolder.peopleMessage.setText(data.getEmail());
                } else {
                    viewHolder.peopleMessage.setText(data.getEmail());
                }

                viewHolder.peopleLayer.setVisibility(View.GONE);

                // The signature keyed on getLastUpdate makes Glide treat a changed timestamp as a
                // new image instead of serving the cached one for the same URL.
                if(!TextUtils.isEmpty(data.getThumb())) {
                    Glide.with(mContext)
                            .load(data.getThumb())
                            .apply(
                                    new RequestOptions()
                                            .placeholder(R.drawable.ic_nop)
                                            .error(R.drawable.ic_nop)
                                            .signature(new ObjectKey(data.getLastUpdate()))
                                            .transform(new RoundedCorners(20))
                            )
                            .into(viewHolder.peoplePhoto);
                } else {
                    // Clearing first cancels any load started for this recycled ImageView by an
                    // earlier binding, so a late result cannot overwrite the placeholder.
                    Glide.with(mContext).clear(viewHolder.peoplePhoto);
                    viewHolder.peoplePhoto.setImageResource(R.drawable.ic_nop);
                }

                //동적으로 view visibility 체크
                if (mFragment.isWorkOnChkLayoutFlag()) {
                    // The checkbox is shown only when the fragment enables the work-on layout, and
                    // it is checked only for a work type of exactly "IN"; otherwise it is
                    // INVISIBLE, which keeps its space in the row.
                    viewHolder.peopleWorOn.setVisibility(View.VISIBLE);
                    Commute commuteInfo = data.getWork_info();
                    boolean commuteFlag = false;
                    if(commuteInfo != null && commuteInfo.getWorkType()!= null && commuteInfo.getWorkType().equals("IN")) {
                        commuteFlag = true;
                    }
                    viewHolder.peopleWorOn.setChecked(commuteFlag);
                } else {
                    viewHolder.peopleWorOn.setVisibility(View.INVISIBLE);
                }

                // The status message layer is hidden when the message is empty or when
                // group-receive mode is on, whatever the message says.
                if(data.getMessage().equals("") || isGroupReceiveChk){
                    viewHolder.peopleStatusLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.peopleStatusLayout.setVisibility(View.VISIBLE);
                    viewHolder.peopleStatus.setText(data.getMessage());
                }
            }

            viewHolder.peopleContentBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());



            // data and position are captured at bind time, so the listeners get the values from
            // the last bind of this holder; a click does nothing while no listener is set.
            viewHolder.peopleContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(view, data, position);
                    }
                }
            });

            viewHolder.peopleContentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(itemLongClickListener != null){
                        itemLongClickListener.onItemLongClick(view, data, position);
                    }
                    // The long press is consumed when a long-click listener is set, so the click
                    // listener does not also fire when the finger lifts.
                    return itemLongClickListener != null;
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position){
        return 1;
    }

    /**
     * Walks down from the requested section index to 0. For each letter it scans the list from the
     * top for the first section header whose name starts with that letter after NFKD
     * decomposition, so accented or precomposed characters compare by their first decomposed code
     * point. Example with the Latin alphabet: section 2 is 'C'; if no header matches 'C' but a 'B'
     * header sits at index 5, the result is 5. If no letter down to 0 matches, position 0 is
     * returned. section must be below mSections.length().
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                People data = getItem(j);

                if (data.isSection()) {

                    if( Normalizer.normalize(String.valueOf(mSections.charAt(i)), Normalizer.Form.NFKD).charAt(0)
                            == Normalizer.normalize(String.valueOf(data.getSectionName()), Normalizer.Form.NFKD).charAt(0) ) {
                        return j;
                    }
                }

            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Returns one single-character string per character of mSections, in order, so the index of an
     * entry here is the section number passed to getPositionForSection.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsOwer(boolean owner) {
        this.isOwner = owner;
    }
}
