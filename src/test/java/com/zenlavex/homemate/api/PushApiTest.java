/*
 * Sets the socket's timer push and the light sensor's push through PushApi and reads each back
 * from the server's rows; the timer is also read from the local DB. Both are stored under taskId
 * equal to the device id.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.MessagePush;

import org.junit.Test;

/** The timer and sensor push settings are kept by the server and in the local DB. */
public class PushApiTest extends StandInTestBase {

    @Test
    public void pushSettingCalls() {
        login();
        Result timer = new Result();
        PushApi.timerPushSetting(USER_ID, 1, SOCKET, 0, timer);
        assertEquals(0, timer.status());
        assertEquals(0, ((MessagePush) timer.datas[1]).getIsPush());
        assertEquals(0, standIn.home.live("messagePush", "taskId", SOCKET).get(0).get("isPush").getAsInt());
        assertEquals(0, LocalDataApi.getMessagePushByDeviceId(SOCKET).getIsPush());

        Result sensor = new Result();
        // Push is limited to 08:00:00 through 20:00:00, and the end time is checked on the server
        // row.
        PushApi.sensorTimerPushSetting(1, "dev-lux", 0, 1, "08:00:00", "20:00:00", 127, sensor);
        assertEquals(0, sensor.status());
        assertEquals("20:00:00", standIn.home.live("messagePush", "taskId", "dev-lux").get(0).get("endTime").getAsString());
    }
}
