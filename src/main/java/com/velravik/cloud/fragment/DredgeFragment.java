/*
 * Shows the state of four cloud services (personal storage space, push, doorbell and ipcam) and
 * sends button taps to the pages that open, upgrade or manage them. The service records come from
 * the hosting MainActivity's statistical list, which StatisticalHelper splits in sortView.
 * sortView also switches each section between its opened and not-opened layout, and for each
 * opened service it fires an asynchronous user-cloud-info request that decides the expiry tag.
 * initData then fills in the counts, days left and space usage from the same records. The calls
 * must run in this order: onCreateView binds the views, then onActivityCreated sets ct before
 * handlerViewData and initListener run.
 */
package com.velravik.cloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.DevBindSerDetailActivity;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.activity.SmartManageActivity;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.domain.StatisticalHelper;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.StatisticsView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflating with a null parent is why the InflateParams lint warning is suppressed, and it means
 * the layout root's layout params are not resolved against a container. One onClick serves all
 * four buttons and tells them apart by view identity.
 */
@SuppressLint("InflateParams")
public class DredgeFragment extends BaseFragment implements View.OnClickListener,
        VelravikCloudTitleBar.OnTitleViewClickListener {

    /**
     * The manage text views are also the section buttons. The show*SerView methods switch their
     * labels between the dredge, upgrade, manage and already-dredged strings, and onClick compares
     * against them by identity.
     */
    private TextView mTvSpaceUnDredgeTag, mTvSpaceManage, mTvPushManage, mTvDoorBellManage, mTvIpcamManage,
            mTvTimeLen, mTvSpace, mTvDoorbell, mTvDoorBellDes, mTvIpcam, mTvIpcamDes;
    private View mSpaceUnDregde, mSpaceDetail;
    private StatisticsView mStatisticsView;
    /**
     * One expiry badge per service. Each is hidden whenever its service is not open, or when the
     * expiry result is neither EXPIRE nor WILL_EXPIRE.
     */
    private ImageView mIvSpaceExpireTag, mIvPushExpireTag, mIvDoorBellExpireTag, mIvIpcamExpireTag;

    /**
     * Rebuilt from MainActivity on every handlerViewData call, so a refresh picks up whatever list
     * the activity holds at that moment.
     */
    private List<StatisticalCloudInfo> mCloudInfoList;
    private StatisticalHelper mHelper;
    private VelravikCloud mVelravikCloud;
    /**
     * Assigned only in sortView, then read by initData and the click handlers. initListener runs
     * after handlerViewData in onActivityCreated, so a tap never finds these null.
     */
    private StatisticalCloudInfo mPersonalSerInfo, mPushSerInfo, mDoorbellSerInfo, mIpcamSerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.velravik_cloud_fragment_dredge, null);
        // initView must run here, before onActivityCreated, because sortView writes to the views
        // it binds.
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Kept as a local because only its listener registration is needed; onTitleBarClick
        // handles its right text view.
        VelravikCloudTitleBar mTitleBar = (VelravikCloudTitleBar) view.findViewById(R.id.velravik_cloud_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
        mTvSpaceUnDredgeTag = (TextView) view.findViewById(R.id.velravik_cloud_cloud_space_undredge_tag);
        mTvSpaceManage = (TextView) view.findViewById(R.id.velravik_cloud_space_manager);
        mSpaceUnDregde = view.findViewById(R.id.velravik_cloud_cloud_space_empty);
        mSpaceDetail = view.findViewById(R.id.velravik_cloud_statistcs_space);
        mStatisticsView = (StatisticsView) view.findViewById(R.id.velravik_cloud_statistics);
        mTvTimeLen = (TextView) view.findViewById(R.id.velravik_cloud_cloud_tiemlen);
        mTvSpace = (TextView) view.findViewById(R.id.velravik_cloud_cloud_space_size);
        mIvSpaceExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_cloud_space_expire_time_tag_iv);

        mTvPushManage = (TextView) view.findViewById(R.id.velravik_cloud_push_manager);
        mIvPushExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_push_expire_time_tag_iv);

        mTvDoorBellManage = (TextView) view.findViewById(R.id.velravik_cloud_doorbell_manager);
        mTvDoorbell = (TextView) view.findViewById(R.id.velravik_cloud_undredge_doorbell_tv);
        mTvDoorBellDes = (TextView) view.findViewById(R.id.velravik_cloud_undredge_doorbell_des_tv);
        mIvDoorBellExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_doorbell_expire_time_tag_iv);

        mTvIpcamManage = (TextView) view.findViewById(R.id.velravik_cloud_ipcam_manager);
        mTvIpcam = (TextView) view.findViewById(R.id.velravik_cloud_undredge_ipcam_tv);
        mTvIpcamDes = (TextView) view.findViewById(R.id.velravik_cloud_undredge_ipcam_des_tv);
        mIvIpcamExpireTag = (ImageView) view.findViewById(R.id.velravik_cloud_ipcam_expire_time_tag_iv);
    }

    // 根据各服务是否已开通显示对应视图
    private void sortView() {
        // Stored for initData, whose doorbell and ipcam steps call getDataFromCloud on this field
        // rather than through the static accessor.
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mCloudInfoList = ((MainActivity) ct).getStatisticalCloudInfo();
        mHelper = new StatisticalHelper(mCloudInfoList);

        mPersonalSerInfo = mHelper.getPersonalSpaceInfo();
        // Only ServiceState.OPEN counts as opened. Every other state shows the not-opened layout
        // and the dredge label.
        showPersonalSerView(mPersonalSerInfo.getServiceState() == ServiceState.OPEN);

        mPushSerInfo = mHelper.getPushServiceInfo();
        showPushSerView(mPushSerInfo.getServiceState() == ServiceState.OPEN);

        mDoorbellSerInfo = mHelper.getDoorbellServiceInfo();
        showDollbellSerView(mDoorbellSerInfo.getServiceState() == ServiceState.OPEN);

        mIpcamSerInfo = mHelper.getIpcamServiceInfo();
        showIpcamSerView(mIpcamSerInfo.getServiceState() == ServiceState.OPEN);
    }

    /**
     * When opened, it hides the not-opened tag and the empty placeholder, shows the usage detail,
     * relabels the button as upgrade and requests the expiry tag. When not opened it does the
     * reverse, and hides the tag at once because no request is made.
     */
    private void showPersonalSerView(boolean isDredged) {
        if (isDredged) {
            mTvSpaceUnDredgeTag.setVisibility(View.INVISIBLE);
            mSpaceUnDregde.setVisibility(View.GONE);
            mTvSpaceManage.setText(R.string.velravik_cloud_upgrade);
            mSpaceDetail.setVisibility(View.VISIBLE);
            // Personal storage and push pass null deviceIds and channels, while doorbell and ipcam
            // pass lists filtered to their devices.
            showExpireTimeTag(mIvSpaceExpireTag, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
        } else {
            mIvSpaceExpireTag.setVisibility(View.GONE);
            mTvSpaceUnDredgeTag.setVisibility(View.VISIBLE);
            mSpaceUnDregde.setVisibility(View.VISIBLE);
            mTvSpaceManage.setText(R.string.velravik_cloud_dredge);
            mSpaceDetail.setVisibility(View.GONE);
        }
    }

    /**
     * The push section has no detail view; only its button label and badge change.
     */
    private void showPushSerView(boolean isDredged) {
        if (isDredged) {
            mTvPushManage.setText(R.string.velravik_cloud_already_dredge);
            showExpireTimeTag(mIvPushExpireTag, ServiceType.PUSH, null, null);
        } else {
            mIvPushExpireTag.setVisibility(View.GONE);
            mTvPushManage.setText(R.string.velravik_cloud_dredge);
        }
    }

    private void showDollbellSerView(boolean isDredged) {
        if (isDredged) {
            mTvDoorBellManage.setText(R.string.velravik_cloud_manage);
            // HandlerUtils picks the doorbell devices out of the full cloud device list. The id
            // and channel lists below are built from the same device list, so they line up by
            // index.
            ArrayList<CloudDeviceInfo> cloudDevInfo = VelravikCloud.getVelravikCloud().getDataFromCloud();
            List<CloudDeviceInfo> mDoorBellDevices = HandlerUtils.getDoorBellDevices(cloudDevInfo);
            // With no doorbell devices, no expiry request is sent, and the tag is hidden.
            if (mDoorBellDevices.size() == 0) {
                mIvDoorBellExpireTag.setVisibility(View.GONE);
                return;
            }
            List<String> deviceIds = HandlerUtils.getDeviceIds(mDoorBellDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(mDoorBellDevices);
            showExpireTimeTag(mIvDoorBellExpireTag, ServiceType.DOORBELL, deviceIds, channels);
        } else {
            mIvDoorBellExpireTag.setVisibility(View.GONE);
            mTvDoorBellManage.setText(R.string.velravik_cloud_dredge);
        }
    }

    /**
     * Works like showDollbellSerView but for ipcam devices, so the badge request is filtered to
     * those devices' ids and channels.
     */
    private void showIpcamSerView(boolean isDredged) {
        if (isDredged) {
            mTvIpcamManage.setText(R.string.velravik_cloud_manage);
            ArrayList<CloudDeviceInfo> cloudDevInfo = VelravikCloud.getVelravikCloud().getDataFromCloud();
            List<CloudDeviceInfo> ipCamDevices = HandlerUtils.getIpCamDevices(cloudDevInfo);
            // With no ipcam devices, no expiry request is sent, and the tag is hidden.
            if (ipCamDevices.size() == 0) {
                mIvIpcamExpireTag.setVisibility(View.GONE);
                return;
            }
            List<String> deviceIds = HandlerUtils.getDeviceIds(ipCamDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(ipCamDevices);
            showExpireTimeTag(mIvIpcamExpireTag, ServiceType.IPCAM, deviceIds, channels);
        } else {
            mIvIpcamExpireTag.setVisibility(View.GONE);
            mTvIpcamManage.setText(R.string.velravik_cloud_dredge);
        }
    }

    /**
     * Sends getUserCloudInfo with serviceType.getNum() as the request id. The shared callback uses
     * result.getRequestId() to decide which section's badge to update, so a new service type needs
     * a matching branch below. Failures are ignored and leave the badge as it was before the call.
     */
    private void showExpireTimeTag(final ImageView tagIv, final ServiceType serviceType, List<String> deviceIds, List<Integer> channels) {
        VelravikCloud.getVelravikCloud().getUserCloudInfo(serviceType.getNum(), serviceType, deviceIds, channels,
                new PlatformResultHandler() {

                    @Override
                    public void onSuccess(PlatformResult result) {
                        // The reply can arrive after the fragment has been detached. The view
                        // updates and getString are skipped then, because Fragment.getString
                        // throws IllegalStateException when the fragment is not attached.
                        if (isAdded()) {
                            // The cast assumes the SDK returns a GetUserCloudInfoResult for this
                            // request.
                            GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;

                            List<UserCloudInfo> userCloudInfoList = infoResult.getUserCloudInfoList();

                            long timeLen = 0;
                            boolean hasExpireInfo = false;
                            DateTimeUtils.ExpireState hasEpireTime = DateTimeUtils.ExpireState.NONE;
                            // Entries are scanned in order. An expire time of 0 stops the scan and
                            // keeps the state from earlier entries. The first entry found EXPIRE
                            // or WILL_EXPIRE also stops the scan, so that state wins. Otherwise
                            // the state and timeLen of the last scanned entry remain. An empty
                            // list leaves the state NONE and hasExpireInfo false.
                            for (UserCloudInfo info : userCloudInfoList) {
                                long expireTime = info.getExpireTime();
                                if (expireTime == 0) {
                                    break;
                                }
                                // Remaining milliseconds, negative once the expire time has
                                // passed. For example, an expire time 3 days ahead gives about
                                // 259,200,000 ms, which getDaysNum later turns into days.
                                timeLen = expireTime - System.currentTimeMillis();
                                hasExpireInfo = true;
                                hasEpireTime = DateTimeUtils.isExpire(timeLen);
                                if (hasEpireTime == DateTimeUtils.ExpireState.EXPIRE
                                        || hasEpireTime == DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                    break;
                                }
                            }

                            // For personal storage, the days text is overwritten only when some
                            // scanned entry had a nonzero expire time. Otherwise the existing text
                            // is left as it is.
                            if (ServiceType.PERSONAL_CLOUD_STORAGE.getNum() == result.getRequestId()) {
                                showPersonalCloudExpireTag(hasEpireTime);
                                if (hasExpireInfo) {
                                    timeLen = DateTimeUtils.getDaysNum(timeLen);
                                    mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_timelen),
                                            timeLen + ""));
                                }
                            } else if (ServiceType.PUSH.getNum() == result.getRequestId()) {
                                // Push, like personal storage, chooses between the expired and
                                // will-expire drawables. Doorbell and ipcam below only toggle
                                // visibility and keep whatever image the view already has.
                                if (hasEpireTime != DateTimeUtils.ExpireState.EXPIRE
                                        && hasEpireTime != DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                    mIvPushExpireTag.setVisibility(View.GONE);
                                } else {
                                    mIvPushExpireTag.setVisibility(View.VISIBLE);
                                    mIvPushExpireTag
                                            .setImageResource(hasEpireTime == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_expired
                                                    : R.drawable.velravik_cloud_will_expire);
                                }
                            } else if (ServiceType.DOORBELL.getNum() == result.getRequestId()) {
                                if (hasEpireTime != DateTimeUtils.ExpireState.EXPIRE
                                        && hasEpireTime != DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                    mIvDoorBellExpireTag.setVisibility(View.GONE);
                                } else {
                                    mIvDoorBellExpireTag.setVisibility(View.VISIBLE);
                                }
                            } else if (ServiceType.IPCAM.getNum() == result.getRequestId()) {
                                if (hasEpireTime != DateTimeUtils.ExpireState.EXPIRE
                                        && hasEpireTime != DateTimeUtils.ExpireState.WILL_EXPIRE) {
                                    mIvIpcamExpireTag.setVisibility(View.GONE);
                                } else {
                                    mIvIpcamExpireTag.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }

                    // Both failure callbacks do nothing, so on error the badge keeps its current
                    // visibility.
                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException exception) {

                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {

                    }
                });
    }

    /**
     * Called both by the async expiry callback and by setPersonalSerData, so whichever runs last
     * decides the personal storage badge.
     */
    private void showPersonalCloudExpireTag(DateTimeUtils.ExpireState hasEpireTime) {
        if (hasEpireTime != DateTimeUtils.ExpireState.EXPIRE && hasEpireTime != DateTimeUtils.ExpireState.WILL_EXPIRE) {
            mIvSpaceExpireTag.setVisibility(View.GONE);
        } else {
            mIvSpaceExpireTag.setVisibility(View.VISIBLE);
            mIvSpaceExpireTag
                    .setImageResource(hasEpireTime == DateTimeUtils.ExpireState.EXPIRE ? R.drawable.velravik_cloud_expired
                            : R.drawable.velravik_cloud_will_expire);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ct = getActivity();
        // handlerViewData needs ct, set on the line above, because sortView casts it to
        // MainActivity.
        handlerViewData();
        initListener();
    }

    /**
     * Can be called again to refresh. sortView() must run first, because it assigns mVelravikCloud
     * and the four service infos that initData() reads.
     */
    public void handlerViewData() {
        sortView();
        initData();
    }

    /**
     * Registered after handlerViewData, so every service info is assigned before a tap can reach
     * the click handlers.
     */
    private void initListener() {
        mTvSpaceManage.setOnClickListener(this);
        mTvPushManage.setOnClickListener(this);
        mTvDoorBellManage.setOnClickListener(this);
        mTvIpcamManage.setOnClickListener(this);
    }

    /**
     * The order of the four setters does not matter, since each reads only its own service info
     * and views.
     */
    private void initData() {
        setPersonalSerData();
        setPushSerData();
        setDoorbellData();
        setIpcamData();
    }

    /**
     * The days left come from the module's SiteUrlInfo rather than from the service record. When
     * SiteUrlInfo is null, a fixed unknown-days text is shown and the badge is left as set
     * elsewhere.
     */
    private void setPersonalSerData() {
        if (mPersonalSerInfo.getServiceState() == ServiceState.OPEN) {
            SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
            int spaceSize = mPersonalSerInfo.getSpaceSize();
            if (siteUrlInfo != null) {
                // For example, an expireTime 10 days after now gives a positive timeLen; isExpire
                // classifies it, and getDaysNum converts it to the day count put into the timelen
                // string.
                long timeLen = siteUrlInfo.expireTime - System.currentTimeMillis();
                showPersonalCloudExpireTag(DateTimeUtils.isExpire(timeLen));
                timeLen = DateTimeUtils.getDaysNum(timeLen);
                mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_timelen), timeLen + ""));
            } else {
                mTvTimeLen.setText(String.format(getString(R.string.velravik_cloud_unknow_day)));
            }
            float usedSpaceSize = mPersonalSerInfo.getUsedSpaceSize();
            // The float used size is cast to long, which drops any fraction. The total goes
            // through StringUtils.getGB2B, while the label below prints the raw spaceSize followed
            // by "G", so a spaceSize of 50 ends the text with "/50G".
            mStatisticsView.setData(StringUtils.getGB2B(spaceSize), (long) usedSpaceSize);
            mTvSpace.setText(String.format(getString(R.string.velravik_cloud_space), StringUtils.formatFileSize((long) usedSpaceSize) + "/" + spaceSize + "G"));
        }
    }

    private void setPushSerData() {
        // Only the state is read, and the opened branch sets nothing, so the push section shows no
        // figures.
        ServiceState serviceState = mPushSerInfo.getServiceState();
        if (serviceState == ServiceState.OPEN) {
        }
    }

    /**
     * Formats three numbers into one string: the count of doorbell devices found in the cloud
     * list, the service's total count and its used count. It then colours each of the three
     * numbers.
     */
    private void setDoorbellData() {
        if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
            List<CloudDeviceInfo> dataFromCloud = mVelravikCloud.getDataFromCloud();
            List<CloudDeviceInfo> doorBellDevices = HandlerUtils.getDoorBellDevices(dataFromCloud);
            String num = String.valueOf(doorBellDevices.size());
            String allSerNum = String.valueOf(mDoorbellSerInfo.getNum());
            String usedNum = String.valueOf(mDoorbellSerInfo.getUsedNum());
            String str = String.format(getString(R.string.velravik_cloud_service_doorbell_dredge), num, allSerNum, usedNum);

            // Each span is placed by searching the text. num is found at its first occurrence,
            // usedNum at its last occurrence, and allSerNum is taken as the characters right after
            // the first comma. If the string has no comma, indexOf returns -1 and that span starts
            // at index 0.
            int index = str.indexOf(num);
            int allSerIndex = str.indexOf(",");
            int usedIndex = str.lastIndexOf(usedNum);
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            // Three separate span objects are needed, because setting an already-attached span
            // again on a Spannable moves it instead of adding a second one.
            ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            ForegroundColorSpan greenSpan2 = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            builder.setSpan(greenSpan, index, index + num.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(greenSpan1, usedIndex, usedIndex + usedNum.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(greenSpan2, allSerIndex + 1, allSerIndex + 1 + allSerNum.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvDoorbell.setText(builder);
        }
    }

    /**
     * Works like setDoorbellData but uses the ipcam devices and the ipcam string, with the same
     * text-search rules for placing the three highlighted numbers.
     */
    private void setIpcamData() {
        if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
            List<CloudDeviceInfo> dataFromCloud = mVelravikCloud.getDataFromCloud();
            List<CloudDeviceInfo> ipCamDevices = HandlerUtils.getIpCamDevices(dataFromCloud);
            String num = String.valueOf(ipCamDevices.size());
            String usedNum = String.valueOf(mIpcamSerInfo.getUsedNum());
            String allSerNum = String.valueOf(mIpcamSerInfo.getNum());
            String str = String.format(getString(R.string.velravik_cloud_service_ipcam_dredge), num, allSerNum, usedNum);
            int index = str.indexOf(num);
            int usedIndex = str.lastIndexOf(usedNum);
            int allSerIndex = str.indexOf(",");
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            ForegroundColorSpan greenSpan2 = new ForegroundColorSpan(Color.parseColor("#0cc156"));
            builder.setSpan(greenSpan, index, index + num.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(greenSpan1, usedIndex, usedIndex + usedNum.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(greenSpan2, allSerIndex + 1, allSerIndex + 1 + allSerNum.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvIpcam.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        // Views other than the four manage text views fall through every branch and are ignored.
        if (v == mTvSpaceManage) {
            handlerBtnPresonal();
        } else if (v == mTvPushManage) {
            handlerBtnPush();
        } else if (v == mTvDoorBellManage) {
            handlerBtnDoorbell();
        } else if (v == mTvIpcamManage) {
            handlerBtnIpcam();
        }
    }

    /**
     * When opened, the current subscription is fetched first so the upgrade page receives it. When
     * not opened, the add-service page opens directly with no bind info.
     */
    private void handlerBtnPresonal() {
        if (mPersonalSerInfo.getServiceState() == ServiceState.OPEN) {
            requestUserCloudInfo(ServiceType.PERSONAL_CLOUD_STORAGE);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PERSONAL_CLOUD_STORAGE, null);
        }
    }

    private void handlerBtnPush() {
        if (mPushSerInfo.getServiceState() == ServiceState.OPEN) {
            requestUserCloudInfo(ServiceType.PUSH);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PUSH, null);
        }
    }

    /**
     * Does nothing when checkNetState returns false. Otherwise it shows a progress dialog, which
     * each of the three callbacks dismisses first. The request id is 0 here, unlike in the expiry
     * requests, because this callback branches on the captured serviceType instead.
     */
    private void requestUserCloudInfo(final ServiceType serviceType) {
        if (checkNetState()) {
            ((MainActivity) ct).showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getUserCloudInfo(0, serviceType, null, null, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    ((MainActivity) ct).dismissProgDialog();
                    GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                    List<UserCloudInfo> infoList = infoResult.getUserCloudInfoList();
                    // A null or empty list ends the flow silently once the dialog is gone.
                    if (infoList == null || infoList.size() <= 0) {
                        return;
                    }
                    // Only the first entry is used, and both branches wrap it in a CloudBindInfo
                    // with a null first argument.
                    UserCloudInfo userCloudInfo = infoList.get(0);

                    if (ServiceType.PUSH == serviceType) {
                        CloudBindInfo info = new CloudBindInfo(null, userCloudInfo);
                        DevBindSerDetailActivity.startActivity(ct, info);
                    } else if (ServiceType.PERSONAL_CLOUD_STORAGE == serviceType) {
                        CloudBindInfo bindInfo = new CloudBindInfo(null, userCloudInfo);
                        OrderDetailWebViewActivity.startActivityForUpdateService(ct, bindInfo, null);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException ex) {
                    ((MainActivity) ct).dismissProgDialog();
                    // Any non-command failure shows the network-error message from the error code
                    // map, whatever the exception.
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    ((MainActivity) ct).dismissProgDialog();
                    // Error codes missing from the map fall back to the literal "unknown error".
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * When opened, doorbell and ipcam open SmartManageActivity with the whole service record.
     * Otherwise they open the add-service page for the record's own service type.
     */
    private void handlerBtnDoorbell() {
        if (mDoorbellSerInfo.getServiceState() == ServiceState.OPEN) {
            SmartManageActivity.startActivity(ct, mDoorbellSerInfo);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, mDoorbellSerInfo.getServiceType(), null);
        }
    }

    private void handlerBtnIpcam() {
        if (mIpcamSerInfo.getServiceState() == ServiceState.OPEN) {
            SmartManageActivity.startActivity(ct, mIpcamSerInfo);
        } else {
            OrderDetailWebViewActivity.startActivityForAddService(ct, mIpcamSerInfo.getServiceType(), null);
        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        // Only the title bar's right text view reacts, opening FreeServiceActivity; other title
        // bar views are ignored.
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(view)) {
            startActivity(new Intent(ct, FreeServiceActivity.class));
        }
    }

}
