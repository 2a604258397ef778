/*
 * Backs an indexed people picker list whose rows are departments (mDepts) followed by members
 * (mMembers), where mMembers also holds section-header entries. Selection lives in two places: the
 * selected flag on each People and the mSelectedMembers list, matched by id. getView re-marks
 * members as selected from that list, and when hasPhotoViewGroup is set, each change rebuilds
 * linkedViewGroup from mSelectedMembers. Checkbox changes update the flag, adjust the selected
 * list, notify mChangeListener and refresh the list. The SectionIndexer maps index letters to
 * header rows. setSelectedPeopleViewGroup must be called before either setDataSource overload,
 * since both use linkedViewGroup.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeoplePickerDomainAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private BaseModalFragment mFragment;
    private LayoutInflater mInflater;
    private LanguagePackManager mLangMgr;
    private ImageManager mImageMgr;
    /**
     * Index letters, one section per character, filled by setSection from the selected language.
     */
    private String mSections;
    private SelectedPeopleViewGroup linkedViewGroup;
    /**
     * Member rows including section headers (isSection); list position = index here +
     * mDepts.size().
     */
    private List<People> mMembers = new ArrayList<People>();
    /**
     * Selected people, compared by id rather than by reference; setmSelectedMembers swaps in the
     * caller's list object itself.
     */
    private List<People> mSelectedMembers = new ArrayList<People>();
    /**
     * Thumbnail bitmaps keyed by thumb string, filled through ImageManager.displayImage and
     * emptied only by clear.
     */
    private HashMap<String, Bitmap> thumbMap = new HashMap<String, Bitmap>();
    private SelectedPeopleViewGroup.OnCheckStateChangeListener mChangeListener;
    private CheckBox lastCheck = null;
    public People lastPeople = null;
    /**
     * When true, selection changes are mirrored into linkedViewGroup both while binding rows and
     * in the checkbox listener.
     */
    boolean hasPhotoViewGroup;
    private int selectedItemCount;
    /**
     * Department rows, always listed before every member row.
     */
    private List<PeopleOrgan> mDepts = new ArrayList<>();

    boolean isRadio = false;
    boolean skipReader = false;

    private int deptPosition = 0;

    /**
     * Uses the application context for inflation and resources, and copies the given members
     * rather than keeping the caller's list.
     */
    public PeoplePickerDomainAdapter(BaseModalFragment fm, List<People> members,
                                     SelectedPeopleViewGroup.OnCheckStateChangeListener changeListener) {
        mContext = fm.getApplicationContext();
        mLangMgr = LanguagePackManager.getInstance(mContext);
        mFragment = fm;

        mInflater = LayoutInflater.from(mContext);
        mImageMgr = new ImageManager(mContext);

        mMembers.addAll(members);

        mChangeListener = changeListener;
        setSection();
    }


    public void setHasPhotoViewGroup(boolean has) {
        hasPhotoViewGroup = has;
    }

    /**
     * 선택된 멤버 정보
     */
    public List<People> getmSelectedMembers() {
        return mSelectedMembers;
    }

    public void setmSelectedMembers(List<People> mSelectedMembers) {
        this.mSelectedMembers = mSelectedMembers;
    }

    /**
     * Counts from the selected flags of non-header rows in mMembers, not from mSelectedMembers;
     * the result is also cached in selectedItemCount.
     */
    public int getSelectedItemCount() {
        selectedItemCount = 0;
        for (int i = 0; i < mMembers.size(); i++) {
            People people = mMembers.get(i);
            if (!people.isSection()) {
                if (people.isSelected()) {
                    selectedItemCount = selectedItemCount + 1;
                }
            }
        }
        return selectedItemCount;
    }

    public void setSelectedPeopleViewGroup(SelectedPeopleViewGroup peopleViewGroup) {
        linkedViewGroup = peopleViewGroup;
    }


    /**
     * A null selected language falls back to the alternative language; country code "KR" uses the
     * Korean index string resource, any other code gives 27 sections, A to Z then "#".
     */
    private void setSection() {
        Language language = mLangMgr.getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }
        if (language.getCountryCode().equals("KR")) {
            mSections = mContext.getString(R.string.korean_index_order);
        } else {
            mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        }
    }

    /**
     * Unlike clearDataSource, also drops cached thumbnails; neither method notifies the list.
     */
    public void clear() {
        thumbMap.clear();
        this.clearDataSource();
    }

    public void clearDataSource() {
        this.mMembers.clear();
        this.mDepts.clear();
    }

    public List<People> getDataSource() {
        return this.mMembers;
    }

    public void appendDataSource(List<People> dataSource) {
        this.mMembers.addAll(dataSource);
    }

    /**
     * Replaces both row lists, then rebuilds linkedViewGroup from mSelectedMembers so earlier
     * picks stay visible; mSelectedMembers itself is kept, and row flags are re-derived from it in
     * createPeopleView.
     */
    public void setDataSource(List<People> dataSource, List<PeopleOrgan> organs) {
        this.mMembers.clear();
        this.mDepts.clear();
        this.mMembers.addAll(dataSource);
        this.mDepts.addAll(organs);
        // 이전 선택상태 가져오기
        linkedViewGroup.removeAllPeople();
        for (int i = 0; i < mSelectedMembers.size(); i++) {
            People people = mSelectedMembers.get(i);
            linkedViewGroup.addPeopleInfo(mFragment, people);
        }
    }

    /**
     * Leaves the rows alone and treats each given person as selected: each one is added to
     * mSelectedMembers if its id is absent, and the group is rebuilt after every addition.
     */
    public void setDataSource(List<People> dataSource) {
        linkedViewGroup.removeAllPeople();
        for (int i = 0; i < dataSource.size(); i++) {
            People people = dataSource.get(i);
            showAllPeoples(true, people);
        }
    }

    /**
     * Clears the selected flag of the first non-header member whose id matches, then refreshes;
     * mSelectedMembers is not changed here.
     */
    public void setChangeCheck(People people) {
        String id = people.getId();
        for (int i = 0; i < mMembers.size(); i++) {
            People pInfo = mMembers.get(i);

            if (!pInfo.isSection()) {
                if (id.equals(pInfo.getId())) {
                    pInfo.setSelected(false);

                    super.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Departments and members share one position range, so the count is the sum of both lists.
     */
    public int getCount() {
        return mMembers.size() + mDepts.size();
    }

    /**
     * For example with 2 departments and 5 members, positions 0 and 1 are departments, 2 to 6 are
     * members 0 to 4, and 7 or above give null.
     */
    public Object getItem(int position) {
        if (position < mDepts.size())
            return mDepts.get(position);
        else if (position < mDepts.size() + mMembers.size())
            return mMembers.get(position - mDepts.size());
        else
            return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public SlideItemView getSlideView(int position,
                                      SlideItemView convertView,
                                      ViewGroup parentViewGroup) {
        return convertView;
    }

    /**
     * An empty message hides the view with INVISIBLE, which keeps its space; otherwise the text
     * shown is the department and job title, with the company included when the theme's
     * closedAuthYN is "Y", not the message itself.
     */
    void showPeopleMessage(People pInfo, TextView messageView) {
        String peopleMessage = pInfo.getMessage();
        if (StringUtils.isEmpty(peopleMessage)) {
            messageView.setVisibility(View.INVISIBLE);
        } else {
            String closedAuthYN = mFragment.getBaseActivity().getThemeManager().get().getClosedAuthYN();
            if (!StringUtils.isEmpty(closedAuthYN) && "Y".equals(closedAuthYN)) {
                String deparment = pInfo.getDisplayCompanyDepartmentJobTitle();
                messageView.setText(deparment);
            } else {
                String deparment = pInfo.getDisplayDepartmentJobTitle();
                messageView.setText(deparment);
            }
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cache hit sets the tag and bitmap directly; a miss lets ImageManager load using the
     * last-update value and fill thumbMap.
     */
    void showUserPhoto(ImageView photoView, People pInfo) {
        String pic = pInfo.getThumb();
        Log.e("photo", "showuser photo " + pic);
        if (StringUtils.isEmpty(pic)) {
            photoView.setImageResource(R.drawable.ic_nop);
        } else {
            Bitmap thumb = thumbMap.get(pic);
            if (thumb != null) {
                photoView.setTag(pic);
                photoView.setImageBitmap(thumb);
            } else {
                mImageMgr.displayImage(pic, pInfo.getLastUpdate(), photoView, thumbMap);
            }
        }
    }

    /**
     * Reads the selected flags in mMembers and keeps members with a non-blank email or a non-empty
     * display name; the key is name + "@" + email, so entries with the same name and email
     * collapse into one.
     */
    public Map<String, Recipient> getCheckedRecipients() {
        Map<String, Recipient> checkedItems = new HashMap<String, Recipient>();

        for (People item : mMembers) {
            if (item.isSelected()) {
                String emailAddress = item.getEmail();
                if (TextUtils.isEmpty(emailAddress.trim()) == false || TextUtils.isEmpty(item.getDisplayName()) == false) {
                    Recipient recipient = new Recipient(item.getDisplayName(), item.getEmail());
                    recipient.setId(item.getId());
                    recipient.setFirstName(item.getFirstName());
                    recipient.setMiddleName(item.getMiddleName());
                    recipient.setLastName(item.getLastName());

                    checkedItems.put(recipient.getName() + "@" + recipient.getEmail(), recipient);
                }
            }
        }

        return checkedItems;
    }

    /**
     * One address per entry of mSelectedMembers, in that list's order, regardless of the row
     * flags.
     */
    public String[] getCheckedEmailAddr() {
        String[] arrResult = new String[mSelectedMembers.size()];
        for (int i = 0; i < mSelectedMembers.size(); i++) {
            People item = mSelectedMembers.get(i);
            arrResult[i] = item.getEmail();
        }
        return arrResult;
    }

    /**
     * Needs both a non-blank phone and a non-empty display name; e.g. selected phones "A" and "B"
     * give "A, B", and none gives "".
     */
    public String getCheckedMobileNumbers() {
        String mobileNumbers = "";

        for (People item : mMembers) {
            if (item.isSelected()) {
                String mobilePhone = item.getMobilePhone();
                if (!TextUtils.isEmpty(mobilePhone.trim()) && !TextUtils.isEmpty(item.getDisplayName())) {
                    if (mobileNumbers.isEmpty()) {
                        mobileNumbers = mobileNumbers + item.getMobilePhone();
                    } else {
                        mobileNumbers = mobileNumbers + ", " + item.getMobilePhone();
                    }
                }
            }
        }

        return mobileNumbers;
    }

    /**
     * Turns each character of mSections into its own one-letter string, in index order.
     */
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    /**
     * Searches from the requested letter down toward the first one, returning the first header row
     * whose section name matches; e.g. with no "C" header, C falls back to B, then A, and 0 if
     * nothing matches. Department rows are skipped. Both sides are NFKD-normalized before their
     * first characters are compared, so a letter matches its decomposed or compatibility form.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (getItem(j) != null && !(getItem(j) instanceof PeopleOrgan)) {
                    if (((People) getItem(j)).isSection()) {
                        char c1 = Normalizer.normalize(
                                String.valueOf(mSections.charAt(i)),
                                Normalizer.Form.NFKD).charAt(0);
                        char c2 = Normalizer.normalize(
                                String.valueOf(((People) getItem(j))
                                        .getSectionName()),
                                Normalizer.Form.NFKD).charAt(0);

                        if (c1 == c2) {
                            return j;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Every position reports section 0.
     */
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call and convertView is replaced, so rows are never reused;
     * the department or member layout is chosen by whether position falls inside the department
     * range.
     */
    public View getView(final int position, View convertView,
                        final ViewGroup parentViewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (position < mDepts.size())
            convertView = mInflater.inflate(R.layout.list_item_indexed_picker_folder_organ, null);
        else
            convertView = mInflater.inflate(R.layout.list_item_indexed_picker_organ, null);
        viewHolder.sectionBottom = (RelativeLayout) convertView.findViewById(R.id.contact_section_bottom);
        viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contact_content_organ);
        viewHolder.propleStatus = (ImageView) convertView.findViewById(R.id.contact_people_status_organ);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_check_organ);
        viewHolder.sectionNameTextview = (TextView) convertView.findViewById(R.id.contact_section_name_organ);
        viewHolder.peopleNameTextview = (TextView) convertView.findViewById(R.id.contact_name_organ);
        viewHolder.photoImageview = (ImageView) convertView.findViewById(R.id.contact_photo_organ);
        viewHolder.statusMessageTextview = (TextView) convertView.findViewById(R.id.contact_message_organ);
        convertView.setTag(viewHolder);

        if (position < mDepts.size()) {
            createFolderView(position, convertView, viewHolder, parentViewGroup);
        } else {
            createPeopleView(position, convertView, viewHolder, parentViewGroup);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView propleStatus;
        RelativeLayout sectionBottom;
        RelativeLayout contentLayout;
        CheckBox checkBox;
        TextView sectionNameTextview;
        TextView peopleNameTextview;
        ImageView photoImageview;
        TextView statusMessageTextview;
    }

    //부서 View
    private void createFolderView(int position, View convertView, ViewHolder viewHolder, ViewGroup parentViewGroup) {
        PeopleOrgan organ = mDepts.get(position);
        organ.setSection(false);
        viewHolder.sectionNameTextview.setVisibility(View.GONE);
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        viewHolder.peopleNameTextview.setText(organ.getName());

        viewHolder.photoImageview.setTag(position);
        if (position == mDepts.size() - 1) {
            viewHolder.sectionBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sectionBottom.setVisibility(View.GONE);
        }

        mImageMgr.displayImage("", "", viewHolder.photoImageview, R.drawable.ph_organize);
        viewHolder.photoImageview.setVisibility(View.GONE);
    }

    //부서원 View
    private void createPeopleView(int position, View convertView, ViewHolder viewHolder, final ViewGroup parentViewGroup) {
        final People people = mMembers.get(position - mDepts.size());

        for (int i = 0; i < mSelectedMembers.size(); i++) {
            People selectedPeople = mSelectedMembers.get(i);
            if (people.getId().equals(selectedPeople.getId()))
                people.setSelected(true);
        }

        // Header rows hide their content and consume every touch with sound effects off, so they
        // cannot be tapped.
        if (people.isSection()) {
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.sectionNameTextview.setVisibility(View.GONE);
            convertView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    parentViewGroup.setSoundEffectsEnabled(false);
                    return true;
                }
            });
        } else {
            viewHolder.sectionNameTextview.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // A blank display name falls back to the localized "cm_no_name" string.
            viewHolder.peopleNameTextview.setText(people.getDisplayName().trim().isEmpty() ? mFragment.getLocalizedString("cm_no_name") : people.getDisplayName());

            if ("online".equals(people.getStatus())) {
                viewHolder.propleStatus.setBackgroundResource(R.drawable.rm_online);
            } else {
                viewHolder.propleStatus.setBackgroundResource(R.drawable.rm_offline);
            }
            viewHolder.photoImageview.setVisibility(View.VISIBLE);
            showUserPhoto(viewHolder.photoImageview, people);
            // The secondary line shows the email address here, not showPeopleMessage.
            viewHolder.statusMessageTextview.setText(people.getEmail());

            // Returns false so normal click handling continues, turning sound effects back on
            // after a header row turned them off.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    parentViewGroup.setSoundEffectsEnabled(true);
                    return false;
                }
            });

            // The adapter position goes in the tag so the listener can find its row when the box
            // changes.
            viewHolder.checkBox.setTag(position);
            // 아래 setChecked 호출 시 이전 리스너가 불리지 않도록 리스너를 먼저 해제한다.
            viewHolder.checkBox.setOnCheckedChangeListener(null);

            if (people.isSelected()) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_ckeck);
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
            }

            // Runs on every bind of a visible member row, so the group and mChangeListener are
            // refreshed each time the row is drawn.
            if (hasPhotoViewGroup) {
                People lastpInfo = mMembers.get(position - mDepts.size());
                showAllPeoples(people.isSelected(), lastpInfo);
                mChangeListener.notifyPeopleChanged();
            }

            viewHolder.checkBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton cb,
                                boolean isChecked) {
                            // Reads the position from the tag set during binding and converts it
                            // to an mMembers index by subtracting the department count.
                            int position = (Integer) cb.getTag();

                            People item = mMembers.get(position - mDepts.size());
                            item.setSelected(isChecked);
                            // With a linked group, showAllPeoples adds or removes the person;
                            // without one, only unchecking removes it from mSelectedMembers and
                            // checking only sets the flag.
                            if (hasPhotoViewGroup) {
                                People lastpInfo = mMembers.get(position - mDepts.size());
                                showAllPeoples(isChecked, lastpInfo);
                            } else if (!isChecked) {
                                for (int i = mSelectedMembers.size() - 1; i >= 0; i--) {
                                    if (item.getId().equals(mSelectedMembers.get(i).getId())) {
                                        mSelectedMembers.remove(i);
                                    }
                                }
                            }
                            mChangeListener.notifyPeopleChanged();
                            // Rebinds every row so the checkbox backgrounds match the new flags.
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Selecting adds the person if its id is absent, and deselecting removes entries with the same
     * id; either way linkedViewGroup is cleared and refilled in mSelectedMembers order.
     */
    private void showAllPeoples(boolean isSelect, People lastpInfo) {
        if (isSelect) {
            boolean isNotSelected = checkIfThereIsNoPeople(lastpInfo);
            if (isNotSelected) {
                mSelectedMembers.add(lastpInfo);
            }
            linkedViewGroup.removeAllPeople();
            for (int i = 0; i < mSelectedMembers.size(); i++) {
                People people = mSelectedMembers.get(i);
                linkedViewGroup.addPeopleInfo(mFragment, people);
            }
        } else {
            for (int i = 0; i < mSelectedMembers.size(); i++) {
                People people = mSelectedMembers.get(i);
                if (lastpInfo.getId().equals(people.getId())) {
                    mSelectedMembers.remove(mSelectedMembers.get(i));
                }
            }
            linkedViewGroup.removeAllPeople();
            for (int i = 0; i < mSelectedMembers.size(); i++) {
                People people = mSelectedMembers.get(i);
                linkedViewGroup.addPeopleInfo(mFragment, people);
            }
        }
    }

    /**
     * Returns true when no entry in mSelectedMembers has the same id as members.
     */
    private boolean checkIfThereIsNoPeople(People members) {
        for (int i = 0; i < mSelectedMembers.size(); i++) {
            People people = mSelectedMembers.get(i);
            if (people.getId().equals(members.getId())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Loads a device contact photo off the UI thread when photoId is positive and sets it on the
     * image view; an error while setting it is only logged.
     */
    class GetThumbAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imgPhoto;
        private People pInfo;

        public GetThumbAsyncTask(ImageView imgPhoto, People pInfo) {
            this.imgPhoto = imgPhoto;
            this.pInfo = pInfo;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (pInfo.getPhotoId() > 0) {
                return ContactUtils.getLocalPhoto(mContext, pInfo.getPhotoId());
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                try {
                    imgPhoto.setImageBitmap(result);
                } catch (Exception e) {
                    Log.e("devlog", "local photo error >> " + e.getMessage());
                }
            }
        }
    }


    public void setRadioMode(boolean check) {
        isRadio = check;
    }

    public void setSkipLeader(boolean skipLeader) {
        skipReader = skipLeader;
    }

    private void deletePeopleFromTop() {
    }

}
