/*
 * Event carrying a timing group id beside the command, serial and result. The id can be read and
 * replaced.
 */
package com.zenlavex.homemate.event;

public class DeleteActivateTimingGroupEvent extends BaseEvent {
    private String timingGroupId;

    public DeleteActivateTimingGroupEvent(int cmd, int serial, int result, String timingGroupId) {
        super(cmd, serial, result);
        this.timingGroupId = timingGroupId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }
}
