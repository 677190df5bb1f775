/*
 * Uploads the user's location and time-zone offsets to the server with an HTTP GET. The server's
 * errorCode and errorMessage are passed to onUploadLoactionResult. startUploadLoaction builds the
 * query URL and runs the request on a new thread with its own Looper, which keeps the blocking
 * SyncHttpClient call off the caller's thread. A failed request, an empty body, or a body that is
 * not JSON is reported as error code 1 with an empty message.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传位置
 */
public abstract class UploadLocation {

    private static final String TAG = UploadLocation.class.getSimpleName();

    /**
     * 上传位置
     *
     * @param userName   用户名
     * @param token      token
     * @param longitude  经度
     * @param latotide   纬度
     * @param country    国家
     * @param state      state
     * @param city       城市
     * @param timeOffset 时区
     */
    public void startUploadLoaction(final String userName, final String token, final String longitude, final String latotide, final String country,
                                    final String state, final String city, final int timeOffset, final int zoneOffset) {


        // Every string parameter goes through encodeParam; the two int offsets are appended
        // unencoded.
        final String strUrl = "https://" + Constant.SERVER_DOMAIN + "/uploadIocation/uploadLocation" +
                "?userName=" + encodeParam(userName) + "&token=" + encodeParam(token) + "&longitude=" + encodeParam(longitude) + "&latotide=" + encodeParam(latotide) +
                "&country=" + encodeParam(country) + "&city=" + encodeParam(city) + "&state=" + encodeParam(state) + "&timeOffset=" + timeOffset + "&zoneOffset=" + zoneOffset;

        LogUtil.d(TAG, "startUploadLoaction() - longitude=" + longitude + " latotide=" + latotide +
                " country=" + country + " city=" + city + " state=" + state + " timeOffset=" + timeOffset + " zoneOffset=" + zoneOffset);

        // The catch keeps any exception from the upload from ending the worker thread uncaught.
        Runnable runnable = new Runnable() {
            public void run() {
                try{
                    LogUtil.e("bm","runnable线程： " + Thread.currentThread().getId() + " name:"+Thread.currentThread().getName());
                    uploadLoaction(strUrl);
                    LogUtil.e("bm","执行完耗时操作了~");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };

        // 在带Looper的子线程中执行同步请求
        Thread thread = new Thread() {
            @Override
            public void run() {
                // prepare gives this thread a message queue. The upload is posted first and the
                // quit after it, so the loop runs the upload, then quits; Looper.loop returns and
                // the thread ends.
                Looper.prepare();
                Handler handler = new Handler();
                handler.post(runnable);
                final Looper looper = Looper.myLooper();
                handler.post(new Runnable() {
                    public void run() {
                        looper.quit();
                    }
                });
                Looper.loop();
            };
        };
        thread.start();

    }


    /**
     * String.valueOf turns a null argument into the text "null". URLEncoder writes a space as "+",
     * which is then changed to "%20", so "New York" becomes "New%20York"; a real "+" was already
     * encoded as "%2B" and is not affected.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public void uploadLoaction(String strUrl) {

        // Any spaces left in the URL become "%20"; this step is skipped when the URL is null or
        // empty.
        if (!TextUtils.isEmpty(strUrl))
            strUrl = strUrl.replaceAll(" ", "%20");

        SyncHttpClient client = new SyncHttpClient();
        // The timeout is given in milliseconds, so this is 20 seconds.
        client.setTimeout(20 * 1000);
        client.get(strUrl, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                LogUtil.d(TAG, "queryDeviceDescs() - response = " + responseString);

                if (responseString == null || responseString.length() == 0) {
                    onUploadLoactionResult(1, "");
                    return;
                }

                JSONObject jsonData = null;

                try {
                    jsonData = new JSONObject(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData != null) {
                    // errorCode defaults to 1. If the JSON has no errorCode, the result is 1 with
                    // a null message. For example, {"errorCode":0} gives code 0 with a null
                    // message, because reading errorMessage throws after errorCode was already
                    // set.
                    int errorCode = 1;
                    String errorMessage = null;

                    try {
                        errorCode = jsonData.getInt("errorCode");
                        errorMessage = jsonData.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onUploadLoactionResult(errorCode, errorMessage);
                } else {
                    onUploadLoactionResult(1, "");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "onFailure()-获取城市id失败");
                // Any HTTP failure, whatever its status code, is reported as error code 1 with an
                // empty message.
                onUploadLoactionResult(1, "");

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 回调
     *
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onUploadLoactionResult(int errorCode, String errorMessage);

}
