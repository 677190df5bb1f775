/*
 * Event carrying a user token beside the command, serial and result, read-only after construction.
 */
package com.zenlavex.homemate.event;

public class DeleteFamilyMemberEvent extends BaseEvent {

    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public DeleteFamilyMemberEvent(int cmd, int serial, int result,  String userToken) {
        super(cmd, serial, result);
        this.userToken = userToken;
    }
}
