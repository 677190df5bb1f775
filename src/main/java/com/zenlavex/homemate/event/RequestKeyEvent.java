/*
 * Reply to a key request carrying the returned key and a session id; only the session id can be
 * replaced after construction.
 */
package com.zenlavex.homemate.event;

public class RequestKeyEvent extends BaseEvent {
    private String key;
    private String sessionId;

    public RequestKeyEvent(int cmd, int serial, int result, String key, String sessionId) {
        super(cmd, serial, result);
        this.key = key;
        this.sessionId = sessionId;
    }

    public String getKey() {
        return key;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Reads cmd, serial and result straight from BaseEvent's fields, so it relies on those
        // fields staying visible to subclasses.
        return "RequestKeyEvent [key=" + key + ", sessionId=" + sessionId
                + ", cmd=" + cmd + ", serial=" + serial + ", result=" + result
                + "]";
    }

}
