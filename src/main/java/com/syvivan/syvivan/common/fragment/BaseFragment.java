package com.syvivan.syvivan.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivan.syvivan.common.activity.BaseActivity;

/**
 * 기본 Fragment
 */
public class BaseFragment extends BaseModalFragment {
	/**
	 * Built per instance from the runtime class, so each subclass logs under its own name.
	 */
	String TAG = getClass().getName() + " -";
	@Override
	public void onAttach(Context context) {
		Log.e(TAG, "- context onAttach()");
		super.onAttach(context);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "- activity onAttach()");
		super.onAttach(activity);

		// Paired with removeFragmentByTag(getTag()) in onDestroyView (onActivityCreated pushes it
		// again for a view made anew); keep the push and the remove balanced when changing either hook.
		getBaseActivity().pushFragmentTag(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "- onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "- onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "- onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

		// A view made again when its back stack entry is popped gets no new onAttach, so the tag that
		// onDestroyView removed goes back here; the first view keeps the one onAttach pushed.
		if (!BaseActivity.mFragmentTags.contains(getTag())) getBaseActivity().pushFragmentTag(this);
	}

	@Override
	public void onStart() {
		Log.e(TAG, "- onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.e(TAG, "- onResume()");
		super.onResume();
	}

	@Override
	public void onFragmentResume() {
		Log.e(TAG, "- onFragmentResume()");
		super.onFragmentResume();
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG, "- onDestroyView()");
		super.onDestroyView();

		// Runs after super.onDestroyView, using the tag this fragment had when attached.
		getBaseActivity().removeFragmentByTag(getTag());
	}

	@Override
	public void onPause() {
		Log.e(TAG, "- onPause()");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "- onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onStop() {
		Log.e(TAG, "- onStop()");
		super.onStop();
	}

   /**
    * Empty by default; subclasses override to show or hide their actions.
    */
   public void showAction(){

    }
    public void hideAction(){

    }


}
