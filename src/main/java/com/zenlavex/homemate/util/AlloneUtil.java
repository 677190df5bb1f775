package com.zenlavex.homemate.util;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Helpers of the IR and RF hub screens.
 */
public class AlloneUtil {

    /**
     * Shows the error of a failed control.
     *
     * @return true when the control failed
     */
    public static boolean dealControlResult(BaseEvent event) {
        int result = event.getResult();
        if (result != 0) {
            ToastUtil.toastError(result);
            return true;
        }
        return false;
    }

    /**
     * The name of a device type that the RF hub controls, "" for another type.
     */
    public static String getDeviceName(int deviceType) {
        int resId;
        switch (deviceType) {
            case DeviceType.CURTAIN:
            case DeviceType.CURTAIN_PERCENT:
                resId = R.string.rf_device_curtain;
                break;
            case DeviceType.WINDOW_SHADES:
            case DeviceType.ROLLER_SHADES_PERCENT:
            case DeviceType.ROLLER_SHUTTERS:
            case DeviceType.ROLLER_BLIND:
            case DeviceType.ROMAN_BLINDS:
            case DeviceType.PLEATED_BLINDS:
            case DeviceType.HONEYCOMB_BLINDS:
            case DeviceType.SHANGRI_LA_SHADE:
                resId = R.string.rf_device_blind;
                break;
            case DeviceType.AWNING:
                resId = R.string.rf_device_awning;
                break;
            case DeviceType.ROLLING_GATE:
            case DeviceType.ROLLING_DOOR:
                resId = R.string.rf_device_door;
                break;
            case DeviceType.PUSH_WINDOW:
                resId = R.string.rf_device_window;
                break;
            default:
                return "";
        }
        return ViHomeApplication.getAppContext().getString(resId);
    }
}
