/*
 * Adds a floor with a room, then creates, renames and deletes a room, renames and deletes the
 * floor, and renames the home. It checks standIn's rows right after each call and polls local
 * rooms where they change later.
 */
package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Floors, rooms and the home name change on the stand-in and in the local DB. */
public class HouseApiTest extends StandInTestBase {

    @Test
    public void houseCalls() {
        login();
        Floor floor = new Floor();
        floor.setFloorName("2F");
        Room study = new Room();
        study.setRoomName("Study");
        study.setRoomType(3);
        // The request is a list of maps from floor to its rooms; here one map holds the new floor
        // 2F with one room.
        HashMap<Floor, List<Room>> floorRooms = new HashMap<>();
        floorRooms.put(floor, Collections.singletonList(study));
        ArrayList<HashMap<Floor, List<Room>>> floors = new ArrayList<>();
        floors.add(floorRooms);
        Result added = new Result();
        HouseApi.addFloorAndRoom(USER, HUB, floors, added);
        List<HashMap<Floor, List<Room>>> addedFloors = added.data();
        // The floor is read back from the result's first map key, which carries the new floorId.
        Floor secondFloor = addedFloors.get(0).keySet().iterator().next();
        assertEquals("Study", row("room", "floorId", secondFloor.getFloorId()).get("roomName").getAsString());

        Result kitchen = new Result();
        HouseApi.createRoom(USER, HUB, "Kitchen", "floor-1", kitchen);
        Room room = kitchen.data();
        assertEquals("floor-1", row("room", "roomId", room.getRoomId()).get("floorId").getAsString());
        // The new room is in local data as soon as createRoom returns, while the rename and delete
        // below only show there after polling.
        assertEquals(room.getRoomId(), roomNamed("Kitchen").getRoomId());

        Result renamed = new Result();
        HouseApi.modifyRoom(USER, HUB, room.getRoomId(), "Pantry", "floor-1", renamed);
        assertEquals(0, renamed.status());
        waitFor(() -> roomNamed("Pantry") != null);

        Result deleted = new Result();
        HouseApi.deleteRoom(USER, HUB, room.getRoomId(), deleted);
        assertEquals(0, deleted.status());
        assertNull(row("room", "roomId", room.getRoomId()));
        waitFor(() -> roomNamed("Pantry") == null);

        Result floorRenamed = new Result();
        HouseApi.modifyFloor(USER, HUB, secondFloor.getFloorId(), "Attic", floorRenamed);
        assertEquals(0, floorRenamed.status());
        assertEquals("Attic", row("floor", "floorId", secondFloor.getFloorId()).get("floorName").getAsString());

        Result floorDeleted = new Result();
        HouseApi.deleteFloor(USER, HUB, secondFloor.getFloorId(), floorDeleted);
        assertEquals(0, floorDeleted.status());
        // Deleting the floor must also take every room on it off standIn.
        assertTrue(standIn.home.live("room", "floorId", secondFloor.getFloorId()).isEmpty());

        Result homeName = new Result();
        DeviceApi.modifyHomeName(USER, HUB, "Beach house", homeName);
        assertEquals(0, homeName.status());
        assertEquals("Beach house", row("gateway", "uid", HUB).get("homeName").getAsString());
    }

    /**
     * Scans HUB's local rooms for the first with exactly this name, or returns null if none, so
     * waitFor can poll both for a name to appear and for it to go.
     */
    private Room roomNamed(String name) {
        for (Room room : LocalDataApi.getAllRooms(HUB)) {
            if (name.equals(room.getRoomName())) {
                return room;
            }
        }
        return null;
    }
}
