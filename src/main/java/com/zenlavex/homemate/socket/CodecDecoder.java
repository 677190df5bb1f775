/*
 * Splits the received TCP byte stream into whole packets and passes each on as a byte array. A
 * packet starts with two header bytes, compared as hex text with HD, and two length bytes whose
 * value counts the whole packet, header included. A bad header drops the buffered bytes, a short
 * buffer waits for more, and a complete packet is emitted and logged with the sender IP.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * @Description: 粘包处理
 */
public class CodecDecoder extends CumulativeProtocolDecoder {

    private static final String TAG = CodecDecoder.class.getSimpleName();
    private static final String HD = "6864";
    private StringBuffer mStringBuffer = new StringBuffer();

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {

        //4:包头占2个字节,长度占2个字节
        int actualLen = in.remaining();
        //把头长度先拆出来,即就是len=4
        if (actualLen <= 4) {
            LogUtil.e(TAG, "doDecode() - 接收到的数据长度小于等于4,actualLen:" + actualLen);
            return false;
        }

        // mark, get and reset peek at the header without consuming it, so an incomplete packet is
        // left whole for the next call.
        byte[] completeBuf = new byte[4];
        //标记当前位置，以便reset
        in.mark();
        in.get(completeBuf);
        in.reset();

        //包头
        String hd = StringUtil.bytesToHexString(completeBuf, 0, 2);

        LogUtil.d(TAG, "doDecode()-hd:" + hd + ",actualLen:" + actualLen);
        //包长
        int len = StringUtil.byte2Int(completeBuf, 2);
        // With a wrong header, or a length below the 4 header bytes that it counts, the whole
        // buffer is read and dropped. Returning true is only allowed because bytes were consumed;
        // MINA rejects true with an unmoved position.
        if (!HD.equals(hd) || len < 4) {//包头不对
            byte[] allBuf = new byte[actualLen];
            in.get(allBuf);
            LogUtil.e(TAG, "doDecode()-head is wrong[" + hd + "],len:" + len + "," + StringUtil.bytesToHexString(allBuf));
            return true;
        }
        // Returning false with the position unmoved makes MINA keep these bytes and call again
        // when more arrive: len 20 with 12 bytes received waits.
        if (len > actualLen) {//包长比实际长度大
            LogUtil.w(TAG, "doDecode()-length is wrong.数据的总长度Len[" + len + "]，实际接收到的长度actualLen：" + actualLen);
            return false;
        }

        byte[] packageBuf = new byte[len];
        //把流读出来,并且流的指针会向后移动
        in.get(packageBuf);
        //向下传递
        out.write(packageBuf);

        mStringBuffer.setLength(0);
        for (int i = 0; i < len; i++) {
            String s = i == len - 1 ? "" : ",";
            mStringBuffer.append(Integer.toHexString(packageBuf[i] & 0xFF) + s);
        }
        InetSocketAddress nioSocketAddr = (InetSocketAddress) session.getRemoteAddress();
        String ip = nioSocketAddr.getAddress().getHostAddress();
        LogUtil.i(TAG, "doDecode()-接收到IP:" + ip + "的数据：" + mStringBuffer.toString());
        // With bytes left over, true makes MINA decode again at once. For example, 10 bytes
        // holding a 6-byte packet emit that packet, and the remaining 4 then wait for more.
        return in.remaining() > 0;
    }
}
