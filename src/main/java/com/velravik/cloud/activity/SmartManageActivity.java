/*
 * Shows the devices of one service type, doorbell or IPCam, as picked by the StatisticalCloudInfo
 * passed in the launching intent, and lets the user bind or unbind a cloud service on each. The
 * device list held by VelravikCloud is filtered by type, then a getUserCloudInfo request runs, and
 * its result is merged with the filtered devices into the CloudBindInfo list the adapter shows.
 * Turning a row's toggle on opens the bind screen when quota is left. Turning it off leads through
 * a popup and a confirm dialog to an unbind request. The total and used service counts are kept in
 * fields and adjusted locally after each bind or unbind.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.BindServcieAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.VelravikAlertPopupWindow;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 管理所在设备的主界面
 * 
 */
public class SmartManageActivity extends BaseActivity implements PlatformResultHandler,
		BindServcieAdapter.OnBindChangedListener, VelravikCloudTitleBar.OnTitleViewClickListener,
		AdapterView.OnItemClickListener {

	private VelravikCloud mVelravikCloud;
	/**
	 * Full device list from VelravikCloud, kept so it can be filtered again after a bind returns.
	 */
	private List<CloudDeviceInfo> mCloudDevInfo;
	private VelravikCloudTitleBar mTitleBar;
	/**
	 * Filtered doorbell devices, set only when the service type is DOORBELL.
	 */
	private List<CloudDeviceInfo> mDoorBellDevices;
	/**
	 * Filtered IPCam devices, set only when the service type is IPCAM.
	 */
	private List<CloudDeviceInfo> mIpCamDevices;
	private TextView mTvDevices;
	private TextView mTvNum;
	private TextView mTvBind;
	private ListView mLvDevices;
	private List<UserCloudInfo> mCloudInfos;
	private StatisticalCloudInfo mCloudInfo;
	private BindServcieAdapter mAdapter;
	/**
	 * Total services bought and services already used; their difference decides whether a new bind
	 * is allowed.
	 */
	private int mTotalNum;
	private int mUsedNum;
	private VelravikAlertPopupWindow mPopupWindow;
	/**
	 * Row chosen for unbinding, held while the popup and the confirm dialog are open so the
	 * request can use it.
	 */
	CloudBindInfo mSelectedInfo;
	/**
	 * Rows shown by the adapter; onItemClick indexes this same list by position.
	 */
	private List<CloudBindInfo> mCloudBindInfoList;

	/**
	 * The info is stored as an extra and read back in initData with getSerializableExtra, so it
	 * must be serializable.
	 */
	public static void startActivity(final Activity act, StatisticalCloudInfo info) {
		Intent intent = new Intent(act, SmartManageActivity.class);
		intent.putExtra(Constants.EXTRA_STATISTICAL_CLOUD_INFO, info);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.velravik_cloud_smart_manage_activity);

		// Views must be found before listeners are set and before initData writes text into them.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
		mTvDevices = (TextView) findViewById(R.id.velravik_cloud_devices_tv);
		mTvNum = (TextView) findViewById(R.id.velravik_cloud_service_num_tv);
		mTvBind = (TextView) findViewById(R.id.velravik_cloud_service_bind_tv);
		mLvDevices = (ListView) findViewById(R.id.velravik_cloud_devices_lv);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mLvDevices.setOnItemClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		mCloudInfo = (StatisticalCloudInfo) intent.getSerializableExtra(Constants.EXTRA_STATISTICAL_CLOUD_INFO);
		setTitleText(mCloudInfo);
		// Counts come from the passed statistics and are stored by setServiceNumText, not fetched
		// here.
		setServiceNumText(mCloudInfo.getNum(), (mCloudInfo.getUsedNum()));
		// Shows zero until handlerDeviceList sets the real filtered count.
		setDevcieNumText(0);
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		// The device list is read from VelravikCloud as it stands. It is also kept in mCloudDevInfo
		// so it can be filtered again after a bind.
		mCloudDevInfo = mVelravikCloud.getDataFromCloud();
		handlerDeviceList(mCloudDevInfo);
	}

	private void setDevcieNumText(int num) {
		mTvDevices.setText(getString(R.string.velravik_cloud_devices) + "( " + num + " )");
	}

	private void setServiceNumText(int total, int usedNum) {
		mTotalNum = total;
		mUsedNum = usedNum;
		// Each count fills the format placeholder of its string resource, turned into a String by
		// appending an empty string.
		mTvNum.setText(String.format(getString(R.string.velravik_cloud_service_num), mTotalNum + ""));
		mTvBind.setText(String.format(getString(R.string.velravik_cloud_service_bind), mUsedNum + ""));
	}

	/**
	 * A service type other than IPCAM or DOORBELL leaves the title as it is.
	 */
	private void setTitleText(StatisticalCloudInfo mCloudInfo) {
		if (mCloudInfo.getServiceType() == ServiceType.IPCAM) {
			mTitleBar.setTitle(R.string.velravik_cloud_ipcam_device);
		} else if (mCloudInfo.getServiceType() == ServiceType.DOORBELL) {
			mTitleBar.setTitle(R.string.velravik_cloud_doorbell_device);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// Unknown codes fall back to the text "unknown error".
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SmartManageActivity.this).get(errorCode,
				"unknown error"));
		// Only the getUserCloudInfo request is handled here; null service info is passed so the
		// device rows still reach the adapter.
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
			setCloudInfo2Lv(null);
		}

	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException ex) {
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SmartManageActivity.this).get(ParseErrorCodeUtil.NETWORK_ERROR));
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
			setCloudInfo2Lv(null);
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
			dismissProgDialog();
			GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
			mCloudInfos = infoResult.getUserCloudInfoList();
			setCloudInfo2Lv(mCloudInfos);
		}
	}

	/**
	 * Merges the devices of the current type with the fetched service info. The adapter is created
	 * on the first call and only refilled and redrawn after that.
	 */
	private void setCloudInfo2Lv(List<UserCloudInfo> mCloudInfos) {
		if (mCloudInfo.getServiceType() == ServiceType.DOORBELL) {
			mCloudBindInfoList = HandlerUtils
					.getCloudBindInfoList(mDoorBellDevices, mCloudInfos, ServiceType.DOORBELL);
		} else if (mCloudInfo.getServiceType() == ServiceType.IPCAM) {
			mCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, mCloudInfos, ServiceType.IPCAM);
		}
		if (mAdapter == null) {
			mAdapter = new BindServcieAdapter(this, mCloudBindInfoList);
			mAdapter.setOnBindChangedListener(this);
			mLvDevices.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mCloudBindInfoList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理设备列表，分别获取门铃和摄像头信息
	 */
	private void handlerDeviceList(List<CloudDeviceInfo> cloudDevInfo) {
		// 加载相应的设备列表和设备对应的服务信息
		if (mCloudInfo.getServiceType() == ServiceType.DOORBELL) {
			mDoorBellDevices = HandlerUtils.getDoorBellDevices(cloudDevInfo);
			setDevcieNumText(mDoorBellDevices.size());
			// With no device of this type no request is sent; the progress dialog is dismissed and
			// a toast is shown.
			if (mDoorBellDevices.size() == 0) {
				dismissProgDialog();
				ToastUtil.showToast(R.string.velravik_cloud_none_device);
			} else {
				List<String> deviceIds = HandlerUtils.getDeviceIds(mDoorBellDevices);
				List<Integer> channels = HandlerUtils.getDeviceChannels(mDoorBellDevices);
				requestGetUserCloudInfo(ServiceType.DOORBELL, deviceIds, channels);
			}
		} else if (mCloudInfo.getServiceType() == ServiceType.IPCAM) {
			mIpCamDevices = HandlerUtils.getIpCamDevices(cloudDevInfo);
			setDevcieNumText(mIpCamDevices.size());
			if (mIpCamDevices.size() == 0) {
				dismissProgDialog();
				ToastUtil.showToast(R.string.velravik_cloud_none_device);
			} else {
				List<String> deviceIds = HandlerUtils.getDeviceIds(mIpCamDevices);
				List<Integer> channels = HandlerUtils.getDeviceChannels(mIpCamDevices);
				requestGetUserCloudInfo(ServiceType.IPCAM, deviceIds, channels);
			}
		}
	}

	/**
	 * 调用获取设备已绑定的服务信息的接口
	 */
	private void requestGetUserCloudInfo(ServiceType mCloudInfo, List<String> deviceIds, List<Integer> channels) {
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getUserCloudInfo(1, mCloudInfo, deviceIds, channels, this);
		}
	}

	/**
	 * A checked toggle starts a bind; an unchecked one stores the row and starts the unbind flow.
	 */
	@Override
	public void onBindChanged(CloudBindInfo info, boolean isChecked) {
		if (isChecked) {
			goToBindActivity(info);
		} else {
			mSelectedInfo = info;
			doUnbindVelravikService();
		}
	}

	private void goToBindActivity(CloudBindInfo info) {
		// With a total of 3 and 3 used, 3 - 3 = 0, so the bind is refused and the toggle is
		// redrawn as off.
		if (mTotalNum - mUsedNum <= 0) {
			ToastUtil.showToast(R.string.velravik_cloud_none_service_bind);
			// 重置checkbox为false
			mAdapter.notifyDataSetChanged();
			return;
		}
		BindDetialActivity.startActivity(this, info);
	}

	private void doUnbindVelravikService() {
		// The popup and its listeners are built once and reused for every later unbind.
		if (mPopupWindow == null) {
			mPopupWindow = new VelravikAlertPopupWindow(this);
			mPopupWindow.setAnimationStyle(R.style.velravik_cloud_popup_alert_anim);
			mPopupWindow.setOnHanderListener(new VelravikAlertPopupWindow.OnHanderListener() {

				@Override
				public void onUnBind(PopupWindow dialog) {
					dialog.dismiss();
					// 弹出确认对话框，提示是否解绑定
					showConfrimDailog();
				}

				@Override
				public void onCancel(PopupWindow dialog) {
					dialog.dismiss();
					// 取消解绑定时，重置checkbox为true
					mAdapter.notifyDataSetChanged();
				}

			});
			// Any dismissal restores full brightness and redraws the list, so a toggle left off by
			// an unconfirmed unbind is shown as on again.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// 设置其他控件变化
				@Override
				public void onDismiss() {
					lightOnOrOff(true);
					mAdapter.notifyDataSetChanged();
				}

			});
		}
		mPopupWindow.showAsDropDown(findViewById(R.id.velravik_cloud_bottom_anchor), 0, 0);
		// The window is dimmed after the popup is shown; onDismiss undoes it.
		lightOnOrOff(false);
	}

	/**
	 * 变暗主界面的其他控件
	 */
	private void lightOnOrOff(boolean onOrOff) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 1.0 gives full opacity and 0.4 dims the window behind the popup.
		params.alpha = onOrOff ? 1.0f : 0.4f;
		getWindow().setAttributes(params);
	}

	/**
	 * 弹出确认对话框，提示是否解绑
	 */

	protected void showConfrimDailog() {
		// A new dialog is built on each call.
		final VelravikAlertDialog dialog = new VelravikAlertDialog(this, R.style.velravik_cloud_dialog);
		dialog.setMsg(getString(R.string.velravik_cloud_unbind_msg));
		dialog.setPositionMsg(getString(R.string.velravik_cloud_confirm_unbind));
		dialog.setCancelMsg(getString(R.string.velravik_cloud_cancel_unbind));
		dialog.setOnHandListener(new VelravikAlertDialog.OnHandListener() {

			@Override
			public void onConfirm(VelravikAlertDialog dialog) {
				dialog.dismiss();
				requestBindServiceToDevice();
			}

			@Override
			public void onCancel(VelravikAlertDialog dialog) {
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}
		});
		// Closing with back or a touch outside also redraws the list to reset the toggle.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	/**
	 * 调用解绑定服务的接口
	 */
	protected void requestBindServiceToDevice() {
		// Without a network or a chosen row, nothing is sent and the list is redrawn so the toggle
		// shows its old state.
		if (checkNetState() && mSelectedInfo != null) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			// Sends ActionState.UNBIND for the chosen row's device, channel and id, and replies go
			// to this anonymous handler, not to the activity.
			mVelravikCloud.bindServiceToDevice(2, mSelectedInfo.deviceId, ActionState.UNBIND, mSelectedInfo.channel,
					mSelectedInfo.id, new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult result) {
							dismissProgDialog();
							// 刷新界面,重置已绑定服务的次数的文字显示
							handlerUnBindView(mSelectedInfo);
						}

						@Override
						public void onOtherFailure(PlatformResult result, HttpException ex) {
							dismissProgDialog();
							ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SmartManageActivity.this).get(ParseErrorCodeUtil.NETWORK_ERROR));
						}

						@Override
						public void onCommandExecFailure(PlatformResult result, int errorCode) {
							ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SmartManageActivity.this).get(
									errorCode, "unknown error"));
							dismissProgDialog();
						}
					});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the row's service data and flags, then lowers the used count by one, for example from
	 * 2 to 1.
	 */
	private void handlerUnBindView(CloudBindInfo info) {
		info.removeCloudInfo();
		info.isCloudOpen = false;
		info.isHasService = false;
		mAdapter.notifyDataSetChanged();
		// The count is copied and the new value is stored back through setServiceNumText, which
		// also updates the text.
		int usedNum = mUsedNum;
		usedNum--;
		setServiceNumText(mTotalNum, usedNum);

	}

	/**
	 * Raises the used count by one after a bind, for example from 1 to 2.
	 */
	private void handlerBindView() {
		mAdapter.notifyDataSetChanged();
		int usedNum = mUsedNum;
		usedNum++;
		setServiceNumText(mTotalNum, usedNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_CODE_BIND refreshes counts and filters the stored
		// device list again, which sends a new getUserCloudInfo request.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constants.REQUEST_CODE_BIND) {
				handlerBindView();
				handlerDeviceList(mCloudDevInfo);
			}
		} else {
			// Any other result redraws the list so a toggle turned on for a bind that did not
			// finish is reset.
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
		if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
			finish();
		} else if (VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW.equals(view)) {
			// The right icon opens the page for adding a service of the current type.
			OrderDetailWebViewActivity.startActivityForAddService(this, mCloudInfo.getServiceType(), null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CloudBindInfo bindInfo = mCloudBindInfoList.get(position);
		// Rows without a service do not respond to clicks.
		if (bindInfo.isHasService) {
			DevBindSerDetailActivity.startActivity(this, bindInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Glide's in-memory image cache when the screen is destroyed.
		Glide.get(this).clearMemory();
	}
}
