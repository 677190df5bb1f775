/*
 * Validates and decodes one received UDP packet and passes its JSON body to ProcessPayload. A
 * packet is a 42-byte header followed by the body. The header holds the text "hd", a length field,
 * a protocol type, a CRC and a session id. The CRC32 of the body must match the header. Bodies of
 * type "dk" and "pk" are then AES-decrypted with the key cached for the session. A static helper
 * also limits how often a socket to one ip may be reconnected.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.core.AESCoder;
import com.zenlavex.homemate.core.ProcessPayload;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SocketCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class SocketUtil {
    private static final String TAG = SocketUtil.class.getSimpleName();
    private ProcessPayload mProcessPayload;

    public SocketUtil(Context context) {
        mProcessPayload = new ProcessPayload(context);
    }

    /**
     * 处理接收到的Udp数据包
     *
     * @param context
     * @param message
     * @param ip      发送方ip
     * @throws Exception
     */
    public void progressMessage(Context context, byte[] message, String ip, int port) throws Exception {
        // Fewer than 4 bytes cannot hold the head and the length field, so such packets are only
        // logged.
        if (message != null && message.length >= 4) {
            String HD = StringUtil.bytesToString(message, 2, 0);
            if (!"hd".equals(HD)) {// 命令不合法
                LogUtil.e(TAG, "progressMessage()-head is wrong[" + HD + "],head:" + StringUtil.bytesToHexString(message));
                return;
            }
            boolean isDebugMode = true;
            // The length field is read from offset 2; any value under 42, the header size, is
            // rejected before later fields are read, and a length of 18 is rejected without
            // logging.
            int len = StringUtil.byte2Int(message, 2);
            if (len < 42) {// 长度非法
                if (len == 18) {// 18字节的包不记录日志
                    isDebugMode = false;
                }
                if (isDebugMode) {
                    LogUtil.e(TAG, "progressMessage()-length is wrong.len[" + len + "]");
                }
                return;
            }
            try {
                String protocolType = StringUtil.bytesToString(message, 2, 4);
                String crc = StringUtil.bytesToHexString(message, 6, 4);
                String sessionId = StringUtil.bytesToString(message, 32, 10);
                // The body runs from byte 42 to the end of the datagram.
                byte[] jsonMessage = Arrays.copyOfRange(message, 42, message.length);
                String jsonMessageStr = new String(jsonMessage);
                // The CRC is computed over the body as received, before any decryption, and
                // compared case-insensitively with the header's hex value.
                String reCrc = AppTool.getCrc32(jsonMessage);
                // qa packets are still processed; only their logging is turned off.
                if ("qa".equals(protocolType)) {// 从日志中过滤qa命令
                    isDebugMode = false;
                }
                if (isDebugMode) {
                    LogUtil.d("Receive", "protocolType[" + protocolType + "],crc:" + crc + ",sessionId:"
                            + sessionId + ",jsonLen:" + jsonMessage.length + ",ip:"
                            + ip + ",port:" + port);
                }
                if (crc != null && crc.equalsIgnoreCase(reCrc)) {// crc码验证成功
                    boolean isEncrypt = false;
                    // Only these two types are encrypted; any other type is parsed as plain JSON
                    // text.
                    if (protocolType.equals("dk") || protocolType.equals("pk")) {// 加密的包
                        isEncrypt = true;
                    }
                    String key = KeyCache.getSecretKey(context, sessionId);
                    if (isEncrypt) {
                        // An empty key is only logged; decryption is still attempted, and a
                        // DecryptException from it drops the packet below.
                        if (StringUtil.isEmpty(key)) {
                            LogUtil.w(TAG, "progressMessage()-key:" + key + ",sessionId:" + sessionId + ",ip:" + ip);
                            // 不返回
                        }
                        try {
                            jsonMessage = AESCoder.decrypt(jsonMessage, key, AppTool.isPk(protocolType));
                        } catch (DecryptException e) {
                            e.printStackTrace();
                            jsonMessage = null;
                        }
                        if (jsonMessage == null) {
                            LogUtil.e(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                            return;
                        }
                        jsonMessageStr = new String(jsonMessage);
                        if (isDebugMode) {
                            MyLogger.commLog().i("After decrypt json[" + jsonMessageStr + "]");
                        }
                    }
                    // A body that is not valid JSON throws here and is swallowed by the catch
                    // below, so it never reaches ProcessPayload.
                    mProcessPayload.process(new JSONObject(jsonMessageStr), sessionId, ip, port);
                } else if (isDebugMode) {
                    LogUtil.e(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w(TAG, "progressMessage()-message is null or message's length less 4.");
        }
    }

    /**
     * 判断当前是否能够重新链接Socket
     *
     * @param ip
     * @return
     */
    public static boolean isCanReconnectSocket(String ip) {
        if (!StringUtil.isEmpty(ip)) {
            long lastSocketTime = SocketCache.getSocketTime(ip);
            long curTime = System.currentTimeMillis();
            // Refuses a reconnect within 10 seconds of the time cached for this ip: cached 1000
            // and now 9000 gives 8000 < 10000, so false. A zero cached time, a clock earlier than
            // the cached time, or an empty ip allows it.
            if (lastSocketTime > 0 && curTime > lastSocketTime && (curTime - lastSocketTime) < 10000L) {
                return false;
            }
        }
        return true;
    }

}
