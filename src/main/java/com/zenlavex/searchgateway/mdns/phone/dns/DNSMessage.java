package com.zenlavex.searchgateway.mdns.phone.dns;

import java.util.ArrayList;
import java.util.List;

/**
 * An mDNS message: a one-question query to send, or a received message with its records.
 */
public class DNSMessage {
    private static final int HEADER_LENGTH = 12;
    private static final int FLAG_RESPONSE = 0x8000;

    public boolean isResponse;
    public List<DNSQuestion> questions = new ArrayList<>();
    /**
     * The records of the answer, authority and additional sections, in that order.
     */
    public List<DNSAnswer> answers = new ArrayList<>();

    public DNSMessage(DNSQuestion question) {
        questions.add(question);
    }

    /*
     * | id (2) | flags (2) | qdcount (2) | ancount (2) | nscount (2) | arcount (2) | questions | records
     */
    public DNSMessage(byte[] data, int length) {
        DNSBuffer buffer = new DNSBuffer(data, length);
        buffer.readShort(); // id, 0 in mDNS
        isResponse = (buffer.readShort() & FLAG_RESPONSE) != 0;
        int questionCount = buffer.readShort();
        int recordCount = buffer.readShort() + buffer.readShort() + buffer.readShort();
        // Questions of other queriers are skipped: their class may carry mDNS's unicast bit.
        if (isResponse) {
            for (int i = 0; i < questionCount; i++) {
                questions.add(new DNSQuestion(buffer));
            }
            for (int i = 0; i < recordCount; i++) {
                answers.add(new DNSAnswer(buffer));
            }
        }
    }

    public byte[] serialize() {
        int length = HEADER_LENGTH;
        for (DNSQuestion question : questions) {
            length += question.length();
        }
        DNSBuffer buffer = new DNSBuffer(length);
        buffer.writeShort(0); // id
        buffer.writeShort(0); // flags: standard query
        buffer.writeShort(questions.size());
        buffer.writeShort(0);
        buffer.writeShort(0);
        buffer.writeShort(0);
        for (DNSQuestion question : questions) {
            question.serialize(buffer);
        }
        return buffer.data;
    }
}
