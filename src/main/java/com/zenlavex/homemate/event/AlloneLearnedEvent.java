/*
 * Event exposing a KKDevice and a KKIr through getters beside the command, serial and result. Its
 * constructor takes only the three BaseEvent values.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;

public class AlloneLearnedEvent extends BaseEvent {
    private KKDevice kkDevice;
    private KKIr kkIr;

    public AlloneLearnedEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.kkDevice = kkDevice;
        this.kkIr = kkIr;
    }

    public KKDevice getKkDevice() {
        return kkDevice;
    }

    public KKIr getKkIr() {
        return kkIr;
    }
}
