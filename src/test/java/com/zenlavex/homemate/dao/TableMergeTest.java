/*
 * Runs server-style JSON table pages through the same parse and merge path the app uses, then
 * reads the database back to check the merge. The merge helper parses a page with ParseTableData
 * and passes the rows to LoadDataHelper.updateTableToDB in one step. Each test sends a first page,
 * checks the returned time and the row count, then sends a second page that reuses the same ids.
 * Both tests need the app's start to have opened BaseDao.sDB, which setUp asserts.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.core.load.loadtable.LoadDataHelper;
import com.zenlavex.homemate.util.DateUtil;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Table pages as the server sends them, parsed by ParseTableData and merged by the
 * DAOs (insert, modify, delete by delFlag 1, the latest update time returned), then read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TableMergeTest {
    /**
     * The uid that every page is parsed under and that the room query is filtered by.
     */
    private static final String HUB = "hub000000001";
    private Context context;

    @Before
    public void setUp() {
        context = ViHomeApplication.getAppContext();
        // The app's start opens the database for every DAO.
        assertNotNull(BaseDao.sDB);
    }

    /**
     * Parses the page for one table and writes it straight away, returning the time that
     * updateTableToDB reports. The rows use unquoted keys and single quotes, which org.json's
     * lenient parser accepts.
     */
    private long merge(String table, String rows) throws Exception {
        List<?> list = ParseTableData.parseData(context, HUB, table, new JSONArray(rows));
        return LoadDataHelper.updateTableToDB(context, HUB, table, list);
    }

    @Test
    public void roomsAreInsertedModifiedAndDeleted() throws Exception {
        long time = merge("room", "[{roomId:'r1',floorId:'f1',roomName:'Bed',roomType:1,delFlag:0,updateTime:'2020-01-01 10:00:00'},"
                + "{roomId:'r2',floorId:'f1',roomName:'Hall',delFlag:0,updateTime:'2020-01-02 10:00:00'}]");
        // r2's time is the later of the two, so it is the expected result, converted from its
        // string form to milliseconds.
        assertEquals(DateUtil.dateStrToMillisecond("2020-01-02 10:00:00"), time);
        RoomDao roomDao = new RoomDao();
        assertEquals(2, roomDao.selAllRooms(HUB).size());

        // The ids already exist, so r1 is updated in place (Bed becomes Study) rather than added,
        // and r2 with delFlag 1 is removed; the count drops from 2 to 1.
        merge("room", "[{roomId:'r1',floorId:'f1',roomName:'Study',delFlag:0,updateTime:'2020-01-03 10:00:00'},"
                + "{roomId:'r2',floorId:'f1',roomName:'Hall',delFlag:1,updateTime:'2020-01-03 10:00:00'}]");
        List<Room> rooms = roomDao.selAllRooms(HUB);
        assertEquals(1, rooms.size());
        assertEquals("Study", rooms.get(0).getRoomName());
    }

    @Test
    public void energyUploadsAreStored() throws Exception {
        long time = merge("energyUpload", "[{energyUploadId:'e1',deviceId:'d1',energy:'1.5',stamp:7,delFlag:0,updateTimeSec:1500000000},"
                + "{energyUploadId:'e2',deviceId:'d1',energy:'2.5',stamp:8,delFlag:0,updateTimeSec:1500000100}]");
        // Here the time arrives as updateTimeSec and comes back unconverted: 1500000100 is the
        // larger of the two values.
        assertEquals(1500000100L, time);
        assertEquals(2, countRows("energyUpload"));
        // Only e1 is sent again, with delFlag 1, so e2 is the only row left.
        merge("energyUpload", "[{energyUploadId:'e1',deviceId:'d1',energy:'1.5',stamp:7,delFlag:1,updateTimeSec:1500000200}]");
        assertEquals(1, countRows("energyUpload"));
    }

    /**
     * Counts rows directly in the shared database, without going through a DAO. The cursor is
     * closed in finally even if moveToFirst or getInt throws.
     */
    private static int countRows(String table) {
        Cursor cursor = BaseDao.sDB.rawQuery("select count(*) from " + table, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
