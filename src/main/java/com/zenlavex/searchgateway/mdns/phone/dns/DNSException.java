package com.zenlavex.searchgateway.mdns.phone.dns;

/**
 * A DNS message that cannot be written or read.
 */
public class DNSException extends RuntimeException {

    private static final long serialVersionUID = -3312880254715102931L;

    public DNSException(String message) {
        super(message);
    }
}
