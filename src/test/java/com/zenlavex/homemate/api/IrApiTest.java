package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.util.StringUtil;

import org.junit.Test;

/** Learning a key from a remote, and the IR keys added, renamed and deleted. */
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

        // the library key is renamed and deleted by its kkIrId, on the server and in the app alike
        String kkIrId = ((KKIr) libraryKey.datas[1]).getKkIrId();
        Result keyRenamed = new Result();
        IrApi.modifyIrKey(USER, ALLONE, null, kkIrId, "Speed up", keyRenamed);
        assertEquals(0, keyRenamed.status());
        assertEquals("Speed up", row("kkIr", "kkIrId", kkIrId).get("fName").getAsString());
        assertEquals("Speed up", appKey(kkIrId).getfName());

        Result blanked = new Result();
        IrApi.deleteIrKey(USER, ALLONE, null, kkIrId, 1, blanked);
        assertEquals(0, blanked.status());
        assertEquals("", row("kkIr", "kkIrId", kkIrId).get("pluse").getAsString());
        assertTrue(StringUtil.isEmpty(appKey(kkIrId).getPluse()));

        Result keyDeleted = new Result();
        IrApi.deleteIrKey(USER, ALLONE, null, kkIrId, 0, keyDeleted);
        assertEquals(0, keyDeleted.status());
        assertNull(row("kkIr", "kkIrId", kkIrId));
        assertNull(appKey(kkIrId));
    }

    private static KKIr appKey(String kkIrId) {
        for (KKIr key : KKIrDao.getInstance().getIrKeys("dev-fan")) {
            if (kkIrId.equals(key.getKkIrId())) {
                return key;
            }
        }
        return null;
    }
}
