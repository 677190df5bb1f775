/*
 * Queries cloud storage for one device and reports the outcome through the
 * GetDeviceCloudInfoCallBack given to the constructor. initCloudService sets up the VelravikCloud
 * singleton with a session and server path. Each query wraps the device id in a one-element list
 * and hands it to a CloudStateBiz. It then looks in the returned list for the entry with that id
 * and forwards it, or reports failure.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.ArrayList;
import java.util.List;

public class DeviceCloudServiceBiz {
    /**
     * Receives the results of both queries; it is set once in the constructor, so success and
     * failure from either query reach the same listener.
     */
    private GetDeviceCloudInfoCallBack mGetDeviceCloudInfoCallBack;

    public DeviceCloudServiceBiz(GetDeviceCloudInfoCallBack mGetDeviceCloudInfoCallBack) {
        this.mGetDeviceCloudInfoCallBack = mGetDeviceCloudInfoCallBack;
    }

    public void initCloudService(Session session) {
        // A null session leaves VelravikCloud unconfigured.
        if (session != null) {
            // The argument only decides whether configuration happens; the session and its server
            // path are both read from Session.getSession().
            VelravikCloud.getVelravikCloud().setSession(Session.getSession());
            VelravikCloud.getVelravikCloud().setVelravikCloudUrl(Session.getSession().getServerPath());
        }

    }

    /**
     * 获取设备云服务状态
     *
     * @param velravikDeviceId
     */
    public void getDeviceCloudState(final String velravikDeviceId, final CloudStateBiz cloudStateBiz) {
        // The batch API takes a list, so the single id goes in as a one-element list.
        List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(velravikDeviceId);
        cloudStateBiz.getDeviceCloudStates(deviceIds, new GetCloudStateCallback() {

            @Override
            public void onSuccess(List<CloudStateInfo> cloudstateinfos) {
                if (null != cloudstateinfos) {
                    // The result may hold several entries, so the entry is picked by device id.
                    // The first match is forwarded, and the return keeps the fail callback below
                    // from firing as well.
                    for (CloudStateInfo cloudStateInfo : cloudstateinfos) {
                        String uid = cloudStateInfo.getDeviceId();
                        if (uid.equals(velravikDeviceId)) {
                            mGetDeviceCloudInfoCallBack.getCloudInfoSuccess(cloudStateInfo);
                            return;
                        }

                    }
                    // Reached when the list is empty or no entry has the requested id; failure is
                    // reported with an empty string instead of an error code.
                    mGetDeviceCloudInfoCallBack.getDevicecloudInfoFail("");
                } else {
                    mGetDeviceCloudInfoCallBack.getDevicecloudInfoFail("");
                }
            }

            @Override
            public void onFailed(String errorCode) {
                // The platform's error code is passed through unchanged.
                mGetDeviceCloudInfoCallBack.getDevicecloudInfoFail(errorCode);
            }
        });
    }

    /**
     * 获取设备云存储空间信息
     *
     * @param velravikDeviceId
     */
    public void getUserCloudInfoState(final String velravikDeviceId, final CloudStateBiz cloudStateBiz) {
        List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(velravikDeviceId);
        cloudStateBiz.getDeviceCloudInfos(deviceIds, new GetCloudInfoCallback() {

            @Override
            public void onSuccess(List<UserCloudInfo> cloudInfos) {
                if (null != cloudInfos) {
                    // Uses the same match-and-return search as the state query, but reports
                    // through the user-cloud callbacks.
                    for (UserCloudInfo userCloudInfo : cloudInfos) {
                        String uid = userCloudInfo.getDeviceId();
                        if (uid.equals(velravikDeviceId)) {
                            mGetDeviceCloudInfoCallBack.getUserCloudInfoSuccess(userCloudInfo);
                            return;
                        }

                    }
                    mGetDeviceCloudInfoCallBack.getUserCloudInfoFail("");
                } else {
                    mGetDeviceCloudInfoCallBack.getUserCloudInfoFail("");
                }
            }

            @Override
            public void onFailed(String errorCode) {
                mGetDeviceCloudInfoCallBack.getUserCloudInfoFail(errorCode);
            }
        });

    }


}
