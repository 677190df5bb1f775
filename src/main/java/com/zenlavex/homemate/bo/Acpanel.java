/*
 * Five int fields, all 0 until set. Only value1 has a getter, so onoff and the other three values
 * can be read back only through toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The state of an air conditioner panel that a bind action carries.
 */
public class Acpanel implements Serializable {
    private int onoff;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        // The text lists all five fields and appends nothing more, since Acpanel does not extend
        // BaseBo.
        return "Acpanel{" +
                "onoff=" + onoff +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}";
    }
}
