/*
 * Calls DeviceApi after logging in and checks each call three ways: the Result's status or data,
 * the rows standIn now holds, and the local data the app stores from reports. Server rows are read
 * at once after a call returns, while local rows are polled with waitFor because they arrive
 * later. Several checks keep rows returned by standIn.home.live and look at them again after later
 * calls. Those checks rely on the rows changing in place.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MDNS;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DeviceApiTest extends StandInTestBase {

    /** IR sub-device added, changed and deleted; join search with the new-device report; catalogue. */
    @Test
    public void deviceCalls() {
        login();
        Result created = new Result();
        // Creates a TV under ALLONE; the Result's data is the new Device, whose id keys both the
        // server row and the later local lookup.
        DeviceApi.createDevice(USER, ALLONE, DeviceType.TV, "TV", "room-living", "", ALLONE, "", created);
        Device tv = created.data();
        assertEquals("TV", row("device", "deviceId", tv.getDeviceId()).get("deviceName").getAsString());
        waitFor(() -> LocalDataApi.getDeviceById(tv.getDeviceId()) != null);

        Result modified = new Result();
        DeviceApi.modifyDevice(USER, ALLONE, tv.getDeviceId(), "Big TV", DeviceType.TV, "room-bed", "", modified);
        assertEquals(0, modified.status());
        assertEquals("room-bed", row("device", "deviceId", tv.getDeviceId()).get("roomId").getAsString());

        // Two linkages, each with one condition on the TV, so the delete is checked to remove
        // every linkage that names the device, not just the first.
        for (String linkageId : new String[]{"linkage-1", "linkage-2"}) {
            Linkage linkage = new Linkage();
            linkage.setUid(ALLONE);
            linkage.setLinkageId(linkageId);
            new LinkageDao().updateLinkages(Collections.singletonList(linkage));
            LinkageCondition condition = new LinkageCondition();
            condition.setUid(ALLONE);
            condition.setLinkageConditionId("condition-" + linkageId);
            condition.setLinkageId(linkageId);
            condition.setDeviceId(tv.getDeviceId());
            new LinkageConditionDao().updateLinkageConditions(Collections.singletonList(condition));
        }
        Result deleted = new Result();
        DeviceApi.deleteDevice(USER, ALLONE, tv.getDeviceId(), ALLONE, DeviceType.TV, deleted);
        assertEquals(0, deleted.status());
        assertNull(row("device", "deviceId", tv.getDeviceId()));
        assertNull(new LinkageDao().selLinkageByLinkageId("linkage-1"));
        assertNull(new LinkageDao().selLinkageByLinkageId("linkage-2"));

        Result search = new Result();
        // The join report is pushed only once standIn's count for 5 is above zero, so the search
        // request has reached standIn before the new device is reported.
        DeviceApi.searchDevice(USER, HUB, true, search);
        waitFor(() -> standIn.count(5) > 0);
        JsonObject joined = standIn.home.newDevice(HUB, "Motion sensor", 26, "room-bed");
        standIn.push(joined);
        // The new device's id is read from the first entry of the report's device array, the same
        // report the app must store locally.
        String joinedId = joined.getAsJsonArray("device").get(0).getAsJsonObject().get("deviceId").getAsString();
        waitFor(() -> LocalDataApi.getDeviceById(joinedId) != null);

        Result clock = new Result();
        DeviceApi.clockSync(USER, HUB, "Europe/Berlin", 0, 0, clock);
        assertEquals(0, clock.status());
        assertEquals("Europe/Berlin", row("gateway", "uid", HUB).get("timeZone").getAsString());

        Result unbound = new Result();
        // This search must return exactly one unbound device.
        DeviceApi.searchCoCo(unbound);
        List<?> found = unbound.data();
        assertEquals(1, found.size());

        // The device description under this fixed id reaches local data on its own, with no call
        // made for it here.
        waitFor(() -> LocalDataApi.getDeviceDesc("ffd65d82eae248a8a8bc08a2cb688a2b") != null);
    }

    /** The hub answers the LAN search (UDP and mDNS), a reset hub is bound over its own TCP port, and has no upgrade running. */
    @Test
    public void hubCalls() {
        login();
        Result search = new Result();
        DeviceApi.searchGateway(true, search);
        // The full search must list exactly one hub.
        List<?> hubs = search.data();
        assertEquals(1, hubs.size());
        // the mDNS half of the search, on its own, finds the hub too
        List<GatewayInfo> found = new CopyOnWriteArrayList<>();
        new MDNS().start(context, new MDNS.OnMDNSListener() {
            @Override
            public void onMDNSFound(GatewayInfo gatewayInfo) {
                found.add(gatewayInfo);
            }

            @Override
            public void onMDNSFinish(List<GatewayInfo> gatewayInfos) {
            }
        });
        waitFor(() -> !found.isEmpty());
        assertEquals(HUB, found.get(0).uid);

        // The hub is reset: bound to nobody, so binding it takes the bind command.
        for (JsonObject hubBind : standIn.home.live("userGatewayBind", "uid", HUB)) {
            // Marking each bind row of the hub deleted, in place on the live rows, is what leaves
            // the hub bound to no one before bindVicenter runs.
            hubBind.addProperty("delFlag", 1);
        }
        Result bind = new Result();
        DeviceApi.bindVicenter(bind);
        assertEquals(0, bind.status());
        // The bind is checked through standIn's count for 1 rather than through any row.
        assertTrue(standIn.count(1) > 0);

        Result upgrade = new Result();
        DeviceApi.checkHubUpgrade(HUB, upgrade);
        assertEquals(0, upgrade.status());
        // The upgrade state comes back as an event on the Result, not as data; its status must be
        // 1.
        assertEquals(1, ((HubUpgradeEvent) upgrade.event).getUpgradeStatus());
    }

    /** Authorised unlock, rename, resend, cancel and clearing the records of the door lock. */
    @Test
    public void doorLockCalls() {
        login();
        Result unlock = new Result();
        DeviceApi.authUnlock(USER, LOCK, LOCK, "13800000003", 60, 1, unlock);
        assertEquals(0, unlock.status());
        // The first live rows for the lock are kept and read again after later calls: the door
        // user for its new name, and the authorisation for the id used to cancel.
        JsonObject authorized = standIn.home.live("authorizedUnlock", "deviceId", LOCK).get(0);
        JsonObject doorUser = standIn.home.live("doorUser", "deviceId", LOCK).get(0);
        assertNotNull(AuthUnlockDao.getInstance().getAvailableAuth(LOCK));
        assertEquals(1, DoorUserDao.getInstance().getDoorUserList(LOCK).size());

        Result name = new Result();
        DeviceApi.authSetName(USER, LOCK, doorUser.get("doorUserId").getAsString(), "Cleaner", name);
        assertEquals(0, name.status());
        assertEquals("Cleaner", doorUser.get("name").getAsString());

        Result resend = new Result();
        DeviceApi.authResendUnlock(USER, LOCK, LOCK, "13800000003", resend);
        assertEquals(0, resend.status());

        Result cancel = new Result();
        // Cancelling by that id must leave the lock with no live authorisation row.
        DeviceApi.authCancelUnlock(USER, LOCK, authorized.get("authorizedUnlockId").getAsString(), cancel);
        assertEquals(0, cancel.status());
        assertTrue(standIn.home.live("authorizedUnlock", "deviceId", LOCK).isEmpty());

        Result clear = new Result();
        DeviceApi.authClearRecord(USER, LOCK, 0, LOCK, clear);
        assertEquals(0, clear.status());
    }

    /** A panel key bound to the socket, rebound, then unbound, with the hub's reports. */
    @Test
    public void remoteBindCalls() {
        login();
        RemoteBind bind = new RemoteBind();
        bind.setDeviceId("dev-key1");
        bind.setKeyNo(1);
        bind.setKeyAction(0);
        bind.setBindedDeviceId(SOCKET);
        bind.setCommand("on");
        Result added = new Result();
        DeviceApi.addRemoteBind(USER, HUB, Collections.singletonList(bind), added);
        assertEquals(0, added.status());
        List<JsonObject> binds = standIn.home.live("remoteBind", "deviceId", "dev-key1");
        assertEquals(1, binds.size());

        RemoteBind changed = new RemoteBind();
        // The change reuses the remoteBindId standIn gave the first bind, and its new command must
        // appear in that same row's "order" field.
        changed.setRemoteBindId(binds.get(0).get("remoteBindId").getAsString());
        changed.setDeviceId("dev-key1");
        changed.setKeyNo(1);
        changed.setBindedDeviceId(SOCKET);
        changed.setCommand("off");
        Result modified = new Result();
        DeviceApi.modifyRemoteBind(USER, HUB, Collections.singletonList(changed), modified);
        assertEquals(0, modified.status());
        assertEquals("off", binds.get(0).get("order").getAsString());

        Result deleted = new Result();
        // Deleting by that id must leave no bind row for dev-key1.
        DeviceApi.deleteRemoteBind(USER, HUB, Collections.singletonList(changed.getRemoteBindId()), deleted);
        assertEquals(0, deleted.status());
        assertTrue(standIn.home.live("remoteBind", "deviceId", "dev-key1").isEmpty());
    }
}
