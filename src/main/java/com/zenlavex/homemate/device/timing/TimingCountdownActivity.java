/*
 * Shows the timings (tab 0) or countdowns (any other tab) stored locally for the device from the
 * "device" extra. The list is rebuilt on every resume and every tab change. The add button appears
 * only on the timing tab. It takes the device's default action from BindTool, asks for a time in
 * DeviceSetTimePopup and sends a timing task through TimerApi. The list refreshes when the result
 * code is 0.
 */
package com.zenlavex.homemate.device.timing;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备的定时和倒计时：两个标签页分别列出设备的定时和倒计时，定时页可添加一个执行设备默认动作的定时。
 */
public class TimingCountdownActivity extends BaseActivity implements TimingCountdownTabView.OnTabSelectedListener {
    private Device device;
    private ListView listView;
    private View addButton;
    /**
     * Holds the selected tab index. It starts at 0, so the first refresh shows timings.
     */
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_countdown);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setRightTextVisibility(View.GONE);
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        TimingCountdownTabView tabView = (TimingCountdownTabView) findViewById(R.id.tabView);
        tabView.initName(getString(R.string.timing), getString(R.string.countdown));
        tabView.setOnTabSelectedListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // The empty view shows whenever the adapter has no rows, including when no device was
        // passed.
        listView.setEmptyView(findViewById(R.id.emptyView));
        addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also does the first fill after onCreate and picks up changes made while
        // the screen was hidden.
        refresh();
    }

    @Override
    public void onTabSelected(int position) {
        tab = position;
        refresh();
    }

    private void refresh() {
        List<String> items = new ArrayList<>();
        if (device != null) {
            if (tab == 0) {
                for (Timing timing : LocalDataApi.getTimingsByDevice(device.getUid(), device.getDeviceId())) {
                    // For example, hour 7, minute 5 and command "on" give "07:05  on". Locale.US
                    // keeps the digits ASCII whatever the phone's locale is.
                    items.add(String.format(Locale.US, "%02d:%02d  %s", timing.getHour(), timing.getMinute(), timing.getCommand()));
                }
            } else {
                for (Countdown countdown : new CountdownDao().selCountdownsByDevice(device.getUid(), device.getDeviceId())) {
                    // For example, a time of 30 gives "30", then the resolved minute label, two
                    // spaces and the command.
                    items.add(countdown.getTime() + getString(R.string.timing_minute) + "  " + countdown.getCommand());
                }
            }
        }
        // Adding is offered only on the timing tab. Countdown rows are shown but cannot be created
        // here.
        addButton.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_text, items));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.addButton || device == null) {
            return;
        }
        // If BindTool finds no default action, a COMMAND_EMPTY toast is shown and no popup opens.
        final Action action = BindTool.getDefaultAction(device);
        if (action == null) {
            ToastUtil.showToast(R.string.COMMAND_EMPTY);
            return;
        }
        new DeviceSetTimePopup(this, true) {
            @Override
            public void onSetTime(int hour, int minute) {
                showDialog();
                // The action's command, its four values and its frequency and pulse fields are
                // passed through unchanged, together with the hour and minute picked in the popup.
                TimerApi.createTimingTask(userName, device.getUid(), device.getDeviceId(), action.getCommand(),
                        action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(),
                        hour, minute, 0, 0, "", action.getFreq(), action.getPluseNum(), action.getPluseData(),
                        new BaseResultListener.DataListener() {
                            @Override
                            public void onResultReturn(BaseEvent baseEvent, Object data) {
                                dismissDialog();
                                if (baseEvent.getResult() == 0) {
                                    // On success the list is reloaded from local data. On failure
                                    // the result code is shown as an error toast.
                                    refresh();
                                } else {
                                    ToastUtil.toastError(baseEvent.getResult());
                                }
                            }
                        });
            }
        }.show(getString(R.string.timing), 8, 0, true);
    }
}
