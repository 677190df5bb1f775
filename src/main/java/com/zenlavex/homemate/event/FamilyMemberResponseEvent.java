package com.zenlavex.homemate.event;

public class FamilyMemberResponseEvent extends BaseEvent {

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public FamilyMemberResponseEvent(int cmd, int serial, int result) {
        // Carries only cmd, serial and result, with no member data attached.
        super(cmd, serial, result);
    }
}
