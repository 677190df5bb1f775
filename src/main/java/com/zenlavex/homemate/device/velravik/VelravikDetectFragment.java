/*
 * Lets the user pick a sensitivity level for either motion or sound detection and pushes it to the
 * camera. The fragment arguments supply the detection type label and the current AlarmInfo.
 * initData reads the current level and checks the matching radio button, and only then attaches
 * the change listener. Each user selection writes the level into the matching AlarmInfo field and
 * sends the whole object through velravikConnection. On success, the updated AlarmInfo goes back
 * to the launching activity as its result and that activity finishes.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

public class VelravikDetectFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private NavigationGreenBar titleBar;
    private RadioGroup rg_detect_level;
    private RadioButton rb_detect_close, rb_detect_low, rb_detect_middle, rb_detect_high;
    /**
     * Shown as the title and compared with the motion_detection and sound_detection strings to
     * choose which AlarmInfo field is read and written; a label matching neither leaves the
     * AlarmInfo fields untouched.
     */
    private String detect_type_value;
    private AlarmInfo mAlarmInfo;
    /**
     * Level scale shared by initData and onCheckedChanged: 0 closed, 1 low, 2 middle, 3 high.
     */
    private int detect_level;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        titleBar = (NavigationGreenBar) view.findViewById(R.id.nbTitle);
        rg_detect_level = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        rb_detect_close = (RadioButton) view.findViewById(R.id.rb_detect_close);
        rb_detect_low = (RadioButton) view.findViewById(R.id.rb_detect_low);
        rb_detect_middle = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        rb_detect_high = (RadioButton) view.findViewById(R.id.rb_detect_high);
    }

    private void initData() {
        // getArguments() must be set by whoever creates this fragment, or this line throws a
        // NullPointerException.
        detect_type_value = getArguments().getString(VelravikIntentKey.DETECT_TYPE_KEY);
        mAlarmInfo = (AlarmInfo) getArguments().getSerializable(VelravikIntentKey.VELRAVIK_ALARMINFO_KEY);
        titleBar.setText(detect_type_value);
        // Returning here skips attaching the listener, so with a missing label or AlarmInfo no
        // selection is ever sent.
        if (TextUtils.isEmpty(detect_type_value) || mAlarmInfo == null) return;
        if (detect_type_value.equals(getString(R.string.motion_detection))) {
            detect_level = mAlarmInfo.getMotionDetect();
        } else if (detect_type_value.equals(getString(R.string.sound_detection))) {
            detect_level = mAlarmInfo.getSoundDetect();
        }
        // A stored level outside 0–3 leaves every button unchecked.
        if (detect_level == 0) {
            rb_detect_close.setChecked(true);
        } else if (detect_level == 1) {
            rb_detect_low.setChecked(true);
        } else if (detect_level == 2) {
            rb_detect_middle.setChecked(true);
        } else if (detect_level == 3) {
            rb_detect_high.setChecked(true);
        }
        // Attached after the initial setChecked so restoring the stored level does not fire
        // onCheckedChanged and send a needless update.
        rg_detect_level.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id keeps the previous detect_level, and that level is still sent below.
        switch (checkedId) {
            case R.id.rb_detect_close:
                detect_level = 0;
                break;
            case R.id.rb_detect_low:
                detect_level = 1;
                break;
            case R.id.rb_detect_middle:
                detect_level = 2;
                break;
            case R.id.rb_detect_high:
                detect_level = 3;
                break;
            default:
                break;
        }
        setAlarmInfo(detect_level);
    }

    private void setAlarmInfo(int detect_level) {
        // Both are required: the AlarmInfo to modify and the connection to send it over.
        if (mAlarmInfo == null || velravikConnection == null) {
            ToastUtil.showToast(R.string.set_fail);
            return;
        }
        // detect_type_value is non-empty here, because the listener that leads here is only
        // attached when it is non-empty.
        if (detect_type_value.equals(getString(R.string.motion_detection))) {
            // The shared mAlarmInfo is changed before the request, so after a failure it already
            // holds the new level.
            mAlarmInfo.setMotionDetect(detect_level);
        } else if (detect_type_value.equals(getString(R.string.sound_detection))) {
            mAlarmInfo.setSoundDetect(detect_level);
        }
        fragmentShowDialog();
        velravikConnection.setAlarmInfo(0, VelravikIntentKey.VELRAVIK_CHANNEL, mAlarmInfo, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // The reply can arrive after the fragment has left its activity; without this
                // check, getActivity() below would be null.
                if (getActivity() == null) return;
                fragmentDismissonDialog();
                ToastUtil.showToast(R.string.set_success);
                Intent intent = new Intent();
                // The caller reads the changed AlarmInfo back under the same key it passed in.
                intent.putExtra(VelravikIntentKey.VELRAVIK_ALARMINFO_KEY, mAlarmInfo);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int i) {
                if (getActivity() == null) return;
                fragmentDismissonDialog();
                ToastUtil.showToast(R.string.set_fail);
            }
        });
    }
}
