/*
 * Lets the user pick a video quality level of low, middle or high and sends it to the camera over
 * velravikConnection. The quality arrives as a numeric string argument and is mapped onto a radio
 * button. Each later change to the checked button sends a fixed value to the device. On success
 * the value is saved per device in preferences, handed back to the host activity as an int result,
 * and the activity is finished. On failure only a toast is shown.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

public class VelravikPictureFrameFragment extends VelravikBaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    private NavigationGreenBar titleBar;
    private TextView tv_velravik_setting_title;
    private RadioGroup rg_pictrue_frame;
    private RadioButton rb_picture_frame_close;
    private RadioButton rb_picture_frame_low;
    private RadioButton rb_picture_frame_middle;
    private RadioButton rb_picture_frame_high;
    private View v_close;
    /**
     * Raw argument string, kept after parsing because setPictureFrame treats null here as a reason
     * to refuse every change with a failure toast.
     */
    private String videoQualityStr;
    /**
     * Starts as the parsed argument. It is replaced by the value of the checked button and then by
     * the value the device confirmed.
     */
    private int videoQuality;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the detection-level layout, so the quality buttons are that layout's detect radio
        // ids, remapped in initView.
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
        tv_velravik_setting_title = (TextView) view.findViewById(R.id.tv_velravik_setting_title);
        rg_pictrue_frame = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        rb_picture_frame_close = (RadioButton) view.findViewById(R.id.rb_detect_close);
        rb_picture_frame_low = (RadioButton) view.findViewById(R.id.rb_detect_low);
        rb_picture_frame_middle = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        rb_picture_frame_high = (RadioButton) view.findViewById(R.id.rb_detect_high);
        v_close = view.findViewById(R.id.v_close);
    }

    private void initData() {
        titleBar.setText(getString(R.string.picture_frame));
        tv_velravik_setting_title.setText(getString(R.string.set) + " " + getString(R.string.picture_frame));
        // The close option and its divider are hidden, so only three selectable levels remain.
        rb_picture_frame_close.setVisibility(View.GONE);
        v_close.setVisibility(View.GONE);
        // The argument must be a decimal integer string. Integer.valueOf throws on anything else.
        videoQualityStr = getArguments().getString("picture_frame_key", null);
        if (videoQualityStr != null) {
            videoQuality = Integer.valueOf(videoQualityStr);
            // Ranges map to buttons, for example 45 falls in (30, 60] and checks middle. Zero,
            // negatives and values above 100 check nothing.
            if (videoQuality > 0 && videoQuality <= 30) {
                rb_picture_frame_low.setChecked(true);
            } else if (videoQuality > 30 && videoQuality <= 60) {
                rb_picture_frame_middle.setChecked(true);
            } else if (videoQuality > 60 && videoQuality <= 100) {
                rb_picture_frame_high.setChecked(true);
            }
        }
        // The listener is attached after the initial setChecked, so seeding the selection does not
        // send a request to the device.
        rg_pictrue_frame.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each level sends a fixed value: low 30, middle 60, high 90. An unmatched id leaves
        // videoQuality unchanged, and that value is still sent.
        switch (checkedId) {
            case R.id.rb_detect_low:
                videoQuality = 30;
                break;
            case R.id.rb_detect_middle:
                videoQuality = 60;
                break;
            case R.id.rb_detect_high:
                videoQuality = 90;
                break;

        }
        setPictureFrame(videoQuality);
    }


    /**
     * 设置帧率
     *
     * @param videoQuality
     */
    private void setPictureFrame(final int videoQuality) {
        // Both the original argument and a live connection are required. Otherwise nothing is sent
        // and only a failure toast appears.
        if (videoQualityStr != null && velravikConnection != null) {
            fragmentShowDialog();
            // Sent with 0 as the first argument and the fixed channel from VelravikIntentKey.
            velravikConnection.setVideoQuality(
                    0, VelravikIntentKey.VELRAVIK_CHANNEL, videoQuality,
                    new DeviceResultHandler() {
                        @Override
                        public void onSuccess(DeviceResult deviceResult) {
                            // A null activity means the fragment was detached before the callback,
                            // so all UI and result work is skipped.
                            if (getActivity() != null) {
                                VelravikPictureFrameFragment.this.videoQuality=videoQuality;
                                fragmentDismissonDialog();
                                ToastUtil.showToast(R.string.set_success);
                                // Stored under the device id so the level is remembered per
                                // camera.
                                VelravikSharePreference.setPictureFrame(getActivity(),velravikDevice.getDeviceId(),videoQuality);
                                Intent intent=new Intent();
                                // Returned as an int extra under the same key that carried the
                                // incoming string argument.
                                intent.putExtra("picture_frame_key", VelravikPictureFrameFragment.this.videoQuality);
                                getActivity().setResult(Activity.RESULT_OK,intent);
                                getActivity().finish();
                            }

                        }

                        @Override
                        public void onFailure(DeviceResult deviceResult, int i) {
                            if (getActivity() != null) {
                                // The screen stays open after failure, and the radio group keeps
                                // showing the newly checked level.
                                fragmentDismissonDialog();
                                ToastUtil.showToast(R.string.set_fail);
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(R.string.set_fail);
        }
    }
}
