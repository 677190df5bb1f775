/*
 * Lists the user's cloud-capable doorbells and IP cameras with their binding state, and lets the
 * user bind a free cloud service to an unbound device by tapping its row. On start it sends two
 * kinds of getUserCloudInfo request for each service type. The ALL_* requests fill queues of free
 * services and drive the count text. The MATCH_* requests are built from the device list and yield
 * per-device bind info. Responses come back through the PlatformResultHandler callbacks, which
 * dispatch on request id and merge the two MATCH results into the list backing the ListView; a tap
 * takes the first free service of the row's type from its queue and binds it.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.adapter.FastBindAdapter;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FastBindFragment extends BaseFragment implements View.OnClickListener, PlatformResultHandler, AdapterView.OnItemClickListener {

    private TextView mTvSerDes, mTvSerCount;
    private Button mBtnBind;
    private ListView mLvDevices;

    private VelravikCloud mVelravikCloud;
    /**
     * mCloudDevInfos holds every device returned by the SDK. The doorbell and ipcam subsets are
     * reused when mapping MATCH responses back to devices.
     */
    private List<CloudDeviceInfo> mCloudDevInfos, mDoorBellDevices, mIpCamDevices;
    /**
     * The per-type lists come from MATCH responses; mCloudBindInfo is their merge and is the list
     * the adapter shows, so row positions index into it.
     */
    private List<CloudBindInfo> mBellCloudBindInfoList, mIpcamCloudBindInfoList, mCloudBindInfo;

    /**
     * Free-service queues filled from ALL_* responses; their sizes are the count shown, and
     * binding takes from the head.
     */
    private LinkedList<UserCloudInfo> mBellCloudInfo, mIpcamCloudInfo;

    private FastBindAdapter mAdapter;

    /**
     * Request ids passed to getUserCloudInfo and read back with result.getRequestId() to tell the
     * four responses apart.
     */
    private final int ALL_DOORBELL_INFO = 10;
    private final int ALL_IPCAM_INFO = 20;

    private final int MATCH_DOORBELL_INFO = 30;
    private final int MATCH_IPCAM_INFO = 40;


    /**
     * Set once a type's MATCH request has answered (success or failure) or the type has no
     * devices; mergeData includes a type's list only when its flag is set.
     */
    private boolean isIpcamGetSuccess = false;
    private boolean isDoorBellGetSuccess = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.velravik_cloud_fast_bind_fragment, null);
        initView(view);
        initListener();
        return view;
    }


    private void initView(View view) {
        mTvSerDes = (TextView) view.findViewById(R.id.velravik_cloud_bind_detail_des);
        mTvSerCount = (TextView) view.findViewById(R.id.velravik_cloud_bind_service_count_tv);
        mLvDevices = (ListView) view.findViewById(R.id.velravik_cloud_device_info_lv);
        mBtnBind = (Button) view.findViewById(R.id.velravik_cloud_bind_detail_bind);
    }

    private void initListener() {
        mBtnBind.setOnClickListener(this);
        mLvDevices.setOnItemClickListener(this);
    }

    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        mCloudDevInfos = mVelravikCloud.getDataFromCloud();

        // The ALL_* requests pass no device ids or channels, unlike the MATCH requests sent from
        // doGetUserCloudInfo.
        requestGetUserCloudInfo(ALL_DOORBELL_INFO, ServiceType.DOORBELL, null, null);
        requestGetUserCloudInfo(ALL_IPCAM_INFO, ServiceType.IPCAM, null, null);

        doGetUserCloudInfo(mCloudDevInfos);



    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, after onCreateView has bound the views that the callbacks and
        // mergeData write to.
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.velravik_cloud_bind_detail_bind) {
            //返回主界面
            ((FreeServiceActivity) ct).goToMainActivity();
        }
    }

    /**
     * 根据设备列表获取各个设备的绑定信息
     */
    private void doGetUserCloudInfo(List<CloudDeviceInfo> cloudDevInfos) {
        //获取DoorBell并发送请求
        mDoorBellDevices = HandlerUtils.getSuportCloudDoorBellDevices(cloudDevInfos);
        //获取ipCam并发送请求
        mIpCamDevices = HandlerUtils.getSuportCloudIpCamDevices(cloudDevInfos);

        doDoorBellGetUserCloudInfo(mDoorBellDevices);
        doIpCamGetUserCloudInfo(mIpCamDevices);
    }

    private void doIpCamGetUserCloudInfo(List<CloudDeviceInfo> mIpCamDevices) {
        // With no devices of this type, the flag is set without a request and mergeData runs at
        // once; this side's list stays null and adds no rows.
        if (mIpCamDevices != null && mIpCamDevices.size() > 0) {
            List<String> deviceIds = HandlerUtils.getDeviceIds(mIpCamDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(mIpCamDevices);
            requestGetUserCloudInfo(MATCH_IPCAM_INFO, ServiceType.IPCAM, deviceIds, channels);
        } else {
            isIpcamGetSuccess = true;
            mergeData();
        }
    }

    private void doDoorBellGetUserCloudInfo(List<CloudDeviceInfo> mDoorBellDevices) {
        if (mDoorBellDevices != null && mDoorBellDevices.size() > 0) {
            List<String> deviceIds = HandlerUtils.getDeviceIds(mDoorBellDevices);
            List<Integer> channels = HandlerUtils.getDeviceChannels(mDoorBellDevices);
            requestGetUserCloudInfo(MATCH_DOORBELL_INFO, ServiceType.DOORBELL, deviceIds, channels);
        } else {
            isDoorBellGetSuccess = true;
            mergeData();
        }
    }

    private void mergeData() {
        // A new list is built on every call from both sides, doorbells first, and setData2Lv hands
        // this same list to the adapter, so onItemClick's position lookup matches the rows.
        // Example: 2 doorbell rows are shown while ipcam is pending; when 3 ipcam rows arrive the
        // list is rebuilt as 5 rows.
        mCloudBindInfo = new ArrayList<>();

        if (isDoorBellGetSuccess && mBellCloudBindInfoList != null) {
            mCloudBindInfo.addAll(mBellCloudBindInfoList);
        }
        if (isIpcamGetSuccess && mIpcamCloudBindInfoList != null) {
            mCloudBindInfo.addAll(mIpcamCloudBindInfoList);
        }
        setData2Lv(mCloudBindInfo);

    }

    private void setData2Lv(List<CloudBindInfo> cloudBindInfos) {
        // The adapter is created once; later merges swap in the new list and notify.
        if (mAdapter == null) {
            mAdapter = new FastBindAdapter(ct, cloudBindInfos);
            mLvDevices.setAdapter(mAdapter);
        } else {
            mAdapter.setData(cloudBindInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void requestGetUserCloudInfo(int code, ServiceType serviceType, List<String> deviceIds, List<Integer> channels) {
        // When checkNetState() fails, no request is sent and no callback follows, so the flag or
        // queue that request would set stays as it is.
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getUserCloudInfo(code, serviceType, deviceIds, channels, this);
        }
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(PlatformResult result) {
        // Only getUserCloudInfo results are handled, and each one dismisses the progress dialog
        // shown when it was requested.
        if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
            dismissProgDialog();
            int requestId = result.getRequestId();
            //处理数据
            if (MATCH_DOORBELL_INFO == requestId) {
                isDoorBellGetSuccess = true;
                //doorbell
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                // Bind info is built against mDoorBellDevices, the same device list the request's
                // ids and channels came from.
                mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, mCloudInfos, ServiceType.DOORBELL);
                mergeData();

            } else if (MATCH_IPCAM_INFO == requestId) {
                isIpcamGetSuccess = true;
                //ipCam
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部可用的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, mCloudInfos, ServiceType.IPCAM);
                mergeData();
            } else if (ALL_DOORBELL_INFO == requestId) {
                //doorbell
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部可用的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                // The queue is replaced with what HandlerUtils.getUserCloudInfo returns for
                // doorbells, and the count text is recomputed.
                mBellCloudInfo = HandlerUtils.getUserCloudInfo(ServiceType.DOORBELL, mCloudInfos);
                showTextDes();
            } else if (ALL_IPCAM_INFO == requestId) {
                //ipCam
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部可用的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mIpcamCloudInfo = HandlerUtils.getUserCloudInfo(ServiceType.IPCAM, mCloudInfos);
                showTextDes();
            }
        }

    }

    /**
     * 在使用过程中失败回调
     */
    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // Falls back to "unknown error" when the code has no entry in the map.
        String errorDes = ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error");
        ToastUtil.showToast(errorDes);

        if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
            dismissProgDialog();
            int requestId = result.getRequestId();
            //处理数据
            if (MATCH_DOORBELL_INFO == requestId) {
                // A failed MATCH request still marks its side finished and builds bind info from
                // whatever list the result holds, so the rows can still be merged. ALL_* failures
                // have no branch, so that type's queue stays unset and counts as 0.
                isDoorBellGetSuccess = true;
                //doorbell
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, mCloudInfos, ServiceType.DOORBELL);
                mergeData();

            } else if (MATCH_IPCAM_INFO == requestId) {
                isIpcamGetSuccess = true;
                //ipCam
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部可用的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, mCloudInfos, ServiceType.IPCAM);
                mergeData();
            }
        }
    }

    /**
     * 其他错误回调
     */
    @Override
    public void onOtherFailure(PlatformResult result, HttpException ex) {
        // Network-level failures show the NETWORK_ERROR message, then follow the same per-id
        // handling as onCommandExecFailure.
        String errorDefualt = ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR);
        ToastUtil.showToast(errorDefualt);
        if (PlatformCmd.getUserCloudInfo == result.getRequestCommand()) {
            int requestId = result.getRequestId();
            dismissProgDialog();
            //处理数据
            if (MATCH_DOORBELL_INFO == requestId) {
                isDoorBellGetSuccess = true;
                //doorbell
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mBellCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mDoorBellDevices, mCloudInfos, ServiceType.DOORBELL);
                mergeData();
            } else if (MATCH_IPCAM_INFO == requestId) {
                isIpcamGetSuccess = true;
                //ipCam
                GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult) result;
                //全部的结果
                List<UserCloudInfo> mCloudInfos = infoResult.getUserCloudInfoList();
                mIpcamCloudBindInfoList = HandlerUtils.getCloudBindInfoList(mIpCamDevices, mCloudInfos, ServiceType.IPCAM);
                mergeData();
            }
        }
    }

    private void showTextDes() {
        // A null queue counts as 0. Example: 2 free camera services and 1 doorbell service put "3"
        // into both format strings.
        int ipcamCount = mIpcamCloudInfo == null ? 0 : mIpcamCloudInfo.size();
        int bellCount = mBellCloudInfo == null ? 0 : mBellCloudInfo.size();
        int sumServiceCount = ipcamCount + bellCount;
        mTvSerCount.setText(String.format(getString(R.string.velravik_cloud_free_bind_des), String.valueOf(sumServiceCount)));
        mTvSerDes.setText(String.format(getString(R.string.velravik_cloud_free_bind_big_des), String.valueOf(sumServiceCount)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //开始绑服务
        CloudBindInfo bindInfo = mCloudBindInfo.get(position);
        // Rows that already have a service ignore taps.
        if (!bindInfo.isHasService) {
            requestBindServiceToDevice(bindInfo);
        }
    }

    private void requestBindServiceToDevice(CloudBindInfo bindInfo) {
        // The service is taken off its queue before the network check, so the offline branch below
        // must return it.
        UserCloudInfo cloudInfo = getFreeService(bindInfo);

        if (cloudInfo == null) {
            ToastUtil.showToast(R.string.velravik_cloud_no_service_to_divice);
            return;
        }

        if (checkNetState()) {
            //serviceId  直接从userCloudInfo中取出该UserCloudInfo对象中的id值即可
            bindInfo.isHasService = true;
            mAdapter.notifyDataSetChanged();
            mVelravikCloud.bindServiceToDevice(0, bindInfo.deviceId, ActionState.BIND, bindInfo.channel, cloudInfo.getId(), null);
            showTextDes();
        } else {
            //把该服务放回暂存的列表中
            if (bindInfo.cloudProductType == CloudProductType.CAMERA) {
                mIpcamCloudInfo.add(cloudInfo);
            } else if (bindInfo.cloudProductType == CloudProductType.DOORBELL) {
                mBellCloudInfo.add(cloudInfo);
            }
            showTextDes();
        }
    }

    private UserCloudInfo getFreeService(CloudBindInfo bindInfo) {
        // CAMERA rows use the ipcam queue and DOORBELL rows the bell queue. Any other type, or a
        // null or empty queue, returns null, and the caller then shows the no-service toast.
        if (bindInfo.cloudProductType == CloudProductType.CAMERA) {
            if (mIpcamCloudInfo != null && mIpcamCloudInfo.size() > 0) {
                return mIpcamCloudInfo.removeFirst();
            }
        } else if (bindInfo.cloudProductType == CloudProductType.DOORBELL) {
            if (mBellCloudInfo != null && mBellCloudInfo.size() > 0) {
                return mBellCloudInfo.removeFirst();
            }
        }
        return null;
    }


}
