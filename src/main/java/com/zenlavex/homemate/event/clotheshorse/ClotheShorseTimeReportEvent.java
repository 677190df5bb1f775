/*
 * Carries one ClotheShorseCountdown object, exposed through getClotheShorseTime, along with the
 * command, serial and result held by BaseEvent; the object is stored and returned without copying.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * ClotheShorseTimeReportEvent.
 */
public class ClotheShorseTimeReportEvent extends BaseEvent {

    private ClotheShorseCountdown clotheShorseTime;

    public ClotheShorseTimeReportEvent(ClotheShorseCountdown clotheShorseTime, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseTime = clotheShorseTime;
    }

    public ClotheShorseCountdown getClotheShorseTime() {
        return clotheShorseTime;
    }
}
