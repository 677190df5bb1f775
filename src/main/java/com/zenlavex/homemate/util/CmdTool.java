/*
 * Classifies integer command codes for request handling. Several predicates test a code against
 * fixed lists, and getRequestState picks a request state of 0, 1 or 2 from the code and its JSON
 * payload. That choice runs in stages: first the payload uid, then two fixed code sets, then a
 * null payload, then payload rules for each code. canLoadCmd builds on hasLastUpdateTimeCmd. No
 * shared mutable state is kept; every method depends only on its arguments and on the
 * ProductManage, GatewayCache, DeviceDao and application singletons it calls.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.vihomelib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdTool {
    private static final String TAG = CmdTool.class.getSimpleName();
//返回使用提供的时间作为lastchange
    public static boolean isUseServerLatestUpdateTime(int cmd) {
        return cmd == 61;
    }

    /**
     * Membership test over a fixed list of thirteen codes; any unlisted code, including negatives,
     * gives false.
     */
    public static boolean dealDataNotExist(int cmd) {
        return cmd == 12
                || cmd == 13
                || cmd == 18
                || cmd == 21
                || cmd == 24
                || cmd == 30
                || cmd == 57
                || cmd == 62
                || cmd == 65
                || cmd == 94
                || cmd == 111
                || cmd == 135
                || cmd == 182;
    }

    public static boolean canLoadCmd(int cmd) {
        // Starts from hasLastUpdateTimeCmd and then removes 3 and 4: code 5 gives true, 3 gives
        // false although it is in that list, and 61 gives false because it is not listed.
        boolean canLoadCmd = hasLastUpdateTimeCmd(cmd);
        if (cmd == 3
                || cmd == 4) {
            canLoadCmd = false;
        }
        return canLoadCmd;
    }

    public static boolean hasLastUpdateTimeCmd(int cmd) {
        // Plain membership test where the order of the codes has no effect; a code not listed,
        // such as 61, gives false.
        return cmd == 3
                || cmd == 4
                || cmd == 5
                || cmd == 11
                || cmd == 7
                || cmd == 9
                || cmd == 12
                || cmd == 8
                || cmd == 10
                || cmd == 13
                || cmd == 14
                || cmd == 16
                || cmd == 17
                || cmd == 18
                || cmd == 19
                || cmd == 20
                || cmd == 21
                || cmd == 22
                || cmd == 23
                || cmd == 24
                || cmd == 25
                || cmd == 27
                || cmd == 28
                || cmd == 29
                || cmd == 30
                || cmd == 33
                || cmd == 34
                || cmd == 35
                || cmd == 52
                || cmd == 55
                || cmd == 57
                || cmd == 58
                || cmd == 59
                || cmd == 60
                || cmd == 62
                || cmd == 63
                || cmd == 64
                || cmd == 65
                || cmd == 85
                || cmd == 5
                || cmd == 105
                || cmd == 106
                || cmd == 107
                || cmd == 109
                || cmd == 110
                || cmd == 111
                || cmd == 112
                || cmd == 139
                || cmd == 140
                || cmd == 180
                || cmd == 181
                || cmd == 182
                || cmd == 185
                || cmd == 183
                || cmd == 184
                || cmd == 165
                || cmd == 166
                || cmd == 167
                || cmd == 191
                || cmd == 192
                || cmd == 193
                || cmd == 194
                || cmd == 195
                || cmd == 196
                || cmd == 197
                ;
    }

    /**
     * Returns 0, 1 or 2, and the first stage that decides wins. A code's own rule further down is
     * reached only when the uid check did not already return 2.
     */
    public static int getRequestState(Context context,int cmd, JSONObject payloadJson) {
        try {
            // isNull is true both for a missing uid and a JSON null, so getString cannot fail on a
            // missing key; a JSONException is only logged and the code-based checks still run.
            if (payloadJson != null && !payloadJson.isNull("uid")) {
                String uid = payloadJson.getString("uid");
                if (!StringUtil.isEmpty(uid)) {
                 if("server".equals(uid)||"".equals(uid)){
                     return 2;
                 }
                    String uidModel = GatewayCache.getGatewayModel(uid);
                    if (!StringUtil.isEmpty(uidModel)) {
                        // A uid with a cached, non-empty model that ProductManage does not accept
                        // as vicenter300 returns 2 for any code; a uid with no cached model falls
                        // through.
                        if (!ProductManage.getInstance().isVicenter300(uid, uidModel)) {
                            LogUtil.d(TAG, "getRequestState()-" + uid + "'s model is " + uidModel);
                            return 2;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays 0 unless a branch below sets it; it is also the result when a payload branch
        // throws and is caught.
        int requestState = 0;
        // Codes in this set give 2 without reading the payload; this set is tested before the next
        // one, so a code listed in both would give 2.
        if (cmd == 48 || cmd == 72 || cmd == 36 || cmd == 74 || cmd == 93 || cmd == 94 || cmd == 95
                || cmd == 82 || cmd == 87 || cmd == 66 || cmd == 97 || cmd == 83 || cmd == 69 || cmd == 68
                || cmd == 51 || cmd == 50 || cmd == 49 || cmd == 109 || cmd == 110 || cmd == 111
                || cmd == 102 || cmd == 101 || cmd == 100 || cmd == 99 || cmd == 98 || cmd == 112
                || cmd == 108 || cmd == 121 || cmd == 122 || cmd == 123 || cmd == 126 || cmd == 116
                || cmd == 130 || cmd == 137 || cmd == 131 || cmd == 132 || cmd == 148 || cmd == 168
                || cmd == 128 || cmd == 133 || cmd == 134 || cmd == 136 || cmd == 135 || cmd == 139
                || cmd == 140 || cmd == 147 || cmd == 142 || cmd == 171 || cmd == 198 || cmd == 165
                || cmd == 166 || cmd == 167 || cmd == 191 || cmd == 192 || cmd == 193 || cmd == 194
                || cmd == 195 || cmd == 196 || cmd == 197
                ) {
            requestState = 2;
        } else if (cmd == 1 || cmd == 5 || cmd == 7 || cmd == 8 || cmd == 9 || cmd == 10 || cmd == 12
                || cmd == 13 || cmd == 16 || cmd == 17 || cmd == 19 || cmd == 20 || cmd == 21 || cmd == 22
                || cmd == 23 || cmd == 24 || cmd == 27 || cmd == 28 || cmd == 29 || cmd == 30 || cmd == 31
                || cmd == 33 || cmd == 37 || cmd == 38 || cmd == 39 || cmd == 40 || cmd == 41 || cmd == 44
                || cmd == 45 || cmd == 46 || cmd == 52 || cmd == 54 || cmd == 14 || cmd == 104 || cmd == 86
                || cmd == 180 || cmd == 181 || cmd == 182 || cmd == 183 || cmd == 184 || cmd == 185
                ) {
            requestState = 1;
        } else if (payloadJson == null) {
            if (ViHomeApplication.getInstance().isManage()) {
                requestState = 1;
            }
        } else if (cmd == 2) {
            try {
                // Type 1 gives 1 and anything else 0; a type that getInt cannot read throws, is
                // caught, and the method still ends with 0.
                if (!payloadJson.isNull("type") && payloadJson.getInt("type") == 1) {
                    return 1;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (cmd == 15) {
                    // A missing uid makes getString throw and the catch leaves 0; otherwise a WiFi
                    // device by uid gives 2, then any pluseData value gives 2, else 0.
                    String uid = payloadJson.getString("uid");
                    if (ProductManage.getInstance().isWifiDeviceByUid(uid)) {
                        return 2;
                    }
                    if (!payloadJson.isNull("pluseData")) {
                        return 2;
                    }
                    if (!payloadJson.isNull("order")) {
                        String order = payloadJson.getString("order");
                        if (!StringUtil.isEmpty(order) && order.equals("identify")) {
                        }
                    }
                    return 0;
                } else if (cmd == 4) {
                    // Only a tableName from this list gives 2; any other name, or none, returns 0.
                    if (!payloadJson.isNull("tableName")) {
                        String tableName = payloadJson.getString("tableName");
                        if ("rStatus".equals(tableName) || "dStatus".equals(tableName)
                                || "mStatus".equals(tableName) || "messagePush".equals(tableName)
                                || "message".equals(tableName) || "kkDevice".equals(tableName)
                                || "kkIr".equals(tableName)) {
                            requestState = 2;
                        }
                    }
                    return requestState;
                } else if (cmd == 60 || cmd == 61 || cmd == 62 || cmd == 85) {
                    // 2 when the uid is a WiFi device or LibIntelligentSceneTool reports
                    // WiFi-Zigbee support, otherwise 0; a missing uid throws and ends at 0.
                    String uid = payloadJson.getString("uid");
                    if (ProductManage.getInstance().isWifiDeviceByUid(uid)) {
                        return 2;
                    }
                    if (LibIntelligentSceneTool.supportWifiZigbee()) {
                        return 2;
                    }
                    return 0;
                } else if (cmd == 18) {
                    return 2;
                } else if (cmd == 25) {
                    // 1 only when both fKey and fName are absent or null; either one present gives
                    // 2.
                    if (payloadJson.isNull("fKey") && payloadJson.isNull("fName")) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else if (cmd == 105) {
                    // Without deviceId the result stays 0; with it, the device row is loaded and
                    // the oemSource string resource read, giving 1 when the device is not
                    // server-authorized to unlock and oemSource differs from the listed value,
                    // else 2.
                    if (!payloadJson.isNull("deviceId")) {
                        String deviceId = payloadJson.getString("deviceId");
                        Device device = new DeviceDao().selDevice(deviceId);
                        String oemSource = context.getResources().getString(R.string.oemSource);
                        if (!ProductManage.isServerAuthorizedUnlock(device) && !"BALING".equals(oemSource)) {
                            requestState = 1;
                        } else {
                            requestState = 2;
                        }
                    }
                    return requestState;
                } else if (cmd == 63) {
                    // Example: rid 5 gives 2, while rid 0 or no rid gives 1.
                    if (!payloadJson.isNull("rid")) {
                        int rid = payloadJson.getInt("rid");
                        if (rid != 0) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                } else if (cmd == 56) {
                    if (!payloadJson.isNull("type") && payloadJson.getInt("type") == 1) {
                        return 1;
                    }
                    return 0;
                } else if (cmd == 32) {
                    // Sets the result rather than returning, so it reaches the final return: a
                    // missing uid gives 2, a present uid 1.
                    if (payloadJson.isNull("uid")) {
                        requestState = 2;
                    } else {
                        requestState = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestState;
    }

    public static boolean isCanRerequestServerKey(int cmd) {
        // All five codes are also in the first set of getRequestState, and every earlier return
        // there is 2, so getRequestState gives 2 for each of them.
        return cmd == 68 || cmd == 69 ||
                        cmd == 49 || cmd == 50 ||
                        cmd == 51;
    }
}
