/*
 * Tracks which pages of one table's data have been received. Pages are recorded under LOCK and
 * duplicates are ignored. Once the number of distinct pages reaches totalPage the state moves from
 * IDLE to DONE, and a table with totalPage 0 counts as finished from the start.
 */
package com.zenlavex.homemate.core.load;

import java.util.ArrayList;

public class TableLoadStatistics {
    public String uid;

    public String tableName;

    public int totalPage;

    public int totalIndex;

    private final Object LOCK = new Object();

    /**
     * Distinct page numbers received so far; read and written only while holding LOCK.
     */
    private ArrayList<Integer> mLoadedPages = new ArrayList<>();

    public volatile LoadState loadState;

    public volatile int checkLoseWhat = -1;
    public volatile int checkTimeoutWhat = -1;

    public TableLoadStatistics(String uid, String tableName, int totalPage, int totalIndex) {
        this.uid = uid;
        this.tableName = tableName;
        this.totalPage = totalPage;
        this.totalIndex = totalIndex;
        synchronized (LOCK) {
            mLoadedPages.clear();
        }
        this.loadState = LoadState.IDLE;
    }

    public boolean isPageProcessed(int page) {
        synchronized (LOCK) {
            return mLoadedPages.contains(page);
        }
    }

    /**
     * Example: with totalPage 3 and pages 0 and 2 recorded it is false; recording page 1 makes it
     * true.
     */
    public boolean isTableLoadFinish() {
        synchronized (LOCK) {
            return totalPage == 0 || totalPage == mLoadedPages.size();
        }
    }

    /**
     * True for a table that has pages to fetch but has received none of them yet.
     */
    public boolean isAllPagesLosed() {
        synchronized (LOCK) {
            return isHaveDataToUpdate() && mLoadedPages.size() == 0;
        }
    }

    public boolean isHaveDataToUpdate() {
        return totalPage > 0;
    }

    /**
     * The finish check runs after the lock is released and takes the lock again on its own; this
     * method only ever sets DONE and never resets the state.
     */
    public void saveLoadFinishPage(int page) {
        synchronized (LOCK) {
            if (!mLoadedPages.contains(page)) {
                mLoadedPages.add(page);
            }
        }
        if (isTableLoadFinish()) {
            loadState = LoadState.DONE;
        }
    }

    /**
     * Returns a copy, so callers never iterate the guarded list outside the lock.
     */
    public ArrayList<Integer> getLoadedPages() {
        synchronized (LOCK) {
            return (ArrayList<Integer>) mLoadedPages.clone();
        }
    }

    @Override
    public String toString() {
        return "TableLoadStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", totalIndex=" + totalIndex +
                ", mLoadedPages=" + getLoadedPages() +
                ", loadState=" + loadState +
                ", checkLoseWhat=" + checkLoseWhat +
                '}';
    }
}
