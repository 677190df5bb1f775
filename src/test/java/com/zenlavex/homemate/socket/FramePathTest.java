/*
 * Feeds frames built by CmdManage through the socket's encoder and decoder and hands each decoded
 * frame to SocketUtil.progressMessage. The BaseEvents this posts are collected through EventBus.
 * setUp stores a session id and key in the caches and builds a ProtocolCodecSession with a local
 * address and transport metadata. encode takes the encoded IoBuffer off the session's encoder
 * queue, and read pushes bytes through the decoder as one socket read. The tests cut and join
 * frames to check reassembly, and alter frames to check that they are dropped.
 */
package com.zenlavex.homemate.socket;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The frame and crypto path under every request: CmdManage's frame through CodecEncoder, CodecDecoder
 * and SocketUtil into ProcessPayload, which posts the event of the decrypted JSON's cmd and serial.
 */
@RunWith(RobolectricTestRunner.class)
public class FramePathTest {
    /**
     * Saved as the server session id; the same value is the session under which KEY is stored as
     * the secret key.
     */
    private static final String SESSION = "0123456789abcdef0123456789abcdef";
    private static final String KEY = "k1k2k3k4k5k6k7k8";
    /**
     * Filled by onEvent in delivery order, so an index matches the order in which the frames were
     * read.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    private Context context;
    private SocketUtil socketUtil;
    private ProtocolCodecSession session;
    /**
     * Created once per test instance; the encoder and decoder are fetched from it for the session
     * on each call.
     */
    private CodecFactory codecFactory = new CodecFactory();

    /**
     * EventBus of this library finds onEvent by name on registration and calls it for each
     * BaseEvent posted.
     */
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // What the key exchange leaves behind: the server session and its key.
        SessionIdCache.saveServerSessionId(SESSION);
        // Both the server key and the secret key for SESSION are set to KEY.
        KeyCache.saveServerKey(context, KEY);
        KeyCache.saveSecretKey(context, SESSION, KEY);
        socketUtil = new SocketUtil(context);
        session = new ProtocolCodecSession();
        session.setRemoteAddress(new InetSocketAddress("127.0.0.1", 10001));
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        // Registered only after the caches are filled; tearDown unregisters it so events from
        // later tests stay out of this list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private byte[] encode(Command command) throws Exception {
        // The encoder writes into the session's encoder output, and the first IoBuffer queued
        // there is taken as the whole frame.
        codecFactory.getEncoder(session).encode(session, command.getMessage(), session.getEncoderOutput());
        IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
        // remaining() is the byte count from position to limit, so the array holds exactly the
        // encoded frame.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /** One read of the socket: every frame the decoder passes on goes to SocketUtil. */
    private void read(byte[] bytes) throws Exception {
        // One read may yield no frame, one or several, and the loop passes on every frame the
        // decoder emitted.
        codecFactory.getDecoder(session).decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
        Object frame;
        while ((frame = session.getDecoderOutputQueue().poll()) != null) {
            // Each frame goes to SocketUtil with the host and port set on the session.
            socketUtil.progressMessage(context, (byte[]) frame, "127.0.0.1", 10001);
        }
    }

    private void assertEvent(int index, Command command) {
        assertEquals(command.getCmd(), events.get(index).getCmd());
        assertEquals(command.getSerial(), events.get(index).getSerial());
    }

    /**
     * A new array with a's bytes followed by b's; inputs of 3 and 4 bytes give 7.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void framesComeBackAsTheirJsonWhateverTheReadsCut() throws Exception {
        // cmd 0 goes out under the public key, cmd 49 under the session key.
        Command requestKey = CmdManage.rkCmd(context, "1.0", "15", "x86", "en");
        Command smsCode = CmdManage.getSmsCodeCmd(context, "13800000000", 0);
        // Two frames joined in one read must come back as two events, in order.
        read(concat(encode(requestKey), encode(smsCode)));
        assertEquals(2, events.size());
        assertEvent(0, requestKey);
        assertEvent(1, smsCode);

        Command split = CmdManage.getSmsCodeCmd(context, "13800000001", 1);
        byte[] frame = encode(split);
        // The first 30 bytes alone give no event; the decoder must hold them until the rest
        // arrives in the next read.
        read(Arrays.copyOfRange(frame, 0, 30));
        assertEquals(2, events.size());
        read(Arrays.copyOfRange(frame, 30, frame.length));
        assertEquals(3, events.size());
        assertEvent(2, split);
    }

    @Test
    public void badCrcShortLengthAndWrongKeyAreDropped() throws Exception {
        byte[] badCrc = CmdManage.getSmsCodeCmd(context, "13800000000", 0).getMessage();
        // Flipping the low bit of byte 6 changes the frame after it was built, the case the test
        // names a bad CRC.
        badCrc[6] ^= 0x01;
        read(badCrc);
        // a length field below the 4 bytes of the header itself
        read(new byte[]{'h', 'd', 0, 0, 0});

        // The server key is swapped before this command is built, the case the test names a wrong
        // key; after all three reads, no event has been posted.
        KeyCache.saveServerKey(context, "another16bytekey");
        read(CmdManage.getSmsCodeCmd(context, "13800000000", 0).getMessage());
        assertEquals(0, events.size());

        // Restoring KEY shows that the drops did not leave the decoder stuck: the next good frame
        // is read as event 0.
        KeyCache.saveServerKey(context, KEY);
        Command good = CmdManage.getSmsCodeCmd(context, "13800000000", 0);
        read(good.getMessage());
        assertEquals(1, events.size());
        assertEvent(0, good);
    }
}
