package com.zenlavex.homemate.core.serial;

import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Counts tries per serial and keeps a set of serials.
 */
public class SerialLimit {
    private static final String TAG = "SerialLimit";
    /**
     * Try count per serial; a serial with no entry counts as 0.
     */
    private ConcurrentHashMap<Integer, Integer> mSerialTryCounts = new ConcurrentHashMap<>();
    private ConcurrentHashSet<Integer> mSerials = new ConcurrentHashSet<>();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static SerialLimit getInstance() {
        return LoadManageHolder.sLoadManage;
    }

    /**
     * Add count.
     *
     * @param serial the serial
     */
    public void addCount(int serial) {
        // Read and write are done under one lock so that two concurrent calls for the same serial
        // both count, e.g. 1 becomes 3 rather than 2.
        synchronized (this) {
            int count = getLoadedCount(serial);
            count++;
            mSerialTryCounts.put(serial, count);
        }
    }

    /**
     * Gets load count.
     *
     * @param serial the serial
     * @return the load count
     */
    public int getLoadedCount(int serial) {
        // Re-entrant on this, so addCount can call it while holding the same monitor.
        synchronized (this) {
            int count = 0;
            if (mSerialTryCounts.containsKey(serial)) {
                Integer temp = mSerialTryCounts.get(serial);
                if (temp != null) {
                    count = temp;
                }
            }
            return count;
        }
    }

    /**
     * Judge current serial is max load
     *
     * @param serial the serial
     * @return the boolean
     */
    public boolean isMaxTry(int serial) {
        int loadCound = getLoadedCount(serial);
        // Three tries is the limit: counts 0, 1 and 2 allow another try, and 3 or more is the
        // maximum.
        boolean isMax = loadCound >= 3;
        if (isMax) {
            LogUtil.e(TAG, "isMaxLoad()-" + serial + " has been loaded " + loadCound + " counts");
        }
        return isMax;
    }

    /**
     * Is can load all data boolean.
     *
     * @param serial the serial
     * @return the boolean
     */
    public boolean isCanLoadAllData(int serial) {
        int loadCound = getLoadedCount(serial);
        // True only when the count is exactly 2, so the next try is the third and last; e.g. a
        // count of 2 gives 2 + 1 == 3.
        return (loadCound + 1) == 3;
    }

    /**
     * Clear load when data has finish.
     *
     * @param serial the serial
     */
    public void clearLoadedCount(int serial) {
        // Resets the serial to 0 tries; later checks then treat it as never tried.
        mSerialTryCounts.remove(serial);
    }

    /**
     * Clear all loaded count.
     */
    public void clearAllLoadedCount() {
        mSerialTryCounts.clear();
    }

    /**
     * Add serial.
     *
     * @param serial the serial
     */
    public void addSerial(int serial) {
        mSerials.add(serial);
    }

    /**
     * Remove serial.
     *
     * @param serial the serial
     */
    public void removeSerial(int serial) {
        mSerials.remove(serial);
    }

    /**
     * Get all serial value.
     *
     * @return the concurrent hash set
     */
    public ConcurrentHashSet<Integer> getAllSerials() {
        // Returns the live set itself, so callers see later adds and removes and can change it.
        return mSerials;
    }

    /**
     * Clear serials.
     */
    public void clearSerials() {
        mSerials.clear();
    }

    /**
     * SerialLimit Holder
     */
    private static class LoadManageHolder {
        /**
         * SerialLimit Instance
         */
        static SerialLimit sLoadManage = new SerialLimit();
    }
}
