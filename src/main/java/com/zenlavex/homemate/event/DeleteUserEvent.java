/*
 * Carries the result of deleting a user, holding the affected user id beside the cmd, serial and
 * result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 删除用户
 */
public class DeleteUserEvent extends BaseEvent {

    private String userId;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteUserEvent(int cmd, int serial, int result, String userId) {
        super(cmd, serial, result);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
