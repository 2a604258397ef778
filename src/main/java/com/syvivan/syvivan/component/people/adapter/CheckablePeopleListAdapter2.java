/*
 * RecyclerView version of the checkable people list. It binds the same person rows without a slide
 * wrapper and adds a work-on/off indicator, theme-dependent row backgrounds, text colors from the
 * fragment's color manager, and click and long-click callbacks. Check state uses a position-keyed
 * SparseBooleanArray where an absent entry counts as checked, and setCheckMode clears it. The
 * constructor picks the index alphabet from the selected language for getSections and
 * getPositionForSection. Data setters write straight into the list given to the constructor and do
 * not notify the RecyclerView themselves.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.EndlessScrollListener;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.view.CheckableLinearLayout;
import com.syvivan.syvivan.common.view.RadiusImageView;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * 선택 가능한 People Adapter
 */
@SuppressWarnings("unchecked")
public class CheckablePeopleListAdapter2 extends RecyclerView.Adapter {
    /**
     * Log tag for the click callbacks in onBindViewHolder.
     */
    private static String TAG = "com.syvivan.syvivan.component.people.adapter." + "CheckablePeopleListAdapter2";

    /**
     * Finds every row view by id once when the holder is created, so binding only updates them.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        CheckableLinearLayout root;
        LinearLayout contentLayout;
        CheckBox checkbox;
        ImageView status;
        RadiusImageView photo;
        CheckBox peopleWorOn;
        TextView name;
        TextView team;
        ImageView owner;
        View divider;

        public ViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.item_root);
            contentLayout = view.findViewById(R.id.contact_content);
            checkbox = view.findViewById(R.id.item_check);
            status = view.findViewById(R.id.item_status);
            photo = view.findViewById(R.id.item_photo);
            peopleWorOn = view.findViewById(R.id.slide_people_work_on_status);
            name = view.findViewById(R.id.item_name);
            team = view.findViewById(R.id.item_team);
            owner = view.findViewById(R.id.item_owner);
            divider = view.findViewById(R.id.view_divider_vertical_bar);
        }
    }

    /**
     * Taken from the fragment in the constructor and used for every row inflation.
     */
    private LayoutInflater mInflater;
    private LanguagePackManager mLangMgr;
    private String mSections;
    /**
     * Held by reference: appendDataSource and setDataSource mutate this same list, which the
     * caller also sees.
     */
    private List<People> mPeoples;
    private BaseModalFragment mFragment;
    private CheckMode mCheckMode;
    /**
     * Keyed by row position; lookups default to true, so a missing key means checked.
     */
    private SparseBooleanArray mCheckedArray;
    private People mOwner;

    /**
     * Both listener fields are read when a click happens, not at bind time, so a listener set
     * after rows are bound still gets their clicks.
     */
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    // 스크롤 리스너
    EndlessScrollListener endlessScrollListener;

    /**
     * 선택 가능한 People Adapter 생성자
     *
     * @param fragment   Fragment
     * @param peoples    People List
     * @param themeColor Theme Color
     */
    public CheckablePeopleListAdapter2(
            BaseModalFragment fragment,
            List<People> peoples,
            int themeColor) {
        mCheckMode = CheckMode.DISABLED;
        mLangMgr = LanguagePackManager.getInstance(fragment.getApplicationContext());
        Language lang = mLangMgr.getSelectedLanguage();
        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }
        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }
        // A "KR" country code selects the Korean index string from resources; any other language
        // uses the Latin letters followed by "#".
        if (lang.getCountryCode().equals("KR")) {
            mSections = fragment.getString(R.string.korean_index_order);
        } else {
            mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        }
        mFragment = fragment;
        mInflater = fragment.getLayoutInflater();
        mPeoples = peoples;
        mCheckedArray = new SparseBooleanArray();
        this.themeColor = themeColor;
    }

    int themeColor;

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * 끝에 있는 CheckBox를 화면에 표현할지 설정한다.
     *
     * @param mode CheckMode
     */
    public void setCheckMode(CheckMode mode) {
        // Clearing drops every explicit entry, so all rows read as checked after any mode change.
        mCheckedArray.clear();
        mCheckMode = mode;
    }

    /**
     * CheckBox를 Checked 처리한다.
     *
     * @param position Position
     * @param value    Value
     */
    public void setChecked(int position, boolean value) {
        mCheckedArray.put(position, value);
    }

    /**
     * CheckBox를 Toggle 처리한다.
     *
     * @param position Position
     */
    public void setToggleChecked(int position) {
        // A position that was never set reads as true, so its first toggle stores false.
        boolean isChecked = mCheckedArray.get(position, true);
        mCheckedArray.put(position, !isChecked);
    }

    /**
     * Checked CheckBox List
     *
     * @return People List
     */
    public List<People> getCheckedList() {
        // With no explicit entries every row is returned; only positions set to false are left
        // out. Example: rows 0–2 with row 2 set to false give rows 0 and 1.
        ArrayList<People> checkedList = new ArrayList<>();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            boolean isChecked = mCheckedArray.get(i, true);
            if (isChecked) {
                checkedList.add(getItem(i));
            }
        }
        return checkedList;
    }

    /**
     * Same value as getItemCount, used by getCheckedList and getPositionForSection.
     */
    public int getCount() {
        return mPeoples != null ? mPeoples.size() : 0;
    }

    public People getItem(int position) {
        return mPeoples.get(position);
    }

    /**
     * Zero when no list was given, so the RecyclerView shows no rows.
     */
    @Override
    public int getItemCount() {
        int s = 0;
        if (mPeoples != null) {
            s = mPeoples.size();
        }
        return s;
    }

    /**
     * Requires a non-null list, unlike getItemCount; it is true exactly when the list has no
     * entries.
     */
    public boolean isEmpty() {
        if (mPeoples.size() > 0) {
            return false;
        }
        if (mPeoples.size() <= 0) {
            return true;
        }
        return true;
    }

    /**
     * 기존 데이터 리스트에 추가한다.
     *
     * @param dataSource DataSouce
     */
    public void appendDataSource(List<People> dataSource) {
        // Does not notify the RecyclerView; callers refresh it after changing data.
        mPeoples.addAll(dataSource);
    }

    public void setOwner(People owner) {
        mOwner = owner;
    }

    /**
     * 데이터 리스트를 교체한다.
     *
     * @param dataSource DataSource
     */
    public void setDataSource(List<People> dataSource) {
        // Clearing comes first, so passing the adapter's own list back leaves it empty.
        mPeoples.clear();
        mPeoples.addAll(dataSource);
    }

    /**
     * 데이터 리스트를 반환합니다.
     *
     * @return DataSource
     */
    public List<People> getDataSource() {
        return mPeoples;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 데이터 뷰 타입을 정의한다.
     *
     * @param position Position
     * @return 뷰타입
     */
    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, the only type onCreateViewHolder builds a holder for.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated against the parent with attachToRoot false, so layout params come from the
            // parent while RecyclerView attaches the view itself.
            View view = mInflater.inflate(R.layout.list_people_checkable_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; any other holder is left as it is.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final People recyclerItem = getItem(position);

            // Item 선택배경 변경
            viewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ?
                    R.drawable.bk_list_selector_default_ckeck : R.drawable.list_selector_default_ckeck);
            // CheckMode
            switch (mCheckMode) {
                case ENABLED:
                    // Unset positions count as checked, matching getCheckedList.
                    boolean isChecked = mCheckedArray.get(position, true);
                    viewHolder.root.setChecked(isChecked);
                    viewHolder.checkbox.setVisibility(View.VISIBLE);
                    break;

                case DISABLED:
                default:
                    viewHolder.checkbox.setVisibility(View.GONE);
                    break;
            }

            // Status
            if ("offline".equalsIgnoreCase(recyclerItem.getStatus())) {
                // Reached only for a status equal to "offline", ignoring case; any other value,
                // null included, takes the online icon.
                viewHolder.status.setImageResource(R.drawable.rm_offline);
            } else {
                viewHolder.status.setImageResource(R.drawable.rm_online);
            }

            // Photo
            Glide.with(mFragment.getContext())
                    .load(recyclerItem.getThumb())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop)
                            .signature(new ObjectKey(recyclerItem.getLastUpdate())))
                    .into(viewHolder.photo);

            // work on/off status layout
            if (mFragment.isWorkOnChkLayoutFlag()) {
                // Shown only when the fragment's work-on flag is set; the box is checked only for
                // a non-null Commute whose work type is exactly "IN".
                viewHolder.peopleWorOn.setVisibility(View.VISIBLE);
                Commute commute = recyclerItem.getWork_info();
                if (commute != null && commute.getWorkType() != null && commute.getWorkType().equals("IN")) {
                    viewHolder.peopleWorOn.setChecked(true);
                } else {
                    viewHolder.peopleWorOn.setChecked(false);
                }
            } else {
                // INVISIBLE, not GONE, keeps the indicator's space, so the row layout does not
                // shift with the flag.
                viewHolder.peopleWorOn.setVisibility(View.INVISIBLE);
            }

            // 이름
            String displayName;
            if (TextUtils.isEmpty(recyclerItem.getDisplayName())) {
                // An empty or null display name shows the localized "cm_no_name" text instead.
                displayName = mFragment.getLocalizedString("cm_no_name");
            } else {
                displayName = recyclerItem.getDisplayName();
            }
            viewHolder.name.setText(displayName);
            // Colors are set again on every bind, so recycled holders take the current color
            // manager values.
            viewHolder.name.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());

            // 기본 서버 - 부서(없으면 Email) / 그 외 - Company
            if (mFragment.getDfServerUrl().equals(mFragment.getServerUrl())) {
                if (!TextUtils.isEmpty(recyclerItem.getDepartment())) {
                    viewHolder.team.setText(recyclerItem.getDepartment());
                } else {
                    viewHolder.team.setText(recyclerItem.getEmail());
                }
            } else {
                viewHolder.team.setText(recyclerItem.getCompany());
            }
            viewHolder.team.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

            // Owner
            boolean isOwner = mOwner != null && mOwner.getId().equals(recyclerItem.getId());
            // Both visibilities are set, so a recycled row never keeps the previous person's
            // badge.
            viewHolder.owner.setVisibility(isOwner ? View.VISIBLE : View.GONE);

            // divider
            viewHolder.divider.setBackgroundResource(mFragment.getColorManager().getDivider_Level2_2());

            // Item Click
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                // Each bind sets a new listener, replacing the one from the holder's previous row;
                // it captures this bind's person and position.
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "*** setOnClickListener 1 ");
                    if (itemClickListener != null) {
                        Log.e(TAG, "*** setOnClickListener 2 ");
                        itemClickListener.onItemClick(view, recyclerItem, position);
                    }
                }
            });
            // Item Long Click
            viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.e(TAG, "*** setOnLongClickListener 1 ");

                    if (itemLongClickListener != null) {
                        Log.e(TAG, "*** setOnLongClickListener 2 ");

                        itemLongClickListener.onItemLongClick(view, recyclerItem, position);
                    }
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click to the click listener when the touch ends.
                    return false;
                }
            });
        }
    }

    /**
     * 아이템 클릭 리스너
     */
    public interface ItemClickListener {
        void onItemClick(View view, People people, int position);
    }

    /**
     * 아이템 롱클릭 리스너
     */
    public interface ItemLongClickListener {
        void onItemLongClick(View view, People people, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    /**
     * Walks from the requested section back toward the first and returns the first row whose
     * NFKD-normalized name starts with that section's letter, falling back to row 0. Example:
     * sectionIndex 3 ("D") with no "D" or "C" names returns the first "B" row, if any.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                char section = Normalizer.normalize(String.valueOf(mSections.charAt(i)), Normalizer.Form.NFKD).charAt(0);
                String normalizedName = Normalizer.normalize(String.valueOf(getItem(j).getDisplayName()), Normalizer.Form.NFKD);
                // Rows whose normalized name is empty are skipped, never matched.
                if (normalizedName.isEmpty()) {
                    continue;
                }
                char alphabet = normalizedName.charAt(0);
                if (section == alphabet) {
                    Log.i("@devuser", "getPositionForSection " + j);
                    return j;
                }
            }
        }
        return 0;
    }

    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }
}
