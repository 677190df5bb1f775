/*
 * Tracks how far the paged loading of one table for one user has progressed. Page numbers that
 * have been read go into a set guarded by the LOCK_READ string constant. isReadTableFinish
 * compares that set with the page count of a BaseStatistics, which must first be supplied through
 * setStatistics. Separately, counters of finished pages and records for each data type, indexed
 * add, modify, delete and all, are updated under this object's monitor. The two mechanisms share
 * no state: addFinishPage(int) fills the set, and addFinishPage(String) bumps a counter.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录对应表分页加载数据记录
 * 表示对应表已经分页加载到第几页
 */

public class LoadTableStatistics implements Serializable{
    private static final long serialVersionUID = 4091964003904689296L;
    private static final String TAG = LoadTableStatistics.class.getSimpleName();

    /**
     * Because this is a string literal constant, every instance locks the same interned object, so
     * page-set calls on different instances wait for each other.
     */
    public static final String LOCK_READ = "readLock";

    private static final int ADD = 0;
    private static final int MODIFY = 1;
    private static final int DELETE = 2;
    private static final int ALL = 3;
    /**
     * 用户id
     */
    private String uid;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 数据的更新时间
     */
    private long updateTime;
    /**
     * 读取的页数值
     */
    private volatile Set<Integer> readPages = new HashSet<>();
    /**
     * 总页数
     */
    private volatile int pageIndexCount = 0;
    /**
     * 表的统计对象
     */
    private BaseStatistics statistics;

    /**
     * finishPageArray[0]代表已读取了的"add"页数,[1]代表已读取了的"modify"页数,[2]代表已读取了的"delete"页数,[3]代表已读取了的全部页数
     */
    private int[] finishPageArray = new int[4];
    /**
     * finishCountArray[0]代表已读取了的"add"记录,[1]代表已读取了的"modify"记录,[2]代表已读取了的"delete"记录,[3]代表已读取了的全部记录
     */
    private int[] finishCountArray = new int[4];


    /**
     * 设置总页数
     */
    public void setPageIndexCount(int pageIndexCount) {
        // pageIndexCount is stored and read here, but isReadTableFinish decides completion from
        // statistics.allPageNum, not from this value.
        synchronized (LOCK_READ) {
            this.pageIndexCount = pageIndexCount;
        }
    }

    public int getPageIndexCount() {
        synchronized (LOCK_READ) {
            return pageIndexCount;
        }
    }

    /**
     * 添加已读的页
     */
    public void addFinishPage(int pageIndex) {
        synchronized (LOCK_READ) {
            readPages.add(pageIndex);
        }
    }

    /**
     * 获取已读取了数据的页
     */
    public Set<Integer> getReadPages() {
        // Returns the live set rather than a copy, so the lock covers only handing it out, not the
        // caller's later iteration.
        synchronized (LOCK_READ) {
            return readPages;
        }
    }


    /**
     * 对应表第一次读取完毕
     */
    public boolean isReadTableFinish() {
        boolean loadFinish = false;
        synchronized (LOCK_READ) {
            // Requires setStatistics to have been called first; isReadTableFinishOrNull is the
            // variant that treats a missing statistics object as finished.
            if (statistics == null) {
                throw new NullPointerException("Please set the BaseStatistics by LoadTableStatistics#setStatistics(BaseStatistics statistics)");
            }
            if (statistics.allPageNum == 0 || statistics.allPageNum == 0) {
                loadFinish = true;
            }
            if (!loadFinish) {
                boolean isAllPageFinish = true;
                int pageCount = statistics.allPageNum;
                // Pages are numbered from 1, and every page from 1 to allPageNum must be in
                // readPages. With allPageNum 3 and readPages {1, 3}, the loop stops at 2 and the
                // table is not finished. Extra page numbers in the set are ignored.
                for (int i = 1; i <= pageCount; i++) {
                    if (!readPages.contains(i)) {
                        isAllPageFinish = false;
                        break;
                    }
                }
                loadFinish = isAllPageFinish;
            }
            if (!loadFinish) {
                LogUtil.d(TAG, "isReadTableFinish()-" + uid + "'s " + tableName + " isn't load finish.statistics:" + statistics);
            }
        }
        return loadFinish;
    }
    /**
     * 对应表第一次读取完毕，未设置统计对象时也返回true
     */
    public synchronized boolean isReadTableFinishOrNull() {
        if(statistics == null){
            return true;
        }
        // Runs while holding this object's monitor, then takes LOCK_READ inside isReadTableFinish;
        // isReadPageIndex takes the two locks in the same order.
        return isReadTableFinish();

    }
    public synchronized boolean isReadPageIndex(int pageIndex) {
        synchronized (LOCK_READ) {
            return readPages.contains(pageIndex);
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public BaseStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(BaseStatistics statistics) {
        this.statistics = statistics;
    }

    public int[] getFinishPageArray() {
        return finishPageArray;
    }

    public int getFinishAddPage() {
        return finishPageArray[0];
    }

    public int getFinishModifyPage() {
        return finishPageArray[1];
    }

    public int getFinishDeletePage() {
        return finishPageArray[2];
    }

    public void addFinishPage(String dataType) {
        if (StringUtil.isEmpty(dataType)) {
            return;
        }
        synchronized (this) {
            // An unrecognized dataType gives position -1, and indexing the array with it throws
            // ArrayIndexOutOfBoundsException; a null or empty dataType returns early before
            // reaching this point.
            int position = getPosition(dataType);
            int finishCount;
            finishCount = finishPageArray[position];
            finishPageArray[position] = finishCount + 1;
        }
    }

    public int[] getFinishCountArray() {
        return finishCountArray;
    }

    public void addFinishCount(String dataType, int count) {
        if (StringUtil.isEmpty(dataType)) {
            return;
        }
        synchronized (this) {
            int position = getPosition(dataType);
            int finishCount;
            finishCount = finishCountArray[position];
            // Adds count to the running total for the type; count is not checked, so a negative
            // value lowers the total.
            finishCountArray[position] = finishCount + count;
        }
    }


    /**
     * 获取位置:0代表"add",1代表"modify",2代表"delete",3代表"all"，其它为-1
     */
    private int getPosition(String dataType) {
        int position = -1;
        if (dataType.equals("add")) {
            position = ADD;
        } else if (dataType.equals("modify")) {
            position = MODIFY;
        } else if (dataType.equals("delete")) {
            position = DELETE;
        } else if (dataType.equals("all")) {
            position = ALL;
        }
        return position;
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", updateTime=" + updateTime +
                ", readPages=" + readPages +
                ", pageIndexCount=" + pageIndexCount +
                '}';
    }
}
