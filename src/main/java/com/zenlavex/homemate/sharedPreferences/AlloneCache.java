/*
 * Stores per-uid infrared remote settings through BaseCache's static get/put helpers, each under a
 * key that getKey builds from the uid and one of the constants below. IrData objects are kept as
 * Java-serialized, Base64-encoded strings. TV power codes are kept as a "frequency pulses" string
 * that getTvPower splits back into AlloneControlData. isSingleAc prefers the cached IrData over
 * the stored flag, and setSingleAc also hides the device from the home screen. The country code is
 * stored once, keyed without a uid.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.data.AlloneControlData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.util.Base64;

public class AlloneCache extends BaseCache {

    /**
     * 红外信号AllOne
     */
    private static final String ALL_ONE_KEY = "all_one_key";
    private static final String ALL_ONE_TV_POWER_KEY = "all_one_tv_power_key";
    private static final String ALL_ONE_HOME_SHOW = "all_one_home_show";
    private static final String ALL_ONE_HOME_SHOW_TOP = "all_one_home_show_top";
    private static final String ALL_ONE_HOME_SHOW_BOTTOM = "all_one_home_show_bottom";
    private static final String ALL_ONE_AC_SINGLE = "all_one_ac_single";// 是否为普通空调（不支持泰康）
    private static final String ALL_ONE_AC_STATE = "all_one_ac_state";// AC用户调整的值
    private static final String ALL_ONE_COUNTRY_CODE = "all_one_country_code";

    /**
     * Serializes with ObjectOutputStream and Base64-encodes the bytes so the object fits in a
     * string preference. IrData must be Serializable; otherwise writeObject throws an IOException,
     * which is only printed, and nothing is stored.
     */
    public static void saveIrData(IrData irData, String uid) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(irData);
            String irDataStr = new String(Base64.encodeBase64(baos.toByteArray()));
            putString(getKey(uid, ALL_ONE_KEY), irDataStr);
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveIrData. Returns null when nothing is stored or when decoding fails with an
     * IOException or ClassNotFoundException.
     */
    public static IrData getIrData(String uid) {
        try {
            String irDataStr = getString(getKey(uid, ALL_ONE_KEY));
            if (irDataStr == null) {
                return null;
            }
            byte[] base64Bytes = Base64.decodeBase64(irDataStr.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            IrData irData = (IrData) ois.readObject();
            ois.close();
            bais.close();
            return irData;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveTvPower(String uid, String data) {
        putString(getKey(uid, ALL_ONE_TV_POWER_KEY), data);
    }

    /**
     * Expects the saved string to hold an integer frequency, a space, then pulse data: "38000
     * 100,200" gives freq 38000 and pulse data "100,200". The split is at the last space, and a
     * non-empty value without a space or a numeric prefix throws. Empty or missing values return
     * null.
     */
    public static AlloneControlData getTvPower(String uid) {
        AlloneControlData controlData;
        String data = getString(getKey(uid, ALL_ONE_TV_POWER_KEY));
        if (TextUtils.isEmpty(data)) {
            controlData = null;
        } else {
            int freq = Integer.parseInt(data.substring(0, data.lastIndexOf(" ")));
            String pluseData = data.substring(data.lastIndexOf(" ") + 1);
            controlData = new AlloneControlData(freq, pluseData);
        }
        return controlData;
    }

    /**
     * Overwrites the stored AC state with an empty string, which is also what getAcState returns
     * when nothing is saved.
     */
    public static void saveAcState(String uid) {
        putString(getKey(uid, ALL_ONE_AC_STATE), "");
    }

    public static void saveAcState(String uid, String data) {
        putString(getKey(uid, ALL_ONE_AC_STATE), data);
    }

    public static String getAcState(String uid) {
        return getString(getKey(uid, ALL_ONE_AC_STATE), "");
    }

    public static void deleteIrData(String uid) {
        clear(getKey(uid, ALL_ONE_KEY));
    }

    public static boolean isHomeShow(String uid) {
        return getBoolean(getKey(uid, ALL_ONE_HOME_SHOW), false);
    }

    /**
     * All three values are written together; top and bottom read back as 0 until they are first
     * set.
     */
    public static void setHomeShow(String uid, boolean show, int top, int bottom) {
        putBoolean(getKey(uid, ALL_ONE_HOME_SHOW), show);
        putInt(getKey(uid, ALL_ONE_HOME_SHOW_TOP), top);
        putInt(getKey(uid, ALL_ONE_HOME_SHOW_BOTTOM), bottom);
    }

    public static int getViewTop(String uid) {
        return getInt(getKey(uid, ALL_ONE_HOME_SHOW_TOP), 0);
    }

    public static int getViewBottom(String uid) {
        return getInt(getKey(uid, ALL_ONE_HOME_SHOW_BOTTOM), 0);
    }

    /**
     * 是否为普通空调（不支持泰康）
     *
     * @param uid
     * @return
     */
    public static boolean isSingleAc(String uid) {
        // A cached IrData decides alone (type equal to 1). The ALL_ONE_AC_SINGLE flag is read only
        // when no IrData is stored or it cannot be decoded.
        boolean isSingle;
        IrData irData = getIrData(uid);
        if (irData != null) {
            isSingle = irData.type == 1;
        } else {
            isSingle = getBoolean(getKey(uid, ALL_ONE_AC_SINGLE), false);
        }
        return isSingle;
    }

    /**
     * 设置是否为普通空调（不支持泰康）
     *
     * @param uid
     * @param isSingle
     */
    public static void setSingleAc(String uid, boolean isSingle) {
        if (isSingle) {
            //普通空调不显示在首页，即使已显示，也要删掉
            setHomeShow(uid, false, 0, 0);
        }
        putBoolean(getKey(uid, ALL_ONE_AC_SINGLE), isSingle);
    }

    /**
     * 获取Allone遥控设备默认国家码
     *
     * @return
     */
    public static String getCountryCode() {
        return getString(getKey(ALL_ONE_COUNTRY_CODE), null);
    }

    public static void setCountryCode(String countryCode) {
        putString(getKey(ALL_ONE_COUNTRY_CODE), countryCode);
    }
}
