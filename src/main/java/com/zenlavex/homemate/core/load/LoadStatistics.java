/*
 * Aggregates the progress of one load: a map from table name to per-table page statistics, the
 * request serials sent, and the newest update time seen. Completion queries walk the map and treat
 * missing or null entries as finished. Selection methods pick the next table to request, by
 * TableUtil ordering or by the SORT_TABLES priority list and then map order. Serials are guarded
 * by mLock, the map is concurrent and the update time is volatile.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.TableUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoadStatistics {
    private static final String TAG = "LoadStatistics";
    /**
     * Guards mSerials, an ordinary ArrayList shared across threads.
     */
    private final Object mLock = new Object();

    /**
     * Keyed by table name; setLoadStatistics can swap in a different map.
     */
    private ConcurrentHashMap<String, TableLoadStatistics> mTableLoadStatistics = new ConcurrentHashMap<>();

    private ArrayList<Integer> mSerials = new ArrayList<>();

    private Set<String> mLoadingTables = new HashSet<>();

    /**
     * Written only by setLatestUpdateTime, which never lowers it.
     */
    private volatile long mLatestUpdateTime = 0;
    public volatile long appLatestUpdateTime = 0;



    public long startLoadTime;
    public volatile int timeoutWhat = -1;

    public LoadStatistics() {

    }

    /**
     * Replaces the map reference rather than merging, so per-table progress held in the previous
     * map is no longer seen here.
     */
    public void setLoadStatistics(ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatistics) {
        this.mTableLoadStatistics = tableLoadStatistics;
    }

    /**
     * ConcurrentHashMap rejects null keys with a NullPointerException, so a null table is answered
     * with null up front.
     */
    public TableLoadStatistics getTableLoadStatistics(String table) {
        return table == null ? null : mTableLoadStatistics.get(table);
    }

    /**
     * An empty map counts as finished, as do null entries; the first unfinished table stops the
     * scan, and the map is logged only when everything is finished.
     */
    public boolean isLoadFinish() {
        boolean isFinish = true;
        for (Map.Entry<String, TableLoadStatistics> entry : mTableLoadStatistics.entrySet()) {
            TableLoadStatistics tableLoadStatistics = entry.getValue();
            if (tableLoadStatistics == null || tableLoadStatistics.isTableLoadFinish()) {
                continue;
            }
            isFinish = false;
            break;
        }
        if (isFinish) {
            LogUtil.i(TAG, "isLoadFinish()-mTableLoadStatistics:" + mTableLoadStatistics);
        }
        return isFinish;
    }

    public boolean saveLoadFinishPage(String table, int index) {
        boolean isAdd = false;
        if (mTableLoadStatistics.containsKey(table)) {
            TableLoadStatistics tableLoadStatistics = mTableLoadStatistics.get(table);
            if (tableLoadStatistics != null) {
                tableLoadStatistics.saveLoadFinishPage(index);
                isAdd = true;
            }
        }
        return isAdd;
    }

    /**
     * Returns a one-element list holding the first table after TableUtil.sortTables, or null when
     * no tables are tracked; the loop bound of 1 caps the size.
     */
    public List<String> getFirstLoadTables() {
        List<String> listFirst = null;
        List<String> listTmp = getNeedLoadTables();
        if (listTmp != null && !listTmp.isEmpty()) {
            listFirst = new ArrayList<>();
            listTmp = TableUtil.sortTables(listTmp);
            int length = listTmp.size();
            for (int i = 0; i < 1 && length > i; i++) {
                listFirst.add(listTmp.get(i));
            }
        }
        return listFirst;
    }

    /**
     * Returns null rather than an empty list when nothing is tracked, which getFirstLoadTables
     * checks for.
     */
    public List<String> getNeedLoadTables() {
        List<String> list = null;
        if (mTableLoadStatistics != null && !mTableLoadStatistics.isEmpty()) {
            list = new ArrayList<>();
            for (Map.Entry<String, TableLoadStatistics> entry : mTableLoadStatistics.entrySet()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * The first pass follows the priority order of TableName.SORT_TABLES; the second covers tables
     * outside that list in map iteration order. Returns null when no tracked table is still IDLE.
     */
    public String getNeedLoadIdelTable() {
        String keyName = null;
        if (mTableLoadStatistics != null && !mTableLoadStatistics.isEmpty()) {
            List<String> list = TableName.SORT_TABLES;
            for (String key : list) {
                if (mTableLoadStatistics.containsKey(key)) {
                    TableLoadStatistics l = mTableLoadStatistics.get(key);
                    LogUtil.d(TAG, "getNeedLoadIdelTable()-" + l);
                    if (l != null && l.loadState == LoadState.IDLE) {
                        return key;
                    }
                }
            }

            for (Map.Entry<String, TableLoadStatistics> entry : mTableLoadStatistics.entrySet()) {
                TableLoadStatistics l = entry.getValue();
                if (l != null && l.loadState == LoadState.IDLE) {
                    return entry.getKey();
                }
            }
        }
        return keyName;
    }

    /**
     * Keeps the order of TableName.IMPORTANT_TABLES, filtered to the tables this load tracks.
     */
    public ArrayList<String> getAllNeedLoadImportantTables() {
        ArrayList<String> tables = new ArrayList<>();
        ArrayList<String> importantTables = TableName.IMPORTANT_TABLES;
        for (String importantTable : importantTables) {
            if (mTableLoadStatistics.containsKey(importantTable)) {
                tables.add(importantTable);
            }
        }
        return tables;
    }

    /**
     * True when no important table is tracked at all, since the loop is then skipped.
     */
    public boolean isImportantTablesLoadFinish() {
        ArrayList<String> importantTables = getAllNeedLoadImportantTables();
        boolean isFinish = true;
        if (!importantTables.isEmpty()) {
            for (String importantTable : importantTables) {
                if (!isTableLoadFinish(importantTable)) {
                    isFinish = false;
                    break;
                }
            }
        }
        return isFinish;
    }

    /**
     * An untracked table, or one mapped to null, reports finished, so this cannot tell unknown
     * tables from completed ones.
     */
    public boolean isTableLoadFinish(String keyName) {
        boolean isFinish = true;
        if (mTableLoadStatistics.containsKey(keyName)) {
            TableLoadStatistics tableLoadStatistics = mTableLoadStatistics.get(keyName);
            if (tableLoadStatistics != null) {
                isFinish = tableLoadStatistics.isTableLoadFinish();
            }
        }
        return isFinish;
    }

    public long getLatestUpdateTime() {
        return mLatestUpdateTime;
    }

    /**
     * Keeps the maximum: with 100 stored, 90 is ignored and 120 replaces it.
     */
    public void setLatestUpdateTime(long latestUpdateTime) {
        if (latestUpdateTime > mLatestUpdateTime) {
            this.mLatestUpdateTime = latestUpdateTime;
        }
    }

    public void saveRequestSerial(int serial) {
        synchronized (mLock) {
            this.mSerials.add(serial);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while other threads add
     * serials.
     */
    public ArrayList<Integer> getRequestSerials() {
        synchronized (mLock) {
            return (ArrayList<Integer>) mSerials.clone();
        }
    }

    public void clearAllRequestSerials() {
        synchronized (mLock) {
            mSerials.clear();
        }
    }


    @Override
    public String toString() {
        return "LoadStatistics{" +
                "mTableLoadStatistics=" + mTableLoadStatistics +
                ", mLoadingTables=" + mLoadingTables +
                ", mLatestUpdateTime=" + mLatestUpdateTime +
                ", appLatestUpdateTime=" + appLatestUpdateTime +
                ", timeoutWhat=" + timeoutWhat +
                '}';
    }
}
