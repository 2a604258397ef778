/*
 * A fragment that shows one user photo in a zoomable image view, either from a local file path or
 * from a URL loaded by a background job. Callers must call setType and setUserPhtoUrl before the
 * activity is created, because loadUserPhoto reads both at that point. Local file bytes are posted
 * on the component bus, and since the fragment registers itself there, they come back to
 * onEventMainThread, which decodes and displays them. While it is shown, the slide menu is
 * disabled; the menu is turned back on and the bitmap is released when the view is destroyed.
 */
package com.syvivan.syvivan.common.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.component.people.job.ProfilePhotoJob;
import com.syvivan.syvivan.component.people.view.ZoomInOutImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageViewerFragment extends BaseFragment {

	public static String TAG = ImageViewerFragment.class.getName();

	private String mUserName;
	private String mUserPhotoUrl;
	private ZoomInOutImageView mUserDetailPhoto;
	private Bitmap mUserPhotoBitmap;

	private Type mType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_people_profile_photo_detail,
				parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration must come before loadUserPhoto, because the local path posts its bytes on
		// the bus straight away.
		EventBuses.BUS_COMPONENTS.register(this);
		getBaseActivity().setSlideMenuEnabled(false);
		initViews();
		loadUserPhoto();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updateActionBar();
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		getBaseActivity().setSlideMenuEnabled(true);
		// The bitmap stays null if no bytes ever arrived, so it is checked before it is recycled.
		if (mUserPhotoBitmap != null) {
			mUserPhotoBitmap.recycle();
		}
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Looks the image view up again from the current view tree after a configuration change.
		initViews();
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle("", mUserName);
	}

	private void initViews() {
		mUserDetailPhoto = (ZoomInOutImageView) getView().findViewById(
				R.id.people_profile_zoom_img);
	}

	private void loadUserPhoto() {
		showLoadingBar();
		// mType must not be null here.
		if (mType.equals(Type.Http)) {
			ProfilePhotoJob job = new ProfilePhotoJob(mUserPhotoUrl, null);
			// The job is started only when the device has a network connection.
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		} else {
			FileInputStream fis;
			try {
				fis = new FileInputStream(mUserPhotoUrl);
				byte[] buff = FileManager.inputStreamToByteArray(fis);
				// The read bytes come back through this fragment's own onEventMainThread(byte[])
				// subscription.
				EventBuses.BUS_COMPONENTS.post(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On a read failure the spinner is hidden and no image is shown.
				dismissLoadingBar();
			} catch (IOException e) {
				e.printStackTrace();
				dismissLoadingBar();
			}
		}
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public void setUserPhtoUrl(String userPhotoUrl) {
		this.mUserPhotoUrl = userPhotoUrl;
	}

	/**
	 * Receives every byte array posted on the component bus while the fragment is registered and
	 * decodes it as an image, keeping the Bitmap so onDestroyView can recycle it.
	 */
	public void onEventMainThread(byte[] buff) {
		dismissLoadingBar();
		mUserPhotoBitmap = BitmapFactory
				.decodeByteArray(buff, 0, buff.length);
		mUserDetailPhoto.setImageBitmap(mUserPhotoBitmap);
	}

	public static enum Type {
		Local, Http
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type type) {
		this.mType = type;
	}

}
