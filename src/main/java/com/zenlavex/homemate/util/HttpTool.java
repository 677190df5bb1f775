/*
 * Issues blocking HTTP GET requests and parses the JSON replies of three server calls: access
 * token, registration code and tips. request collects the whole body as one string, and each
 * caller wraps it in a JSONObject and walks a fixed key path. Parse failures are logged and turned
 * into null.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTool {
    public static String ZENLAVEX_API_URL = "http://" + Constant.SERVER_DOMAIN + "/";
    public static String VELRAVIK_API_URL = "https://auth-openapi.ictun.com/";

    /**
     * Blocks until the whole body is read. readLine drops line breaks, so multi-line bodies are
     * joined with no separator. On an IOException, whatever was read so far is returned, which is
     * "" if nothing was read. Each call builds its own client and shuts its connection manager
     * down in finally, so no connection is reused between calls.
     */
    public static String request(String url) {
        String data = "";
        HttpGet httpRequest = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpRequest);
            InputStream stream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                data = data + line;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return data;
    }

    public static String getAccessToken(String userName) {
        String accessToken = null;
        try {
            // The token comes back in the reply, so this request goes over HTTPS.
            String url = "https://" + Constant.SERVER_DOMAIN + "/getToken?phone=" + userName;
            String result = HttpTool.request(url);
            // the response carries the access token, so only its length is logged
            MyLogger.jLog().d("result length:" + result.length());
            JSONObject object = new JSONObject(result);
            // Requires the nesting result → data → accessToken. A missing key throws JSONException
            // and the method returns null.
            accessToken = object.getJSONObject("result").getJSONObject("data").getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    public static String register(String userName) {
        String registerCode = null;
        try {
            String result = request(ZENLAVEX_API_URL + "regist?phone=" + userName);
            JSONObject jsonObject = new JSONObject(result);
            // Reads the string at result.code. A missing key yields null through the catch.
            registerCode = jsonObject.getJSONObject("result").getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registerCode;
    }

    public static JSONObject getTips(String language, int tipsVersion) {
        try {
            String url = ZENLAVEX_API_URL + "getTips?language=" + language + "&tipsVersion=" + tipsVersion;
            String result = request(url);
            JSONObject jsonObject = new JSONObject(result);

            // The whole reply object is returned only when errorCode is 0. A non-zero code, a
            // missing errorCode or a parse failure all give null.
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
