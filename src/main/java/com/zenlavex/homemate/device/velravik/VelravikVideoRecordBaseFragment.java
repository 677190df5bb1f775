/*
 * Base for the recording fragments: onCreate caches the host activity, the homemate device passed
 * in the arguments and the Velravik device held by the application, plus that device's connection
 * when there is one. Subclasses then use these fields and the two helpers, which toggle
 * full-screen window flags and dismiss the host's dialog.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.entity.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * @Description: 视频列表，视频播放父类Fragment
 */
public class VelravikVideoRecordBaseFragment extends Fragment {


    protected Activity mActivity;

    protected Device velravikDevice;
    protected Connection velravikConnection;
    protected com.zenlavex.homemate.bo.Device homeMateDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The arguments must carry the device under the key device; a fragment created without
        // arguments fails here.
        homeMateDevice = (com.zenlavex.homemate.bo.Device) getArguments().getSerializable("device");
        velravikDevice = ((ViHomeProApp) getActivity().getApplication()).getVelravikDevice();
        // When the app holds no Velravik device, velravikConnection stays null and subclasses must not
        // call it.
        if (velravikDevice != null) {
            velravikConnection = velravikDevice.getConnection();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets or clears the full-screen and no-limits window flags together; it relies on mActivity,
     * so call it only after onCreate.
     */
    protected void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(lp);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attr);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Does nothing once detached; the host activity must be a BaseActivity for the cast to
     * succeed.
     */
    protected void fragmentDissiomDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

}
