/*
 * Shows the cloud-service dashboard as up to four cards (personal storage, push, ipcam, doorbell)
 * and routes taps to the screen that fits each service's state. Each resume or pull-to-refresh
 * clears the request bit mask and sends two requests: one for the open/closed state of every
 * service and one for free trial offers. The state response fills the cards and, for each open
 * service, starts an expiry query whose callback sets the expiry badge and, for storage and push,
 * a bit in mRequestTag. The storage and push click handlers read those bits and the cached expiry
 * states, so taps only act after the matching expiry reply has arrived. Responses to requests sent
 * with this activity as handler come back through the shared onSuccess and failure callbacks and
 * are told apart by command and request id.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.constant.SupportType;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.StatisticalHelper;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.PullToRefreshScrollView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.List;

public class MainNewActivity extends BaseActivity implements View.OnClickListener,
        VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler,
        PullToRefreshScrollView.OnPullToRefreshListener {
    /**
     * Bit mask of responses received since the last requestData call, built from the three flags
     * below with handleRequestTag. Example: state reply then storage expiry reply gives 0 | 1 | 2
     * = 3, and a later push expiry reply makes it 7.
     */
    private int mRequestTag = 0;
    /**
     * Set once the service-state reply has been handled in onSuccess.
     */
    private int mStatRequestTag = 1;
    /**
     * Set once the storage expiry query has stored mStorageExpireTag; handlerBtnPresonal requires
     * it.
     */
    private int mStorageRequestTag = 2;
    /**
     * Set once the push expiry query has stored mPushExpireTag; handlerBtnPush requires it.
     */
    private int mPushRequestTag = 4;
    private VelravikCloudTitleBar mTitleBar;
    private VelravikCloud mVelravikCloud;
    /**
     * The four service infos stay null until the first successful state reply, which is why each
     * click handler checks for null first.
     */
    private StatisticalCloudInfo mPersonalSerInfo;
    private StatisticalCloudInfo mPushSerInfo;
    private StatisticalCloudInfo mDoorbellSerInfo;
    private StatisticalCloudInfo mIpcamSerInfo;
    /**
     * Last expiry state worked out for storage and push, read only by their click handlers and
     * valid only while the matching bit in mRequestTag is set.
     */
    private DateTimeUtils.ExpireState mStorageExpireTag;
    private DateTimeUtils.ExpireState mPushExpireTag;
    private TextView mStorageSpaceTv;
    private TextView mStorageLeftTv;
    private TextView mIpcamDevicesTv;
    private TextView mIpcamServiceTv;
    private ImageButton mStorageFileIbtn;
    private TextView mDoorDevicesTv;
    private TextView mDoorServicesTv;
    private RelativeLayout mStorageDredgeRl;
    private RelativeLayout mIpcamDredgeRl;
    private RelativeLayout mDoorDredgeRl;
    private RelativeLayout mStorageTipRl;
    private RelativeLayout mPushTipRl;
    private TextView mIpcamIconTv;
    private TextView mStorageIconTv;
    private TextView mPushIconTv;
    private TextView mDoorIconTv;
    private TextView mStorageUndredgeDesTv;
    private RelativeLayout mIpcamTipRl;

    private TextView mIpcamUnDredgeDesTv;
    private TextView mDoorUndredgeDesTv;
    private RelativeLayout mDoorTipRl;
    private ImageView mStorageExpireTagIv;
    private ImageView mIpcamExpireTagIv;
    private ImageView mPushExpireTagIv;
    private ImageView mDoorExpireTagIv;
    /**
     * Built on first use in showGetFreePopupWindow and then reused; onDestroy dismisses it if it
     * is still showing.
     */
    private PopupWindow mFreePopupWindow;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built and bound here, once per instance, while data loading is left to
        // onResume.
        setContentView(R.layout.velravik_cloud_activity_main_new_activity);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the load here instead of in onCreate refreshes every card each time the user
        // returns from a child screen such as an order or management page.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates the four service cards, lays them out for the module's configured support type,
        // and binds each card's child views to fields.
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTitleBar.setDivideViewColor(getResources().getColor(R.color.velravik_cloud_new_main_blue));
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.velravik_cloud_pull_to_refresh_scroll);
        LinearLayout mContainerOne = (LinearLayout) findViewById(R.id.velravik_cloud_new_part_one);
        LinearLayout mContainerTwo = (LinearLayout) findViewById(R.id.velravik_cloud_new_part_two);
        RelativeLayout storageRl = (RelativeLayout) View.inflate(this, R.layout.velravik_cloud_part_cloud_storage_layout,null);
        RelativeLayout pushRl = (RelativeLayout) View.inflate(this, R.layout.velravik_cloud_part_push_layout,null);
        RelativeLayout ipcamRl = (RelativeLayout) View.inflate(this,R.layout.velravik_cloud_part_ipcam_layout,null);
        RelativeLayout doorbellRl = (RelativeLayout) View.inflate(this,R.layout.velravik_cloud_part_door_bell_layout, null);
        // Width 0 with weight 1 splits each row evenly between the two cards added to it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // With ALL, storage and push fill the first row and ipcam and doorbell the second.
        if (SupportType.ALL.equals(VelravikCloudModule.getInstance().supportType)) {
            mContainerOne.addView(storageRl, params);
            mContainerOne.addView(pushRl, params);
            mContainerTwo.addView(ipcamRl, params);
            mContainerTwo.addView(doorbellRl, params);
        } else if (SupportType.DOORBELL.equals(VelravikCloudModule.getInstance().supportType)) {
            mContainerOne.addView(doorbellRl, params);
            mContainerOne.addView(storageRl, params);
            mContainerTwo.addView(pushRl, params);
            mContainerTwo.addView(ipcamRl, params);
            pushRl.setVisibility(View.INVISIBLE);
            ipcamRl.setVisibility(View.INVISIBLE);
        } else if (SupportType.IPCAM.equals(VelravikCloudModule.getInstance().supportType)) {
            mContainerOne.addView(ipcamRl, params);
            mContainerOne.addView(storageRl, params);
            mContainerTwo.addView(pushRl, params);
            mContainerTwo.addView(doorbellRl, params);
            pushRl.setVisibility(View.INVISIBLE);
            doorbellRl.setVisibility(View.INVISIBLE);
        }

        // These run whatever the support type, even when no branch matched and no card was added,
        // so every view field is non-null for later code.
        initStorageView(storageRl);
        initPushView(pushRl);
        initIpcamView(ipcamRl);
        initDoorbellView(doorbellRl);
    }

    /**
     * 初始化云存储相关view
     */
    private void initStorageView(RelativeLayout view) {
        // Binds the storage card; the icon, tip area and file button all lead to the storage
        // handler, and the space text opens space management.
        mStorageTipRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_storage_tip_rl);
        mStorageExpireTagIv = (ImageView) view.findViewById(R.id.velravik_cloud_new_stroage_expire_tag);
        mStorageIconTv = (TextView) view.findViewById(R.id.velravik_cloud_new_stroage_icon_tv);
        mStorageUndredgeDesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_stroage_undredge_des);
        mStorageDredgeRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_stroage_dredge_rl);
        mStorageLeftTv = (TextView) view.findViewById(R.id.velravik_cloud_new_stroage_dredge_left);
        mStorageSpaceTv = (TextView) view.findViewById(R.id.velravik_cloud_new_stroage_dredge_space);
        mStorageFileIbtn = (ImageButton) view.findViewById(R.id.velravik_cloud_new_stroage_dredge_file_manage_ibtn);
        mStorageTipRl.setOnClickListener(this);
        mStorageIconTv.setOnClickListener(this);
        mStorageFileIbtn.setOnClickListener(this);
        mStorageSpaceTv.setOnClickListener(this);
    }

    /**
     * 初始化推送相关view
     */
    private void initPushView(RelativeLayout view) {
        // The push card has only a tip area and an icon, and both go to handlerBtnPush.
        mPushTipRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_push_tip_rl);
        mPushExpireTagIv = (ImageView) view.findViewById(R.id.velravik_cloud_new_push_expire_tag);
        mPushIconTv = (TextView) view.findViewById(R.id.velravik_cloud_new_push_icon_tv);
        mPushTipRl.setOnClickListener(this);
        mPushIconTv.setOnClickListener(this);
    }

    /**
     * 初始化ipcam相关view
     */
    private void initIpcamView(RelativeLayout view) {
        // Besides the icon and tip, the ipcam card's not-open text opens the order screen for
        // ipcam and its device count opens a web management page, as routed in onClick.
        mIpcamTipRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_ipcam_tip_rl);
        mIpcamExpireTagIv = (ImageView) view.findViewById(R.id.velravik_cloud_new_ipcam_expire_tag);
        mIpcamIconTv = (TextView) view.findViewById(R.id.velravik_cloud_new_ipcam_icon_tv);
        mIpcamUnDredgeDesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_ipcam_undredge_des);
        mIpcamDredgeRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_ipcam_dredge_rl);
        mIpcamDevicesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_ipcam_dredge_devices);
        mIpcamServiceTv = (TextView) view.findViewById(R.id.velravik_cloud_new_ipcam_dredge_services);
        mIpcamTipRl.setOnClickListener(this);
        mIpcamIconTv.setOnClickListener(this);
        mIpcamUnDredgeDesTv.setOnClickListener(this);
        mIpcamDevicesTv.setOnClickListener(this);
    }

    /**
     * 初始化doorbell View(智能门铃)
     */
    private void initDoorbellView(RelativeLayout view) {
        // Only the doorbell icon and tip area get listeners; the device and service count texts
        // are display only.
        mDoorTipRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_doorbell_tip_rl);
        mDoorExpireTagIv = (ImageView) view.findViewById(R.id.velravik_cloud_new_doorbell_expire_tag);
        mDoorIconTv = (TextView) view.findViewById(R.id.velravik_cloud_new_doorbell_icon_tv);
        mDoorUndredgeDesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_doorbell_undredge_des);
        mDoorDredgeRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_new_doorbell_dredge_rl);
        mDoorDevicesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_doorbell_dredge_devices);
        mDoorServicesTv = (TextView) view.findViewById(R.id.velravik_cloud_new_doorbell_dredge_services);
        mDoorTipRl.setOnClickListener(this);
        mDoorIconTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fetches the cloud instance before requestData, which uses mVelravikCloud through
        // requestGetStatisticalCloudInfo and requestGetFreeService.
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        requestData();
    }

    /**
     * Clears the mask first so that stale expiry results from an earlier load cannot enable the
     * storage or push tap before the new replies arrive.
     */
    private void requestData() {
        if (checkNetState()) {
            mRequestTag = 0;
            requestGetStatisticalCloudInfo(ServiceType.ALL);//服务查询
            requestGetFreeService();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mScrollView.setOnPullToRefreshListener(this);
    }


    /**
     * 开通分类显示到对应UI
     */
    private void sortView(List<StatisticalCloudInfo> cloudInfos) {
        StatisticalHelper mHelper = new StatisticalHelper(cloudInfos);
        mPersonalSerInfo = mHelper.getPersonalSpaceInfo();
        // Any state other than OPEN counts as not opened for display.
        showPersonalSerView(mPersonalSerInfo.getServiceState() == ServiceState.OPEN);
        mPushSerInfo = mHelper.getPushServiceInfo();
        showPushSerView(mPushSerInfo.getServiceState() == ServiceState.OPEN);
        mDoorbellSerInfo = mHelper.getDoorbellServiceInfo();
        showDollbellSerView(mDoorbellSerInfo.getServiceState() == ServiceState.OPEN);
        mIpcamSerInfo = mHelper.getIpcamServiceInfo();
        showIpcamSerView(mIpcamSerInfo.getServiceState() == ServiceState.OPEN);
    }

    /**
     * 显示个人服务，如果开通设置开通时间等属性
     *
     */
    private void showPersonalSerView(boolean isDredged) {
        // An open storage service shows the space line at once from the state reply, while the
        // remaining-days line waits for the expiry query started next.
        if (isDredged) {
            mStorageDredgeRl.setVisibility(View.VISIBLE);
            mStorageUndredgeDesTv.setVisibility(View.INVISIBLE);
            // The 0 is ignored when isSpace is true.
            setStorageData(true, 0);
            requestCheckStroageExpire();
        } else {
            mStorageDredgeRl.setVisibility(View.GONE);
            mStorageUndredgeDesTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param isSpace true：空间信息 false：剩余天数
     * @param lefTime 剩余天数
     */
    private void setStorageData(boolean isSpace, long lefTime) {
        // Builds one of the two storage lines with the value part in red. The space branch reads
        // mPersonalSerInfo, so it must only run after sortView has set that field.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.velravik_cloud_new_main_red));
        if (isSpace) {
            int spaceSize = mPersonalSerInfo.getSpaceSize();
            float usedSpaceSize = mPersonalSerInfo.getUsedSpaceSize();
            // Formats the used size with StringUtils and appends "/" plus the quota in gigabytes,
            // as in "<used>/50G" for a 50 GB quota; the float used size is cut to a long first.
            String usedSpace = new StringBuilder().append(StringUtils.formatFileSize((long) usedSpaceSize)).append("/").append(spaceSize).append("G").toString();
            String space = String.format(getString(R.string.velravik_cloud_space), usedSpace);
            builder.append(space);
            // Colours the last usedSpace.length() characters, which lines up with the inserted
            // value when the space format string ends with its placeholder.
            builder.setSpan(colorSpan, space.length() - usedSpace.length(), space.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mStorageSpaceTv.setText(builder);
        } else {
            // lefTime arrives here already converted to days by DateTimeUtils.getDaysNum in the
            // expiry callback.
            String timeLen = String.format(getString(R.string.velravik_cloud_timelen), new StringBuilder().append(lefTime).toString());
            // Colouring starts at the first place the day count appears in the formatted text and
            // runs to its end.
            int startIndex = timeLen.indexOf(new StringBuilder().append(lefTime).toString());
            builder.append(timeLen);
            builder.setSpan(colorSpan, startIndex, timeLen.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mStorageLeftTv.setText(builder);
        }
    }

    /**
     * 显示推送相关
     */
    private void showPushSerView(boolean isDredged) {
        // The push card has no open/not-open layout to switch, so only an open service does
        // anything: it starts the expiry query that sets the badge and the push bit.
        if (isDredged) {
            requestCheckPushExpire();
        }

    }

    /**
     * 显示是否开通智能门铃
     */
    private void showDollbellSerView(boolean isDredged) {
        // Doorbell and ipcam mirror each other: fill the counts, then query expiry for the devices
        // of that type.
        if (isDredged) {
            mDoorUndredgeDesTv.setVisibility(View.GONE);
            mDoorDredgeRl.setVisibility(View.VISIBLE);
            setDoorbellData();
            requestCheckDoorBellExpire();
        } else {
            mDoorUndredgeDesTv.setVisibility(View.VISIBLE);
            mDoorDredgeRl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否开通智能联动监控相关
     */
    private void showIpcamSerView(boolean isDredged) {
        if (isDredged) {
            mIpcamUnDredgeDesTv.setVisibility(View.GONE);
            mIpcamDredgeRl.setVisibility(View.VISIBLE);
            setIpcamData();
            requestCheckIpcamExpire();
        } else {
            mIpcamUnDredgeDesTv.setVisibility(View.VISIBLE);
            mIpcamDredgeRl.setVisibility(View.GONE);
        }
    }

    /**
     * @param serviceType 请求类型
     * @desc 查询服务过期状态并显示过期标记
     */
    private void showExpireTimeTag(ServiceType serviceType, List<String> deviceIds, List<Integer> channels) {
        if (checkNetState()) {
            VelravikCloud.getVelravikCloud().getUserCloudInfo(serviceType.getNum(), serviceType, deviceIds, channels, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    // Skips all view work if the reply lands after the activity has started
                    // finishing.
                    if (!isFinishing()) {
                        GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                        List<UserCloudInfo> userCloudInfoList = infoResult.getUserCloudInfoList();
                        // Starts from NONE with 0 left, which is what stays when the list is empty
                        // or every entry has expire time 0.
                        DateTimeUtils.ExpireState hasEpireTime = DateTimeUtils.ExpireState.NONE;
                        long leftTime = 0;
                        // Entries with expire time 0 are skipped. Otherwise leftTime is recomputed
                        // for each entry and the loop stops at the first EXPIRE or WILL_EXPIRE, so
                        // it reports the first entry needing attention, or else the last dated
                        // entry.
                        for (UserCloudInfo info : userCloudInfoList) {
                            long expireTime = info.getExpireTime();
                            if (expireTime == 0) {
                                continue;
                            }
                            leftTime = expireTime - System.currentTimeMillis();
                            hasEpireTime = DateTimeUtils.isExpire(leftTime);
                            if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                break;
                            }
                        }
                        // For storage the remaining milliseconds become a day count for the
                        // remaining-days line; a negative left time from an expired entry is
                        // passed through as is.
                        if (ServiceType.PERSONAL_CLOUD_STORAGE.getNum() == result.getRequestId()) {
                            leftTime = DateTimeUtils.getDaysNum(leftTime);
                            setStorageData(false, leftTime);
                            if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                // An expired entry gets the expired image and an entry about to
                                // expire gets the will-expire image; any other state hides the
                                // badge.
                                mStorageExpireTagIv.setImageResource(hasEpireTime == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_new_expired : R.drawable.velravik_cloud_new_will_expire);
                                mStorageExpireTagIv.setVisibility(View.VISIBLE);
                            } else {
                                mStorageExpireTagIv.setVisibility(View.GONE);
                            }
                            // Storing the state before setting the bit means handlerBtnPresonal
                            // never sees the bit without a current state.
                            mStorageExpireTag = hasEpireTime;
                            handleRequestTag(mStorageRequestTag);
                        } else if (ServiceType.PUSH.getNum() == result.getRequestId()) {
                            if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                mPushExpireTagIv.setImageResource(hasEpireTime == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_new_expired : R.drawable.velravik_cloud_new_will_expire);
                                mPushExpireTagIv.setVisibility(View.VISIBLE);
                            } else {
                                mPushExpireTagIv.setVisibility(View.GONE);
                            }
                            // Same pattern as storage, but push has no remaining-days text to
                            // update.
                            mPushExpireTag = hasEpireTime;
                            handleRequestTag(mPushRequestTag);
                        } else if (ServiceType.DOORBELL.getNum() == result.getRequestId()) {
                            // Doorbell and ipcam only toggle the badge; they keep no expiry state
                            // and set no request bit, because their click handlers do not depend
                            // on expiry.
                            if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                mDoorExpireTagIv.setVisibility(View.VISIBLE);
                            } else {
                                mDoorExpireTagIv.setVisibility(View.GONE);
                            }
                        } else if (ServiceType.IPCAM.getNum() == result.getRequestId()) {
                            if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                mIpcamExpireTagIv.setVisibility(View.VISIBLE);
                            } else {
                                mIpcamExpireTagIv.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException ex) {

                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {

                }
            });
        }
    }

    /**
     * 设置智能门铃信息
     */
    private void setDoorbellData() {
        // Shows how many doorbell devices the cloud data lists, the total service slots, and the
        // unused slots (total minus used). Example: 4 slots with 1 used and 2 devices gives "2",
        // "4" and "3".
        if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
            // Reads device data the cloud instance already holds; no request is made here.
            List<CloudDeviceInfo> dataFromCloud = mVelravikCloud.getDataFromCloud();
            List<CloudDeviceInfo> doorBellDevices = HandlerUtils.getDoorBellDevices(dataFromCloud);
            String num = String.valueOf(doorBellDevices.size());
            String allSerNum = String.valueOf(mDoorbellSerInfo.getNum());
            String unUsedNum = String.valueOf(mDoorbellSerInfo.getNum() - mDoorbellSerInfo.getUsedNum());
            spanDevicesDes(mDoorDevicesTv, num);
            spanServicesDes(mDoorServicesTv, allSerNum, unUsedNum);
        }
    }

    /***
     *  设置ipcam相关数据
     */
    private void setIpcamData() {
        // Same as the doorbell counts but filtered to ipcam devices.
        if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
            List<CloudDeviceInfo> dataFromCloud = mVelravikCloud.getDataFromCloud();
            List<CloudDeviceInfo> ipCamDevices = HandlerUtils.getIpCamDevices(dataFromCloud);
            String num = String.valueOf(ipCamDevices.size());
            String allSerNum = String.valueOf(mIpcamSerInfo.getNum());
            String unUsedNum = String.valueOf(mIpcamSerInfo.getNum() - mIpcamSerInfo.getUsedNum());
            spanDevicesDes(mIpcamDevicesTv, num);
            spanServicesDes(mIpcamServiceTv, allSerNum, unUsedNum);
        }
    }

    /**
     * Colours from the first place the count appears to the end of the formatted device text.
     */
    private void spanDevicesDes(TextView tv, String deviceNum) {
        String devicesStr = String.format(getString(R.string.velravik_cloud_new_devices_num), deviceNum);
        int index = devicesStr.indexOf(deviceNum);
        SpannableStringBuilder builder = new SpannableStringBuilder(devicesStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.velravik_cloud_new_main_red));
        builder.setSpan(colorSpan, index, devicesStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Colours the first place the total appears and the last place the unused count appears.
     * Taking first and last keeps them apart when both are equal, for example 3 and 3 in a text
     * that holds each once.
     */
    private void spanServicesDes(TextView tv, String allSerNum, String unUsedNum) {
        String serviceStr = String.format(getString(R.string.velravik_cloud_new_services_num), allSerNum, unUsedNum);
        SpannableStringBuilder builder = new SpannableStringBuilder(serviceStr);
        int index = serviceStr.indexOf(allSerNum);
        int indexEnd = serviceStr.lastIndexOf(unUsedNum);
        // Two span objects are needed because one span object can only be attached once per
        // builder.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.velravik_cloud_new_main_red));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.velravik_cloud_new_main_red));
        builder.setSpan(colorSpan1, index, index + allSerNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan2, indexEnd, indexEnd + unUsedNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view identity; the four card groups go to their handlers, and the three
        // remaining views open space management, the ipcam order screen or the ipcam web page.
        if (v == mStorageIconTv || v == mStorageTipRl || v == mStorageFileIbtn) {
            handlerBtnPresonal();
        } else if (v == mPushIconTv || v == mPushTipRl) {
            handlerBtnPush();
        } else if (v == mIpcamIconTv || v == mIpcamTipRl) {
            handlerBtnIpcam();
        } else if (v == mDoorIconTv || v == mDoorTipRl) {
            handlerBtnDoorbell();
        } else if (v == mStorageSpaceTv) {
            startActivity(new Intent(this, SpaceManageActivity.class));
        } else if (v == mIpcamUnDredgeDesTv) {
            startActivity(new Intent(this, OrderActivity.class).putExtra(Constants.EXTRA_SERVICE_TYPE, ServiceType.IPCAM));
        } else if (v == mIpcamDevicesTv) {
            SmartManageWebViewActivity.startActivity(this);
        }
    }

    /**
     * 处理门铃模块逻辑
     */
    private void handlerBtnDoorbell() {
        // Does nothing before the first state reply. When open, it hides the badge and opens
        // management with the current info; otherwise it opens the add-service page for that
        // service type.
        if (mDoorbellSerInfo != null) {
            if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
                // The badge stays hidden only until the next load on resume runs the expiry query
                // again.
                mDoorExpireTagIv.setVisibility(View.INVISIBLE);
                SmartManageActivity.startActivity(this, mDoorbellSerInfo);
            } else {
                OrderDetailWebViewActivity.startActivityForAddService(this, mDoorbellSerInfo.getServiceType(), null);
            }
        }
    }

    /**
     * 处理Ipcam模块
     */
    private void handlerBtnIpcam() {
        if (mIpcamSerInfo != null) {
            if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
                mIpcamExpireTagIv.setVisibility(View.INVISIBLE);
                SmartManageActivity.startActivity(this, mIpcamSerInfo);
            } else {
                OrderDetailWebViewActivity.startActivityForAddService(this, mIpcamSerInfo.getServiceType(), null);
            }
        }
    }

    /**
     * 处理推送模块
     */
    private void handlerBtnPush() {
        // An open push service needs its expiry reply first (bit 4), or a toast asks the user to
        // wait. NONE or WILL_EXPIRE fetches the user info and opens the detail screen from
        // onSuccess, while EXPIRE goes straight to the add-service page.
        if (mPushSerInfo != null) {
            if (mPushSerInfo.getServiceState() == ServiceState.OPEN) {
                if ((mRequestTag & mPushRequestTag) == mPushRequestTag) {
                    if (mPushExpireTag == DateTimeUtils.ExpireState.NONE || mPushExpireTag == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                        requestUserCloudInfo(ServiceType.PUSH);
                    } else if (mPushExpireTag == DateTimeUtils.ExpireState.EXPIRE) {
                        OrderDetailWebViewActivity.startActivityForAddService(this, ServiceType.PUSH, null);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.velravik_cloud_get_expire_tiem));
                }
            } else {
                OrderDetailWebViewActivity.startActivityForAddService(this, ServiceType.PUSH, null);
            }
        }
    }

    /**
     * 处理个人逻辑
     */
    private void handlerBtnPresonal() {
        if (mPersonalSerInfo != null) {
            if (mPersonalSerInfo.getServiceState() == ServiceState.OPEN) {
                // Same gate as push using bit 2. A usable service opens the main storage screen,
                // while an expired one opens the add-service page for personal storage.
                if ((mRequestTag & mStorageRequestTag) == mStorageRequestTag) {
                    if (mStorageExpireTag == DateTimeUtils.ExpireState.NONE || mStorageExpireTag == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                        MainActivity.startActivity(this);
                    } else if (mStorageExpireTag == DateTimeUtils.ExpireState.EXPIRE) {
                        OrderDetailWebViewActivity.startActivityForAddService(this, ServiceType.PERSONAL_CLOUD_STORAGE, null);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.velravik_cloud_get_expire_tiem));
                }
            } else {
                OrderDetailWebViewActivity.startActivityForAddService(this, ServiceType.PERSONAL_CLOUD_STORAGE, null);
            }
        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(view)) {
            startActivity(new Intent(this, ConsumeRecordActivity.class));
        } else if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }

    /**
     * 获取开通状态
     */
    public void requestGetStatisticalCloudInfo(ServiceType serviceType) {
        if (checkNetState()) {
            mTitleBar.toggleWaitView(true);
            mVelravikCloud.getStatisticalCloudInfo(0, serviceType, this);
        }
    }

    /**
     * 检测是否存在试用
     */
    public void requestGetFreeService() {
        if (checkNetState()) {
            mVelravikCloud.getFreeService(0, this);
        }
    }

    /**
     * 检测个人服务是否过期
     */
    public void requestCheckStroageExpire() {
        showExpireTimeTag(ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
    }

    /**
     * 检测推送服务是否过期
     */
    public void requestCheckPushExpire() {
        showExpireTimeTag(ServiceType.PUSH, null, null);
    }

    /**
     * 检测ipcam是否过期
     */
    public void requestCheckIpcamExpire() {
        // Restricts the ipcam expiry query to the ipcam devices in the cloud data, sending their
        // ids and channels as two parallel lists.
        ArrayList<CloudDeviceInfo> cloudDevInfo = VelravikCloud.getVelravikCloud().getDataFromCloud();
        List<CloudDeviceInfo> ipCamDevices = HandlerUtils.getIpCamDevices(cloudDevInfo);
        // With no ipcam devices, no request is sent and the expire tag is hidden. The same
        // applies to the doorbell check below.
        if (ipCamDevices.size() != 0) {
            List<String> deviceIds = HandlerUtils.getDeviceIds(ipCamDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(ipCamDevices);
            showExpireTimeTag(ServiceType.IPCAM, deviceIds, channels);
        } else {
            mIpcamExpireTagIv.setVisibility(View.GONE);
        }
    }

    /**
     *  检测门铃是否过期
     */
    public void requestCheckDoorBellExpire() {
        // Doorbell counterpart of requestCheckIpcamExpire with the same empty-list handling.
        ArrayList<CloudDeviceInfo> cloudDevInfo = VelravikCloud.getVelravikCloud().getDataFromCloud();
        List<CloudDeviceInfo> mDoorBellDevices = HandlerUtils.getDoorBellDevices(cloudDevInfo);
        if (mDoorBellDevices.size() != 0) {
            List<String> deviceIds = HandlerUtils.getDeviceIds(mDoorBellDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(mDoorBellDevices);
            showExpireTimeTag(ServiceType.DOORBELL, deviceIds, channels);
        } else {
            mDoorExpireTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Uses OR, so bits only accumulate until requestData resets the mask to 0.
     */
    private void handleRequestTag(int tag) {
        mRequestTag |= tag;
    }

    /**
     * 获取用户云服务信息
     */
    private void requestUserCloudInfo(ServiceType serviceType) {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getUserCloudInfo(serviceType.getNum(), serviceType, null, null, this);
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        if (PlatformCmd.getStatisticalCloudInfo == cmd) {//请求大云状态失败
            mTitleBar.toggleWaitView(false);
        } else if (PlatformCmd.getUserCloudInfo == cmd){
            dismissProgDialog();
            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(errorCode, "unknown error"));
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException ex) {
        PlatformCmd cmd = result.getRequestCommand();
        if (PlatformCmd.getStatisticalCloudInfo == cmd) {//请求大云状态
            mTitleBar.toggleWaitView(false);
        } else if (PlatformCmd.getUserCloudInfo == cmd) {
            dismissProgDialog();
            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(ParseErrorCodeUtil.NETWORK_ERROR));
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        if (PlatformCmd.getStatisticalCloudInfo == cmd) {
            mTitleBar.toggleWaitView(false);
            GetStatisticalCloudInfoResult infoResult = (GetStatisticalCloudInfoResult) result;
            List<StatisticalCloudInfo> cloudInfos = infoResult.getStatisticalCloudInfoList();
            sortView(cloudInfos);
            handleRequestTag(mStatRequestTag);
        } else if (PlatformCmd.getFreeService == cmd) {
            GetFreeServiceResult infoResult = (GetFreeServiceResult) result;
            List<FreeServiceInfo> objectList = infoResult.getFreeServiceList();
            // An empty trial list leaves the module's stored list, its isGet flag and the popup as
            // they were.
            if (objectList.size() > 0) {//有可开通的试用服务
                //存起list
                VelravikCloudModule.getInstance().setFreeServiceInfos(objectList);
                // isGet is true only for error code 2020. Code 0 shows the popup, 2020 dismisses
                // it if showing, and other codes change nothing further.
                VelravikCloudModule.getInstance().isGet = result.getErrorCode() == 2020 ? true : false;
                if (result.getErrorCode() == 0) {//弹框
                    showGetFreePopupWindow();
                } else if (result.getErrorCode() == 2020) {//关闭弹框
                    if (mFreePopupWindow != null && mFreePopupWindow.isShowing()) {
                        mFreePopupWindow.dismiss();
                    }
                }
            }
        } else if (PlatformCmd.getUserCloudInfo == cmd) {
            dismissProgDialog();
            GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
            List<UserCloudInfo>infoList = infoResult.getUserCloudInfoList();
            // Only the first entry is used, wrapped with a null first argument. Push opens the
            // bound-service detail screen, storage opens the update-service page, and an empty
            // list just leaves the dialog closed.
            if (infoList != null && infoList.size() > 0) {
                UserCloudInfo userCloudInfo =  infoList.get(0);
                if (ServiceType.PUSH.getNum() == result.getRequestId()) {
                    CloudBindInfo info =new CloudBindInfo(null, userCloudInfo);
                    DevBindSerDetailActivity.startActivity(this, info);
                } else if (ServiceType.PERSONAL_CLOUD_STORAGE.getNum() == result.getRequestId()) {
                    CloudBindInfo bindInfo = new CloudBindInfo(null, userCloudInfo);
                    OrderDetailWebViewActivity.startActivityForUpdateService(this, bindInfo, null);
                }
            }
        }
    }

    /**
     * The finishing check stops a window from being attached to an activity that is going away.
     * The window is built once, is not focusable, and each later call only shows it again below
     * the title bar.
     */
    public void showGetFreePopupWindow() {
        if (isFinishing()) {
            return;
        }
        if (mFreePopupWindow == null) {
            View contentView = View.inflate(this, R.layout.velravik_cloud_new_part_free_service_view, null);
            mFreePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            //查询基本控件
            TextView tvMsg = (TextView) contentView.findViewById(R.id.velravik_cloud_new_tv);
            ImageView ivCancel = (ImageView) contentView.findViewById(R.id.velravik_cloud_new_iv);

            // Tapping the message closes the popup before opening the free service screen, so it
            // is not left showing on return.
            tvMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFreePopupWindow.dismiss();
                    startActivity(new Intent(MainNewActivity.this, FreeServiceActivity.class));
                }
            });
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFreePopupWindow.dismiss();
                }
            });
            mFreePopupWindow.setAnimationStyle(R.style.velravik_cloud_popup_free_anim);
        }
        // Offset 0,0 anchors the popup's top edge right under the title bar.
        mFreePopupWindow.showAsDropDown(mTitleBar, 0, 0);
    }
    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the popup's window from outliving the activity.
        if (mFreePopupWindow != null && mFreePopupWindow.isShowing()) {
            mFreePopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRefresh() {
        requestData();
    }
}
