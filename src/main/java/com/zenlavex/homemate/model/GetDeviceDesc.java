/*
 * Downloads device descriptions, device language entries and QR code records from the server,
 * saves each list to its table, and reports a result code. startGetDeviceDescs builds the query
 * URL from a source and the last update time, then calls queryDeviceDescs. That method uses a
 * synchronous HTTP client, so the calling thread waits until a handler callback has run. Each
 * handled response ends in one onGetDeviceDescsResult call. The code is 1 for a network failure,
 * an empty body or a body that is not JSON; otherwise it is the server's errorCode and
 * errorMessage.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取设备描述、设备语言及二维码信息并存入数据库
 */

public abstract class GetDeviceDesc {

    private static final String TAG = GetDeviceDesc.class.getSimpleName();
    private Context context;
    /**
     * The three DAOs are created once in the constructor and reused for every download made by
     * this object.
     */
    private DeviceDescDao deviceDescDao;
    private DeviceLanguageDao deviceLanguageDao;
    private QRCodeDao qrCodeDao;


    public GetDeviceDesc(Context context) {
        this.context = context;
        deviceDescDao = new DeviceDescDao();
        deviceLanguageDao = new DeviceLanguageDao();
        qrCodeDao = new QRCodeDao();
    }

    /**
     * 获得device相关表信息
     *
     * @param source         来源
     * @param lastUpdateTime 上次更新时间
     */
    public void startGetDeviceDescs(String source, long lastUpdateTime) {
        // Both parameters are appended as given; for example source "app" with lastUpdateTime 0
        // gives a query of getDeviceDesc?source=app&lastUpdateTime=0.
        String strUrl = "http://" + Constant.SERVER_DOMAIN
                + "/getDeviceDesc?source=" + source
                + "&lastUpdateTime=" + lastUpdateTime;
        LogUtil.d(TAG, "startGetDeviceDescs() - source=" + source + " lastUpdateTime="
                + lastUpdateTime);
        queryDeviceDescs(strUrl);
    }

    private void queryDeviceDescs(String strUrl) {
        SyncHttpClient client = new SyncHttpClient();
        // Ten seconds; when it expires the request fails and onFailure reports code 1.
        client.setTimeout(10000);
        // Only spaces are percent-encoded, so a source of "a b" is sent as a%20b; an empty or null
        // URL is passed on unchanged.
        client.get(!TextUtils.isEmpty(strUrl) ? strUrl.replaceAll(" ", "%20") : strUrl,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtil.d(TAG, "queryDeviceDescs() - response = " + responseString);
                        // An empty or null body counts as failure with code 1 and an empty
                        // message, and nothing is parsed.
                        if (responseString == null || responseString.length() == 0) {
                            onGetDeviceDescsResult(1, "");
                            return;
                        }

                        JSONObject jsonData = null;
                        try {
                            jsonData = new JSONObject(responseString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A body that is not valid JSON leaves jsonData null and is also reported
                        // as code 1.
                        if (jsonData == null) {
                            // 失败
                            onGetDeviceDescsResult(1, "");
                            return;
                        }

                        // Starts at 1 so that a reply whose errorCode cannot be read is still
                        // reported as failure, with a null message.
                        int errorCode = 1;
                        String errorMessage = null;

                        try {
                            errorCode = jsonData.getInt("errorCode");
                            errorMessage = jsonData.getString("errorMessage");
                            // The value is not kept. Reading it makes a reply without
                            // lastUpdateTime throw, which skips all table writes while the
                            // errorCode already read is still reported.
                            jsonData.getLong("lastUpdateTime");

                            if (errorCode == 0) {
                                // isNull is true for a missing key as well as for a JSON null, so
                                // each list is optional and is written independently of the other
                                // two.
                                if (!jsonData.isNull("deviceDescList")) {
                                    List<DeviceDesc> deviceDescs = ParseTableData.parseDeviceDescList
                                            (jsonData.getJSONArray("deviceDescList"));
                                    // Lists are saved in the order descriptions, languages, QR
                                    // codes. A parse error in a later list leaves earlier inserts
                                    // in place, and the server's code is still reported.
                                    deviceDescDao.insDeviceDescs(deviceDescs);
                                }
                                if (!jsonData.isNull("deviceLanguageList")) {
                                    List<DeviceLanguage> deviceLanguages = ParseTableData
                                            .parseDeviceLanguageList(jsonData.getJSONArray("deviceLanguageList"));
                                    deviceLanguageDao.insDeviceLanguages(deviceLanguages);
                                }
                                if (!jsonData.isNull("qrCodeList")) {
                                    List<QRCode> qrCodes = ParseTableData.parseQRCodeList(jsonData.getJSONArray("qrCodeList"));
                                    qrCodeDao.insQRCodes(qrCodes);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetDeviceDescsResult(errorCode, errorMessage);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Any HTTP or network failure, including a timeout, maps to code 1 with an
                        // empty message; the status code and body are not used.
                        onGetDeviceDescsResult(1, "");
                        LogUtil.d(TAG, "onFailure() - response = ");
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.d(TAG, "onFinish() - response = ");
                    }
                });
    }

    /**
     * 获取设备描述信息的结果
     *
     * @param result 结果码
     */
    public abstract void onGetDeviceDescsResult(int result, String errorMessage);
}
