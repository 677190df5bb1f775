/*
 * Shows four orientation choices for the camera image: upright, vertical, horizontal flip and 180
 * degrees. The current orientation arrives as a localized label string and is matched against
 * string resources, and the matching icon is disabled. A click records the label, sends the
 * matching Orientation to the device, and on success returns the label to the host activity and
 * finishes it. Results go back as the same localized label, not as the enum.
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
import android.widget.ImageView;

import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ToastUtil;

public class VelravikPictureRotationFragment extends VelravikBaseFragment {
    private ImageView tv_picture_rotation;
    private ImageView tv_vertical_rotation;
    private ImageView tv_flip_horizontal;
    private ImageView tv_rotation_180;

    private Orientation orientation;
    /**
     * Localized label of the chosen orientation. It is set in onClick before the request, because
     * onSuccess reads this field to build the result.
     */
    private String orientationStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_picture_rotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }


    private void initView(View view) {
        tv_picture_rotation = (ImageView) view.findViewById(R.id.tv_picture_rotation);
        tv_flip_horizontal = (ImageView) view.findViewById(R.id.tv_flip_horizontal);
        tv_vertical_rotation = (ImageView) view.findViewById(R.id.tv_vertical_rotation);
        tv_rotation_180 = (ImageView) view.findViewById(R.id.tv_rotation_180);
        // Passing this compiles only because VelravikBaseFragment is a View.OnClickListener. The
        // onClick below overrides it.
        tv_picture_rotation.setOnClickListener(this);
        tv_flip_horizontal.setOnClickListener(this);
        tv_vertical_rotation.setOnClickListener(this);
        tv_rotation_180.setOnClickListener(this);
    }

    private void initData() {
        // Compared with localized strings, so the caller must pass the label text in the current
        // language.
        orientationStr = getArguments().getString("picture_rotation_key");

        // A null, empty or unmatched label leaves all four icons enabled.
        if (!TextUtils.isEmpty(orientationStr)) {
            // Disabling the current choice keeps the user from re-sending the orientation already
            // in effect.
            if (orientationStr.equals(getString(R.string.positive_position))) {
                orientation = Orientation.UPRIGHT;
                tv_picture_rotation.setEnabled(false);
            } else if (orientationStr.equals(getString(R.string.vertical_rotation))) {
                orientation = Orientation.VERTICAL;
                tv_vertical_rotation.setEnabled(false);
            } else if (orientationStr.equals(getString(R.string.flip_horizontal))) {
                orientation = Orientation.HORIZONTAL;
                tv_flip_horizontal.setEnabled(false);
            } else if (orientationStr.equals(getString(R.string.rotation_180))) {
                orientation = Orientation.TURN180;
                tv_rotation_180.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own click ids first. The switch below only reacts to the four
        // orientation icons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_picture_rotation:
                // Each case stores the label before calling the device, and that label becomes the
                // result extra on success.
                orientationStr = getString(R.string.positive_position);
                setVideoScreenOrientation(Orientation.UPRIGHT);
                break;
            case R.id.tv_vertical_rotation:
                orientationStr = getString(R.string.vertical_rotation);
                setVideoScreenOrientation(Orientation.VERTICAL);
                break;
            case R.id.tv_flip_horizontal:
                orientationStr = getString(R.string.flip_horizontal);
                setVideoScreenOrientation(Orientation.HORIZONTAL);
                break;
            case R.id.tv_rotation_180:
                orientationStr = getString(R.string.rotation_180);
                setVideoScreenOrientation(Orientation.TURN180);
                break;
        }
    }

    /**
     * 设置旋转
     *
     * @param orientation
     */
    private void setVideoScreenOrientation(final Orientation orientation) {
        // The dialog is shown before the connection check, so the null branch has to dismiss it
        // again.
        fragmentShowDialog();
        if (velravikConnection == null) {
            fragmentDismissonDialog();
            ToastUtil.showToast(R.string.set_fail);
        } else {
            // Sent with 0 as the first argument and the fixed channel from VelravikIntentKey.
            velravikConnection.setOrientation(
                    0, VelravikIntentKey.VELRAVIK_CHANNEL, orientation,
                    new DeviceResultHandler() {
                        @Override
                        public void onSuccess(DeviceResult deviceResult) {
                            // A null activity means the fragment is detached, so no result is set
                            // and nothing is finished.
                            if (getActivity() != null) {
                                fragmentDismissonDialog();
                                ToastUtil.showToast(R.string.set_success);
                                Intent intent = new Intent();
                                // The extra is the label string under the same key as the incoming
                                // argument, so the caller can pass it back in unchanged.
                                intent.putExtra("picture_rotation_key", orientationStr);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(DeviceResult deviceResult, int i) {
                            // On failure the screen stays open and the disabled icon still marks
                            // the old orientation.
                            if (getActivity() != null) {
                                ToastUtil.showToast(R.string.set_fail);
                                fragmentDismissonDialog();
                            }
                        }
                    });
        }
    }
}
