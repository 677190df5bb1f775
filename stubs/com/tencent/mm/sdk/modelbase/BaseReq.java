/*
 * Stand-in for the WeChat SDK's request base class (the SDK and the WeChat app are not here).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
