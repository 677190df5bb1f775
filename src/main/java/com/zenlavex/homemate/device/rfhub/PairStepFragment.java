/*
 * Middle page of MatchBrandActivity's pager, with a next button and a back control in the bar.
 * setData stores the bundle it receives and reads the device plus an optional brand, whose name
 * becomes the bar title. onClick forwards that same bundle and device to the activity to move one
 * page forward or back.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 与外设配对步骤
 */
public class PairStepFragment extends BaseFragment{
    private View rootView;
    private NavigationBar navigationBar;
    private Button nextStepBtn; //下一步
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused on later onCreateView calls;
        // removeRootView runs on it before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_init_tip, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setBarLeftListener(this);
        nextStepBtn = (Button) rootView.findViewById(R.id.next);
        nextStepBtn.setOnClickListener(this);
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Forwarding the stored bundle keeps its "brand" entry, so the next page can show the same
        // brand name in its title.
        if (v.getId() == R.id.next) {
            ((MatchBrandActivity) getActivity()).SwitchNextFragment(bundle,device);
        }else if(v.getId() == R.id.left_iv){
            ((MatchBrandActivity) getActivity()).SwitchPreFragment(bundle,device);
        }
    }

    @Override
    public void setData(Bundle bundle) {
        this.bundle = bundle;
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            DeviceBrand brand = (DeviceBrand) bundle.getSerializable("brand");
            if(null != brand){
                navigationBar.setCenterTitleText(brand.getBrandName());
            }
        }
    }
}
