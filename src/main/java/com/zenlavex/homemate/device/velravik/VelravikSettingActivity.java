/*
 * Hosts one of six settings fragments in R.id.container, picked by the "fragment_name" extra,
 * which must equal a fragment's simple class name. onCreate reads all the extras, and
 * initAddFragment builds the argument bundle, adds or shows the chosen fragment in one
 * transaction, and records it in mBaseFragment. onAttachFragment puts fragments the framework
 * reattaches back into the matching fields, so initAddFragment reuses them instead of creating
 * duplicates. Back presses and the left title button go through mBaseFragment, and for the record
 * plan fragment they call save() instead of leaving.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikOpenCloudFragment;
import com.zenlavex.homemate.util.LogUtil;

import java.io.Serializable;

public class VelravikSettingActivity extends VelravikBaseActivity {
    private static final String TAG = VelravikSettingActivity.class.getSimpleName();

    private VelravikPictureFrameFragment mVelravikPictureFrameFragment;
    /**
     * 体感检测的fragment
     */
    private VelravikDetectFragment mVelravikDetectFragment;
    /**
     * 图像旋转的fragment
     */
    private VelravikPictureRotationFragment mVelravikPictureRotationFragment;
    /**
     * 云台设置的fragment
     */
    private VelravikSettingFragment mVelravikSettingFragment;
    /**
     * 判断当前是第二级fragment
     */
    private VelravikBaseFragment mBaseFragment;

    /**
     * 录像计划
     */
    private VelravikVideoRecordPlanFragment mVelravikRecordVideoPlanFragment;
    /**
     * Gets the start-source and open-type ints as arguments in addition to the device.
     */
    private VelravikOpenCloudFragment mVelravikOpenCloudFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_setting);
        // Required: initAddFragment calls equals on this value, so the intent must carry a
        // "fragment_name" string.
        String fragmentName = getIntent().getStringExtra("fragment_name");
        // 传入设置了或者是PTZ之前的图像旋转角度
        String orientationStr = getIntent().getStringExtra("picture_rotation_key");
        String pictureFrame = getIntent().getStringExtra("picture_frame_key");
        String detect_type_value = getIntent().getStringExtra("detect_type_key");
        // Only the detect fragment receives the alarm info and the detect type.
        Serializable alarmInfo = getIntent().getSerializableExtra("velravik_alarminfo_key");
        // Defaults are -1 when no source is given and 0 for the open type; both are only used by
        // VelravikOpenCloudFragment.
        int startSource = getIntent().getIntExtra("START_FROM_SOURCE_NAME", -1);
        int opentype = getIntent().getIntExtra("OPEN_CLOUD_SERVER_TYPE", 0);
        initAddFragment(fragmentName, orientationStr, pictureFrame, detect_type_value, alarmInfo, startSource, opentype);
    }

    /**
     * @param fragmentName
     * @param orientationStr
     * @param pictureFrame
     * @param detect_type_value
     * @param alarmInfo
     */
    private void initAddFragment(String fragmentName, String orientationStr, String pictureFrame, String detect_type_value, Serializable alarmInfo, int startSource, int opentype) {
        // One transaction for whichever fragment is chosen. It is committed at the end with
        // commitAllowingStateLoss, which does not throw if the activity has already saved its
        // state but may lose the change.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle mBundle = new Bundle();
        // Every fragment gets the activity's homemateDevice under "device". Fragment-specific
        // extras are added in the branches below.
        mBundle.putSerializable("device", homemateDevice);
        // A name that matches none of the branches adds no fragment and leaves mBaseFragment
        // unset.
        if (fragmentName.equals(VelravikSettingFragment.class.getSimpleName())) {
            // Arguments are only set when the fragment is created here. A fragment that was
            // reattached keeps the arguments it already had, and this call's extras are ignored.
            if (mVelravikSettingFragment == null) {
                mVelravikSettingFragment = new VelravikSettingFragment();
                mVelravikSettingFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikSettingFragment);
            mBaseFragment = mVelravikSettingFragment;
        } else if (fragmentName.equals(VelravikPictureRotationFragment.class.getSimpleName())) {
            if (mVelravikPictureRotationFragment == null) {
                mVelravikPictureRotationFragment = new VelravikPictureRotationFragment();
                mBundle.putString("picture_rotation_key", orientationStr);
                mVelravikPictureRotationFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikPictureRotationFragment);
            mBaseFragment = mVelravikPictureRotationFragment;
        } else if (fragmentName.equals(VelravikPictureFrameFragment.class.getSimpleName())) {
            if (mVelravikPictureFrameFragment == null) {
                mVelravikPictureFrameFragment = new VelravikPictureFrameFragment();
                mBundle.putString("picture_frame_key", pictureFrame);
                mVelravikPictureFrameFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikPictureFrameFragment);
            mBaseFragment = mVelravikPictureFrameFragment;
        } else if (fragmentName.equals(VelravikDetectFragment.class.getSimpleName())) {
            if (mVelravikDetectFragment == null) {
                mVelravikDetectFragment = new VelravikDetectFragment();
                mBundle.putString("detect_type_key", detect_type_value);
                mBundle.putSerializable("velravik_alarminfo_key", alarmInfo);
                mVelravikDetectFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikDetectFragment);
            mBaseFragment = mVelravikDetectFragment;
        } else if (fragmentName.equals(VelravikVideoRecordPlanFragment.class.getSimpleName())) {
            if (mVelravikRecordVideoPlanFragment == null) {
                mVelravikRecordVideoPlanFragment = new VelravikVideoRecordPlanFragment();
                mVelravikRecordVideoPlanFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikRecordVideoPlanFragment);
            mBaseFragment = mVelravikRecordVideoPlanFragment;
        } else if (fragmentName.equals(VelravikOpenCloudFragment.class.getSimpleName())) {
            if (mVelravikOpenCloudFragment == null) {
                mVelravikOpenCloudFragment = new VelravikOpenCloudFragment();
                mBundle.putInt("START_FROM_SOURCE_NAME", startSource);
                mBundle.putInt("OPEN_CLOUD_SERVER_TYPE", opentype);
                mVelravikOpenCloudFragment.setArguments(mBundle);
            }
            showFragment(transaction, mVelravikOpenCloudFragment);
            mBaseFragment = mVelravikOpenCloudFragment;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 点击时候隐藏到另一个显示页面时，隐藏掉前一个页面
     *
     * @param transaction
     * @param fragment
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Adding a fragment that is already added makes FragmentManager throw, so an attached fragment
     * is shown instead of added again.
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

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            if (mVelravikSettingFragment == null && fragment instanceof VelravikSettingFragment) {
                mVelravikSettingFragment = (VelravikSettingFragment) fragment;
            } else if (mVelravikDetectFragment == null && fragment instanceof VelravikDetectFragment) {
                mVelravikDetectFragment = (VelravikDetectFragment) fragment;
            } else if (mVelravikPictureRotationFragment == null && fragment instanceof VelravikPictureRotationFragment) {
                mVelravikPictureRotationFragment = (VelravikPictureRotationFragment) fragment;
            } else if (mVelravikRecordVideoPlanFragment == null && fragment instanceof VelravikVideoRecordPlanFragment) {
                mVelravikRecordVideoPlanFragment = (VelravikVideoRecordPlanFragment) fragment;
            } else if (mVelravikPictureFrameFragment == null && fragment instanceof VelravikPictureFrameFragment) {
                mVelravikPictureFrameFragment = (VelravikPictureFrameFragment) fragment;
            } else if (mVelravikOpenCloudFragment == null && fragment instanceof VelravikOpenCloudFragment) {
                mVelravikOpenCloudFragment = (VelravikOpenCloudFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // The four listed fragments, and any fragment other than the record plan fragment, get the
        // normal back behaviour. For the record plan fragment, back calls save() instead, and
        // leaving the screen is not done here.
        if (mBaseFragment.equals(mVelravikSettingFragment)
                || mBaseFragment.equals(mVelravikPictureRotationFragment)
                || mBaseFragment.equals(mVelravikDetectFragment)
                || mBaseFragment.equals(mVelravikPictureFrameFragment)) {
            super.onBackPressed();
        } else if (!mBaseFragment.equals(mVelravikRecordVideoPlanFragment)) {
            super.onBackPressed();
        } else {
            ((VelravikVideoRecordPlanFragment) mBaseFragment).save();
        }
    }

    @Override
    public void leftTitleClick(View v) {
        // The title's left button follows the same rule as back: the record plan fragment saves,
        // and every other fragment uses the base behaviour.
        if (mBaseFragment.equals(mVelravikRecordVideoPlanFragment)) {
            ((VelravikVideoRecordPlanFragment) mBaseFragment).save();
        } else {
            super.leftTitleClick(v);
        }
    }
}
