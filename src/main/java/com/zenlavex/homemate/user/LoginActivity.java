/*
 * Start and login screen. When the cached login status for userName is 0 or -1, onCreate starts
 * ViCenterService without credentials and goes straight to MainActivity, without showing the login
 * form. Otherwise the form is shown and this screen subscribes to EventBus. A click sends the name
 * and the MD5 of the password via LoadUtil.noticeLogin. The MainEvent that carries a Login365Event
 * then either opens MainActivity or shows the mapped error text.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.model.login.LoginConfig;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MD5;

import de.greenrobot.event.EventBus;

/**
 * 启动页和登录页。已登录（状态0或-1，同WXEntryActivity）时恢复登录并进入首页，否则输入账号密码登录。
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText userNameEditText;
    private EditText passwordEditText;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int loginStatus = UserCache.getLoginStatus(mAppContext, userName);
        // Only these two status values count as logged in; any other value shows the form.
        if (loginStatus == 0 || loginStatus == -1) {
            LogUtil.d(TAG, "onCreate()-" + userName + " is logined.");
            // 不带登录参数启动，ViCenterService用缓存的账号恢复登录
            startService(new Intent(mAppContext, ViCenterService.class));
            toMainActivity();
            // Returning here skips setContentView and EventBus registration, which is why
            // onDestroy checks isRegistered first.
            return;
        }
        setContentView(R.layout.activity_login);
        userNameEditText = (EditText) findViewById(R.id.login_user_name_et);
        passwordEditText = (EditText) findViewById(R.id.login_password_et);
        errorTextView = (TextView) findViewById(R.id.login_error_tv);
        findViewById(R.id.login_btn).setOnClickListener(this);
        // The last used account name is filled in, so usually only the password needs typing.
        userNameEditText.setText(UserCache.getLastLoginUserName(mAppContext));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The name is trimmed but the password is taken as typed, since spaces may belong to
            // it.
            String name = userNameEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                errorTextView.setText(R.string.login_input_empty);
                return;
            }
            errorTextView.setText("");
            showDialogNow();
            // Only the MD5 hash of the password leaves this screen; the outcome comes back later
            // as a MainEvent.
            LoadUtil.noticeLogin(mAppContext, name, MD5.encryptMD5(password), new LoginConfig());
        }
    }

    /**
     * ViCenterService登录结束后发出的结果
     */
    public void onEventMainThread(MainEvent event) {
        Login365Event login365Event = event.getLogin365Event();
        if (login365Event == null) {
            // MainEvents without a login result belong to other listeners and are ignored here.
            return;
        }
        LogUtil.d(TAG, "onEventMainThread()-" + login365Event);
        dismissDialog();
        // 与LoginX的结果一致：服务器密码错误为12，服务器登录成功为0，否则为主机登录结果
        int serverLoginResult = login365Event.getServerLoginResult();
        // Example: server result 12 shows the password error, and server result 0 opens the main
        // screen. Any other server result, such as a failed server request, hands the decision to
        // the hub login result.
        int result = serverLoginResult == ErrorCode.USER_PASSWORD_ERROR || serverLoginResult == 0 ? serverLoginResult : login365Event.getLoginResult();
        if (result == 0) {
            toMainActivity();
        } else {
            errorTextView.setText(ErrorMessage.getError(mAppContext, result));
        }
    }

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the login screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
