/*
 * Hosts two tabs of recordings for one device, a server list and an SD card list, each in its own
 * lazily created fragment that shares the container view. A tab pick from the tab view goes
 * through onTabSelected to tabChange, which hides and stops the old fragment, resumes or creates
 * the new one and records the tab in currentPosition. That position drives the settings button,
 * the back key and, in onDestroy, the tab saved per device uid that initView reads back on the
 * next visit. onAttachFragment fills any empty fragment field from fragments as they are attached.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ActivityJumpUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

public class VelravikVideoRecordActivity extends VelravikBaseActivity implements TimingCountdownTabView.OnTabSelectedListener {

    private static final String TAG = VelravikVideoRecordActivity.class.getSimpleName();

    private ImageView confirmImageView;
    private TimingCountdownTabView topTimingCountdownTabView;
    private ImageView iv_setting;
    private RelativeLayout bar_rl;

    private int currentPosition = 0;// 0:表示当前是服务器录像(VelravikServerVideoRecordFragment)，1：表示当前是SD卡录像(VelravikSDCardVideoRecordFragment)
    /**
     * Last orientation reported to onConfigurationChanged; it starts as portrait, and
     * onBackPressed uses it to decide whether the back key leaves the screen.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private VelravikServerVideoRecordFragment serverVideoRecordFragment;
    private VelravikSDCardVideoRecordFragment sdcardVideoRecordFragment;
    /**
     * Tab saved for this device uid on a previous visit; 0 selects the server tab and any other
     * value selects the SD card tab.
     */
    private int latestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_countdown_container);
        initView();
        initListener();
    }

    private void initView() {
        bar_rl = (RelativeLayout) findViewById(R.id.bar_rl);
        bar_rl.setBackgroundColor(getResources().getColor(R.color.green));
        confirmImageView = (ImageView) findViewById(R.id.confirmImageView);
        confirmImageView.setVisibility(View.GONE);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        topTimingCountdownTabView = (TimingCountdownTabView) findViewById(R.id.topTimingCountdownTabView);
        topTimingCountdownTabView.setOnTabSelectedListener(this);
        //获得上次进入时，所选择的tab标签，默认是第一个，则将指示箭头移动到第一个
        latestType = VelravikSharePreference.getRecordFragmentTab(this, homemateDevice.getUid());
        if (latestType == 0) {
            topTimingCountdownTabView.setSelectedPosition(0);
        } else {
            topTimingCountdownTabView.setSelectedPosition(1);
        }

        topTimingCountdownTabView.initName(getResources().getString(R.string.server_video_record), getResources().getString(R.string.sdcard_video_record));
        topTimingCountdownTabView.setArmView(true);
    }


    public void onTabSelected(int position) {
        if (!isFinishingOrDestroyed()) {
            tabChange(position);
        }
    }

    private void tabChange(int position) {
        if (topTimingCountdownTabView != null) {
            topTimingCountdownTabView.setTabSelectedView(position);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                hideFragment(transaction, sdcardVideoRecordFragment);
                // Stopping the hidden fragment's playback keeps only one tab playing; resumePlay
                // below restarts the shown tab only if it already exists, since a new fragment has
                // nothing to resume.
                if (sdcardVideoRecordFragment != null) {
                    sdcardVideoRecordFragment.directStop();
                }

                if (serverVideoRecordFragment != null) {
                    serverVideoRecordFragment.resumePlay();
                }
                // The first visit to the tab creates its fragment and passes the device in its
                // arguments under the key device; later visits reuse the same instance.
                if (serverVideoRecordFragment == null) {
                    serverVideoRecordFragment = new VelravikServerVideoRecordFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("device", homemateDevice);
                    serverVideoRecordFragment.setArguments(mBundle);
                }
                iv_setting.setVisibility(View.GONE);
                currentPosition = 0;
                showFragment(transaction, serverVideoRecordFragment);
                break;
            case 1:
                hideFragment(transaction, serverVideoRecordFragment);
                if (serverVideoRecordFragment != null) {
                    serverVideoRecordFragment.directStop();
                }
                if (sdcardVideoRecordFragment != null) {
                    sdcardVideoRecordFragment.resumePlay();
                }
                if (sdcardVideoRecordFragment == null) {
                    sdcardVideoRecordFragment = new VelravikSDCardVideoRecordFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("device", homemateDevice);
                    sdcardVideoRecordFragment.setArguments(mBundle);
                }
                // The settings button is only made visible here when the SD card fragment reports
                // that it should show; the server branch always hides it.
                if (sdcardVideoRecordFragment.isSettingButtonIsShow()) {
                    iv_setting.setVisibility(View.VISIBLE);
                }
                currentPosition = 1;
                showFragment(transaction, sdcardVideoRecordFragment);
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity state was saved, at
        // the cost of the change not being kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }


    /**
     * Adds the fragment to R.id.container the first time and only shows it afterwards, so each tab
     * fragment is added once and then toggled.
     */
    private synchronized void showFragment(FragmentTransaction ft, Fragment fragment) {
        boolean isAdded = fragment.isAdded();
        LogUtil.d(TAG, "showFragment()-baseFragment:" + fragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            ft.add(R.id.container, fragment);
        } else {
            ft.show(fragment);
        }
    }

    /**
     * Keeps the first attached fragment of each type in its field, so fragments the framework
     * reattaches, for example when the activity is recreated, are reused by tabChange instead of
     * new ones being added.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            if (serverVideoRecordFragment == null && fragment instanceof VelravikServerVideoRecordFragment) {
                serverVideoRecordFragment = (VelravikServerVideoRecordFragment) fragment;
            } else if (sdcardVideoRecordFragment == null && fragment instanceof VelravikSDCardVideoRecordFragment) {
                sdcardVideoRecordFragment = (VelravikSDCardVideoRecordFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    private void initListener() {
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings button only acts on the SD card tab, where it opens the settings
                // screen on the record plan fragment for this device.
                switch (currentPosition) {
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name", VelravikVideoRecordPlanFragment.class.getSimpleName());
                        intent.putExtra("device", homemateDevice);
                        ActivityJumpUtil.jumpAct(VelravikVideoRecordActivity.this, VelravikSettingActivity.class, intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key never closes the activity: on the server tab it is swallowed,
        // on the SD card tab it goes to the fragment, and with no fragment it does nothing.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentPosition == 0 && serverVideoRecordFragment != null) {
                //服务器录像页横屏时不处理返回键
            } else if (currentPosition == 1 && sdcardVideoRecordFragment != null) {
                //如果Fragment的模式已为横屏，则关闭播放窗口，回到竖屏
                sdcardVideoRecordFragment.onBackPress();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        //本地保存标签
        VelravikSharePreference.setRecordFragmentTab(this, homemateDevice.getUid(), currentPosition);
        super.onDestroy();
    }


    public ImageView getIv_setting() {
        return iv_setting;
    }


    public RelativeLayout getBar_rl() {
        return bar_rl;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
