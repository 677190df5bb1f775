/*
 * Event carrying a Wi-Fi device data query: user id, current page, page total, a last update time
 * and a list of table names, with cmd, serial and result held by BaseEvent. Every value is fixed
 * at construction, and the table name list is kept by reference.
 */
package com.zenlavex.homemate.event;

import java.util.List;

public class QueryWifiDeviceDataEvent extends BaseEvent {

    private String userId;
    private int pageIndex;
    private int tPage;
    private long lastUpdateTime;
    private List<String> tableNames;

    /**
     * Note the order: tPage comes before pageIndex here, the reverse of QueryDataEvent, and both
     * are int, so swapping them compiles silently but mixes up page total and page index.
     */
    public QueryWifiDeviceDataEvent(int cmd, int serial, int result, String userId,
                                    int tPage, int pageIndex, long lastUpdateTime, List<String>
                                            tableNames) {
        super(cmd, serial, result);
        this.userId = userId;
        this.tPage = tPage;
        this.pageIndex = pageIndex;
        this.lastUpdateTime = lastUpdateTime;
        this.tableNames = tableNames;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int gettPage() {
        return tPage;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    @Override
    public String toString() {
        return "QueryWifiDeviceDataEvent{" +
                "userId='" + userId + '\'' +
                ", pageIndex=" + pageIndex +
                ", tPage=" + tPage +
                ", lastUpdateTime=" + lastUpdateTime +
                ", tableNames=" + tableNames +
                "} " + super.toString();
    }
}
