/*
 * Reports the phone's language, OS name and device id to the server and passes the result code to
 * onTokenReportResult. The no-argument start reads these values from the phone, while the
 * three-argument form sends whatever the caller supplies. Replies and request failures both arrive
 * as TokenReportEvent, with failures posted by onAsyncException, so onEventMainThread is the one
 * place that reports the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * 手机上报token和手机语言设置
 *
 */
public abstract class TokenReport extends BaseRequest {
    private static final String TAG = TokenReport.class.getSimpleName();

    private String mLanguage;

    private String mOs;

    private String mPhoneToken;

    private Context mContext;

    public TokenReport(Context context) {
        // The context argument is ignored; the application context is used to read phone data and
        // build the command.
        mContext = ViHomeApplication.getAppContext();
    }

    public void startTokenReport() {
        mLanguage = PhoneUtil.getPhoneLanguage(mContext);
        mOs = "Android";
        // The device id is what gets sent as the phone token.
        mPhoneToken = PhoneUtil.getDeviceID(mContext);
        startTokenReport(mLanguage, mOs, mPhoneToken);
    }

    public void startTokenReport(String language, String os, String phoneToken) {
        Command command = CmdManage.tokenReport(mContext, language, os, phoneToken);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(TokenReportEvent event) {
        int reSerial = event.getSerial();
        // Events with another serial or cmd code are only logged. For a match, the request is
        // stopped and the listener unregistered before the subclass callback runs.
        if (needProcess(reSerial) && event.getCmd() == 83) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (event.getResult() ==0) {
            }
            onTokenReportResult(event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Uses the same cmd code that onEventMainThread checks for, so the failure code reaches
        // onTokenReportResult.
        EventBus.getDefault().post(new TokenReportEvent(83, serial, resultCode));
    }

    /**
     * 上报用户token及语言回调
     *
     * @param result 结果
     */
    public abstract void onTokenReportResult(int result);

}
