/*
 * Keeps per-device channel collections for each user in the channelCollection table, applying sync
 * batches and answering lookups. updateChannelCollections upserts or deletes rows by
 * channelCollectionId inside one transaction. Reads filter on uid, deviceId and delFlag 0 and
 * rebuild each row with getChannelCollection. selChannelInfo also asks KookongSDK about each
 * stored channel and keeps only the channels it still returns, copying their name and logos into
 * fresh ChannelInfo objects. Every database access holds the interned "lock" literal, and errors
 * are printed rather than thrown.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelCollectionDao extends BaseDao {
    private static final String TAG = ChannelCollectionDao.class.getSimpleName();

    public ChannelCollectionDao() {
        tableName = "channelCollection";
        id = "channelCollectionId";
    }

    /**
     * Insert or update channelCollection list to the collection table.
     *
     * @param channelCollections channelCollection list.
     */
    public long updateChannelCollections(List<ChannelCollection> channelCollections) {
        // Returns the largest updateTime in the batch, deleted items included, so times 40 and 90
        // give 90. The result is 0 for a null or empty list or for a batch that fails.
        long maxUpdateTime = 0;
        if (channelCollections != null && !channelCollections.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = channelCollections.size();
                    for (int i = 0; i < count; i++) {
                        ChannelCollection channelCollection = channelCollections.get(i);
                        MyLogger.kLog().d(channelCollection);
                        // The time is taken before any write; if a later step throws, the batch
                        // rolls back and 0 is returned instead.
                        maxUpdateTime = Math.max(maxUpdateTime, channelCollection.getUpdateTime());
                        String channelCollectionId = channelCollection.getChannelCollectionId();
                        boolean isContain = false;
                        Cursor cursor = null;
                        //query if already contain this collection.
                        try {
                            // The lookup matches on channelCollectionId alone, not uid. Because it
                            // has its own try, a failed query leaves isContain false and the item
                            // goes down the insert path.
                            cursor = sDB.rawQuery("select * from " + tableName
                                    + " where " + id + " = ?", new String[]{channelCollectionId});
                            if (cursor.moveToFirst()) {
                                isContain = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
                        if (isContain) {//update
                            String[] whereArgs = {channelCollectionId};
                            // A delFlag of 1 deletes the stored row. An item with delFlag 1 and no
                            // stored row is skipped, so a deletion never creates a row.
                            if (channelCollection.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName
                                        + " where " + id + " = ?", whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, channelCollection),
                                        id + "=?", whereArgs);
                            }
                        } else {//Insert
                            if (channelCollection.getDelFlag() != 1) {
                                sDB.insert(tableName, null, getContentValues(null, channelCollection));
                            }
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    // The wrapper prints any error thrown while ending the transaction, so the
                    // method still returns the computed time.
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * @param userName  uid
     * @param deviceId  device id
     * @return List< ChannelCollection >
     */
    public List<ChannelCollection> selChannelCollections(String userName, String deviceId) {
        // Returns an empty list, never null, when userName or deviceId is empty, when nothing
        // matches, or when the query fails.
        List<ChannelCollection> channelCollections = new ArrayList<>();
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName
                                    + " where uid = ? and deviceId = ? and delFlag = 0",
                            new String[]{userName, deviceId});
                    while (cursor.moveToNext()) {
                        ChannelCollection channelCollection = getChannelCollection(cursor);
                        channelCollections.add(channelCollection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return channelCollections;
    }

    /**
     * channelId is bound as text, so 5 becomes "5". Returns null for empty arguments, no match or
     * an error, and returns the first row when several match.
     */
    public ChannelCollection selChannelCollection(String userName, String deviceId, int channelId) {
        ChannelCollection channelCollection = null;
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName
                                    + " where uid = ? and deviceId = ? and channelId = ? and delFlag = 0",
                            new String[]{userName, deviceId, channelId + ""});
                    if (cursor.moveToNext()) {
                        channelCollection = getChannelCollection(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }

            }
        }
        return channelCollection;
    }

    public List<ChannelInfo> selChannelInfo(String userName,String deviceId) {
        List<ChannelInfo> channelInfos = new ArrayList<>();
        // Only userName is checked for emptiness here; deviceId goes to the query as given.
        if (!StringUtil.isEmpty(userName)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // createTime desc puts the newest collections first, and the output keeps that
                    // order.
                    cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and deviceId =? and delFlag = 0 order by createTime desc", new String[]{userName,deviceId});
                    while (cursor.moveToNext()) {
                        ChannelCollection channelCollection = getChannelCollection(cursor);
                        // Each row costs one KookongSDK lookup. A null result leaves that channel
                        // out of the output.
                        ChannelInfo channelInfo = KookongSDK.getChannelInfo(channelCollection.getChannelId(),channelCollection.getCountryId(),channelCollection.getIsHd());
                        //Judge whether the channel still exists, and if it exists, return to the channel information
                        if(channelInfo!=null){
                            // The new object takes its id, HD flag and country from the stored
                            // row, with isHd narrowed to short, and its name, logo, llogo and
                            // pulse from the SDK result.
                            ChannelInfo channelInfoTmp = new ChannelInfo();
                            channelInfoTmp.channelId = channelCollection.getChannelId();
                            channelInfoTmp.isHd = (short) channelCollection.getIsHd();
                            channelInfoTmp.countryId = channelCollection.getCountryId();
                            channelInfoTmp.name = channelInfo.name;
                            channelInfoTmp.logo = channelInfo.logo;
                            channelInfoTmp.llogo = channelInfo.llogo;
                            channelInfoTmp.pulse = channelInfo.pulse;
                            channelInfos.add(channelInfoTmp);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }

            }
        }
        return channelInfos;
    }

    /**
     * Deletes by key alone, whatever the uid. A null id becomes the text "null" through the string
     * concatenation.
     */
    public void delChannelCollection(String channelCollectionId) {
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where " + "channelCollectionId" + " = ?", new String[]{channelCollectionId + ""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every collection of the user with this channelId on all devices, since deviceId is
     * not part of the condition.
     */
    public void delChannelCollection(String uid,int channelId) {
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where " + "uid" + " = ?" + " and "+"channelId" + " = ?", new String[]{uid+"",channelId + ""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delFlag, createTime and updateTime go to addEnd. getDelFlag() is unboxed with intValue, so a
     * null delFlag throws NullPointerException, which inside updateChannelCollections rolls the
     * batch back.
     */
    private ContentValues getContentValues(ContentValues cv, ChannelCollection channelCollection) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, channelCollection);
        cv.put(id, channelCollection.getChannelCollectionId());
        cv.put("deviceId", channelCollection.getDeviceId());
        cv.put("channelId", channelCollection.getChannelId());
        cv.put("isHd", channelCollection.getIsHd());
        cv.put("countryId", channelCollection.getCountryId());
        addEnd(cv, channelCollection.getDelFlag().intValue(), channelCollection.getCreateTime(),
                channelCollection.getUpdateTime());
        return cv;
    }

    /**
     * Needs a cursor already on a row. setCommon and setEnd fill the BaseDao-handled fields before
     * and after the collection's own columns, in the same order getContentValues writes them.
     */
    private ChannelCollection getChannelCollection(Cursor cursor) {
        ChannelCollection channelCollection = new ChannelCollection();
        setCommon(channelCollection, cursor);
        String channelCollectionId = cursor.getString(cursor.getColumnIndex(id));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
        int isHd = cursor.getInt(cursor.getColumnIndex("isHd"));
        String countryId = cursor.getString(cursor.getColumnIndex("countryId"));
        channelCollection.setChannelCollectionId(channelCollectionId);
        channelCollection.setDeviceId(deviceId);
        channelCollection.setChannelId(channelId);
        channelCollection.setIsHd(isHd);
        channelCollection.setCountryId(countryId);
        setEnd(cursor,channelCollection);
        return channelCollection;
    }
}
