/*
 * Lets the user pick one of the cloud service plans returned for the bind info's service type and
 * bind it to that info's device, then reports the outcome to the launching activity. startActivity
 * passes a CloudBindInfo along with a request code. onCreate must find the views before it wires
 * listeners and fills data, and initData starts the plan request. The platform callbacks route
 * both asynchronous commands by their request command: a plan list fills the ListView and
 * preselects its first entry, and a bind success sets RESULT_OK and finishes. The current
 * selection, mCloudInfo, is shared between the list click handler and the bind button.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.BindDetailAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

public class BindDetialActivity extends BaseActivity implements
    VelravikCloudTitleBar.OnTitleViewClickListener, AdapterView.OnItemClickListener,
    View.OnClickListener, PlatformResultHandler {

  private VelravikCloudTitleBar mTitleBar;
  private ListView mServicesLv;
  private Button mBtnBind;
  private BindDetailAdapter mAdapter;
  private CloudBindInfo mCloudBindInfo;
  private UserCloudInfo mCloudInfo;
  private TextView mTvDes;

  //判断绑定状态
  private boolean isBindSuccess = false;

  private List<UserCloudInfo> mUserCloudInfos;
  private VelravikCloud mVelravikCloud;

  /**
   * Launches for a result under Constants.REQUEST_CODE_BIND, so the caller learns the outcome in
   * its onActivityResult; the bind info travels as a Serializable extra.
   */
  public static void startActivity(Activity context, CloudBindInfo cloudBindInfo) {
    Intent intent = new Intent(context, BindDetialActivity.class);
    intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, cloudBindInfo);
    context.startActivityForResult(intent, Constants.REQUEST_CODE_BIND);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.velravik_cloud_bind_detail_activity);


    // Order matters: initListener and initData both use views that initView looks up, and initData
    // sets the title on mTitleBar.
    initView();
    initListener();
    initData();
  }


  private void initData() {
    mVelravikCloud = VelravikCloud.getVelravikCloud();

    Intent intent = getIntent();
    // The extra is dereferenced right away, so this activity must be started with one, as
    // startActivity does.
    mCloudBindInfo = (CloudBindInfo) intent.getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);

    mTitleBar.setTitle(mCloudBindInfo.alias);
    mTvDes.setText(String.format(getString(R.string.velravik_cloud_bind_service_des), mCloudBindInfo.alias));

    // 请求套餐list
     requesetGetUserCloudInfo();

  }

  /**
   * 请求服务套餐列表
   */
  private void requesetGetUserCloudInfo() {
    if (checkNetState()) {
      showProgDialog(getString(R.string.velravik_cloud_waiting));
      // 获取服务的所有套餐
      mVelravikCloud.getUserCloudInfo(1, mCloudBindInfo.serviceType, null, null, this);
    }
  }


  /**
   * 填充List
   */
  private void setUserCloudInfo2Lv(List<UserCloudInfo> userCloudInfos) {
    mUserCloudInfos = userCloudInfos;
    // A null or empty list leaves the adapter unset and mCloudInfo null, so pressing bind then
    // only shows the not-selected toast.
    if (mUserCloudInfos != null && mUserCloudInfos.size() > 0) {
      // Preselecting the first plan lets the user bind without tapping a row.
      mCloudInfo = userCloudInfos.get(0);
      mAdapter = new BindDetailAdapter(this, mUserCloudInfos);
      mServicesLv.setAdapter(mAdapter);
    }
  }

  private void initListener() {
    mTitleBar.setOnTitleViewClickListener(this);
    mServicesLv.setOnItemClickListener(this);
    mBtnBind.setOnClickListener(this);
  }


  private void initView() {
    mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
    mTvDes = (TextView) findViewById(R.id.velravik_cloud_bind_detail_des);
    mServicesLv = (ListView) findViewById(R.id.velravik_cloud_service_info_lv);
    mBtnBind = (Button) findViewById(R.id.velravik_cloud_bind_detail_bind);
  }

  @Override
  public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView titleBarViewId) {
    if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarViewId)) {

      if (isBindSuccess == true){
        this.setResult(Activity.RESULT_OK);
      }else{
        this.setResult(Activity.RESULT_CANCELED);
      }
      finish();

    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Updates the plan that the bind button will send and has the adapter mark the row; this is
    // only reachable once setUserCloudInfo2Lv has set an adapter.
    mCloudInfo = mUserCloudInfos.get(position);
    mAdapter.setSelected(position);
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnBind) {
      requestBindServiceToDevice();
    }
  }

  /**
   * 将选中的套餐绑定到设备
   */
  private void requestBindServiceToDevice() {
    if (checkNetState()) {
      // A plan must be selected. The channels come from the bind info through HandlerUtils, and
      // the plan is sent by its id.
      if (mCloudInfo != null) {
        showProgDialog(getString(R.string.velravik_cloud_waiting));
        mVelravikCloud
                .bindServiceToDevice(0,mCloudBindInfo.deviceId,ActionState.BIND, HandlerUtils.getDeviceChannels(mCloudBindInfo),
                        mCloudInfo.getId(), this);
      } else {
        ToastUtil.showToast(R.string.velravik_cloud_un_select_bind_service);
      }
    }

  }

  @Override
  public void onCommandExecFailure(PlatformResult result, int reason) {
    if (PlatformCmd.bindServiceToDevice == result.getRequestCommand()) {
      isBindSuccess = false;
      dismissProgDialog();
    }else if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()){
      dismissProgDialog();
    }
    // Shown for every failing command; a reason missing from the error map falls back to the
    // literal text.
    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(reason, "unknown error"));
  }

  @Override
  public void onOtherFailure(PlatformResult result, HttpException httpException) {
    if (PlatformCmd.bindServiceToDevice == result.getRequestCommand()) {
      isBindSuccess = false;
      dismissProgDialog();
    }else if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()){
      dismissProgDialog();
    }
    // The message is always the generic network error, whatever the exception holds.
    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(ParseErrorCodeUtil.NETWORK_ERROR));
  }

  @Override
  public void onSuccess(PlatformResult result) {
    if (PlatformCmd.bindServiceToDevice == result.getRequestCommand()) {
      isBindSuccess = true;
      dismissProgDialog();
      // The caller receives RESULT_OK for REQUEST_CODE_BIND as this screen closes.
      setResult(Activity.RESULT_OK);
      finish();

    } else if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
      dismissProgDialog();
      GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
      List<UserCloudInfo> cloudInfoList = infoResult.getUserCloudInfoList();
      setUserCloudInfo2Lv(cloudInfoList);

    }

  }



  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Sets RESULT_CANCELED regardless of isBindSuccess, unlike the title bar's left button.
    this.setResult(Activity.RESULT_CANCELED);
    finish();
  }


}
