/*
 * Looks up the display name of a device's saved frequently-used mode by matching its value1
 * against the device's stored modes. It returns the name of the first match, or null when the
 * device has no stored modes or none matches.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.dao.FrequentlyModeDao;

import java.util.List;

public class FrequentlyModeUtil {
    public static String getFrequentlyModeString(String uid,String deviceId,int value1) {
        String frequentlyMode =null;
        FrequentlyModeDao mFrequentlyModeDao = new FrequentlyModeDao();
        List<FrequentlyMode> frequentlyModes = mFrequentlyModeDao.selFrequentlyModes(deviceId);
        if (frequentlyModes != null && frequentlyModes.size() != 0) {
            for (FrequentlyMode frequentlyModeTmp : frequentlyModes) {
                // Only value1 is compared, and the loop stops at the first hit, so with duplicate
                // value1 entries the earliest in the list wins.
                if (frequentlyModeTmp.getValue1() == value1) {
                    frequentlyMode = frequentlyModeTmp.getName();
                    break;
                }
            }
        }
        return frequentlyMode;
    }
}
