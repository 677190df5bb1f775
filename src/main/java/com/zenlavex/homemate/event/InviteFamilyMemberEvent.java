/*
 * Carries the result of inviting a family member: the invite id and the invited person's temporary
 * token, alongside the response codes kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 通用邀请家人接口
 */
public class InviteFamilyMemberEvent extends BaseEvent {

    private String inviteId;
    private String invitedToken;//被邀请人临时token

    /**
     * Constructor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public InviteFamilyMemberEvent(int cmd, int serial, int result, String inviteId, String invitedToken) {
        super(cmd, serial, result);
        this.inviteId = inviteId;
        this.invitedToken = invitedToken;
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getInvitedToken() {
        return invitedToken;
    }
}
