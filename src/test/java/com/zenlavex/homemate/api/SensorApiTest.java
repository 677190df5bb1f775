package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

/** J17: the door lock's status records come from the server and are kept for the local reads. */
public class SensorApiTest extends StandInTestBase {

    @Test
    public void statusRecordCalls() {
        login();
        Result records = new Result();
        SensorApi.getRecordStatus(LOCK, 0, 0, 20, records);
        assertEquals(0, records.status());
        assertEquals(2, ((List<?>) records.datas[1]).size());
        assertFalse(SensorApi.getLocalRecord(LOCK).isEmpty());
    }
}
