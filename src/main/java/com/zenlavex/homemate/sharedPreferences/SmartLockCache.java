/*
 * Stores smart-lock data through the inherited BaseCache helpers. This covers a per-uid map of
 * phone entries kept as one JSON object string, a password with its failed-attempt counter and
 * timestamp, and per-device SMS codes. savePhoneInfo writes the map, getPhoneInfo reads it back,
 * and limitData trims it to make room for a new entry. The map methods are reached through the
 * singleton from getInstance, while the rest are static.
 */
package com.zenlavex.homemate.sharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartLockCache extends BaseCache {

    /**
     * 智能锁关联的对象最大长度
     */
    public static final int DATA_LENGTH = 3;

    private static final String SUFFIX = "_smart_lock_phone";
    private static final String LOCK_SMS_CODE = "lock_sms_code";
    private static final String LOCK_PASSWORD = "lock_password";
    private static final String LOCK_PASSWORD_TIME = "lock_password_time";
    private static final String LOCK_PASS_ERROR_COUNT = "lock_pass_error_count";

    private SmartLockCache() {
    }

    private static SmartLockCache ourInstance = new SmartLockCache();

    public static SmartLockCache getInstance() {
        return ourInstance;
    }

    public void savePhoneInfo(String uid, Map<String, String> datas) {
        JSONObject object;
        try {
            object = new JSONObject();
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            putString(getKey(uid, SUFFIX), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getPhoneInfo(String uid) {
        Map<String, String> datas = new LinkedHashMap<>();
        String result = getString(getKey(uid, SUFFIX));
        // Returns an empty map, never null, when nothing is stored. A parse failure keeps whatever
        // entries were read before it.
        if (result != null) {
            try {
                JSONObject oj = new JSONObject(result);
                Iterator it = oj.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = oj.getString(key);
                    datas.put(key, value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    public Map<String, String> limitData(Map<String, String> data, String key) {
        // Each removal inside a for-each is followed at once by break, so the iterator is never
        // advanced after the map changes.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                data.remove(entry.getKey());
                break;
            }
        }
        // At the cap of 3, the first entry in iteration order is dropped. For example, {a,b,c}
        // with key "d" loses "a", leaving two entries so the caller can add one more.
        if (data.size() == DATA_LENGTH) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                data.remove(entry.getKey());
                break;
            }
        }
        return data;
    }

    public static String getPwd() {
        return getString(getKey(UID, LOCK_PASSWORD));
    }

    public static void setPwd(String pass) {
        putString(getKey(UID, LOCK_PASSWORD), pass);
        // A new password restarts the failed-attempt count at 0.
        setLockPassErrorCount(0);
    }

    public static void clearPwd() {
        putString(getKey(UID, LOCK_PASSWORD), null);
        setLockPassErrorCount(0);
    }

    public static boolean hasGesture() {
        // A gesture exists only when the stored password has at least 4 characters; for example,
        // "123" gives false.
        if (getPwd() != null && getPwd().length() >= 4) {
            return true;
        }
        return false;
    }

    public static void setGestureTime(long time) {
        putLong(getKey(LOCK_PASSWORD_TIME), time);
    }

    public static boolean isTimeOut() {
        // A stored time later than now, such as after the clock was set back, is reset to 0, which
        // then reads as timed out.
        if (getLong(getKey(LOCK_PASSWORD_TIME)) > System.currentTimeMillis()) {
            setGestureTime(0);
        }
        // The password counts as timed out once more than 60,000 ms have passed since
        // setGestureTime.
        return (System.currentTimeMillis() - getLong(getKey(LOCK_PASSWORD_TIME)) > 60 * 1000);
    }

    public static String getSmsCode(String deviceId) {
        return getString(getKey(deviceId, LOCK_SMS_CODE), null);
    }

    public static void setSmsCode(String deviceId, String smsCode) {
        putString(getKey(deviceId, LOCK_SMS_CODE), smsCode);
    }

    public static int getLockPassErrorCount() {
        return getInt(getKey(LOCK_PASS_ERROR_COUNT), 0);
    }

    public static void setLockPassErrorCount(int passErrorCount) {
        putInt(getKey(LOCK_PASS_ERROR_COUNT), passErrorCount);
    }

}
