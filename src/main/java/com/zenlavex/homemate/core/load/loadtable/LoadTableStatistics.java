/*
 * Holds the progress of one table load: which page numbers have arrived, the total page count, the
 * newest update time seen, and the message ids and retry counter LoadTable uses for its checks.
 * totalPage is -1 until a page count is known, 0 for an empty table, and otherwise pages run from
 * 1 to totalPage. The read-page set and the retry counter are guarded by a static lock shared by
 * every instance.
 */
package com.zenlavex.homemate.core.load.loadtable;

import com.zenlavex.homemate.core.load.LoadTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadTableStatistics {

    /**
     * 用户Id
     */
    public String uid;
    /**
     * 设备Id
     */
    public String deviceId;
    /**
     * 表名称
     */
    public String tableName;
    /**
     * 总页数
     */
    public int totalPage;
    /**
     * 更新时间
     */
    public long updateTime;
    /**
     * 本地最新更新时间，取最大值
     */
    public long latestUpdateTime;
    /**
     * 检查数据丢失的次数
     */
    public int checkedDataLoseCount;

    /**
     * 开始加载的时间
     */
    public long startLoadTime;

    /**
     * 检查丢失数据的消息msg
     */
    public int msgWhat;
    /**
     * 超时的消息msg
     */
    public int msgTimeoutWhat;

    public LoadTarget loadTarget;


    /**
     * A set, so a page delivered twice counts once.
     */
    private Set<Integer> readPages = new HashSet<Integer>();
    private static final String LOCK = "LoadTableStateLOCK";

    public LoadTableStatistics() {
        totalPage = -1;
    }

    public LoadTableStatistics(LoadTarget loadTarget, long updateTime) {
        uid = loadTarget.uid;
        deviceId = loadTarget.deviceId;
        tableName = loadTarget.tableName;
        this.updateTime = updateTime;
        totalPage = -1;
        checkedDataLoseCount = 0;
        synchronized (LOCK) {
            readPages.clear();
        }
    }

    /**
     * 设置读取完了的页
     *
     * @param pageIndex 页标
     */
    public final void addFinishPage(int pageIndex) {
        synchronized (LOCK) {
            readPages.add(pageIndex);
        }
    }

    /**
     * 判断是否已经读了指定的页
     *
     * @param pageIndex 页标
     * @return
     */
    public boolean isReadPage(int pageIndex) {
        synchronized (LOCK) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * 获得未加载的页面
     *
     * @return
     */
    public List<Integer> getNoReadPages() {
        // With totalPage -1 or 0 the list is empty; e.g. totalPage 4 with pages {1,3} read gives
        // [2,4].
        List<Integer> noReadPages = new ArrayList<Integer>();
        if (totalPage > 0) {
            synchronized (LOCK) {
                for (int i = 1; i < totalPage + 1; i++) {//页标从1开始
                    if (!readPages.contains(i)) {
                        noReadPages.add(i);
                    }
                }
            }

        }
        return noReadPages;
    }

    /**
     * 表是否读完
     *
     * @return
     */
    public boolean isTableFinish() {
        //没有任何数据也应该算是读完
        return totalPage == 0 || totalPage > 0 && getNoReadPages().isEmpty();
    }

    /**
     * 更新最大的LatestUpdateTime
     * @param updateTime 更新时间
     */
    public void setLatestUpdateTime(long updateTime) {
        // Keeps the largest value, so pages arriving out of order cannot move it back; e.g. 0,
        // then 1500, then 1200 leaves 1500.
        latestUpdateTime = Math.max(latestUpdateTime, updateTime);
    }

    public void addCheckDataLoseCount() {
        synchronized (LOCK) {
            checkedDataLoseCount += 1;
        }
    }

    public boolean isMaxCheckDataLose() {
        synchronized (LOCK) {
            // Becomes true after the fourth addCheckDataLoseCount; LoadTable then ends the load
            // with a timeout.
            return checkedDataLoseCount >= 4;
        }
    }

    /**
     * 是否一页都没有读到
     *
     * @return
     */
    public boolean isReadNonePage() {
        // True while no page count is known, or when every page from 1 to totalPage is still
        // missing; e.g. totalPage 3 with none read gives 3 == 3.
        return totalPage == -1 || totalPage == getNoReadPages().size();
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                "uid='" + uid +
                "'deviceId='" + deviceId +
                "', tableName='" + tableName + '\'' +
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
