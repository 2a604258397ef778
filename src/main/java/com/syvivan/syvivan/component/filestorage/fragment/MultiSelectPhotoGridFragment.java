/*
 * Lists the images of one MediaStore album, newest first, in a grid and lets the user check photos
 * for sending, up to a limit. All selection state lives in the PhotoDataDelegate singleton. The
 * grid, its ImageAdapter and the MultiSelectPhotoPagerFragment it opens all read and write the
 * same image list and checked list there. The send button hands the result to that delegate and is
 * enabled only while at least one photo is checked. Cell size and column count are cached and
 * rebuilt when the configuration changes.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.view.CheckableLinearLayout;
import com.syvivan.syvivan.component.filestorage.helper.PhotoDataDelegate;

import java.util.ArrayList;

public class MultiSelectPhotoGridFragment extends BaseFragment {

	public static final String TAG = MultiSelectPhotoGridFragment.class.getCanonicalName();

	public static final int COLUMNS = 3;
	public static final int COLUMNS_LAND = 5;
	/**
	 * Passed to the delegate as its maximum count in setAddedAttachmentCount.
	 */
	public static final int MAX_LIMIT = 100;

	private ImageAdapter imageAdapter;
	/**
	 * Album (bucket display name) whose images the query in onActivityCreated selects; set through
	 * setPathName before that runs.
	 */
	private String mPathName = "";

	/**
	 * Cached column count; 0 means it is not yet computed for the current orientation.
	 */
	private int mColumns;
	private GridView mGridView;
	private ImageButton mSendBtn;
	private RelativeLayout.LayoutParams mGridItemLayoutParams;
	LinearLayout fileStoragePhotoGridviewParentLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Prepares the shared delegate on each attach, before the image list is filled in
		// onActivityCreated.
		PhotoDataDelegate.getInstance().init();
	}

	public void setPathName(String pathName) {
		mPathName = pathName;
	}

	public void setAddedAttachmentCount(int count) {
		PhotoDataDelegate.getInstance().setAddedAttachmentCount(count);
		PhotoDataDelegate.getInstance().setMaxCount(MAX_LIMIT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		updateActionBarTitle("txt_pickup_photos");
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		// Images of the chosen album, newest first
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"bucket_display_name=?", new String[] { String.valueOf(mPathName) },
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// Paths are collected in cursor order, so position i in the delegate's list is the i-th
		// newest image of the album.
		ArrayList<String> array_path = new ArrayList<String>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			String name = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));

			array_path.add(name);
			System.out.println("=====> Array path => " + array_path.get(i));
		}
		cursor.close();

		// From here on the adapter count and the pager read this list through the delegate, not
		// through a local copy.
		PhotoDataDelegate.getInstance().setImageList(array_path);
		imageAdapter = new ImageAdapter(getApplicationContext());

		fileStoragePhotoGridviewParentLayout = (LinearLayout) getView().findViewById(R.id.file_storage_photo_gridview_parent_layout);
		fileStoragePhotoGridviewParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		mGridView = (GridView) getView().findViewById(R.id.file_storage_photo_gridview);

		mGridView.setNumColumns(getColumns());
		mGridView.setAdapter(imageAdapter);


		// mSendBtn must be assigned before updateActionBar runs, because that method dereferences
		// it.
		mSendBtn = (ImageButton) getView().findViewById(
				R.id.action_bar_action_send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoDataDelegate.getInstance().deliverResult(
						getFragment());
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_file_storage_photo_grid, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("MultiSelectPhotoGridFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(
				getBaseActivity());
	}

	@Override
	public void onFragmentResume() {
		updateActionBar();
		super.onFragmentResume();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(
				getBaseActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public class ImageAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * The grid size follows the delegate's list directly, so any change there shows after
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return PhotoDataDelegate.getInstance().getImageList().size();
		}

		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A new cell is inflated for every call and convertView is not reused, so each cell
			// starts with no listeners or checked state.
			convertView = mInflater.inflate(
					R.layout.grid_item_photo_row_multiphoto, parent, false);

			// The getOriginal value is the key under which checks are stored and looked up. The
			// image shown comes from getRotated for the same position.
			String itemPosition = PhotoDataDelegate.getInstance().getOriginal(
					position);
			final ImageView ivPhoto = (ImageView) convertView
					.findViewById(R.id.imageView1);
			CheckedTextView checkText = (CheckedTextView) convertView.findViewById(R.id.checkText1);
			final CheckableLinearLayout checkableLinearLayout = (CheckableLinearLayout) convertView.findViewById(R.id.checkparent1);
			ivPhoto.setLayoutParams(getGridItemLayoutParams());
			final View checkedView = convertView.findViewById(R.id.checkline1);
			checkedView.setLayoutParams(getGridItemLayoutParams());
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MultiSelectPhotoPagerFragment fragment = new MultiSelectPhotoPagerFragment();
					fragment.setCurrentPosition(position);
					// The target fragment lets the pager refresh this grid through
					// notifyAdapterDataSetChanged when its view is destroyed.
					fragment.setTargetFragment(getFragment(), 0);
					addFragment(fragment,
							MultiSelectPhotoPagerFragment.TAG);
				}
			});
			Glide
					.with(mContext)
					.load("file://" + getBaseActivity().getUriPathEncoding(PhotoDataDelegate.getInstance().getRotated(position)))
					.apply(RequestOptions.placeholderOf(R.drawable.stub_image).error(R.drawable.stub_image))
					.into(ivPhoto);
			checkableLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As in the pager, a check past the limit is reverted with an alert, while
					// unchecking is always allowed.
					checkableLinearLayout.toggle();
					if (!PhotoDataDelegate.getInstance().canCheck() && checkableLinearLayout.isChecked()) {
						checkableLinearLayout.setChecked(false);
						showAlertInformDialog(getLocalizedString("txt_photo_upload_limit"));
						return;
					}
					// The check is stored under the original path, matching the key that
					// getCheckedIndex uses when cells are bound.
					PhotoDataDelegate.getInstance().checked(
							PhotoDataDelegate.getInstance().getOriginal(
									position), checkableLinearLayout.isChecked());
					// Rebinding all cells keeps the order numbers of other checked photos current,
					// and the send button is refreshed with them.
					notifyAdapterDataSetChanged();
				}
			});
			// A value above -1 is the photo's place in the checked list. It is shown as that value
			// plus one, so the first checked photo reads 1.
			int index = PhotoDataDelegate.getInstance()
					.getCheckedIndex(itemPosition);
			if (index > -1) {
				checkableLinearLayout.setChecked(true);
				checkedView.setVisibility(View.VISIBLE);
				checkText.setText(String.valueOf(index + 1));
			} else {
				checkableLinearLayout.setChecked(false);
				checkedView.setVisibility(View.GONE);
				checkText.setText("");
			}

			return convertView;
		}
	}

	/**
	 * Called by the pager when it closes, so checks changed there appear in the grid.
	 */
	public void notifyAdapterDataSetChanged() {
		imageAdapter.notifyDataSetChanged();
		updateActionBar();
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle("txt_pickup_photos");
		boolean disabled = PhotoDataDelegate.getInstance().getCheckedList()
				.isEmpty();
		// Chooses among four icons by selection state and theme. For example, with nothing checked
		// and the dark theme on, the result is bk_gw_receive_off.
		mSendBtn.setImageResource(disabled ? AllThemes.darkTheme ? R.drawable.bk_gw_receive_off : R.drawable.gw_receive_off : AllThemes.darkTheme ? R.drawable.bk_gw_receive_on : R.drawable.gw_receive_on);
		mSendBtn.setEnabled(!disabled);
	}

	public MultiSelectPhotoGridFragment getFragment() {
		return this;
	}

	/**
	 * One LayoutParams object, made square by dividing the screen width by the column count, is
	 * shared by every cell's image and overlay. For example, 1080 px in portrait gives 1080 / 3 =
	 * 360 px per side.
	 */
	public RelativeLayout.LayoutParams getGridItemLayoutParams() {
		if (mGridItemLayoutParams == null) {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			mGridItemLayoutParams = new RelativeLayout.LayoutParams(width
					/ getColumns(), width / getColumns());
		}
		return mGridItemLayoutParams;
	}

	public int getColumns() {
		// Portrait gives 3 columns. Any other orientation value gives 5.
		if (mColumns == 0)
			mColumns = Configuration.ORIENTATION_PORTRAIT == this
					.getResources().getConfiguration().orientation ? COLUMNS : COLUMNS_LAND;
		return mColumns;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clearing both caches makes getColumns and getGridItemLayoutParams recompute for the new
		// orientation and width.
		mGridItemLayoutParams = null;
		mColumns = 0;
		mGridView.setNumColumns(getColumns());
	}
}
