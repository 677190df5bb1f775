package com.zenlavex.homemate.bo;

/**
 * The payload of a door lock property report: the unlock record that it carries. Read with Gson, by field name.
 */
public class PayloadData extends DoorLockRecordData {
}
