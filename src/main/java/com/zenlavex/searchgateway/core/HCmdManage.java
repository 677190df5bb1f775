package com.zenlavex.searchgateway.core;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.util.AppTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the gateway query of the UDP search through the app's CmdManage, so the frame is the one
 * CmdManage.queryGatewayCmd builds, with the serial that the search keeps for all its rounds.
 */
public class HCmdManage {

    public static int getSerial() {
        return AppTool.getSerial();
    }

    /**
     * cmd 86 with {"uid": uid or ""}; null when no frame could be built.
     */
    public static byte[] queryGatewayCmd(Context context, String uid, int serial) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid == null ? "" : uid);
            Command command = CmdManage.getReconnectCommand(context, jsonObject, 86, serial);
            return command == null ? null : command.getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
