/*
 * Copies each outgoing message into a flipped IoBuffer for MINA to send, logging its bytes as
 * two-digit hex with the peer address. The message object must be a byte[], and an empty array is
 * logged but not written.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.util.LogUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * @Description: 将发送的数据进行编码
 */
public class CodecEncoder implements ProtocolEncoder{

    private static final String TAG = CodecEncoder.class.getSimpleName();
    private StringBuffer mStringBuffer = new StringBuffer();

    @Override
    public void dispose(IoSession ioSession) throws Exception {

    }

    @Override
    public void encode(IoSession session, Object obj, ProtocolEncoderOutput out) throws Exception {

        byte[] outByte = (byte[]) obj;

        //要封装的数据总长度
        int dataLen = outByte.length;
        if (dataLen == 0) {
            LogUtil.e(TAG, "encode()-即将发送的数据长度为0");
            return;
        }

        // 5 KB is only a starting size; auto-expand grows the buffer for larger messages.
        final IoBuffer io = IoBuffer.allocate(5*1024).setAutoExpand(true);

        mStringBuffer.setLength(0);
        for (int i = 0; i < dataLen; i++) {
            byte aOutByte = outByte[i];
            io.put(aOutByte);
            String s = i == dataLen - 1 ? "" : ",";
            String hexString = Integer.toHexString(aOutByte & 0xFF);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            mStringBuffer.append(hexString).append(s);
        }
        LogUtil.i(TAG, "encode()-编码完成,向IP:" + session.getRemoteAddress() + "写数据(" + outByte.length + "):" + mStringBuffer.toString());

        // flip sets the limit to the bytes put and the position to 0, so exactly dataLen bytes are
        // sent.
        io.flip();
        try {
            out.write(io);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
