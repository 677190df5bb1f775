/*
 * Process-wide singleton that counts load attempts per request serial and keeps a set of active
 * serials, both in concurrent collections. Callers use the counts to stop retrying at three
 * attempts.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

public class LoadManage {
    private static final String TAG = "LoadManage";

    private ConcurrentHashMap<Integer, Integer> mLoadedCounts = new ConcurrentHashMap<>();
    private ConcurrentHashSet<Integer> mSerials = new ConcurrentHashSet<>();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class LoadManageHolder {
        static LoadManage sLoadManage = new LoadManage();
    }

    public static LoadManage getInstance() {
        return LoadManage.LoadManageHolder.sLoadManage;
    }



    public void addLoadCount(int serial) {
        int count = getLoadedCount(serial);
        count++;
        mLoadedCounts.put(serial, count);
    }

    /**
     * A serial that was never counted, or was cleared, reports 0.
     */
    public int getLoadedCount(int serial) {
        int count = 0;
        if (mLoadedCounts.containsKey(serial)) {
            Integer countObj = mLoadedCounts.get(serial);
            if (countObj != null) {
                count = countObj;
            }
        }
        return count;
    }

    /**
     * False while the count is 0, 1 or 2; from 3 on it logs the count and returns true.
     */
    public boolean isMaxLoad(int serial) {
        int loadCount = getLoadedCount(serial);
        boolean isMax = loadCount >= 3;
        if (isMax) {
            LogUtil.e(TAG, "isMaxLoad()-" + serial + " has been loaded " + loadCount + " counts");
        }
        return isMax;
    }

    /**
     * True only when exactly two attempts are recorded, so the coming attempt would be the third.
     */
    public boolean isCanLoadAllData(int serial) {
        return getLoadedCount(serial) + 1 == 3;
    }

    public void clearLoadedCount(int serial) {
        mLoadedCounts.remove(serial);
    }

    public void clearAllLoadedCount() {
        mLoadedCounts.clear();
    }

    public void addSerial(int serial) {
        mSerials.add(serial);
    }

    public void removeSerial(int serial) {
        mSerials.remove(serial);
    }

    /**
     * Returns the backing set itself, not a copy, so changes made by the caller affect this
     * manager.
     */
    public ConcurrentHashSet<Integer> getAllSerials() {
        return mSerials;
    }

    public void clearSerials() {
        mSerials.clear();
    }

}
