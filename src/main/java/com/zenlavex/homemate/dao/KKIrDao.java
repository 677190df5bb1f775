/*
 * Stores the IR key rows of table kkIr and answers queries over them. Writes match rows on rid,
 * fid, kkIrId and deviceId; updateKKIr runs a batch in one transaction through insertIrKey, and
 * most reads keep only rows with delFlag 0. The power lookups link a row with keyType 1 and fid 1
 * to a row with keyType 0 and fid 1 whose deviceId is the first row's bindDeviceId. KKDeviceDao
 * calls getIrKeys to attach keys to device rows, and both classes lock on the same interned "lock"
 * string.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class KKIrDao extends BaseDao {
    /**
     * Created when the class loads; the private constructor leaves this as the only instance.
     */
    private static KKIrDao ourInstance = new KKIrDao();

    public static KKIrDao getInstance() {
        return ourInstance;
    }

    private KKIrDao() {

    }

    private String tableName = "kkIr";


    /**
     * Same rule as updateKKDevice: a key that cannot be stored rolls the list back and 0 is
     * returned, so that the list is synced again. Null or empty input returns 0.
     */
    public long updateKKIr(List<KKIr> irKeys) {
        long maxUpdateTime = 0;
        if (irKeys == null || irKeys.isEmpty()) {
            return maxUpdateTime;
        }

        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = irKeys.size();
                for (int i = 0; i < size; i++) {
                    KKIr irKey = irKeys.get(i);
                    maxUpdateTime = Math.max(maxUpdateTime, irKey.getUpdateTime());
                    // Passing true turns a storage error into a RuntimeException, which is what
                    // reaches the catch below and keeps the transaction from being marked
                    // successful.
                    insertIrKey(irKey, true);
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

    public void insertIrKey(KKIr irKey) {
        insertIrKey(irKey, false);
    }

    /**
     * An existing match on all four columns is deleted when delFlag is 1 and overwritten
     * otherwise; without a match the row is inserted even with delFlag 1, where the delFlag 0
     * queries below will not return it. Errors are printed and rethrown only for batch use.
     */
    private void insertIrKey(KKIr irKey, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s=? and %s=? and %s=?", "rid",
                    "fid","kkIrId","deviceId");
            // rid and fid are ints and are bound as their decimal text.
            String[] selectionArgs = {irKey.getRid() + "", irKey.getFid() + "",irKey.getKkIrId(), irKey.getDeviceId(),};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    if (irKey.getDelFlag() == 1) {
                        sDB.execSQL(getDeleteHead(tableName) + selection, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, irKey), selection,
                                selectionArgs);
                    }
                } else {
                    sDB.insertOrThrow(tableName, null, getContentValues(null, irKey));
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
     * Reads the first row with this kkIrId, sets both fName and fKey to the new name and writes
     * that whole row back over every row with the same kkIrId. Nothing happens when no row
     * matches.
     */
    public void updateKKIrName(String irId,String name) {
        Cursor cursor = null;
        String selection = String.format("%s=?","kkIrId");
        String[] selectionArgs = {irId};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                KKIr  kkIr = getIrKey(cursor);
                kkIr.setfName(name);
                kkIr.setfKey(name);
                sDB.update(tableName, getContentValues(null, kkIr), selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails; the order by
     * clause rides inside the selection so it follows the conditions, giving keys oldest first by
     * createTime.
     */
    public List<KKIr> getIrKeys(int rid, String deviceId) {
        List<KKIr> list = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s=? and %s =? order by %s asc", "rid",
                    "deviceId", "delFlag", "createTime");
            String[] selectionArgs = {rid + "",  deviceId, 0 + ""};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                while (cursor.moveToNext()) {
                    KKIr irKey = getIrKey(cursor);
                    list.add(irKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Same as above without the rid condition, so keys stored under different rid values for one
     * device come back together.
     */
    public List<KKIr> getIrKeys(String deviceId) {
        List<KKIr> list = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s =? order by %s asc",
                    "deviceId", "delFlag", "createTime");
            String[] selectionArgs = {deviceId, 0 + ""};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                while (cursor.moveToNext()) {
                    KKIr irKey = getIrKey(cursor);
                    list.add(irKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }
    /**
     * True once any live row of the device has a pulse: length(pluse) > 0 excludes empty text and
     * also NULL, since SQLite's length of NULL is NULL. A key cleared by deleteKKIrPluse no longer
     * counts.
     */
    public boolean sunDeviceIsLearned(String deviceId) {
        boolean isLearned = false;
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s =? and length(pluse) > 0 order by %s asc",
                    "deviceId", "delFlag", "createTime");
            String[] selectionArgs = {deviceId, 0 + ""};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToNext()) {
                    isLearned = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return isLearned;
    }

    /**
     * Unlike getIrKeys this ignores delFlag, so a row marked deleted can be returned; with several
     * matches the first row the query yields wins.
     */
    public KKIr getIrKey(int rid, String deviceId) {
        KKIr irKey = null;
        synchronized ("lock") {
            Cursor cursor = null;
            String selection = String.format("%s=? and %s=?", "rid",
                    "deviceId");
            String[] selectionArgs = {rid + "",  deviceId};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    irKey = getIrKey(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return irKey;
    }

    /**
     * Deletes rows outright instead of setting delFlag; delIrByBindDeviceId and delIrs below do
     * the same for their own columns, each skipping an empty argument.
     */
    public void delIrByIrId(String kkIrId) {
        if (!StringUtil.isEmpty(kkIrId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where kkIrId= ? ",
                            new String[]{kkIrId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Writes the first row with this kkIrId back with pluse set to NULL over every row carrying
     * that id, after which sunDeviceIsLearned and the power lookups treat the key as having no
     * pulse.
     */
    public void deleteKKIrPluse(String irId) {
        Cursor cursor = null;
        String selection = String.format("%s=?","kkIrId");
        String[] selectionArgs = {irId};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                KKIr  kkIr = getIrKey(cursor);
                kkIr.setPluse(null);
                sDB.update(tableName, getContentValues(null, kkIr), selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
    }

    public void delIrByBindDeviceId(String bindDeviceId) {
        if (!StringUtil.isEmpty(bindDeviceId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where bindDeviceId= ? ",
                            new String[]{bindDeviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否能辅助电源
     * @param deviceId
     * @return
     */
    public boolean isHavePower(String rid,String deviceId) {
        // Checks the first live row with fid 1 for this rid and device and reports whether its
        // pluse is non-empty; no row or a query error gives false. The finally block still closes
        // the cursor when the try returns.
        Cursor cursor = null;
        String selection = String.format("%s=? and %s=? and %s=? and %s=? ", "rid",
                "deviceId","fid","delFlag");
        String[] selectionArgs = {rid+"",deviceId,1+"",0 + ""};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                KKIr irKey = getIrKey(cursor);
                if(TextUtils.isEmpty(irKey.getPluse())){
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return  false;
    }

    /**
     * 得到辅助电源数据
     * @param deviceId
     * @return
     */
    public KKIr getPower(String rid,String deviceId) {
        // Adds keyType 0 to the conditions; a match with an empty pluse yields null, as does no
        // match at all.
        Cursor cursor = null;
        String selection = String.format("%s=? and %s=? and %s=? and %s=? and %s=? ", "rid",
                "deviceId","keyType","fid","delFlag");
        String[] selectionArgs = {rid,deviceId, 0+"",1+"",0 + ""};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                KKIr irKey = getIrKey(cursor);
                if(TextUtils.isEmpty(irKey.getPluse())){
                    return null;
                }
                return irKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * 得到复用门铃数据
     * @param deviceId
     * @param isCheck true 检查副电源是否正常
     * @return
     */
    public KKIr getPower(String deviceId,boolean isCheck) {
        // With isCheck false the first live row with keyType 0 and fid 1 is returned as is. With
        // isCheck true, rows with keyType 1 and fid 1 are scanned in turn: a row whose
        // bindDeviceId names no stored device is skipped; for a device
        // ProductManage.isAlloneLearnDevice accepts, the row is returned only if getPower finds a
        // pulsed keyType 0 key using that device's irDeviceId as rid and its deviceId; any other
        // found device returns the row at once.
        Cursor cursor = null;
        String selection = String.format("%s=? and %s=? and %s=? and %s=? ", "deviceId",
                "keyType","fid","delFlag");
        String[] selectionArgs ;
        if(isCheck) {
            selectionArgs = new String[]{deviceId,1+"",1+"",0+""};
        }else {
             selectionArgs = new String[]{deviceId,0+"",1+"",0+""};
        }
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            while(cursor.moveToNext()) {
                   KKIr irKey = getIrKey(cursor);
                   if(!isCheck){
                       return  irKey;
                   }
                    DeviceDao deviceDao = new DeviceDao();
                    Device device = deviceDao.selDevice(irKey.getBindDeviceId());
                    if(device!=null) {
                        if(ProductManage.isAlloneLearnDevice(device)){
                            KKIr kkIr =getPower(device.getIrDeviceId(),device.getDeviceId());
                            if(kkIr!=null){
                                return  irKey;
                            }
                       }else{
                           return irKey;
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Removes every row of this rid and device, deleted or not; an empty deviceId skips the
     * delete.
     */
    public void delIrs(int rid,String deviceId) {
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where rid= ? and deviceId= ? ",
                            new String[]{rid + "", deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps one cursor row onto a KKIr, with setCommonEnd filling the fields shared with other
     * tables; the column names here must match those written by getContentValues.
     */
    private KKIr getIrKey(Cursor cursor) {
        KKIr irKey = new KKIr();
        setCommonEnd(cursor, irKey);
        irKey.setKkIrId(cursor.getString(cursor.getColumnIndex("kkIrId")));
        irKey.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
        irKey.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
        irKey.setFreq(cursor.getInt(cursor.getColumnIndex("freq")));
        irKey.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
        irKey.setfName(cursor.getString(cursor.getColumnIndex("fName")));
        irKey.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
        irKey.setKeyType(cursor.getInt(cursor.getColumnIndex("keyType")));
        irKey.setPluse(cursor.getString(cursor.getColumnIndex("pluse")));
        irKey.setScode(cursor.getString(cursor.getColumnIndex("scode")));
        irKey.setDcode(cursor.getString(cursor.getColumnIndex("dcode")));
        irKey.setBindDeviceId(cursor.getString(cursor.getColumnIndex("bindDeviceId")));
        irKey.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        return irKey;
    }

    /**
     * Null creates new values and a given instance is cleared first; any column added to the table
     * needs a line here and one in getIrKey.
     */
    private ContentValues getContentValues(ContentValues cv, KKIr irKey) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addEnd(cv,irKey.getDelFlag(),irKey.getCreateTime(),irKey.getUpdateTime());
        cv.put("rid", irKey.getRid());
        cv.put("kkIrId", irKey.getKkIrId());
        cv.put("fid", irKey.getFid());
        cv.put("fKey", irKey.getfKey());
        cv.put("freq", irKey.getFreq());
        cv.put("fName", irKey.getfName());
        cv.put("format", irKey.getFormat());
        cv.put("pluse", irKey.getPluse());
        cv.put("scode", irKey.getScode());
        cv.put("dcode", irKey.getDcode());
        cv.put("keyType", irKey.getKeyType());
        cv.put("bindDeviceId", irKey.getBindDeviceId());
        cv.put("deviceId", irKey.getDeviceId());
        return cv;
    }
    /***************************检查门铃数据是否完整*********************************************************/
    /**
     *
     * @param deviceId 门铃设备id
     * @return
     */
    public KKIr checkPower(String deviceId){
        Cursor cursor = null;
        String selection = String.format("%s=? and %s=? and %s=? and %s=? ", "deviceId",
                "keyType","fid","delFlag");
        String[] selectionArgs = new String[]{deviceId,1+"",1+"",0+ ""};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                KKIr irKey = getIrKey(cursor);
                KKIr powerData=getPowerData(irKey);
                if(powerData!=null){
                    irKey.setFreq(powerData.getFreq());
                    irKey.setPluse(powerData.getPluse());
                }
                return irKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return null;

    }

    /**
     * 根据门铃数据查找副电源数据
     * 有数据说明正常,反之不正常
     * @param kkIr
     * @return
     */
    public KKIr getPowerData(KKIr kkIr) {
        Cursor cursor = null;
        String selection = String.format("%s=? and %s=? and %s=? and %s=? ", "deviceId",
                "keyType","fid","delFlag");
        String[] selectionArgs = new String[]{kkIr.getBindDeviceId(),0+"",1+"",0 + ""};
        try {
            cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                return  getIrKey(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }


}
