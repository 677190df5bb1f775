/*
 * Shows one of two panels, chosen by the OPEN_CLOUD_SERVER_TYPE argument. 0 shows the open-service
 * panel; any other value shows the activation-code panel under a white title bar. The open button
 * sends an apply-service request tagged with a serial request_id. The reply arrives as command 168
 * in onResultReturn, which accepts it only when the request_id matches and the code is 0. After an
 * accepted reply, START_FROM_SOURCE_NAME picks the exit: 0 returns RESULT_OK to the calling
 * activity, 1 opens the alarm message list for the device, and other values leave the screen open.
 * The activation button only checks the input locally and shows a toast without sending a request.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.device.velravik.VelravikAlarmMsgListActivity;
import com.zenlavex.homemate.device.velravik.VelravikBaseFragment;
import com.zenlavex.homemate.device.velravik.VelravikSharePreference;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

/**
 * 1. 若设备未开通丹乐服务，跳转展示提示用户开通服务的页面
 * 2. 点击开通丹乐服务，调用丹乐的开通服务的接口
 * 3. 根据result判断开通丹乐是否成功
 */

public class VelravikOpenCloudFragment extends VelravikBaseFragment implements BaseResultListener {
    private NavigationGreenBar nbTitle;

    // 用来判断是开通服务还是要输入小乌鸦收到的激活码激活服务
    private int openCloudType = 0;
    private LinearLayout ll_open_cloud_server;
    private LinearLayout ll_active_code;

    //开通丹乐服务的按钮
    private Button open_cloud_btn;
    //激活服务的按钮
    private TextView tv_activation_xiaoou_code;

    //输入激活码的输入框
    private EditText et_input_xiaoou_code;
    //丹乐uid
    private String velravik_uid;
    //当前登录用户的id
    private String userid;
    //从丹乐尬彩云服务页面过来的，还是从报警设置过来，还是从设置的第三方图联过来的
    private int startSource;
    /**
     * The serial is taken once per view creation. Replies carrying any other id are treated as
     * failures, even when their code is 0.
     */
    private int request_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_cloud_free_on_trial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        userid = UserCache.getCurrentUserId(getActivity());
        request_id = AppTool.getSerial();
        velravik_uid = VelravikSharePreference.getVelravikUid(getActivity(), userid);
        // Arguments must be set, or getArguments() returns null here. A missing key reads as 0,
        // which selects the return-result exit and the open-service panel.
        startSource = getArguments().getInt("START_FROM_SOURCE_NAME");
        openCloudType = getArguments().getInt("OPEN_CLOUD_SERVER_TYPE");
        if (openCloudType == 0) {
            nbTitle.setBarColor(0);
            // 展示开通云服务
            ll_open_cloud_server.setVisibility(View.VISIBLE);
            ll_active_code.setVisibility(View.GONE);
        } else {
            nbTitle.setBarColor(getResources().getColor(R.color.white));
            nbTitle.setText(getString(R.string.velravik_input_code));
            nbTitle.setTitleTextColor(R.color.velravik_4a4a4a);
            // 展示激活服务
            ll_open_cloud_server.setVisibility(View.GONE);
            ll_active_code.setVisibility(View.VISIBLE);
        }
        // The fragment handles both clicks itself in onClick.
        open_cloud_btn.setOnClickListener(this);
        tv_activation_xiaoou_code.setOnClickListener(this);
    }

    private void initView(View view) {
        nbTitle = (NavigationGreenBar) view.findViewById(R.id.nbTitle);
        ll_open_cloud_server = (LinearLayout) view.findViewById(R.id.ll_open_cloud_server);
        ll_active_code = (LinearLayout) view.findViewById(R.id.ll_active_code);
        open_cloud_btn = (Button) view.findViewById(R.id.open_cloud_btn);
        et_input_xiaoou_code = (EditText) view.findViewById(R.id.et_input_xiaoou_code);
        tv_activation_xiaoou_code = (TextView) view.findViewById(R.id.tv_activation_xiaoou_code);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Replies that arrive after the fragment has left its activity are dropped before the base
        // class sees them, because the success paths need the activity to finish or start screens.
        if (getActivity() == null) return;
        super.onResultReturn(event);
        switch (event.getCmd()) {
            //开通丹乐服务
            case 168:
                if (event.isSuccess()) {
                    // The cast assumes that every successful 168 event is a
                    // VelravikApplyServiceEven.
                    VelravikApplyServiceEven mVelravikApplyServiceEven = (VelravikApplyServiceEven) event;
                    VelravikApplyServiceResponeBean mVelravikApplyServiceResponeBean = mVelravikApplyServiceEven.getVelravikApplyServiceResponeBean();
                    // Example: with request_id 42 sent, a reply with id 42 and code 0 succeeds. Id
                    // 42 with code 1, or id 41 with code 0, shows the failure toast.
                    if (mVelravikApplyServiceResponeBean.getRequest_id() == request_id && mVelravikApplyServiceResponeBean.getCode() == 0) {
                        if (startSource == 0) {
                            //从丹乐开通服务页面跳转过来的。那么跳回到原来的开通页面
                            Intent serverIntent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, serverIntent);
                            getActivity().finish();
                        } else if (startSource == 1) {
                            //从设置报警跳转过来的，那么跳转到查看报警消息的页面
                            Intent alarmIntent = new Intent(getActivity(), VelravikAlarmMsgListActivity.class);
                            // homeMateDevice is inherited from the base fragment and handed on so
                            // the list can show that device's alarms.
                            alarmIntent.putExtra("device", homeMateDevice);
                            startActivity(alarmIntent);
                            getActivity().finish();
                        }
                    } else {
                        ToastUtil.showToast(R.string.velravik_open_cloud_server_fail);
                    }
                } else {
                    ToastUtil.showToast(R.string.velravik_open_cloud_server_fail);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the id switch, so with no connection either button only
        // shows a toast.
        if (!NetUtil.isNetworkEnable(getActivity())) {
            ToastUtil.showToast(R.string.network_canot_work);
            return;
        }
        switch (v.getId()) {
            // The request carries request_id, the uid stored for this user, the base class's
            // device id and the fixed values 30 and 1. Its result comes back through
            // onResultReturn.
            case R.id.open_cloud_btn:
                //开通丹乐服务
                DeviceApi.velravikApplyService(request_id, velravik_uid, 30, velravikDevice.getDeviceId(), 1, this);
                break;
            case R.id.tv_activation_xiaoou_code:
                // The input is trimmed, so a code made only of spaces counts as empty.
                String xiaoou_code = et_input_xiaoou_code.getText().toString().trim();
                // Any non-empty code gets the error toast, and nothing is sent.
                if (TextUtils.isEmpty(xiaoou_code)) {
                    //请输入邀请码
                    ToastUtil.showToast(R.string.velravik_input_code_hint);
                } else {
                    //激活码错误
                    ToastUtil.showToast(R.string.velravik_input_error_code);
                }
                break;
        }
    }
}
