/*
 * Wraps account operations, namely login and logout, nickname and password changes, SMS and email
 * verification codes, registration, family-member invitations and account binding, as static
 * methods over request objects from the model package. Each method creates or fetches a request
 * object on the shared application context, attaches the caller's listener and then starts the
 * request, so results arrive through that listener. Login depends on the source set through init,
 * which is checked before any login request is sent. SMS verification and registration are
 * chained: a successful code check starts a Register request whose user id is handed to the
 * caller.
 */
package com.zenlavex.homemate.api;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.CheckEmailCode;
import com.zenlavex.homemate.model.CheckSmsCode;
import com.zenlavex.homemate.model.DeleteFamilyMember;
import com.zenlavex.homemate.model.FamilyMemberResponse;
import com.zenlavex.homemate.model.GetEmailCode;
import com.zenlavex.homemate.model.GetSmsCode;
import com.zenlavex.homemate.model.InviteFamilyMember;
import com.zenlavex.homemate.model.ModifyNickname;
import com.zenlavex.homemate.model.ModifyPassword;
import com.zenlavex.homemate.model.Register;
import com.zenlavex.homemate.model.ResetPassword;
import com.zenlavex.homemate.model.UserBind;
import com.zenlavex.homemate.model.login.LoginX;
import com.zenlavex.homemate.model.login.Logout;
import com.zenlavex.homemate.util.MD5;

public class UserApi extends ZenlavexApi {
    /**
     * Captured once at class initialization from ViHomeApplication, so it is null if this class is
     * first used before that application's onCreate has run in the main process.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    private UserApi() {

    }


    /**
     * Writes into the global Constant fields, and baseCheck later validates SOURCE. Each value is
     * written only when usable: init("", -1) leaves both unchanged, while init("app", 0) sets
     * both, since zero passes the sdk >= 0 test.
     */
    public static void init(String source, int sdk) {
        if (!TextUtils.isEmpty(source)) {
            Constant.SOURCE = source;
        }
        if (sdk >= 0) {
            Constant.SDK = sdk;
        }
    }

    /**
     * Guards login: an unset or empty source raises NullPointerException, and a source equal to
     * the literal below raises RuntimeException, so that literal cannot serve as the source. Only
     * the two login methods call this check.
     */
    private static void baseCheck() {
        if (TextUtils.isEmpty(Constant.SOURCE)) {
            throw new NullPointerException("Please set your source.Constant#SOURCE.It always use app name.");
        } else if (Constant.SOURCE.equals("ZhiJia365")) {
            throw new RuntimeException("Please set your source.Constant#SOURCE.It always use app name");
        }
    }


    /**
     * 账号登入
     */
    public static void login(String userName, String uid, String password, BaseResultListener baseResultListener) {
        // The check runs first, so a missing source throws before any listener is registered or
        // request sent.
        baseCheck();
        // The listener is attached to the LoginX instance before loginEncryptMd5 is called, so the
        // login result has a receiver.
        LoginX.getInstance(context)
                .setEventDataListener(baseResultListener);
        LoginX.getInstance(context)
                .loginEncryptMd5(userName, password);
    }

    /**
     * 注册账号登录
     *
     * @param userName 用户账号(手机/邮箱)
     * @param password   密码
     * @param type       登录类型
     */
    public static void login(final String userName, final String uid,
                             final String password, final int type, BaseResultListener baseResultListener) {
        baseCheck();
        // Only type 0 starts a login; for any other type the method returns after the source check
        // without attaching the listener or sending anything, so the listener is never called.
        switch (type) {
            case 0:
                LoginX.getInstance(context)
                        .setEventDataListener(baseResultListener);
                LoginX.getInstance(context)
                        .loginEncryptMd5(userName, password);
                break;
        }
    }

    /**
     * Unlike login, logout performs no source check and builds a new Logout object per call.
     */
    public static void logout(String userName, String uid, int type, BaseResultListener baseResultListener) {
        Logout logout = new Logout(context);
        logout.setEventDataListener(baseResultListener);
        // Type 0 calls logoutServer with the user name; type 1 calls logoutVicenter with the user
        // name, uid and a fixed 1. Any other type sends nothing, although the listener has already
        // been attached.
        switch (type) {
            case 0:
                logout.logoutServer(userName);
                break;
            case 1:
                logout.logoutVicenter(userName, uid, 1);
                break;
        }


    }
    public static void modifyNickname(String nickName, BaseResultListener baseResultListener) {
        ModifyNickname modifyNickname = new ModifyNickname(context);
        modifyNickname.setEventDataListener(baseResultListener);
        // The first argument is passed as null; only the new nickname is supplied.
        modifyNickname.startModifyNickname(null, nickName);
    }




    /******************************** SMS start *********************************/
    /**
     * 发送短信.
     */
    public static void getSmsCode(String phoneNumber, final int msgType, BaseResultListener baseResultListener) {
        // The required result callback is left empty; the caller learns the outcome only through
        // the attached listener.
        GetSmsCode getSmsCode = new GetSmsCode(context) {

            @Override
            public void onGetSmsCodeResult(int result) {

            }
        };
        getSmsCode.setEventDataListener(baseResultListener);
        getSmsCode.startGetSmsCode(phoneNumber, msgType);
    }

    /**
     * 验证短信，验证成功后注册账号.
     */
    public static void checkSmsCode(final String phoneNumber, String smsCode, final String password, final BaseResultListener.DataListener baseResultListener) {
        // Two-step flow: the code check runs first, and registration is started only from inside
        // its result.
        CheckSmsCode checkSmsCode = new CheckSmsCode(context) {

            @Override
            public void onCheckSmsCodeResult(int result,
                                             String phoneNumber) {

            }
        };
        checkSmsCode.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Result 0 counts as success; any other value ends the flow and is reported to the
                // caller with null data, so no Register request is made.
                if (baseEvent.getResult() == 0) {
                    // Registers by phone number: the email argument is null and the password given
                    // to checkSmsCode is reused.
                    Register register = new Register(context) {
                        @Override
                        public void onRegisterResult(int result) {
                        }
                    };
                    register.setEventDataListener(new EventDataListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            // Assumes the register request raises a RegisterEvent; its user id
                            // becomes the data argument.
                            RegisterEvent registerEvent = (RegisterEvent) baseEvent;
                            // The caller's listener is invoked without a null check on both
                            // branches, so a null listener fails with NullPointerException once a
                            // result arrives.
                            baseResultListener.onResultReturn(baseEvent, registerEvent.getUserId());
                        }
                    });
                    register.startRegister(phoneNumber, null,
                            password);
                } else {
                    baseResultListener.onResultReturn(baseEvent, null);
                }
            }

        });
        // Starting the check is the last step; the listener chain above is attached first so the
        // follow-up registration can run.
        checkSmsCode.startCheckSmsCode(phoneNumber, smsCode);
    }

    /******************************* SMS end *********************************/

    /******************************* Email start ******************************/

    /**
     * 获取邮箱验证码
     *
     * @param username  注册账号的邮箱
     * @param emailType 验证码的类型
     */
    public static void getEmailCode(final String username, final int emailType, BaseResultListener baseResultListener) {
        GetEmailCode getEmailCode = new GetEmailCode(context) {

            @Override
            public void onGetEmailCodeResult(int result) {

            }
        };
        getEmailCode.setEventDataListener(baseResultListener);
        getEmailCode.startGetEmailCode(username, emailType);
    }

    /**
     * 验证邮箱验证码
     *
     * @param emailCode
     * @param username
     */
    public static void checkEmailCode(final String emailCode, final String username, BaseResultListener baseResultListener) {
        // As with the other requests, the inherited result callback is empty and the listener
        // carries the outcome.
        CheckEmailCode checkCode = new CheckEmailCode(context) {
            @Override
            public void onCheckEmailCodeResult(int result, String
                    username) {
            }
        };
        checkCode.setEventDataListener(baseResultListener);
        // The request takes username first and the code second, the reverse of this method's
        // parameter order.
        checkCode.startCheckEmailCode(username, emailCode);
    }

    /**
     * Registers by email with no verification step of its own, unlike the SMS path where
     * registration follows a successful code check.
     */
    public static void register(String email, String password, final BaseResultListener.DataListener baseResultListener) {
        Register register = new Register(context) {
            @Override
            public void onRegisterResult(int result) {

            }
        };
        register.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                RegisterEvent registerEvent = (RegisterEvent) baseEvent;
                // The user id from the RegisterEvent is passed as the data argument; the listener
                // is called without a null check, so it must be non-null.
                baseResultListener.onResultReturn(baseEvent, registerEvent.getUserId());
            }
        });
        // The phone-number argument is null and the email fills the second argument.
        register.startRegister(null, email,
                password);
    }


    /**
     * 修改密码
     *
     * @param oldPassword    旧密码，发送前进行MD5加密
     * @param newPassword    新密码，发送前进行MD5加密
     * @param baseResultListener
     */
    public static void modifyPassword(String oldPassword,
                                      String newPassword, BaseResultListener baseResultListener) {
        ModifyPassword modifyPassword = new ModifyPassword(context);
        modifyPassword.setEventDataListener(baseResultListener);
        // Both passwords are hashed with MD5.encryptMD5 here, so callers must pass plain text or
        // the value is hashed twice; the first two arguments are sent as null.
        modifyPassword.startModifyPassword(null, null, MD5.encryptMD5(oldPassword), MD5.encryptMD5(newPassword));
    }

    /**
     * 重置密码(注册界面点击-忘记密码-重置密码)
     *
     * @param newPassword        新密码，发送前进行MD5加密
     * @param baseResultListener
     */
    public static void resetPassword(String newPassword, BaseResultListener baseResultListener) {
        ResetPassword resetPassword = new ResetPassword(context);
        resetPassword.setEventDataListener(baseResultListener);
        // Only the hashed new password is supplied; the two leading arguments are null.
        resetPassword.startResetPassword(null, null, MD5.encryptMD5(newPassword));
    }

    /**
     * 邀请家人
     *
     * @param userName           被邀请人的手机号/邮箱
     * @param inviteType         邀请类型
     * @param uid                唯一标识
     * @param baseResultListener
     */
    public static void inviteFamilyMember(String userName, int inviteType, String uid, BaseResultListener baseResultListener) {
        InviteFamilyMember inviteFamilyMember = new InviteFamilyMember(context) {
            @Override
            public void onInviteFamilyMemberResult(int serial, int result, String inviteId, String invitedToken) {

            }
        };
        inviteFamilyMember.setEventDataListener(baseResultListener);
        // Forwards the invitee name, invite type and uid unchanged; the outcome arrives through
        // the listener since the inherited callback is empty.
        inviteFamilyMember.startInvite(userName, inviteType, uid);
    }

    /**
     * 删除家人
     *
     * @param userName           用户名
     * @param inviteType         邀请类型
     * @param userId             被删除的用户id
     * @param uid                唯一标识
     * @param baseResultListener
     */
    public static void deleteFamilyMember(String userName, int inviteType, String userId, String uid, BaseResultListener baseResultListener) {
        DeleteFamilyMember deleteFamilyMember = new DeleteFamilyMember(context) {
            @Override
            public void onDeleteFamilyMemberResult(int serial, int result, String userToken) {

            }
        };
        deleteFamilyMember.setEventDataListener(baseResultListener);
        // Arguments are forwarded in the same order as this method's parameters.
        deleteFamilyMember.startDelete(userName, inviteType, userId, uid);
    }

    /**
     * 邀请反馈
     *
     * @param inviteId           邀请id
     * @param type               反馈状态
     * @param baseResultListener
     */
    public static void responseFamilyMember(String inviteId, int type, BaseResultListener baseResultListener) {
        FamilyMemberResponse familyMemberResponse = new FamilyMemberResponse(context) {
            @Override
            public void onFamilyMemberResponseResult(int serial, int result) {

            }
        };
        familyMemberResponse.setEventDataListener(baseResultListener);
        // type is forwarded as given and is not checked here.
        familyMemberResponse.startResponse(inviteId, type);
    }

    /**
     * 绑定账户
     *
     * @param type               绑定类型
     * @param mobileAccount      绑定的手机号
     * @param emailAccount       绑定的邮箱
     * @param baseResultListener
     */
    public static void userBind(int type, String mobileAccount, String emailAccount, BaseResultListener baseResultListener) {
        UserBind userBind = new UserBind(context) {
            @Override
            public void onUserBindResult(int serial, int result) {

            }
        };
        userBind.setEventDataListener(baseResultListener);
        // Passes type and both account strings unchanged; this method does not check that the
        // account matching type is set.
        userBind.startUserBind(type, mobileAccount, emailAccount);
    }

}
