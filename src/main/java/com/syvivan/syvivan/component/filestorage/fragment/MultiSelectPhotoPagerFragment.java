/*
 * Shows the album's photos one per page, starting at the position set by the grid, and lets the
 * user check or uncheck the current page. It reads and writes the same PhotoDataDelegate state as
 * the grid. The title shows the page as "n / total" and is updated together with the check mark
 * and the send button each time the page or the selection changes. When its view is destroyed it
 * tells a still-added grid target to rebind, so both screens agree on which photos are checked.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.filestorage.adapter.PhotoPreviewPagerAdapter;
import com.syvivan.syvivan.component.filestorage.helper.PhotoDataDelegate;

public class MultiSelectPhotoPagerFragment extends BaseFragment {

	public static final String TAG = MultiSelectPhotoPagerFragment.class.getCanonicalName();

	private PhotoPreviewPagerAdapter mAdapter;

	private ViewPager mPager;
	/**
	 * Index into the delegate's image list. It is set before the view is created and kept in step
	 * with the selected page.
	 */
	private int currentPosition;
	private ImageButton mSendBtn;
	private ImageButton mRotateBtn;
	private CheckedTextView mCheckText;

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_file_storage_photo_pager, container, false);

		mCheckText = (CheckedTextView) view.findViewById(R.id.checkText1);
		mCheckText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckText.toggle();
				PhotoDataDelegate mgr = PhotoDataDelegate.getInstance();
				// A check past the limit is reverted with an alert. Unchecking always goes
				// through.
				if (!mgr.canCheck() && mCheckText.isChecked()) {
					mCheckText.setChecked(false);
					showAlertInformDialog(getLocalizedString("txt_photo_upload_limit"));
				} else {
					mgr.checked(mgr.getOriginal(currentPosition),
							mCheckText.isChecked());
					updateActionBar();
					updateCheck();
				}
			}
		});
		// Runs with the position passed in by setCurrentPosition, before the pager exists, so the
		// mark matches the first page shown.
		updateCheck();
		mAdapter = new PhotoPreviewPagerAdapter(getBaseActivity(), this);
		mPager = (ViewPager) view.findViewById(R.id.image_pager_view);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(currentPosition);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tracking the selected page here is what makes the check button act on the photo
				// now in view.
				currentPosition = position;
				updateActionBar();
				updateCheck();
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mSendBtn = (ImageButton) view.findViewById(R.id.action_bar_action_send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoDataDelegate.getInstance().deliverResult(
						getFragment());
			}
		});

		return view;
	}

	@Override
	public void onFragmentResume() {
		updateActionBar();
		super.onFragmentResume();
	}

	@Override
	public void updateActionBar() {
		PhotoDataDelegate mgr = PhotoDataDelegate.getInstance();
		// A zero-based position plus one. For example, position 2 of 20 images gives "3 / 20".
		String names = (this.currentPosition + 1) + " / "
				+ mgr.getImageList().size();
		updateActionBarTitle(names, names);
		// The send button is enabled only when the delegate holds at least one checked photo.
		boolean disalbed = mgr.getCheckedList().isEmpty();
		if (disalbed) {
			mSendBtn.setImageResource(!AllThemes.darkTheme ? R.drawable.gw_receive_off : R.drawable.bk_gw_receive_off);
			mSendBtn.setEnabled(false);
		} else {
			int count = mgr.getCheckedList().size();
			mSendBtn.setImageResource(!AllThemes.darkTheme ? R.drawable.gw_receive_on : R.drawable.bk_gw_receive_on);
			mSendBtn.setEnabled(true);
		}
	}

	private void updateCheck() {
		PhotoDataDelegate mgr = PhotoDataDelegate.getInstance();
		// The check is looked up by the original path at the current position, the same key the
		// grid uses, so both screens show the same order number.
		int index = mgr.getCheckedIndex(mgr.getOriginal(currentPosition));
		if (index > -1) {
			mCheckText.setText(String.valueOf(index + 1));
			mCheckText.setChecked(true);
		} else {
			mCheckText.setText("");
			mCheckText.setChecked(false);
		}
	}

	@Override
	public void onDestroyView() {
		// The grid is only told to rebind if it is still added, so a removed grid is not touched.
		if (getTargetFragment() != null && getTargetFragment().isAdded()) {
			if (getTargetFragment() instanceof MultiSelectPhotoGridFragment) {
				((MultiSelectPhotoGridFragment) getTargetFragment())
						.notifyAdapterDataSetChanged();
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("MultiSelectPhotoPagerFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	private MultiSelectPhotoPagerFragment getFragment() {
		return this;
	}
}
