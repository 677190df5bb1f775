/*
 * Stand-in for the Kookong IR library's AC state types: how an air conditioner's up-down wind
 * direction can be controlled, and the key that changes it.
 */
package com.hzy.tvmao.ir.ac;

public class ACStateV2 {
    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
    }

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING
    }
}
