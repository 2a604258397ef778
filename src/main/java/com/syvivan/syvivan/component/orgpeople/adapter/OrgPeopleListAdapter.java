/*
 * Shows one flat list of OrgsMembers entries in a RecyclerView, using department rows for org
 * entries and person rows, with photo, check mark and work status, for entries whose members type
 * is "P". Selection is kept in several places at once: the member's own selected flag, the
 * adapter's selectedMembers list, and the linked SelectedPeopleViewGroup when hasPhotoViewGroup is
 * set. Tapping a person row toggles all of these, tells the change listener, and rebinds the list.
 * Callers hand in data with setDataSource and must set the linked view group before
 * setSelectedMembers or getSelectedMemberCount, which read it. getCheckedRecipients turns the
 * selected people into Recipient objects keyed by name and email.
 */
package com.syvivan.syvivan.component.orgpeople.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.view.RadiusImageView;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.orgpeople.model.Members;
import com.syvivan.syvivan.component.orgpeople.model.Orgs;
import com.syvivan.syvivan.component.orgpeople.model.OrgsMembers;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgPeopleListAdapter extends RecyclerView.Adapter {

    public static final String TAG = OrgPeopleListAdapter.class.getCanonicalName();

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Notified after each person-row toggle in the click handler, before the list is rebound.
     */
    private SelectedPeopleViewGroup.OnCheckStateChangeListener mChangeListener;
    /**
     * Read by setSelectedMembers and getSelectedMemberCount, and given people to add or remove on
     * taps when hasPhotoViewGroup is true; it must be set before any of these run.
     */
    private SelectedPeopleViewGroup linkedViewGroup;
    private List<People> mCheckMembers = new ArrayList<>();
    private BaseModalFragment mFragment;

    /**
     * The rows shown, one per entry. setDataSource swaps in the caller's list itself, so the
     * adapter and the caller share it and clearDataSource empties the caller's list as well.
     */
    private List<OrgsMembers> orgsMembersList = new ArrayList<>();
    /**
     * The adapter's own list of chosen people. setSelectedMembers copies into it, person-row taps
     * add and remove, and getCheckedRecipients reads it.
     */
    private List<People> selectedMembers = new ArrayList<>();

    private List<Orgs> mOrgs = new ArrayList<>();
    private List<People> mMembers = new ArrayList<>();

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * Each holds the holder most recently bound of its kind; the click listeners use the bound
     * position and orgsMembersList rather than these fields.
     */
    private TwoViewHolder twoViewHolder;
    private OneViewHolder oneViewHolder;

    private Orgs orgData;
    private Members membersData;

    private boolean isSearchMode = false;
    private boolean isSelectedAll = false;
    private boolean isSubDepartment = false;
    /**
     * When true, a person-row tap also adds the person to, or removes them from, linkedViewGroup;
     * when false only the adapter's own state changes.
     */
    boolean hasPhotoViewGroup;

    public OrgPeopleListAdapter(BaseModalFragment fragment,
                                SelectedPeopleViewGroup.OnCheckStateChangeListener changeListener) {
        // The application context is used for inflating rows, loading images with Glide and
        // reading colours, while the fragment itself is passed to the linked view group.
        this.mContext = fragment.getApplicationContext();
        this.mFragment = fragment;
        this.mChangeListener = changeListener;
    }

    public void setHasPhotoViewGroup(boolean hasPhotoViewGroup) {
        this.hasPhotoViewGroup = hasPhotoViewGroup;
    }

    public void setSelectedPeopleViewGroup(SelectedPeopleViewGroup viewGroup) {
        this.linkedViewGroup = viewGroup;
    }

    public void clearDataSource() {
        // Clears in place rather than replacing the reference, so a list given to setDataSource is
        // emptied too; no notify is sent here.
        this.orgsMembersList.clear();
    }

    public void setDataSource(List<OrgsMembers> orgsMembersList) {
        // The reference is stored without copying and without calling notifyDataSetChanged, so the
        // caller refreshes the view.
        this.orgsMembersList = orgsMembersList;
    }

    /**
     * Only entries with members type exactly "P" change, and this sets the flag on the entry's
     * member, which the check mark in onBindViewHolder reads through getMember().isSelected().
     */
    public void isSelectedAll(boolean isSelectedAll) {
        // The type match here is case-sensitive, while getItemViewType ignores case, so only
        // entries typed exactly "P" change; department entries are left alone.
        if (isSelectedAll) {
            for (int i = 0; i < orgsMembersList.size(); i++) {
                if ("P".equals(orgsMembersList.get(i).getMembersType())) {
                    orgsMembersList.get(i).getMember().setSelected(true);
                }
            }
        } else {
            for (int i = 0; i < orgsMembersList.size(); i++) {
                if ("P".equals(orgsMembersList.get(i).getMembersType())) {
                    orgsMembersList.get(i).getMember().setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void isSearchMode(boolean isSearchMode){
        // Takes effect on the next bind: person rows then show the department name instead of the
        // email on their second line. No notify is sent here.
        this.isSearchMode = isSearchMode;
    }

    public List<OrgsMembers> getMembersData(){
        // Returns a new list holding the same entry objects, in order, keeping only entries typed
        // exactly "P".
        List<OrgsMembers> arrayData = new ArrayList<>();
        for(int i=0;i<orgsMembersList.size();i++){
            if("P".equals(orgsMembersList.get(i).getMembersType())) arrayData.add(orgsMembersList.get(i));
        }
        return arrayData;
    }

    public void setSelectedMembers(List<People> selectedMembers) {
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter.
        this.selectedMembers.clear();
        this.selectedMembers.addAll(selectedMembers);

        // With people already checked in the linked group, entries whose email matches a given
        // person are marked. If the group is empty and the given list is empty, every entry is
        // unmarked, org entries included. If the group is empty but the list is not, nothing is
        // marked.
        if (linkedViewGroup.getCheckedItemList() != null  && linkedViewGroup.getCheckedItemList().size() > 0){
            for(int i=0;i<selectedMembers.size();i++){
                for(int j=0;j<orgsMembersList.size();j++){
                    // Each given person is compared with every entry, so all entries sharing that
                    // email are marked. Each given person's email must be non-null, since equals
                    // is called on it.
                    if("P".equals(orgsMembersList.get(j).getMembersType()) && selectedMembers.get(i).getEmail().equals(orgsMembersList.get(j).getMembersEmail()))
                        orgsMembersList.get(j).setSelected(true);
                }
            }
        }else if(selectedMembers == null || selectedMembers.size() == 0){
            for(int k=0;k<orgsMembersList.size();k++){
                orgsMembersList.get(k).setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Finds the People object for a row by email. When selectedMembers is non-empty, the first
     * person with an equal email wins. When it is empty, the first entry with that email gives its
     * member. If nothing matches, the member at itemPosition is returned. itemEmail must be
     * non-null.
     */
    public People getSelectedMemberItem(int itemPosition, String itemEmail) {

        if (selectedMembers != null && selectedMembers.size() > 0){
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (itemEmail.equals(selectedMembers.get(i).getEmail())) {
                    Log.e(TAG, "getSelectedMemberItem: 119 jdoe\n getId = " + selectedMembers.get(i).getId() +  "\n getMemberId = " + selectedMembers.get(i).getMemberId() + "\n isSelected = " + selectedMembers.get(i).isSelected() );
                    return selectedMembers.get(i);
                }
            }
        }else{
            for(int j=0;j<orgsMembersList.size();j++){
                if(itemEmail.equals(orgsMembersList.get(j).getMembersEmail())) return orgsMembersList.get(j).getMember();
            }
        }

        // Reached when selectedMembers is non-empty but holds no one with this email, so the row's
        // own member is returned.
        return orgsMembersList.get(itemPosition).getMember();

    }

    public int getSelectedMemberCount() {

        // The count comes from the linked view group, not from selectedMembers, so it needs
        // setSelectedPeopleViewGroup called first.
        return linkedViewGroup.getTotalCount();
    }

    @Override
    public int getItemCount() {
        return orgsMembersList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // "P" in any case gives 1, the person layout. Any other value, including null, gives 0,
        // the department layout in onCreateViewHolder.
        if("P".equalsIgnoreCase(orgsMembersList.get(position).getMembersType())){
            return 1;
        }else{
            return 0;
        }
    }

    //클릭
    public interface ItemClickListener {
        void onItemClick(View view, List<OrgsMembers> orgs, int position);
    }

    public interface ItemLongClickListener{
        void onItemLongClick(View view, List<OrgsMembers> orgs,int position);
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener longClickListener){
        this.itemLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Fetched again on every call from the application context stored at construction.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewType == 0){
            View view = mInflater.inflate(R.layout.list_item_orgpeople, parent, false);
            return new OneViewHolder(view);
        }else if(viewType == 1){
            View view = mInflater.inflate(R.layout.list_item_group_member_list, parent, false);
            return new TwoViewHolder(view);
        }

        // getItemViewType produces only 0 and 1, so this is not reached for the types it returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof OneViewHolder){

            Log.e(TAG, "*** OneViewHolder");

            // Only orgs types D and G, in any case, are bound. Other org entries leave the
            // recycled row's views as they were.
            if("D".equalsIgnoreCase(orgsMembersList.get(position).getOrgsType())
                    || "G".equalsIgnoreCase(orgsMembersList.get(position).getOrgsType())){
                oneViewHolder = (OneViewHolder) holder;
                if(oneViewHolder == null) return;

                //Background Theme
                if(!AllThemes.darkTheme){
                    oneViewHolder.layout.setBackgroundResource(R.color.white);
                    oneViewHolder.department_icon.setImageResource(R.drawable.ic_gr_build);
                    oneViewHolder.department_name.setTextColor(mContext.getResources().getColor(R.color.darkgray));
                    oneViewHolder.department_detail_icon.setImageResource(R.drawable.button_selector_more_icon);
                }else {
                    oneViewHolder.layout.setBackgroundResource(R.color.bk_background);
                    oneViewHolder.department_icon.setImageResource(R.drawable.ic_gr_build);
                    oneViewHolder.department_name.setTextColor(mContext.getResources().getColor(R.color.bk_darkgray));
                    oneViewHolder.department_detail_icon.setImageResource(R.drawable.bk_button_selector_more_icon);
                }

                // This switch is case-sensitive. A lower-case "d" or "g" passes the check above
                // but gets no Glide request, so it keeps the icon set by the theme block.
                switch (orgsMembersList.get(position).getOrgsType()){
                    case "D":
                        Glide.with(mContext)
                                .load("")
                                .apply(new RequestOptions().placeholder(R.drawable.ic_gr_bottom).transform( new RoundedCorners(20)))
                                .into(oneViewHolder.department_icon);
                        break;
                    case "G":
                        Glide.with(mContext)
                                .load("")
                                .apply(new RequestOptions().placeholder(R.drawable.ic_gr_folder).transform( new RoundedCorners(20)))
                                .into(oneViewHolder.department_icon);
                        break;
                }

                // The name is set on every bind, so a recycled row always shows the current entry.
                oneViewHolder.department_name.setText(orgsMembersList.get(position).getOrgsName());

                //onBindViewHOlder 이벤트 리스너
                oneViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                           itemClickListener.onItemClick(v,orgsMembersList,position);
                        }
                    }
                });

                oneViewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(itemLongClickListener != null){
                            itemLongClickListener.onItemLongClick(v, orgsMembersList, position);
                        }

                        // The long press is consumed when a long-click listener is set, so the
                        // click listener does not also fire when the finger lifts.
                        return itemLongClickListener != null;
                    }
                });

            }

        }else if(holder instanceof TwoViewHolder){

            Log.e(TAG, "*** TwoViewHolder");

            // Mirrors getItemViewType, so every entry given a person row is bound here.
            if("P".equalsIgnoreCase(orgsMembersList.get(position).getMembersType())){
                twoViewHolder = (TwoViewHolder) holder;
                if(twoViewHolder == null) return;

                //Background Theme
                if(!AllThemes.darkTheme){
                    twoViewHolder.layout.setBackgroundResource(R.drawable.list_selector_default_af);
                    twoViewHolder.people_icon.setImageResource(R.drawable.rm_online);
                    twoViewHolder.people_check.setImageResource(R.drawable.check_ic_black);
                    twoViewHolder.people_name.setTextColor(mContext.getResources().getColor(R.color.textcolor_black2));
                    twoViewHolder.people_email.setTextColor(mContext.getResources().getColor(R.color.bluegray));
                    twoViewHolder.people_content_bottom_view.setBackgroundResource(R.color.wt_divider);
                }else{
                    twoViewHolder.layout.setBackgroundResource(R.drawable.bk_list_selector_default_af);
                    twoViewHolder.people_icon.setImageResource(R.drawable.rm_online);
                    twoViewHolder.people_check.setImageResource(R.drawable.check_ic_black);
                    twoViewHolder.people_name.setTextColor(mContext.getResources().getColor(R.color.textcolor_white15));
                    twoViewHolder.people_email.setTextColor(mContext.getResources().getColor(R.color.bk_bluegray));
                    twoViewHolder.people_content_bottom_view.setBackgroundResource(R.color.bk_divider);
                }

                //Member info data
                Glide.with(mContext)
                        .load(orgsMembersList.get(position).getMembersThumb())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_nop).transform( new RoundedCorners(20)).error(R.drawable.ic_nop))
                        .into(twoViewHolder.people_icon);

                //check person selects
                if (orgsMembersList.get(position).getMember().isSelected()) {
                    twoViewHolder.people_check.setVisibility(View.VISIBLE);
                } else {
                    twoViewHolder.people_check.setVisibility(View.GONE);
                }

                //people work state
                    Commute workInfo = orgsMembersList.get(position).getMember().getWork_info();

                    // The switch is on only when the work type is exactly "IN". A null work info,
                    // a null type or any other value turns it off.
                    if (workInfo != null && workInfo.getWorkType() != null && workInfo.getWorkType().equals("IN")) {
                        twoViewHolder.peopleWorOn.setChecked(true);
                    } else {
                        twoViewHolder.peopleWorOn.setChecked(false);
                    }

                // An empty name, department or email clears the text, so a recycled row does not
                // show the previous person's value.
                if(!TextUtils.isEmpty(orgsMembersList.get(position).getMembersFirstName()))
                    twoViewHolder.people_name.setText(orgsMembersList.get(position).getMembersFirstName());
                else
                    twoViewHolder.people_name.setText("");

                //Search mode change person department info
                if(isSearchMode){
                    if(!TextUtils.isEmpty(orgsMembersList.get(position).getMembersDeptName()))
                        twoViewHolder.people_email.setText(orgsMembersList.get(position).getMembersDeptName());
                    else
                        twoViewHolder.people_email.setText("");
                }else{
                    if(!TextUtils.isEmpty(orgsMembersList.get(position).getMembersEmail()))
                        twoViewHolder.people_email.setText(orgsMembersList.get(position).getMembersEmail());
                    else
                        twoViewHolder.people_email.setText("");
                }

                //onBindViewHOlder 이벤트 리스너
                twoViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(itemClickListener != null){
                            itemClickListener.onItemClick(v,orgsMembersList,position);

                            if("P".equals(orgsMembersList.get(position).getMembersType())){
                                // This may be a different object from the row's member, for
                                // example a person copied in through setSelectedMembers, so the
                                // code below sets the flag on both.
                                People item = getSelectedMemberItem(position,orgsMembersList.get(position).getMembersEmail());
                                boolean isChecked0 = item.isSelected();

                                Log.e("pep", "PEP people isChecked 0 = " + isChecked0);
                                // Example: an unselected person gives isChecked0 false. Their
                                // member is marked and, unless already present, they are added to
                                // selectedMembers; isChecked1 becomes true and both flags end up
                                // true. A selected person is unmarked and removed instead.
                                if (isChecked0 == false) { //원래 데이터가 선택하지 않았다면
                                    orgsMembersList.get(position).getMember().setSelected(true);

                                    // The contains check keeps a person from being added twice if
                                    // the row is tapped while already listed.
                                    if (!selectedMembers.contains(item)) {
                                        selectedMembers.add(item);
                                    }
                                } else { //원래 데이터가 선택이 되있다면
                                    orgsMembersList.get(position).getMember().setSelected(false);
                                    selectedMembers.remove(item);
                                }

                                boolean isChecked1 = !isChecked0;
                                Log.e("pep", "PEP people isChecked 1 = " + isChecked1);
                                // Written after the branch, so the returned item and the row's
                                // member agree, whichever object the lookup gave.
                                item.setSelected(isChecked1);
                                orgsMembersList.get(position).getMember().setSelected(isChecked1);

                                Log.e("pep", "PEP people " + item.getId());

                                // The linked group is told about the change only when
                                // hasPhotoViewGroup is set; otherwise only the adapter's list and
                                // flags change.
                                if (hasPhotoViewGroup) {
                                    if (isChecked1) {
                                        item.setDisplayName(item.getDisplayName());
                                        orgsMembersList.get(position).getMember().setSelected(true);
                                        linkedViewGroup.addPeopleInfo(mFragment, item);
                                    } else {
                                        orgsMembersList.get(position).getMember().setSelected(false);
                                        linkedViewGroup.removePeopleInfo(item);
                                    }
                                }

                                // The listener is told first, then every row rebinds, which also
                                // refreshes the check mark from the member's flag.
                                mChangeListener.notifyPeopleChanged();
                                notifyDataSetChanged();

                            }
                        }
                    }
                });

                // Consumes the press only when a long-click listener is set, matching the
                // department rows.
                twoViewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if(itemLongClickListener != null){
                            itemLongClickListener.onItemLongClick(v, orgsMembersList, position);
                        }

                        return itemLongClickListener != null;
                    }
                });

            }

        }
    }

    /**
     * This reads selectedMembers. A person is included only when selected and
     * having a non-blank email or a non-empty display name. getEmail() must not be null because it
     * is trimmed.
     */
    public Map<String, Recipient> getCheckedRecipients() {
        Map<String, Recipient> resultRecipients = new HashMap<>();
        for (People people : selectedMembers) {
            // People copied in by setSelectedMembers whose selected flag is false are skipped
            // here, even though they are in the list.
            if (people.isSelected()
                    && (!TextUtils.isEmpty(people.getEmail().trim()) || !TextUtils.isEmpty(people.getDisplayName()))) {
                Recipient recipient = new Recipient(people.getDisplayName(), people.getEmail());
                recipient.setId(people.getId());
                recipient.setPhoto(people.getPhoto());
                recipient.setCompany(people.getCompany());
                recipient.setDepartment(people.getDeptName());
                recipient.setEmail(people.getEmail());
                recipient.setFirstName(people.getFirstName());
                recipient.setMiddleName(people.getMiddleName());
                recipient.setLastName(people.getLastName());
                // The key joins the recipient's name and email with "@". Two selected people with
                // the same name and email give one entry, and the later one replaces the earlier.
                resultRecipients.put(recipient.getName() + "@" + recipient.getEmail(), recipient);
            }
        }
        return resultRecipients;
    }

    /**
     * Holds the person row's views, found once when the holder is created. The section header,
     * check mark and leader layer are hidden here; leader_icon is kept but not set during binding.
     */
    private static class TwoViewHolder extends RecyclerView.ViewHolder {

        TextView people_name;
        TextView people_email;
        View people_content_bottom_view;
        RelativeLayout layout;
        ImageView people_icon;
        RadiusImageView people_check;
        ImageView leader_icon;
        LinearLayout leader_layout;
        CheckBox peopleWorOn;

        public TwoViewHolder(View itemView) {
            super(itemView);

            ((TextView) itemView.findViewById(R.id.people_section_name)).setVisibility(View.GONE);
            peopleWorOn = itemView.findViewById(R.id.slide_people_work_on_status);
            layout = itemView.findViewById(R.id.people_content_layout);
            people_icon = itemView.findViewById(R.id.people_photo_img);
            people_check = itemView.findViewById(R.id.contact_check_img);
            // Starts hidden. onBindViewHolder then shows it only for selected members.
            people_check.setVisibility(View.GONE);
            people_name = itemView.findViewById(R.id.people_name);
            people_email = itemView.findViewById(R.id.people_display_bottom);

            leader_layout = itemView.findViewById(R.id.msg_people_leader_layer);
            leader_layout.setVisibility(View.GONE);
            leader_icon = itemView.findViewById(R.id.msg_people_leader_icon);

            people_content_bottom_view = itemView.findViewById(R.id.people_content_bottom_view);
        }

    }

    /**
     * Holds the department row's views, found once when the holder is created.
     */
    private static class OneViewHolder extends RecyclerView.ViewHolder {

        TextView department_name;
        RelativeLayout layout;
        ImageView department_icon;
        ImageView department_detail_icon;

        public OneViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.department_list_layout);
            department_icon = itemView.findViewById(R.id.department_icon);
            department_name = itemView.findViewById(R.id.department_name);
            department_detail_icon = itemView.findViewById(R.id.department_detail_icon);

            // Sets the more-icon for the theme at creation time. Binding a D or G row sets it
            // again, so it follows later theme changes.
            department_detail_icon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_more_icon : R.drawable.button_selector_more_icon);
        }

    }

}
