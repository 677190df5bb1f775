/*
 * One cursor, offset, is shared by reads and writes and advances past each field. Readers check
 * against limit, the message length, and throw DNSException rather than run off the end. Writers
 * do no bounds checks, so the array must be sized beforehand, which nameByteLength makes possible
 * for names.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import java.nio.charset.Charset;

/**
 * Reads and writes the big-endian fields and the (compressed) names of a DNS message.
 */
public class DNSBuffer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    public final byte[] data;
    public int offset;
    /**
     * Bytes past limit are ignored, so a receive buffer larger than the datagram can be passed in.
     */
    private final int limit;

    public DNSBuffer(int size) {
        this(new byte[size], size);
    }

    public DNSBuffer(byte[] data, int length) {
        this.data = data;
        this.limit = length;
    }

    /**
     * Length of the labels of a name, without the closing zero byte: "_a._tcp.local." gives 2 + 5 + 6.
     */
    public static int nameByteLength(String name) {
        int length = 0;
        for (String label : name.split("\\.")) {
            if (!label.isEmpty()) {
                // The +1 is each label's length byte; empty labels from a trailing or doubled dot
                // add nothing.
                length += label.getBytes(UTF8).length + 1;
            }
        }
        return length;
    }

    public void checkRemaining(int length) {
        if (limit - offset < length) {
            throw new DNSException("buffer too short: need " + length + ", have " + (limit - offset));
        }
    }

    public void writeName(String name) {
        for (String label : name.split("\\.")) {
            if (!label.isEmpty()) {
                byte[] bytes = label.getBytes(UTF8);
                // 63 is the largest label a length byte may give, because the top two bits mark a
                // compression pointer.
                if (bytes.length > 63) {
                    throw new DNSException("label too long: " + label);
                }
                data[offset++] = (byte) bytes.length;
                System.arraycopy(bytes, 0, data, offset, bytes.length);
                offset += bytes.length;
            }
        }
        // The closing zero byte ends the name; nameByteLength does not count it.
        data[offset++] = 0;
    }

    public void writeShort(int value) {
        data[offset++] = (byte) (value >> 8);
        data[offset++] = (byte) value;
    }

    public int readShort() {
        checkRemaining(2);
        // Reads an unsigned big-endian value: bytes 0x01 0xBB give 443.
        int value = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
        offset += 2;
        return value;
    }

    public long readInt() {
        // The two shorts are read high half first and combined in a long, so values above
        // 0x7FFFFFFF stay positive.
        return ((long) readShort() << 16) | readShort();
    }

    public byte[] readBytes(int length) {
        checkRemaining(length);
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        offset += length;
        return bytes;
    }

    /**
     * Reads a name as "label.label.", following compression pointers (two high bits set) to an
     * earlier offset. The number of jumps is bounded, so a pointer loop fails instead of hanging.
     */
    public String readName() {
        StringBuilder name = new StringBuilder();
        // pos follows the name, possibly elsewhere via pointers, while offset is left alone until
        // the name ends.
        int pos = offset;
        int end = -1;
        int jumps = 0;
        while (true) {
            if (pos >= limit) {
                throw new DNSException("name runs past the message");
            }
            int len = data[pos] & 0xFF;
            if ((len & 0xC0) == 0xC0) {
                // pos + 1 must also lie inside the message, because a pointer takes two bytes.
                if (pos + 1 >= limit || ++jumps > 16) {
                    throw new DNSException("bad name pointer");
                }
                if (end < 0) {
                    // Only the first pointer decides where reading resumes, two bytes past it,
                    // because the rest of the name lives elsewhere.
                    end = pos + 2;
                }
                // The low 14 bits are the target offset: bytes 0xC0 0x0C point to 12, just past
                // the header.
                pos = ((len & 0x3F) << 8) | (data[pos + 1] & 0xFF);
            } else if (len == 0) {
                offset = end < 0 ? pos + 1 : end;
                return name.toString();
            } else {
                if (pos + 1 + len > limit) {
                    throw new DNSException("label runs past the message");
                }
                name.append(new String(data, pos + 1, len, UTF8)).append('.');
                pos += 1 + len;
            }
        }
    }
}
