/*
 * Base activity that forwards each lifecycle step to one optional listener and owns a single
 * reusable progress dialog. The listener is static, so one registration covers every subclass
 * instance until it is replaced or set to null. Each hook runs after the matching super call and
 * passes the activity itself.
 */
package com.velravik.cloud.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.NetUtils;
import com.velravik.cloud.utils.ToastUtil;

public class BaseActivity extends FragmentActivity {

	/**
	 * Shared by all instances; null means lifecycle events are not forwarded.
	 */
	private static OnBaseActivityCallback mCallback;
	private ProgressDialog mDialog;

	public static void setActivityCallback(OnBaseActivityCallback calback) {
		mCallback = calback;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCallback != null) {
			mCallback.onCreateCallback(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCallback != null) {
			mCallback.onResumeCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCallback != null) {
			mCallback.onPauseCallback(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCallback != null) {
			mCallback.onStopCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy so that a dialog still on screen does not outlive the
		// activity's window.
		dismissProgDialog();
		super.onDestroy();
		if (mCallback != null) {
			mCallback.onDestroyCallback(this);
		}
	}



	/**
	 * The dialog is created on first use and reused after that; later calls only update its
	 * cancelability and message, and show it if it is hidden.
	 */
	public void showProgDialog(CharSequence msg, boolean cancelable) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setCancelable(cancelable);
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void showProgDialog(CharSequence msg) {
		showProgDialog(msg, false);
	}

	public void dismissProgDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			// Any exception from dismiss is swallowed here.
			try {
				mDialog.dismiss();
			} catch (Exception e) {}
		}
	}

	/**
	 * When offline, this also hides any progress dialog and shows a toast, so callers only need to
	 * test the returned flag.
	 */
	public boolean checkNetState() {
		boolean isConnecting = NetUtils.isConnecting(this);
		if (!isConnecting) {
			dismissProgDialog();
			ToastUtil.showToast(R.string.velravik_cloud_net_unconected);
		}
		return isConnecting;
	}

	public interface OnBaseActivityCallback {
		void onCreateCallback(Activity activity);
		void onResumeCallback(Activity activity);
		void onPauseCallback(Activity activity);
		void onStopCallback(Activity activity);
		void onDestroyCallback(Activity activity);
	}





}
