/*
 * Holds a row of chips for chosen people, each a SelectedPeopleView whose tag is the People object
 * it shows. Chips are inserted at index 0, so child order, and every list built from it, runs
 * newest first. Tapping a chip removes it and reports the person to the registered listener, while
 * the two remove methods let callers drop a chip by indexed id or by email. Photos come either
 * from the local contact store by photo id or from ImageManager using the thumb value and
 * last-update time, with ic_nop as the placeholder.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedPeopleViewGroup extends LinearLayout {

	public final static String TAG = SelectedPeopleViewGroup.class.getName();

	private OnCheckStateChangeListener mClickListener;

	private ImageManager mImageMgr;

	private LinearLayout mSelectedItemGroup;

	public SelectedPeopleViewGroup(Context context) {
		super(context);
		initSettingViews(context);
	}

	public SelectedPeopleViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettingViews(context);
	}

	public SelectedPeopleViewGroup(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSettingViews(context);
	}

	/**
	 * One ImageManager per group, shared by every chip and the async photo task. Clearing the
	 * inflated group drops any children the layout declares, so the count starts at zero.
	 */
	private void initSettingViews(Context context) {
		mImageMgr = new ImageManager(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_contact_selected_people_group, this);

		mSelectedItemGroup = (LinearLayout) findViewById(R.id.contact_selected_people_group);
		mSelectedItemGroup.removeAllViews();
	}

	public void setOnCheckStateChangeListener(
			OnCheckStateChangeListener mListener) {
		this.mClickListener = mListener;
	}

	/**
	 * A display name that is blank after trimming is shown as the localized cm_no_name text. With
	 * a positive photo id the local photo is read on the calling thread; otherwise the thumb is
	 * loaded through ImageManager.
	 */
	public void addPeopleInfo(BaseModalFragment parent, final People p) {
		if (mSelectedItemGroup == null) {
			return;
		}

		SelectedPeopleView spv = new SelectedPeopleView(getContext());
		spv.setPeopleInfo(p.getDisplayName().trim().isEmpty() ? parent
				.getLocalizedString("cm_no_name") : p.getDisplayName());

		if (p.getPhotoId() > 0) {
			spv.setImageBitmap(ContactUtils.getLocalPhoto(getContext(), p.getPhotoId()));
		} else {
			// The photo view is tagged with the thumb value before the load is requested.
			spv.getPhotoView().setTag(p.getThumb());
			mImageMgr.displayImage(p.getThumb(), p.getLastUpdate(), spv.getPhotoView(), R.drawable.ic_nop);
		}

		spv.setTag(p);
		spv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The person is read back from the tapped view's tag, so the handler depends on
				// the tag set above.
				People p = (People) v.getTag();

				mSelectedItemGroup.removeView(v);
				
				if (mClickListener != null) {
					mClickListener.notifyPeopleDeleted(p);
				}
			}
		});
		// Index 0 puts the newest chip first.
		mSelectedItemGroup.addView(spv, 0);
	}

	/**
	 * Same chip and click handling as the other overload, but the picture is the drawable passed
	 * in, so no photo lookup happens.
	 */
	public void addPeopleInfo(BaseModalFragment parent, final People p, Drawable d) {
		if (mSelectedItemGroup == null) {
			return;
		}

		SelectedPeopleView spv = new SelectedPeopleView(getContext());
		spv.setPeopleInfo(p.getDisplayName().trim().isEmpty() ? parent
				.getLocalizedString("cm_no_name") : p.getDisplayName());
		spv.getPhotoView().setImageDrawable(d);
		spv.setTag(p);
		spv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				People p = (People) v.getTag();

				mSelectedItemGroup.removeView(v);

				if (mClickListener != null) {
					mClickListener.notifyPeopleDeleted(p);
				}
			}
		});
		mSelectedItemGroup.addView(spv, 0);
	}

	/**
	 * Runs the local-photo lookup off the calling thread; GetLocalPhotoAsyncTask falls back to the
	 * thumb when there is no local photo.
	 */
	void showUserPhoto(ImageView imgPhoto, People pInfo) {
		new GetLocalPhotoAsyncTask(getContext(), imgPhoto, pInfo).execute();
	}

	/**
	 * 기존 정보를 제거합니다.
	 */
	public void removePeopleInfo(People p) {
		// Matches on getIndexedId and removes only the first match; breaking right after the
		// removal keeps the loop from reading past the now shorter child list.
		int totalCount = getTotalCount();

		if (totalCount > 0) {
			for (int i = 0; i < totalCount; i++) {
				View view = mSelectedItemGroup.getChildAt(i);
				People myPeople = (People) view.getTag();

				Log.e(TAG, "removePeopleInfo tag.getIndexedId() : " + myPeople.getIndexedId());
				Log.e(TAG, "removePeopleInfo p.getIndexedId() : " + p.getIndexedId());
				
				if (myPeople.getIndexedId().equals(p.getIndexedId())) {
					mSelectedItemGroup.removeViewAt(i);
					break;
				}
			}
		}
	}

	/**
	 * Same as removePeopleInfo but matched on email, so when two chips share an email only the
	 * first, the newest, is removed.
	 */
	public void removePeopleInfo2(People p) {
		int totalCount = getTotalCount();

		if (totalCount > 0) {
			for (int i = 0; i < totalCount; i++) {
				View view = mSelectedItemGroup.getChildAt(i);
				People myPeople = (People) view.getTag();

				if (myPeople.getEmail().equals(p.getEmail())) {
					mSelectedItemGroup.removeViewAt(i);
					break;
				}
			}
		}
	}

	/**
	 * 선택된 사람들을 모두 삭제합니다.
	 */
	public void removeAllPeople() {

		if (mSelectedItemGroup != null) {
			mSelectedItemGroup.removeAllViews();
		}
	}

	/**
	 * True lets the chip group take its content height, and false collapses it.
	 */
	public void setDisplayMode(boolean expended) {
		if (mSelectedItemGroup == null) {
			return;
		}

		ViewGroup.LayoutParams params = mSelectedItemGroup.getLayoutParams();
		// Collapsed means height 0, not hidden. The params are set back on the group, so the new
		// height is laid out again.
		params.height = expended ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		mSelectedItemGroup.setLayoutParams(params);
	}

	/**
	 * 총 선택된 사람들 수를 반환합니다.
	 */
	public int getTotalCount() {
		// Zero when the group view was not found, which makes the list methods return empty
		// results.
		return mSelectedItemGroup == null ? 	0 : mSelectedItemGroup.getChildCount();
	}

	/**
	 * 선택된 사람들 정보를 반환합니다.
	 */
	public List<People> getCheckedItemList() {
		// Order follows the children, so the most recently added person comes first.
		List<People> result = new ArrayList<People>();
		int size = getTotalCount();

		for (int i = 0; i < size; i++) {
			View view = mSelectedItemGroup.getChildAt(i);
			People people = (People) view.getTag();
			result.add(people);
		}

		return result;
	}

	public Map<String, Recipient> getCheckedRecipients() {
		// Keys are the name, an at sign, then the email; two chips with the same name and email
		// give one entry, holding whichever comes later in child order, i.e. the older chip.
		Map<String, Recipient> result = new HashMap<String, Recipient>();
		int size = getTotalCount();

		for (int i = 0; i < size; i++) {
			View view = mSelectedItemGroup.getChildAt(i);
			People p = (People) view.getTag();
			// The email is passed to the constructor and set again; the id, photo, company,
			// department and name parts are copied from the person.
			Recipient recipient = new Recipient(p.getDisplayName(), p.getEmail());
			recipient.setId(p.getId());
			recipient.setPhoto(p.getPhoto());
			recipient.setCompany(p.getCompany());
			recipient.setDepartment(p.getDepartment());
			recipient.setEmail(p.getEmail());
			recipient.setFirstName(p.getFirstName());
			recipient.setMiddleName(p.getMiddleName());
			recipient.setLastName(p.getLastName());
			result.put(recipient.getName() + "@" + recipient.getEmail(), recipient);
		}

		return result;
	}

	/**
	 * Callback for chip changes; within this class only notifyPeopleDeleted is called, from a
	 * chip's click handler.
	 */
	public interface OnCheckStateChangeListener {
		public List<People> getCheckedItems();

		public void notifyPeopleDeleted(People p);

		public void notifyPeopleChanged();
	}

	/**
	 * Created anew on each showUserPhoto call and holds the image view and person until the task
	 * finishes.
	 */
	class GetLocalPhotoAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imgPhoto;
		private People pInfo;
		private Context context;

		public GetLocalPhotoAsyncTask(Context context, ImageView imgPhoto, People pInfo) {
			this.context = context;
			this.imgPhoto = imgPhoto;
			this.pInfo = pInfo;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... param) {
			Bitmap bm = null;

			// Runs off the main thread; a photo id of zero or less skips the lookup and returns
			// null.
			if (pInfo.getPhotoId() > 0) {
				bm = ContactUtils.getLocalPhoto(context, pInfo.getPhotoId());
			}

			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			// onPostExecute runs on the main thread, so the view can be updated here; a null
			// bitmap falls back to the thumb through the shared ImageManager, with the view tagged
			// first, as addPeopleInfo does.
			if (bm != null) {
				try {
					imgPhoto.setImageBitmap(bm);
				} catch (Exception e) {
					Log.e("LocalPhoto", "local photo error >> " + e.getMessage());
				}
			} else {
				imgPhoto.setTag(pInfo.getThumb());
				mImageMgr.displayImage(pInfo.getThumb(), pInfo.getLastUpdate(), imgPhoto, R.drawable.ic_nop);
			}
		}
	}
}
