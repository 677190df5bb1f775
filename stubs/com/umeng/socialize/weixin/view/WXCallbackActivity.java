/*
 * Stand-in for Umeng social's WeChat callback activity (a closed SDK; the WeChat app is not here).
 * WeChat starts the app's wxapi.WXEntryActivity with a request, or with a response carrying an error
 * code; here a start with the extra EXTRA_RESP_ERR_CODE is a response and any other start a request.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
    public static final String EXTRA_RESP_ERR_CODE = "wx_resp_err_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_RESP_ERR_CODE)) {
            BaseResp resp = new BaseResp();
            resp.errCode = getIntent().getIntExtra(EXTRA_RESP_ERR_CODE, 0);
            onResp(resp);
        } else {
            onReq(new BaseReq());
        }
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
    }
}
