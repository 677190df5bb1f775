/*
 * Keeps the kkDevice table of device rows in step with synced lists and reads rows back with their
 * IR keys attached. updateKKDevice runs a batch in one transaction through insertIrData, which
 * deletes, updates or inserts by the rid and deviceId pair. getIrData reads a live row and pulls
 * its keys from KKIrDao. Every synchronized block locks the interned literal "lock", so these
 * methods and the synchronized ones in KKIrDao share one monitor, which a batch re-enters when it
 * calls insertIrData.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class KKDeviceDao extends BaseDao {
    /**
     * Created when the class loads; with the private constructor this is the only instance,
     * reached through getInstance.
     */
    private static KKDeviceDao ourInstance = new KKDeviceDao();

    public static KKDeviceDao getInstance() {
        return ourInstance;
    }

    private KKDeviceDao() {

    }

    private String tableName = "kkDevice";


    public long updateKKDevice(List<KKDevice> irDatas) {
        // A committed batch returns its largest updateTime, e.g. rows with 5, 9 and 7 give 9; null
        // or empty input returns 0 without opening a transaction.
        long maxUpdateTime = 0;
        if (irDatas == null || irDatas.isEmpty()) {
            return maxUpdateTime;
        }

        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = irDatas.size();
                for (int i = 0; i < size; i++) {
                    KKDevice irData = irDatas.get(i);
                    // A row that cannot be stored ends the loop without a commit, and 0 is
                    // returned so that the list is synced again.
                    maxUpdateTime = Math.max(maxUpdateTime, irData.getUpdateTime());
                    // Passing true turns a storage error into a RuntimeException, so the catch
                    // below skips setTransactionSuccessful and endTransaction rolls the batch
                    // back.
                    insertIrData(irData, true);
                }

                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                maxUpdateTime = 0;
            } finally {
                sDB.endTransaction();
            }
        }

        return maxUpdateTime;
    }

    public void insertIrData(KKDevice irData) {
        insertIrData(irData, false);
    }

    /**
     * A match on rid and deviceId is deleted when delFlag is 1 and overwritten otherwise; without
     * a match the row is inserted whatever its delFlag, and a stored row with delFlag 1 is hidden
     * from getIrData. Errors are only printed unless rethrow is set.
     */
    private void insertIrData(KKDevice irData, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s=?", "rid",
                    "deviceId");
            String[] selectionArgs = {irData.getRid() + "",irData.getDeviceId()};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    if (irData.getDelFlag() == 1) {
                        sDB.execSQL(getDeleteHead(tableName) + selection, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, irData), selection,
                                selectionArgs);
                    }
                } else {
                    sDB.insertOrThrow(tableName, null, getContentValues(null, irData));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rethrow) {
                    throw new RuntimeException(e);
                }
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Looks for a row with delFlag 0; when none is found or the read fails, it falls back to every
     * live key of deviceId under any rid, wrapped in a KKDevice with only its key list set.
     * Returns null when both come up empty.
     */
    public KKDevice getIrData(String rid,String deviceId) {
        KKDevice irData = null;
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s=? and %s =?", "rid",
                    "deviceId", "delFlag");
            String[] selectionArgs = {rid, deviceId, 0 + ""};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    irData = getIrData(cursor,deviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            if(irData==null){
                List<KKIr> kkIrs = KKIrDao.getInstance().getIrKeys(deviceId);
                if(kkIrs!=null&&kkIrs.size()>0){
                    irData =new KKDevice();
                    irData.setKkIrList(kkIrs);
                }
            }
        }
        return irData;
    }

    /**
     * Removes the row outright rather than setting delFlag; an empty deviceId skips the delete.
     */
    public void delIrData(String deviceId,String rid) {
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where deviceId=? and rid= ?",
                            new String[] {deviceId, rid});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys are fetched with the deviceId argument, which equals the row's column because the query
     * filtered on it.
     */
    private KKDevice getIrData(Cursor cursor,String deviceId) {
        KKDevice irData = new KKDevice();
        setCommonEnd(cursor,irData);

        irData.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
        irData.setFreq(cursor.getInt(cursor.getColumnIndex("freq")));
        irData.setExts(cursor.getString(cursor.getColumnIndex("exts")));
        irData.setType(cursor.getInt(cursor.getColumnIndex("type")));
        irData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));

        List<KKIr> list = KKIrDao.getInstance().getIrKeys(irData.getRid(),deviceId);
        irData.setKkIrList(list);
        return irData;
    }

    /**
     * Null creates new values and a given instance is cleared first; the columns written here must
     * match those read by the cursor mapper above.
     */
    private ContentValues getContentValues(ContentValues cv, KKDevice irData) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addEnd(cv,irData.getDelFlag(),irData.getCreateTime(),irData.getUpdateTime());
        cv.put("rid", irData.getRid());
        cv.put("type", irData.getType());
        cv.put("freq", irData.getFreq());
        cv.put("exts", irData.getExts());

        cv.put("deviceId",irData.getDeviceId());
        return cv;
    }
}
