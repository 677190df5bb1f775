/*
 * Keeps greeting texts in the greetings table, one row per week value and time span. Greetings are
 * looked up either by their exact span or by finding the span that contains a given time. Inserts
 * and clearing run inside transactions, and lookups map rows back through getGreeting, the mirror
 * of getContentValues. Each public method locks on the string literal "lock", the same interned
 * object GatewayServerDao locks on, so database access from the two classes never overlaps.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Greeting;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class GreetingDao extends BaseDao {
    public GreetingDao() {
        this.tableName = "greetings";
    }

    /**
     * Appends rows without removing existing ones, so rows for the same span pile up unless
     * clearGreetings runs first. The inner finally ends the transaction even on error. Success is
     * marked only after the last insert, so an exception rolls back the whole batch.
     */
    public void insGreetings(List<Greeting> greetings) {
        if (greetings == null || greetings.isEmpty()) return;
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                try {
                    int count = greetings.size();
                    for (int i = 0; i < count; i++) {
                        Greeting greeting = greetings.get(i);
                        sDB.insert(tableName, null, getContentValues(null, greeting));
                    }
                    sDB.setTransactionSuccessful();
                } finally {
                    sDB.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //清空问候语的表
    public void clearGreetings() {
        // A null where clause deletes every row, and the transaction keeps that delete
        // all-or-nothing.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                try {
                    sDB.delete(tableName, null, null);
                    sDB.setTransactionSuccessful();
                } finally {
                    sDB.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据表里的星期和关照的开头结束时间查找对应的问候。
     *
     * @param week
     * @param startTime
     * @param endTime
     * @return
     */
    public Greeting selGreeting(int week, String startTime, String endTime) {
        // Compares the stored strings exactly, so "8:00" and "08:00" count as different spans.
        // week is bound as its decimal text.
        synchronized ("lock") {
            Cursor cursor = null;
            Greeting greeting = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where week = ? and startTime" +
                                " = ? and endTime = ?",
                        new String[]{"" + week, startTime, endTime});
                if (cursor.moveToFirst()) {
                    greeting = getGreeting(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return greeting;
        }
    }

    /**
     * 根据表里的星期和当前是几点找到对应的问候（问候语的开头时间和结束时间要把他转成数字再比较。）
     *
     * @param week
     * @param time
     * @return
     */
    public Greeting selGreeting(int week, int time) {
        // Turns each row's HH:MM span into an HHMM number and returns the first row whose span
        // holds time, start inclusive and end exclusive. For example, 08:30–12:00 becomes
        // 830–1200, so time 830 matches and 1200 does not. time must use the same form, such as
        // 1415 for 14:15. A span crossing midnight, like 22:00–02:00, never matches. A row that
        // fails to parse throws and ends the search with null.
        synchronized ("lock") {
            Cursor cursor = null;
            Greeting greeting = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where week = ?",
                        new String[]{"" + week});
                while (cursor.moveToNext()) {
                    Greeting row = getGreeting(cursor);
                    String startTime = row.getStartTime();
                    String endTime = row.getEndTime();
                    String[] start = startTime.split(":");
                    String[] end = endTime.split(":");
                    int startTimeInt = Integer.valueOf(start[0]) * 100 + Integer.valueOf(start[1]);
                    int endTimeInt = Integer.valueOf(end[0]) * 100 + Integer.valueOf(end[1]);
                    if (time >= startTimeInt && time < endTimeInt) {
                        greeting = row;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return greeting;
        }
    }

    //根据星期类型获取问候语的版本号
    public int selGreetingVersion(int week) {
        // Reads the version from the first row for that week only; the other rows of the week are
        // not checked. Returns 0 when the week has no rows or the query fails.
        synchronized ("lock") {
            Cursor cursor = null;
            int version = 0;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where week = ?",
                        new String[]{"" + week});
                if (cursor.moveToFirst()) {
                    Greeting greeting = getGreeting(cursor);
                    if (greeting != null) {
                        version = greeting.getGreetingVersion();
                    } else {
                        version = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return version;
        }
    }

    /**
     * 改装ContentValues
     *
     * @param cv
     * @param greeting
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, Greeting greeting) {
        // Every caller here passes null, so each row gets a fresh ContentValues.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("week", greeting.getWeek());
        cv.put("startTime", greeting.getStartTime());
        cv.put("endTime", greeting.getEndTime());
        cv.put("greetingText", greeting.getText());
        cv.put("greetingVersion", greeting.getGreetingVersion());
        return cv;
    }

    /**
     * Reads the current row of a cursor that selected all columns. The caller must have moved the
     * cursor onto a row first.
     */
    private Greeting getGreeting(Cursor cursor) {
        Greeting greeting = new Greeting();
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        String greetingText = cursor.getString(cursor.getColumnIndex("greetingText"));
        int greetingVersion = cursor.getInt(cursor.getColumnIndex("greetingVersion"));
        greeting.setWeek(week);
        greeting.setStartTime(startTime);
        greeting.setEndTime(endTime);
        greeting.setGreetingVersion(greetingVersion);
        greeting.setText(greetingText);
        return greeting;
    }
}
