/*
 * Runs the device-joining session for one hub uid. It starts a DeviceSearch and a CameraSearch,
 * and once the device search reports that it has opened, it lets NewDevice accept joining devices
 * and restarts the camera search. Found devices, found cameras, the countdown, errors and
 * open/close events all pass through private callBack helpers to one OnDeviceJoininListener, and
 * each event is dropped while no listener is set. Set the listener before joinin to receive
 * events; use cancel or stopJoinin to end the session.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.CameraSearch;
import com.zenlavex.homemate.model.DeviceSearch;
import com.zenlavex.homemate.model.NewDevice;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

@SuppressWarnings("all")
public class DeviceJoinin implements OnNewDeviceListener {

    private static final String TAG = DeviceJoinin.class.getSimpleName();
    private DeviceSearch mDeviceSearch;
    private CameraSearch mCameraSearch;
    private Context mContext;
    /**
     * Kept so that onOpened can restart the camera search for the same uid.
     */
    private String mUid;
    private NewDevice mNewDevice;
    private OnDeviceJoininListener mOnDeviceJoininListener;

    public DeviceJoinin(Context context) {
        mContext = context;
        mNewDevice = new NewDevice();
        mNewDevice.setOnNewDeviceListener(this);
        LogUtil.d(TAG, "DeviceJoinin()-setOnNewDeviceListener");
    }

    public void joinin(String uid, boolean first) {
        mUid = uid;
        // The NewDevice listener is set again on every joinin so that its events keep coming to
        // this instance.
        mNewDevice.setOnNewDeviceListener(this);
        LogUtil.d(TAG, "joinin()-uid:" + uid);
        // Both searches are built on the first joinin and reused afterwards, so mCameraSearch
        // already exists by the time onOpened uses it.
        if (mDeviceSearch == null) {
            initNewDevice();
        }
        if (mCameraSearch == null) {
            initNewCamera();
        }
        // The listener is replaced on each call. Cameras found this way arrive as a Device and
        // reach the listener through onNewDevice, not onNewCamera.
        mCameraSearch.setOnNewDeviceListener(new CameraSearch.OnNewCameraListener() {

            @Override
            public void onNewCamera(Device device) {
                LogUtil.d(TAG, "onNewCamera()-device:" + device);
                callBack(device);
            }
        });
        //1.开启设备搜索
        mDeviceSearch.startDeviceSearch(uid, first);
        //2.开启摄像头搜索
        mCameraSearch.startCameraSearch(uid, first);
    }


    /**
     * 取消设备添加
     */
    public void cancel() {
        // Unlike stopJoinin, this stops everything regardless of network state and always passes
        // false to the device search stop.
        if (mDeviceSearch != null) {
            mDeviceSearch.stopSearch(false);
        }
        if (mNewDevice != null) {
            mNewDevice.stopAcceptNewDevice();
        }
        if (mCameraSearch != null) {
            mCameraSearch.stopSearch();
        }
    }

    public void stopJoinin(boolean allDevice) {
        //关闭设备搜索
        mNewDevice.stopAcceptNewDevice();
        // Accepting new devices always stops, but the searches are stopped only while the network
        // is available; allDevice is passed through to the device search.
        if (NetUtil.isNetworkEnable(mContext)) {
            if (mDeviceSearch != null) {
                mDeviceSearch.stopSearch(allDevice);
            }
            if (mCameraSearch != null) {
                mCameraSearch.stopSearch();
            }
        }
    }

    @Override
    public void onNewDevice(Device device) {
        callBack(device);
    }

    @Override
    public void onNewCamera(CameraInfo camera) {
        callBack(camera);
    }

    private void initNewDevice() {
        mDeviceSearch = new DeviceSearch(mContext) {

            @Override
            public void onOpened() {
                super.onOpened();
                if (mOnDeviceJoininListener != null) {
                    mOnDeviceJoininListener.onOpened();
                }
                // Device acceptance starts only after the search reports it is open, and the
                // camera search is started again with first set to true.
                mNewDevice.acceptNewDevice(mContext);
                mCameraSearch.startCameraSearch(mUid, true);
            }

            @Override
            public void onClosed() {
                super.onClosed();
                // Acceptance stops before the listener hears onClosed.
                mNewDevice.stopAcceptNewDevice();
                if (mOnDeviceJoininListener != null) {
                    mOnDeviceJoininListener.onClosed();
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                callBackError(errorCode);
            }

            @Override
            public void onCountdown(int count) {
                super.onCountdown(count);
                // Negative counts are filtered out. A count of 0 also reaches onFinish through
                // callBack(int).
                if (count >= 0) {
                    callBack(count);
                }
            }

            @Override
            public void onCountdownFinish() {
                super.onCountdownFinish();
                callBack(0);
            }
        };
    }

    private void initNewCamera() {
        mCameraSearch = new CameraSearch(mContext);
    }

    /**
     * A remaining time of 0 marks the end of the session, so onFinish follows onTimeRemaining(0).
     */
    private void callBack(int lastTime) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onTimeRemaining(lastTime);
            if (lastTime == 0) {
                mOnDeviceJoininListener.onFinish();
            }
        }
    }

    private void callBack(Device device) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onNewDevice(device);
        }
    }

    private void callBackError(int errorCode) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onError(errorCode);
        }
    }

    private void callBack(CameraInfo camera) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onNewCamera(camera);
        }
    }

    private boolean isListenerNotNull() {
        return (mOnDeviceJoininListener != null);
    }

    /**
     * 设置设备添加监听器
     *
     * @param onDeviceJoininListener 设备添加监听器
     */
    public void setOnDeviceJoininListener(OnDeviceJoininListener onDeviceJoininListener) {
        mOnDeviceJoininListener = onDeviceJoininListener;
    }

    public void removeListener(OnDeviceJoininListener onDeviceJoininListener) {
        // Clears the current listener whatever argument is passed.
        mOnDeviceJoininListener = null;
    }

    public interface OnDeviceJoininListener {

        void onFinish();

        void onTimeRemaining(int lastTime);

        void onNewDevice(Device device);

        void onNewCamera(CameraInfo camera);

        void onOpened();// 开启成功

        void onClosed();//关闭成功
        void onError(int errorCode);
    }
}
