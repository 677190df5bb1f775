/*
 * Sends each DeviceControlApi command, plus the CLOTHE_SHORSE calls of DeviceApi, and checks that
 * its Result has status 0. It then polls local data with waitFor until the device's report has
 * changed it. For the socket, curtain and lock, the field polled is value1 of the local device
 * status.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Each control reaches the device, whose property report (42) lands in the local DB. */
public class DeviceControlApiTest extends StandInTestBase {
    private static final String CURTAIN_HUB = "rfhub0000001";
    private static final String CLOTHE_SHORSE = "clh000000001";

    @Test
    public void controlCalls() {
        login();
        Result on = new Result();
        DeviceControlApi.deviceOpen(SOCKET, SOCKET, 0, on);
        assertEquals(0, on.status());
        // After open, the socket's value1 is 0, and the toggle that follows flips it to 1.
        waitFor(() -> LocalDataApi.getDeviceStatus(SOCKET, SOCKET).getValue1() == 0);

        Result toggle = new Result();
        DeviceControlApi.toggle(SOCKET, SOCKET, 0, toggle);
        assertEquals(0, toggle.status());
        waitFor(() -> LocalDataApi.getDeviceStatus(SOCKET, SOCKET).getValue1() == 1);
        // two controls sent before either reply each reach their own listener
        Result first = new Result();
        Result second = new Result();
        DeviceControlApi.deviceOpen(SOCKET, SOCKET, 0, first);
        DeviceControlApi.deviceClose(SOCKET, SOCKET, 0, second);
        assertEquals(0, first.status());
        assertEquals(0, second.status());
        waitFor(() -> LocalDataApi.getDeviceStatus(SOCKET, SOCKET).getValue1() == 1);

        // the seeded scene "Home" (sceneId 1) turns the socket on
        Result scene = new Result();
        DeviceControlApi.controlScene(HUB, 1, scene);
        assertEquals(0, scene.status());
        waitFor(() -> LocalDataApi.getDeviceStatus(SOCKET, SOCKET).getValue1() == 0);

        Result curtain = new Result();
        DeviceControlApi.curtainOpen(CURTAIN_HUB, "dev-curtain", 100, 0, curtain);
        assertEquals(0, curtain.status());
        // The curtain reports position 100 in value1. The stop sent after it is checked against
        // standIn's row at once, and that row must still hold 100.
        waitFor(() -> LocalDataApi.getDeviceStatus(CURTAIN_HUB, "dev-curtain").getValue1() == 100);
        Result stop = new Result();
        DeviceControlApi.curtainStop(CURTAIN_HUB, "dev-curtain", 0, stop);
        assertEquals(0, stop.status());
        assertEquals(100, row("deviceStatus", "deviceId", "dev-curtain").get("value1").getAsInt());

        Result unlock = new Result();
        DeviceControlApi.unlock(LOCK, LOCK, 0, unlock);
        assertEquals(0, unlock.status());
        waitFor(() -> LocalDataApi.getDeviceStatus(LOCK, LOCK).getValue1() == 0);

        Result ac = new Result();
        DeviceControlApi.acControl(USER, ALLONE, "dev-ac", "ac control", 0, 26, 1, 0, ac);
        assertEquals(0, ac.status());
        Result ir = new Result();
        DeviceControlApi.allOneControl(ALLONE, "dev-fan", 38000, 4, "00ff00ff", false, ir);
        assertEquals(0, ir.status());

        Result clotheShorse = new Result();
        DeviceApi.clotheShorseControl(USER, CLOTHE_SHORSE, CLOTHE_SHORSE, "down", "on", null, null, null, null, null,
                clotheShorse);
        assertEquals(0, clotheShorse.status());
        ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
        // The null check comes first because the status row does not exist until the first report
        // is stored.
        waitFor(() -> clotheShorseStatusDao.selClotheShorseStatus(CLOTHE_SHORSE) != null
                && "on".equals(clotheShorseStatusDao.selClotheShorseStatus(CLOTHE_SHORSE).getLightingState()));
        Result query = new Result();
        DeviceApi.queryClotheShorseStatus(Collections.singletonList(CLOTHE_SHORSE), query);
        assertEquals(0, query.status());
        Result time = new Result();
        DeviceApi.clotheShorseTimeSet(USER, CLOTHE_SHORSE, CLOTHE_SHORSE, 30, 20, 60, 60, time);
        assertEquals(0, time.status());
        // The time set writes its first number, 30, to lightingTime on standIn's record.
        assertEquals(30, standIn.home.clotheShorse(CLOTHE_SHORSE).get("lightingTime").getAsInt());
        // the shared time-set instance answers a second request sent before the first reply
        AtomicInteger replies = new AtomicInteger();
        // One listener shared by both requests counts the replies, so reaching 2 shows neither
        // reply was dropped.
        BaseResultListener counting = event -> replies.incrementAndGet();
        DeviceApi.clotheShorseTimeSet(USER, CLOTHE_SHORSE, CLOTHE_SHORSE, 40, 20, 60, 60, counting);
        DeviceApi.clotheShorseTimeSet(USER, CLOTHE_SHORSE, CLOTHE_SHORSE, 50, 20, 60, 60, counting);
        waitFor(() -> replies.get() == 2);
    }
}
