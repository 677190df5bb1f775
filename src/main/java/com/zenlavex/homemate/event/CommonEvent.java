/*
 * Event carrying a raw JSONObject payload with the command, serial and result.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class CommonEvent extends BaseEvent {
    private JSONObject payloadJsonObject;
    public CommonEvent(int cmd, int serial, int result, JSONObject payload) {
        super(cmd, serial, result);
        // Kept by reference with no null check.
        this.payloadJsonObject=payload;
    }

    public JSONObject getPayloadJsonObject() {
        return payloadJsonObject;
    }
}
