/*
 * Both methods send the device ids with a parallel channel list from channels(), so each id is
 * paired with channel 1, and both route results through FailureHandler. getDeviceCloudStates
 * belongs to ICloudStateBiz; getDeviceCloudInfos exists only on this class and asks for the IPCAM
 * service type. Each success result is cast to its typed result and its list is handed to the
 * callback.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备的云服务状态（是否开通）和设备绑定的摄像头云服务，每个设备都查通道1
 */
public class CloudStateBiz implements ICloudStateBiz {

    @Override
    public void getDeviceCloudStates(List<String> deviceIds, final GetCloudStateCallback callback) {
        // deviceIds must not be null, because channels() reads its size.
        VelravikCloud.getVelravikCloud().getCloudState(0, deviceIds, channels(deviceIds), new FailureHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                callback.onSuccess(((GetCloudStateResult) platformResult).getCloudStateInfoList());
            }

            @Override
            void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    public void getDeviceCloudInfos(List<String> deviceIds, final GetCloudInfoCallback callback) {
        // Same request shape as above, limited to ServiceType.IPCAM.
        VelravikCloud.getVelravikCloud().getUserCloudInfo(0, ServiceType.IPCAM, deviceIds, channels(deviceIds), new FailureHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                callback.onSuccess(((GetUserCloudInfoResult) platformResult).getUserCloudInfoList());
            }

            @Override
            void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    /**
     * 云端调用失败时把错误码或异常交给onFailed
     */
    abstract static class FailureHandler implements PlatformResultHandler {
        /**
         * Receives the failure as text; subclasses still implement onSuccess themselves.
         */
        abstract void onFailed(String errorMsg);

        @Override
        public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
            // The error code becomes decimal text, e.g. 12 becomes "12".
            onFailed(String.valueOf(errorCode));
        }

        @Override
        public void onOtherFailure(PlatformResult platformResult, HttpException e) {
            // The exception's toString(), or "null" when e is null.
            onFailed(String.valueOf(e));
        }
    }

    /**
     * Example: three device ids give [1, 1, 1]; an empty list gives an empty list.
     */
    private static List<Integer> channels(List<String> deviceIds) {
        List<Integer> channels = new ArrayList<Integer>();
        for (int i = 0; i < deviceIds.size(); i++) {
            channels.add(1);
        }
        return channels;
    }
}
