/*
 * Represents one question entry of a DNS message, a name plus a query type, and converts it to and
 * from a DNSBuffer. The buffer constructor reads name, type and class in wire order, and serialize
 * writes them in that same order. Only the Internet class, value 1, is ever written or accepted.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import android.util.Log;

/**
 * DNS Query Question
 */
public class DNSQuestion extends DNSComponent {
    private static final String TAG = DNSQuestion.class.getSimpleName();
    public Type type;

    public String name;

    public DNSQuestion(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public DNSQuestion(DNSBuffer buffer) {
        parse(buffer);
    }


    @Override
    public int length() {
        int length = 0;
        length += DNSBuffer.nameByteLength(name);
        length += 5; // length of the various static fields
        return length;
    }

    @Override
    public void serialize(DNSBuffer buffer) {
        // Asks the buffer to confirm that length() bytes remain before any field is written.
        buffer.checkRemaining(length());

        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        buffer.writeShort(1); // class always IN
        Log.d(TAG, "serialize()-name:" + name + ",qtype:" + type.qtype);
    }

    /*
     * 数据结构如下：
     * | name (n bytes)
     * | qtype (2 bytes)
     * | class (2 bytes)
     */
    private void parse(DNSBuffer buffer) {
        name = buffer.readName();
        type = Type.getType(buffer.readShort());
        int qclass = buffer.readShort();
        // Any class other than 1 makes parsing throw, so the DNSBuffer constructor fails for such
        // questions.
        if (qclass != 1) {
            throw new DNSException("only class IN supported.  (got " + qclass + ")");
        }
    }

    @Override
    public String toString() {
        return type.toString() + "? " + name;
    }
}
