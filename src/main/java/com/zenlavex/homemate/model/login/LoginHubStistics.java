/*
 * Keeps one LoginHubResult per hub uid, each holding two codes: result, the login result, and
 * clientLoginResult, the code shown to the user. init seeds every uid with -1 in both fields,
 * meaning no answer yet; the setters then update only uids already seeded, and the queries scan
 * the map to decide whether login is over, whether any hub succeeded or failed, and which hub is
 * unbound or has a changed password. The expected sequence is reset, init with the hubs, setters
 * as answers arrive, then the queries. The map is a ConcurrentHashMap and isFinish is volatile, so
 * updates and queries may run on different threads.
 */
package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.login.loginhub.LoginHubResult;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登陆Hub的统计。
 *
 */
public class LoginHubStistics {

    private static final String TAG = "LoginHubStistics";
    /**
     * 登陆的Hub结果
     * key为uid
     * value为{@link LoginHubResult}
     */
    private ConcurrentHashMap<String, LoginHubResult> mHubResults;
    private volatile boolean isFinish;
    private long startLoginTime;

    public LoginHubStistics() {
        mHubResults = new ConcurrentHashMap<>();
    }

    /**
     * 准备登陆时初始化。
     */
    public void reset() {
        // Clearing the map makes isAllFinish report true until init seeds the hubs again.
        mHubResults.clear();
        startLoginTime = System.currentTimeMillis();
        isFinish = false;
    }

    /**
     * 初始化。
     *
     * @param hubUids 要登陆的hub
     */
    public void init(List<String> hubUids) {
        // Clears earlier entries but leaves startLoginTime and isFinish as they were; duplicate
        // uids in the list collapse into one entry.
        mHubResults.clear();
        for (String uid : hubUids) {
            LoginHubResult result = new LoginHubResult();
            result.uid = uid;
            result.clientLoginResult = -1;
            result.result = -1;
            mHubResults.put(uid, result);
        }
    }

    /**
     * 设置网关登陆结果。
     *
     * @param uid    网关Id
     * @param result 结果
     */
    public void setLoginResult(String uid, int result) {
        LoginHubResult loginHubResult = mHubResults.get(uid);
        // Uids not seeded by init are ignored; the put stores the same object back under its key.
        if (loginHubResult != null) {
            loginHubResult.result = result;
            mHubResults.put(uid, loginHubResult);
        }
    }

    /**
     * 设置网关clientLogin结果。
     * 此结果是需要提示的
     *
     * @param uid    网关Id
     * @param result 结果
     */
    public void setClientLoginResult(String uid, int result) {
        LoginHubResult loginHubResult = mHubResults.get(uid);
        if (loginHubResult != null) {
            loginHubResult.clientLoginResult = result;
            mHubResults.put(uid, loginHubResult);
        }
    }

    /**
     * 查询登陆是否结束，因为当取消登陆时，不会检测所有Hub是否都登陆完成。
     *
     * @return true表示已经结束
     */
    public boolean isLoginHubFinish() {
        // setFinish(true) ends login even while some hubs still hold -1.
        return isAllFinish() || isFinish;
    }

    /**
     * 查询登陆是否结束。
     *
     * @return true表示已经结束
     */
    public boolean isAllFinish() {
        boolean result = true;
        // Only the result field is checked, not clientLoginResult, and an empty map counts as
        // finished. With hub A at 0 and hub B at -1 this gives false; once B gets any other code
        // it gives true.
        if (!mHubResults.isEmpty()) {
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                LoginHubResult value = entry.getValue();
                if (value.result == -1) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void setStartLoginTime() {
        this.startLoginTime = System.currentTimeMillis();
    }

    public long getLoginCostTime() {
        LogUtil.d(TAG, "getLoginCostTime()-startLoginTime:" + startLoginTime);
        // Milliseconds since reset or setStartLoginTime; if neither has run, startLoginTime is 0
        // and the current epoch time in milliseconds is returned.
        return System.currentTimeMillis() - startLoginTime;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }


    /**
     * Hub密码变了。
     * 要提示用户更改wifi密码。
     *
     * @return
     */
    public boolean isHubPasswordError() {
        if (mHubResults != null && !mHubResults.isEmpty()) {
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                LoginHubResult value = entry.getValue();
                if (value.clientLoginResult == ErrorCode.PASSWORD_ERROR) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询有没有未绑定的Hub。
     *
     * @return 未绑定的Hub。
     */
    public String getNotBindHub() {
        String notBindHub = null;
        if (mHubResults != null && !mHubResults.isEmpty()) {
            // ConcurrentHashMap has no fixed iteration order, so with several unbound hubs any one
            // of them may be returned; null when there is none.
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                LoginHubResult value = entry.getValue();
                int clientLoginResult = value.clientLoginResult;
                if (clientLoginResult == ErrorCode.GATEWAY_NOT_BINDED
                        || clientLoginResult == ErrorCode.USER_NOT_BINDED) {
                    notBindHub = entry.getKey();
                    break;
                }
            }
        }
        return notBindHub;
    }

    /**
     * 只需要查询一个Hub是否登陆成功即可。
     *
     * @return true表示至少一个Hub登陆成功。
     */
    public boolean isHubClientLoginSuccess() {
        boolean result = false;
        if (mHubResults != null && !mHubResults.isEmpty()) {
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                LoginHubResult value = entry.getValue();
                // Either code being 0 counts as success, so a hub whose login result is 0 counts
                // even if its clientLoginResult still holds -1.
                if (value.clientLoginResult == 0
                        || value.result == 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 查询是否有Hub登陆失败。
     *
     * @return true表示有Hub登陆失败。
     */
    public boolean hasHubClientLoginFail() {
        boolean result = false;
        if (mHubResults != null && !mHubResults.isEmpty()) {
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                LoginHubResult value = entry.getValue();
                // A hub fails only when both codes are non-zero, so a hub still seeded with -1 and
                // -1 already counts as failed.
                if (value.clientLoginResult != 0
                        && value.result != 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 查找所有要登陆的Hub。
     *
     * @return
     */
    public List<String> getHubs() {
        List<String> hubs = null;
        LogUtil.d(TAG, "getHubs()-mHubResults:" + mHubResults);
        // An empty map gives null, not an empty list.
        if (mHubResults != null && !mHubResults.isEmpty()) {
            hubs = new ArrayList<>();
            for (Map.Entry<String, LoginHubResult> entry : mHubResults.entrySet()) {
                hubs.add(entry.getKey());
            }
        }
        return hubs;
    }

    @Override
    public String toString() {
        return "LoginHubStistics{" +
                "mHubResults=" + mHubResults +
                ", isFinish=" + isFinish +
                ", startLoginTime=" + startLoginTime +
                '}';
    }
}
