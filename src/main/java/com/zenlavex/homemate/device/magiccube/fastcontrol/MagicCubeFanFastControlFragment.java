/*
 * Shows a quick-control dialog for a fan that is driven by infrared. onCreateDialog inflates the
 * layout, and initView makes this fragment the click listener for four fan buttons and two dismiss
 * targets. initMathData then looks up the device's IR key set and enables only the buttons whose
 * fixed id maps to a non-null key. A button click resolves its key through the same getRfId id,
 * builds control data from the IR frequency and the key's pulse, and sends it with
 * DeviceControlApi. initMathData reads the inherited mIrData and mDevice only once, so both must
 * be set before the dialog is created.
 */
package com.zenlavex.homemate.device.magiccube.fastcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.data.AlloneControlData;
import com.zenlavex.homemate.data.AlloneData;
import com.zenlavex.homemate.util.AlloneDataUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ViewTool;

import java.util.HashMap;
import java.util.List;

public class MagicCubeFanFastControlFragment extends BaseMagicCubeFastControlFragment {
    private TextView tv_deviceName;
    private ImageView iv_magic_cube_fan_fast_control_leaf_roate;
    private LinearLayout ll_fast_control_magic_cube_fan_power;
    private LinearLayout ll_fast_control_magic_cube_fan_wind_speed;
    private LinearLayout ll_fast_control_magic_cube_fan_wind_direction;
    private LinearLayout ll_fast_control_magic_cube_fan_wind_type;
    /**
     * Key list taken from alloneData; it stays null when no data was found.
     */
    protected List<IrData.IrKey> irKeys;
    /**
     * Maps the ids returned by getRfId to their IR keys. It is filled only when initMathData finds
     * alloneData.
     */
    protected HashMap<Integer, IrData.IrKey> keyHashMap;
    protected AlloneData alloneData;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initView runs before the dialog is built, so each button is already enabled or disabled
        // when the dialog first shows.
        View view = View.inflate(getActivity(), R.layout.activity_magic_cube_fan_fast_control, null);
        initView(view);
        return getFastControlDialog(view);
    }

    @Override
    protected void initView(View view) {
        tv_deviceName = (TextView) view.findViewById(R.id.tv_deviceName);
        tv_deviceName.setOnClickListener(this);
        iv_magic_cube_fan_fast_control_leaf_roate = (ImageView) view.findViewById(R.id.iv_magic_cube_fan_fast_control_leaf_roate);
        ll_fast_control_magic_cube_fan_power = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_fan_power);
        ll_fast_control_magic_cube_fan_wind_speed = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed);
        ll_fast_control_magic_cube_fan_wind_direction = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_direction);
        ll_fast_control_magic_cube_fan_wind_type = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_type);
        ll_fast_control_magic_cube_fan_power.setOnClickListener(this);
        ll_fast_control_magic_cube_fan_wind_speed.setOnClickListener(this);
        ll_fast_control_magic_cube_fan_wind_direction.setOnClickListener(this);
        ll_fast_control_magic_cube_fan_wind_type.setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        initMathData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is refreshed on every resume, not just once, so a changed device name appears
        // when the dialog comes back.
        if (mDevice != null) {
            tv_deviceName.setText(mDevice.getDeviceName());
        }
    }

    private void initMathData() {
        if (mIrData != null && mDevice != null) {
            alloneData = AlloneDataUtil.getAlloneData(mIrData, mDevice.getDeviceType());
            if (alloneData != null) {
                irKeys = alloneData.getIrKeys();
                keyHashMap = alloneData.getKeyHashMap();
                //电源
                int rfId_power = getRfId(ll_fast_control_magic_cube_fan_power);
                // containsKey alone would pass a key mapped to null, so the value is also checked.
                // The same two-part test is repeated for each button below.
                if (keyHashMap.containsKey(rfId_power) && keyHashMap.get(rfId_power) != null) {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_power, true);
                } else {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_power, false);
                }
                //风速
                int rfId_speed = getRfId(ll_fast_control_magic_cube_fan_wind_speed);
                if (keyHashMap.containsKey(rfId_speed) && keyHashMap.get(rfId_speed) != null) {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_speed, true);
                } else {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_speed, false);
                }
                //摇头
                int rfId_wind_direction = getRfId(ll_fast_control_magic_cube_fan_wind_direction);
                if (keyHashMap.containsKey(rfId_wind_direction) && keyHashMap.get(rfId_wind_direction) != null) {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_direction, true);
                } else {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_direction, false);
                }
                //风模式
                int rfId_wind_type = getRfId(ll_fast_control_magic_cube_fan_wind_type);
                if (keyHashMap.containsKey(rfId_wind_type) && keyHashMap.get(rfId_wind_type) != null) {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_type, true);
                } else {
                    ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_type, false);
                }
                // Returning here skips the fall-through that disables all four buttons.
                return;
            }
            // Reached only when mIrData and mDevice both exist but no AlloneData matches them. The
            // code then falls through and disables every button.
            MyLogger.kLog().e("Could not found alloneData by " + mIrData + " and " + mDevice);
        }
        ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_power, false);
        ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_speed, false);
        ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_direction, false);
        ViewTool.setButtonEnable(ll_fast_control_magic_cube_fan_wind_type, false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, including the two dismiss targets.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the name or the bottom area closes the dialog. State loss is allowed so the
            // dialog can still close after its state has been saved.
            case R.id.tv_deviceName:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                break;
            default:
                // The blade spins on every press of a fan button, whether or not a command is sent
                // afterwards.
                setFanLeafAnim(true);
                if (mIrData != null) {
                    int rfId = getRfId(v);
                    // The lookup uses the same id that initMathData used to enable this button, so
                    // an enabled button normally finds its key here.
                    IrData.IrKey irKey = keyHashMap.get(rfId);
                    if (irKey != null) {
                        // The frequency comes from the whole IR data set, while the pulse comes
                        // from the pressed key. Both then go to allOneControl through
                        // AlloneControlData's getters, with this fragment as the callback.
                        AlloneControlData controlData = new AlloneControlData(mIrData.fre, irKey.pulse);
                        DeviceControlApi.allOneControl(mDevice.getUid(), mDeviceId, controlData.getFreq(), controlData.getPluseNum(), controlData.getPluseData(), false, this);
                    } else {
                        MyLogger.kLog().e("Could not get irkey by " + rfId + ",keyHashMap:" + keyHashMap);
                    }
                } else {
                    MyLogger.kLog().e("mIrData is null by " + mDevice);
                }
                break;
        }
    }

    /**
     * Matches each fan button by identity to its fixed key id; any other view, or null, gives 0.
     * For example, the wind-speed button gives 9367, which both initMathData and onClick use as
     * the keyHashMap key.
     */
    private int getRfId(View view) {
        int rfId = 0;
        if (view != null) {
            if (view == ll_fast_control_magic_cube_fan_power) {//风扇 电源
                rfId = 1;
            } else if (view == ll_fast_control_magic_cube_fan_wind_speed) {//风扇 风速
                rfId = 9367;
            } else if (view == ll_fast_control_magic_cube_fan_wind_direction) {//风扇 摇头
                rfId = 9362;
            } else if (view == ll_fast_control_magic_cube_fan_wind_type) {//风扇 风模式
                rfId = 9372;
            }
        }
        return rfId;
    }

    private void setFanLeafAnim(boolean b) {
        if (b) {
            // A new animation is loaded on each call, and startAnimation replaces any running one,
            // so every press restarts a single full turn.
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_0_to_360_once);
            // A linear interpolator gives the turn a constant speed instead of the default easing.
            operatingAnim.setInterpolator(new LinearInterpolator());
            iv_magic_cube_fan_fast_control_leaf_roate.startAnimation(operatingAnim);
        } else {
            iv_magic_cube_fan_fast_control_leaf_roate.clearAnimation();//停止动画
        }
    }
}
