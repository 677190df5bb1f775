/*
 * Two predicates over numeric command codes, each testing the code against a fixed set by
 * equality.
 */
package com.zenlavex.homemate.util;

public class ReconnectTool {

    /**
     * 需要判断是否需要重连再请求key的命令类型
     *
     * @param cmd 命令类型
     * @return 判断是否需要重连再请求key的命令类型
     */
    public static boolean canReconnectRequestKey(int cmd) {
        boolean reconnect = false;
        // True only for the eight listed codes; every other code gives false.
        if (cmd == 66 || cmd == 69
                || cmd == 68 || cmd == 51
                || cmd == 123 || cmd == 50
                || cmd == 49
                || cmd == 1) {
            reconnect = true;
        }
        return reconnect;
    }

    /**
     * 判断该命令类型是否可以重连
     *
     * @param cmd 命令类型
     * @return 是否可以重连
     */
    public static boolean canReconnect(int cmd) {
        boolean reconnect = true;
        // Defaults to true and gives false for the twelve listed codes. Codes 68 and 69 are also
        // in the other list, so they return true there and false here.
        if (cmd == 0 || cmd == 2
                || cmd == 56 || cmd == 31
                || cmd == 42 || cmd == 68
                || cmd == 53 || cmd == 69
                || cmd == 82 || cmd == 22
                || cmd == 83 || cmd == 183) {
            reconnect = false;
        }
        return reconnect;
    }

}
