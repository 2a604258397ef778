/*
 * Feeds a sliding, optionally checkable list of people in which each row is wrapped in a
 * SlideItemView. Each row shows presence, photo, name, a department/email or company line and an
 * owner badge. Check state lives in a position-keyed SparseBooleanArray where an absent entry
 * counts as checked, so after setCheckMode every row reads as checked until it is set or toggled.
 * The constructor picks the fast-scroll index alphabet once from the selected language, and
 * getSections and getPositionForSection both read it.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseCheckableListAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.view.CheckableLinearLayout;
import com.syvivan.syvivan.common.view.RadiusImageView;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.people.model.People;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * 선택 가능한 People Adapter
 */
@SuppressWarnings("unchecked")
public class CheckablePeopleListAdapter extends BaseCheckableListAdapter {

    private static class ViewHolder {
        CheckableLinearLayout root;
        CheckBox checkbox;
        ImageView status;
        RadiusImageView photo;
        TextView name;
        TextView team;
        ImageView owner;
    }

    private LanguagePackManager mLangMgr;
    private String mSections;
    /**
     * Held by reference: appendDataSource and setDataSource change this same list, so the caller's
     * list changes with it.
     */
    private List<People> mPeoples;
    private BaseModalFragment mFragment;
    private CheckMode mCheckMode;
    /**
     * Keyed by row position, not by person, and lookups default to true, so a missing key means
     * checked.
     */
    private SparseBooleanArray mCheckedArray;
    /**
     * Compared by id while binding rows to show the owner badge; null hides the badge on every
     * row.
     */
    private People mOwner;

    /**
     * 선택 가능한 People Adapter 생성자
     *
     * @param fragment   Fragment
     * @param peoples    People List
     * @param themeColor Theme Color
     */
    public CheckablePeopleListAdapter(
            BaseModalFragment fragment,
            List<People> peoples,
            int themeColor) {
        super(themeColor);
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
        mPeoples = peoples;
        mCheckedArray = new SparseBooleanArray();
    }

    /**
     * 끝에 있는 CheckBox를 화면에 표현할지 설정한다.
     *
     * @param mode CheckMode
     */
    public void setCheckMode(CheckMode mode) {
        // Clearing drops every explicit entry, and because lookups default to true, all rows read
        // as checked after any mode change.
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
        // out. Example: three rows with only position 1 set to false give rows 0 and 2.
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

    @Override
    public int getCount() {
        return mPeoples != null ? mPeoples.size() : 0;
    }

    @Override
    public People getItem(int position) {
        return mPeoples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 기존 데이터 리스트에 추가한다.
     *
     * @param dataSource DataSouce
     */
    public void appendDataSource(List<People> dataSource) {
        // Does not notify the list; callers refresh it after changing data.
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
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent because the item view is placed inside the SlideItemView
            // built below, which is the row handed back to the list.
            View itemView = inflater.inflate(R.layout.list_people_checkable_item, null);

            viewHolder = new ViewHolder();
            viewHolder.root = (CheckableLinearLayout) itemView;
            viewHolder.checkbox = itemView.findViewById(R.id.item_check);
            viewHolder.status = itemView.findViewById(R.id.item_status);
            viewHolder.photo = itemView.findViewById(R.id.item_photo);
            viewHolder.name = itemView.findViewById(R.id.item_name);
            viewHolder.team = itemView.findViewById(R.id.item_team);
            viewHolder.owner = itemView.findViewById(R.id.item_owner);

            SlideItemView slideView = new SlideItemView(parent.getContext(), null, itemView, getThemeColor());
            slideView.setBackgroundColor(0);
            // The holder is tagged on the wrapper, the view that comes back later as convertView,
            // so the else branch finds it there.
            slideView.setTag(viewHolder);
            convertView = slideView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        People People = getItem(position);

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
        if ("offline".equalsIgnoreCase(People.getStatus())) {
            viewHolder.status.setImageResource(R.drawable.rm_offline);
        } else {
            viewHolder.status.setImageResource(R.drawable.rm_online);
        }

        // Photo
        Glide.with(mFragment.getContext()).load(People.getThumb()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_nop)
                .error(R.drawable.ic_nop).signature(new ObjectKey(People.getLastUpdate()))).into(viewHolder.photo);

        // 이름
        String displayName;
        // An empty or null display name shows the localized "cm_no_name" text instead.
        if (TextUtils.isEmpty(People.getDisplayName())) {
            displayName = mFragment.getLocalizedString("cm_no_name");
        } else {
            displayName = People.getDisplayName();
        }
        viewHolder.name.setText(displayName);

        // 기본 서버 - 부서(없으면 Email) / 그 외 - Company
        if (mFragment.getDfServerUrl().equals(mFragment.getServerUrl())) {
            if (!TextUtils.isEmpty(People.getDepartment())) {
                viewHolder.team.setText(People.getDepartment());
            } else {
                viewHolder.team.setText(People.getEmail());
            }
        } else {
            viewHolder.team.setText(People.getCompany());
        }

        // Owner
        boolean isOwner = mOwner != null && mOwner.getId().equals(People.getId());
        // Both visibilities are set so a recycled row never keeps the badge of the person it
        // showed before.
        viewHolder.owner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character string per character of the index alphabet, in order.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Walks from the requested section back toward the first, returning the first row whose
        // name starts with that section's letter, or row 0 if no earlier section matches either.
        // Example: with the A–Z alphabet, sectionIndex 2 ("C") and no names starting with "C" or
        // "B", the first row starting with "A" is returned.
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // NFKD splits composed characters, so "É" becomes "E" plus a combining accent and
                // the first char compares as the base letter; the comparison itself is
                // case-sensitive.
                char section = Normalizer.normalize(String.valueOf(mSections.charAt(i)), Normalizer.Form.NFKD).charAt(0);
                String name = Normalizer.normalize(String.valueOf(getItem(j).getDisplayName()), Normalizer.Form.NFKD);
                // Rows whose normalized name is empty are skipped, never matched.
                if (name.isEmpty()) {
                    continue;
                }
                char alphabet = name.charAt(0);
                if (section == alphabet) {
                    Log.i("@devuser", "getPositionForSection " + j);
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }
}
