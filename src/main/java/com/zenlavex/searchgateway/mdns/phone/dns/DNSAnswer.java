package com.zenlavex.searchgateway.mdns.phone.dns;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One resource record of a reply. The TXT strings and a PTR's target name are read; other data is
 * skipped.
 */
public class DNSAnswer {
    public String name;
    public Type type;
    public long ttl;
    public List<String> txts = new ArrayList<>();
    public String ptrName;

    /*
     * | name (n bytes) | type (2) | class (2) | ttl (4) | rdlength (2) | rdata (rdlength)
     */
    public DNSAnswer(DNSBuffer buffer) {
        name = buffer.readName();
        type = Type.getType(buffer.readShort());
        buffer.readShort(); // class; the top bit is mDNS's cache-flush flag
        ttl = buffer.readInt();
        int rdLength = buffer.readShort();
        buffer.checkRemaining(rdLength);
        int end = buffer.offset + rdLength;
        if (type.qtype == Type.TXT.qtype) {
            while (buffer.offset < end) {
                int len = buffer.data[buffer.offset++] & 0xFF;
                if (buffer.offset + len > end) {
                    throw new DNSException("TXT string runs past its record");
                }
                txts.add(new String(buffer.readBytes(len), Charset.forName("UTF-8")));
            }
        } else if (type.qtype == Type.PTR.qtype) {
            ptrName = buffer.readName();
        }
        buffer.offset = end;
    }

    @Override
    public String toString() {
        return type + " " + name + (ptrName != null ? " -> " + ptrName : "") + (txts.isEmpty() ? "" : " " + txts);
    }
}
