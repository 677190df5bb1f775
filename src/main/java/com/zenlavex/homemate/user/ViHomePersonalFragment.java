/*
 * "Me" tab. It shows the current userName and wires two buttons to onClick. The cloud button gets
 * a camera cloud access token through VelravikLoginBiz. On success it sets up VelravikCloudModule
 * with the user's Wi-Fi cameras and opens its main screen. The logout button calls UserApi.logout.
 * Whatever the result, it drops the local account and returns to LoginActivity.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.activity.MainNewActivity;
import com.velravik.video.sdk.platform.entity.Session;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.device.velravik.secondstage.LoginVelravikCallBack;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikLoginBiz;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：当前账号和退出登录。
 */
public class ViHomePersonalFragment extends BaseFragment {
    private static final String TAG = ViHomePersonalFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ((TextView) view.findViewById(R.id.personal_user_name_tv)).setText(userName);
        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.personal_logout_btn).setOnClickListener(this);
        view.findViewById(R.id.personal_cloud_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_cloud_btn) {
            // 云服务：先登录摄像头云，再用它的会话打开云服务
            new VelravikLoginBiz(new LoginVelravikCallBack() {
                @Override
                public void loginVelravikSuccess() {
                    // The callback can come after the fragment has left its activity, and then
                    // there is nothing to start from.
                    if (getActivity() != null) {
                        Map<String, String> names = new HashMap<String, String>();
                        // Maps each camera's uid to its display name, so the cloud screens can
                        // label them.
                        for (Device device : new DeviceDao().selWifiDevices(userId, DeviceType.CAMERA)) {
                            names.put(device.getUid(), device.getDeviceName());
                        }
                        // The module must be set up with the current session before its activity
                        // starts.
                        VelravikCloudModule.getInstance().init(getActivity(), Session.getSession(), names);
                        startActivity(new Intent(getActivity(), MainNewActivity.class));
                    }
                }

                @Override
                public void getTokenFail() {
                    // Failures are only logged; the user sees no message.
                    LogUtil.d(TAG, "getTokenFail()");
                }

                @Override
                public void loginVelravikFail() {
                    LogUtil.d(TAG, "loginVelravikFail()");
                }

                @Override
                public void loginCountOut() {
                    LogUtil.d(TAG, "loginCountOut()");
                }
            }, mAppContext, userId).getVelravikAccessToken();
        } else if (v.getId() == R.id.personal_logout_btn) {
            showDialog();
            UserApi.logout(userName, null, 0, new BaseResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    LogUtil.d(TAG, "onResultReturn()-logout:" + baseEvent);
                    // The result is not checked, so the dialog closes and the account is left even
                    // if the server call failed.
                    dismissDialog();
                    // 服务器下线失败时也退出本地账号
                    UserManage.getInstance(mAppContext).exitAccount(userId);
                    if (getActivity() != null) {
                        // Finishing the host activity leaves only the login screen, so Back cannot
                        // return to the logged-out account.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                }
            });
        }
    }
}
