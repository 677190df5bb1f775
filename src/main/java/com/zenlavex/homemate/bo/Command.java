/*
 * Holds the parts of one request: serial, cmd, target uid, JSON body, RequestConfig, framed bytes
 * with their crc, and the BaseRequest. Each field is set through its own setter, with no checks.
 * Nothing here builds message from jsonObject, so callers must keep the body and the frame in
 * step.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import org.json.JSONObject;

/**
 * A request to a hub or the server: its serial, cmd, target uid, the JSON body and the frame (message) built from it.
 */
public class Command {
    private int serial;
    private int cmd;
    private String uid;
    private JSONObject jsonObject;
    private RequestConfig requestConfig;
    /**
     * getMessage returns the array itself, not a copy, so writing into it changes this command's
     * frame.
     */
    private byte[] message;
    /**
     * crc has a setter but no getter, so it is read only in toString.
     */
    private String crc;
    private BaseRequest baseRequest;

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    @Override
    public String toString() {
        // The text leaves out the message bytes and the BaseRequest, and prints the JSON body in
        // full.
        return "Command{serial=" + serial + ", cmd=" + cmd + ", uid='" + uid + "'" + ", crc='" + crc + "'" +
                ", requestConfig=" + requestConfig + ", json=" + jsonObject + "}";
    }
}
