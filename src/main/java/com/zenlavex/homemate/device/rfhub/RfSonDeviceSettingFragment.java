/*
 * Shows the settings of one RF hub sub-device: the name of the hub it belongs to, and a reminder
 * switch backed by a MessagePush record. onCreate reads the Device from the arguments, and
 * onViewCreated then runs initData to fill the two rows from DeviceDao and MessagePushDao. Tapping
 * the switch sends a TimerPush request with the opposite push state. Only a successful result
 * re-reads the stored record and redraws the switch.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.model.TimerPush;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DeviceSettingItemView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

public class RfSonDeviceSettingFragment extends BaseFragment implements DialogFragmentTwoButton.OnTwoButtonClickListener{

    private DeviceSettingItemView remindView;
    private DeviceSettingItemView belongDeviceView;
    private Device device;
    private MessagePush messagePush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a Device under the "device" key,
        // because initData dereferences this field without a check.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_son_setting, container, false);
        remindView = (DeviceSettingItemView) view.findViewById(R.id.remindView);
        belongDeviceView = (DeviceSettingItemView) view.findViewById(R.id.belongDeviceView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has to run after onCreateView, since it writes into the row views found there.
        initData();
    }

    private void initData() {
        // 67: device type of the RF hub this sub-device belongs to
        Device parentDevice = new DeviceDao().selBelongDevice(device.getModel(), DeviceType.RF_HUB, device.getUid());
        // When no hub matches, the row keeps whatever text the layout gives it.
        if(parentDevice != null){
            belongDeviceView.setRightNoArrowText(parentDevice.getDeviceName());
        }

        messagePush = new MessagePushDao().selMessagePushByDeviceId(device.getDeviceId());
        // With no stored record, a default is built that is not pushing, has an all-day zero
        // window, and uses the device id as its task id so the switch can still address it.
        if(messagePush == null){
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // The type is forced to 1 on both stored and new records, and it is sent with every
        // toggle.
        messagePush.setType(1);
        // The switch is drawn checked when isPush is 0 and unchecked when it is 1.
        remindView.setRightCheck(messagePush.getIsPush() == 0);

        remindView.setOnRightCheckListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until onTimerPushResult dismisses it, on success or
                // on error.
                showDialog();
                TimerPush timerPush = new TimerPush(getActivity()) {
                    @Override
                    public void onTimerPushResult(int result) {
                        dismissDialog();
                        if(result == 0){
                            // On success the state is taken from the store again rather than
                            // flipped locally, so the switch follows what was saved.
                            messagePush = new MessagePushDao().selMessagePushByDeviceId(device.getDeviceId());
                            remindView.setRightCheck(messagePush.getIsPush() == 0);
                        }else {
                            ToastUtil.toastError(result);
                        }
                    }
                    @Override
                    public void onAllSetTimerPushResult(int result) {

                    }
                };
                // The requested state is the inverse of the current one: isPush 1 sends 0, and
                // anything else sends 1.
                if (messagePush.getIsPush() == 1) {
                    timerPush.startTimerPush(device.getUid(), messagePush.getType(), messagePush.getTaskId(), 0);
                } else {
                    timerPush.startTimerPush(device.getUid(),messagePush.getType(), messagePush.getTaskId(), 1);
                }
            }
        });
    }
}
