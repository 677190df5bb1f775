/*
 * Runs the free-service flow in one container: FreeServiceFragment first, then FastBindFragment
 * once the fragments call switchFragment(FRAGMENT_FAST_BIND). The title bar text follows whichever
 * fragment is shown. goToMainActivity ends the flow on the cloud storage screen and closes this
 * screen.
 */
package com.velravik.cloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.fragment.FastBindFragment;
import com.velravik.cloud.fragment.FreeServiceFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;

/**
 * Claiming the free services (FreeServiceFragment), then binding them to the cameras
 * (FastBindFragment).
 */
public class FreeServiceActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener {
    public static final int FRAGMENT_FREE_SERVICE = 10;
    public static final int FRAGMENT_FAST_BIND = 20;
    private VelravikCloudTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_free_service);
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
        switchFragment(FRAGMENT_FREE_SERVICE);
    }

    /**
     * Any value other than FRAGMENT_FAST_BIND, including FRAGMENT_FREE_SERVICE, shows the
     * free-service fragment.
     */
    public void switchFragment(int which) {
        Fragment fragment;
        if (which == FRAGMENT_FAST_BIND) {
            fragment = new FastBindFragment();
            mTitleBar.setTitle(R.string.velravik_cloud_fast_bind);
        } else {
            fragment = new FreeServiceFragment();
            mTitleBar.setTitle(R.string.velravik_cloud_free_service);
        }
        // replace removes the previous fragment, so each switch builds a fresh fragment and keeps
        // none of the old one's state.
        getSupportFragmentManager().beginTransaction().replace(R.id.velravik_cloud_free_service_container, fragment).commit();
    }

    /**
     * To the cloud storage screen, which shows the services just claimed.
     */
    public void goToMainActivity() {
        MainActivity.startActivity(this);
        // Finishing here means that going back from the storage screen does not return to the
        // claim flow.
        finish();
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }
}
