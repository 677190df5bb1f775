/*
 * Fetches the user's personal cloud storage service when the screen opens and keeps the first
 * entry of the reply. The right text of the title bar opens the update-service page for that
 * entry, wrapped in a CloudBindInfo with no device. Until a non-empty reply arrives, that click
 * does nothing, and the left icon closes the screen.
 */
package com.velravik.cloud.activity;

import android.os.Bundle;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 管理个人云存储空间服务的界面
 * 
 */
public class SpaceManageActivity extends BaseActivity implements PlatformResultHandler,
		VelravikCloudTitleBar.OnTitleViewClickListener {

	private VelravikCloud mVelravikCloud;
	private VelravikCloudTitleBar mTitleBar;
	/**
	 * First entry of the last successful reply; stays null when the reply list is empty or the
	 * request failed.
	 */
	private UserCloudInfo mUserCloudInfo;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.velravik_cloud_space_service_manage_activity);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
	}

	private void initData() {
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		requestGetUserCloudInfo();
	}

	/**
	 * 调用获取个人云存储服务信息的接口
	 */
	private void requestGetUserCloudInfo() {
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			// No device ids or channels are given, since this service belongs to the user and not
			// to a device.
			mVelravikCloud.getUserCloudInfo(0, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, this);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SpaceManageActivity.this).get(errorCode,
				"unknown error"));
		// The progress dialog is only dismissed for the getUserCloudInfo request that this screen
		// sends.
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException ex) {
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SpaceManageActivity.this).get(ParseErrorCodeUtil.NETWORK_ERROR));
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
			GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
			List<UserCloudInfo> cloudInfoList = infoResult.getUserCloudInfoList();
			// An empty list leaves any earlier value in place.
			if (cloudInfoList.size() > 0) {
				mUserCloudInfo = cloudInfoList.get(0);
			}
		}
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
		if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
			finish();
		} else if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(view)) {
			if (mUserCloudInfo != null) {
				// The device part is null because this service is bound to no device.
				CloudBindInfo bindInfo = new CloudBindInfo(null, mUserCloudInfo);
				OrderDetailWebViewActivity.startActivityForUpdateService(this, bindInfo, null);
			}
		}
	}
}
