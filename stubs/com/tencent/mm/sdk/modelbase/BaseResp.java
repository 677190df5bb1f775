/*
 * Stand-in for the WeChat SDK's response base class (the SDK and the WeChat app are not here).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
