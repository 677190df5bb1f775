package com.zenlavex.searchgateway.mdns.phone.dns;

/**
 * A part of a DNS message that knows its wire length and writes itself into a buffer.
 */
public abstract class DNSComponent {

    public abstract int length();

    public abstract void serialize(DNSBuffer buffer);
}
