package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

import org.junit.Test;

/** J12: learning a key from a remote, and the IR keys added, renamed and deleted. */
public class IrApiTest extends StandInTestBase {

    @Test
    public void irCalls() {
        login();
        Result learned = new Result();
        IrApi.irLearnedResult(learned);
        Result learning = new Result();
        // A key learned by its function (fid, fKey) goes out whether or not the IR hub was seen on the LAN.
        IrApi.irDeviceToLearn(USER, ALLONE, "dev-fan", "power", 1, "power", "Power", learning);
        assertEquals(0, learning.status());
        assertEquals(0, learned.status());
        waitFor(() -> LocalDataApi.getDeviceIrs(ALLONE, "dev-fan").size() == 1);
        Result stop = new Result();
        IrApi.irDeviceToOut(USER, ALLONE, "dev-fan", stop);
        assertEquals(0, stop.status());

        Result added = new Result();
        IrApi.createIrKey(USER, ALLONE, "dev-fan", "Swing", added);
        DeviceIr key = added.data();
        assertEquals("Swing", row("deviceIr", "deviceIrId", key.getDeviceIrId()).get("keyName").getAsString());

        // a key of the IR library (rid and fid) comes back as a library key
        Result libraryKey = new Result();
        IrApi.createIrKey(USER, ALLONE, "dev-fan", "Speed", 0, "", 2001, 9367, libraryKey);
        assertEquals(0, libraryKey.status());
        assertEquals(9367, ((KKIr) libraryKey.datas[1]).getFid());

        Result renamed = new Result();
        IrApi.modifyIrKey(USER, ALLONE, key.getDeviceIrId(), "Oscillate", renamed);
        assertEquals(0, renamed.status());
        assertEquals("Oscillate", row("deviceIr", "deviceIrId", key.getDeviceIrId()).get("keyName").getAsString());

        Result deleted = new Result();
        IrApi.deleteIrKey(USER, ALLONE, key.getDeviceIrId(), deleted);
        assertEquals(0, deleted.status());
        assertNull(row("deviceIr", "deviceIrId", key.getDeviceIrId()));
    }
}
