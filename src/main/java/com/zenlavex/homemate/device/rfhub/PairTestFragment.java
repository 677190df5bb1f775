/*
 * Last page of the pairing flow. The match button sends a test RF command to the device, and the
 * left bar control deletes the device. A successful test opens a two-button dialog: the matched
 * button returns the device through MatchBrandActivity.goToOperateActivity, ending the flow, while
 * the other button only closes the dialog. A successful delete sends the pager back to the brand
 * page. The device comes from setData, which MatchBrandActivity calls on reaching this page, so
 * both actions depend on that call coming first.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 测试连接
 */
public class PairTestFragment extends BaseFragment {
    private static final String TAG = "PairTestFragment";
    private View rootView;
    private NavigationBar navigationBar;
    private Button btn_match;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_match, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        // The left bar slot shows cancel text and the right text is hidden; onClick treats a click
        // with id R.id.left_tv as the delete action.
        navigationBar.setLeftText(mAppContext.getString(R.string.cancel));
        navigationBar.setRightTextVisibility(View.GONE);
        navigationBar.setBarLeftListener(this);
        btn_match = (Button) rootView.findViewById(R.id.btn_match);
        btn_match.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_match://配对成功-测试连接
                // The fixed command -2 is sent, and a zero result from it opens the match dialog.
                controlDevice(-2);
                break;
            case R.id.left_tv://删除
                deleteDevice();
                break;
            default:
                break;
        }
    }

    private void controlDevice(int cmd) {
        // getActivity and getString need an attached fragment, so the network check runs only
        // while attached; a detached fragment goes straight on to the double-click check.
        if (isAdded() && !NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Uid and device id come from the device set through setData, not from activity fields.
        DeviceApi.controlDevice(userName,
                device.getUid(),
                device.getDeviceId(),
                "rf control",
                cmd,
                0,
                0,
                0,
                0, new BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // Only result 0 opens the dialog; any other result code becomes an error
                        // toast.
                        if (event.getResult() == 0) {
                            showMatchDialog();
                        } else {
                            ToastUtil.toastError(event.getResult());
                        }
                    }
                });
    }

    private void showMatchDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Moves the dialog 100 pixels up from its default position, while an x of 0 leaves the
        // horizontal position unchanged.
        lp.x = 0;
        lp.y = -100;
        dialog.show();

        // The custom layout is set after show(), once the window exists, and both buttons are
        // looked up in that layout.
        window.setContentView(R.layout.dialog_two_button);
        View matchedButton = window.findViewById(R.id.matchedButton);
        matchedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // isAdded guards the cast, since getActivity returns null once the fragment is
                // detached.
                if (isAdded()) {
                    ((MatchBrandActivity) getActivity()).goToOperateActivity(device);
                }
            }
        });
        View goMatchButton = window.findViewById(R.id.goMatchButton);
        goMatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除dev
     */
    private void deleteDevice() {
        DeviceApi.deleteDevice(userName, device.getUid(), device.getDeviceId(), device.getExtAddr(),
                device.getDeviceType(), new BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // A zero result returns the pager to page 0 so a brand can be chosen
                        // again; a failure shows an error toast and stays on this page.
                        if (event.getResult() == 0) {
                            if (isAdded()) {
                                ((MatchBrandActivity) getActivity()).goToSelectBrandFragment();
                            }
                        } else {
                            ToastUtil.toastError(event.getResult());
                        }
                    }
                });
    }

    @Override
    public void setData(Bundle bundle) {
        // Unlike PairStepFragment, this does not keep the bundle; it only reads "device" and the
        // optional "brand" for the title.
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            DeviceBrand brand = (DeviceBrand) bundle.getSerializable("brand");
            if (null != brand) {
                navigationBar.setCenterTitleText(brand.getBrandName());
            }
        }
    }
}
