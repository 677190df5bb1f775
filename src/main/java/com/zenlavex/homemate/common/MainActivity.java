/*
 * Main screen with two tabs, the device list and the personal page, switched by showing one
 * fragment and hiding the other, plus a latest-message bar that opens MessageActivity. It
 * registers on the EventBus in onCreate, unregisters in onDestroy and handles MainEvent on the
 * main thread. A login that fails with a password error, or an explicit request, sends the user to
 * LoginActivity; otherwise the event's action type chooses a reload, an exit, a hub upgrade notice
 * or a message update. onCreate also starts an update check.
 */
package com.zenlavex.homemate.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.device.DeviceFragment;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.messagepush.MessageActivity;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ViHomePersonalFragment;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentOneButton;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 首页：设备和我的两个标签页，处理MainEvent。
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private DeviceFragment mDeviceFragment;
    private ViHomePersonalFragment mPersonalFragment;
    private TextView mLatestMessageTextView;
    /**
     * Index 0 is the device tab and index 1 the personal tab, matching the fragment order in
     * showTab.
     */
    private TextView[] mTabTextViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLatestMessageTextView = (TextView) findViewById(R.id.latest_message_tv);
        mLatestMessageTextView.setOnClickListener(this);
        mTabTextViews = new TextView[]{(TextView) findViewById(R.id.tab_device_tv), (TextView) findViewById(R.id.tab_personal_tv)};
        for (TextView tabTextView : mTabTextViews) {
            tabTextView.setOnClickListener(this);
        }
        // On first creation both fragments are added with tags; after a recreation the system
        // restores them, so they are looked up by the same tags instead of being added twice.
        if (savedInstanceState == null) {
            mDeviceFragment = new DeviceFragment();
            mPersonalFragment = new ViHomePersonalFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.main_container, mDeviceFragment, "device")
                    .add(R.id.main_container, mPersonalFragment, "personal")
                    .commit();
        } else {
            mDeviceFragment = (DeviceFragment) getFragmentManager().findFragmentByTag("device");
            mPersonalFragment = (ViHomePersonalFragment) getFragmentManager().findFragmentByTag("personal");
        }
        // Always starts on the device tab, even after a recreation.
        showTab(0);
        EventBus.getDefault().register(this);
        ZenlavexUpdateAgent.getInstance(this).update(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.latest_message_tv) {
            startActivity(new Intent(this, MessageActivity.class));
        } else {
            // Any other clicked view counts as a tab: the device tab maps to 0 and every other
            // view to 1.
            showTab(v.getId() == R.id.tab_device_tv ? 0 : 1);
        }
    }

    private void showTab(int tab) {
        // Each call hides every fragment but the chosen one and colors the tab views to match; for
        // example, tab 1 hides the device fragment and shows the personal one.
        Fragment[] fragments = {mDeviceFragment, mPersonalFragment};
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            mTabTextViews[i].setBackgroundResource(i == tab ? R.color.tab_selected_bg : R.color.tab_normal_bg);
            mTabTextViews[i].setTextColor(getResources().getColor(i == tab ? R.color.tab_selected_text : R.color.tab_normal_text));
        }
        transaction.commit();
    }

    public void onEventMainThread(MainEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-" + event);
        Login365Event login365Event = event.getLogin365Event();
        // This check comes first, so the activity finishes before any action in the same event
        // runs.
        if (event.isToLoginActivity() || (login365Event != null && login365Event.getServerLoginResult() == ErrorCode.USER_PASSWORD_ERROR)) {
            // 密码已在别处修改等，回到登录页
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Any other login result refreshes the device list, and the action type is still handled
        // afterwards.
        if (login365Event != null) {
            mDeviceFragment.refresh();
        }
        switch (event.getMainActionType()) {
            case MainActionType.LOAD_DATA:
                // LOAD_DATA reloads the hub named in the event's load data event, while
                // REFRESH_DATA reloads the current main hub.
                LoadUtil.noticeLoadData(mAppContext, event.getLoadDataEvent().getUid(), 0);
                break;
            case MainActionType.REFRESH_DATA:
                LoadUtil.noticeLoadData(mAppContext, UserCache.getCurrentMainUid(mAppContext), 0);
                break;
            case MainActionType.EXIT_APP:
                finish();
                break;
            case MainActionType.HUB_UPGRADE:
                HubUpgradeEvent hubUpgradeEvent = event.getHubUpgradeEvent();
                DialogFragmentOneButton dialogFragmentOneButton = new DialogFragmentOneButton();
                dialogFragmentOneButton.setTitle(getString(R.string.hub_upgrade_title));
                // The hub's uid fills the placeholder in the dialog text.
                dialogFragmentOneButton.setContent(getString(R.string.hub_upgrade_content, hubUpgradeEvent.getUid()));
                dialogFragmentOneButton.show(getFragmentManager(), "");
                break;
            case MainActionType.REFRESH_LATEST_MESSAGE_DATA:
                List<Message> messages = event.getLatestMessages();
                // A null or empty list leaves the bar as it was; otherwise the first entry's text
                // is shown.
                if (messages != null && !messages.isEmpty()) {
                    mLatestMessageTextView.setText(messages.get(0).getText());
                    mLatestMessageTextView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
