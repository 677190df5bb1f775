/*
 * Downloads greetings for a language and version over HTTP. When the server's errorCode is 0, the
 * stored greetings are replaced with the parsed list. The request ends in onQueryGreetingsResult,
 * with 1 and an empty message when no usable response arrived, and otherwise with the server's
 * errorCode and errorMessage.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenlavex.homemate.bo.Greeting;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.dao.GreetingDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QueryGreetings {
    private static final String TAG = QueryGreetings.class.getSimpleName();
    private GreetingDao greetingDao;

    public QueryGreetings() {
        greetingDao = new GreetingDao();
    }


    public void startQueryGreetings(String language, int greetingVersion) {
        // The language goes into the URL unencoded, and queryGreetings then replaces spaces. For
        // example, a language of "en US" is sent as en%20US.
        String strUrl = "http://" + Constant.SERVER_DOMAIN + "/getGreeting?language=" + language + "&greetingVersion=" + greetingVersion;
        LogUtil.d(TAG, "startUploadLoaction() - language=" + language + " greetingVersion=" + greetingVersion);
        queryGreetings(strUrl);
    }

    public void queryGreetings(String strUrl) {
        String url = strUrl;
        if (!TextUtils.isEmpty(strUrl)) {
            // 去掉url里面的多的空格
            url = strUrl.replaceAll(" ", "%20");
        }
        // SyncHttpClient runs the request and its callbacks on the calling thread, and a 20 s
        // timeout bounds it.
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        syncHttpClient.setTimeout(20 * 1000);
        syncHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.d(TAG, "queryGreetings() - response = " + response);
                // An empty or non-JSON body is reported as 1 with an empty message.
                if (response == null || response.length() == 0) {
                    onQueryGreetingsResult(1, "");
                    return;
                }
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData == null) {
                    onQueryGreetingsResult(1, "");
                    return;
                }

                String errorMessage = null;
                // errorCode starts at 1 and keeps any value read before a JSONException. For
                // example, a body with errorCode 0 but no greetingVersion throws at getInt, leaves
                // the database untouched, and still reports 0.
                int errorCode = 1;
                List<Greeting> greetings = null;
                try {
                    errorCode = jsonData.getInt("errorCode");
                    // errorMessage may be absent; the callback then gets a null message.
                    errorMessage = jsonData.optString("errorMessage", null);
                    int greetingVersion = jsonData.getInt("greetingVersion");

                    JSONArray greetingJSONArray;
                    // A present, non-null greetingList is parsed whatever the errorCode; only the
                    // errorCode 0 branch below stores anything.
                    if (!jsonData.isNull("greetingList")) {
                        greetingJSONArray = jsonData.getJSONArray("greetingList");
                        greetings = ParseTableData.parseGreetingList(greetingVersion, greetingJSONArray);
                    }

                    // With errorCode 0 the stored greetings are cleared and the parsed list is
                    // inserted. If greetingList is absent, greetings stays null.
                    if (errorCode == 0) {
                        if (jsonData.has("greetingList")) {
                            greetingJSONArray = jsonData.getJSONArray("greetingList");
                            greetings = ParseTableData.parseGreetingList(greetingVersion, greetingJSONArray);
                        }
                        // 先清空再插入
                        greetingDao.clearGreetings();
                        greetingDao.insGreetings(greetings);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onQueryGreetingsResult(errorCode, errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network and HTTP errors carry no server message.
                onQueryGreetingsResult(1, "");
            }

            @Override
            public void onFinish() {
                // do nothing
            }
        });
    }

    /**
     * Called with the server's errorCode, or with 1 when no usable response arrived.
     */
    public abstract void onQueryGreetingsResult(int errorCode, String errorMessage);
}
