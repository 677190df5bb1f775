package com.zenlavex.homemate.socket;

import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Frame codec of the "codec" filter. The encoder and the decoder keep a log buffer each, so every
 * session gets its own pair, kept as session attributes.
 */
public class CodecFactory implements ProtocolCodecFactory {
    private static final AttributeKey ENCODER = new AttributeKey(CodecFactory.class, "encoder");
    private static final AttributeKey DECODER = new AttributeKey(CodecFactory.class, "decoder");

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        ProtocolEncoder encoder = (ProtocolEncoder) session.getAttribute(ENCODER);
        if (encoder == null) {
            encoder = new CodecEncoder();
            session.setAttribute(ENCODER, encoder);
        }
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        ProtocolDecoder decoder = (ProtocolDecoder) session.getAttribute(DECODER);
        if (decoder == null) {
            decoder = new CodecDecoder();
            session.setAttribute(DECODER, decoder);
        }
        return decoder;
    }
}
