package com.zenlavex.homemate.data;

/**
 * The alarm kind of an "alarm" or "disalarm" control; 0 for any other command.
 */
public class AlarmType {
    public static final int CHECK_ALARM = 1;
    public static final int CANCEL_CHECK_ALARM = 2;
}
