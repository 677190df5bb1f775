package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the deviceStatus table: the current values and online state of each device. The insert
 * trigger update_status makes an insert replace the row with the same uid and statusId.
 */
public class DeviceStatusDao extends BaseDao {
    /**
     * Joins each status to its device, for the lookups by extAddr and device type.
     */
    private static final String JOIN = "select s.* from deviceStatus s, device d where s.uid = d.uid and s.deviceId = d.deviceId"
            + " and s.delFlag = 0 and d.delFlag = 0 and d.uid = ? ";

    public DeviceStatusDao() {
        tableName = "deviceStatus";
        id = "statusId";
    }

    public void insDeviceStatuses(List<DeviceStatus> deviceStatuses) {
        updateDeviceStatuses(deviceStatuses);
    }

    /**
     * Merges rows by uid and statusId: delFlag 1 deletes the row, any other row replaces it.
     *
     * @return the largest update time of the rows, 0 for none
     */
    public long updateDeviceStatuses(List<DeviceStatus> deviceStatuses) {
        long latestUpdateTime = 0;
        if (deviceStatuses == null || deviceStatuses.isEmpty()) {
            return latestUpdateTime;
        }
        synchronized (DBHelper.LOCK) {
            try {
                sDB.beginTransaction();
                for (DeviceStatus deviceStatus : deviceStatuses) {
                    latestUpdateTime = Math.max(latestUpdateTime, deviceStatus.getUpdateTime());
                    if (deviceStatus.getDelFlag() == 1) {
                        sDB.delete(tableName, "uid = ? and statusId = ?", new String[]{deviceStatus.getUid(), deviceStatus.getStatusId()});
                    } else {
                        sDB.insert(tableName, null, getContentValues(deviceStatus));
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                latestUpdateTime = 0;
            } finally {
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }

    public DeviceStatus selDeviceStatus(String deviceId) {
        return selOne("select * from deviceStatus where deviceId = ? and delFlag = 0", deviceId);
    }

    public DeviceStatus selDeviceStatus(String uid, String deviceId) {
        return selOne("select * from deviceStatus where uid = ? and deviceId = ? and delFlag = 0", uid, deviceId);
    }

    public DeviceStatus selDeviceStatus(String uid, Device device) {
        return device == null ? null : selDeviceStatus(uid, device.getDeviceId());
    }

    public List<DeviceStatus> selDeviceStatuses(String uid) {
        return selList("select * from deviceStatus where uid = ? and delFlag = 0", uid);
    }

    /**
     * The status of the IR repeater (device type 11) at extAddr, which its IR devices share.
     */
    public DeviceStatus selIrDeviceStatus(String uid, String extAddr) {
        return selOne(JOIN + "and d.extAddr = ? and d.deviceType = 11", uid, extAddr);
    }

    /**
     * The status of the hub's IR blaster (device type 30), which its remotes share.
     */
    public DeviceStatus selAlloneStatus(String uid) {
        return selOne(JOIN + "and d.deviceType = 30", uid);
    }

    /**
     * The status of a multi-circuit RGBW lamp as a whole: its own status, on (value1 0) when any
     * circuit at its extAddr is on.
     */
    public DeviceStatus getRgbwMainStatus(Device device) {
        DeviceStatus mainStatus = selDeviceStatus(device.getUid(), device);
        if (mainStatus != null) {
            for (DeviceStatus status : selList(JOIN + "and d.extAddr = ?", device.getUid(), device.getExtAddr())) {
                if (status.getValue1() == 0) {
                    mainStatus.setValue1(0);
                }
            }
        }
        return mainStatus;
    }

    /**
     * A device without a status row counts as offline. A null uid matches any hub.
     */
    public boolean isOnline(String uid, String deviceId) {
        DeviceStatus deviceStatus = StringUtil.isEmpty(uid) ? selDeviceStatus(deviceId) : selDeviceStatus(uid, deviceId);
        return deviceStatus != null && deviceStatus.isOnline();
    }

    public void updDeviceOnline(String uid, String deviceId, int online) {
        updOnline(online, "uid = ? and deviceId = ?", uid, deviceId);
    }

    public void updDeviceOnlineByDeviceId(String deviceId, int online) {
        updOnline(online, "deviceId = ?", deviceId);
    }

    public void updOfflineByUid(String uid, int online) {
        updOnline(online, "uid = ?", uid);
    }

    /**
     * Stores a property report: the device's values, alarm type and time, and that it is online. A
     * device without a status row gets one, keyed by its deviceId.
     *
     * @return the stored status
     */
    public DeviceStatus updDeviceStatus(String uid, String deviceId, int statusType, int value1, int value2,
                                        int value3, int value4, int alarmType, long updateTime) {
        synchronized (DBHelper.LOCK) {
            DeviceStatus deviceStatus = selDeviceStatus(uid, deviceId);
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus(uid, null, deviceId, deviceId, value1, value2, value3, value4, 1, alarmType, 0, updateTime);
            } else {
                deviceStatus.setValue1(value1);
                deviceStatus.setValue2(value2);
                deviceStatus.setValue3(value3);
                deviceStatus.setValue4(value4);
                deviceStatus.setAlarmType(alarmType);
                deviceStatus.setOnline(1);
                deviceStatus.setUpdateTime(updateTime);
            }
            updDeviceStatus(deviceStatus);
            return deviceStatus;
        }
    }

    public void updDeviceStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            return;
        }
        synchronized (DBHelper.LOCK) {
            try {
                sDB.insert(tableName, null, getContentValues(deviceStatus));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updOnline(int online, String where, String... args) {
        ContentValues cv = new ContentValues();
        cv.put("online", online);
        synchronized (DBHelper.LOCK) {
            try {
                sDB.update(tableName, cv, where, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceStatus selOne(String sql, String... args) {
        List<DeviceStatus> list = selList(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DeviceStatus> selList(String sql, String... args) {
        List<DeviceStatus> list = new ArrayList<DeviceStatus>();
        synchronized (DBHelper.LOCK) {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    list.add(getDeviceStatus(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    private DeviceStatus getDeviceStatus(Cursor cursor) {
        getBase(cursor);
        return new DeviceStatus(uid, userName,
                cursor.getString(cursor.getColumnIndex("statusId")),
                cursor.getString(cursor.getColumnIndex("deviceId")),
                cursor.getInt(cursor.getColumnIndex("value1")),
                cursor.getInt(cursor.getColumnIndex("value2")),
                cursor.getInt(cursor.getColumnIndex("value3")),
                cursor.getInt(cursor.getColumnIndex("value4")),
                cursor.getInt(cursor.getColumnIndex("online")),
                cursor.getInt(cursor.getColumnIndex("alarmType")),
                delFlag, updateTime);
    }

    private ContentValues getContentValues(DeviceStatus deviceStatus) {
        ContentValues cv = addCommon(new ContentValues(), deviceStatus);
        cv.put("statusId", deviceStatus.getStatusId());
        cv.put("deviceId", deviceStatus.getDeviceId());
        cv.put("value1", deviceStatus.getValue1());
        cv.put("value2", deviceStatus.getValue2());
        cv.put("value3", deviceStatus.getValue3());
        cv.put("value4", deviceStatus.getValue4());
        cv.put("online", deviceStatus.getOnline());
        cv.put("alarmType", deviceStatus.getAlarmType());
        return cv;
    }
}
