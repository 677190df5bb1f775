/*
 * Shows the details of one bound cloud service handed over by the launching screen and lets the
 * user move on to upgrading it. startActivity packs a CloudBindInfo into the intent. onCreate
 * finds the views, attaches listeners and only then reads the bind info back, so later methods
 * rely on both the views and mBindInfo being set. The service type in mBindInfo picks the title,
 * the device thumbnail and which rows are shown. A price lookup through the cloud SDK writes its
 * pending, loaded or failed state into the same text field that otherwise holds the expiry date.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.OnTitleViewClickListener;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.TitleBarView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

/**
 * The activity is its own listener for both the upgrade button and the title bar, so each callback
 * below tells sources apart by comparing against the stored views.
 */
public class DevBindSerDetailActivity extends BaseActivity implements
        OnClickListener, OnTitleViewClickListener {
    /**
     * Obtained in initData, so it is only set once onCreate has run; the price request calls
     * through it.
     */
    private VelravikCloud mVelravikCloud;
    private LinearLayout mLlDetailPic;
    private RelativeLayout mRlSpace;
    private ImageView mIvPic;
    private TextView mTvDeviceId;
    private TextView mTvSpace;
    private TextView mTvTimeLen;

    private TextView mTvTimeRest;
    private TextView mTvPrice;
    private TextView mTvDate;



    private VelravikCloudTitleBar mTitleBar;
    private Button mBtnUpgrade;

    /**
     * Read from the launching intent in initData and null before that; the display methods and the
     * upgrade click read its fields directly, so the intent must carry it.
     */
    private CloudBindInfo mBindInfo;

    /**
     * The bind info travels as a serializable extra under Constants.EXTRA_CLOUD_BIND_INFO, and
     * initData reads it back with the same key, so both sides must keep using that constant.
     */
    public static void startActivity(Activity activity, CloudBindInfo bindInfo) {
        Intent intent = new Intent(activity, DevBindSerDetailActivity.class);
        intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, bindInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_dev_bind_ser_detail_activity);
        // Order matters: views must be looked up before listeners are attached or initData writes
        // text into them.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        Intent intent = getIntent();
        // The cast relies on the extra being a CloudBindInfo; initData does not check it for null
        // before the display methods read its fields.
        mBindInfo = (CloudBindInfo) intent
                .getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
        setTitleText();
        setServcieDate();
    }

    private void setTitleText() {
        // For DOORBELL and IPCAM the cached thumbnail for the device id is shown; PUSH only gets a
        // title, and any other type leaves the title and picture as laid out.
        if (mBindInfo.serviceType == ServiceType.DOORBELL) {
            mTitleBar.setTitle(R.string.velravik_cloud_doorbell_detail);
            String path = FileUtils.getDeviceThumbPath(mBindInfo.deviceId);
            Glide.with(this)
                    .load("file://" + path)
                    .error(R.drawable.velravik_cloud_bell_hui)
                    .placeholder(R.drawable.velravik_cloud_bell_hui)
                    .centerCrop()
                    .into(mIvPic);
        } else if (mBindInfo.serviceType == ServiceType.IPCAM) {
            mTitleBar.setTitle(R.string.velravik_cloud_ipcam_detail);
            String path = FileUtils.getDeviceThumbPath(mBindInfo.deviceId);
            Glide.with(this)
                    .load("file://" + path)
                    .error(R.drawable.velravik_cloud_ip_hui)
                    .placeholder(R.drawable.velravik_cloud_ip_hui)
                    .centerCrop()
                    .into(mIvPic);
        } else if (mBindInfo.serviceType == ServiceType.PUSH) {
            mTitleBar.setTitle(R.string.velravik_cloud_push_detail);
        }
    }

    private void setServcieDate() {
        // Device services show the picture block, the device id and the service name in the space
        // template. PUSH hides the picture block and uses the service-name template instead. Other
        // types leave every row unchanged.
        if (mBindInfo.serviceType == ServiceType.DOORBELL
                || mBindInfo.serviceType == ServiceType.IPCAM) {
            mLlDetailPic.setVisibility(View.VISIBLE);
            mRlSpace.setVisibility(View.VISIBLE);
            // For example, device id "A1" is shown as "ID: A1".
            mTvDeviceId.setText("ID: " + mBindInfo.deviceId);
            // The display name is resolved from the service type and the stored service name, not
            // taken from serviceName as is.
            String serviceName = HandlerUtils.getServiceNameByTag(this,
                    mBindInfo.serviceType, mBindInfo.serviceName);
            mTvSpace.setText(String.format(
                    getString(R.string.velravik_cloud_service_space), serviceName));
            // Appending "" turns the numeric time length into text before formatting; a timeLen of
            // 30 fills the template with "30".
            mTvTimeLen.setText(String.format(
                    getString(R.string.velravik_cloud_servie_time_len),
                    mBindInfo.timeLen + ""));
            // The price view here holds the expiry time rendered as year-month-day, which
            // setPriceData overwrites if a price lookup runs afterwards.
            mTvPrice.setText(String.format(
                    getString(R.string.velravik_cloud_expire_time),
                    DateTimeUtils.getDateTime(mBindInfo.expireTime,
                            "yyyy-MM-dd")));
        } else if (mBindInfo.serviceType == ServiceType.PUSH) {
            mLlDetailPic.setVisibility(View.GONE);
            mRlSpace.setVisibility(View.VISIBLE);
            String serviceName = HandlerUtils.getServiceNameByTag(this,
                    mBindInfo.serviceType, mBindInfo.serviceName);
            mTvSpace.setText(String.format(
                    getString(R.string.velravik_cloud_service_name), serviceName));
            mTvTimeLen.setText(String.format(
                    getString(R.string.velravik_cloud_servie_time_len),
                    mBindInfo.timeLen + ""));
            mTvPrice.setText(String.format(
                    getString(R.string.velravik_cloud_expire_time),
                    DateTimeUtils.getDateTime(mBindInfo.expireTime,
                            "yyyy-MM-dd")));
        }
    }

    /**
     * Three states share one field: a loaded price shows the total fee with the currency name
     * appended directly, with no space between them. A null price shows the loading text while
     * isGetting is true and the failure text otherwise.
     */
    @Deprecated
    private void setPriceData(UserServicePriceInfo priceInfo,
                              boolean isGetting) {
        if (priceInfo != null) {
            mTvPrice.setText(String.format(
                    getString(R.string.velravik_cloud_service_price),
                    priceInfo.getTotalFee() + priceInfo.getCurrency().getName()));
        } else if (isGetting) {
            mTvPrice.setText(String.format(
                    getString(R.string.velravik_cloud_service_price),
                    getString(R.string.velravik_cloud_get_service_price_ing)));
        } else {
            mTvPrice.setText(String.format(
                    getString(R.string.velravik_cloud_service_price),
                    getString(R.string.velravik_cloud_get_service_price_failed)));
        }
    }

    private void initListener() {
        mBtnUpgrade.setOnClickListener(this);
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initView() {
        // Each cast must match the element type in the layout, or the lookup fails with a
        // ClassCastException.
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mIvPic = (ImageView) findViewById(R.id.velravik_cloud_type_pic);
        mTvDeviceId = (TextView) findViewById(R.id.velravik_cloud_devcie_id);
        mBtnUpgrade = (Button) findViewById(R.id.velravik_cloud_service_btn_upgrade);
        mTvSpace = (TextView) findViewById(R.id.velravik_cloud_service_detail_space);
        mTvTimeLen = (TextView) findViewById(R.id.velravik_cloud_service_detail_timelen);
        mTvTimeRest = (TextView) findViewById(R.id.velravik_cloud_service_detail_time_rest);
        mTvPrice = (TextView) findViewById(R.id.velravik_cloud_service_detail_price);
        // The picture block is hidden for PUSH services in setServcieDate.
        mLlDetailPic = (LinearLayout) findViewById(R.id.velravik_cloud_servie_detail_pic_ll); // 设备图案lienarlayout
        mRlSpace = (RelativeLayout) findViewById(R.id.velravik_cloud_service_detail_space_rl);
    }

    @Override
    public void onClick(View v) {
        // Opens the order page in update mode, passing the bind info and the device name the
        // module holds for this device id.
        if (v == mBtnUpgrade) {
            OrderDetailWebViewActivity.startActivityForUpdateService(this,
                    mBindInfo, VelravikCloudModule.getInstance().getDeviceName(mBindInfo.deviceId));

        }
    }

    @Override
    public void onTitleBarClick(TitleBarView view) {
        // Only the left image of the title bar closes the screen; clicks on its other parts are
        // ignored.
        if (TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }



    /**
     * Requests the price of the bound service and shows it in the price field.
     */
    @Deprecated
    private void requestGetUserServicesPriceInfo() {

        // Without a network the failure text is shown at once and no request is sent. Otherwise
        // the loading text is shown first, and each callback then replaces it.
        if (checkNetState()) {
            setPriceData(null, true);

            // spaceSize is narrowed to int for the SDK call; the other values come straight from
            // the bind info.
            mVelravikCloud.getUserServicesPriceInfo(0, mBindInfo.serviceId,
                    mBindInfo.timeLen, (int) mBindInfo.spaceSize,
                    mBindInfo.country, 1, new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {
                            // Each callback dismisses the progress dialog before updating the
                            // price field.
                            dismissProgDialog();
                            // The cast assumes the SDK delivers this result type for a price
                            // request.
                            GetUserServicesPriceInfoResult mResult = (GetUserServicesPriceInfoResult) result;
                            UserServicePriceInfo priceInfo = mResult
                                    .getUserServicePriceInfo();
                            setPriceData(priceInfo, false);
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result,
                                                   HttpException ex) {
                            dismissProgDialog();
                            setPriceData(null, false);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result,
                                                         int errorCode) {
                            // The error code is looked up in the code-to-message map, and codes
                            // missing from it show "unknown error"; the field then falls back to
                            // the failure text.
                            ToastUtil.showToast(ParseErrorCodeUtil
                                    .getErrorCodeMap(
                                            DevBindSerDetailActivity.this).get(
                                            errorCode, "unknown error"));
                            dismissProgDialog();
                            setPriceData(null, false);

                        }
                    });
        } else {
            setPriceData(null, false);

        }
    }


}
