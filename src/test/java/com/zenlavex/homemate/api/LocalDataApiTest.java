/*
 * Checks that, after login, each LocalDataApi read returns the seeded home from the local store.
 * That home has one floor, two rooms on floor-1 and one device in the bedroom. The light sensor's
 * value1 is 2, and there is a home name, an account, one scene and the curtain.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.data.DeviceType;

import org.junit.Test;

/** LocalDataApi reads what the login loaded. */
public class LocalDataApiTest extends StandInTestBase {

    @Test
    public void readsTheLoadedHome() {
        // login() returns only once the hub's load has finished, so the reads below need no
        // waiting.
        login();
        assertEquals(1, LocalDataApi.getAllFloors(HUB).size());
        assertEquals(2, LocalDataApi.getRoomsByFloor(HUB, "floor-1").size());
        assertEquals(1, LocalDataApi.getDevicesByRoom(HUB, "room-bed").size());
        assertEquals(1, LocalDataApi.getDevicesByDeviceType(HUB, DeviceType.LUMINANCE_SENSOR).size());
        assertEquals(2, LocalDataApi.getDeviceStatus(HUB, "dev-lux").getValue1());
        assertEquals("Demo home", LocalDataApi.getGatewayByUid(HUB).getHomeName());
        assertEquals(USER_ID, LocalDataApi.getAccount(USER).getUserId());
        assertEquals(1, LocalDataApi.getAllScenes(HUB).size());
        assertNotNull(LocalDataApi.getDeviceById("dev-curtain"));
    }
}
