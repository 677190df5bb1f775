package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenlavex.homemate.bo.StatusRecord;

import java.util.List;

import org.junit.Test;

/** The door lock's status records come from the server and are kept for the local reads. */
public class SensorApiTest extends StandInTestBase {

    @Test
    public void statusRecordCalls() {
        login();
        Result records = new Result();
        SensorApi.getRecordStatus(LOCK, 0, 0, 20, records);
        assertEquals(0, records.status());
        List<StatusRecord> list = (List<StatusRecord>) records.datas[1];
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getSequence());
        assertFalse(SensorApi.getLocalRecord(LOCK).isEmpty());
    }
}
