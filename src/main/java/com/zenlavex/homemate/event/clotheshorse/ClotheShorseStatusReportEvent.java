/*
 * Carries a single ClotheShorseStatus, unlike the list held by ClotheShorseStatusEvent, alongside
 * the command, serial and result kept by BaseEvent; the object is returned exactly as passed in.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * ClotheShorseStatusReportEvent.
 */
public class ClotheShorseStatusReportEvent extends BaseEvent {

    private ClotheShorseStatus clotheShorseStatus;

    public ClotheShorseStatusReportEvent(ClotheShorseStatus clotheShorseStatus, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseStatus = clotheShorseStatus;
    }

    public ClotheShorseStatus getClotheShorseStatus() {
        return clotheShorseStatus;
    }
}
