/*
 * Stores countdown durations for each device (lighting, sterilizing, heat drying, wind drying) in
 * one table keyed by deviceId, using the sDB handle and the id and tableName fields that the
 * constructor sets. Both insert methods upsert: they look up the row by deviceId, update it if
 * found, and insert it otherwise, all inside a transaction. Delete, update and select each act on
 * one deviceId. Errors are printed, not thrown, so callers get no signal of failure. Every method
 * synchronizes on the string literal "lock"; because literals are interned, this also serializes
 * with any other code that locks on the same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class ClotheShorseCountdownDao extends BaseDao{
	public ClotheShorseCountdownDao() {
		super();
		// id is the key column used in every "=?" clause below, and tableName is joined straight
		// into the SQL text.
		id = "deviceId";
		tableName = "clotheShorseCountdown";
	}
	/**
	 * 此添加方法适用于查询到的集合的添加
	 *
	 * @param clotheShorseAllStatuses
	 */
	public void insClotheShorseCountdown(List<ClotheShorseAllStatus> clotheShorseAllStatuses) {
		if (clotheShorseAllStatuses == null || clotheShorseAllStatuses.isEmpty()) {
			return;
		}
		// The whole list shares one transaction. With three entries, two of them already stored,
		// there are two updates and one insert, and they commit together. An exception on any
		// entry skips setTransactionSuccessful, so all three are rolled back.
		synchronized ("lock") {
			try {
				sDB.beginTransaction();

				final int count = clotheShorseAllStatuses.size();
				for (int i = 0; i < count; i++) {
					ClotheShorseAllStatus clotheShorseAllStatus = clotheShorseAllStatuses.get(i);
					Cursor cursor = sDB.rawQuery("select * from " + tableName + " where " +id+" = ?",
							new String[]{clotheShorseAllStatus.getDeviceId()});
					try {
					if (cursor.moveToFirst()) {
						String[] deviceId={clotheShorseAllStatus.getDeviceId()};
						sDB.update(tableName,getContentValues(null,clotheShorseAllStatus),
								id + "=?",
								deviceId);
					} else {
						sDB.insert(tableName, null, getContentValues(null, clotheShorseAllStatus));
					}
					} finally {
						DBHelper.closeCursor(cursor);
					}
				}
				sDB.setTransactionSuccessful();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				//事务结束
				try {//如果没有执行sDB.beginTransaction()就关闭的话会出现Error:endTransaction called but transaction is not pending
					// endTransaction commits only if setTransactionSuccessful was reached and
					// rolls back otherwise; the catch keeps a failure here inside the method.
					sDB.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}




	/**
	 * 此添加适用于单个的添加
	 *
	 * @param clotheShorseCountdown
	 */
	public void insClotheShorseCountdown(ClotheShorseCountdown clotheShorseCountdown) {
		if (clotheShorseCountdown == null) {
			return;
		}
		synchronized ("lock") {
			Cursor cursor = null;
			try {
				// The existence check and the write share one transaction, so a throw from update
				// or insert leaves no partial change.
				sDB.beginTransaction();
				cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?",
						new String[]{clotheShorseCountdown.getDeviceId()});
				// A row is found only when this deviceId is already stored, so a repeated call
				// with the same deviceId overwrites that row instead of adding a second one.
				if (cursor.moveToFirst()) {
					String[] deviceId={clotheShorseCountdown.getDeviceId()};
					sDB.update(tableName, getContentValues(null, clotheShorseCountdown), id + "=?",
							deviceId);
				} else {
					sDB.insert(tableName, null, getContentValues(null, clotheShorseCountdown));
				}
				DBHelper.closeCursor(cursor);

				sDB.setTransactionSuccessful();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeCursor(cursor);
				//事务结束
				try {//如果没有执行sDB.beginTransaction()就关闭的话会出现Error:endTransaction called but transaction is not pending
					sDB.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除
	 *
	 * @param deviceId
	 */
	public void delClotheShorseCountdown(String deviceId) {
		if (StringUtil.isEmpty(deviceId)) {
			return;
		}

		synchronized ("lock") {
			try {
				sDB.execSQL("delete from " + tableName + " where deviceId = ?",
						new String[]{deviceId});
			} catch (final SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新
	 *
	 * @param clotheShorseCountdown
	 */
	public void udpClotheShorseCountdown(ClotheShorseCountdown clotheShorseCountdown) {
		if (clotheShorseCountdown == null) {
			return;
		}
		synchronized ("lock") {
			try {
				// This only updates: if no row has this deviceId, zero rows change and nothing is
				// inserted.
				String[] deviceId={clotheShorseCountdown.getDeviceId()};
				sDB.update(tableName, getContentValues(null, clotheShorseCountdown), id + "=?",
						deviceId);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询
	 *
	 * @param deviceId
	 * @return
	 */
	public ClotheShorseCountdown selClotheShorseCountdown(String deviceId) {
		// The result is never null: a null id, a missing row or a failed query all return this
		// fresh, empty object.
		ClotheShorseCountdown clotheShorseCountdown = new ClotheShorseCountdown();
		if (deviceId == null) {
			return clotheShorseCountdown;
		}
		synchronized ("lock") {
			Cursor cursor = null;
			try {
				cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?",
						new String[]{deviceId});

				if (cursor.moveToFirst()) {
					clotheShorseCountdown = getClotheShorseCountdown(cursor);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeCursor(cursor);
			}
			return clotheShorseCountdown;
		}
	}

	/**
	 * Every caller here passes null, so a new ContentValues is built each time. All six columns
	 * are written, so an upsert replaces every stored field of the row.
	 */
	private ContentValues getContentValues(ContentValues cv, ClotheShorseCountdown clotheShorseCountdown) {
		if (cv == null) {
			cv = new ContentValues();
		} else {
			cv.clear();
		}
		cv.put("uid", clotheShorseCountdown.getUid());
		cv.put("deviceId", clotheShorseCountdown.getDeviceId());
		cv.put("lightingTime", clotheShorseCountdown.getLightingTime());
		cv.put("sterilizingTime", clotheShorseCountdown.getSterilizingTime());
		cv.put("heatDryingTime", clotheShorseCountdown.getHeatDryingTime());
		cv.put("windDryingTime", clotheShorseCountdown.getWindDryingTime());
		return cv;
	}
	private ContentValues getContentValues(ContentValues cv, ClotheShorseAllStatus clotheShorseAllStatus) {
		if (cv == null) {
			cv = new ContentValues();
		} else {
			cv.clear();
		}
		cv.put("uid", clotheShorseAllStatus.getUid());
		cv.put("deviceId", clotheShorseAllStatus.getDeviceId());
		cv.put("lightingTime", clotheShorseAllStatus.getLightingTime());
		cv.put("sterilizingTime", clotheShorseAllStatus.getSterilizingTime());
		cv.put("heatDryingTime", clotheShorseAllStatus.getHeatDryingTime());
		cv.put("windDryingTime", clotheShorseAllStatus.getWindDryingTime());
		return cv;
	}
	/**
	 * Reads whichever row the cursor is on, so call it only after moveToFirst has succeeded.
	 */
	private ClotheShorseCountdown getClotheShorseCountdown(Cursor cursor) {
		ClotheShorseCountdown clotheShorseCountdown= new ClotheShorseCountdown();
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		int lightingTime = cursor.getInt(cursor.getColumnIndex("lightingTime"));
		int sterilizingTime= cursor.getInt(cursor.getColumnIndex("sterilizingTime"));
		int heatDryingTime= cursor.getInt(cursor.getColumnIndex("heatDryingTime"));
		int windDryingTime= cursor.getInt(cursor.getColumnIndex("windDryingTime"));

		clotheShorseCountdown.setUid(uid);
		clotheShorseCountdown.setDeviceId(deviceId);
		clotheShorseCountdown.setLightingTime(lightingTime);
		clotheShorseCountdown.setSterilizingTime(sterilizingTime);
		clotheShorseCountdown.setHeatDryingTime(heatDryingTime);
		clotheShorseCountdown.setWindDryingTime(windDryingTime);
		return clotheShorseCountdown;
	}


}
