/*
 * Keeps a local SQLite table of security-sensor warning records in step with incoming lists and
 * reads single records back. insSecurityWarnings merges a batch inside one transaction. For each
 * record it deletes, updates or inserts, based on the record's delete flag and on whether its
 * secWarningId already exists, and it reports the latest updateTime it saw. The two
 * selSecurityWarning lookups return the first matching row mapped through getSecurityWarning, or
 * null. Database work is wrapped in synchronized on the string literal "lock". Java interns string
 * literals, so this monitor is shared with every other block that locks the same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 安防传感器报警记录Dao
 */

public class SecurityWarningDao extends BaseDao {

    /**
     * Sets the inherited table and key-column names that the SQL below is built from; the
     * userId/securityId lookup is the only statement that spells the table name out itself.
     */
    public SecurityWarningDao() {
        tableName = "securityWarning";
        id = "secWarningId";
    }
    
    /**
     * 增加安防传感器警报记录列表
     * @param securityWarnings
     * @return 列表中最新的更新时间
     */
    public long insSecurityWarnings(List<SecurityWarning> securityWarnings) {   	
    	// Stays 0 for a null or empty list. Otherwise it is the largest updateTime in the list,
    	// counted even for records that end up deleted or skipped.
    	long useTime = 0;//列表中最新的更新时间
        if (securityWarnings != null && !securityWarnings.isEmpty()) {
            synchronized ("lock") {
                try {
                    // All rows are written in one transaction. Any exception skips
                    // setTransactionSuccessful, so endTransaction rolls back the whole batch. The
                    // exception is only printed, and 0 is returned.
                    sDB.beginTransaction();
                    int count = securityWarnings.size();
                    Cursor cursor = null;
                    SecurityWarning securityWarning = null;
                    // For example, take (A, delFlag 0, updateTime 100) where A exists, then (B,
                    // delFlag 1, updateTime 250) where B does not. A is updated, B is skipped, and
                    // 250 is returned once the batch commits.
                    for (int i = 0; i < count; i++) {
                    	securityWarning = securityWarnings.get(i);
                        useTime = Math.max(useTime, securityWarning.getUpdateTime());
                        //flag为1表示删除
                        int flag = securityWarning.getDelFlag();
                        // Looks the record up by key alone. The cursor is closed as soon as
                        // moveToFirst has answered, so no cursor stays open across the write that
                        // follows.
                        cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?",
                                new String[]{securityWarning.getSecWarningId()}
                        );
                        boolean isExist = cursor.moveToFirst();
                        DBHelper.closeCursor(cursor);
                        //存在才进行更新
                        if (isExist) {
                            String whereClause = id + "=?";
                            String[] whereArgs = {securityWarning.getSecWarningId()};

                            //flag为1表示删除，0表示未删除
                            //flag为0时才进行更新
                            if (flag == 1) {//删除报警记录
                                // An existing record flagged 1 is removed outright rather than
                                // stored with its flag.
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?",
                                        new String[]{securityWarning.getSecWarningId()});
                            }else{//拿到最新属性值，更新安防报警记录
                                // Rewrites every column that getContentValues fills, including the
                                // key and the common columns added by addCommon.
                                sDB.update(tableName, getContentValues(null,securityWarning), whereClause, whereArgs);
                            }
                        } else {
                        	//如果不存在该安防设备报警记录，且当前安防设备报警记录设置为删除，则不插入
    						if (flag != 1) {
    							//不存在就插入
    							sDB.insert(tableName, null, getContentValues(null, securityWarning));
                            }
                            
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    useTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return useTime;
    }
    
    /**
     * 查询安防设备报警记录
     * @param secWarningId
     * @return
     */
    public SecurityWarning selSecurityWarning(String secWarningId) {
        SecurityWarning securityWarning = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ? ",
                        new String[]{secWarningId});
                // Only the first row is mapped; a missing id or any exception yields null.
                if (cursor.moveToFirst()) {
                	securityWarning = getSecurityWarning(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return securityWarning;
    }

    /**
     * 按照安防设备id和用户id查询
     * @param userId
     * @param securityId
     * @return
     */
    public SecurityWarning selSecurityWarning(String userId, String securityId) {
        SecurityWarning securityWarning = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // If several rows match, only the first one the cursor yields is used, as the
                // query has no ORDER BY.
                cursor = sDB.rawQuery("select * from securityWarning where userId = ? and securityId = ?",
                        new String[]{userId,securityId});
                if (cursor.moveToFirst()) {
                    securityWarning = getSecurityWarning(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return securityWarning;
    }
    
    private ContentValues getContentValues(ContentValues values, SecurityWarning securityWarning) {
        // Reuses a caller-supplied ContentValues after clearing it; every call in this class
        // passes null, so a new one is made each time.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addCommon(values, securityWarning);
        values.put("secWarningId",securityWarning.getSecWarningId());
        values.put("userId",securityWarning.getUserId());
        values.put("securityId",securityWarning.getSecurityId());
        values.put("warningType",securityWarning.getWarningType());
        return values;
    }
    
    /**
     * Gets an securityWarning object by cursor
     *
     * @param cursor
     * @return
     */
    private SecurityWarning getSecurityWarning(Cursor cursor) {
        // Only these four columns are copied back; the common fields written through addCommon are
        // not read into the object.
        SecurityWarning securityWarning = new SecurityWarning();
        String mSecWarningId = cursor.getString(cursor.getColumnIndex("secWarningId"));
        String mUserId = cursor.getString(cursor.getColumnIndex("userId"));
        String mSecurityId = cursor.getString(cursor.getColumnIndex("securityId"));
        int mWarningType = cursor.getInt(cursor.getColumnIndex("warningType"));
        securityWarning.setSecWarningId(mSecWarningId);
        securityWarning.setUserId(mUserId);
        securityWarning.setSecurityId(mSecurityId);
        securityWarning.setWarningType(mWarningType);
        return securityWarning;
    }
}
