/*
 * Empty abstract type with no members or state, usable only as a supertype.
 */
package com.zenlavex.homemate.device.timing;

public abstract class Timing {
}
