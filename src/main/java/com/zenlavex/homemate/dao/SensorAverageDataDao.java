/*
 * Stores sensor readings (average, max, min, time) for a user, device and data type, replacing the
 * whole set for that key at once. updSensorData clears the matching rows and then inserts the new
 * list in a transaction. selSensorDataByDeviceIdAndUserId reads rows back through getSensorData. A
 * null average is written as -1 by getContentValues and turned back into null by getSensorData, so
 * those two must change together.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器平均数据Dao
 */

public class SensorAverageDataDao extends BaseDao {

    public SensorAverageDataDao() {
        tableName = "sensorAverageData";
    }

    /**
     * 删除该设备该类型的旧数据后，插入新的传感器数据
     *
     * @param userId
     * @param uid
     * @param dataType
     * @param deviceId
     * @param sensorDataList
     * @return 始终为0
     */
    public long updSensorData(String userId, String uid, String dataType, String deviceId, List<SensorHourData> sensorDataList) {
        long useTime = 0;
        if (sensorDataList != null && !sensorDataList.isEmpty()) {
            // Runs before taking the lock and outside the transaction below, so it stands on its
            // own whether or not the inserts commit. A null or empty list skips it and keeps the
            // old rows.
            sDB.execSQL("delete from " + tableName + " where userId=? and uid=? and dataType = ? and deviceId= ? ",
                    new String[]{userId, uid, dataType, deviceId}
            );
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int count = sensorDataList.size();
                    SensorHourData sensorData = null;

                    for (int i = 0; i < count; i++) {
                        sensorData = sensorDataList.get(i);
                        // Each row takes userId, uid, dataType and deviceId from the parameters,
                        // not from the item, whose own dataType is not written.
                        sDB.insert(tableName, null, getContentValues(null, userId, uid, dataType, deviceId, sensorData));
                        DBHelper.closeCursor(cursor);

                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return useTime;
    }



    /**
     * 获取sensorHourDatas
     *
     * @param userId
     * @param deviceid
     * @param dataType
     * @return
     */

    public List<SensorHourData> selSensorDataByDeviceIdAndUserId(String userId, String deviceid , int dataType) {
        List<SensorHourData> sensorDatas;
        synchronized ("lock") {
            sensorDatas = new ArrayList<SensorHourData>();
            Cursor cursor = null;
            SensorHourData sensorData = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where userId = ? and deviceId = ? and dataType = ?",
                        new String[]{userId,deviceid,""+dataType});
                // An exception stops the loop and returns the rows gathered so far; the list is
                // never null.
                while (cursor.moveToNext()) {
                    sensorData = getSensorData(cursor);
                    sensorDatas.add(sensorData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return sensorDatas;
    }


    private SensorHourData getSensorData(Cursor cursor) {
        SensorHourData sensorData = new SensorHourData();
        String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
        Float average = cursor.getFloat(cursor.getColumnIndex("average"));
        String time = cursor.getString(cursor.getColumnIndex("time"));
        Float max = cursor.getFloat(cursor.getColumnIndex("max"));
        Float min = cursor.getFloat(cursor.getColumnIndex("min"));

        sensorData.setDataType(dataType);
        // -1 表示没有平均值
        if(average==-1){
            average=null;
        }
        sensorData.setAverage(average);
        sensorData.setMax(max);
        sensorData.setMin(min);
        sensorData.setTime(time);

        return sensorData;
    }

    private ContentValues getContentValues(ContentValues values, String userId, String uid, String dataType, String deviceId, SensorHourData sensorData) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put("userId", userId);
        values.put("uid", uid);
        values.put("deviceId", deviceId);
        values.put("dataType", dataType);
        // The int -1 is promoted to float in this conditional, so the column gets -1.0; getAverage
        // is unboxed only when it is not null.
        values.put("average", sensorData.getAverage()==null? -1 : sensorData.getAverage());
        values.put("max", sensorData.getMax());
        values.put("min", sensorData.getMin());
        values.put("time", sensorData.getTime());
        return values;
    }
}
