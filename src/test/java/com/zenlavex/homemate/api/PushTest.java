package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.api.listener.OnDeviceDeletedListener;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.model.device.DeviceDeletedReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Each push the hub or the server sends reaches the DB and its listener. */
public class PushTest extends StandInTestBase {
    /**
     * Filled by the listener callbacks as "deviceId:value1", "new:id", "deleted:id" or the info
     * text.
     */
    private final List<Object> mHeard = new ArrayList<>();

    @Test
    public void pushesReachTheDbAndTheListeners() {
        login();
        DeviceApi.devicePropertyReport(new OnPropertyReportListener() {
            @Override
            public void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                                         int value1, int value2, int value3, int value4, int alarmType,
                                         PayloadData payloadData) {
                mHeard.add(deviceId + ":" + value1);
            }
        }, true);
        // A status report built by hand: the light sensor, seeded with value1 2, is reported with
        // value1 3. Reading 3 back from the local status shows the report was stored and not only
        // passed to the listener.
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 42);
        report.addProperty("uid", HUB);
        report.addProperty("deviceId", "dev-lux");
        report.addProperty("statusType", 0);
        report.addProperty("value1", 3);
        report.addProperty("value2", 0);
        report.addProperty("value3", 0);
        standIn.push(report);
        waitFor(() -> mHeard.contains("dev-lux:3"));
        assertEquals(3, LocalDataApi.getDeviceStatus(HUB, "dev-lux").getValue1());

        // The hub reports dev-key1 with online 0; only the local status can show this, hence the
        // wait.
        standIn.push(standIn.home.online(HUB, "dev-key1", 0));
        waitFor(() -> LocalDataApi.getDeviceStatus(HUB, "dev-key1").getOnline() == 0);

        DeviceApi.newDeviceReport(true, new OnNewDeviceListener() {
            @Override
            public void onNewDevice(Device device) {
                mHeard.add("new:" + device.getDeviceId());
            }

            @Override
            public void onNewCamera(CameraInfo cameraInfo) {
            }
        });
        JsonObject joined = standIn.home.newDevice(HUB, "Door sensor", 46, "room-living");
        standIn.push(joined);
        String newId = joined.getAsJsonArray("device").get(0).getAsJsonObject().get("deviceId").getAsString();
        waitFor(() -> mHeard.contains("new:" + newId));
        assertNotNull(LocalDataApi.getDeviceById(newId));
        // The same device is pushed again without its serial field; the frequency check further
        // down shows this second push is not announced a second time.
        joined.remove("serial");
        standIn.push(joined);
        JsonObject other = standIn.home.newDevice(HUB, "Window sensor", 46, "room-living");
        String otherId = other.getAsJsonArray("device").get(0).getAsJsonObject().get("deviceId").getAsString();
        // a push that carries two devices stores both; the last one is announced
        JsonArray both = standIn.home.newDevice(HUB, "Gas sensor", 46, "room-living").getAsJsonArray("device");
        String gasId = both.get(0).getAsJsonObject().get("deviceId").getAsString();
        // The array becomes [gas, window]; putting it back into other makes one push carry both
        // devices, with the window sensor last.
        both.addAll(other.getAsJsonArray("device"));
        other.add("device", both);
        standIn.push(other);
        waitFor(() -> mHeard.contains("new:" + otherId));
        assertNotNull(LocalDataApi.getDeviceById(gasId));
        assertEquals(1, Collections.frequency(mHeard, "new:" + newId));

        DeviceDeletedReport.getInstance().addDeviceDeletedListener(new OnDeviceDeletedListener() {
            @Override
            public void onDeviceDeleted(String uid, String deviceId) {
                mHeard.add("deleted:" + deviceId);
            }
        });
        // Deleting the door sensor added above must both notify the listener and remove its local
        // row.
        standIn.push(standIn.home.deviceDeleted(HUB, newId));
        waitFor(() -> mHeard.contains("deleted:" + newId));
        assertNull(LocalDataApi.getDeviceById(newId));

        PushApi.infoPush(new OnInfoPushListener() {
            @Override
            public void OnInfoPush(InfoPushMsg infoPushMsg) {
                mHeard.add(infoPushMsg.getText());
            }
        });
        standIn.push(standIn.home.infoPush(SOCKET, "Socket turned on"));
        waitFor(() -> mHeard.contains("Socket turned on"));
        // The info push is also stored as a message for this user and the socket.
        waitFor(() -> !LocalDataApi.getDeviceMessage(USER_ID, SOCKET).isEmpty());
        // the info push asks for the latest messages (171), which bring the socket's
        waitFor(() -> new MessageLastDao().selMessageByDeviceId(USER_ID, SOCKET) != null);
    }
}
