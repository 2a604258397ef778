/*
 * Shows a selectable member list in a ListView and gathers the checked members as mail recipients.
 * getView recycles rows through a ViewHolder kept in the view tag and binds the name, status icon,
 * message and photo. It then syncs the checkbox with each People object's selected flag, adding
 * the member to or removing it from mCheckMembers and asking the fragment to refresh its save
 * button. getCheckedRecipients turns the entries that are still selected into a map keyed by name
 * and email.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.fragment.GroupPickTaggedPeopleFragment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickTaggedPeopleAdapter extends BaseAdapter {
    private List<People> mMembers = new ArrayList<>();
    private Context mContext;
    private GroupPickTaggedPeopleFragment mFragment;
    private LayoutInflater mInflater;
    /**
     * The same member can appear more than once: a recycled checkbox set to true for a member that
     * is already selected adds that member again. getCheckedRecipients checks isSelected again and
     * merges duplicates by key.
     */
    private List<People> mCheckMembers = new ArrayList<>();

    public PickTaggedPeopleAdapter(GroupPickTaggedPeopleFragment fm, List<People> e) {
        mFragment = fm;
        this.mMembers = e;
        mContext = fm.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mMembers.size();
    }

    @Override
    public People getItem(int position) {
        return this.mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.list_item_pick_tagged_people, null);
            viewHolder.contentLayout = convertView.findViewById(R.id.contact_content);
            viewHolder.checkBox = convertView.findViewById(R.id.contact_check);

            viewHolder.peopleNameTextview = convertView.findViewById(R.id.contact_name);
            viewHolder.photoImageview = convertView.findViewById(R.id.contact_photo);
            viewHolder.status = convertView.findViewById(R.id.slide_people_status);
            viewHolder.statusMessageTextview = convertView.findViewById(R.id.contact_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final People data = getItem(position);
        Glide.with(mContext).load(data.getThumb())
                .apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop))
                .into(viewHolder.photoImageview);
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        // Last and first names are joined with no separator; cm_no_name is shown only when both
        // are empty.
        String name = data.getLastName() + data.getFirstName();
        viewHolder.peopleNameTextview.setText(name.isEmpty() ? mFragment.getLocalizedString("cm_no_name") : name);
        // Only a status equal to "offline", ignoring case, gets the offline icon; every other
        // value, null included, shows the online icon.
        if ("offline".equalsIgnoreCase(data.getStatus())) {
            viewHolder.status.setImageResource(R.drawable.rm_offline);
        } else if (data.getStatus() != null && !data.getStatus().equalsIgnoreCase("null") && !data.getStatus().toLowerCase().equals("online") && !data.getStatus().toLowerCase().equals("")) {
            viewHolder.status.setImageResource(R.drawable.rm_online);
        } else {
            viewHolder.status.setImageResource(R.drawable.rm_online);
        }
        showPeopleMessage(data, viewHolder.statusMessageTextview);
        // The listener is replaced before setChecked, so when the recycled checkbox changes state
        // the callback updates the member bound to this row, not the one bound to the view before.
        // setChecked fires the callback only when the state actually changes.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                data.setSelected(b);
                if (b) {
                    mCheckMembers.add(data);
                } else {
                    mCheckMembers.remove(data);
                }
                mFragment.setSaveBtnEnabled();
            }
        });

        if (data.isSelected()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    void showPeopleMessage(People contact, TextView txtView) {
        if (StringUtils.isEmpty(contact.getMessage())) {
            txtView.setVisibility(View.INVISIBLE);
        } else {
            txtView.setText(contact.getMessage());
            txtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips members that are no longer selected, and members whose trimmed email and display name
     * are both empty; the email must be non-null because it is trimmed first. The key is the
     * display name, then "@", then the email, so two entries with the same pair keep only the last
     * one.
     */
    public Map<String, Recipient> getCheckedRecipients() {
        Map<String, Recipient> checkedRecs = new HashMap<>();
        for (People people : mCheckMembers) {
            if (!people.isSelected() || TextUtils.isEmpty(people.getEmail().trim()) && TextUtils.isEmpty(people.getDisplayName())) {
                continue;
            }
            Recipient recipient = new Recipient(people.getDisplayName(), people.getEmail());
            recipient.setId(people.getId());
            checkedRecs.put(recipient.getName() + "@" + recipient.getEmail(), recipient);
        }
        return checkedRecs;
    }

    /**
     * Row views found once at inflation and reused through the convertView tag.
     */
    private static class ViewHolder {
        TextView peopleNameTextview;
        TextView statusMessageTextview;
        ImageView photoImageview;
        ImageView status;
        CheckBox checkBox;
        RelativeLayout contentLayout;
    }


}
