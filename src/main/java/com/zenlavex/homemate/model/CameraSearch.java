/*
 * Runs a time-limited search of the local network for cameras on behalf of one uid, and turns each
 * newly found camera into an add-camera request. startCameraSearch clears the set of device IDs
 * seen in this run, starts a one-second countdown on the main looper and then starts the native
 * LAN search. When the countdown reaches zero, the handler calls stopSearch. Discovery results
 * arrive through onLANSearch and are posted to the same main-thread handler, so the seen-ID set
 * and the database check run on that thread. Adds that succeed reach the OnNewCameraListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.CallbackService;
import com.zenlavex.homemate.camera.CamObj;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.p2p.SEARCH_RESP;

import java.util.HashSet;
import java.util.Set;

/**
 * 视频搜索
 */
public class CameraSearch implements CallbackService.ILANSearch {

    private static final String TAG = CameraSearch.class.getSimpleName();
    /**
     * True between CamObj.startSearchInLAN and CamObj.stopSearchInLAN, so a repeated startSearch
     * does not start a second native search and stopSearch only stops a search that is running.
     */
    private boolean m_bSearchingLAN = false;
    private Context mContext;
    /**
     * Device IDs already passed to the add-camera request in the current run; each
     * startCameraSearch clears it, so a camera found again in a later run is checked again.
     */
    private Set<String> mMac = new HashSet<String>();
    private volatile boolean isOpen = false;
    private volatile String mUid;
    private AddCameraControl addCameraControl;
    /**
     * When false, the first countdown tick does not decrement, which adds one second to the
     * search; the handler then sets it to true.
     */
    private boolean isFirst;
    private Handler mHandler;
    private OnNewCameraListener onNewCameraListener;

    private static final int WHAT_COUNTDOWN = 0;
    private static final int WHAT_COUNTDOWN_FINISH = 1;
    /**
     * Starting value of the countdown, counted in ticks of one second.
     */
    private static final int TIME_JOININ = 250;

    public CameraSearch(Context context) {
        mContext = context;
        intiHandler(context);
    }

    /**
     * Called from every startSearch that finds a network, even while a search is already running,
     * so the service is started again, this object is registered again as the LAN search callback,
     * and a new AddCameraControl replaces the previous one.
     */
    private void initCamera() {
        CamObj.initAPI();
        Intent i = new Intent();
        i.setClass(mContext, CallbackService.class);
        mContext.startService(i);
        CallbackService.setLANSearchInterface(this);
        addCameraControl = new AddCameraControl(mContext);
    }

    /**
     * The countdown is started before the search, so when startSearch finds no network and stops
     * the countdown, the run ends at once.
     */
    public void startCameraSearch(String uid, boolean isFirst) {
        LogUtil.d(TAG, "startCameraSearch()");
        isOpen = true;
        this.isFirst = isFirst;
        mUid = uid;
        mMac.clear();
        startCountdown();
        startSearch();
    }

    public void startSearch() {
        // If the native library is missing or unlinked, UnsatisfiedLinkError is caught and
        // ignored, so the call returns without a search while the countdown keeps running.
        try {
            if (NetUtil.isNetworkEnable(mContext)) {
                initCamera();
                if (!m_bSearchingLAN) {
                    m_bSearchingLAN = true;
                    CamObj.startSearchInLAN();
                    LogUtil.d(TAG, "startSearch()");
                }
            } else stopCountdown();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private void startCountdown() {
        // Clears any earlier countdown first, so repeated starts never leave two tick chains
        // running.
        stopCountdown();
        sendCountdownMessage();
    }

    public void stopSearch() {
        LogUtil.d(TAG, "stopSearch()");
        isOpen = false;
        try {
            if (NetUtil.isNetworkEnable(mContext) || m_bSearchingLAN) {
                // Native teardown and stopping the service happen when a search is running, or
                // with a network and a non-empty uid; otherwise only the countdown stops.
                if (!StringUtil.isEmpty(mUid) || m_bSearchingLAN) {
                    if (m_bSearchingLAN) {
                        m_bSearchingLAN = false;
                        CamObj.stopSearchInLAN();
                        LogUtil.d(TAG, "stopSearch()");
                    }
                    CamObj.deinitAPI();
                    Intent i = new Intent();
                    i.setClass(mContext, CallbackService.class);
                    mContext.stopService(i);
                }
            }
            // This call sits inside the try, so if a native call above throws
            // UnsatisfiedLinkError, the countdown is not cleared here.
            stopCountdown();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private void stopCountdown() {
        if (mHandler != null) {
            // Passing null removes every pending message and posted Runnable, including discovery
            // Runnables from onLANSearch that have not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void intiHandler(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case WHAT_COUNTDOWN:
                        // Removes any other queued tick, so only the chain carried by this message
                        // continues.
                        removeMessages(WHAT_COUNTDOWN);
                        int lastTime = msg.arg1;
                        // Worked example with isFirst true: ticks carry 250, 249 and so on down to
                        // 1, and the tick carrying 1 reaches 0 and posts the finish message, so
                        // the search stops about 249 seconds after the first, immediate tick. With
                        // isFirst false, the first tick keeps 250 and the run lasts one second
                        // more.
                        if (!isFirst && lastTime == TIME_JOININ) {
                            isFirst = true;
                        } else {
                            lastTime--;
                        }

                        if (lastTime <= 0) {
                            sendEmptyMessage(WHAT_COUNTDOWN_FINISH);
                        } else {
                            Message m = mHandler.obtainMessage(WHAT_COUNTDOWN);
                            m.arg1 = lastTime;
                            sendMessageDelayed(m, 1000);
                        }
                        break;
                    case WHAT_COUNTDOWN_FINISH:
                        // stopSearch clears the countdown itself when no UnsatisfiedLinkError
                        // occurs; the explicit stopCountdown below still clears it after such an
                        // error.
                        stopSearch();
                        stopCountdown();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void sendCountdownMessage() {
        Message msg = mHandler.obtainMessage(WHAT_COUNTDOWN);
        msg.arg1 = TIME_JOININ;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLANSearch(byte[] pData, int nDataSize) {
        // Only parsing and logging happen on the calling thread; the check-and-add step is posted
        // to the main-thread handler.
        final SEARCH_RESP objSearchResp = new SEARCH_RESP(pData);
        LogUtil.d(TAG, "Searched: DID=" + objSearchResp.getDID() + ", ip=" + objSearchResp.getIpAddr());
        mHandler.post(new Runnable() {
            public void run() {
                // A device ID is passed on only when no device record for the current uid already
                // holds it as its extended address, and it has not been passed on earlier in this
                // run.
                if (isNewCamera(objSearchResp.getDID()) && !mMac.contains(objSearchResp.getDID())) {
                    mMac.add(objSearchResp.getDID());
                    addCameraControl.startAddCamera(mUid, UserCache.getCurrentUserName(mContext), 0, objSearchResp.getDID());
                }
            }
        });
    }

    /**
     * Looks the camera up by mUid together with the camera's device ID; a null result means it is
     * not stored yet.
     */
    private boolean isNewCamera(String cameraUid) {
        DeviceDao deviceDao = new DeviceDao();
        Device device = deviceDao.selDeviceByExtAddr(mUid, cameraUid);
        return device == null;
    }

    private class AddCameraControl extends AddCamera {

        public AddCameraControl(Context context) {
            super(context);
        }

        @Override
        public void onAddCameraResult(String uid, int serial, int result, Device device) {
            // Only a result of 0 reaches the listener; other results are dropped here.
            if (result == 0) {
                callBackCamera(device);
            }
        }

    }

    private void callBackCamera(Device device) {
        if (onNewCameraListener != null) {
            onNewCameraListener.onNewCamera(device);
        }
    }

    public void setOnNewDeviceListener(OnNewCameraListener onNewDeviceListener) {
        this.onNewCameraListener = onNewDeviceListener;
    }


    public interface OnNewCameraListener {
        void onNewCamera(Device device);
    }


}
