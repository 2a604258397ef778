/*
 * Feeds a RecyclerView with group members from a People list that it shares with the caller, and
 * answers fast-scroll index queries through SectionIndexer. The constructor picks the index
 * alphabet from the selected language, and getPositionForSection maps a letter of that alphabet to
 * a section-header row in the same list. Each bind restyles the row for the current theme, then
 * fills in the name, status text, leader badge, work-on checkbox and thumbnail. Clicks and long
 * clicks go to the hosting fragment, which must be a GroupMemberListFragment. The data-source
 * methods change the list in place and do not notify the RecyclerView, so callers must signal the
 * change themselves.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.groups.fragment.GroupMemberListFragment;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.text.Normalizer;
import java.util.List;

public class PeopleProfileGroupMemberAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private String TAG = PeopleProfileGroupMemberAdapter.class.getName();
    /**
     * isDefault chooses the width table in applySlideActionMenuWidth; it starts false, so every
     * visible view gets 52 dp until setIsDefault(true) is called.
     */
    private boolean isDefault, isOwner = false, isGroupReceiveChk = false;
    private boolean doubleTab = false;
    private List<People> mPeoples;
    private Context mContext;
    private BaseModalFragment mFragment;
    private LanguagePackManager mLangMgr;
    private LayoutInflater mInflater;

    /**
     * Index alphabet with one character per section; only the constructor sets it, so a later
     * language change needs a new adapter.
     */
    private String mSections;
    private SmartDateFormat mSmartDateFormat;

    /**
     * Keeps the caller's list itself rather than a copy, so edits made through this adapter show
     * up in the caller's list and the other way round. setSection runs after mContext and mLangMgr
     * are assigned because it reads both.
     */
    public PeopleProfileGroupMemberAdapter(BaseModalFragment fm, SmartDateFormat smartDateFormat, List<People> peoples, int themeColor) {
        mContext = fm.getApplicationContext();
        mFragment = fm;
        mLangMgr = LanguagePackManager.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        mPeoples = peoples;
        setSection();
        mSmartDateFormat = smartDateFormat;
        this.themeColor = themeColor;
    }

    public boolean isDoubleTab() {
        return doubleTab;
    }

    public void setDoubleTab(boolean doubleTab) {
        this.doubleTab = doubleTab;
    }

    /**
     * When no language is selected, the fallback language is used and checked the same way.
     * Country code KR takes its alphabet from the korean_index_order string resource; any other
     * code gets A to Z followed by '#'.
     */
    private void setSection() {
        Language lang = mLangMgr.getSelectedLanguage();
        if (null == lang) {
            lang = Language.getAlternativeLanguage();
        }
        Language tmp = lang != null ? lang : Language.getAlternativeLanguage();
        if (tmp.getCountryCode().equals("KR")) {
            mSections = mContext.getString(R.string.korean_index_order);
        } else {
            mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        }
    }

    public int getItemCount() {
        return this.mPeoples.size();
    }

    int themeColor;

    public People getItem(int position) {
        return mPeoples.get(position);
    }

    /**
     * Empties the shared list in place; like the other data-source mutators it does not call
     * notifyDataSetChanged.
     */
    public void clearDataSource() {
        mPeoples.clear();
    }

    public List<People> getDataSource() {
        return mPeoples;
    }

    public void appendDataSource(List<People> peoples) {
        mPeoples.addAll(peoples);
    }

    /**
     * Refills the existing list object instead of swapping the reference, so the caller's original
     * list also ends up holding the new entries.
     */
    public void setDataSource(List<People> peoples) {
        mPeoples.clear();
        mPeoples.addAll(peoples);
    }

    public void setGroupReceiveChk(boolean chk) {
        isGroupReceiveChk = chk;
    }

    /**
     * Section-header rows count as items, so a list holding only headers is not empty.
     */
    public boolean isEmpty() {
        return mPeoples.size() < 1;
    }


    /**
     * Sizes each visible action view in dp and leaves hidden views unchanged. When isDefault is
     * false, or three views are visible, each gets 52 dp. In default mode, two visible views get
     * 70 dp each and a single one gets 93 dp. For example, two visible views at density 2.0 become
     * 140 px wide each.
     */
    private void applySlideActionMenuWidth(View... views) {

        int visibleCount = 0;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                int width;
                if (visibleCount == 3 || !isDefault) {
                    width = 52;
                } else {
                    if (visibleCount == 2) {
                        width = 70;
                    } else if (visibleCount == 1) {
                        width = 93;
                    } else {
                        width = 0;
                    }
                }
                // applyDimension scales by display density and Math.round turns the float into
                // whole pixels; for example, 93 dp at density 1.5 is 139.5, which rounds to 140.
                Integer widthInt = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        width,
                        mContext.getResources().getDisplayMetrics()
                ));
                // requestLayout is needed because changing the width on the existing LayoutParams
                // does not by itself start a new layout pass.
                view.getLayoutParams().width = widthInt;
                view.requestLayout();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied when the view is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_member_list, null);
        return new MemberViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            People peopleData = getItem(position);

            // Holders are recycled, so theme backgrounds and colors are set again on every bind
            // instead of once at creation.
            memberViewHolder.peopleContentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
            memberViewHolder.peopleSectionName.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background5 : R.color.wt_background2);
            memberViewHolder.peopleSectionName.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white14 : R.color.textcolor_black));

            // A section-header item hides both its content and its section label, so its row shows
            // neither. Its touch listener returns true, which swallows touches so the click and
            // long-click listeners set below never fire for it, and it mutes the click sound on
            // this recycled item view.
            if (peopleData.isSection()) {
                memberViewHolder.peopleContent.setVisibility(View.GONE);
                memberViewHolder.peopleSectionName.setVisibility(View.GONE);
                memberViewHolder.peopleContent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        memberViewHolder.itemView.setSoundEffectsEnabled(false);
                        return true;
                    }
                });

            } else {
                // The checkbox appears only while the fragment's work-on flag is set, and it is
                // checked only when the member's work info has work type "IN"; null work info or a
                // null type leaves it unchecked. INVISIBLE rather than GONE keeps its space, so
                // names stay aligned.
                if (mFragment.isWorkOnChkLayoutFlag()) {
                    memberViewHolder.peopleWorOn.setVisibility(View.VISIBLE);
                    Commute commute = peopleData.getWork_info();
                    String cm_in = "IN";

                    boolean isWorkOnInCheck = false;
                    if (commute != null && commute.getWorkType() != null && commute.getWorkType().equals(cm_in)) {
                        isWorkOnInCheck = true;
                    }
                    memberViewHolder.peopleWorOn.setChecked(isWorkOnInCheck);
                } else {
                    memberViewHolder.peopleWorOn.setVisibility(View.INVISIBLE);
                }
                memberViewHolder.peopleSectionName.setVisibility(View.GONE);
                memberViewHolder.peopleContent.setVisibility(View.VISIBLE);
                memberViewHolder.peopleName.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white : R.color.textcolor_black2));
                // 사람 이름은 닉네임
                memberViewHolder.peopleName.setText(peopleData.getDisplayName().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : peopleData.getDisplayName());

                memberViewHolder.peopleMessage.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.bk_bluegray2 : R.color.bluegray));
                // The invite status decides what the two lines show, overriding the name set just
                // above. "I" shows the id with the localized inviting text, "B" shows the id with
                // a fixed "Banned" label, and "A" or any other value shows the display name with
                // the email. A blank id or name falls back to the localized cm_no_name text.
                if ("I".equals(peopleData.getInviteStatus())) { // 초대중
                    Log.e(TAG, "*** adapter invate");
                    memberViewHolder.peopleName.setText(peopleData.getId().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : peopleData.getId());
                    memberViewHolder.peopleMessage.setText(mFragment.getLocalizedString("txt_people_inviting"));
                } else if ("B".equals(peopleData.getInviteStatus())) { // 밴중
                    Log.e(TAG, "*** adapter Banned");
                    memberViewHolder.peopleName.setText(peopleData.getId().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : peopleData.getId());
                    memberViewHolder.peopleMessage.setText("Banned");
                } else if ("A".equals(peopleData.getInviteStatus())) {
                    Log.e(TAG, "*** adapter AA");
                    memberViewHolder.peopleName.setText(peopleData.getDisplayName().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : peopleData.getDisplayName());
                    memberViewHolder.peopleMessage.setText(peopleData.getEmail());
                } else {
                    Log.e(TAG, "*** adapter Else");
                    memberViewHolder.peopleName.setText(peopleData.getDisplayName().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : peopleData.getDisplayName());
                    memberViewHolder.peopleMessage.setText(peopleData.getEmail());
                }

                if (peopleData.isLeader()) {
                    memberViewHolder.peopleStatusLayout.setVisibility(View.VISIBLE);
                } else {
                    memberViewHolder.peopleStatusLayout.setVisibility(View.GONE);
                }

                memberViewHolder.msgPeopleLeaderIcon.setImageResource( (AllThemes.darkTheme) ?   R.drawable.gm_leader : R.drawable.gm_leader);
                // The signature ties the cached image to the member's last-update value, so a new
                // value makes Glide load the thumbnail again instead of reusing the cached copy.
                // RoundedCorners(20) gives the corners a radius of 20 pixels.
                Glide.with(mContext)
                        .load(peopleData.getThumb())
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(20))
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(peopleData.getLastUpdate())))
                        .into(memberViewHolder.peoplePhoto);
                // Returning false lets the click and long-click listeners run. It also turns the
                // click sound back on in case an earlier section-header bind of this recycled view
                // muted it.
                memberViewHolder.peopleContent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        memberViewHolder.itemView.setSoundEffectsEnabled(true);
                        return false;
                    }
                });
            }
            memberViewHolder.peopleReceiveDate.setVisibility(View.GONE);

            memberViewHolder.peopleContentBottomView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_divider2 : R.color.wt_divider);

            // The cast requires the adapter to have been built with a GroupMemberListFragment;
            // with any other BaseModalFragment the first click throws ClassCastException.
            memberViewHolder.peopleContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GroupMemberListFragment) mFragment).onItemClick(peopleData);
                }
            });
            // Returning true consumes the long press, so the release is not also treated as a
            // normal click.
            memberViewHolder.peopleContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((GroupMemberListFragment) mFragment).onItemLongClick(peopleData);
                    return true;
                }
            });
        }
    }

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, People people, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, People people, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Ids are just positions, so they shift whenever the list changes and cannot serve as stable
     * ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Searches backward from the requested letter. For each letter it walks every row looking for
     * a section header whose name starts with that letter, comparing both after NFKD
     * decomposition, so an accented or composed character matches by its first decomposed
     * character. For example, with A to Z plus '#', asking for section 2 ('C') when no header
     * starts with C tries 'B' and then 'A'; if nothing matches, it returns row 0. The section must
     * be a valid index into the alphabet, and header names must be non-empty.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getItemCount(); j++) {
                if (getItem(j).isSection()) {
                    String ch = String.valueOf(mSections.charAt(i));
                    String dec = String.valueOf(getItem(j).getSectionName());
                    ch = Normalizer.normalize(ch, Normalizer.Form.NFKD);
                    dec = Normalizer.normalize(dec, Normalizer.Form.NFKD);
                    if (ch.charAt(0) == dec.charAt(0)) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reports section 0 for every position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Splits the alphabet into one single-character string per section, in the same order that
     * getPositionForSection indexes.
     */
    @Override
    public Object[] getSections() {
        String[] arry = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            arry[i] = String.valueOf(mSections.charAt(i));
        }
        return arry;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsOwer(boolean isOwer) {
        this.isOwner = isOwer;
    }


    /**
     * Finds each row's child views once, when the row is inflated, so that binds can reuse them.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        CheckBox peopleWorOn;
        LinearLayout peopleContent;
        RelativeLayout peopleContentLayout;
        ImageView peoplePhoto;
        TextView peopleSectionName;
        TextView peopleName;
        TextView peopleMessage;
        ImageView peopleStatus;
        LinearLayout peopleStatusLayout;
        ImageView msgPeopleLeaderIcon;
        TextView peopleReceiveDate;
        View peopleContentBottomView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            peopleWorOn = itemView.findViewById(R.id.slide_people_work_on_status);
            peopleContent = itemView.findViewById(R.id.people_content);
            peopleContentLayout = itemView.findViewById(R.id.people_content_layout);
            peoplePhoto = itemView.findViewById(R.id.people_photo_img);
            peopleSectionName = itemView.findViewById(R.id.people_section_name);
            peopleName = itemView.findViewById(R.id.people_name);
            peopleMessage = itemView.findViewById(R.id.people_display_bottom);
            peopleStatusLayout = itemView.findViewById(R.id.msg_people_leader_layer);
            msgPeopleLeaderIcon = itemView.findViewById(R.id.msg_people_leader_icon);
            peopleReceiveDate = itemView.findViewById(R.id.people_receive_readcheck_date);
            peopleContentBottomView = itemView.findViewById(R.id.people_content_bottom_view);
        }
    }

}
