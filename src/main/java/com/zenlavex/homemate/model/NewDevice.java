/*
 * Listens on EventBus for new-device announcements, stores each announced device or camera
 * locally, acknowledges it to the sender with code 37, and reports each distinct device once to an
 * OnNewDeviceListener. acceptNewDevice must be called first: it keeps the context, subscribes this
 * object and empties the set of seen keys, while stopAcceptNewDevice unsubscribes and empties the
 * set again. Devices are keyed by extended address and device id and cameras by camera uid; a key
 * already in the set suppresses the listener call. The handler holds a static lock, and the key
 * set is guarded by the instance monitor.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName NewDevice
 * @Description 接受新设备入网
 */
public class NewDevice extends BaseAppToGatewayOrServer {
    private static final String TAG = NewDevice.class.getSimpleName();
    /**
     * 新设备的唯一性设备集合，用mac+deviceId标识
     */
    private Set<String> mUniquenessDevices = new HashSet<>();
    private OnNewDeviceListener mOnNewDeviceListener;
    /**
     * Static, so event handling is serialized across all NewDevice instances, not just this one.
     */
    private static final String LOCK = "NEWDEVICE_LOCK";
    private DeviceDao mDeviceDao;
    private DeviceJoinInDao mDeviceJoinInDao;
    private LinkageConditionDao mLinkageConditionDao;

    public NewDevice() {
        mDeviceDao = new DeviceDao();
        mDeviceJoinInDao = new DeviceJoinInDao();
        mLinkageConditionDao = new LinkageConditionDao();
    }

    public void acceptNewDevice(Context context) {
        mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        clearDevices();
    }

    public void stopAcceptNewDevice() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (this) {
            if (mUniquenessDevices != null) {
                mUniquenessDevices.clear();
            }
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        synchronized (LOCK) {
            String uid = event.getUid();
            // Events without a uid are dropped before anything is stored or acknowledged.
            if (StringUtil.isEmpty(uid)) {
                return;
            }
            boolean isCamera = false;
            String deviceKey = "";
            Device device = event.getDevice();
            DeviceJoinIn deviceJoinIn = null;
            List<LinkageCondition> linkageConditions = null;
            CameraInfo cameraInfo = null;
            if (device == null) {
                cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    deviceKey = getDeviceKey(cameraInfo.getCameraUid(), "");
                    // A camera seen before returns here without being stored or acknowledged,
                    // unlike a repeated device, which is stored and acknowledged again.
                    if (isExistDevice(deviceKey)) {
                        LogUtil.e(TAG, "onEventMainThread()-This camera(" + deviceKey + ") has been join in.");
                        return;
                    }
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insCameraInfo(cameraInfo);
                }
                // Set even when the event has no camera info; the key then stays empty and
                // onNewCamera receives null.
                isCamera = true;
            } else {
                // Devices are stored and acknowledged on every event. The key set keeps a device
                // from being reported more than once.
                deviceKey = getDeviceKey(device.getExtAddr(), device.getDeviceId());
                mDeviceDao.insDevice(device);
                deviceJoinIn = event.getDeviceJoinIn();
                if (deviceJoinIn != null) {
                    mDeviceJoinInDao.insDeviceJoinIn(deviceJoinIn);
                }
                linkageConditions = event.getLinkageConditions();
                if (linkageConditions != null && linkageConditions.size() > 0) {
                    mLinkageConditionDao.insLinkageConditions(linkageConditions);
                }
            }
            // 回复网关已收到入网消息
            returnResult(uid, 37, event.getSerial(), 0);
            // 产生新入网设备的唯一标识
            boolean isNewDevice = !isExistDevice(deviceKey);
            // The key is recorded before the RGBW check, so a filtered W channel still counts as
            // seen and a repeat of it is logged as already joined.
            if (isNewDevice) {
                addDevice(deviceKey);
            }
            // Cameras that get this far are always reported, because repeats were already rejected
            // above.
            if (isCamera) {
                callBackCamera(event.getCameraInfo());
            } else if (!isNewDevice) {
                LogUtil.e(TAG, "onEventMainThread()-This device(" + deviceKey + ") has been join in.");
            } else {
                // RGBW的W设备入网，入网设备数量不增加
                if (ProductManage.isSkyRGBW(device) && device.getDeviceType() != DeviceType.RGB) {
                    LogUtil.w(TAG, "onEventMainThread()-RGBW的W设备入网，入网设备数量不增加。" + "device:" + device);
                } else {
                    // Only a new device that is not the non-RGB part of an isSkyRGBW product
                    // reaches the listener.
                    callBack(device);
                    LogUtil.i(TAG, "onEventMainThread()-callBack-device" + device);
                }
            }
        }
    }

    /**
     * Set access takes synchronized(this) because acceptNewDevice and stopAcceptNewDevice also
     * clear the set without holding LOCK.
     */
    private void addDevice(String key) {
        synchronized (this) {
            mUniquenessDevices.add(key);
        }

    }

    private void clearDevices() {
        synchronized (this) {
            mUniquenessDevices.clear();
        }

    }

    private boolean isExistDevice(String key) {
        synchronized (this) {
            return mUniquenessDevices.contains(key);
        }

    }

    /**
     * An empty device id, as used for cameras, leaves a trailing underscore: camera uid C1 gives
     * C1_.
     */
    private String getDeviceKey(String mac, String deviceId) {
        return mac + "_" + deviceId;
    }

    private void callBack(Device device) {
        if (mOnNewDeviceListener != null) {
            mOnNewDeviceListener.onNewDevice(device);
        }
    }

    private void callBackCamera(CameraInfo cameraInfo) {
        if (mOnNewDeviceListener != null) {
            mOnNewDeviceListener.onNewCamera(cameraInfo);
        }
    }

    /**
     * Replaces any earlier listener; with null, storing and acknowledging continue but nothing is
     * reported.
     */
    public void setOnNewDeviceListener(OnNewDeviceListener onNewDeviceListener) {
        mOnNewDeviceListener = onNewDeviceListener;
    }


}
