/*
 * Stand-in for the Kookong IR library's entry point (a closed jar that asks Kookong's servers).
 * Channel lookups come from a small table of TV channels by country.
 */
package com.hzy.tvmao;

import com.hzy.tvmao.model.db.bean.ChannelInfo;

public class KookongSDK {
    /** channelId, countryId, isHd, name, channel number */
    private static final Object[][] CHANNELS = {
            {1, "CN", 0, "CCTV-1", "1"},
            {1, "CN", 1, "CCTV-1 HD", "101"},
            {2, "CN", 0, "CCTV-2", "2"},
            {5, "CN", 0, "CCTV-5", "5"},
            {1, "US", 0, "ABC", "7"},
            {2, "US", 0, "NBC", "4"},
            {1, "GB", 0, "BBC One", "1"},
    };

    /**
     * @return the channel, or null when the table has no such channel
     */
    public static ChannelInfo getChannelInfo(int channelId, String countryId, int isHd) {
        for (Object[] row : CHANNELS) {
            if ((Integer) row[0] == channelId && row[1].equals(countryId) && (Integer) row[2] == isHd) {
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.channelId = channelId;
                channelInfo.countryId = countryId;
                channelInfo.isHd = (short) isHd;
                channelInfo.name = (String) row[3];
                channelInfo.logo = "";
                channelInfo.llogo = "";
                channelInfo.pulse = (String) row[4];
                return channelInfo;
            }
        }
        return null;
    }
}
