/*
 * Turns a list of People into swipe-to-reveal list rows. Each row is a SlideItemView that pairs a
 * hidden action menu (call, SMS, mail, delete) with a content row showing photo, name, invite
 * text, presence icon and status message. getSlideView inflates both layouts once for each new
 * view, caches the lookups in a ViewHolder and rebinds every field for each position; entries
 * flagged as sections become letter headers instead. An index alphabet chosen from the selected
 * language at construction drives SectionIndexer fast scrolling: getSections exposes its
 * characters, and getPositionForSection searches the header rows for them. Callers set flags that
 * are read at bind time, so a change shows on the next redraw.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.text.Normalizer;
import java.util.List;

public class PeopleProfileAdapter extends
        com.syvivan.syvivan.common.adapter.SlideBaseAdapter implements SectionIndexer {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The same list object the caller passed in, with header rows mixed in among person rows. The
     * data-source methods below change it in place, and none of them notifies observers.
     */
    private List<People> mPeoples;
    private LanguagePackManager mLangMgr;
    private ImageManager mImageMgr;
    /**
     * Delete is offered only when this is true, isDefault is false, and the row is at position 2
     * or later.
     */
    private boolean isOwner = false;
    private SmartDateFormat mSmartDateFormat;
    private BaseModalFragment mFragment;
    /**
     * When true, the status-message strip is hidden on every person row.
     */
    private boolean isGroupReceiveChk = false;
    /**
     * One character per fast-scroll section, in display order; its length is the number of
     * sections.
     */
    private String mSections;
    /**
     * In default mode the delete button is always hidden, and the visible menu buttons are widened
     * to share the menu.
     */
    private boolean isDefault;
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private boolean doubleTab = false;

    public boolean isDoubleTab() {
        return doubleTab;
    }

    public void setDoubleTab(boolean doubleTab) {
        this.doubleTab = doubleTab;
    }

    public PeopleProfileAdapter(BaseModalFragment fragment,
                                SmartDateFormat smartDateFormat, List<People> models,
                                int handler) {
        // The handler value is passed straight to SlideBaseAdapter.
        super(handler);
        mContext = fragment.getApplicationContext();
        mFragment = fragment;
        mLangMgr = LanguagePackManager.getInstance(mContext);
        mImageMgr = new ImageManager(mContext);
        mInflater = LayoutInflater.from(mContext);
        mPeoples = models;
        // Must run after mContext and mLangMgr are assigned, because setSection reads both.
        setSection();
        mSmartDateFormat = smartDateFormat;
    }

    /**
     * Falls back to the alternative language when none is selected. A "KR" country code takes its
     * index order from a string resource. Any other code gets A to Z followed by '#', which is 27
     * sections.
     */
    private void setSection() {
        Language selected = mLangMgr.getSelectedLanguage();
        if (selected == null) {
            selected = Language.getAlternativeLanguage();
        }
        if (selected == null) {
            selected = Language.getAlternativeLanguage();
        }

        if (selected.getCountryCode().equals("KR")) {
            mSections = mContext.getString(R.string.korean_index_order);
        } else {
            mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        }
    }

    @Override
    public int getCount() {
        return mPeoples.size();
    }

    @Override
    public People getItem(int position) {
        return mPeoples.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    public void clearDataSource() {
        this.mPeoples.clear();
    }

    public List<People> getDataSource() {
        return this.mPeoples;
    }

    public void appendDataSource(List<People> appendItems) {
        this.mPeoples.addAll(appendItems);
    }

    /**
     * Clears first, then copies. Passing the list returned by getDataSource therefore leaves it
     * empty, because the clear has already emptied the source before addAll runs.
     */
    public void setDataSource(List<People> setItems) {
        mPeoples.clear();
        mPeoples.addAll(setItems);
    }

    public void setGroupReceiveChk(boolean chkDupe) {
        isGroupReceiveChk = chkDupe;
    }

    /**
     * Counts how many of the given views are visible, then sets a width on each visible one.
     * Outside default mode every button is 52dp. In default mode the width grows as fewer buttons
     * remain: 3 visible gives 52dp, 2 gives 70dp and 1 gives 93dp. For example, if only mail is
     * visible, it becomes 93dp. Hidden views keep their width.
     */
    private void applySlideActionMenuWidth(View... views) {
        int visibleViewCount = 0;
        for (View view : views) {
            if (view.getVisibility() == ViewGroup.VISIBLE) {
                visibleViewCount += 1;
            }
        }

        for (View view : views) {
            if (view.getVisibility() == ViewGroup.VISIBLE) {
                int dp = 52;
                if (isDefault) {
                    if (visibleViewCount == 3) {
                        dp = 52;
                    } else if (visibleViewCount == 2) {
                        dp = 70;
                    } else if (visibleViewCount == 1) {
                        dp = 93;
                    } else {
                        dp = 0;
                    }
                }

                // Converts dp to pixels using the screen density and rounds. At density 3.0, 93dp
                // becomes 279px.
                int px = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dp, mContext
                                .getResources().getDisplayMetrics()));
                view.getLayoutParams().width = px;
                view.requestLayout();
            }
        }
    }

    /**
     * Caches view lookups from both the menu layout and the content layout. It is stored as the
     * SlideItemView tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView peopleCallImg;
        ImageView peopleSmsImg;
        ImageView peopleEmailImg;
        ImageView peopleDeleteImg;
        LinearLayout peopleContent;
        ImageView peoplePhoto;
        ImageView status;
        CheckBox peopleWorOn;
        TextView peopleName;
        TextView peopleMessage;
        TextView peopleStatus;
        TextView peopleSectionName;
        LinearLayout peopleStatusLayout;
        LinearLayout peopleLayer;
        RelativeLayout peopleContentLayout;
        View peopleContentBottomView;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView itemView,
                                      final ViewGroup parentViewGroup) {
        final ViewHolder holder;
        // A new row inflates both layouts without a parent and wraps them in one SlideItemView
        // themed with getThemeColor.
        if (itemView == null) {
            holder = new ViewHolder();
            View peopleMenuView = mInflater.inflate(
                    R.layout.slide_action_menu_people, null);
            holder.peopleCallImg = (ImageView) peopleMenuView
                    .findViewById(R.id.list_item_slide_call);

            holder.peopleSmsImg = (ImageView) peopleMenuView
                    .findViewById(R.id.list_item_slide_sms);

            holder.peopleEmailImg = (ImageView) peopleMenuView
                    .findViewById(R.id.list_item_slide_mail);

            holder.peopleDeleteImg = (ImageView) peopleMenuView
                    .findViewById(R.id.list_item_slide_delete);

            View view = mInflater.inflate(R.layout.list_item_people, null);
            holder.peopleContent = (LinearLayout) view
                    .findViewById(R.id.people_content);
            holder.peopleContentLayout = (RelativeLayout) view
                    .findViewById(R.id.people_content_layout);
            holder.peoplePhoto = (ImageView) view
                    .findViewById(R.id.people_photo_img);
            holder.peopleWorOn = (CheckBox) view
                    .findViewById(R.id.slide_people_work_on_status);
            holder.status = (ImageView) view
                    .findViewById(R.id.slide_people_status);
            holder.peopleSectionName = (TextView) view
                    .findViewById(R.id.people_section_name);
            holder.peopleName = (TextView) view.findViewById(R.id.people_name);
            holder.peopleMessage = (TextView) view
                    .findViewById(R.id.people_display_bottom);
            holder.peopleStatus = (TextView) view
                    .findViewById(R.id.msg_people_status);
            holder.peopleStatusLayout = (LinearLayout) view
                    .findViewById(R.id.msg_people_status_layer);
            holder.peopleLayer = (LinearLayout) view
                    .findViewById(R.id.msg_layer_status);
            holder.peopleContentBottomView = view
                    .findViewById(R.id.people_content_bottom_view);
            itemView = new SlideItemView(mContext, peopleMenuView, view,
                    getThemeColor());
            itemView.setTag(holder);
        } else {
            // A recycled row may last have shown another person or a header, so every view state
            // below is set again on each bind.
            holder = (ViewHolder) itemView.getTag();
        }

        People people = this.getItem(position);
        // The slide buttons carry the row's person; the screen's onControlClick reads it back.
        holder.peopleCallImg.setTag(people);
        holder.peopleSmsImg.setTag(people);
        holder.peopleEmailImg.setTag(people);
        holder.peopleDeleteImg.setTag(people);

        boolean isSectionItem = people.isSection();
        // Only a case-insensitive "offline" gets the offline icon. A null status, the text "null",
        // "online", an empty string and any other custom status all show the online icon. The null
        // check comes before toLowerCase, so a null status is safe here.
        if ("offline".equalsIgnoreCase(people.getStatus())) { // Off-line
            holder.status.setImageResource(R.drawable.rm_offline);
        } else if (people.getStatus() == null
                || people.getStatus().equalsIgnoreCase("null")
                || people.getStatus().toLowerCase().equals("online") || people.getStatus().toLowerCase().equals("")) { // On-line
            holder.status.setImageResource(R.drawable.rm_online);
        } else { // User Status
            holder.status.setImageResource(R.drawable.rm_online); // custom
        }

        if (people.existEmail()) {
            holder.peopleEmailImg.setVisibility(View.VISIBLE);
        } else {
            holder.peopleEmailImg.setVisibility(View.GONE);
        }
        // With a call number, both call and SMS appear. Without one, SMS still appears when a
        // mobile phone is set, but call stays hidden.
        if (people.existCallNumber()) {
            holder.peopleCallImg.setVisibility(View.VISIBLE);
            holder.peopleSmsImg.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils.isEmpty(people.getMobilePhone())) {
                holder.peopleCallImg.setVisibility(View.GONE);
                holder.peopleSmsImg.setVisibility(View.VISIBLE);
            } else {
                holder.peopleCallImg.setVisibility(View.GONE);
                holder.peopleSmsImg.setVisibility(View.GONE);
            }
        }
        if (isDefault) {
            holder.peopleDeleteImg.setVisibility(View.GONE);
        } else {
            // Positions 0 and 1 never get a delete button, even for the owner.
            if (isOwner && position > 1)
                holder.peopleDeleteImg.setVisibility(View.VISIBLE);
            else
                holder.peopleDeleteImg.setVisibility(View.GONE);
        }
        // The delete button is not included in this count, so its width is never adjusted.
        applySlideActionMenuWidth(holder.peopleCallImg, holder.peopleSmsImg,
                holder.peopleEmailImg);


        // Picks the row selector from the global dark-theme flag on every bind.
        holder.peopleContentLayout
                .setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);

        holder.peopleSectionName.setBackgroundResource(mFragment.getColorManager().getBackground_Level2_4());
        holder.peopleSectionName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
        if (isSectionItem) {
            holder.peopleContent.setVisibility(View.GONE);
            holder.peopleSectionName.setVisibility(View.VISIBLE);
            holder.peopleSectionName.setText(people.getSectionName());
            // Header rows consume every touch and turn off their own click sound, so tapping a
            // letter header does nothing.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setSoundEffectsEnabled(false);
                    return true;
                }
            });
        } else {
            holder.peopleContent.setVisibility(View.VISIBLE);
            holder.peopleSectionName.setVisibility(View.GONE);
            itemView.setOnTouchListener(null);
            // Restores click sound that a header listener may have turned off on this recycled
            // view.
            itemView.setSoundEffectsEnabled(true);
            holder.peopleName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            String Displayname = people.getDisplayName();
            // getDisplayName must not be null, or trim throws. A blank name such as "   " falls
            // back to the person's id.
            String trimmedDisplayName = Displayname.trim();
            if (trimmedDisplayName.isEmpty()) {
                holder.peopleName.setText(people.getId());
            } else {
                holder.peopleName.setText(people.getDisplayName());
            }
            holder.peopleMessage.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
            // Invite status "I" shows localized inviting text, and "B" shows the fixed word
            // Banned. "A" and every other value, including null, show the email address.
            if ("I".equals(people.getInviteStatus())) {
                holder.peopleMessage.setText(mFragment
                        .getLocalizedString("txt_people_inviting"));
            } else if ("B".equals(people.getInviteStatus())) {
                holder.peopleMessage.setText("Banned");
            } else if ("A".equals(people.getInviteStatus())) {
                holder.peopleMessage.setText(people.getEmail());
            } else {
                holder.peopleMessage.setText(people.getEmail());
            }

            // This layer is hidden on every person row; nothing here makes it visible.
            holder.peopleLayer.setVisibility(View.GONE);
            // load profile photo
            if (!TextUtils.isEmpty(people.getThumb())) {

                // Keying the cache signature on the last-update value makes Glide fetch a new
                // image when that value changes, instead of reusing the cached photo. The same
                // placeholder shows while loading and on error, and corners are rounded with a
                // radius of 20 pixels.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop)
                        .signature(new ObjectKey(people.getLastUpdate()));
                Glide.with(mContext).load(people.getThumb())
                        .apply(requestOptions.transform(new RoundedCorners(20))).into(holder.peoplePhoto);
            } else {
                // Cancels any load still pending for this recycled ImageView, so an earlier
                // person's photo cannot arrive after the placeholder is set.
                Glide.with(mContext).clear(holder.peoplePhoto);
                holder.peoplePhoto.setImageResource(R.drawable.ic_nop);
            }


            if (mFragment.isWorkOnChkLayoutFlag()) {
                holder.peopleWorOn.setVisibility(View.VISIBLE);

                Commute work = people.getWork_info();
                // The box is checked only when the work type is exactly "IN"; a missing work
                // record or type leaves it unchecked.
                if (work != null && work.getWorkType() != null
                        && work.getWorkType().equals("IN"))
                    holder.peopleWorOn.setChecked(true);
                else
                    holder.peopleWorOn.setChecked(false);
            } else {
                // INVISIBLE rather than GONE keeps the box's space, so the row layout stays the
                // same.
                holder.peopleWorOn.setVisibility(View.INVISIBLE);
            }

            // getMessage must not be null. The strip shows only for a non-empty message when
            // group-receive mode is off.
            if (!people.getMessage().equals("") && !isGroupReceiveChk) {
                holder.peopleStatusLayout.setVisibility(View.VISIBLE);
                holder.peopleStatus.setText(people.getMessage());
            } else {
                holder.peopleStatusLayout.setVisibility(View.GONE);
            }
        }
        holder.peopleContentBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

        return itemView;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsOwer(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Starts at the requested section and steps back toward section 0. For each section it scans
     * every item for a header whose first character matches, after NFKD normalization of both
     * sides. Normalization lets a header "É" match section "E", since NFKD turns É into E followed
     * by a combining accent. Example with A to Z and '#': asking for index 2 ('C') when there is
     * no C header but a B header at position 5 returns 5. If nothing matches, it returns 0. The
     * cost is up to sections times items comparisons.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int trySection = sectionIndex; trySection >= 0; --trySection) {
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).isSection()
                        && Normalizer.normalize(
                        String.valueOf(mSections.charAt(trySection)),
                        Normalizer.Form.NFKD).charAt(0) == Normalizer.normalize(
                        String.valueOf(getItem(i).getSectionName()),
                        Normalizer.Form.NFKD).charAt(0)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns section 0 for every position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Wraps each index character as a one-letter string, in the same order that
        // getPositionForSection indexes.
        String[] ret;
        ret = new String[mSections.length()];

        for (int i = 0; i < mSections.length(); i++)
            ret[i] = String.valueOf(mSections.charAt(i));
        return ret;
    }
}
