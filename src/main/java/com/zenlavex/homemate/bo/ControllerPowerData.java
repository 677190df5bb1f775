package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A power reading of a distribution box controller at a time ("yyyy-MM-dd HH:mm:ss").
 */
public class ControllerPowerData implements Serializable {
    private String time;

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "ControllerPowerData{" +
                "time='" + time + "'" +
                "}";
    }
}
