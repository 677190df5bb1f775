/*
 * Records when each message serial was sent and when its result came back, using two static
 * serial-to-millisecond maps behind a lazily created single instance. Callers put a serial when
 * sending and again when a result arrives. isNeedProcessed then tells whether a result is still
 * pending: the serial was sent and nothing has come back yet. remove3MinSerials is meant to be
 * called periodically to drop entries older than TIME_LIVE from both maps. Updates and checks all
 * synchronize on the LOCK string.
 */
package com.zenlavex.homemate.core.serial;

import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 序列号统一管理
 * <p>
 * 用来存放已经发送过的serial和已经返回结果的serial
 */
public class SerialManage {
    /**
     * The entry lifetime in milliseconds: 1000 * 60 = 60,000 ms, so 60 seconds.
     */
    private static final int TIME_LIVE = 1000 * 60;
    /**
     * A shared monitor object. The map updates, the membership checks, the pruning loop and the
     * instance creation all synchronize on it.
     */
    private static final String LOCK = "serialLock";

    private static final String LOCK_DEVICE_CONTROL = "deviceControlLock";

    /**
     * 存放已经发送过的serial
     */
    private static ConcurrentHashMap<Integer, Long> sSendSerialToTimes;
    /**
     * 存放已经返回结果的serial
     */
    private static ConcurrentHashMap<Integer, Long> sReturnSerialToTimes;
    /**
     * SerialManage实例
     */
    private static SerialManage sSerialManage;

    /**
     * tag
     */
    private final static String TAG = SerialManage.class.getSimpleName();

    /**
     * 获取实例
     */
    public static SerialManage getInstance() {
        // This is a lazy check outside any lock. initObj repeats the null check under its locks,
        // so concurrent first callers still end up sharing one instance.
        if (sSerialManage == null) {
            initObj();
        }
        return sSerialManage;
    }

    /**
     * Holds both the class monitor and LOCK. The second null check means a thread that waited here
     * does not create another instance.
     */
    private static synchronized void initObj() {
        synchronized (LOCK) {
            if (sSerialManage == null) {
                sSerialManage = new SerialManage();
            }
        }
    }

    /**
     * The constructor fills the static maps. Because initObj runs it at most once, the maps are
     * not replaced later.
     */
    private SerialManage() {
        sSendSerialToTimes = new ConcurrentHashMap<Integer, Long>();
        sReturnSerialToTimes = new ConcurrentHashMap<Integer, Long>();
    }

    /**
     * 方法描述：保存已经发送过的序列号
     *
     * @param newSerial 序列号
     */
    public void putSendSerial(int newSerial) {
        // Putting the same serial again overwrites its time. This restarts its 60-second lifetime.
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                sSendSerialToTimes.put(newSerial, currentTime());
            }
            LogUtil.d(TAG, "putSendSerial()-sSendSerialToTimes:" + sSendSerialToTimes);
        }
    }

    /**
     * 方法描述：保存已经返回结果的序列号
     *
     * @param serial 序列号
     */
    public void putRetrunSerial(int serial) {
        // This records a result arrival. After this call, isNeedProcessed returns false for the
        // serial while both entries live.
        synchronized (LOCK) {
            if (sReturnSerialToTimes != null) {
                sReturnSerialToTimes.put(serial, currentTime());
            }
        }
    }

    /**
     * 方法描述：判断是否包含序列号
     *
     * @param serial 序列号
     * @return boolean
     */
    public boolean isContain(int serial) {
        // Only the send map is consulted, so a serial whose result has already returned still
        // counts as contained.
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                return sSendSerialToTimes.containsKey(serial);
            }
            return false;
        }
    }

    /**
     * 判断是否应该处理：已发送且尚未返回结果
     */
    public boolean isNeedProcessed(int serial) {
        // For example, serial 7 after putSendSerial(7) gives true. After putRetrunSerial(7) it
        // gives false. Once pruning drops the send entry it also gives false.
        synchronized (LOCK) {
            return sSendSerialToTimes.containsKey(serial)
                    && !sReturnSerialToTimes.containsKey(serial);
        }
    }

    /**
     * Both maps are pruned against the same rule, but each one reads its own current time.
     */
    public void remove3MinSerials() {
        remove(sSendSerialToTimes);
        remove(sReturnSerialToTimes);
    }

    /**
     * An empty or null map returns at once. Otherwise the expired keys are gathered first and then
     * removed, all while holding LOCK.
     */
    private void remove(ConcurrentHashMap<Integer, Long> hashMap) {
        if (hashMap != null && !hashMap.isEmpty()) {
            long curTime = currentTime();
            List<Integer> serials = new ArrayList<Integer>();
            synchronized (LOCK) {
                Set<Map.Entry<Integer, Long>> entrys = hashMap.entrySet();
                for (Map.Entry<Integer, Long> entry : entrys) {
                    long time = entry.getValue();
                    // Only entries strictly older than TIME_LIVE are removed. With curTime
                    // 100,000, a time of 39,999 (age 60,001) is dropped, while 40,000 (age exactly
                    // 60,000) stays.
                    if (curTime - time > TIME_LIVE) {
                        serials.add(entry.getKey());
                    }
                }

                for (Integer serial : serials) {
                    hashMap.remove(serial);
                }
            }
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
