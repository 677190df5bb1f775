/*
 * Builds the Action a binding sends to a device or a scene. isMulAction flags the infrared-style
 * device types. The three-argument getDefaultAction reads value1 to value4 from a DeviceStatus.
 * For each device type, and depending on whether the binding type is an opposite action, it picks
 * a command and new values that either repeat the present state or flip it. When there is no
 * status it drops that work and falls back to the one-argument overload, which returns fixed
 * per-type defaults or null, while the Scene overload wraps a scene as a scene control Action.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.BindActionType;
import com.zenlavex.homemate.data.DeviceType;

public class BindTool {

    /**
     * Log tag for the error lines written when no DeviceStatus is passed.
     */
    private final static String TAG = "BindTool";

    /**
     * 传入设备类型,返回是否是多路功能的设备
     */
    public static boolean isMulAction(int deviceType) {
        // True only for the TV, AC, speaker box, set-top box and self-defined IR types; every
        // other type value gives false.
        boolean isMul = false;
        if (deviceType == DeviceType.TV || deviceType == DeviceType.AC || deviceType == DeviceType.SPEAKER_BOX || deviceType == DeviceType.STB || deviceType == DeviceType.SELF_DEFINE_IR) {
            isMul = true;
        } else {
            isMul = false;
        }
        return isMul;
    }

    /**
     * 以deviceStatus存储的状态为基准，根据传入的bindActionType获取action的Command,Value1,Value2,Value3,Value4属性
     * deviceStatus为空时使用设备的默认动作，device为空时返回null
     */
    public static Action getDefaultAction(Device device, DeviceStatus deviceStatus,
                                          int bindActionType) {
        // A null device returns null before any status is read. A null deviceStatus does not
        // return early: it is only logged, and the method later defers to
        // getDefaultAction(device).
        Action action = null;
        if (device == null) {
            return action;
        }
        String modelId = device.getModel();
        // The -1 starting values are either replaced by the status values or thrown away on the
        // no-status path, so they never reach the returned Action.
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        String command = null;
        if (deviceStatus != null) {
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        } else {
            LogUtil.e(TAG, "getDefaultAction()-deviceStatus is null.");
        }
        // Most cases follow one pattern: a plain binding re-sends the state the status already
        // shows, while an opposite binding (isOppositeAction) sends the reverse state.
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case DeviceType.DIMMER:
                if (BindActionType.isOppositeAction(bindActionType)) {
                    // For the dimmer, value1 1 means off and 0 means on. Flipping an off dimmer
                    // turns it on at the stored level in value2, or at defaultLighting when that
                    // level is 0 or less: status (1, 0) gives move to level with value1 0 and
                    // value2 128.
                    if (value1 == 1) {
                        command = "move to level";
                        value1 = 0;
                        if (value2 <= 0) {
                            value2 = defaultLighting;
                        }
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                } else {
                    if (value1 == 1) {
                        command = "off";
                        value1 = 1;
                    } else {
                        // A lit dimmer is re-sent as move to level with value1 0, and value2 keeps
                        // the stored level whatever it is.
                        if (value2 == 255) {
                            command = "move to level";
                            value1 = 0;
                        } else {
                            command = "move to level";
                            value1 = 0;
                        }
                    }
                }
                break;
            case DeviceType.RGB:
                // Same scheme as the dimmer. Only brightness in value2 gets a default here; value3
                // and value4 pass through from the status.
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 1) {
                        command = "color control";
                        value1 = 0;
                        if (value2 <= 0) {
                            value2 = defaultLighting;
                        }
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                } else {
                    if (value1 == 1) {
                        command = "off";
                        value1 = 1;
                    } else {
                        {
                            command = "color control";
                            value1 = 0;
                        }
                    }
                }
                break;
            case DeviceType.COLOR_TEMPERATURE_LAMP:
                // Like the RGB case, but a missing colour temperature in value3 is also filled,
                // with defaultTemperature: status (1, 0, 0) flipped gives color temperature with
                // 0, 128, 154.
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 1) {
                        command = "color temperature";
                        value1 = 0;
                        if (value2 <= 0) {
                            value2 = defaultLighting;
                        }
                        if (value3 <= 0) {
                            value3 = defaultTemperature;
                        }
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                } else {
                    if (value1 == 1) {
                        command = "off";
                        value1 = 1;
                    } else {
                        {
                            command = "color temperature";
                            value1 = 0;
                        }
                    }
                }
                break;
            case DeviceType.LAMP:
            case DeviceType.OUTLET:
            case DeviceType.SWITCH_RELAY:
            case DeviceType.S20:
            case DeviceType.COCO:
                // For these switch types, value1 0 is on and every other value counts as off, so a
                // status of 5 gives off on a plain binding and on on an opposite one.
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 0) {
                        command = "off";
                        value1 = 1;
                    } else {
                        command = "on";
                        value1 = 0;
                    }
                } else {
                    if (value1 == 0) {
                        command = "on";
                        value1 = 0;
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                }
                break;
            case DeviceType.SCREEN:
                // Screens treat value1 100 as open and any other value as closed, so a plain
                // binding at 60 gives close with value1 0.
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 100) {
                        command = "close";
                        value1 = 0;
                    } else {
                        command = "open";
                        value1 = 100;
                    }
                } else {
                    if (value1 == 100) {
                        command = "open";
                        value1 = 100;
                    } else {
                        command = "close";
                        value1 = 0;
                    }
                }
                break;
            case DeviceType.WINDOW_SHADES:
            case DeviceType.CURTAIN:
            case DeviceType.PUSH_WINDOW:
            case DeviceType.ROLLING_GATE:
            case DeviceType.ROLLER_SHUTTERS:
                // These covers test for 0 as closed instead, so any non-zero position counts as
                // open: 60 plain gives open with value1 100, and 60 opposite gives close with 0.
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 0) {
                        command = "open";
                        value1 = 100;
                    } else {
                        command = "close";
                        value1 = 0;
                    }
                } else {
                    if (value1 == 0) {
                        command = "close";
                        value1 = 0;
                    } else {
                        command = "open";
                        value1 = 100;
                    }
                }
                break;
            case DeviceType.CURTAIN_PERCENT:
                // An RF child device always gets rf control with the fixed value1, whatever the
                // binding type, and leaves the switch here.
                if (ProductManage.isRFSonDevice(device)) {//RF控制器
                    command = "rf control";
                    value1 = 380000;
                    break;
                }
                // 不是RF子设备时按下一类型处理
            case DeviceType.ROLLER_SHADES_PERCENT:
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (value1 == 0) {
                        command = "open";
                        value1 = 100;
                    } else {
                        command = "close";
                        value1 = 0;
                    }
                } else {
                    // A plain binding keeps a partial position: 40 gives open with value1 still
                    // 40. Exactly 0 or 100 is re-sent as close or open, and the opposite binding
                    // above always snaps to 100 or 0.
                    if (value1 == 0) {
                        command = "close";
                        value1 = 0;
                    } else if (value1 == 100) {
                        command = "open";
                        value1 = 100;
                    } else {
                        command = "open";
                    }

                }
                break;
            case DeviceType.AC_PANEL:
                // The four raw values are loaded into an Acpanel so that value1 can be rebuilt
                // through setOnoff and read back; value2 to value4 go out as stored.
                Acpanel airpanelStaus = new Acpanel();
                airpanelStaus.setValue1(value1);
                airpanelStaus.setValue2(value2);
                airpanelStaus.setValue3(value3);
                airpanelStaus.setValue4(value4);
                // The on/off flag is bit 3 of value1, read through ByteUtil, with 1 taken as on. A
                // plain binding only picks the command and keeps value1 as stored.
                int onoffStatu = ByteUtil.fromValue1getOnOffStatus(value1);
                if (BindActionType.isOppositeAction(bindActionType)) {
                    if (onoffStatu == 0) {
                        command = "on";
                        airpanelStaus.setOnoff(1);
                        value1 = airpanelStaus.getValue1();
                    } else {
                        command = "off";
                        airpanelStaus.setOnoff(0);
                        value1 = airpanelStaus.getValue1();
                    }
                } else {
                    if (onoffStatu == 0) {
                        command = "off";
                    } else {
                        command = "on";
                    }
                }
                break;
            case DeviceType.AC:
                // Only an AC whose model id equals this one fixed string gets ac control. Any
                // other AC model leaves command null, and the values stay as stored.
                if (!StringUtil.isEmpty(modelId) && modelId.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }

                break;

            default:
                break;
        }
        // Without a status, the command and values worked out above are discarded. With a status,
        // the status-based Action gets this command, which is null for types the switch does not
        // handle.
        if (deviceStatus == null) {
            LogUtil.e(TAG, "getDefaultAction()-获取不到设备状态，使用默认状态" + device);
            action = getDefaultAction(device);
        } else {
            action = Action.getAction(deviceStatus);
            action.setCommand(command);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
        }
        return action;
    }

    public static Action getDefaultAction(Device device) {
        // device must be non-null, since its id is read at once. Values start at 0 rather than -1
        // because they go straight into the Action.
        String deviceId = device.getDeviceId();
        String command = null;
        int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        int deviceType = device.getDeviceType();
        String modelId = device.getModel();
        switch (deviceType) {
            // The defaults are full level 255 for dimmer and colour lights, 154 for colour
            // temperature, on for plain switches, open at 100 for covers, and alarm for the
            // sensors.
            case DeviceType.DIMMER:
                command = "move to level";
                value1 = 0;
                value2 = 255;
                break;
            case DeviceType.RGB:
                command = "color control";
                value1 = 0;
                value2 = 255;
                value3 = 255;
                value4 = 255;
                break;
            case DeviceType.COLOR_TEMPERATURE_LAMP:
                command = "color temperature";
                value1 = 0;
                value2 = 255;
                value3 = 154;
                break;
            case DeviceType.LAMP:
            case DeviceType.OUTLET:
            case DeviceType.SWITCH_RELAY:
                command = "on";
                value1 = 0;
                break;
            case DeviceType.SCREEN:
            case DeviceType.CURTAIN:
            case DeviceType.CURTAIN_PERCENT:
            case DeviceType.ROLLER_SHADES_PERCENT:
            case DeviceType.PUSH_WINDOW:
                command = "open";
                value1 = 100;
                break;
            case DeviceType.TEMPERATURE_SENSOR:
            case DeviceType.HUMIDITY_SENSOR:
            case DeviceType.AIR_PURITY_SENSOR:
            case DeviceType.FLAMMABLE_GAS:
            case DeviceType.INFRARED_SENSOR:
            case DeviceType.SMOKE_SENSOR:
            case DeviceType.PANALARM:
                command = "alarm";
                value1 = 0;
                break;
            case DeviceType.AC:
                if (!StringUtil.isEmpty(modelId) && modelId.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }
                break;
            default:
                break;
        }
        Action action = null;
        // Types with no case here keep a null command and so give a null Action. These include
        // S20, COCO, window shades, rolling gates, roller shutters and an AC of any other model.
        if (command != null) {
            action = new Action(deviceId, command, value1, value2, value3, value4, null);
        }
        return action;
    }

    /**
     * Brightness used when a flipped light's stored level in value2 is 0 or less.
     */
    private static final int defaultLighting = 128;
    /**
     * Colour temperature used when a flipped colour temperature lamp's stored value3 is 0 or less;
     * it matches the 154 in the one-argument defaults.
     */
    private static final int defaultTemperature = 154;

    /**
     * 将场景转化为Action
     */
    public static Action getDefaultAction(Scene scene) {
        // scene must be non-null. The scene number becomes the Action's deviceId and the scene id
        // goes into value1, with the other values 0.
        String deviceId = scene.getSceneNo();
        String command = "scene control";
        int value1 = scene.getSceneId(), value2 = 0, value3 = 0, value4 = 0;
        Action action = new Action(deviceId, command, value1, value2, value3, value4, null);
        return action;
    }

}
