/*
 * Caches QR code records in the "qrCode" table, going through DeviceDescBaseDao and
 * DeviceDescDBHelper rather than the DAOs' main DBHelper. insQRCodes upserts a list by qrCodeId in
 * one transaction, and selQRCode looks up an undeleted code by its number. getContentValues and
 * getQRCode map between QRCode objects and rows, and both methods serialize their work on the
 * shared "lock" literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

/**
 * 二维码
 */
public class QRCodeDao extends DeviceDescBaseDao {

    private static final String TAG = QRCodeDao.class.getSimpleName();

    public QRCodeDao() {
        tableName = "qrCode";
    }

    /**
     * Null or empty input does nothing. Each item is updated if its qrCodeId already exists and
     * inserted otherwise; delFlag is stored but never used to delete. Any exception rolls back
     * every item of the call and is only printed.
     */
    public void insQRCodes(List<QRCode> qrCodes) {
        if (qrCodes != null && !qrCodes.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = qrCodes.size();
                    for (int i = 0; i < size; i++) {
                        QRCode qrCode = qrCodes.get(i);
                        Cursor cursor = sDB.rawQuery("select * from " + tableName
                                + " where qrCodeId = ?", new String[]{qrCode.getQrCodeId()});
                        if (cursor.moveToFirst()) {
                            sDB.update(tableName, getContentValues(null, qrCode),
                                    "qrCodeId = ?", new String[]{qrCode.getQrCodeId()});
                        } else {
                            sDB.insert(tableName, null, getContentValues(null, qrCodes.get(i)));
                        }
                        // Each item's cursor is closed before the next lookup, so cursors do not
                        // pile up across a long list.
                        DeviceDescDBHelper.closeCursor(cursor);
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

    public QRCode selQRCode(int qrCodeNo) {
        synchronized ("lock") {
            Cursor cursor = null;
            QRCode qrCode = null;
            try {
                // The int number is bound as a string, so 7 becomes "7", and only rows with
                // delFlag 0 qualify. The first match is returned, or null when nothing matches or
                // the query fails.
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where qrCodeNo = ? and delFlag = 0", new String[]{"" + qrCodeNo});
                if (cursor.moveToFirst()) {
                    qrCode = getQRCode(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
            return qrCode;
        }
    }

    /**
     * 获取ContentValues
     */
    private ContentValues getContentValues(ContentValues cv, QRCode qrCode) {

        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // The common columns go through addEnd, and the four QR fields are put by name.
        addEnd(cv, qrCode.getDelFlag(), qrCode.getCreateTime(), qrCode.getUpdateTime());
        cv.put("qrCodeId", qrCode.getQrCodeId());
        cv.put("qrCodeNo", qrCode.getQrCodeNo());
        cv.put("type", qrCode.getType());
        cv.put("picUrl", qrCode.getPicUrl());
        return cv;
    }

    /**
     * 获取qrCode
     *
     * @param cursor 数据库查询数据返回cursor
     */
    private QRCode getQRCode(Cursor cursor) {
        QRCode qrCode = new QRCode();
        String qrCodeId = cursor.getString(cursor.getColumnIndex("qrCodeId"));
        // qrCodeNo and type are read back as strings whatever they were stored as. setCommonEnd
        // then fills in the shared fields.
        String qrCodeNo = cursor.getString(cursor.getColumnIndex("qrCodeNo"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        qrCode.setQrCodeId(qrCodeId);
        qrCode.setQrCodeNo(qrCodeNo);
        qrCode.setType(type);
        qrCode.setPicUrl(picUrl);
        setCommonEnd(cursor, qrCode);
        return qrCode;
    }
}
