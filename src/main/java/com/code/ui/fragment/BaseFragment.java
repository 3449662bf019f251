/*
 * Base for fragments that build their view once and then reuse it. onCreateView calls the
 * subclass's initView only the first time and detaches the cached view from any previous parent.
 * It then asks the subclass to register for events and creates the progress dialog that
 * showTipsDialog and dismissTipsDialog use. The toast helpers and isActivityOk do nothing, or
 * return false, while the fragment is not attached.
 */
package com.code.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment基类
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment {
	/**
	 * fragment根view
	 */
	View rootView;

	/**
	 * LayoutInflater,用于加载view的layout
	 */
	protected LayoutInflater mInflater;

	/**
	 * Null until onCreateView runs, so showTipsDialog and dismissTipsDialog must not be called
	 * before then; a new dialog is created on each onCreateView.
	 */
	protected ProgressDialog mTipsDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		if (rootView == null) {
			rootView = initView();
		}
		// A View can have only one parent. When the fragment's view is recreated, the cached view
		// may still sit in the old container, and returning it without removing it first would
		// make the framework's addView throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, so implementations must tolerate being called more than
		// once.
		registerEventBus();
		setHasOptionsMenu(true);
		mTipsDialog = new ProgressDialog(getActivity());
		return rootView;
	}

	public abstract View initView();

	public abstract void registerEventBus();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 显示toast
	 * 
	 * @param message
	 * @param type
	 */
	protected void showToast(int message, int type) {
		try {
			Activity activity = getActivity();
			// getString needs an attached fragment, hence the isAdded check alongside the null
			// check; any exception is printed and swallowed.
			if (activity != null && isAdded()) {
				Toast.makeText(activity, getString(message), type).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showToast(String message, int type) {
		try {
			Activity activity = getActivity();
			if (activity != null && isAdded()) {
				Toast.makeText(activity, message, type).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示toast
	 * 
	 * @param message
	 */
	protected void showToast(String message) {
		try {
			Activity activity = getActivity();
			if (activity != null && isAdded()) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断activity是否有效
	 * 
	 * @return
	 */
	protected boolean isActivityOk() {
		try {
			Activity activity = getActivity();
			if (activity != null && isAdded()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void showTipsDialog(String messge) {
		// A dialog that is already visible is dismissed before the new message is shown.
		if (mTipsDialog.isShowing())
			mTipsDialog.dismiss();
		mTipsDialog.setMessage(messge);
		mTipsDialog.show();
	}

	protected void dismissTipsDialog() {
		if (mTipsDialog.isShowing())
			mTipsDialog.dismiss();
	}
}
