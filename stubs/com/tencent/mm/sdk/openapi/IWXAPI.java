/*
 * Stand-in for the WeChat SDK's API: there is no WeChat app here, so nothing is registered or sent
 * and no payment is made.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
