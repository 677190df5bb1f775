/*
 * Turns one outgoing Command into a retry plan: how many times to send it, how long to wait
 * between sends, and how long to wait after the last send. The constructor first decides from the
 * command's RequestConfig whether the request goes to the server or stays local, and sets a
 * default plan for that route. It then overrides that plan by command code, and for a few codes by
 * the JSON body, the hub's Wi-Fi flag, the device's online state or its device type. Both wait
 * times then pass through TimeoutManager, so the public fields hold their final values once
 * construction returns.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.TimeoutManager;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：接口超时配置
 */
public class RequestConf {
    private static final int WAIT_TIME = 3500;//单位ms
    /**
     * 请求的总次数
     */
    public int totalCount;
    /**
     * 间隔时间
     */
    public int intervalTime;
    /**
     * 最后一次请求的超时时间
     */
    public int lastTimeoutTime;
    /**
     * Used only in the command 15 branch to ask whether the addressed device is online; mDeviceDao
     * is also used only there, to look up the device type.
     */
    private DeviceStatusDao mDeviceStatusDao = new DeviceStatusDao();
    private DeviceDao mDeviceDao = new DeviceDao();

    /**
     * With a null command all three fields stay 0 and TimeoutManager is never called. Otherwise
     * getRequestConfig() must not return null, because its state and target are read without a
     * check. Codes that match no branch below keep the route default. For example, a local command
     * with code 7 ends with 2 sends, 2000 ms apart, and 3000 ms after the last.
     */
    public RequestConf(Command command) {
        if (command != null) {
            int cmd = command.getCmd();
            RequestConfig requestConfig = command.getRequestConfig();
            // The request goes via the server when state is 2, or when state is 0 and target is 1;
            // any other combination counts as local.
            boolean isToServer = false;
            if (requestConfig.state == 2) {
                isToServer = true;
            }
            if (requestConfig.state == 0
                    && requestConfig.target == 1) {
                isToServer = true;
            }
            if (isToServer) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 5000;
            } else {
                totalCount = 2;
                intervalTime = 2000;
                lastTimeoutTime = 3000;
            }

            //客户端3500ms，服务端5000ms，重试1次
            if (cmd == 0) {
                totalCount = 2;
                if (isToServer) {
                    intervalTime = 5000;
                    lastTimeoutTime = 5000;
                } else {
                    intervalTime = 3500;
                    lastTimeoutTime = 3500;
                }
            } else if (cmd == 4 || cmd == 3) {
                totalCount = 2;
                String hardwareUid = command.getUid();
                boolean isMiniHub = false;
                // A Wi-Fi flag of 3 for the command's uid selects the longer mini-hub timings. For
                // example, a server-routed code 3 to such a hub waits 9000 ms between its 2 sends
                // and 14000 ms after the last.
                if (ProductManage.getInstance().getWifiFlag(hardwareUid) == 3) {
                    isMiniHub = true;
                }
                if (isToServer) {
                    if (isMiniHub) {
                        intervalTime = 9000;
                        lastTimeoutTime = 14000;
                    } else {
                        intervalTime = 5500;
                        lastTimeoutTime = 7000;
                    }
                } else {
                    if (isMiniHub) {
                        intervalTime = 7000;
                        lastTimeoutTime = 9000;
                    } else {
                        intervalTime = 3500;
                        lastTimeoutTime = 5500;
                    }
                }
                // For code 4, reading page 0 of a table in TableName.LOAD_SINGLE_TABLES replaces
                // the values just chosen, whatever the hub type and route, with 2 sends at
                // 5000/8000 ms. A body without pageIndex, or with page 0 and no tableName, throws
                // JSONException; it is only printed, so the earlier values stand.
                if (cmd == 4) {
                    JSONObject jsonObject = command.getJsonObject();
                    try {
                        // 第一页读取指定的表时延长等待时间
                        int pageIndex = jsonObject.getInt("pageIndex");
                        if (pageIndex == 0) {
                            String tableName = jsonObject.getString("tableName");
                            if (!TextUtils.isEmpty(tableName) && TableName.LOAD_SINGLE_TABLES.contains(tableName)) {
                                totalCount = 2;
                                intervalTime = 5000;
                                lastTimeoutTime = 8000;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd == 52) {
                // Code 52 is sent once, and the last timeout copies the 14000 ms interval.
                totalCount = 1;
                intervalTime = 14000;
                lastTimeoutTime = intervalTime;
            } else if (cmd == 22 || cmd == 183) {
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
            } else if (cmd == 23 || cmd == 24 || cmd == 21) {
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
            } else if (cmd == 60 || cmd == 61) {//超时时间7s（7000ms）
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 7000;
            } else if (cmd == 165
                    || cmd == 166
                    || cmd == 164) {//超时时间17.5s（17500ms）
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 17500;
            } else if (cmd == 191 || cmd == 192 || cmd == 193
                    || cmd == 194 || cmd == 195 || cmd == 196) {
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 17500;
            } else if (cmd == 25) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 3500;
            } else if (cmd == 1) {
                totalCount = 2;
                intervalTime = 15000;
                lastTimeoutTime = 20000;
            } else if (cmd == 185) {
                totalCount = 2;
                intervalTime = 7000;
                lastTimeoutTime = 8000;
            } else if (cmd == 15) {
                // For code 15 the server interval is 3000 ms, not the 3500 ms default. The JSON
                // checks below can only drop the send count to 1 and, for colour or level orders,
                // reset the interval.
                totalCount = 2;
                if (isToServer) {
                    intervalTime = 3000;
                    lastTimeoutTime = 5000;
                } else {
                    intervalTime = 2000;
                    lastTimeoutTime = 3000;
                }
                JSONObject jsonObject = command.getJsonObject();
                try {
                    String order = jsonObject.getString("order");
                    String deviceId = null;
                    if (!jsonObject.isNull("deviceId")) {
                        deviceId = jsonObject.getString("deviceId");
                    }
                    // Only device commands qualify: a missing or empty deviceId or order, or the
                    // order "scene control", keeps 2 sends. uid may stay null and is passed to the
                    // online check as it is.
                    if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(order)
                            && !"scene control".equals(order)) {
                        String uid = null;
                        if (!jsonObject.isNull("uid")) {
                            uid = jsonObject.getString("uid");
                        }
                        boolean isOnline = mDeviceStatusDao.isOnline(uid, deviceId);
                        // An offline device gets one send with the route's intervals unchanged.
                        // Colour, colour temperature and level changes get one send, with the
                        // interval set to 5000 or 3000 ms while the last timeout keeps its value
                        // from above. Any other order outside on, off, open, stop and close is
                        // sent once only when the device type is TV.
                        if (!isOnline) {
                            totalCount = 1;
                        } else if ("color control".equals(order)
                                || "color temperature".equals(order)
                                || "move to level".equals(order)) {
                            totalCount = 1;
                            if(isToServer) {
                               intervalTime = 5000;
                            } else {
                                intervalTime = 3000;
                            }
                        } else if (!"on".equals(order)
                                && !"off".equals(order)
                                && !"open".equals(order)
                                && !"stop".equals(order)
                                && !"close".equals(order)) {
                            if (mDeviceDao.selDeviceType(deviceId) == DeviceType.TV) {
                                totalCount = 1;
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (cmd == 49 || cmd == 68) {
                totalCount = 1;
                intervalTime = 8000;
                lastTimeoutTime = 10000;
            } else if (cmd == 69 || cmd == 50) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 5000;
            } else if (cmd == 5) {
                totalCount = 2;
                intervalTime = 4000;
                lastTimeoutTime = 5000;
            } else if (cmd == 147) {
                totalCount = 1;
                intervalTime = 3500;
                lastTimeoutTime = 4000;
            } else if (cmd == 105) {
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
            } else if (cmd == 63) {
                // Codes 63, 137 and 148 share one rule: via the server, one attempt of 10000 ms;
                // locally, two attempts 3000 ms apart with a 4000 ms last wait.
                if (isToServer) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
            } else if (cmd == 137) {
                if (isToServer) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
            } else if (cmd == 198) {
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
            } else if (cmd == 148) {
                if (isToServer) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
            } else if (cmd == 128) {    //发送2次，每次间隔5秒
                totalCount = 2;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
            }
            //添加应用层超时
            intervalTime = TimeoutManager.getTimeout(ViHomeApplication.getContext(), intervalTime);
            lastTimeoutTime = TimeoutManager.getTimeout(ViHomeApplication.getContext(), lastTimeoutTime);
        }
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                '}';
    }
}
