/*
 * Loads the cloud-storage state of the current device and, from the answer, puts either the cloud
 * alarm-video list or the local alarm-video list into the layout's container. Both onCreate and
 * onNewIntent call getDeviceCloudState, and its async callback calls initAddFragment with the
 * chosen fragment's simple class name. initAddFragment hides the other list, drops any earlier
 * instance of the chosen one, and adds a new instance that carries the device in its arguments.
 * onAttachFragment fills the two fragment fields with instances the FragmentManager attaches on
 * its own, so later transactions can hide or remove them.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateBiz;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.ICloudStateBiz;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:大拿告警消息列表界面
 */
public class VelravikAlarmMsgListActivity extends VelravikBaseActivity {

    private static final String TAG = VelravikAlarmMsgListActivity.class.getSimpleName();

    private VelravikSecurityVideoListFragment velravikSecurityVideoListFragment;
    private VelravikCloudSecurityVideoListFragment velravikCloudSecurityVideoListFragment;

    private VelravikBaseFragment mBaseFragment;

    private ICloudStateBiz mCloudStateBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_alarm_msg_list);
        mCloudStateBiz = new CloudStateBiz();
        // homemateDevice is set by the base class during super.onCreate, so this call needs the
        // launching intent to carry a Device under "device".
        getDeviceCloudState(homemateDevice.getUid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The device is replaced only when the new intent carries one; otherwise the cloud state
        // of the previous device is asked for again.
        if (intent.getSerializableExtra("device") instanceof com.zenlavex.homemate.bo.Device) {
            homemateDevice = (com.zenlavex.homemate.bo.Device) intent.getSerializableExtra("device");
        }
        getDeviceCloudState(homemateDevice.getUid());
    }

    /**
     * fragmentName is compared with the two fragments' simple class names; any other name leaves
     * the transaction empty, but it is still committed.
     */
    private void initAddFragment(String fragmentName) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", homemateDevice);

        if (fragmentName.equals(VelravikSecurityVideoListFragment.class.getSimpleName())) {
            // Hiding the other list first keeps only one list visible in the shared container.
            hideFragment(transaction, velravikCloudSecurityVideoListFragment);
            if (velravikSecurityVideoListFragment != null) {
                // The old instance is removed and a new one created, so the shown list always
                // reads the current device from fresh arguments.
                transaction.remove(velravikSecurityVideoListFragment);
            }
            velravikSecurityVideoListFragment = new VelravikSecurityVideoListFragment();
            velravikSecurityVideoListFragment.setArguments(mBundle);//设置给Fragment要显示的数据
            // A newly created fragment is never added yet, so showFragment takes its add path
            // here.
            showFragment(transaction, velravikSecurityVideoListFragment);
            mBaseFragment = velravikSecurityVideoListFragment;
        } else if (fragmentName.equals(VelravikCloudSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment(transaction, velravikSecurityVideoListFragment);
            if (velravikCloudSecurityVideoListFragment != null) {
                transaction.remove(velravikCloudSecurityVideoListFragment);
            }
            velravikCloudSecurityVideoListFragment = new VelravikCloudSecurityVideoListFragment();
            velravikCloudSecurityVideoListFragment.setArguments(mBundle);//设置给Fragment要显示的数据
            showFragment(transaction, velravikCloudSecurityVideoListFragment);
            mBaseFragment = velravikCloudSecurityVideoListFragment;
        }

        // commitAllowingStateLoss lets the commit run even when the cloud-state reply arrives
        // after the activity saved its state; the change is then not kept in saved state.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction transaction, Fragment baseFragment) {
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    /**
     * Adds the fragment to R.id.container the first time, and on later calls only shows it.
     */
    private synchronized void showFragment(FragmentTransaction ft, Fragment baseFragment) {
        boolean isAdded = baseFragment.isAdded();
        LogUtil.d(TAG, "showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            ft.add(R.id.container, baseFragment);
        } else {
            ft.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            // Only empty fields are filled, so a fragment already held by initAddFragment is not
            // replaced; this catches fragments that the system attaches on its own, for example
            // when it rebuilds the activity.
            if (velravikSecurityVideoListFragment == null && fragment instanceof VelravikSecurityVideoListFragment) {
                velravikSecurityVideoListFragment = (VelravikSecurityVideoListFragment) fragment;
            } else if (velravikCloudSecurityVideoListFragment == null && fragment instanceof VelravikCloudSecurityVideoListFragment) {
                velravikCloudSecurityVideoListFragment = (VelravikCloudSecurityVideoListFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    private void getDeviceCloudState(String deviceId) {
        List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(deviceId);
        // Only one id is sent, and the reply is still matched by id because the callback receives
        // a list.
        mCloudStateBiz.getDeviceCloudStates(deviceIds, new GetCloudStateCallback() {
            @Override
            public void onSuccess(List<CloudStateInfo> stateInfo) {
                // The reply is async; once the activity is finishing or destroyed, no fragment
                // transaction is started.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if(stateInfo!=null){
                    for(CloudStateInfo info:stateInfo) {
                        String id = info.getDeviceId();
                        //如果设备的id匹配
                        if (id.equals(homemateDevice.getUid())) {
                            // CloudState.OPENED selects the cloud list; every other state selects
                            // the local list.
                            if (info.getCloudState() == CloudState.OPENED) {
                                //开通,有云告警录像消息列表
                                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
                            } else {
                                //未开通,有本地告警消息录像
                                initAddFragment(VelravikSecurityVideoListFragment.class.getSimpleName());
                            }
                            // Only the first entry whose id matches is used.
                            return;
                        }
                    }
                }
                //CloudStateInfo匹配不到时默认显示云告警录像消息列表
                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }

            @Override
            public void onFailed(String e) {
                // A failed query falls back to the cloud list, the same as a reply with no
                // matching entry.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                //失败时默认显示云告警录像消息列表
                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }
        });
    }

}
