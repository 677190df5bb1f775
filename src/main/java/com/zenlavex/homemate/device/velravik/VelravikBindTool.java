/*
 * Static helpers that decide, for a user name, whether the cached login status counts as logged in
 * and whether the main account has a phone number or email address.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * 功能:绑定大拿帐号帮助类
 */
public class VelravikBindTool {

    /**根据用户名来判断是否已经登陆*/
    public static final boolean hasLogin(Context context, String userName) {
        int loginStatus = UserCache.getLoginStatus(context, userName);
        // Both 0 and -1 count as logged in; every other status returns false.
        return (loginStatus == 0) || (loginStatus == -1);
    }

    /**判断用户是否绑定邮箱或者手机*/
    public static final boolean isBindPhoneOrEmail(String userName) {
        AccountDao accountDao = new AccountDao();
        Account account = accountDao.selMainAccountdByUserName(userName);
        // A missing account maps to empty strings, so the check returns false.
        String accountPhone = (account == null) ? "" : account.getPhone();
        String accountEmail = (account == null) ? "" : account.getEmail();
        return (!TextUtils.isEmpty(accountPhone)) || (!TextUtils.isEmpty(accountEmail));
    }

}
