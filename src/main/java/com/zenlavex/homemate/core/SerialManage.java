/*
 * Records, by serial number, the client time at which each numbered command was sent and the time
 * its reply came back. isNeedProcessed uses the two maps to accept a reply only once, and only for
 * a serial this client sent. The maps live in static fields that the private constructor creates,
 * so getInstance must have run before any map is touched. remove3MinSerials drops entries older
 * than TIME_LIVE from both maps. Writes, lookups and purging all hold the LOCK monitor.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 序列号管理类
 */
public class SerialManage {
    private static SerialManage sSerialManage;
    private static final String LOCK = "serialLock";
    private static final String LOCK_DEVICE_CONTROL = "deviceControlLock";
    /**
     * Entry lifetime in milliseconds used by the purge; entries are dropped only when strictly
     * older than this.
     */
    private static final int TIME_LIVE = 60000;// 1分钟
    private static final String TAG = SerialManage.class.getSimpleName();
    /**
     * 发送有序列ID指令时客户端时间
     */
    private static ConcurrentHashMap<Integer, Long> sSendSerialToTimes;
    /**
     * 回调返回有序列ID指令时客户端时间
     */
    private static ConcurrentHashMap<Integer, Long> sReturnSerialToTimes;

    private SerialManage() {
        sSendSerialToTimes = new ConcurrentHashMap<Integer, Long>();
        sReturnSerialToTimes = new ConcurrentHashMap<Integer, Long>();
    }

    public static SerialManage getInstance() {
        if (sSerialManage == null) {
            initObj();
        }
        return sSerialManage;
    }

    private synchronized static void initObj() {
        // Holds both the class monitor (from the synchronized method) and LOCK, so creation cannot
        // overlap with a put, lookup or purge that holds LOCK.
        synchronized (LOCK) {
            if (sSerialManage == null) {
                sSerialManage = new SerialManage();
            }
        }
    }

    /**
     * Re-sending a serial overwrites its earlier send time, which also restarts its 60-second
     * lifetime.
     */
    public void putSendSerial(int newSerial) {
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                sSendSerialToTimes.put(newSerial, currentTime());
            }
            LogUtil.d(TAG, "putSendSerial()-sSendSerialToTimes:" + sSendSerialToTimes);
        }
    }

    public void putRetrunSerial(int serial) {
        synchronized (LOCK) {
            if (sReturnSerialToTimes != null) {
                sReturnSerialToTimes.put(serial, currentTime());
            }
        }
    }

    /**
     * 检测是否含有序列ID
     */
    public boolean isContain(int serial) {
        boolean isOut = false;
        synchronized (LOCK) {

            if (sSendSerialToTimes != null) {
                isOut = sSendSerialToTimes.containsKey(serial);
            }

        }

        return isOut;
    }

    /**
     * 判断CMD是否需要处理
     */
    public boolean isNeedProcessed(int serial) {
        boolean isProcessed = false;
        synchronized (LOCK) {
            if (sSendSerialToTimes.containsKey(serial)) {
                if (!sReturnSerialToTimes.containsKey(serial)) {
                    isProcessed = true;
                }
            }
        }
        return isProcessed;
    }

    /**
     * 移除超时的序列ID
     */
    public void remove3MinSerials() {
        remove(sSendSerialToTimes);
        remove(sReturnSerialToTimes);
    }

    private void remove(ConcurrentHashMap<Integer, Long> map) {
        if (map != null && !map.isEmpty()) {
            long time = 0;
            long curTime = currentTime();
            // Expired keys are collected first and removed in a second loop, so the map is not
            // changed while its entry set is being scanned.
            List<Integer> array = new ArrayList<Integer>();
            synchronized (LOCK) {
                for (Map.Entry<Integer, Long> entry : map.entrySet()) {
                    time = entry.getValue();
                    if (curTime - time > TIME_LIVE) {
                        array.add(entry.getKey());
                    }
                }
                for (Integer outSerial : array) {
                    map.remove(outSerial);
                }
            }
        }

    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

}
