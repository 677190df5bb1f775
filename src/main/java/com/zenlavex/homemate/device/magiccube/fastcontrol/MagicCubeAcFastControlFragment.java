/*
 * Shows a quick-control dialog for an infrared air conditioner whose whole state lives in a
 * KKACManagerV2. The base onCreate fills mDevice, mDeviceId and mIrData first; then onCreateDialog
 * inflates the layout, and initView binds the views and calls initParams, which loads the IR codes
 * and the AC state string saved in AlloneCache. updateACDisplay then redraws the power background,
 * mode, wind speed, temperature wheel, wind direction and button enablement from the manager.
 * Button taps and temperature-wheel releases change the manager state, redraw, and send the full
 * IR pattern through DeviceControlApi.allOneControl with this fragment as the result listener.
 * onDestroy writes the state string back so the next dialog opens where this one left off.
 */
package com.zenlavex.homemate.device.magiccube.fastcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.data.AlloneControlData;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.util.MathUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 魔方空调快控Fragment
 */
public class MagicCubeAcFastControlFragment extends BaseMagicCubeFastControlFragment {
    private TextView tv_deviceName;

    private RulerWheel rulerView;
    private LinearLayout ll_fast_control_magic_cube_ac_status_parent;
    private LinearLayout ll_fast_control_magic_cube_ac_status;
    private TextView tv_temp;
    private ImageView iv_acModeStatus;
    private ImageView iv_acWindSpeedStatus;
    private ImageView iv_acWindDirectionStatus;


    private LinearLayout ll_air_conditioner_power;
    private LinearLayout ll_air_conditioner_model;
    private LinearLayout ll_air_conditioner_windSpeed;
    private LinearLayout ll_air_conditioner_wind_direction;
    private ImageView iv_air_conditioner_model_ctrl_status;
    private TextView tv_air_conditioner_model_ctrl_status;
    private TextView tv_air_conditioner_windSpeed_level;
    private ImageView iv_air_conditioner_wind_direction_ctrl_status;

    /**
     * This is true when the manager's power state is 1, which this class treats as off everywhere.
     */
    private boolean isPowerOff;
    /**
     * Each command sends the complete pattern built from this state, not just the changed setting.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout must contain fl_parent, which getFastControlDialog needs for its blurred
        // background.
        View rootView = View.inflate(getActivity(), R.layout.activity_magic_cube_ac_fast_control, null);
        initView(rootView);
        return getFastControlDialog(rootView);
    }

    @Override
    protected void initView(View rootView) {
        tv_deviceName = (TextView) rootView.findViewById(R.id.tv_deviceName);
        tv_deviceName.setOnClickListener(this);

        rulerView = (RulerWheel) rootView.findViewById(R.id.rw_magicCube_Ac);
        ll_fast_control_magic_cube_ac_status_parent = (LinearLayout) rootView.findViewById(R.id.ll_fast_control_magic_cube_ac_status_parent);
        ll_fast_control_magic_cube_ac_status = (LinearLayout) rootView.findViewById(R.id.ll_fast_control_magic_cube_ac_status);
        tv_temp = (TextView) rootView.findViewById(R.id.tv_temp);
        iv_acModeStatus = (ImageView) rootView.findViewById(R.id.iv_acMode);
        iv_acWindSpeedStatus = (ImageView) rootView.findViewById(R.id.iv_acWindSpeed);
        iv_acWindDirectionStatus = (ImageView) rootView.findViewById(R.id.iv_acWindDirection);

        iv_air_conditioner_model_ctrl_status = (ImageView) rootView.findViewById(R.id.iv_air_conditioner_model);
        tv_air_conditioner_model_ctrl_status = (TextView) rootView.findViewById(R.id.tv_air_conditioner_model);
        iv_air_conditioner_wind_direction_ctrl_status = (ImageView) rootView.findViewById(R.id.iv_air_conditioner_wind_direction);
        tv_air_conditioner_windSpeed_level = (TextView) rootView.findViewById(R.id.tv_air_conditioner_windSpeed_level);

        ll_air_conditioner_power = (LinearLayout) rootView.findViewById(R.id.ll_air_conditioner_power);
        ll_air_conditioner_power.setOnClickListener(this);
        ll_air_conditioner_model = (LinearLayout) rootView.findViewById(R.id.ll_air_conditioner_model);
        ll_air_conditioner_model.setOnClickListener(this);
        ll_air_conditioner_windSpeed = (LinearLayout) rootView.findViewById(R.id.ll_air_conditioner_windSpeed);
        ll_air_conditioner_windSpeed.setOnClickListener(this);
        ll_air_conditioner_wind_direction = (LinearLayout) rootView.findViewById(R.id.ll_air_conditioner_wind_direction);
        ll_air_conditioner_wind_direction.setOnClickListener(this);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(this);
        // initParams runs last because updateACDisplay touches every view bound above.
        initParams();
    }

    private void initParams() {
        if (mIrData != null) {
            // The remote id and extension data come from the cached IrData, and null is passed as
            // the third argument.
            mKKACManager.initIRData(mIrData.rid, mIrData.exts, null);
        }
        if (mDeviceId != null) {
            String acStateString = AlloneCache.getAcState(mDeviceId);
            // This restores the last saved state, so the display and the next sent pattern
            // continue from it.
            mKKACManager.setACStateV2FromString(acStateString);
        }
        updateACDisplay();
    }

    /**
     * Builds labels in tenth-degree steps; for 16 and 30 that is "16", "16.1" … "29.9", then "30",
     * which is 14×10+1 = 141 entries, and index i stands for 16 + i/10.
     */
    private void initTempNum(int minTem, int maxTem) {
        MyLogger.kLog().d("minTem:" + minTem + ",maxTem:" + maxTem);
        final List<String> list = new ArrayList<>();
        for (int i = minTem; i < maxTem; i++) {
            list.add(i + "");
            for (int j = 1; j < 10; j++) {
                list.add(i + "." + j);
            }
        }
        list.add(maxTem + "");
        rulerView.setData(list);
        // The whole-degree current temperature matches one of the integer labels in the list.
        rulerView.setSelectedValue(mKKACManager.getCurTemp() + "");
        tv_temp.setText(mKKACManager.getCurTemp() + "°");
        // The listener is replaced each time updateTemptures runs, so the captured list always
        // matches the wheel's data.
        rulerView.setScrollingListener(new RulerWheel.OnWheelScrollListener<String>() {
            @Override
            public void onChanged(RulerWheel wheel, String oldValue, String newValue) {

            }

            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
                // getValue returns an index into the label list captured above.
                int index = wheel.getValue();
                // The fractional label is turned into a whole degree, and the wheel is then
                // snapped back onto that integer label.
                int newValue = MathUtil.getRoundData(list.get(index));
                rulerView.setSelectedValue(newValue + "");
                tv_temp.setText(newValue + "°");
                // The target is set in the manager before the pattern is built, so the sent IR
                // code carries the new temperature.
                mKKACManager.setTargetTemp(newValue);
                if (null != mIrData) {
                    AlloneControlData controlData = new AlloneControlData(mIrData.fre, mKKACManager.getACIRPattern());
                    // mDevice is dereferenced here, which relies on onCreate having found the
                    // device.
                    DeviceControlApi.allOneControl(mDevice.getUid(), mDeviceId, controlData.getFreq(), controlData.getPluseNum(),
                            controlData.getPluseData(), false, MagicCubeAcFastControlFragment.this);
                } else {
                    MyLogger.kLog().e("Could not found mIrData by " + mDevice);
                }
            }

        });
    }

    private void showAcStatus(boolean isShow) {
        ll_fast_control_magic_cube_ac_status.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateACDisplay() {
        isPowerOff = mKKACManager.getPowerState() == 1;
        ll_fast_control_magic_cube_ac_status_parent.setBackgroundResource(isPowerOff ? R.drawable.pic_air_condition_off : R.drawable.pic_air_condition_on);
        showAcStatus(!isPowerOff);
        // When the AC is off the wheel is disabled, so no temperature command can be sent.
        rulerView.setEnabled(!isPowerOff);
        updateModes();
        updateWindSpeed();
        updateTemptures();
        updateWindDirectType();
        updateBtnsEnable();
    }

    private void updateModes() {
        // Mode codes 0 to 4 map to cool, warm, auto, fan and dry; any other value leaves the mode
        // views unchanged.
        int modeState = mKKACManager.getCurModelType();
        MyLogger.kLog().d("modeState:" + modeState);
        switch (modeState) {
            case 0:
                iv_acModeStatus.setImageResource(R.drawable.state_icon_cool_air);
                tv_air_conditioner_model_ctrl_status.setText(R.string.ac_commands_cold_wind);
                iv_air_conditioner_model_ctrl_status.setImageResource(R.drawable.air_comdition_icon_cool_air);
                break;
            case 1:
                iv_acModeStatus.setImageResource(R.drawable.state_icon_warm_air);
                tv_air_conditioner_model_ctrl_status.setText(R.string.ac_commands_warm_wind);
                iv_air_conditioner_model_ctrl_status.setImageResource(R.drawable.air_comdition_icon_warm_air);
                break;
            case 2:
                iv_acModeStatus.setImageResource(R.drawable.state_icon_self_motion);
                tv_air_conditioner_model_ctrl_status.setText(R.string.ac_state_auto);
                iv_air_conditioner_model_ctrl_status.setImageResource(R.drawable.air_comdition_icon_self_motion);
                break;
            case 4:
                iv_acModeStatus.setImageResource(R.drawable.state_icon_dehumidification);
                tv_air_conditioner_model_ctrl_status.setText(R.string.ac_state_model_dry);
                iv_air_conditioner_model_ctrl_status.setImageResource(R.drawable.air_comdition_icon_dehumidification);
                break;

            case 3:
                iv_acModeStatus.setImageResource(R.drawable.state_icon_centilator);
                tv_air_conditioner_model_ctrl_status.setText(R.string.ac_state_model_fan);
                iv_air_conditioner_model_ctrl_status.setImageResource(R.drawable.air_comdition_icon_ventilator);
                break;
        }
    }

    /**
     * 温度
     */
    private void updateTemptures() {
        String temp = "";
        if (mKKACManager.isTempCanControl()) {
            rulerView.setVisibility(View.VISIBLE);
            tv_temp.setVisibility(View.VISIBLE);
            int minTem = mKKACManager.getMinTemp();
            int maxTem = mKKACManager.getMaxTemp();
            initTempNum(minTem, maxTem);
        } else {
            // tv_temp stays visible and shows "NA" while the wheel is hidden.
            rulerView.setVisibility(View.INVISIBLE);
            tv_temp.setText("NA");
        }
        MyLogger.kLog().d("temp:" + temp);

    }

    /**
     * 风速
     */
    private void updateWindSpeed() {
        if (mKKACManager.isWindSpeedCanControl()) {
            iv_acWindSpeedStatus.setVisibility(View.VISIBLE);
            // Speeds 0 to 3 are handled; 0 hides the level label, and any other value leaves the
            // icon as it was.
            int speed = mKKACManager.getCurWindSpeed();
            MyLogger.kLog().d("speed:" + speed);
            switch (speed) {
                case 0:
                    iv_acWindSpeedStatus.setImageResource(R.drawable.state_icon_component);
                    tv_air_conditioner_windSpeed_level.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    iv_acWindSpeedStatus.setImageResource(R.drawable.state_icon_component1);
                    tv_air_conditioner_windSpeed_level.setText("x1");
                    tv_air_conditioner_windSpeed_level.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_acWindSpeedStatus.setImageResource(R.drawable.state_icon_component2);
                    tv_air_conditioner_windSpeed_level.setText("x2");
                    tv_air_conditioner_windSpeed_level.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_acWindSpeedStatus.setImageResource(R.drawable.state_icon_component3);
                    tv_air_conditioner_windSpeed_level.setText("x3");
                    tv_air_conditioner_windSpeed_level.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            iv_acWindSpeedStatus.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 风向
     */
    private void updateWindDirectType() {
        ACStateV2.UDWindDirectType directType = mKKACManager.getCurUDDirectType();
        int windDirect_auto = mKKACManager.getCurUDDirect();
        MyLogger.kLog().d("directType:" + directType + ",windDirect_auto:" + windDirect_auto);
        // Swing-only and fixed-only remotes always show the no-swing icons, because they cannot
        // toggle direction.
        switch (directType) {
            case UDDIRECT_ONLY_SWING:
            case UDDIRECT_ONLY_FIX:
                iv_air_conditioner_wind_direction_ctrl_status.setImageResource(R.drawable.air_comdition_icon_no_shaofeng);
                iv_acWindDirectionStatus.setImageResource(R.drawable.state_icon_no_shaofeng);
                break;
            case UDDIRECT_FULL:
                // 风向状态为摆风
                if (windDirect_auto == 0) {
                    iv_air_conditioner_wind_direction_ctrl_status.setImageResource(R.drawable.air_comdition_icon_shaofeng);
                    iv_acWindDirectionStatus.setImageResource(R.drawable.state_icon_shaofeng);
                    // Only this branch sets the status icon visible, and no branch here hides it.
                    iv_acWindDirectionStatus.setVisibility(View.VISIBLE);
                } else {
                    iv_air_conditioner_wind_direction_ctrl_status.setImageResource(R.drawable.air_comdition_icon_no_shaofeng);
                    iv_acWindDirectionStatus.setImageResource(R.drawable.state_icon_no_shaofeng);
                }
                break;
        }
    }

    private void updateBtnsEnable() {
        // Power and mode buttons are enabled in every state, so either tap can wake an off unit.
        ViewTool.setButtonEnable(ll_air_conditioner_power, true);
        ViewTool.setButtonEnable(ll_air_conditioner_model, true);
        // 纯摆风和纯定风时不可调风向
        if (mKKACManager != null) {
            switch (mKKACManager.getCurUDDirectType()) {
                case UDDIRECT_ONLY_SWING:
                case UDDIRECT_ONLY_FIX:
                    ViewTool.setButtonEnable(ll_air_conditioner_wind_direction, false);
                    break;
                default:
                    ViewTool.setButtonEnable(ll_air_conditioner_wind_direction, true);
                    break;
            }
            // The wind-speed button follows the remote's wind-speed capability.
            ViewTool.setButtonEnable(ll_air_conditioner_windSpeed, mKKACManager.isWindSpeedCanControl());
        }
    }

    private void setBtnEnable(LinearLayout btn, boolean isEnable) {
        if (isEnable) {
            btn.setEnabled(true);
            btn.setAlpha(1.0f);
        } else {
            btn.setEnabled(false);
            btn.setAlpha(0.4f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mDevice) {
            // The name is set on each resume rather than in initView, so it shows the device name
            // current at that point.
            tv_deviceName.setText(mDevice.getDeviceName());
        }
    }

    @Override
    public void onClick(View v) {
        // In this first pass, dismiss taps return without sending anything and power goes straight
        // through. Any other control first turns an off unit (state 1) on, so a mode tap on a
        // powered-off AC powers it on and changes the mode in a single sent pattern.
        switch (v.getId()) {
            case R.id.tv_deviceName:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                return;

            case R.id.ll_air_conditioner_power:
                break;

            default:
                if (mKKACManager.getPowerState() == 1) {
                    mKKACManager.changePowerState();//调成开机状态
                    updateACDisplay();
                }
        }

        // This second pass applies the tapped control's own change to the manager.
        switch (v.getId()) {
            //开关
            case R.id.ll_air_conditioner_power:
                mKKACManager.changePowerState();
                updateACDisplay();
                break;
            //模式
            case R.id.ll_air_conditioner_model:
                mKKACManager.changeACModel();
                updateACDisplay();
                break;
            //风速
            case R.id.ll_air_conditioner_windSpeed:
                mKKACManager.changeWindSpeed();
                // Only the wind-speed views are redrawn, because the other settings are unchanged.
                updateWindSpeed();
                break;
            // 风向
            case R.id.ll_air_conditioner_wind_direction:
                // Sending the swing key toggles between swinging and fixed direction.
                mKKACManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                updateWindDirectType();
                break;
        }
        // Every non-dismiss tap reaches here and sends the full current pattern, including
        // power-only toggles.
        if (mIrData != null) {
            AlloneControlData controlData = new AlloneControlData(mIrData.fre, mKKACManager.getACIRPattern());
            DeviceControlApi.allOneControl(mDevice.getUid(), mDeviceId, controlData.getFreq(), controlData.getPluseNum(),
                    controlData.getPluseData(), false, this);
        } else {
            MyLogger.kLog().e("Could not found mIrData by " + mDevice);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state string is saved under the device id for initParams to restore the next time
        // the dialog opens.
        if (!TextUtils.isEmpty(mDeviceId)) {
            String acStateString = mKKACManager.getACStateV2InString();
            AlloneCache.saveAcState(mDeviceId, acStateString);
        }
    }
}
