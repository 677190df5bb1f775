/*
 * Decides after a QR scan whether a scanned device id belongs to the camera platform account, and
 * reports the answer only through VelravikScanCallBack. loginByAccessToken opens a session with
 * token auth. Only when that succeeds does it call judgeDeviceBelongVelravik with the device id
 * and flags stored by the constructor. That method queries the session for the device's extra
 * info. It reports success when an entry with the same id has a non-empty product code. No match,
 * a command failure and a network failure all lead to velravikScanFail. isBindPhoneOrEmail is a
 * separate local check against the stored main account.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.text.TextUtils;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.util.MyLogger;

import java.util.LinkedList;
import java.util.List;

/*
云猫摇摇二维码扫描后的相关逻辑
 */
public class VelravikCaptureBiz {
    /**
     * Receives exactly one of velravikScanSuccess or velravikScanFail per login attempt.
     */
    private VelravikScanCallBack mVelravikScanCallBack;
    private String model;
    private String hopeQrCode;
    private boolean isSpecial;
    private boolean isInclude;
    /**
     * The scanned device id, held until login succeeds and then checked.
     */
    private String result;

    public VelravikCaptureBiz(String result,boolean isInclude,String model, String hopeQrCode, boolean isSpecial, VelravikScanCallBack velravikScanCallBack) {
        this.result = result;
        this.isInclude = isInclude;
        this.model = model;
        this.hopeQrCode = hopeQrCode;
        this.isSpecial = isSpecial;
        mVelravikScanCallBack = velravikScanCallBack;
    }

    /**
     * 登录云猫
     */
    public void loginByAccessToken(String accessToken, String tokenScerect) {
        // The handler runs when the platform answers. Both failure callbacks report the same
        // velravikScanFail, so the caller cannot tell a rejected command from a transport error.
        Session.loginWithTokenAuth(0, accessToken, tokenScerect, AppType.ANDROID,
                null, null, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        MyLogger.jLog().d("loginByAccessToken:onSuccess");
                        // The outer class is named explicitly because the callback's own
                        // parameter, also called result, shadows the field.
                        judgeDeviceBelongVelravik(VelravikCaptureBiz.this.result,isInclude,model,hopeQrCode,isSpecial);
                    }

                    @Override
                    public void onCommandExecFailure(final PlatformResult result, final int errorCode) {
                        mVelravikScanCallBack.velravikScanFail();
                    }

                    @Override
                    public void onOtherFailure(final PlatformResult result, final HttpException httpException) {
                        mVelravikScanCallBack.velravikScanFail();
                    }
                });
    }


    /**
     * 判断摇摇摄像头是不是云猫的
     *
     * @param deviceId
     */
    public void judgeDeviceBelongVelravik(final String deviceId, boolean isInclude,String model, String hopeQrCode, boolean isSpecial) {
        // The query takes a list, so the single scanned id is wrapped in a one-element list.
        List<String> deviceIDList = new LinkedList<String>();
        deviceIDList.add(deviceId);
        Velravik.getSession().getDeviceOtherInfo(0, deviceIDList,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        List<DeviceOtherInfo> deviceOtherInfoList = ((GetDeviceOtherInfoResult) result)
                                .getDeviceOtherInfos();
                        // If the list is empty, or no entry matches the id, the loop ends without
                        // success and falls through to the failure call below.
                        for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfoList) {
                            //云猫摄像头产品编号不为空 则是云猫摄像头
                            if (deviceId.equals(deviceOtherInfo.getDeviceId()) &&
                                    !TextUtils.isEmpty(deviceOtherInfo.getProductCode())) {
                                mVelravikScanCallBack.velravikScanSuccess();
                                // Returning here stops the failure callback below from also firing
                                // after a match.
                                return;
                            }
                        }

                        mVelravikScanCallBack.velravikScanFail();
                    }

                    @Override
                    public void onCommandExecFailure(final PlatformResult result,
                                                     final int errorCode) {
                        mVelravikScanCallBack.velravikScanFail();
                    }

                    @Override
                    public void onOtherFailure(final PlatformResult result, final HttpException httpException) {

                        mVelravikScanCallBack.velravikScanFail();
                    }
                });
    }

    /**
     * 当前账号的邮箱和手机是否绑定过
     * @param userName
     * @return
     */
    public boolean isBindPhoneOrEmail(String userName){
        // A missing account gives empty phone and email and so false. An account with an empty
        // phone but a set email gives true.
        Account mAccount = new AccountDao().selMainAccountdByUserName(userName);
        String phone = mAccount == null ? "" : mAccount.getPhone();
        String email = mAccount == null ? "" : mAccount.getEmail();
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }

}
