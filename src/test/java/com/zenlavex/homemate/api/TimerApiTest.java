package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.bo.Timing;

import org.junit.Test;

/** A timer of the socket added, changed, paused and deleted. */
public class TimerApiTest extends StandInTestBase {

    @Test
    public void timerCalls() {
        login();
        Result added = new Result();
        TimerApi.createTimingTask(USER, SOCKET, SOCKET, "on", 0, 0, 0, 0, 7, 30, 0, 127, "Morning", 0, 0, "", added);
        Timing timing = added.data();
        String timingId = timing.getTimingId();
        assertEquals(7, row("timing", "timingId", timingId).get("hour").getAsInt());
        waitFor(() -> LocalDataApi.getTimingsByDevice(SOCKET, SOCKET).size() == 1);

        Result modified = new Result();
        // The socket is given as both uid and deviceId, as in the create call.
        TimerApi.modifyTimingTask(USER, SOCKET, SOCKET, timingId, "off", 1, 0, 0, 0, 23, 0, 0, 127, "Night", 0, 0, "",
                modified);
        assertEquals(0, modified.status());
        assertEquals("off", row("timing", "timingId", timingId).get("order").getAsString());

        Result paused = new Result();
        // 1 pauses the timer, read back as isPause 1.
        TimerApi.activateTimingTask(USER, SOCKET, timingId, 1, paused);
        assertEquals(0, paused.status());
        assertEquals(1, row("timing", "timingId", timingId).get("isPause").getAsInt());

        Result deleted = new Result();
        TimerApi.deleteTimingTask(USER, SOCKET, timingId, deleted);
        assertEquals(0, deleted.status());
        assertNull(row("timing", "timingId", timingId));
        waitFor(() -> LocalDataApi.getTimingsByDevice(SOCKET, SOCKET).isEmpty());
    }
}
