/*
 * Wraps a list of ClotheShorseAllStatus results together with the command, serial and result kept
 * by BaseEvent; the list is held by reference and handed back unchanged by its getter.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.ArrayList;

/**
 * ClotheShorseAllStatusEvent.
 */
public class ClotheShorseAllStatusEvent extends BaseEvent {

    private ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses;

    public ClotheShorseAllStatusEvent(ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusecs, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseAllStatuses = clotheShorseAllStatusecs;
    }

    /**
     * The getter is named for a list even though the field is named in the plural.
     */
    public ArrayList<ClotheShorseAllStatus> getClotheShorseAllStatusList() {
        return clotheShorseAllStatuses;
    }
}
