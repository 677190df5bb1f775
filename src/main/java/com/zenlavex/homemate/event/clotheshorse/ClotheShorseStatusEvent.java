/*
 * Wraps a list of ClotheShorseStatus entries with the command, serial and result held by
 * BaseEvent; the getter returns the same list reference given to the constructor, or null if null
 * was passed.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.ArrayList;

/**
 * ClotheShorseStatusEvent.
 */
public class ClotheShorseStatusEvent extends BaseEvent {

    private ArrayList<ClotheShorseStatus> clotheShorseStatuses;

    public ClotheShorseStatusEvent(ArrayList<ClotheShorseStatus> clotheShorseStatuses, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseStatuses = clotheShorseStatuses;
    }

    public ArrayList<ClotheShorseStatus> getClotheShorseStatusList() {
        return clotheShorseStatuses;
    }
}
