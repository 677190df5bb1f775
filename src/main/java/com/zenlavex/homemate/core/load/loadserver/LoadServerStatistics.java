/*
 * Tracks progress of one paged load: which page numbers from 1 to totalPage have arrived, the
 * table names reported, and the newest server update time. totalPage starts at -1 for unknown, and
 * 0 means the server has no data, which counts as finished. A static lock guards the page set,
 * table list and check counter, while the other public fields are plain values that the loader
 * sets.
 */
package com.zenlavex.homemate.core.load.loadserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于统计未接收的分页数据
 */
public class LoadServerStatistics {
    /**
     * 总分页数
     */
    public int totalPage = -1;
    /**
     * A static string literal, so all instances share this one lock.
     */
    private static final String LOCK = "LoadTableStateLOCK";
    /**
     * 已完成的分页
     */
    private Set<Integer> readPages = new HashSet<>();

    private List<String> mTableNames = new ArrayList<>();
    /**
     * 数据时间
     */
    public long updateTime;
    /**
     * 服务器返回的最新数据更新时间
     */
    public long latestUpdateTime;

    /**
     * 已经检查数据丢失的次数
     */
    public int checkedDataLoseCount;

    /**
     * 消息what
     */
    public int msgWhat;
    /**
     * 消息what控制超时加载
     */
    public int msgTimeoutWhat;
    /**
     * 开始加载的时间
     */
    public long startLoadTime;


    public LoadServerStatistics() {

    }

    public LoadServerStatistics(long updateTime) {
        this.updateTime = updateTime;
        totalPage = -1;
        checkedDataLoseCount = 0;
        synchronized (LOCK) {
            readPages.clear();
            mTableNames.clear();
        }
    }

    /**
     * 标记已完成的分页
     */
    public final void addFinishPage(int pageIndex) {
        synchronized (LOCK) {
            readPages.add(pageIndex);
        }
    }

    public boolean isReadPage(int pageIndex) {
        synchronized (LOCK) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * 获取未完成的分页
     */
    public List<Integer> getNoReadPages() {
        List<Integer> noReadPages = new ArrayList<>();
        // Pages are numbered 1 to totalPage. With totalPage 4 and read pages {1,3}, the result is
        // [2,4]. An unknown or zero total gives an empty list.
        if (this.totalPage > 0) {
            synchronized (LOCK) {
                for (int i = 1; i < this.totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        noReadPages.add(i);
                    }
                }
            }
        }
        return noReadPages;
    }

    public boolean isTableFinish() {
        // Reads the field once so that both checks use the same value.
        int totalPage = this.totalPage;
        //totalPage=0 服务器没数据也返回true
        return totalPage == 0 || (totalPage > 0 && this.getNoReadPages().isEmpty());
    }

    public void setLatestUpdateTime(long updateTime) {
        // Keeps the largest value seen, so pages that arrive out of order cannot move it back.
        latestUpdateTime = Math.max(latestUpdateTime, updateTime);
    }

    /**
     * 记录查询是否丢失的计数
     */
    public void addCheckDataLoseCount() {
        synchronized (LOCK) {
            checkedDataLoseCount++;
        }
    }

    public boolean isMaxCheckDataLose() {
        synchronized (LOCK) {
            // True from the fourth recorded check onward.
            return checkedDataLoseCount >= 4;
        }
    }

    /**
     * 是否一个分页都未读到
     */
    public boolean isReadNonePage() {
        // Also true when the total is known but every page is missing. For example, totalPage 3
        // with none read gives 3 == 3.
        return totalPage == -1 || totalPage == getNoReadPages().size();
    }

    public void addTables(List<String> tableNames) {
        if (tableNames != null) {
            synchronized (LOCK) {
                for (String tableName : tableNames) {
                    // Skips duplicates and keeps the order in which names were first seen.
                    if (!mTableNames.contains(tableName)) {
                        mTableNames.add(tableName);
                    }
                }
            }
        }
    }

    public List<String> getTableNames() {
        synchronized (LOCK) {
            // Returns a copy so callers can iterate it outside the lock.
            return new ArrayList<>(mTableNames);
        }
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkedDataLoseCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                '}';
    }
}
