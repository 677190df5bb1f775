/*
 * Stores login, account and gateway state as static reads and writes on the private "ViHome_SPF"
 * SharedPreferences file, so every caller in the process shares one key space. Each key is built
 * by one of the small private helpers near the end of the class, either a fixed name or a user
 * name, user id or main uid plus a suffix, and a getter finds its value only if it uses the same
 * helper as its setter. Uid lists are kept as "_"-joined strings and the user list as a JSON
 * array. Most writes commit synchronously; a few use apply. Getters return null, a numeric default
 * or an empty list when the context is null or the lookup argument is empty.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 账号缓存
 * <p/>
 * 1、记录当前主机uid
 * 2、记录用户列表（用于记录多账号）
 * 3、记录当前手机登录的账号
 */
public class UserCache {

    private static final String TAG = UserCache.class.getSimpleName();

    /**
     * 非自动登录
     */
    public static final int LOGIN_STATUS_NOT_AUTOLOGIN = 1;

    /**
     * 自动登录
     */
    public static final int LOGIN_STATUS_AUTOLOGIN = 2;

    /**
     * 设置当前登录的用户的用户Id
     *
     * @param context 上下文
     * @param userId  用户id
     */
    public static void setCurrentUserId(Context context, String userId) {
        LogUtil.i(TAG, "setCurrentUserId()-userId:" + userId);
        // A null context or empty id makes this a no-op, so the previously stored current user id
        // stays in place.
        if (context != null && !StringUtil.isEmpty(userId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The no-argument overload supplies the fixed key "HomeMate_currentUserId";
            // removeCurrentUserId deletes the same key.
            editor.putString(getCurrentUserId(), userId);
            editor.commit();
        }
    }

    /**
     * 获取当前登录的用户的用户Id
     *
     * @param context 上下文
     * @return
     */
    public static String getCurrentUserId(Context context) {
        String currentUserId = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Returns null both when the id was never set and after removeCurrentUserId.
            currentUserId = preferences.getString(getCurrentUserId(), null);
        }
        return currentUserId;
    }

    /**
     * 移除当前登录的用户的用户Id
     *
     * @param context 上下文
     */
    public static void removeCurrentUserId(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(getCurrentUserId());
            editor.commit();
        }
    }

    /**
     * 保存用户名和用户Id
     *
     * @param context  上下文
     * @param userName 用户名
     * @param userId   用户id
     */
    public static void saveUserId(Context context, String userName, String userId) {
        if (context != null && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(userId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Keyed by user name plus "_userId"; removeUser deletes this entry along with the
            // user's other keys.
            editor.putString(getUserId(userName), userId);
            editor.commit();
        } else {
            LogUtil.e(TAG, "saveUserId()-userName:" + userName + ",userId:" + userId);
        }

    }

    /**
     * 获取用户名对应的用户Id
     *
     * @param context  上下文
     * @param userName 用户名
     * @return
     */
    public static String getUserId(Context context, String userName) {
        String userId = null;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            userId = preferences.getString(getUserId(userName), null);
        }
        return userId;
    }

    /**
     * 保存userId和username的对应关系
     *
     * @param context
     * @param userId
     * @param userName
     */
    public static void saveUserIdToUserName(Context context, String userId, String userName) {
        if (context != null && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(userId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The reverse mapping is keyed by the user id, so a user id can be turned back into a
            // name through getUserNameByUserId; removeUser does not delete this entry.
            editor.putString(userIdToUserNameKey(userId), userName);
            editor.commit();
        } else {
            LogUtil.e(TAG, "saveUserIdToUserName()-userName:" + userName + ",userId:" + userId);
        }

    }

    /**
     * 根据userId获取Username
     *
     * @param context
     * @param userId
     * @return
     */
    public static String getUserNameByUserId(Context context, String userId) {
        String userName = null;
        if (context != null && !StringUtil.isEmpty(userId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            userName = preferences.getString(userIdToUserNameKey(userId), null);
        }
        return userName;
    }

    /**
     * 保存主机Uid，既网关uid
     *
     * @param context
     * @param mainUid
     */
    public static void saveLastLoginGateway(Context context, String mainUid) {
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Written under the fixed "lastLoginGateway" key that getLastLoginMainUid reads, which
            // is separate from the "currentMainUid" key used by setCurrentMainUid.
            editor.putString(getLastLoginGatewayKey(), mainUid);
            editor.commit();
        }
    }

    /**
     * 保存上次登录的用户名
     *
     * @param context
     * @param userName
     */
    public static void setLastLoginUserName(Context context, String userName) {
        if (context != null) {
            // Goes through the cached instance from getSharedPreferences, which refers to the same
            // "ViHome_SPF" file as the direct lookups elsewhere.
            SharedPreferences preferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // A null user name removes the key, because SharedPreferences treats a null string
            // value as a removal; apply writes to disk asynchronously.
            editor.putString(getLastLoginUserNameKey(), userName);
            editor.apply();
        }
    }

    /**
     * save main uid for house.
     *
     * @param context  上下文
     * @param userName 用户名
     * @param uids     主机Uid列表
     */
    public static void saveMainUids(Context context, String userName, List<String> uids) {
        // Returns without writing when the incoming list is null or empty, so an empty list can
        // never clear the stored uids.
        if (context != null && !StringUtil.isEmpty(userName) && uids != null && !uids.isEmpty()) {
            List<String> oldUids = getMainUids(context, userName);
            List<String> newUids = new ArrayList<String>();
            // remove the duplicate main uids
            if (oldUids != null && !oldUids.isEmpty()) {
                for (String oldUid : oldUids) {
                    if (!newUids.contains(oldUid)) {
                        newUids.add(oldUid);
                    }
                }
            }
            for (String newUid : uids) {
                if (!newUids.contains(newUid)) {
                    newUids.add(newUid);
                }
            }
            LogUtil.d(TAG, "saveMainUids()-" + newUids);
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The merged list is flattened by listToString, so [A, B, C] is stored as "A_B_C".
            editor.putString(getMainUidKey(userName), listToString(newUids));
            editor.commit();
        }
    }

    /**
     * save main uid for house.
     *
     * @param context  上下文
     * @param userName 用户名
     * @param uid      主机Uid
     */
    public static void saveMainUid(Context context, String userName, String uid) {
        // An empty uid is dropped here; a valid one is wrapped in a one-element list so the merge
        // rules of saveMainUids apply.
        if (!StringUtil.isEmpty(uid)) {
            List<String> uids = new ArrayList<String>();
            uids.add(uid);
            saveMainUids(context, userName, uids);
        }
    }

    /**
     * get main uids of user bind.
     *
     * @param context  上下文
     * @param userName 用户名
     * @return
     */
    public static List<String> getMainUids(Context context, String userName) {
        List<String> uids = new ArrayList<String>();
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String uidsStr = preferences.getString(getMainUidKey(userName), null);
            // A missing key reads as null, which parseUids turns into an empty list.
            uids = parseUids(uidsStr);
        }
        return uids;
    }

    public static void removeMainUid(Context context, String userName, String uid) {
        if (context != null && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(uid)) {
            List<String> uids = getMainUids(context, userName);
            if (uids != null && !uids.isEmpty() && uids.contains(uid)) {
                // List.remove(Object) drops only the first match; removing the last uid writes an
                // empty string rather than deleting the key.
                uids.remove(uid);
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getMainUidKey(userName), listToString(uids));
                editor.commit();
            }
        }
    }

    /**
     * get last login main uid.
     *
     * @param context 上下文
     * @return
     */
    public static String getLastLoginMainUid(Context context) {
        String mainUid = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            mainUid = preferences.getString(getLastLoginGatewayKey(), null);
        }
        return mainUid;
    }

    /**
     * 保存主机的网络状态
     *
     * @param context 上下文
     * @param mainUid 主机Uid
     * @param status  网络状态
     */
    public static void setGatewayStatus(Context context, String mainUid, int status) {
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The status is stored as an int per main uid; getGatewayStatus returns -1 when
            // nothing was stored.
            editor.putInt(getGatewayStatusKey(mainUid), status);
            editor.commit();
        }
    }

    /**
     * 获取主机的网络状态
     *
     * @param context 上下文
     * @param mainUid 主机Uid
     * @return
     */
    public static int getGatewayStatus(Context context, String mainUid) {
        int result = -1;
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // -1 means either no saved status or a null context or empty uid.
            result = preferences.getInt(getGatewayStatusKey(mainUid), -1);
        }
        return result;
    }

    /**
     * 保存主机对应的uid(用于保存所有可登录的主机Uid,例如：我被分享后，对于主机也能登录)
     *
     * @param context
     * @param mainUid
     * @param uids
     */
    public static void saveUids(Context context, String mainUid, List<String> uids) {
        LogUtil.d(TAG, "saveUids()-mainUid:" + mainUid + ",uids:" + uids);
        if (context != null && !StringUtil.isEmpty(mainUid) && uids != null && !uids.isEmpty()) {
            // getHouseUids always adds mainUid itself, so the merged list stored here starts with
            // it; for main A with nothing stored and uids [B], the stored value is "A_B".
            List<String> oldUids = getHouseUids(context, mainUid);
            List<String> newUids = new ArrayList<String>();
            // remove the duplicate uids
            if (oldUids != null && !oldUids.isEmpty()) {
                for (String oldUid : oldUids) {
                    if (!newUids.contains(oldUid)) {
                        newUids.add(oldUid);
                    }
                }
            }
            for (String newUid : uids) {
                if (!newUids.contains(newUid)) {
                    newUids.add(newUid);
                }
            }
            LogUtil.d(TAG, "saveUids()-allUids:" + newUids);
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getUidKey(mainUid), listToString(newUids));
            editor.commit();
        }
    }

    /**
     * 获取保存主机Uid对应的可登录的主机uid
     *
     * @param context 上下文
     * @param mainUid 主机Uid
     * @return
     */
    public static List<String> getHouseUids(Context context, String mainUid) {
        List<String> uids = new ArrayList<String>();
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String uidsStr = preferences.getString(getUidKey(mainUid), null);
            uids = parseUids(uidsStr);
        }
        // Runs even when the guard above failed, so with a null context the result is a
        // one-element list holding only mainUid; with "B_C" stored for main A the result is [B, C,
        // A].
        if (!uids.contains(mainUid)) {
            uids.add(mainUid);
        }
        return uids;
    }

    public static List<String> getCurrentHouseUids(Context context) {
        // Only the current main uid is returned; stored house uids are not read, and if no current
        // main uid was set the single element is null.
        String mainUid = getCurrentMainUid(context);
        List<String> uids = new ArrayList<String>();
        if (!uids.contains(mainUid)) {
            uids.add(mainUid);
        }
        return uids;
    }

    /**
     * 将list转为"_"分隔符的字符串
     *
     * @param list
     * @return
     */
    private static String listToString(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                stringBuffer.append(list.get(i));
                // The separator goes only between items, so one item has no "_" and an empty list
                // gives an empty string.
                if (i < size - 1) {
                    stringBuffer.append("_");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 将"_"分隔符的字符串转为list
     *
     * @param string
     * @return
     */
    private static List<String> parseUids(String string) {
        List<String> uids = new ArrayList<String>();
        if (!StringUtil.isEmpty(string)) {
            // Uids must not contain "_", since any that do come back split into several entries.
            String[] array = string.split("_");
            if (array != null && array.length > 0) {
                for (String uid : array) {
                    uids.add(uid);
                }
            }
        }
        return uids;
    }

    /**
     * 保存当前主机的uid
     *
     * @param context
     * @param mainUid
     */
    public static void setCurrentMainUid(Context context, String mainUid) {
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored under the fixed "currentMainUid" key returned by the no-argument
            // getCurrentMainUid overload.
            editor.putString(getCurrentMainUid(), mainUid);
            editor.commit();
            LogUtil.i(TAG, "setCurrentMainUid()-mainUid:" + mainUid);
        }
    }

    /**
     * 移除保存的当前主机的uid
     *
     * @param context
     */
    public static void removeCurrentMainUid(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(getCurrentMainUid());
            editor.commit();
        }
    }

    /**
     * 获取当前登录的主机的uid
     *
     * @param context
     */
    public static String getCurrentMainUid(Context context) {
        String mainUid = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            mainUid = preferences.getString(getCurrentMainUid(), null);
        }
        return mainUid;
    }

    /**
     * 保存用户名、加密密码，并记为当前登录的用户
     *
     * @param context
     * @param userName
     * @param md5Password
     * @param needSaveLastLoginUserName 是否需要更新上一次的用户名
     */
    public static void saveUser(Context context, String userName, String md5Password, boolean needSaveLastLoginUserName) {
        if (context != null && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(md5Password)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getUserNameKey(userName), userName);
            editor.putString(getMd5PasswordKey(userName), md5Password);
            // Name, MD5 password and current login name go into one commit, so isCanAutoLogin sees
            // all three together afterwards.
            editor.putString(getCurrentLoginUserNameKey(), userName);
            // 32位长度的用户名不记为上次登录的用户名
            if (needSaveLastLoginUserName && userName.length() != 32) {
                // The last-login name changes only when the caller asks for it and the name is not
                // exactly 32 characters; a 32-character name still becomes the current login user.
                editor.putString(getLastLoginUserNameKey(), userName);
            }
            editor.commit();
        }
    }

    /**
     * 保存用户名的IDC
     *
     * @param context
     */
    public static void saveUserIDC(Context context, String userName, int IDC) {
        // The IDC value is stored under "IDC" followed by the user name, a prefix rather than the
        // suffix style of the other per-user keys.
        if (context != null && !TextUtils.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getUserIdcKey(userName), IDC);
            editor.commit();
        }
    }

    /**
     * 获取上次登录的用户名
     *
     * @param context
     * @return
     */
    public static String getLastLoginUserName(Context context) {
        String lastLoginUserName = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            lastLoginUserName = preferences.getString(getLastLoginUserNameKey(), null);
        }
        return lastLoginUserName;
    }

    /**
     * 锁定登录方式
     *
     * @param context       上下文
     * @param userNameOrUid 用户名或者用户Id
     * @param status        LOGIN_STATUS_AUTOLOGIN/LOGIN_STATUS_NOT_AUTOLOGIN 1非 2自动
     */
    public static void setLoginStatus(Context context, String userNameOrUid, int status) {
        LogUtil.d(TAG, "setLoginStatus()-userNameOrUid:" + userNameOrUid + ",status:" + status);
        if (context != null && !StringUtil.isEmpty(userNameOrUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // A status of 0 also writes 0 under the current login user's key when that user
            // differs from the given name or id, so both entries end up with 0.
            if (status == 0) {
                String userName = getCurrentUserName(context);
                if (!StringUtil.isEmpty(userNameOrUid) && !StringUtil.isEmpty(userName) && !userName.equals(userNameOrUid)) {
                    editor.putInt(getLoginKey(userName), status);
                }
            }
            // The given name or id always receives the status, whatever branch ran above; apply
            // makes the write asynchronous.
            editor.putInt(getLoginKey(userNameOrUid), status);
            editor.apply();
        }
    }

    /**
     * 获取登录方式
     *
     * @param context        上下文
     * @param userNameOrUid 用户名或者用户Id
     * @return
     */
    public static int getLoginStatus(Context context, String userNameOrUid) {
        // 3 is returned when nothing is stored and is distinct from both
        // LOGIN_STATUS_NOT_AUTOLOGIN (1) and LOGIN_STATUS_AUTOLOGIN (2).
        int status = 3;
        if (context != null && !StringUtil.isEmpty(userNameOrUid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            status = preferences.getInt(getLoginKey(userNameOrUid), 3);
        }
        return status;
    }


    /**
     * 保存用户名对应的加密密码,用于自动登录
     *
     * @param context         上下文
     * @param currentUserName 用户名
     * @param md5Password     用户密码
     */
    public static void saveMd5Password(Context context, String currentUserName, String md5Password) {
        if (context != null && !StringUtil.isEmpty(currentUserName) && !StringUtil.isEmpty(md5Password)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getMd5PasswordKey(currentUserName), md5Password);
            editor.commit();
        }
    }

    public static void clearMd5Password(Context context, String currentUserName) {
        if (context != null && !StringUtil.isEmpty(currentUserName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Writes an empty string instead of removing the key, so getMd5Password returns ""
            // rather than null afterwards.
            editor.putString(getMd5PasswordKey(currentUserName), "");
            editor.commit();
        }
    }

    /**
     * 保存明文密码
     *
     * @param context
     * @param userName
     * @param password
     */
    public static void savePassword(Context context, String userName, String password) {
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getUserNameKey(userName), userName);
            // The plain password is stored as given; a null password removes the key.
            editor.putString(getPasswordKey(userName), password);
            editor.commit();
        }
    }

    /**
     * 获取保存的明文密码
     *
     * @param context  上下文
     * @param userName
     * @return
     */
    public static String getPassword(Context context, String userName) {
        String password = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // The user name is not checked here, so a null name looks up the key "null_password".
            password = preferences.getString(getPasswordKey(userName), null);
        }
        return password;
    }

    /**
     * 获取保存的加密密码,用于自动登录
     *
     * @param context  上下文
     * @param userName
     * @return
     */
    public static String getMd5Password(Context context, String userName) {
        String password = null;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            password = preferences.getString(getMd5PasswordKey(userName), null);
        }
        return password;
    }

    /**
     * 是否可以自动登录。判断依据:1、userName不为空；2、与userName对应的md5Password不为空即可
     *
     * @param context
     * @return
     */
    public static boolean isCanAutoLogin(Context context) {
        boolean isCanAutoLogin = false;
        if (context != null) {
            // Auto login needs a current login user name and a non-empty MD5 password stored for
            // that same name; saveUser writes both.
            String currentUserName = getCurrentUserName(context);
            if (!StringUtil.isEmpty(currentUserName)) {
                String md5Password = getMd5Password(context, currentUserName);
                if (!StringUtil.isEmpty(md5Password)) {
                    isCanAutoLogin = true;
                }
            }
        }
        return isCanAutoLogin;
    }

    /**
     * 移除当前登录的用户名
     *
     * @param context
     */
    public static void removeCurrentUserName(Context context) {
        MyLogger.kLog().e("Remove current user");
        // Unlike most methods here the context is not checked, so it must be non-null.
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(getCurrentLoginUserNameKey());
        editor.commit();
    }

    /**
     * 移除用户,包括与用户关联的网关等信息
     *
     * @param context
     * @param userName
     */
    public static void removeUser(Context context, String userName) {
        MyLogger.kLog().e("Delete " + userName);
        // Context must be non-null here as well; the removals are queued on one editor and applied
        // asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(getMainUidKey(userName));
        editor.remove(getUserNameKey(userName));
        editor.remove(getMd5PasswordKey(userName));
        // The current-login entry is cleared whichever user is removed; the user type, IDC and
        // userId-to-name entries stay in place.
        editor.remove(getCurrentLoginUserNameKey());
        editor.remove(getUserId(userName));
        editor.remove(getUserNameKey(userName));
        editor.remove(getPasswordKey(userName));
        editor.remove(getLoginKey(userName));
        editor.apply();
    }

    /**
     * 设置用户类型
     *
     * @param context
     * @param userName
     * @param userType
     */
    public static void setUserType(Context context, String userName, int userType) {
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getUserTypeKey(userName), userType);
            editor.commit();
        }
    }

    /**
     * 获取用户类型
     *
     * @param context
     * @param userName
     * @return
     */
    public static int getUserType(Context context, String userName) {
        // 2 is returned when no type was stored or the arguments are invalid.
        int userType = 2;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            userType = preferences.getInt(getUserTypeKey(userName), 2);
        }
        return userType;
    }

    /**
     * 获取保存的当前登录用户名
     *
     * @param context
     */
    public static String getCurrentUserName(Context context) {
        String lastLoginUserName = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // The current login name lives under the "lastLoginUserName" key, while
            // getLastLoginUserName reads the separate "lastLoginUserNameKey" key.
            lastLoginUserName = preferences.getString(getCurrentLoginUserNameKey(), null);
        }
        return lastLoginUserName;
    }

    private static String getUserNameKey(String userName) {
        return userName + "_userName";
    }

    private static String getCurrentLoginUserNameKey() {
        // Key for the current login user name used by saveUser, getCurrentUserName,
        // removeCurrentUserName and removeUser.
        return "lastLoginUserName";
    }

    private static String getLastLoginUserNameKey() {
        // Key for the last-login name written by saveUser and setLastLoginUserName and read by
        // getLastLoginUserName.
        return "lastLoginUserNameKey";
    }

    private static String getCurrentMainUid() {
        return "currentMainUid";
    }

    private static String getCurrentUserId() {
        return "HomeMate_currentUserId";
    }

    private static String getMainUidKey(String userName) {
        return userName + "_mainUid";
    }

    private static String getUidKey(String mainUid) {
        return mainUid + "_uid";
    }

    private static String getGatewayStatusKey(String mainUid) {
        return mainUid + "_gatewayStatus";
    }

    private static String getLastLoginGatewayKey() {
        return "lastLoginGateway";
    }

    private static String getPasswordKey(String userName) {
        return userName + "_password";
    }

    private static String getMd5PasswordKey(String userName) {
        return userName + "_md5Password";
    }

    private static String getUserId(String userName) {
        return userName + "_userId";
    }

    private static String userIdToUserNameKey(String userId) {
        return userId + "_userIdToUserName";
    }

    private static String getUserTypeKey(String userName) {
        return userName + "_userType";
    }

    private static String getLogoutKey(String userName) {
        return userName + "_logout";
    }

    private static String getLoginKey(String userId) {
        return userId + "_login";
    }

    /**
     * Holds the preferences from the first context passed to getSharedPreferences and is reused
     * for every later call.
     */
    private static SharedPreferences shared;
    private static String getUserListKey() {
        return "userList";
    }

    private static String getUserIdcKey(String userName) {
        return "IDC" + userName;
    }

    public static void setUserList(Context context, List<String> userList){
        if (context != null) {
            // Names are lowercased before the duplicate check and empty ones are skipped, so
            // ["Bob", "bob", ""] is stored as ["bob"].
            List<String> list = new ArrayList<String>();
            if (userList != null && !userList.isEmpty()) {
                for (String user : userList) {
                    if (!TextUtils.isEmpty(user)) {
                        user = user.toLowerCase();
                        if (!list.contains(user)) {
                            list.add(user);
                        }
                    }
                }
            }
            // The list is serialised as a JSON array string; an empty or null input stores "[]".
            JSONArray jsonArray = new JSONArray(list);
            String value = jsonArray.toString();
            SharedPreferences preferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getUserListKey(), value);
            editor.apply();
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Only the first call's context is used to load the file; later contexts are ignored.
        if (shared == null) {
            shared = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        }
        return shared;
    }

    public static List<String> getUserList(Context context){
        List<String> userList = new ArrayList<String>();
        if (context != null) {
            SharedPreferences preferences = getSharedPreferences(context);
            String value = preferences.getString(getUserListKey(),null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // A value that is not a valid JSON array throws here, is printed and yields an
                    // empty list; non-string elements are skipped.
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object user = jsonArray.get(i);
                        if (user instanceof String) {
                            userList.add((String) user);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userList;
    }

    /**
     * 查看所有的缓存，用于测试
     */
    public static void logAllCache(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // A copy of every entry is built so the masked values below do not touch the stored
            // preferences.
            Map<String, Long> allCaches = (Map<String, Long>) preferences.getAll();
            // hide saved passwords in the log
            Map<String, Object> loggedCaches = new HashMap<String, Object>(allCaches);
            for (String key : loggedCaches.keySet()) {
                // Any key ending in "_password" or "_md5Password" has its value replaced by "***"
                // before logging.
                if (key != null && (key.endsWith("_password") || key.endsWith("_md5Password"))) {
                    loggedCaches.put(key, "***");
                }
            }
            LogUtil.e(TAG, "logAllCache()-allCaches:" + loggedCaches);
        }
    }

}
