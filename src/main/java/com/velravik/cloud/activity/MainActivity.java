/*
 * Hosts the cloud storage screen. It asks the cloud for the user's service statistics and picks
 * the fragment that fits the answer. The request starts in refreshFra, from onCreate or
 * onNewIntent, and the answer arrives in onSuccess or in one of the two failure callbacks. show()
 * swaps the fragment and clears the references to the file and transfer fragments. The floating
 * button adds LoadFragment above a hidden CloudFragment, and checkCloudFra or the back key removes
 * it again. A broadcast receiver, registered only while the activity lives, reloads the open
 * folder when an upload completes.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.StatisticalHelper;
import com.velravik.cloud.fragment.CloudFragment;
import com.velravik.cloud.fragment.DredgeFragment;
import com.velravik.cloud.fragment.ErrorFragment;
import com.velravik.cloud.fragment.LoadFragment;
import com.velravik.cloud.fragment.UnDredgeFragment;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * The cloud storage screen. With the personal storage open it shows the files (CloudFragment,
 * at the folder of the extra "dir_id") and, from its floating button, the transfers
 * (LoadFragment); otherwise the services (DredgeFragment) or what can be bought
 * (UnDredgeFragment). It asks for the services again when it is opened again, e.g. after a
 * purchase (extra "ORDER_SELL").
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PlatformResultHandler {
    private View mFloatBtn;
    private List<StatisticalCloudInfo> mStatisticalCloudInfos;
    private CloudFragment mCloudFragment;
    private LoadFragment mLoadFragment;
    private BroadcastReceiver mUploadReceiver;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_main);
        mFloatBtn = findViewById(R.id.velravik_cloud_float_btn);
        mFloatBtn.setOnClickListener(this);
        // a finished upload shows in its folder when that folder is open
        mUploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which matches no row, so the lookup returns null.
                DBCloudFileEntity file = DBService.getFileByLocalID(intent.getLongExtra("local_id", -1));
                // Reloads only on the "complete" state, and only while the file fragment is
                // attached, because a detached fragment has no list to update.
                if ("complete".equals(intent.getStringExtra("state")) && file != null && mCloudFragment != null
                        && mCloudFragment.isAdded()) {
                    mCloudFragment.updateFileObjectList(file.getDir_id());
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mUploadReceiver, new IntentFilter(UploadService.ACTION_BROADCAST));
        refreshFra();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onSuccess reads the "dir_id" of this opening, not the one
        // of the first.
        setIntent(intent);
        refreshFra();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUploadReceiver);
    }

    /**
     * Asks for the services and shows the part that fits them.
     */
    public void refreshFra() {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            // The answer comes back through this activity's PlatformResultHandler callbacks, which
            // dismiss the dialog this call opened.
            VelravikCloud.getVelravikCloud().getStatisticalCloudInfo(0, ServiceType.ALL, this);
        } else {
            show(new ErrorFragment());
        }
    }

    public List<StatisticalCloudInfo> getStatisticalCloudInfo() {
        return mStatisticalCloudInfos;
    }

    /**
     * Shows or hides the floating button that opens the transfers; selected while they show.
     */
    public void showFloat(boolean isShow, boolean isSelected) {
        mFloatBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFloatBtn.setSelected(isSelected);
    }

    public void setFloatVisibility(int visibility) {
        mFloatBtn.setVisibility(visibility);
    }

    /**
     * Back from the transfers to the files.
     */
    public void checkCloudFra() {
        // Does nothing when the transfers are not showing.
        if (mLoadFragment != null) {
            // CloudFragment was only hidden, not removed, so showing it again returns to the same
            // folder and list.
            getSupportFragmentManager().beginTransaction().remove(mLoadFragment).show(mCloudFragment).commit();
            mLoadFragment = null;
            showFloat(true, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the transfers only when the files are showing and the transfers are not open yet,
        // so repeated taps add a single LoadFragment.
        if (v == mFloatBtn && mCloudFragment != null && mLoadFragment == null) {
            mLoadFragment = new LoadFragment();
            // hide keeps CloudFragment alive under the transfers instead of destroying it.
            getSupportFragmentManager().beginTransaction().hide(mCloudFragment)
                    .add(R.id.velravik_cloud_main_container, mLoadFragment).commit();
            showFloat(false, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the transfers. It then goes to the file fragment, and the activity
        // leaves only when doBack returns true or no file fragment exists.
        if (mLoadFragment != null) {
            checkCloudFra();
        } else if (mCloudFragment == null || mCloudFragment.doBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        dismissProgDialog();
        mStatisticalCloudInfos = ((GetStatisticalCloudInfoResult) result).getStatisticalCloudInfoList();
        String dirId = getIntent().getStringExtra("dir_id");
        // The personal storage being OPEN is the only case that shows the files; every other state
        // goes to the service fragments.
        if (new StatisticalHelper(mStatisticalCloudInfos).getPersonalSpaceInfo().getServiceState() == ServiceState.OPEN) {
            // On the first result a new CloudFragment is made. On later refreshes the existing one
            // is kept: the transfers are closed and the fragment moves to the requested folder.
            if (mCloudFragment == null) {
                mCloudFragment = new CloudFragment();
                if (dirId != null) {
                    mCloudFragment.setCurrentDirId(dirId);
                }
                show(mCloudFragment);
            } else {
                checkCloudFra();
                if (dirId != null) {
                    mCloudFragment.setCurrentDirId(dirId);
                }
            }
        } else {
            // isDredged picks the services view when the user has any service, and the purchase
            // view otherwise.
            show(HandlerUtils.isDredged(mStatisticalCloudInfos) ? new DredgeFragment() : new UnDredgeFragment());
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        // An error code that is not in the map falls back to the text of UNKNOWN_ERROR.
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(errorCode, ParseErrorCodeUtil.UNKNOWN_ERROR));
        show(new ErrorFragment());
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        dismissProgDialog();
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(ParseErrorCodeUtil.NETWORK_ERROR));
        show(new ErrorFragment());
    }

    /**
     * Shows one part in place of whatever showed.
     */
    private void show(Fragment fragment) {
        // Showing anything other than the current file fragment drops both fragment references and
        // hides the button. This keeps onClick and onBackPressed from acting on fragments that
        // replace has removed.
        if (fragment != mCloudFragment) {
            mCloudFragment = null;
            mLoadFragment = null;
            mFloatBtn.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.velravik_cloud_main_container, fragment).commit();
    }
}
