/*
 * Lock event that adds an AuthUnlockData and a DoorUserData to the base command, serial, uid and
 * result. Both objects are stored as given by the constructor and are returned unchanged by their
 * getters.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.event.BaseEvent;

/**智能门锁开锁事件
 * Package:com.zenlavex.homemate.event.lock
 * AuthUnlockEvent
 */

public class AuthUnlockEvent extends BaseEvent {
    private AuthUnlockData authUnlockData;
    private DoorUserData doorUserData;

    public AuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData doorUserData,int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
        this.authUnlockData=authUnlockData;
        this.doorUserData = doorUserData;


    }
    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }



}
