/*
 * Sends a family invitation. The name typed in is trimmed and must not be empty. It goes with the
 * device uid from the extra "uid" to UserApi.inviteFamilyMember, with this activity as the
 * listener. onResultReturn closes the screen on success or shows the mapped error and keeps the
 * form.
 */
package com.zenlavex.homemate.user.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 邀请家人（手机号或邮箱）共享设备，extra uid为设备的uid
 */
public class FamilyInviteActivity extends BaseActivity implements BaseResultListener {
    private EditText et_invite_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite);
        et_invite_user_name = (EditText) findViewById(R.id.et_invite_user_name);
        Button inviteButton = (Button) findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite) {
            // The name is trimmed, so input made only of spaces counts as empty.
            String userName = et_invite_user_name.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showToast(R.string.family_invite_input_hint);
                return;
            }
            showDialog();
            // The uid comes from the intent unchanged and may be null when FamilyActivity had no
            // share data.
            UserApi.inviteFamilyMember(userName, 0, getIntent().getStringExtra("uid"), this);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // The answer may arrive after the user left the screen; touching the dialog or finishing
        // then is skipped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (baseEvent.isSuccess()) {
            ToastUtil.showToast(R.string.family_invite_success);
            finish();
        } else {
            ToastUtil.showToast(ErrorMessage.getError(mAppContext, baseEvent.getResult()));
        }
    }
}
