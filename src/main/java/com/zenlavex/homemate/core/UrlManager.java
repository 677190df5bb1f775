/*
 * Builds plain-HTTP URLs against Constant.SERVER_DOMAIN. These are fixed help-page addresses for
 * each sensor type in Chinese and English variants, plus a getHost query URL whose location and
 * user fields are URL-encoded before being appended.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.data.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlManager {
    private static final String BASE = "http://" + Constant.SERVER_DOMAIN + "/";
    public static final String HS1HT_URL_CN = BASE + "temp_hum_cn.html";
    public static final String HS1HT_URL_EN = BASE + "temp_hum_en.html";
    public static final String HS1SA_URL_CN = BASE + "smoke_cn.html";
    public static final String HS1SA_URL_EN = BASE + "smoke_en.html";
    public static final String HS1CA_URL_CN = BASE + "co_cn.html";
    public static final String HS1CA_URL_EN = BASE + "co_en.html";
    public static final String HS1CG_URL_CN = BASE + "gas_cn.html";
    public static final String HS1CG_URL_EN = BASE + "gas_en.html";
    public static final String HS1WL_URL_CN = BASE + "water_cn.html";
    public static final String HS1WL_URL_EN = BASE + "water_en.html";
    public static final String HS1EB_URL_CN = BASE + "button_cn.html";
    public static final String HS1EB_URL_EN = BASE + "button_en.html";

    /**
     * Null location or user fields become empty parameters, and non-null ones are form-encoded;
     * for example "New York" becomes "New+York". source is appended without encoding, and idc is
     * appended as a decimal number.
     */
    public static String getObtainServerHostUrl(String source, int idc, String country, String state, String city, String userName) {
        country = (country != null) ? encode(country) : "";
        state = (state != null) ? encode(state) : "";
        city = (city != null) ? encode(city) : "";
        userName = (userName != null) ? encode(userName) : "";
        return BASE + "getHost?source=" + source
                + "&idc=" + idc
                + "&country=" + country
                + "&state=" + state
                + "&city=" + city + "&userName="
                + userName;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the fallback to the raw value is
     * effectively never taken.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
