/*
 * Carries the result of modifying a floor, holding the Floor record beside the cmd, serial and
 * result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

public class ModifyFloorEvent extends BaseEvent {
    private Floor floor;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyFloorEvent(int cmd, int serial, int result, Floor floor) {
        super(cmd, serial, result);
        this.floor = floor;
    }

    public Floor getFloor() {
        return floor;
    }
}
