/*
 * Base fragment that keeps its host activity in ct and owns one lazily created progress dialog,
 * which showProgDialog creates or reuses and which dismissProgDialog and onDestroy hide.
 */
package com.velravik.cloud.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.utils.NetUtils;
import com.velravik.cloud.utils.ToastUtil;

public class BaseFragment extends Fragment {
	/**
	 * Set in onAttach, so it is null until the fragment is attached, and the dialog and network
	 * check depend on it.
	 */
	public Activity ct;
	private ProgressDialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ct = getActivity();
	}

	@Override
	public void onDestroy() {
		dismissProgDialog();
		super.onDestroy();
	}

	/**
	 * Returns true only when NetUtils reports a connection; otherwise it hides the host's progress
	 * dialog, shows a toast and returns false, which requires ct to be a BaseActivity.
	 */
	public boolean checkNetState() {
		boolean isConnected = NetUtils.isConnecting(ct);
		if (!isConnected) {
			((BaseActivity) ct).dismissProgDialog();
			ToastUtil.showToast(R.string.velravik_cloud_net_unconected);
			return false;
		}
		return isConnected;
	}

	public void showProgDialog(CharSequence msg) {
		showProgDialog(msg, false);
	}

	public void dismissProgDialog(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	/**
	 * Reuses the single dialog, so calling it again while it is showing just updates the message
	 * and cancelability.
	 */
	public void showProgDialog(CharSequence msg, boolean cancelable) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(ct);
		}
		mDialog.setCancelable(cancelable);
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
}
