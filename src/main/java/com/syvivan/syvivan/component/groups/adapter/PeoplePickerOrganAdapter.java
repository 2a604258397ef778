/*
 * Backs a picker list in which department rows come first and people rows follow, with a checkbox
 * on each person and an A–Z or localized fast-scroll index. getItem and getView split positions at
 * mDepts.size(), so every person index is the position minus the department count. Selection lives
 * in two places: a selected flag on each People object and the mSelectedMembers list, matched by
 * id. When a photo group is enabled or a data source is set, that list is redrawn into the linked
 * SelectedPeopleViewGroup by removing all entries and adding them back in order.
 * setSelectedPeopleViewGroup must be called before setDataSource or any checkbox change that
 * reaches the linked group.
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

public class PeoplePickerOrganAdapter extends BaseAdapter implements
		SectionIndexer {

    private LayoutInflater mInflater;

    private Context mContext;

	/**
	 * Person rows in display order, including section marker rows (isSection) that carry the index
	 * letter in getSectionName.
	 */
	private List<People> mMembers = new ArrayList<People>();

    /**
     * Selections matched by id; getView marks any listed person as selected, so choices survive a
     * reload of mMembers.
     */
    private List<People> mSelectedMembers = new ArrayList<People>();

    private ImageManager mImageMgr;

	/**
	 * Thumbnail bitmaps keyed by thumbnail string; showUserPhoto reads it first and passes it to
	 * displayImage otherwise.
	 */
	private HashMap<String, Bitmap> thumbMap = new HashMap<String, Bitmap>();

	/**
	 * Each character is one fast-scroll section, in index order.
	 */
	private String mSections;
	private SelectedPeopleViewGroup.OnCheckStateChangeListener mChangeListener;
	private LanguagePackManager mLangMgr;
	private int selectedItemCount;
	boolean isRadio = false;
	boolean skipReader = false;
	private SelectedPeopleViewGroup linkedViewGroup;
	/**
	 * When true, every person row drawn and every checkbox change rewrites mSelectedMembers and
	 * redraws the linked group.
	 */
	boolean hasPhotoViewGroup;
	private CheckBox lastCheck = null;
	public People lastPeople = null;
	private BaseModalFragment mFragment;

    /**
     * Departments, shown at positions 0 to mDepts.size() - 1 ahead of all people.
     */
    private List<PeopleOrgan> mDepts = new ArrayList<PeopleOrgan>();
	public void setHasPhotoViewGroup(boolean hasPhotoViewGroup) {
		this.hasPhotoViewGroup = hasPhotoViewGroup;
	}

	public List<People> getmSelectedMembers() {
		return mSelectedMembers;
	}

	/**
	 * Keeps the given list itself, so the adapter's later additions and removals show up in the
	 * caller's list.
	 */
	public void setmSelectedMembers(List<People> mSelectedMembers) {
		this.mSelectedMembers = mSelectedMembers;
	}

	/**
	 * Counts flagged people in mMembers and skips section rows; mSelectedMembers is not consulted,
	 * so selections not present in the current data are not counted.
	 */
	public int getSelectedItemCount() {
		selectedItemCount = 0;
		for (int i = 0; i < mMembers.size(); i++) {
			People p = mMembers.get(i);
			if (!p.isSection() && p.isSelected()) {
				selectedItemCount++;
			}
		}
		return selectedItemCount;
	}

	public void setSelectedPeopleViewGroup(
			SelectedPeopleViewGroup selectedPeopleViewGroup) {
		this.linkedViewGroup = selectedPeopleViewGroup;
	}

	/**
	 * mContext and mLangMgr are set before setSection, which needs both; the data is copied into
	 * the adapter's own list.
	 */
	public PeoplePickerOrganAdapter(BaseModalFragment fragment,
			List<People> data, SelectedPeopleViewGroup.OnCheckStateChangeListener listener) {
		mContext = fragment.getApplicationContext();
		mLangMgr = LanguagePackManager.getInstance(mContext);
		mFragment=fragment;
		mInflater = LayoutInflater.from(mContext);
		mImageMgr = new ImageManager(mContext);

        mMembers.addAll(data);
		mChangeListener = listener;
		setSection();
	}

	/**
	 * Uses the selected language, or the alternative language when none is selected; country code
	 * "KR" takes the index order from resources, anything else gets 27 sections, A to Z plus '#'.
	 */
	private void setSection() {
		Language lang = mLangMgr.getSelectedLanguage();
		if (lang == null) {
			lang = Language.getAlternativeLanguage();
		}

		String country = lang.getCountryCode();
		if (country.equals("KR")) { // Korean
			mSections = "" + mContext.getString(R.string.korean_index_order);
		} else {
			mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		}
	}

	/**
	 * Also drops cached thumbnails, unlike clearDataSource.
	 */
	public void clear() {
		thumbMap.clear();
		this.clearDataSource();
	}

	public void clearDataSource() {
		mMembers.clear();
        mDepts.clear();
    }

	public List<People> getDataSource() {
		return mMembers;
	}

    public void appendDataSource(List<People> data) {
        mMembers.addAll(data);
    }

    /**
     * Replaces both lists, then redraws the linked group from mSelectedMembers; nothing is
     * notified, so the caller must refresh the list.
     */
    public void setDataSource(List<People> members, List<PeopleOrgan> depts) {
        mMembers.clear();
        mDepts.clear();
        mMembers.addAll(members);
        mDepts.addAll(depts);
        linkedViewGroup.removeAllPeople();
        for (int a = 0; a < mSelectedMembers.size(); a++) {
            linkedViewGroup.addPeopleInfo(mFragment, mSelectedMembers.get(a));
        }
    }

    /**
     * Does not touch the rows: each given person is added to the selection unless its id is
     * already there, and the linked group is rebuilt after each one.
     */
    public void setDataSource(List<People> members) {
		linkedViewGroup.removeAllPeople();
		for (int a = 0; a < members.size(); a++) {
			showAllPeoples(true, members.get(a));
		}
	}

	/**
	 * Clears the flag on the first non-section row with the same id and refreshes;
	 * mSelectedMembers is left as is.
	 */
	public void setChangeCheck(People people) {
		String id = people.getId();
		for (int i = 0; i < mMembers.size(); i++) {
			People p = mMembers.get(i);
			if (!p.isSection() && id.equals(p.getId())) {
				p.setSelected(false);
				super.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Departments plus people, section rows included.
	 */
	@Override
	public int getCount() {
        return mMembers.size() + mDepts.size();
	}

	/**
	 * With 2 departments and 5 people, position 1 gives mDepts[1], position 4 gives mMembers[2],
	 * and position 7 gives null.
	 */
	@Override
	public Object getItem(int position) {
        if (position < mDepts.size()) {
            return mDepts.get(position);
        } else if (position < mDepts.size() + mMembers.size()) {
            return mMembers.get(position-mDepts.size());
        }
        return null;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An empty message hides the view; otherwise the text shown is the department and job title,
	 * with the company added when the theme's closed-auth flag is "Y", not the message itself.
	 */
	void showPeopleMessage(People people, TextView messageTextView) {
		String message = people.getMessage();
		if (StringUtils.isEmpty(message) == true) {
			messageTextView.setVisibility(View.INVISIBLE);
			return;
		}
		String allKeyYN = mFragment.getBaseActivity().getThemeManager().get().getClosedAuthYN();
		if(!StringUtils.isEmpty(allKeyYN)&&"Y".equals(allKeyYN)){
			messageTextView.setText(people.getDisplayCompanyDepartmentJobTitle());
		}else{
			messageTextView.setText(people.getDisplayDepartmentJobTitle());
		}
		messageTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty thumbnail gives the placeholder; a cached bitmap is shown at once and its key set as
	 * the tag; otherwise displayImage loads it using the person's last-update value.
	 */
	void showUserPhoto(ImageView photoImageView, People people) {
		String thumbnail = people.getThumb();
		Log.e("photo","showuser photo "+thumbnail);
		if (StringUtils.isEmpty(thumbnail) == true) {
			photoImageView.setImageResource(R.drawable.ic_nop);
			return;
		}

		Bitmap cachedThumb;
		cachedThumb = thumbMap.get(thumbnail);
		if (cachedThumb != null) {
			photoImageView.setTag(thumbnail);
			photoImageView.setImageBitmap(cachedThumb);
		} else {
            mImageMgr.displayImage(thumbnail, people.getLastUpdate(),
                    photoImageView, thumbMap);
		}
	}

	/**
	 * Takes flagged people whose e-mail is non-blank or whose display name is non-empty; getEmail
	 * must not return null since it is trimmed. Keys are name@email, so two people with the same
	 * name and address collapse into one recipient.
	 */
	public Map<String, Recipient> getCheckedRecipients() {
		Map<String, Recipient> recipients = new HashMap<String, Recipient>();
		for (People p : mMembers) {
			if (p.isSelected()
					&& (TextUtils.isEmpty(p.getEmail().trim()) == false || TextUtils
							.isEmpty(p.getDisplayName()) == false)) {

                Recipient r = new Recipient(p.getDisplayName(), p.getEmail());
                r.setId(p.getId());
                r.setFirstName(p.getFirstName());
                r.setMiddleName(p.getMiddleName());
                r.setLastName(p.getLastName());
                recipients.put(r.getName() + "@" + r.getEmail(), r);
            }
        }
        return recipients;
    }

    /**
     * Reads mSelectedMembers rather than the row flags, so the order is selection order and
     * entries can be null if a person has no e-mail.
     */
    public String[] getCheckedEmailAddr() {
        String[] i = new String[mSelectedMembers.size()];
        for (int a = 0; a < mSelectedMembers.size(); a++) {
            i[a] = mSelectedMembers.get(a).getEmail();
        }
        return i;
    }

    /**
     * Needs both a non-blank mobile number and a display name; numbers are joined with ", ", e.g.
     * two people give "A, B".
     */
    public String getCheckedMobileNumbers() {
        String numbers = "";
        for (People p : mMembers) {
            if (p.isSelected()
                    && (TextUtils.isEmpty(p.getMobilePhone().trim()) == false && TextUtils
                    .isEmpty(p.getDisplayName()) == false)) {
                if (numbers.isEmpty()) {
                    numbers += p.getMobilePhone();
                } else {
                    numbers += ", " + p.getMobilePhone();
                }
            }
        }
        return numbers;
    }

    /**
     * Splits mSections into one string per character, e.g. 27 entries for the Latin index.
     */
    @Override
    public Object[] getSections() {
        String[] sectionsArr = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sectionsArr[i] = String.valueOf(mSections.charAt(i));
        }

        return sectionsArr;
    }

    /**
     * Walks back from the requested section: for each letter it scans for the first section marker
     * row whose name matches, so a section with no marker, such as 'C', lands on the 'B' marker if
     * one exists. Both sides are NFKD-normalized and only their first characters compared, so an
     * accented 'É' matches 'E'. Departments are skipped; with no match at all the list jumps to 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (getItem(j) == null) {
                    continue;
                }
                if (getItem(j) instanceof PeopleOrgan) {
                    continue;
                }
                People p = (People) getItem(j);
                if (!p.isSection()) {
                    continue;
                }
                if (Normalizer.normalize(String.valueOf(mSections.charAt(i)),
                                Normalizer.Form.NFKD).charAt(0) == Normalizer
                        .normalize(String.valueOf(p.getSectionName()), Normalizer.Form.NFKD).charAt(0)) {
                    return j;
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
     * A fresh holder is filled on every getView call and stored as the row's tag.
     */
    private static class ViewHolder {

        RelativeLayout contentLayout;

        ImageView propleStatus;

        CheckBox checkBox;

        TextView sectionNameTextview;

        TextView peopleNameTextview;

        ImageView photoImageview;

        TextView statusMessageTextview;

        RelativeLayout sectionBottom;
    }

    @Override
    public View getView(final int i, View v, final ViewGroup parentViewGroup) {
        final ViewHolder holder = new ViewHolder();
        View view = null;

        // Positions below the department count use the folder layout; all others use the person
        // layout.
        if (i < mDepts.size()) {
            view = mInflater.inflate(
                    R.layout.list_item_indexed_picker_folder_organ, null);

        } else {
            view = mInflater.inflate(
                    R.layout.list_item_indexed_picker_organ, null);
        }

        holder.sectionBottom = (RelativeLayout) view.findViewById(R.id.contact_section_bottom);

        holder.contentLayout = (RelativeLayout) view
                .findViewById(R.id.contact_content_organ);

        holder.propleStatus = (ImageView) view
                .findViewById(R.id.contact_people_status_organ);

        holder.checkBox = (CheckBox) view
                .findViewById(R.id.contact_check_organ);

        holder.sectionNameTextview = (TextView) view
                .findViewById(R.id.contact_section_name_organ);

        holder.peopleNameTextview = (TextView) view
                .findViewById(R.id.contact_name_organ);

        holder.photoImageview = (ImageView) view
                .findViewById(R.id.contact_photo_organ);

        holder.statusMessageTextview = (TextView) view
                .findViewById(R.id.contact_message_organ);

        view.setTag(holder);

        if (i < mDepts.size()) {
            createFolderView(i, view, holder, parentViewGroup);
        } else {
            createPeopleView(i, view, holder, parentViewGroup);
        }

        return view;
    }

    /**
     * Returns the given view unchanged.
     */
    public SlideItemView getSlideView(int i, SlideItemView view, ViewGroup parentViewGroup) {

        return view;
    }


	/**
	 * Clears the department's section flag, shows only its name, and marks the last department
	 * with a bottom border separating it from the people.
	 */
	private void createFolderView(int i, View view, ViewHolder holder, ViewGroup parentViewGroup) {
		PeopleOrgan organ = mDepts.get(i);
		organ.setSection(false);
		holder.sectionNameTextview.setVisibility(View.GONE);
		holder.contentLayout.setVisibility(View.VISIBLE);

		holder.peopleNameTextview.setText(organ.getName());
		holder.photoImageview.setTag(i);

		// bottom border only under the last department
		if(i==mDepts.size()-1){
			holder.sectionBottom.setVisibility(View.VISIBLE);
		}else{
			holder.sectionBottom.setVisibility(View.GONE);
		}

		// Loads the organization placeholder through the image manager, though the photo is then
		// hidden for department rows.
		mImageMgr.displayImage("", "", holder.photoImageview,
				R.drawable.ph_organize);

		holder.photoImageview.setVisibility(View.GONE);

	}

	/**
	 * The person index is the position minus the department count. Rows whose id is in
	 * mSelectedMembers are flagged selected here; rows are never unflagged here.
	 */
	private void createPeopleView(int i, View view, ViewHolder holder, ViewGroup parentViewGroup) {
        final ViewGroup fparentViewGroup=parentViewGroup;
        final People people = mMembers.get(i - mDepts.size());
		for (int a = 0; a < mSelectedMembers.size(); a++) {
			if (people.getId().equals(mSelectedMembers.get(a).getId())) {
				people.setSelected(true);
			}
		}

		// Section marker rows show nothing and consume every touch, so they cannot be clicked, and
		// the parent's sound effects are turned off.
		if (people.isSection()) {
			// hide user-related views
			holder.contentLayout.setVisibility(View.GONE);
			holder.sectionNameTextview.setVisibility(View.GONE);
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					fparentViewGroup.setSoundEffectsEnabled(false);
					return true;
				}
			});
		} else {
			// hide the section name
			holder.sectionNameTextview.setVisibility(View.GONE);

			// show user-related views
			holder.contentLayout.setVisibility(View.VISIBLE);
			// A blank display name falls back to the localized "cm_no_name" string.
			holder.peopleNameTextview
					.setText(people.getDisplayName().trim().isEmpty() ? mFragment
							.getLocalizedString("cm_no_name") : people
							.getDisplayName());

			// Only the exact status "online" gets the online icon; null or any other value shows
			// offline.
			if ("online".equals(people.getStatus())) {
				holder.propleStatus
						.setBackgroundResource(R.drawable.rm_online);
			} else {
				holder.propleStatus
						.setBackgroundResource(R.drawable.rm_offline);
			}

			// set user photo
			holder.photoImageview.setVisibility(View.VISIBLE);
			showUserPhoto(holder.photoImageview, people);

			// show the e-mail address instead of the status message
			holder.statusMessageTextview.setText(people.getEmail());
			// Person rows turn sound effects back on and return false so normal click handling
			// still runs.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					fparentViewGroup.setSoundEffectsEnabled(true);
					return false;
				}
			});

			// The tag carries the adapter position for the listener. The old listener is removed
			// first so setting the checked state below does not fire it.
			holder.checkBox.setTag(i);
			holder.checkBox.setOnCheckedChangeListener(null);
			if (people.isSelected()) {
				holder.checkBox.setChecked(true);
				holder.contentLayout
						.setBackgroundResource(R.drawable.list_selector_default_ckeck);
			} else {
				holder.checkBox.setChecked(false);
				holder.contentLayout
						.setBackgroundResource(R.drawable.list_selector_default_af);
			}

			// Each time a person row is drawn, its current flag is pushed into the linked group
			// and the listener is told, so a checked row adds itself and an unchecked one removes
			// itself.
			if (hasPhotoViewGroup) {
				People people1 = mMembers.get(i - mDepts.size());
				showAllPeoples(people.isSelected(), people1);
				mChangeListener.notifyPeopleChanged();
			}

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// With 2 departments, tag 5 maps to mMembers[3].
							int index = (Integer) buttonView.getTag();
							People people = mMembers.get(index - mDepts.size());
							people.setSelected(isChecked);
							if (hasPhotoViewGroup) {
								showAllPeoples(isChecked, people);
							} else if (!isChecked) {
								for (int a = mSelectedMembers.size() - 1; a >= 0; a--) {
									if (people.getId().equals(mSelectedMembers.get(a).getId())) {
										mSelectedMembers.remove(a);
									}
								}
							}
							mChangeListener.notifyPeopleChanged();
							// The refresh redraws rows, which also re-syncs the linked group when
							// the photo group is on.
							notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * Adds the person if its id is absent or drops the entry with that id, then rebuilds the
	 * linked group from the whole list in order.
	 */
	private void showAllPeoples(boolean isChecked, People people) {
		if (isChecked) {
			if (checkIfThereIsNoPeople(people)) {
				mSelectedMembers.add(people);
			}
			linkedViewGroup.removeAllPeople();
			for (int a = 0; a < mSelectedMembers.size(); a++) {
				linkedViewGroup.addPeopleInfo(mFragment,
						mSelectedMembers.get(a));
			}

		} else {
			for (int i = 0; i < mSelectedMembers.size(); i++) {
				if (people.getId().equals(mSelectedMembers.get(i).getId())) {
					mSelectedMembers.remove(mSelectedMembers.get(i));
				}
			}
			linkedViewGroup.removeAllPeople();
			for (int a = 0; a < mSelectedMembers.size(); a++) {
				linkedViewGroup.addPeopleInfo(mFragment,
						mSelectedMembers.get(a));
			}
		}
	}

	/**
	 * True when no selected entry has the same id.
	 */
	private boolean checkIfThereIsNoPeople(People p) {
		for (int i = 0; i < mSelectedMembers.size(); i++) {
			if (mSelectedMembers.get(i).getId().equals(p.getId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads a device contact photo off the main thread and sets it on the given image view when it
	 * arrives.
	 */
	class GetThumbAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imgPhoto;
		private People pInfo;

		public GetThumbAsyncTask(ImageView img, People pInfo) {
			this.imgPhoto = img;
			this.pInfo = pInfo;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Only a positive photo id is looked up; otherwise there is no bitmap.
			if (pInfo.getPhotoId() > 0) {
				return ContactUtils.getLocalPhoto(mContext,
						pInfo.getPhotoId());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the current image; errors while setting it are logged, not
			// thrown.
			if (result != null) {
				try {
					imgPhoto.setImageBitmap(result);
				} catch (Exception e) {
					Log.e("photo_dev",
							"local photo error >> " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Stores the flag.
	 */
	public void setRadioMode(boolean isRadio) {
		this.isRadio = isRadio;

	}

	/**
	 * Stores the flag in skipReader.
	 */
	public void setSkipLeader(boolean skip) {
		this.skipReader = skip;
	}

	private void deletePeopleFromTop() {

	}
}
