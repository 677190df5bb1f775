/*
 * Polls a hub's firmware upgrade status until the hub reports it finished, an error occurs or five
 * minutes pass, and reports the outcome to an OnMulCheckHubUpgradeListener. checkUpgrade arms a
 * timeout message on a main-looper Handler and fires the first single query through a
 * CheckHubUpgrade subclass. Each reply either schedules another query ten seconds later or ends
 * the run through callback and stopCheckUpgrade. The pending timeout message doubles as the
 * running flag that isCheckingUpgrade reads, so clearing the handler's messages is what ends a
 * run.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

public class MulCheckHubUpgrade implements IMulCheckHubUpgrade {
    private static final int WHAT_CHECK_UPGRADE = 1;
    private static final int WHAT_TIMEOUT = 2;
    /**
     * 检查升级
     */
    private static final int TIME_CHECK_UPGRADE = 10000;
    /**
     * 5 * 60000 = 300000 ms for the whole polling run, against 10000 ms between single queries.
     */
    private static final int TIMEOUT_CHECK_UPGRADE = 5 * 60000;
    private Context mContext;
    private CheckHubUpgrade mCheckHubUpgrade;
    /**
     * Bound to the main looper, so queued polls and the timeout run on the main thread whichever
     * thread called checkUpgrade.
     */
    private Handler mCheckUpgradeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CHECK_UPGRADE:
                    doCheckUpgrade();
                    break;
                case WHAT_TIMEOUT:
                    // Once this message is handled it is no longer pending, so isCheckingUpgrade
                    // turns false and any later replies are only logged.
                    callback(mCheckUpgradeUid, ErrorCode.TIMEOUT, -1);
                    break;
                default:
                    break;
            }
        }
    };

    public MulCheckHubUpgrade(Context context) {
        mContext = context;
        mCheckHubUpgrade = new CheckHubUpgrade(context) {
            @Override
            protected void onHubUpgradeStatus(String uid, int result, int upgradeStatus) {
                super.onHubUpgradeStatus(uid, result, upgradeStatus);
                // Replies that arrive after a stop or a timeout fall through to the log line
                // below.
                if (isCheckingUpgrade()) {
                    if (!NetUtil.isNetworkEnable(mContext)) {
                        callback(uid, ErrorCode.NET_DISCONNECT, -1);
                        MulCheckHubUpgrade.this.stopCheckUpgrade();
                    } else {
                        // Drops any poll already queued, so one reply never leaves two polls
                        // scheduled.
                        mCheckUpgradeHandler.removeMessages(WHAT_CHECK_UPGRADE);
                        if (result == 0) {
                            if (upgradeStatus == 0) {
                                //升级中
                                mCheckUpgradeHandler.sendEmptyMessageDelayed(WHAT_CHECK_UPGRADE, TIME_CHECK_UPGRADE);
                            } else {
                                //升级完成
                                callback(uid, result, upgradeStatus);
                                MulCheckHubUpgrade.this.stopCheckUpgrade();
                            }
                        } else {
                            //查询失败，重新查询
                            mCheckUpgradeHandler.sendEmptyMessageDelayed(WHAT_CHECK_UPGRADE, TIME_CHECK_UPGRADE);
                        }
                    }
                } else {
                    MyLogger.kLog().e("没有检查主机固件升级");
                }
            }

        };
    }

    private String mCheckUpgradeUid;

    @Override
    public void checkUpgrade(String uid) {
        if (TextUtils.isEmpty(uid)) {
            // A null or empty uid is reported as error code 1 through onError, and no run is
            // started.
            callback(uid, 1, -1);
        } else if (!NetUtil.isNetworkEnable(mContext)) {
            callback(uid, ErrorCode.NET_DISCONNECT, -1);
        } else {
            mCheckUpgradeUid = uid;
            // Clears the previous run's timeout and poll before arming new ones, so calling again
            // restarts the five-minute window.
            mCheckUpgradeHandler.removeCallbacksAndMessages(null);
            mCheckUpgradeHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT_CHECK_UPGRADE);
            doCheckUpgrade();
        }
    }

    private void doCheckUpgrade() {
        mCheckHubUpgrade.checkUpgrade(mCheckUpgradeUid);
    }

    @Override
    public void stopCheckUpgrade() {
        if (mCheckHubUpgrade != null) {
            mCheckHubUpgrade.stopCheckUpgrade();
        }
        mCheckUpgradeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True only from checkUpgrade until the run ends, because only the timeout message is tested.
     */
    public boolean isCheckingUpgrade() {
        return mCheckUpgradeHandler.hasMessages(WHAT_TIMEOUT);
    }

    /**
     * Result 0 with status 0 goes to onHubUpgrading, result 0 with any other status goes to
     * onHubUpgradeFinish, and any nonzero result goes to onError. Nothing happens when no listener
     * is set.
     */
    private void callback(String uid, int result, int upgradeStatus) {
        if (mOnMulCheckHubUpgradeListener != null) {
            if (result == 0) {
                if (upgradeStatus == 0) {
                    //升级中
                    mOnMulCheckHubUpgradeListener.onHubUpgrading(uid);
                } else {
                    //升级完成
                    mOnMulCheckHubUpgradeListener.onHubUpgradeFinish(uid);
                }
            } else {
                mOnMulCheckHubUpgradeListener.onError(result);
            }
        }
    }

    private OnMulCheckHubUpgradeListener mOnMulCheckHubUpgradeListener;

    public void setOnMulCheckHubUpgradeListener
            (OnMulCheckHubUpgradeListener onMulCheckHubUpgradeListener) {
        mOnMulCheckHubUpgradeListener = onMulCheckHubUpgradeListener;
    }
}
