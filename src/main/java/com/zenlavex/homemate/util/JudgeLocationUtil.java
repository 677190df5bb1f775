/*
 * Reports whether a user's stored account has any location field set, by loading the account for
 * the user id and checking its country, city and state.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;

/**
 * 判断用户是否设置城市
 **/
public class JudgeLocationUtil {

    /**
     * 判断用户是否设置城市
     *
     * @param userId 用户Id
     * @return 返回值
     */
    public static boolean isLocation(String userId) {
        boolean isLocation = false;
        if (!StringUtil.isEmpty(userId)) {
            Account account = new AccountDao().selAccountByUserId(userId);
            // One non-null field is enough, and only null is tested, so an empty string still
            // counts as set.
            if (account != null && (account.getCountry() != null || account.getCity() != null || account.getState() != null)) {
                isLocation = true;
            }
        }
        return isLocation;
    }
}
