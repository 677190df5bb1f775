/*
 * Maintains a local table of standard infrared device entries, each identified by uid plus
 * irDeviceId and carrying a company and a model. It offers single and transactional list inserts,
 * status updates, hard deletes, reads limited to delFlag = 0, and a batch merge that reports the
 * newest updateTime. The merge never deletes: each item updates its uid/irDeviceId row if one
 * exists and is otherwise inserted, with its delete flag handed to addCommon like any other field.
 * All public methods lock the interned "lock" string, so they are serialised with every other
 * block locking that literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准码库Dao
 */
public class StandardIrDeviceDao extends BaseDao {
    
    /**
     * Only the key column is set; every statement in this class writes the table name
     * standardIrDevice literally instead of using tableName.
     */
    public StandardIrDeviceDao() {
        id = "irDeviceId";
    }

    /**
     * 插入标准红外码库
     * @param standardIrDevice
     */
    public void insStandardIrDevice(StandardIrDevice standardIrDevice) {
        synchronized ("lock") {
            try {
                // insert returns -1 on a failed row instead of throwing, so the catch covers other
                // errors only.
                sDB.insert("standardIrDevice", null, getContentValues(null, standardIrDevice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入标准红外码库
     * @param standardIrDeviceList
     */
    public void insStandardIrDevices(List<StandardIrDevice> standardIrDeviceList) {
        if (standardIrDeviceList != null && !standardIrDeviceList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = standardIrDeviceList.size();
                    for (int i = 0; i < count; i++) {
                        // A rejected row does not abort the batch; the transaction still commits
                        // the other rows.
                        sDB.insert("standardIrDevice", null, getContentValues(null, standardIrDeviceList.get(i)));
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
     * 查询标准码库
     * @param uid
     * @return
     */
    public List<StandardIrDevice> selStandardIrDevices(String uid) {
        List<StandardIrDevice> standardIrDevices = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // An unknown uid yields an empty list, never null; rows whose delFlag is not 0 are
                // left out.
                cursor = sDB.rawQuery("select * from standardIrDevice where uid = ? and delFlag = 0", 
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    standardIrDevices.add(getStandardIrDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return standardIrDevices;
    }
    
    /**
     * 查询单个标准码库
     * @param uid
     * @param irDeviceId
     * @return
     */
    public StandardIrDevice selStandardIrDevice(String uid, String irDeviceId) {
        StandardIrDevice standardIrDevice = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from standardIrDevice where uid = ? and " + id + " = ? and delFlag = 0",
                        new String[]{uid, "" + irDeviceId});
                if (cursor.moveToFirst()) {
                    standardIrDevice = getStandardIrDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return standardIrDevice;
    }
    
    /**
     * 批量更新标准红外码库
     * @param standardIrDeviceList
     * @return 列表中最新的更新时间
     */
    public long updateStandardIrDevices(List<StandardIrDevice> standardIrDeviceList) {
        // Stays 0 for a null or empty list, and is 0 when the batch fails. Otherwise it is the
        // largest updateTime among the items.
        long useTime = 0;
        if (standardIrDeviceList != null && !standardIrDeviceList.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int count = standardIrDeviceList.size();
                    // For example, items with updateTime 5 and 12 return 12 if both writes
                    // succeed. If the second throws, they return 0, and the rollback also undoes
                    // the first.
                    for (int i = 0; i < count; i++) {
                        StandardIrDevice standardIrDevice = standardIrDeviceList.get(i);
                        useTime = Math.max(useTime, standardIrDevice.getUpdateTime());
                        // Looked up without the delFlag filter, so an existing row flagged deleted
                        // is updated, not inserted again.
                        cursor = sDB.rawQuery("select * from standardIrDevice where uid = ? and " + id + " = ?",
                                new String[]{standardIrDevice.getUid(), "" + standardIrDevice.getIrDeviceId()});

                        if (cursor.moveToFirst()) {
                            //存在
                            String whereClause = "uid=? and " + id + "=?"; 
                            String[] whereArgs = {standardIrDevice.getUid(), "" + standardIrDevice.getIrDeviceId()};

                            // There is no delete branch here: an item marked deleted still updates
                            // or inserts its row.
                            sDB.update("standardIrDevice", getContentValues(null, standardIrDevice), whereClause, whereArgs);
                        } else {
                            //不存在就插入
                            sDB.insert("standardIrDevice", null, getContentValues(null, standardIrDevice));
                        }
                        // Closed directly after each item; closeCursor in finally handles the last
                        // cursor if an exception came first.
                        cursor.close();
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    useTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return useTime;
    }
    
    /**
     * 批量更新标准红外码库
     * @param standardIrDevices
     */
    public void updStandardIrDeviceStatuses(List<StandardIrDevice> standardIrDevices) {
        if (standardIrDevices != null && standardIrDevices.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = standardIrDevices.size();
                    for (int i = 0; i < count; i++) {
                        StandardIrDevice standardIrDevice = standardIrDevices.get(i);
                        String whereClause = "uid=? and " + id + "=?";
                        String[] whereArgs = {standardIrDevice.getUid(), "" + standardIrDevice.getIrDeviceId()};
                        // Updates only rows that exist. An item with no matching uid/irDeviceId
                        // changes nothing and is not inserted.
                        sDB.update("standardIrDevice", getContentValues(null, standardIrDevice),
                                whereClause, whereArgs);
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
     * 更新单个标准码库
     * @param standardIrDevice
     */
    public void updStandardIrDeviceStatus(StandardIrDevice standardIrDevice) {
        synchronized ("lock") {
            String whereClause = "uid=? and " + id + "=?";
            String[] whereArgs = {standardIrDevice.getUid(), "" + standardIrDevice.getIrDeviceId()};
            try {
                // The single-item form runs without an explicit transaction; errors are printed
                // and dropped.
                sDB.update("standardIrDevice", getContentValues(null, standardIrDevice), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 批量删除标准码库
     * @param uid
     * @param irDeviceIds
     */
    public void delStandardIrDevices(String uid, List<String> irDeviceIds) {
        // Nothing happens when StringUtil.isEmpty reports the uid empty, or when the id list is
        // null or empty.
        if (!StringUtil.isEmpty(uid) && irDeviceIds != null && !irDeviceIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = irDeviceIds.size();
                    for (int i = 0; i < count; i++) {
                        String irDeviceId = irDeviceIds.get(i);
                        // Matching rows are removed outright, whatever their delFlag.
                        sDB.execSQL("delete from standardIrDevice where uid = ? and " + id + " = ?",
                                new String[]{uid, "" + irDeviceId});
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
     * 删除单个标准码库
     * @param uid
     * @param irDeviceId
     */
    public void delStandardIrDevice(String uid, String irDeviceId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    // A null irDeviceId is bound as the text "null", so it only matches a row
                    // stored with that text.
                    sDB.execSQL("delete from standardIrDevice where uid = ? and " + id + "=?",
                            new String[]{uid, "" + irDeviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private ContentValues getContentValues(ContentValues values, StandardIrDevice standardIrDevice) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Common columns come from addCommon, with uid, user name, delete flag and update time
        // given explicitly.
        addCommon(values, standardIrDevice.getUid(), standardIrDevice.getUserName(), standardIrDevice.getDelFlag(), standardIrDevice.getUpdateTime());
        values.put(id, standardIrDevice.getIrDeviceId());
        values.put("company", standardIrDevice.getCompany());
        values.put("model", standardIrDevice.getModel());
        return values;
    }
    
    private StandardIrDevice getStandardIrDevice(Cursor cursor) {
        StandardIrDevice standardIrDevice = new StandardIrDevice();
        // setCommon fills the common fields from the cursor before the three device columns are
        // read.
        setCommon(standardIrDevice, cursor);
        String irDeviceId = cursor.getString(cursor.getColumnIndex(id));
        String company = cursor.getString(cursor.getColumnIndex("company"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        standardIrDevice.setIrDeviceId(irDeviceId);
        standardIrDevice.setCompany(company);
        standardIrDevice.setModel(model);
        return standardIrDevice;
    }
}
