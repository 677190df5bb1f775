/*
 * Serializable response holding an int code, an int request id, a message and a body string, with
 * the underscored names kept as they stand. code and request_id can be read back; code_msg and
 * body are only set and printed by toString.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

/**
 * 开通摄像机云服务的返回(cmd 168)，字段名同返回的JSON.
 */
public class VelravikApplyServiceResponeBean implements Serializable {
    /**
     * Reads 0 until setCode is called, as does request_id.
     */
    private int code;
    private int request_id;
    private String code_msg;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRequest_id() {
        return request_id;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "VelravikApplyServiceResponeBean{" +
                "code=" + code +
                ", request_id=" + request_id +
                ", code_msg='" + code_msg + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
