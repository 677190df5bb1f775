/*
 * A serializable pair of a uid and an integer result code, with public mutable fields.
 */
package com.zenlavex.homemate.model.base;

import java.io.Serializable;

/**
 * @Description:集中对请求的返回结果实体类的控制
 */
public class BaseResult implements Serializable {
    public String uid;
    public int result;

    public BaseResult() {

    }

    public BaseResult(String uid, int result) {
        this.uid = uid;
        this.result = result;
    }
}
