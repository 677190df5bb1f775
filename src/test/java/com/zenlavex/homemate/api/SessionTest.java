package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.model.Heartbeat;

import java.util.ArrayList;

import org.junit.Test;

/** The session kept alive (heartbeat, reconnect, reload on push 113) and the error paths the requests rest on. */
public class SessionTest extends StandInTestBase {

    @Test
    public void sessionIsKeptAlive() {
        login();
        Heartbeat heartbeat = new Heartbeat(context);
        heartbeat.startHeartbeat(true);
        waitFor(() -> standIn.count(32) > 0);
        heartbeat.stopHeartbeat();

        // Logging in took a key from the server and one from the hub.
        int keys = standIn.count(0);
        // With every connection dropped, the rename has to open a new one and take a new key, seen
        // as a higher count of command 0.
        standIn.dropConnections();
        Result renamed = new Result();
        HouseApi.modifyRoom(USER, HUB, "room-bed", "Kids room", "floor-1", renamed);
        assertEquals(0, renamed.status());
        assertTrue(standIn.count(0) > keys);

        JsonObject addedElsewhere = new JsonObject();
        addedElsewhere.addProperty("cmd", 8);
        addedElsewhere.addProperty("uid", HUB);
        addedElsewhere.addProperty("floorId", "floor-1");
        addedElsewhere.addProperty("roomName", "Garage");
        standIn.home.handle(addedElsewhere, false, new ArrayList<>());
        standIn.push(standIn.home.dataChanged(HUB));
        waitFor(() -> hasRoom("Garage") && !MultiLoad.getInstance(context).isLoading(HUB));
    }

    @Test
    public void noReplyEndsIn322() {
        login();
        standIn.silent(13, true);
        Result result = new Result();
        HouseApi.deleteRoom(USER, HUB, "room-bed", result);
        assertEquals(322, result.status());
    }

    @Test
    public void status41ReloadsThenResends() {
        login();
        int loads = standIn.count(3);
        // The first command 10 is answered with status 41. The app reloads (the command 3 count
        // rises) and sends the request again, so command 10 is counted twice and the caller still
        // gets 0.
        standIn.answerOnce(10, 41);
        Result result = new Result();
        HouseApi.modifyRoom(USER, HUB, "room-bed", "Study", "floor-1", result);
        assertEquals(0, result.status());
        assertTrue(standIn.count(3) > loads);
        assertEquals(2, standIn.count(10));
        assertTrue(hasRoom("Study"));
    }

    @Test
    public void invalidSessionGetsANewKey() {
        login();
        int keys = standIn.count(0);
        standIn.forgetSessions();
        Result result = new Result();
        HouseApi.modifyRoom(USER, HUB, "room-bed", "Office", "floor-1", result);
        assertEquals(0, result.status());
        assertTrue(standIn.count(0) > keys);
        assertEquals("Office", standIn.home.find("room", "roomId", "room-bed").get("roomName").getAsString());
    }

    private boolean hasRoom(String name) {
        for (Room room : LocalDataApi.getAllRooms(HUB)) {
            if (name.equals(room.getRoomName())) {
                return true;
            }
        }
        return false;
    }
}
