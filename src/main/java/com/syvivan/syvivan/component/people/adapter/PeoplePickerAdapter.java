/*
 * Binds a list of People rows, mixing section headers and person entries, to a picker list that
 * supports multi-select, an optional single-select mode and fast-scroll section indexing. The data
 * list drives rendering, while a second list tracks checked people. That second list is filled by
 * setDataSource, kept in step with each row's selected flag whenever getView binds a row, and
 * changed by row clicks. Each click also updates the linked SelectedPeopleViewGroup, calls the
 * change listener and redraws. Callers then read the selection back as recipients, phone numbers
 * or email addresses.
 */
package com.syvivan.syvivan.component.people.adapter;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The section alphabet is chosen once in the constructor, so a language change made later does not
 * alter the index until a new adapter is built.
 */
public class PeoplePickerAdapter extends BaseAdapter implements SectionIndexer  {
	public static final String TAG = "com.syvivan.syvivan.component.people.adapter.PeoplePickerAdapter";
	boolean isRadio = false;
	boolean skipReader = false;
    private List<People> 	mMembers = new ArrayList<People>();
    private List<People> 	mCheckMembers 	= new ArrayList<People>();
    private Context 		mContext;
    private BaseModalFragment mFragment;
    private LayoutInflater 	mInflater;
	private SelectedPeopleViewGroup.OnCheckStateChangeListener mChangeListener;
	private SelectedPeopleViewGroup linkedViewGroup;
    private ImageManager 		mImageMgr;
    /**
     * Thumbnail cache keyed by thumbnail URL. It is passed to ImageManager so loaded bitmaps can
     * be reused when recycled rows are bound again.
     */
    private HashMap<String, Bitmap> thumbMap = new HashMap<String, Bitmap>();
    /**
     * Each character is one fast-scroll section, in index order.
     */
    private String mSections;
	boolean hasPhotoViewGroup;
	private CheckBox lastCheck = null;
	public People lastPeople = null;
	private LanguagePackManager mLangMgr;
	private int selectedItemCount;
	private ContactAction mBaseContactMode = ContactAction.DefaultContact;


	public void setHasPhotoViewGroup(boolean flag) {
		hasPhotoViewGroup = flag;
	}

	/**
	 * When nothing is checked, the full data list is returned instead of an empty list, so callers
	 * get every row, section headers included.
	 */
	public List<People> getCheckMembers() {
		if (mCheckMembers.size() == 0) {
			return mMembers;
		} else {
			return mCheckMembers;
		}
	}

	/**
	 * Only non-section entries still flagged selected are counted, so stale entries in the checked
	 * list are not included.
	 */
	public int getSelectedItemCount() {
		selectedItemCount = 0;
		for (int i=0; i<mCheckMembers.size(); i++)  {
			People people =  mCheckMembers.get(i);
			if (!people.isSection() && people.isSelected()){
				selectedItemCount = selectedItemCount+1;
			}
		}
		return selectedItemCount;
	}

    public void setSelectedPeopleViewGroup(SelectedPeopleViewGroup linkedViewGroup) {
        this.linkedViewGroup = linkedViewGroup;
    }

    public PeoplePickerAdapter(BaseModalFragment fragment, List<People> pList,
							   SelectedPeopleViewGroup.OnCheckStateChangeListener changeListener,
							   ContactAction baseContactMode) {
		this.mContext = fragment.getApplicationContext();
		mLangMgr = LanguagePackManager.getInstance(mContext);
		this.mFragment = fragment;
		mInflater  = LayoutInflater.from(mContext);
		mImageMgr = new ImageManager(mContext);
    	mMembers.addAll(pList);
    	this.mChangeListener = changeListener;
    	this.mBaseContactMode = baseContactMode;
    	setSection();
	}

    /**
     * Korean uses the index order from resources. Any other language uses the 27 sections A to Z
     * followed by '#'. A null selected language falls back to the alternative language before the
     * country code is read.
     */
    private void setSection() {
		Language lang = mLangMgr.getSelectedLanguage();
		if (lang == null){
			lang = Language.getAlternativeLanguage();
		}
    	if (lang.getCountryCode().equals("KR")) {
			mSections = mContext.getString(R.string.korean_index_order);
    	} else {
    		mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    	}
    }
    /**
     * Empties the thumbnail cache and the rows, but leaves the checked list untouched.
     */
    public void clear() {
    	thumbMap.clear();
    	clearDataSource();
    }

    public void clearDataSource() {
		mMembers.clear();
    }

    public List<People> getDataSource() {
    	return mMembers;
    }
    
    public void appendDataSource(List<People> pList) {
    	mMembers.addAll(pList);
    }

    /**
     * Rebuilds both lists. The checked list is seeded from the incoming selected flags, so a
     * pre-selected person counts as checked before its row is ever drawn.
     */
    public void setDataSource(List<People> pList) {
		mCheckMembers.clear();
		mMembers.clear();

		mMembers.addAll(pList);

		for(People p : pList) {
			if(p.isSelected()) {
				mCheckMembers.add(p);
			}
		}
	}

	/**
	 * Replaces only the visible rows and keeps the checked list, so people selected before a
	 * search stay selected while they are filtered out.
	 */
	public void setDataSourceSerach(List<People> pList) {
		mMembers.clear();
		mMembers.addAll(pList);
	}

	/**
	 * Only the first non-section row with a matching id is deselected. The checked list is not
	 * touched here; getView removes the person from it when that row is bound again after the
	 * refresh.
	 */
	public void setChangeCheck(People People) {
		String id = People.getId();
		for (int i = 0; i < mMembers.size(); i++) {
			People _tempPeople = mMembers.get(i);
			if (_tempPeople.isSection() == false) {
				if (id.equals(_tempPeople.getId()) == true) {
					_tempPeople.setSelected(false);
					super.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Deselects every checked person, empties the checked list, then tells the listener and the
	 * list to refresh.
	 */
	public void setRemoveeCheck() {
		for (int i = 0 ; i < mCheckMembers.size(); i ++) {
			People people = mCheckMembers.get(i);
			people.setSelected(false);
		}
		mCheckMembers.clear();

		mChangeListener.notifyPeopleChanged();
		super.notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public People getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Shows the person's email as the secondary line, in the fragment's level 4-6 text colour.
     */
    void showPeopleMessage(People People, TextView statusMessageTextview) {
		mFragment.getBaseActivity().getThemeManager().get().getClosedAuthYN();
		statusMessageTextview.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
		statusMessageTextview.setText(People.getEmail());
		statusMessageTextview.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null URL shows the placeholder. A cache hit sets the bitmap right away and tags
	 * the view with its URL. Otherwise ImageManager loads the image, using the last-update value
	 * and the shared cache.
	 */
	void showUserPhoto(ImageView photoImageview, People People) {
		String photoUrl = People.getThumb();
		if(photoUrl == null || photoUrl.length() == 0) {
			photoImageview.setImageResource(R.drawable.ic_nop);
			return;
		}
		Bitmap bitmap = thumbMap.get(photoUrl);
		if (bitmap != null) {
			photoImageview.setTag(photoUrl);
			photoImageview.setImageBitmap(bitmap);
		} else {
			mImageMgr.displayImage(photoUrl, People.getLastUpdate(), photoImageview, thumbMap);
		}
	}


	/**
	 * Loads a device contact photo by photo id off the main thread and sets it on the given
	 * ImageView when done.
	 */
	class GetThumbAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		private People pInfo;
		private ImageView imgPhoto;


		public GetThumbAsyncTask(ImageView _img, People _p) {
			imgPhoto = _img;
			pInfo = _p;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A photo id of zero or less means there is no local photo, so nothing is loaded and
			// the image is left as is.
			if (pInfo.getPhotoId() > 0) {
				Bitmap photo = ContactUtils.getLocalPhoto(mContext, pInfo.getPhotoId());
				return photo;
			} else
				return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				try {
					imgPhoto.setImageBitmap(bitmap);
				} catch (Exception e) {
					Log.e("thumbtask", "local photo error >> " + e.getMessage());
				}
			}

		}
	}

	/**
	 * Only selected people with a non-empty trimmed email or a non-empty display name become
	 * recipients. The key is name@email, so two entries with the same name and email collapse into
	 * one.
	 */
	public Map<String, Recipient> getCheckedRecipients() {
        Map<String, Recipient> recipientsMap = new HashMap<String, Recipient>();
        for(People people : mCheckMembers) {
			if(people.isSelected()) {
				String emailAddr = people.getEmail().trim();
				if(!TextUtils.isEmpty(emailAddr) || !TextUtils.isEmpty(people.getDisplayName())) {
					Recipient recipient = new Recipient(people.getDisplayName(), people.getEmail());
					recipient.setId(people.getId());
					recipient.setPhoto(people.getPhoto());
					recipient.setCompany(people.getCompany());
					recipient.setDepartment(people.getDepartment());
					recipient.setEmail(people.getEmail());
					recipient.setFirstName(people.getFirstName());
					recipient.setMiddleName(people.getMiddleName());
					recipient.setLastName(people.getLastName());
					recipientsMap.put(recipient.getName() + "@" + recipient.getEmail(), recipient);
				}
			}
		}
        return recipientsMap;
    }

	/**
	 * Numbers are joined with ", ", so selected numbers 111 and 222 give "111, 222". A person is
	 * skipped if the trimmed number or the display name is empty. The untrimmed number is what
	 * gets appended.
	 */
	public String getCheckedMobileNumbers() {
		String phones = "";
		for (People people : mCheckMembers) {
			if (people.isSelected()) {
				String phoneNumber = people.getMobilePhone().trim();
				if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(people.getDisplayName())) {
					if (phones.isEmpty()) {
						phones += people.getMobilePhone();
					} else {
						phones += ", " + people.getMobilePhone();
					}
				}
			}
		}

		return phones;
	}

    /**
     * One slot per entry in the checked list, whether or not that entry is still flagged selected.
     */
    public String[] getCheckedEmailAddr() {
        String[] recipients = new String[mCheckMembers.size()];
        for(int i=0;i<mCheckMembers.size();i++) {
        	recipients[i] = mCheckMembers.get(i).getEmail();
        }
        return recipients;
    }

    /**
     * Splits the section string into single-character strings, so A-Z plus '#' gives 27 sections.
     */
    @Override
    public Object[] getSections() {
        String[] oChars = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
           oChars[i] = String.valueOf(mSections.charAt(i));
        }
         return oChars;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        while (sectionIndex >= 0) {
        	for (int i = 0; i < getCount(); i++) {
        		if (getItem(i).isSection()) {
				String sectionChar = String.valueOf(mSections.charAt(sectionIndex));
				String sectionName = String.valueOf(getItem(i).getSectionName());

                    // NFKD splits composed characters into a base character plus combining marks,
                    // so comparing first characters compares base letters; for example "É" matches
                    // the section "E".
                    if (Normalizer.normalize(sectionChar, Normalizer.Form.NFKD).charAt(0) ==
                			Normalizer.normalize(sectionName, Normalizer.Form.NFKD).charAt(0))
        				return i;
        		}
        	}
			sectionIndex--;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parentViewGroup) {
    	final ViewHolder holder;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = mInflater.inflate(R.layout.list_item_indexed_picker, null);

			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contact_content);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_check);
    		holder.sectionNameTextview = (TextView) convertView.findViewById(R.id.contact_section_name);
    		holder.peopleNameTextview = (TextView) convertView.findViewById(R.id.contact_name);
    		holder.photoImageview = (ImageView) convertView.findViewById(R.id.contact_photo);
    		holder.peopleWorOn = (CheckBox) convertView.findViewById(R.id.slide_people_work_on_status);
			holder.contactCheckImg=(ImageView) convertView.findViewById(R.id.contact_check_img);

			holder.status = (ImageView) convertView.findViewById(R.id.slide_people_status);
    		holder.statusMessageTextview = (TextView) convertView.findViewById(R.id.contact_message);

    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	final People p = getItem(position);
		String presenceString = p.getStatus();

		// The offline icon is shown only for an "offline" status. Every other status, null
		// included, gets the online icon.
		if ("offline".equalsIgnoreCase(presenceString)) {
			holder.status.setImageResource(R.drawable.rm_offline);
		} else if (p.getStatus() == null
				|| p.getStatus().equalsIgnoreCase("null")
				|| p.getStatus().toLowerCase().equals("online")
				|| p.getStatus().toLowerCase().equals("")) {
			holder.status.setImageResource(R.drawable.rm_online);
		} else {
			holder.status.setImageResource(R.drawable.rm_online);
		}

    	// Header rows hide their content. Their touch listener consumes every touch and turns off
    	// click sounds, so headers cannot be clicked.
    	if (p.isSection()) {
    		holder.contentLayout.setVisibility(View.GONE);
    		holder.sectionNameTextview.setVisibility(View.GONE);

			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					parentViewGroup.setSoundEffectsEnabled(false);
					return true;
				}
			});


    	} else {

			// The work-status check shows as checked only when the commute work type is exactly
			// "IN".
			if (mFragment.isWorkOnChkLayoutFlag()) {
				holder.peopleWorOn.setVisibility(View.VISIBLE);
				Commute commute = p.getWork_info();
				if (commute != null && commute.getWorkType() != null && commute.getWorkType().equals("IN")) {
					holder.peopleWorOn.setChecked(true);
				} else {
					holder.peopleWorOn.setChecked(false);
				}
			} else {
				holder.peopleWorOn.setVisibility(View.INVISIBLE);
			}

			holder.checkBox.setTag(position);
			// The old listener is cleared so a recycled row does not fire the previous row's
			// callback.
			holder.checkBox.setOnCheckedChangeListener(null);

			if (isRadio) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				// In skip-leader mode the row at position 1 hides its checkbox. All other rows
				// show it.
				if (skipReader) {
					if (position == 1) {
						holder.checkBox.setVisibility(View.GONE);
					} else {
						holder.checkBox.setVisibility(View.VISIBLE);
					}
				}
			}

			holder.sectionNameTextview.setVisibility(View.GONE);
    		holder.contentLayout.setVisibility(View.VISIBLE);

    		holder.peopleNameTextview.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
    		if(p.getDisplayName().trim().isEmpty()) {
    			holder.peopleNameTextview.setText(mFragment.getLocalizedString("cm_no_name"));
    		} else {
    			holder.peopleNameTextview.setText(p.getDisplayName());
    		}

			showUserPhoto(holder.photoImageview, p);
			showPeopleMessage(p, holder.statusMessageTextview);


			// Returns false so person rows still get their click, and turns click sounds back on
			// after a header may have turned them off.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					parentViewGroup.setSoundEffectsEnabled(true);
					return false;
				}
			});


    		
    		// Binding keeps the checked list in step with each row's selected flag. A person
    		// changed elsewhere is added or removed here the next time their row is drawn.
    		if(p.isSelected()) {
				holder.contactCheckImg.setVisibility(View.VISIBLE);
				holder.contentLayout.setBackgroundResource(AllThemes.darkTheme ?
						R.drawable.bk_list_selector_default_ckeck : R.drawable.list_selector_default_ckeck);
				if(!mCheckMembers.contains(p)) {
					mCheckMembers.add(p);
				}
			} else {
				holder.contactCheckImg.setVisibility(View.INVISIBLE);
				holder.contentLayout.setBackgroundResource(AllThemes.darkTheme?
						R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
				mCheckMembers.remove(p);
			}

			// The row is looked up again at click time from the captured position.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					People p = getItem(position);
					// homeless leader
					if (mBaseContactMode == ContactAction.PickPeopleForLeaderChange) {
						// In leader-change mode, a homeless person below level 1 cannot be picked.
						// An alert is shown and the selection stays as it was.
						if (p.isHomeless() && p.getLevel() < 1) {
							mFragment.showAlertInformDialog(mFragment.getLocalizedString("63"));
							return;
						}
					}
					// The checked list is updated before the flag flips, so both always agree
					// after a click.
					boolean ckd = p.isSelected();
					if(!ckd) {
						if(!mCheckMembers.contains(p))
							mCheckMembers.add(p);
					} else {
						mCheckMembers.remove(p);
					}
					ckd = !ckd;
					p.setSelected(ckd);


					Log.e("pep", "PEP people " + p.getId());
					// The linked group is updated only when a photo group is enabled.
					if (hasPhotoViewGroup) {
						if (ckd) {
							linkedViewGroup.addPeopleInfo(mFragment, p);
						} else {
							linkedViewGroup.removePeopleInfo(p);
						}

					}
					mChangeListener.notifyPeopleChanged();
					notifyDataSetChanged();

					Log.e("Members", "Checked Members >> "+mCheckMembers);

				}
			});

			// A selected person whose email is not yet in the linked group is added to it,
			// matching emails without regard to case. The linked group must be set before any
			// selected row is bound, because its list is read even when no photo group is enabled.
			boolean isPeopleExist = false;
			if(p.isSelected()) {
				for(People checkedItem : linkedViewGroup.getCheckedItemList()) {
					if(checkedItem.getEmail().equalsIgnoreCase(p.getEmail()))
						isPeopleExist = true;
				}
				if(!isPeopleExist  && hasPhotoViewGroup) {
					linkedViewGroup.addPeopleInfo(mFragment, p);
					mChangeListener.notifyPeopleChanged();
				}
    		}
    	}        
        return convertView;
     }

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		RelativeLayout contentLayout;
		CheckBox checkBox;
		ImageView photoImageview;
		TextView sectionNameTextview;
		TextView peopleNameTextview;
		TextView statusMessageTextview;
		ImageView status;
		CheckBox peopleWorOn;
		ImageView contactCheckImg;
	}

	public void setRadioMode(boolean isRadio) {
		this.isRadio = isRadio;
	}

	/**
	 * Turns on hiding the checkbox for the row at position 1.
	 */
	public void setSkipLeader(boolean skip) {
		this.skipReader = skip;
	}

    public SlideItemView getSlideView(int groupPosition, SlideItemView slideView, ViewGroup parent) {
        return slideView;
    }
}
