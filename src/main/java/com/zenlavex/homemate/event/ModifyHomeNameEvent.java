/*
 * Carries the result of renaming a home. getUid returns the uid kept here, since the constructor
 * does not pass it to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class ModifyHomeNameEvent extends BaseEvent {
    private String uid;
    
    /**
     * Construtor
     * 
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyHomeNameEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }
    
    @Override
    public String getUid() {
        return uid;
    }
}
