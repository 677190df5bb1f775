/*
 * Stores and reads camera records in the cameraInfo table through the shared database handle sDB
 * and the column helpers inherited from BaseDao. Writes turn a CameraInfo into ContentValues with
 * getContentValues, and reads rebuild one from a cursor row with getCameraInfo, so the two must
 * agree on column names. Every public method synchronizes on the string literal "lock". Java
 * interns literals, so all such blocks in the program share one monitor, and these reads and
 * writes run one at a time with any other code that locks on it. Rows are matched on uid together
 * with either cameraUid or the cameraInfoId key column, and most failures are printed rather than
 * thrown.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoDao extends BaseDao{

    private static final String TAG = CameraInfoDao.class.getSimpleName();

    /**
     * Sets the inherited key column and table name; several queries below build their SQL text
     * from these two fields.
     */
    public CameraInfoDao() {
        id = "cameraInfoId";
        tableName = "cameraInfo";
    }

    /**
     * Upserts one camera keyed on the pair uid and cameraUid. A select first looks for an existing
     * row, then the same values either overwrite it or are inserted. The check and the write are
     * not in a transaction, so only the shared lock keeps them together.
     */
    public void insCameraInfo(CameraInfo cameraInfo) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from cameraInfo where uid = ? and cameraUid = ?", new String[]{cameraInfo.getUid(), cameraInfo.getCameraUid()});
                if (cursor.moveToFirst()) {
                    String[] whereArgs = {cameraInfo.getUid(), cameraInfo.getCameraUid() + ""};
                    // The values also carry cameraInfoId, so this update rewrites the key column
                    // of the matched row as well.
                    sDB.update("cameraInfo", getContentValues(null, cameraInfo), "uid=? and cameraUid=?", whereArgs);
                } else {
                    sDB.insert("cameraInfo", null, getContentValues(null, cameraInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the query throws, in which case cursor may still be null.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Insert a camera list to the cameraInfo table.
     *
     * @param cameraInfos camera list.
     */
    public void insCameraInfos(List<CameraInfo> cameraInfos) {
        // A null or empty list does nothing. Items are inserted without first looking for an
        // existing row, unlike insCameraInfo.
        if (cameraInfos != null && !cameraInfos.isEmpty()) {
            synchronized ("lock") {
                try {
                    // All inserts share one transaction. If anything in the loop throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every
                    // insert made by this call.
                    sDB.beginTransaction();
                    int count = cameraInfos.size();
                    for (int i = 0; i < count; i++) {
                        CameraInfo cameraInfo = cameraInfos.get(i);
                        sDB.insert("cameraInfo", null, getContentValues(null, cameraInfo));
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
    }

    /**
     * Insert or update a camera list to the cameraInfo table.
     *
     * @param cameraInfos camera list.
     */
    public long updateCameraInfos(List<CameraInfo> cameraInfos) {
        // Applies a sync batch. Returns the largest updateTime among the items read, deleted ones
        // included: times 100, 250 and 180 give 250. A null or empty list, or a batch that fails,
        // gives 0.
        long maxUpdateTime = 0;
        if (cameraInfos != null && !cameraInfos.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int count = cameraInfos.size();
                    for (int i = 0; i < count; i++) {
                        CameraInfo cameraInfo = cameraInfos.get(i);
                        MyLogger.kLog().d(cameraInfo);
                        maxUpdateTime = Math.max(maxUpdateTime, cameraInfo.getUpdateTime());
                        // Each item gets its own lookup by uid and cameraUid. The cursor is closed
                        // at the end of each pass before the variable is reused for the next item.
                        cursor = sDB.rawQuery("select * from cameraInfo where uid = ? and cameraUid = ?", new String[]{cameraInfo.getUid(),cameraInfo.getCameraUid()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = {cameraInfo.getUid(), cameraInfo.getCameraUid() + ""};
                            // A delFlag of 1 deletes an existing row. In the branch below, an item
                            // with delFlag 1 and no stored row is simply not inserted, so a
                            // deletion never creates a row.
                            if (cameraInfo.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName + " where uid = ? and cameraUid = ?", whereArgs);
                            } else {
                                sDB.update("cameraInfo", getContentValues(null, cameraInfo), "uid=? and cameraUid=?", whereArgs);
                            }
                        }else{
                            if(cameraInfo.getDelFlag() != 1){
                                sDB.insert("cameraInfo", null, getContentValues(null, cameraInfo));
                            }
                        }
                        cursor.close();
                    }

                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    // Commits only if setTransactionSuccessful was reached. Otherwise every
                    // delete, update and insert from this batch is rolled back.
                    sDB.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * Returns the user's cameras whose delFlag is 0, in no set order. The result is an empty list,
     * never null, when nothing matches or the query fails.
     */
    public List<CameraInfo> selCameraInfos(String uid) {
        synchronized ("lock") {
            List<CameraInfo> cameraInfos = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from cameraInfo where uid = ?  and delFlag = 0", new String[]{uid});
                while (cursor.moveToNext()) {
                    cameraInfos.add(getCameraInfo(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return cameraInfos;
        }
    }

    public List<CameraInfo> selCameraInfos(String uid,String roomId) {
        synchronized ("lock") {
            List<CameraInfo> cameraInfos = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Joins on device to keep only cameras whose device has the given roomId.
                // roomId+"" turns a null roomId into the text "null".
                cursor = sDB.rawQuery("select * from cameraInfo,device where uid = ? and cameraInfo.deviceId=device.deviceId and device.roomId=?  and cameraInfo.delFlag = 0", new String[]{uid,roomId+""});
                while (cursor.moveToNext()) {
                    cameraInfos.add(getCameraInfo(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }

            return cameraInfos;
        }
    }

    /**
     * Returns null when no row matches, when the row's delFlag is not 0, or on error. If several
     * rows match, only the first is read.
     */
    public CameraInfo selCameraInfo(String uid,String cameraInfoId) {
        synchronized ("lock") {
            CameraInfo cameraInfo = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from cameraInfo where uid = ? and cameraInfoId = ? " + " and delFlag = 0", new String[]{uid,cameraInfoId+""});
                if (cursor.moveToFirst()) {
                    cameraInfo = getCameraInfo(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return cameraInfo;
        }
    }

    /**
     * Returns the user's first camera whose delFlag is 0, or null. When the user has several
     * cameras, SQLite decides which row comes first.
     */
    public CameraInfo selCameraInfoByUid(String uid) {
        synchronized ("lock") {
            CameraInfo cameraInfo = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from cameraInfo where uid = ?" + " and delFlag = 0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    cameraInfo = getCameraInfo(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return cameraInfo;
        }
    }

    /**
     * Matches on uid and cameraInfoId rather than cameraUid. If no row matches, nothing is written
     * and no insert follows.
     */
    public void updCameraInfo(CameraInfo cameraInfo) {
        synchronized ("lock") {
            LogUtil.d(TAG, "updCameraInfo()-isReadOnly:" + sDB.isReadOnly());
            String[] whereArgs = {cameraInfo.getUid(), cameraInfo.getCameraInfoId() + ""};
            try {
                sDB.update("cameraInfo", getContentValues(null, cameraInfo), "uid=? and " + id + "=?",
                        whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete cameras from the cameraInfo table by uid and camera info ids.
     *
     * @param userId      uid
     * @param cameraInfos camera info ids
     */
    public void delCameraInfos(String userId, List<String> cameraInfos) {
        // Does nothing for an empty userId or for a null or empty id list. The deletes share one
        // transaction, so an SQLException partway through rolls back the earlier deletes of this
        // call.
        if (!StringUtil.isEmpty(userId) && cameraInfos != null && !cameraInfos.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = cameraInfos.size();
                    for (int i = 0; i < count; i++) {
                        String cameraInfoId = cameraInfos.get(i);
                        sDB.execSQL("delete from cameraInfo where uid = ? and " + id + " = ?", new String[]{userId, cameraInfoId + ""});
                    }
                    sDB.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
            }
        }
    }

    /**
     * Delete a camera from the cameraInfo table by uid and camera info id.
     *
     * @param userId       uid
     * @param cameraInfoId camera info id
     */
    public void delCameraInfo(String userId, int cameraInfoId) {
        // The int id is bound as its decimal text, so 42 becomes "42".
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from cameraInfo where uid = ? and " + id + "=?", new String[]{userId, cameraInfoId + ""});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears and reuses cv when one is given, otherwise creates a new one; every caller here
     * passes null. addCommon adds its columns first, then the camera's own columns follow,
     * including the key column.
     */
    private ContentValues getContentValues(ContentValues cv, CameraInfo cameraInfo) {
        LogUtil.d(TAG, "getContentValues()-cameraInfo:" + cameraInfo);
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, cameraInfo);
        cv.put(id, cameraInfo.getCameraInfoId());
        cv.put("deviceId", cameraInfo.getDeviceId());
        cv.put("url", cameraInfo.getUrl());
        cv.put("port", cameraInfo.getPort());
        cv.put("type", cameraInfo.getType());
        cv.put("cameraUid", cameraInfo.getCameraUid());
        cv.put("user", cameraInfo.getUser());
        cv.put("password", cameraInfo.getPassword());
        return cv;
    }

    /**
     * The cursor must already be on a row. Columns are read by name, and setCommon fills the
     * fields that BaseDao handles before the camera's own fields are read.
     */
    private CameraInfo getCameraInfo(Cursor cursor) {
        CameraInfo cameraInfo = new CameraInfo();
        setCommon(cameraInfo, cursor);
        String cameraInfoId = cursor.getString(cursor.getColumnIndex(id));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int port = cursor.getInt(cursor.getColumnIndex("port"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String cameraUid = cursor.getString(cursor.getColumnIndex("cameraUid"));
        String user = cursor.getString(cursor.getColumnIndex("user"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        cameraInfo.setCameraInfoId(cameraInfoId);
        cameraInfo.setDeviceId(deviceId);
        cameraInfo.setUrl(url);
        cameraInfo.setPort(port);
        cameraInfo.setType(type);
        cameraInfo.setCameraUid(cameraUid);
        cameraInfo.setUser(user);
        cameraInfo.setPassword(password);
        return cameraInfo;
    }

}
