/*
 * Exercises DAOs directly against the local database, with no server. Each test writes through one
 * DAO call and reads back through another, so a find, delete or read on the wrong column or
 * argument shows up as a wrong count or value. Records are built by hand with only the fields the
 * checks need.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.DataStatus;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DAO slips that gave wrong results, each read back through the DAO.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSlipsTest {
    /**
     * Hub uid used by the timing, the bind and the device rows.
     */
    private static final String HUB = "hub-slips";

    @Test
    public void findsAndDeletesByTheGivenId() {
        MessageDao messageDao = new MessageDao();
        messageDao.insMessage(message("m1", "user-a", "dev-a"));
        assertTrue(messageDao.isMessageExist("m1"));

        KKDevice remote = new KKDevice();
        remote.setRid(5);
        remote.setDeviceId("kk-dev");
        // KKDeviceDao takes rid then deviceId to read, but deviceId then rid to delete, and the
        // rid goes in as a String, 5 as "5".
        KKDeviceDao.getInstance().insertIrData(remote);
        assertNotNull(KKDeviceDao.getInstance().getIrData("5", "kk-dev"));
        KKDeviceDao.getInstance().delIrData("kk-dev", "5");
        assertNull(KKDeviceDao.getInstance().getIrData("5", "kk-dev"));

        KKIr key = new KKIr();
        key.setRid(5);
        key.setFid(1);
        key.setKkIrId("kk-key");
        key.setDeviceId("kk-dev");
        KKIrDao.getInstance().insertIrKey(key);
        // The key is read and deleted by rid 5 and device kk-dev together.
        assertEquals(1, KKIrDao.getInstance().getIrKeys(5, "kk-dev").size());
        KKIrDao.getInstance().delIrs(5, "kk-dev");
        assertEquals(0, KKIrDao.getInstance().getIrKeys(5, "kk-dev").size());

        TimingDao timingDao = new TimingDao();
        Timing timing = new Timing();
        timing.setUid(HUB);
        timing.setTimingId("t1");
        timing.setTimingGroupId("group-1");
        timingDao.insTiming(timing);
        assertEquals(1, timingDao.selTimingsByTimingGroupId(HUB, "group-1").size());
        // The group is deleted through a new TimingDao and read through the first one, so the
        // deletion is seen across instances.
        new TimingDao().delTimingGroup("group-1");
        assertEquals(0, timingDao.selTimingsByTimingGroupId(HUB, "group-1").size());
    }

    @Test
    public void readsBackWhatItStores() {
        MessagePush push = new MessagePush();
        push.setPushId("p1");
        push.setTaskId("dev-push");
        // 1600000000000 is above Integer.MAX_VALUE (2147483647), so reading it back unchanged
        // shows updateTime is kept as a long.
        push.setUpdateTime(1600000000000L);
        new MessagePushDao().insMessagePush(push);
        assertEquals(1600000000000L, new MessagePushDao().selMessagePushByDeviceId("dev-push").getUpdateTime());

        StatusRecord record = new StatusRecord();
        record.setMessageId("sr1");
        record.setDeviceId("dev-record");
        record.setUserId("user-b");
        StatusRecordDao.getInstance().insertStatusRecordStatus(record);
        // The record is found by deviceId and must keep the userId it was written with.
        assertEquals("user-b", StatusRecordDao.getInstance().selStatusRecordsByDeviceId("dev-record").get(0).getUserId());
    }

    @Test
    public void deletesTheMessagesOfEveryDeviceOfAHub() {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setUid(HUB);
        bind.setBindId("bind-1");
        bind.setUserId("user-c");
        // The bind links user-c to the hub, and both devices below belong to that hub, each with
        // one message for user-c.
        new UserGatewayBindDao().updateUserGatewayBinds(Collections.singletonList(bind));
        MessageDao messageDao = new MessageDao();
        for (String deviceId : new String[]{"dev-1", "dev-2"}) {
            Device device = new Device();
            device.setUid(HUB);
            device.setDeviceId(deviceId);
            new DeviceDao().insDevice(device);
            messageDao.insMessage(message("msg-" + deviceId, "user-c", deviceId));
        }
        // Deleting by user and hub must remove the messages of both devices, leaving none for
        // user-c.
        messageDao.delMessagesByUid("user-c", HUB);
        assertEquals(0, messageDao.selMessagesByUserId("user-c").size());
    }

    @Test
    public void dayRangeRunsFromMinToMax() {
        List<RealTimeStatus> readings = new ArrayList<>();
        for (int value : new int[]{5, 1, 9, 3}) {
            RealTimeStatus reading = new RealTimeStatus();
            reading.setValue1(value);
            readings.add(reading);
        }
        // Readings 5, 1, 9 and 3 must give min 1 and max 9 whatever their order.
        DataStatus range = DayStatusDao.getInstance().getMaxAndMinData(readings, 22);
        assertEquals(1, range.getMinValue());
        assertEquals(9, range.getMaxValue());
    }

    /**
     * Builds a message with just its id, user and device set.
     */
    private static Message message(String messageId, String userId, String deviceId) {
        Message message = new Message();
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        return message;
    }
}
