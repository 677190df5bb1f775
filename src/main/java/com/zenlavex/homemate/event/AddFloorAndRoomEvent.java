/*
 * Event carrying an unparsed JSONObject payload beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class AddFloorAndRoomEvent extends BaseEvent {
    private JSONObject payloadJsonObject;
    public AddFloorAndRoomEvent(int cmd, int serial, int result, JSONObject payload) {
        super(cmd, serial, result);
        // Stored by reference, so later edits to the passed object show through the getter.
        this.payloadJsonObject=payload;
    }

    public JSONObject getPayloadJsonObject() {
        return payloadJsonObject;
    }
}
