/*
 * Feeds a sliding list that shows an organization's departments first and its people after them,
 * in one run of positions, and lets a fast-scroll index jump to letter sections among the people.
 * getSlideView builds each row fresh, picks a department or person layout by position, and hands
 * off to createFolderView or createPeopleView. Person rows get call, SMS, email and delete buttons
 * behind them, sized by applySlideActionMenuWidth. The data lists are the caller's own objects:
 * the clear, append and set methods change them in place, and none of these methods refresh the
 * view. The section letters are picked once, in the constructor, from the selected language.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;

import java.text.Normalizer;
import java.util.List;

public class PeopleOrganProfileAdapter extends SlideBaseAdapter implements SectionIndexer {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private BaseModalFragment mFragment;
	private PeopleOrgan mOrganization;
	private PeopleOrgan mUpperDept;
	
	private List<People> mPeoples;
	private List<PeopleOrgan> mDepts;
	/**
	 * One character per index section, in index order; getSections and getPositionForSection both
	 * read it by position.
	 */
	private String mSections;

	private boolean isOwner = false;
	private boolean doubleTab = false;
	/**
	 * When set, person rows hide the delete button and the slide buttons get wider widths; see
	 * applySlideActionMenuWidth.
	 */
	private boolean isDefault;

	private LanguagePackManager mLangMgr;
	
	public PeopleOrganProfileAdapter( BaseModalFragment fragment, List<People> peoples, List<PeopleOrgan> depts, int itemWidth) {
		super( itemWidth );
		
		mContext = fragment.getApplicationContext();
		mFragment = fragment;
		
		mLangMgr = LanguagePackManager.getInstance( mContext );
		
		mInflater = LayoutInflater.from( mContext );
		mPeoples = peoples;
		mDepts = depts;
		setSection();
	}

	public boolean isDoubleTab () {
		return this.doubleTab;
	}

	public void setDoubleTab (boolean isDoubleTab) {
		this.doubleTab = isDoubleTab;
	}

	/**
	 * Korean uses a letter order taken from string resources; any other country code gets A to Z
	 * plus "#". This runs only in the constructor, so a later language change does not update the
	 * index.
	 */
	private void setSection() {
		Language currentLangague = mLangMgr.getSelectedLanguage();
		if (null == currentLangague) {
            currentLangague = Language.getAlternativeLanguage();
        }

		if (null == currentLangague) {
            currentLangague = Language.getAlternativeLanguage();
        }

		if(currentLangague.getCountryCode().equals("KR")){
			mSections = mContext.getString(R.string.korean_index_order);
		}else{
			mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		}
	}

	@Override
	public int getCount() {

		return mPeoples.size() + mDepts.size();
	}
	
	/**
	 * Departments come first. With 3 departments and 5 people, position 2 is the last department,
	 * 3 is the first person, and 8 or more returns null.
	 */
	@Override
	public Object getItem( int position ) {

		if ( position < mDepts.size() ) {
			return mDepts.get(position );
		}
		else if (position < mDepts.size() + mPeoples.size() ){
			return mPeoples.get( position - mDepts.size() );
		}
		else {
			return null;
		}

	}
	
	/**
	 * Indexes the department list directly with no offset, so it only fits positions below the
	 * department count.
	 */
	public PeopleOrgan getItem2(int position) {
		return mDepts.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}
	
	public void clearDataSource() {
		mPeoples.clear();
		mDepts.clear();
	}
	
	/**
	 * Returns the live list, so any change the caller makes shows up in the adapter.
	 */
	public List<People> getDataSource() {
		return mPeoples;
	}
	
	public List<PeopleOrgan> getDataSource2() {
		return mDepts;
	}
	
	public void appendDataSource( List<People> peoples ) {
		mPeoples.addAll( peoples );
	}
	
	/**
	 * Copies into the existing lists rather than swapping them, so lists already handed out by
	 * getDataSource stay in step.
	 */
	public void setDataSource( List<People> peoples, List<PeopleOrgan> depts, PeopleOrgan upperDept, PeopleOrgan myOrgan ) {
		mPeoples.clear();
		mDepts.clear();
		mPeoples.addAll( peoples );
		mDepts.addAll( depts );

		mUpperDept = upperDept;
		mOrganization = myOrgan;
	}

	/**
	 * Counts the visible buttons first because the width depends on that count. In a default
	 * group, 3 buttons get 52 dp each, 2 get 70 and 1 gets 93; in any other group every button
	 * gets 52. The dp value becomes pixels through the display density, for example 93 dp at
	 * density 2.0 is 186 px.
	 */
	private void applySlideActionMenuWidth( View... views ) {
		int count = 0;
		for ( View v : views ) {
			// 0 is the value of View.VISIBLE.
			if ( 0 == v.getVisibility() ) count++;
		}

		int swipingWidth = 0;
		for ( View v : views ) {
			if ( View.VISIBLE == v.getVisibility() ) {

				int swipingMenuIconSizeDp = ( count == 3 && isDefault ) ? 52 : ( count == 2 && isDefault ) ? 70 : ( count == 1 && isDefault ) ? 93 : 52;
				swipingWidth = Math.round( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, swipingMenuIconSizeDp, mContext.getResources().getDisplayMetrics() ) );
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.width = swipingWidth;
				v.requestLayout();
			}
		}
	}

	@Override
	public SlideItemView getSlideView( int position, SlideItemView convertView, ViewGroup parentViewGroup) {

		// Both sides are inflated anew on every call; the front layout depends on whether the
		// position falls in the department range.
		ViewHolder holder = new ViewHolder();
		View backView = mInflater.inflate( R.layout.slide_action_menu_people, null);
		holder.peopleCallImg = (ImageView) backView.findViewById(R.id.list_item_slide_call);
		holder.peopleSmsImg = (ImageView) backView.findViewById(R.id.list_item_slide_sms);
		holder.peopleEmailImg = (ImageView) backView.findViewById(R.id.list_item_slide_mail);
		holder.peopleDeleteImg = (ImageView) backView.findViewById(R.id.list_item_slide_delete);
		
		View frontView;
		if(position <  mDepts.size()){
			frontView = mInflater.inflate(R.layout.list_item_people_folder, null);
		}else{
			frontView = mInflater.inflate(R.layout.list_item_people, null);
		}

		holder.peopleContent=(LinearLayout)frontView.findViewById(R.id.people_content);
		holder.peoplePhoto = (ImageView) frontView.findViewById( R.id.people_photo_img );
		holder.status = (ImageView) frontView.findViewById( R.id.slide_people_status );
		holder.peopleSectionName = (TextView) frontView.findViewById(R.id.people_section_name);
		holder.peopleName = (TextView) frontView.findViewById(R.id.people_name);
		holder.peopleSectionBottom =  (RelativeLayout)frontView.findViewById(R.id.people_section_bottom);		
		holder.peopleDepartmentJobTitle = (TextView) frontView.findViewById( R.id.people_display_bottom );		
		holder.peopleStatusImg = (ImageView) frontView.findViewById( R.id.msg_people_status_img );
		holder.peopleStatus = (TextView) frontView.findViewById( R.id.msg_people_status );
		holder.peopleLayer = (LinearLayout) frontView.findViewById(R.id.msg_layer_status);

		SlideItemView slideView = new SlideItemView(mContext, backView, frontView, getThemeColor());
		slideView.setBackgroundColor(Color.TRANSPARENT);
		
		slideView.setTag(holder);
		slideView.initSize();

		if(position <  mDepts.size()){
			createFolderView( position, slideView, holder, parentViewGroup );		
		}else{
			createPeopleView( position, slideView, holder, parentViewGroup );
		}
                
		return slideView;
	}

	private void createFolderView( int position, SlideItemView slideView, ViewHolder holder, final ViewGroup parentViewGroup ) {
			
		// Marks the department as not a section row; this changes the model object itself.
		final PeopleOrgan organ = mDepts.get( position );
		organ.setSection(false);
		holder.peopleSectionName.setVisibility(View.GONE);
		holder.peopleContent.setVisibility( View.VISIBLE );
		holder.peopleName.setText( organ.getName() );

		// Only the last department row shows the section-bottom view.
		if ( position == mDepts.size() -1 ) {
			holder.peopleSectionBottom.setVisibility( View.VISIBLE );
		} else {
			holder.peopleSectionBottom.setVisibility( View.GONE );
		}

		holder.peoplePhoto.setTag( position );
		holder.peoplePhoto.setVisibility( View.GONE );
	}

	private void createPeopleView( int position, SlideItemView slideView, ViewHolder holder, final ViewGroup parentViewGroup ) {

		// Subtracts the department count to turn the list position into a person index, for
		// example position 4 with 3 departments is person 1.
		final People people = mPeoples.get(position - mDepts.size());
		// The slide buttons carry the row's person; the screen's onControlClick reads it back.
		holder.peopleCallImg.setTag(people);
		holder.peopleSmsImg.setTag(people);
		holder.peopleEmailImg.setTag(people);
		holder.peopleDeleteImg.setTag(people);

		// Only a status equal to "offline", in any case, gets the offline icon; every other value,
		// null included, gets the online icon.
		if ( "offline".equalsIgnoreCase( people.getStatus() ) ) {				
			holder.status.setImageResource(R.drawable.rm_offline);
		} else {
			if ( (null == people.getStatus()) || people.getStatus().equalsIgnoreCase("null") ||
					people.getStatus().toLowerCase().equals( "online" ) || people.getStatus().toLowerCase().equals("")){				
				holder.status.setImageResource(R.drawable.rm_online);
			}else{
				holder.status.setImageResource(R.drawable.rm_online);
			}
		}
		
		if( people.existEmail() == true ) {
			holder.peopleEmailImg.setVisibility(View.VISIBLE);
		}
		else {
			holder.peopleEmailImg.setVisibility(View.GONE);
		}
		
		if( people.existCallNumber() == true ) {
			holder.peopleCallImg.setVisibility(View.VISIBLE);
			holder.peopleSmsImg.setVisibility(View.VISIBLE);
		}
		else {
			// When existCallNumber is false, SMS still shows if a mobile phone is set, while the
			// call button stays hidden.
			if ( !StringUtils.isEmpty( people.getMobilePhone() ) ) {
				holder.peopleCallImg.setVisibility(View.GONE);
				holder.peopleSmsImg.setVisibility(View.VISIBLE);
			} else {
				holder.peopleCallImg.setVisibility(View.GONE);
				holder.peopleSmsImg.setVisibility(View.GONE);
			}
		}

		// The position counts department rows too, so with one department the first person, at
		// position 1, never gets a delete button, even for an owner.
		if (isDefault) {
			holder.peopleDeleteImg.setVisibility( View.GONE );
		}else if( isOwner && position > 1 ) {
			holder.peopleDeleteImg.setVisibility(View.VISIBLE);
		} else {
			holder.peopleDeleteImg.setVisibility(View.GONE);
		}

		// Runs after all visibilities are settled because it sizes by the count of visible
		// buttons; the delete button is not passed in and keeps its layout width.
		applySlideActionMenuWidth( holder.peopleCallImg, holder.peopleSmsImg, holder.peopleEmailImg );

		// Section rows show no content and consume every touch, so they can't be slid or tapped.
		// A touch also turns off sound effects on that row only, leaving the rest of the list as is.
		if( people.isSection() ) {	
			holder.peopleContent.setVisibility( View.GONE );
			holder.peopleSectionName.setVisibility(View.GONE);

			// section rows swallow touches
			slideView.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setSoundEffectsEnabled( false );
					return true;
				}
			} );
		}		
		else {

			holder.peopleSectionName.setVisibility(View.GONE);
			holder.peopleContent.setVisibility( View.VISIBLE );

			String displayName = people.getDisplayName();
			// A blank or whitespace-only name falls back to the localized "cm_no_name" text.
			if( displayName.trim().isEmpty() ){
				displayName = mFragment.getLocalizedString("cm_no_name");
			}			
			holder.peopleName.setText(displayName);
			
			if("I".equals(people.getInviteStatus())){				
				holder.peopleDepartmentJobTitle.setText(mFragment.getLocalizedString("txt_people_inviting"));
			}
			else if("B".equals(people.getInviteStatus())){				
				holder.peopleDepartmentJobTitle.setText("Banned");
			}else  if ("A".equals(people.getInviteStatus())){				
				holder.peopleDepartmentJobTitle.setText(people.getTimezone());
			} else{
				holder.peopleDepartmentJobTitle.setText(people.getTimezone());
			}	

			String closedAuthYN = mFragment.getBaseActivity().getThemeManager().get().getClosedAuthYN();
			if ( !StringUtils.isEmpty( closedAuthYN ) && "Y".equals( closedAuthYN ) ) {
				holder.peopleDepartmentJobTitle.setText(people.getTimezone());
			} else {
				holder.peopleDepartmentJobTitle.setText(people.getTimezone());
			}

			// An empty message hides the status layer and its icon; a non-empty one shows the
			// layer with the text.
			if( people.getMessage().equals("") ){
				holder.peopleLayer.setVisibility(View.GONE);
				holder.peopleStatusImg.setVisibility(View.GONE);
			}else{								
				holder.peopleLayer.setVisibility( View.VISIBLE );
				holder.peopleStatus.setText( people.getMessage() );									
			}

			holder.peoplePhoto.setTag(people.getThumb());

			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.ic_nop)
					.error(R.drawable.ic_nop);

			// The signature keys Glide's cached image by the last-update value, so a new
			// lastUpdate forces a fresh load instead of the cached photo; ic_nop shows while
			// loading and on failure.
			Glide.with(mContext).load(people.getThumb()).apply(options
					.signature(new ObjectKey(people.getLastUpdate()))).into(holder.peoplePhoto);
		}

		if ( people.existCallNumber() ) {

		} else if ( people.existEmail() ) {

		} else {

		}
	}

	/**
	 * Scans from the requested letter back toward the first one and returns the first section row
	 * whose NFKD first character matches. For example, with no "C" section but a "B" section at
	 * position 7, asking for C returns 7. Department and null items are skipped, 0 comes back when
	 * nothing matches, and each letter tried rescans every row.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i=section; i >= 0; i--) {	
			for (int j = 0; j < getCount(); j++) {
				if ( getItem(j) == null || getItem(j) instanceof PeopleOrgan) {
					continue;
				}
				if ( ((People)getItem(j)).isSection() ) {					
			         if(Normalizer.normalize(String.valueOf( mSections.charAt( i ) ), Normalizer.Form.NFKD).charAt(0) == Normalizer.normalize( String.valueOf( ((People)getItem(j)).getSectionName() ), Normalizer.Form.NFKD).charAt(0)) {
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
	 * Builds one single-character string per letter of mSections, in the same order
	 * getPositionForSection indexes.
	 */
	@Override	
	public Object[] getSections() {
			
	    String[] sections = new String[ mSections.length() ];
	    for (int i = 0; i < mSections.length(); i++) {
	        sections[i] = String.valueOf(mSections.charAt(i));                
	    }
	    return sections;
	}
	
	/**
	 * Neither this setter nor setIsOwer refreshes the list; the flag only affects rows built
	 * afterwards.
	 */
	public void setIsDefault(boolean _isDefault) {
		isDefault = _isDefault;
	}

	public void setIsOwer( boolean isMine ) {
		isOwner = isMine;
	}

	/**
	 * Views of one row, kept as the row's tag; the four button fields come from the back view and
	 * the rest from the front.
	 */
	private static class ViewHolder {
	
		LinearLayout peopleContent;
		ImageView peoplePhoto;
		ImageView status;						
		TextView peopleSectionName;
		TextView peopleName;
		RelativeLayout peopleSectionBottom;
		TextView peopleDepartmentJobTitle;
		ImageView peopleStatusImg;		
		TextView peopleStatus;
		LinearLayout peopleLayer;
		
		ImageView peopleCallImg;
		ImageView peopleSmsImg;
		ImageView peopleEmailImg;
		ImageView peopleDeleteImg;
	}
}
