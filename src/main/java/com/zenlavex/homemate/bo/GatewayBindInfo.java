package com.zenlavex.homemate.bo;

/**
 * Whether a hub can be bound: its uid, model and bind state.
 */
public class GatewayBindInfo {
    public String uid;
    public String model;
    public int state;
}
