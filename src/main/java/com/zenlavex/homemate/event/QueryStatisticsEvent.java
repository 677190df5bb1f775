/*
 * Reply event that pairs a uid and user name with a map of TableLoadStatistics keyed by string,
 * while cmd, serial and result go to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.TableLoadStatistics;

import java.util.concurrent.ConcurrentHashMap;

public class QueryStatisticsEvent extends BaseEvent {
    private String uid;
    private String userName;
    private ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses;

    public QueryStatisticsEvent(String uid, String userName, int cmd, int serial, int result, ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses) {
        super(cmd, serial, result);
        this.uid = uid;
        this.userName = userName;
        this.tableLoadStatisticses = tableLoadStatisticses;
    }


    /**
     * Returns the very map passed to the constructor, so changes made through the original
     * reference are visible to readers of this event.
     */
    public ConcurrentHashMap<String, TableLoadStatistics> getTableLoadStatisticses() {
        return tableLoadStatisticses;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
