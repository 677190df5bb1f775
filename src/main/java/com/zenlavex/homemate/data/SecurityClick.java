/*
 * Two string states, clicked and unclicked, distinguished only by their exact values.
 */
package com.zenlavex.homemate.data;

public class SecurityClick {
    public final static String clicked = "clicked";
    public final static String unClicked = "unClicked";
}
