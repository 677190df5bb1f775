/*
 * Stand-in for the app server and the hub, which can't be had here. One loopback server speaks the
 * app's own wire protocol: TCP 10001 as the server, TCP 8088 as the hub, the hub's discovery reply
 * on UDP 10000, its mDNS answer on UDP 5353, and the server domain's HTTP paths (getHost, getDeviceDesc, getTips,
 * the sensor FAQ pages). The home it serves is kept in Home, seeded from home.json. Tests start it in-process;
 * `main` runs it alone.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.core.AESCoder;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;

import cloudstore.ObjectStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandIn {
    public static final int SERVER_PORT = 10001;
    public static final int HUB_PORT = 8088;
    public static final int DISCOVERY_PORT = 10000;
    public static final int MDNS_PORT = 5353;
    /** The code builds http://SERVER_DOMAIN/..., so the HTTP paths are on port 80 unless told otherwise. */
    public static final int HTTP_PORT = Integer.getInteger("standin.httpPort", 80);
    private static final int HEAD_LENGTH = 42;
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    public volatile Home home;
    private static StandIn sShared;
    private final List<ServerSocket> mServerSockets = new ArrayList<>();
    private final List<Conn> mConns = new CopyOnWriteArrayList<>();
    /** session id -> AES key, handed out by cmd 0 */
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    /** session id -> the user who logged in on it (cmd 2) */
    private final Map<String, String> mSessionUsers = new ConcurrentHashMap<>();
    /** cmd -> status to answer once instead of handling the command */
    private final Map<Integer, Integer> mAnswerOnce = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> mSilent = new ConcurrentHashMap<>();
    /** every command received, in order, for tests to look at */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private HttpServer mHttp;
    private DatagramSocket mUdp;
    private DatagramSocket mMdns;
    private volatile boolean mRunning;

    public StandIn(Home home) {
        this.home = home;
    }

    public static StandIn start() throws IOException {
        ObjectStore.start();
        StandIn standIn = new StandIn(Home.seeded());
        try {
            standIn.open();
        } catch (IOException e) {
            standIn.stop();
            throw e;
        }
        return standIn;
    }

    /** The one stand-in of this process, started on first use. */
    public static synchronized StandIn shared() throws IOException {
        // The app's ports are fixed, so a parallel run on this machine may hold them for a while.
        for (int attempt = 0; sShared == null; attempt++) {
            try {
                sShared = start();
            } catch (BindException e) {
                if (attempt == 150) {
                    throw e;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        return sShared;
    }

    /** Back to the seeded home, with no client, no session and nothing received. */
    public synchronized void reset() throws IOException {
        dropConnections();
        mSessions.clear();
        mSessionUsers.clear();
        mAnswerOnce.clear();
        mSilent.clear();
        received.clear();
        home = Home.seeded();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1: tcp " + SERVER_PORT + " (server), " + HUB_PORT
                + " (hub), udp " + DISCOVERY_PORT + ", http " + HTTP_PORT);
        Thread.currentThread().join();
    }

    public synchronized void open() throws IOException {
        mRunning = true;
        listen(SERVER_PORT, false);
        listen(HUB_PORT, true);
        try {
            mUdp = newDiscoverySocket();
            daemon("standin-udp", this::discoveryLoop);
        } catch (SocketException e) {
            System.err.println("standin: no discovery on udp " + DISCOVERY_PORT + ": " + e);
        }
        try {
            mMdns = new DatagramSocket(null);
            mMdns.setReuseAddress(true);
            mMdns.bind(new InetSocketAddress(LOOPBACK, MDNS_PORT));
            daemon("standin-mdns", this::mdnsLoop);
        } catch (SocketException e) {
            System.err.println("standin: no mdns on udp " + MDNS_PORT + ": " + e);
        }
        try {
            mHttp = HttpServer.create(new InetSocketAddress(LOOPBACK, HTTP_PORT), 0);
            mHttp.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String faq = faqPage(path);
                byte[] body = (faq != null ? faq : http(path, query(exchange.getRequestURI().getRawQuery())).toString())
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", faq != null ? "text/html; charset=utf-8" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            // the app update: its description (json) and its package
            mHttp.createContext("/androidapk/", exchange -> {
                boolean apk = exchange.getRequestURI().getPath().endsWith(".apk");
                byte[] body = apk ? home.apk()
                        : home.appUpdate(exchange.getRequestHeaders().getFirst("Host")).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", apk ? "application/vnd.android.package-archive" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            mHttp.start();
        } catch (IOException e) {
            // Without HTTP, getHost falls back to resolving the domain, which is this machine.
            System.err.println("standin: no http on port " + HTTP_PORT + ": " + e);
        }
    }

    public synchronized void stop() {
        mRunning = false;
        for (ServerSocket serverSocket : mServerSockets) {
            closeQuietly(serverSocket);
        }
        mServerSockets.clear();
        dropConnections();
        if (mUdp != null) {
            mUdp.close();
        }
        if (mMdns != null) {
            mMdns.close();
        }
        if (mHttp != null) {
            mHttp.stop(0);
        }
    }

    // ------------------------------------------------------------------ test controls

    /** Closes every client connection, as a server restart or a network loss would. */
    public void dropConnections() {
        for (Conn conn : mConns) {
            closeQuietly(conn.socket);
        }
        mConns.clear();
    }

    /** Forgets every session key, so frames on an old session are refused. */
    public void forgetSessions() {
        mSessions.clear();
    }

    /** The next request with this cmd is answered with this status and not handled. */
    public void answerOnce(int cmd, int status) {
        mAnswerOnce.put(cmd, status);
    }

    /** Requests with this cmd get no reply while silent. */
    public void silent(int cmd, boolean silent) {
        if (silent) {
            mSilent.put(cmd, true);
        } else {
            mSilent.remove(cmd);
        }
    }

    public int count(int cmd) {
        int n = 0;
        for (JsonObject request : received) {
            if (request.get("cmd").getAsInt() == cmd) {
                n++;
            }
        }
        return n;
    }

    /** Sends a push once to each logged-in user: on a server connection of theirs, else on a hub connection. */
    public void push(JsonObject body) {
        Map<String, Conn> users = new HashMap<>();
        for (boolean hub : new boolean[]{false, true}) {
            for (Conn conn : mConns) {
                String user = conn.sessionId == null ? null : mSessionUsers.get(conn.sessionId);
                if (conn.hub == hub && user != null && mSessions.containsKey(conn.sessionId)) {
                    users.putIfAbsent(user, conn);
                }
            }
        }
        for (Conn conn : users.values()) {
            push(conn, body);
        }
    }

    private void push(Conn conn, JsonObject body) {
        if (!body.has("serial")) {
            body.addProperty("serial", home.nextSerial());
        }
        String key = conn.sessionId == null ? null : mSessions.get(conn.sessionId);
        if (key != null) {
            conn.send(frame("dk", conn.sessionId, key, body));
        }
    }

    // ------------------------------------------------------------------ TCP

    private void listen(int port, boolean hub) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(LOOPBACK, port));
        mServerSockets.add(serverSocket);
        daemon("standin-" + port, () -> {
            while (mRunning) {
                try {
                    Conn conn = new Conn(serverSocket.accept(), hub);
                    mConns.add(conn);
                    daemon("standin-conn", () -> serve(conn));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void serve(Conn conn) {
        try {
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            while (mRunning) {
                byte[] head = new byte[4];
                in.readFully(head);
                if (head[0] != 'h' || head[1] != 'd') {
                    break;
                }
                int len = StringUtil.byte2Int(head, 2);
                if (len < HEAD_LENGTH) {
                    break;
                }
                byte[] message = Arrays.copyOf(head, len);
                in.readFully(message, 4, len - 4);
                onFrame(conn, message);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            mConns.remove(conn);
            closeQuietly(conn.socket);
        }
    }

    private void onFrame(Conn conn, byte[] message) {
        String tag = new String(message, 4, 2);
        String sessionId = new String(message, 10, 32);
        byte[] body = Arrays.copyOfRange(message, HEAD_LENGTH, message.length);
        if (crc(body) != (((message[6] & 0xffL) << 24) | ((message[7] & 0xff) << 16) | ((message[8] & 0xff) << 8)
                | (message[9] & 0xff))) {
            return;
        }
        String key = "pk".equals(tag) ? AESCoder.PK : mSessions.get(sessionId);
        if (key == null) {
            // An unknown session can't be read: say so with status 17 and hang up, so that the
            // client's next write fails and it asks for a new key.
            JsonObject expired = new JsonObject();
            expired.addProperty("cmd", 0);
            expired.addProperty("status", 17);
            conn.send(frame("pk", null, AESCoder.PK, expired));
            closeQuietly(conn.socket);
            return;
        }
        JsonObject request = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key, body))).getAsJsonObject();
        int cmd = request.get("cmd").getAsInt();
        received.add(request);
        // Acknowledgements of pushes (they carry a status) need no reply.
        if (request.has("status") || mSilent.containsKey(cmd)) {
            return;
        }
        if (cmd == 0) {
            String newSession = UUID.randomUUID().toString().replace("-", "");
            String newKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            mSessions.put(newSession, newKey);
            conn.sessionId = newSession;
            JsonObject reply = reply(request, 0);
            reply.addProperty("key", newKey);
            conn.send(frame("pk", newSession, AESCoder.PK, reply));
            return;
        }
        conn.sessionId = sessionId;
        List<JsonObject> pushes = new ArrayList<>();
        JsonObject reply;
        Integer status = mAnswerOnce.remove(cmd);
        if (status != null) {
            reply = reply(request, status);
        } else {
            try {
                reply = home.handle(request, conn.hub, pushes);
            } catch (RuntimeException e) {
                // a request the stand-in can't read fails like a bad request on the server
                System.err.println("standin: cmd " + cmd + " failed: " + e);
                reply = reply(request, 1);
            }
        }
        if (cmd == 2 && reply.get("status").getAsInt() == 0) {
            mSessionUsers.put(sessionId, reply.get("userId").getAsString());
        }
        conn.send(frame("dk", sessionId, key, reply));
        // what a request brings about goes back on the connection it came on
        for (JsonObject push : pushes) {
            push(conn, push);
        }
    }

    static JsonObject reply(JsonObject request, int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", request.get("cmd").getAsInt());
        reply.addProperty("serial", request.has("serial") ? request.get("serial").getAsInt() : -1);
        reply.addProperty("status", status);
        if (request.has("uid")) {
            reply.add("uid", request.get("uid"));
        }
        return reply;
    }

    // ------------------------------------------------------------------ frames

    /** hd, length, tag, CRC-32 of the encrypted body, 32-byte session id, AES/ECB body. */
    static byte[] frame(String tag, String sessionId, String key, JsonObject body) {
        byte[] data = aes(Cipher.ENCRYPT_MODE, key, body.toString().getBytes());
        byte[] out = new byte[HEAD_LENGTH + data.length];
        out[0] = 'h';
        out[1] = 'd';
        StringUtil.intTobyte(out, out.length, 2);
        out[4] = (byte) tag.charAt(0);
        out[5] = (byte) tag.charAt(1);
        long crc = crc(data);
        for (int i = 0; i < 4; i++) {
            out[6 + i] = (byte) (crc >> (24 - 8 * i));
        }
        byte[] session = (sessionId == null ? "                                " : sessionId).getBytes();
        System.arraycopy(session, 0, out, 10, 32);
        System.arraycopy(data, 0, out, HEAD_LENGTH, data.length);
        return out;
    }

    private static long crc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    private static byte[] aes(int mode, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ discovery (UDP 10000)

    private static DatagramSocket newDiscoverySocket() throws SocketException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(LOOPBACK, DISCOVERY_PORT));
        return socket;
    }

    private void discoveryLoop() {
        byte[] buf = new byte[2048];
        while (mRunning) {
            DatagramSocket socket = mUdp;
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                byte[] message = Arrays.copyOf(packet.getData(), packet.getLength());
                if (message.length <= HEAD_LENGTH || !"pk".equals(new String(message, 4, 2))) {
                    continue;
                }
                JsonObject query = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, AESCoder.PK,
                        Arrays.copyOfRange(message, HEAD_LENGTH, message.length)))).getAsJsonObject();
                if (query.get("cmd").getAsInt() != 86 || query.has("servicePort")) {
                    continue;
                }
                received.add(query);
                byte[] answer = frame("pk", null, AESCoder.PK, home.discoveryReply(query));
                // The phone listens on the same port of this same machine: step aside while the
                // answer is sent, so that it reaches the phone's socket and not this one.
                synchronized (this) {
                    socket.close();
                    try (DatagramSocket sender = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0))) {
                        sender.send(new DatagramPacket(answer, answer.length, packet.getAddress(), DISCOVERY_PORT));
                    }
                    if (mRunning) {
                        mUdp = newDiscoverySocket();
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!mRunning) {
                    return;
                }
                if (socket.isClosed() && mUdp == socket) {
                    return;
                }
            }
        }
    }

    // ------------------------------------------------------------------ mDNS (UDP 5353, unicast)

    /**
     * Answers each mDNS query that reaches 127.0.0.1 (the app asks this host when the setting homemate.lan
     * names it) with the hub's TXT record, "uid=…" and "model=…", to the asker's port.
     */
    private void mdnsLoop() {
        byte[] buf = new byte[1500];
        while (mRunning) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                mMdns.receive(packet);
                if (packet.getLength() < 12 || (buf[2] & 0x80) != 0) {
                    continue;
                }
                JsonObject hub = home.discoveryReply(new JsonObject());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream dns = new DataOutputStream(out);
                // header: id 0, flags response + authoritative, no question, one answer
                dns.writeShort(0);
                dns.writeShort(0x8400);
                dns.writeShort(0);
                dns.writeShort(1);
                dns.writeInt(0);
                for (String label : ("zenlavex-" + Home.str(hub, "uid") + "._smarthome._tcp.local").split("\\.")) {
                    dns.writeByte(label.length());
                    dns.writeBytes(label);
                }
                dns.writeByte(0);
                dns.writeShort(16); // TXT
                dns.writeShort(1); // IN
                dns.writeInt(120);
                byte[] uid = ("uid=" + Home.str(hub, "uid")).getBytes("UTF-8");
                byte[] model = ("model=" + Home.str(hub, "model")).getBytes("UTF-8");
                dns.writeShort(2 + uid.length + model.length);
                dns.writeByte(uid.length);
                dns.write(uid);
                dns.writeByte(model.length);
                dns.write(model);
                byte[] answer = out.toByteArray();
                mMdns.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                if (!mRunning || mMdns.isClosed()) {
                    return;
                }
            }
        }
    }

    // ------------------------------------------------------------------ HTTP on the server domain

    JsonObject http(String path, Map<String, String> query) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMessage", "");
        if (path.endsWith("/getHost")) {
            reply.addProperty("ip", LOOPBACK.getHostAddress());
        } else if (path.endsWith("/getDeviceDesc")) {
            reply.addProperty("lastUpdateTime", home.now());
            long since = Long.parseLong(query.getOrDefault("lastUpdateTime", "0"));
            for (String list : new String[]{"deviceDescList", "deviceLanguageList", "qrCodeList"}) {
                JsonArray rows = new JsonArray();
                for (JsonElement row : home.seed(list)) {
                    if (DateUtil.dateStrToMillisecond(Home.str(row.getAsJsonObject(), "updateTime")) / 1000 > since) {
                        rows.add(row);
                    }
                }
                reply.add(list, rows);
            }
        } else if (path.endsWith("/getTips")) {
            reply.addProperty("tipsVersion", 1);
            reply.add("tipsList", home.seed("tipsList"));
        } else {
            reply.addProperty("errorCode", 1);
        }
        return reply;
    }

    /** The sensor FAQ pages, /{kind}_{en,cn}.html: a heading with the sensor kind and a line of text; null for other paths. */
    static String faqPage(String path) {
        Matcher page = Pattern.compile("/(co|gas|smoke|water|button|temp_hum)_(en|cn)\\.html").matcher(path);
        if (!page.matches()) {
            return null;
        }
        String kind = Map.of("co", "Carbon monoxide sensor", "gas", "Gas sensor", "smoke", "Smoke sensor", "water",
                "Water leak sensor", "button", "Emergency button", "temp_hum", "Temperature and humidity sensor")
                .get(page.group(1));
        return "<html><body><h1>" + kind + "</h1><p>Questions and answers about the " + kind.toLowerCase()
                + ".</p></body></html>";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1)));
                }
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ helpers

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static final class Conn {
        final Socket socket;
        final boolean hub;
        volatile String sessionId;

        Conn(Socket socket, boolean hub) {
            this.socket = socket;
            this.hub = hub;
        }

        synchronized void send(byte[] frame) {
            try {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
    }
}
