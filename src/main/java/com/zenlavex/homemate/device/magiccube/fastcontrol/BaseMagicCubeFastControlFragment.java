/*
 * Provides the base dialog fragment for quick control of an infrared device. In onCreate it reads
 * a Device from the "device" argument and loads that device's IrData from AlloneCache; if either
 * is missing it dismisses itself, and otherwise it registers on EventBus so that a posted
 * DismissFragmentEvent closes it. Subclasses build their dialog through getFastControlDialog,
 * which blurs a snapshot of the activity behind it. Control results arrive in onResultReturn,
 * where a device-gone error sends the user to MainActivity. On dismiss, only AC devices notify the
 * registered dismiss listener.
 */
package com.zenlavex.homemate.device.magiccube.fastcontrol;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.util.AlloneUtil;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DisplayUtils;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * description : 魔方快控fragment 基础类
 */
public class BaseMagicCubeFastControlFragment extends DialogFragment implements
        View.OnClickListener , BaseResultListener, DialogInterface.OnDismissListener {
    /**
     * Holds the IR code data looked up by mDeviceId; it stays null when onCreate dismissed the
     * fragment for missing data.
     */
    protected IrData mIrData;
    protected String mDeviceId;
    protected Device mDevice;

    /**
     * Only callbackDialogDismiss invokes this listener, and onDismiss calls that only for AC
     * devices.
     */
    private OnFastControlDialogDismissListener mOnFastControlDialogDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getSimpleName(), "onCreate()");
        // getArguments() must be non-null, so callers have to supply an arguments bundle holding a
        // serializable Device under "device".
        mDevice = (Device) getArguments().getSerializable("device");
        if (null == mDevice) {
            MyLogger.kLog().e( "Could not found device");
            // Dismissing here does not stop the later lifecycle calls, so subclasses still check
            // mDevice and mIrData for null.
            dismissAllowingStateLoss();
        } else {
            mDeviceId = mDevice.getDeviceId();
            mIrData = AlloneCache.getIrData(mDeviceId);
            if (null == mIrData) {
                MyLogger.kLog().e( "Could not found mIrData by " + mDevice);
                dismissAllowingStateLoss();
            } else {
                try {
                    // Registration happens only when both the device and its IR data were found;
                    // any exception from the bus is printed and swallowed.
                    EventBus.getDefault().register(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(getClass().getSimpleName(), "onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(getClass().getSimpleName(), "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getSimpleName(), "onDestroy()");
        try {
            // Unregister also runs when onCreate skipped registration; any exception is caught and
            // printed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initView(View rootView) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // The isAdded check keeps a result that arrives after detach from using a null activity.
        if (isAdded() && baseEvent != null) {
            // The result code is inspected only when AlloneUtil reports that the event needs
            // handling.
            boolean dealResult = AlloneUtil.dealControlResult(baseEvent);
            if (dealResult) {
                switch (baseEvent.getResult()) {
                    // Both codes are treated as the device having been removed, so the dialog
                    // closes and MainActivity is shown.
                    case ErrorCode.DEVICE_NOT_BIND_USERID:
                    case ErrorCode.DATA_NOT_EXIST:
                        MyLogger.kLog().e(mDevice + " is deleted,go to mainactivity");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        dismissAllowingStateLoss();
                        break;
                }
            }
        }
    }

    /**
     * rootView must contain R.id.fl_parent, which receives the blurred background.
     */
    protected Dialog getFastControlDialog(View rootView) {
        View parentView = rootView.findViewById(R.id.fl_parent);
        // The snapshot is taken in a pre-draw callback, so the activity window is fully laid out
        // by then.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                View view = getActivity().getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache(true);
                Bitmap bitmap = view.getDrawingCache();

                // The status bar rows are cropped away; for a 1920-pixel-tall cache with a
                // 72-pixel status bar, rows 72 to 1919 give a 1848-pixel bitmap.
                int tempRectTop = DisplayUtils.getStatusHeight(getActivity());
                // 截掉状态栏后模糊作为背景
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, tempRectTop, bitmap.getWidth(), bitmap.getHeight() - tempRectTop);
                // The drawing cache is released and disabled so the decor view does not keep
                // caching after this one snapshot.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
                parentView.getViewTreeObserver().removeOnPreDrawListener(this);
                BitmapUtil.blur(getActivity(), bitmap1, parentView);
                // Returning true lets the current frame draw instead of cancelling it.
                return true;
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        // The window animation style is set before the content so that show and hide use it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.fastControlDialogAnimStyle;
        dialog.setContentView(rootView);
        return dialog;
    }

    public void setOnFastControlDialogDismissListener(OnFastControlDialogDismissListener onFastControlDialogDismissListener) {
        mOnFastControlDialogDismissListener = onFastControlDialogDismissListener;
    }

    public OnFastControlDialogDismissListener getOnFastControlDialogDismissListener() {
        return mOnFastControlDialogDismissListener;
    }

    protected void callbackDialogDismiss() {
        if (null != mOnFastControlDialogDismissListener) {
            mOnFastControlDialogDismissListener.onFastControlDialogDissmiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Devices of other types dismiss without notifying the listener.
        if (null != mDevice) {
            switch (mDevice.getDeviceType()) {
                case DeviceType.AC:
                    callbackDialogDismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 销毁Dialog事件
     *
     * @param dismissFragmentEvent
     */
    public final void onEventMainThread(DismissFragmentEvent dismissFragmentEvent) {
        // Each registered fast-control fragment closes when this event is posted, and final stops
        // subclasses from changing it.
        dismissAllowingStateLoss();
    }
}
