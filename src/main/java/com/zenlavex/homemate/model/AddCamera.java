/*
 * Sends an add-camera command and, on success, stores both the camera info and the device carried
 * by the reply. startAddCamera saves the home uid in mUid, and the callback reports that saved
 * value rather than anything read from the event. Async failures are reposted by onAsyncException
 * as the same event with command number 54, so they run through the handler and reach
 * onAddCameraResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加摄像机
 */
public abstract class AddCamera extends BaseRequest {
    private static final String TAG = AddCamera.class.getSimpleName();
    private Context mContext;
    private String mUid;

    public AddCamera(Context context) {
        mContext = context;
    }

    /**
     * 添加摄像机
     *
     * @param uid       家庭id
     * @param userName  用户
     * @param type      类型
     * @param cameraUid 摄像机uid
     */
    public void startAddCamera(String uid, String userName, int type, String cameraUid) {
        Command command = CmdManage.addCameraCmd(mContext, uid, userName, type, cameraUid);

        mUid = uid;
        doRequestAsync(mContext, this, command);
    }



    public final void onEventMainThread(AddCameraEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 54) {
            unregisterEvent(this);

            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // On result 0 the camera info and the device are both taken from the event and
                // inserted into their own tables.
                if (event.getResult() == 0) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insCameraInfo(event.getCameraInfo());
                    new DeviceDao().insDevice(event.getDevice());
                }
                // Here the listener is notified before onAddCameraResult, the opposite order to
                // the other handlers in this package.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onAddCameraResult(mUid, reSerial, event.getResult(), event.getDevice());
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        int result = exception;
        if (exception == ErrorCode.TIMEOUT) {
            // A TIMEOUT exception is reported as 302. The event carries null camera info and
            // device, so onAddCameraResult receives a null device for any exception.
            result = 302;
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, result, null, null));
    }

    public abstract void onAddCameraResult(String uid, int serial, int resultCode, Device device);
}
