package com.zenlavex.searchgateway.mdns.phone.dns;

/**
 * DNS record types. Codes without a name here still read as a Type, so a record of another kind
 * can be skipped.
 */
public class Type {
    public static final Type A = new Type(1, "A");
    public static final Type PTR = new Type(12, "PTR");
    public static final Type TXT = new Type(16, "TXT");
    public static final Type AAAA = new Type(28, "AAAA");
    public static final Type SRV = new Type(33, "SRV");
    public static final Type ANY = new Type(255, "ANY");
    private static final Type[] KNOWN = {A, PTR, TXT, AAAA, SRV, ANY};

    public final int qtype;
    private final String name;

    private Type(int qtype, String name) {
        this.qtype = qtype;
        this.name = name;
    }

    public static Type getType(int qtype) {
        for (Type type : KNOWN) {
            if (type.qtype == qtype) {
                return type;
            }
        }
        return new Type(qtype, "TYPE" + qtype);
    }

    @Override
    public String toString() {
        return name;
    }
}
