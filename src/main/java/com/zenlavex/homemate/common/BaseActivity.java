/*
 * Gives every screen the current user, read from UserCache at creation, along with resume and
 * destroy flags and default title bar click handlers. It also provides a progress dialog that
 * appears only after a delay. showDialog posts a delayed runnable on the main thread Handler;
 * dismissDialog cancels it and hides any shown dialog, so work that ends within the delay never
 * shows one. onDestroy sets the destroyed flag before dismissing, so later showDialogNow calls
 * return without showing.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

/**
 * 界面的基类：当前用户、加载对话框、标题栏的左右点击。
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * showDialog()等这么久仍未dismissDialog()才显示，避免很快返回时闪一下
     */
    private static final int DIALOG_DELAY_TIME = 500;
    /**
     * mContext is the activity itself, used for dialogs, while mAppContext outlives it and is used
     * for cache reads.
     */
    protected Context mContext;
    protected Context mAppContext;
    /**
     * userId and userName are read once in onCreate; getUserId_2 rereads the cache in case the
     * user has changed since.
     */
    protected String userId;
    protected String userName;
    protected boolean isResumed;
    private boolean mDestroyed;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    /**
     * A single runnable instance is kept, so removeCallbacks can cancel exactly the pending show.
     */
    private final Runnable mShowDialogRunnable = new Runnable() {
        @Override
        public void run() {
            showDialogNow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAppContext = getApplicationContext();
        userName = UserCache.getCurrentUserName(mAppContext);
        userId = UserCache.getCurrentUserId(mAppContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        dismissDialog();
        super.onDestroy();
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || mDestroyed;
    }

    /**
     * 当前用户的id，每次从缓存读取
     */
    public String getUserId_2() {
        return UserCache.getCurrentUserId(mAppContext);
    }

    public void showDialog() {
        // Removing first makes repeated calls restart the 500 ms wait instead of queuing several
        // shows.
        mHandler.removeCallbacks(mShowDialogRunnable);
        mHandler.postDelayed(mShowDialogRunnable, DIALOG_DELAY_TIME);
    }

    public void showDialogNow() {
        mHandler.removeCallbacks(mShowDialogRunnable);
        // A dialog cannot be shown on the window of a finishing or destroyed activity, so this
        // returns early.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The dialog is created once, on first use, and reused on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    public void dismissDialog() {
        mHandler.removeCallbacks(mShowDialogRunnable);
        // Only a showing dialog is dismissed, but the pending runnable is cancelled either way.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 提示用户先登录，确定后进入登录界面
     */
    public void showLoginDialog() {
        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        dialogFragmentTwoButton.setContent(getString(R.string.login_first));
        dialogFragmentTwoButton.setRightButtonText(getString(R.string.login));
        // The left button's handler is empty; only the right button leads to LoginActivity.
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
            }

            @Override
            public void onRightButtonClick(View v) {
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        });
        dialogFragmentTwoButton.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * NavigationBar、NavigationCocoBar左边的点击
     */
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    /**
     * 标题栏右边的点击
     */
    public void onBarRightClick(View v) {
    }

    /**
     * NavigationGreenBar左边的点击
     */
    public void leftTitleClick(View v) {
        onBackPressed();
    }
}
