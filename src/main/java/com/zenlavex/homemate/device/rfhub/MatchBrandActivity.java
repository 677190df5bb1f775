/*
 * Hosts a three-page flow for an RF hub device in a NoScrollViewPager, with pages
 * SelectBrandFragment, PairStepFragment and PairTestFragment in that order. The hub Device arrives
 * in the intent and reaches the first fragment through setData. The fragments then call
 * SwitchNextFragment, SwitchPreFragment and goToSelectBrandFragment on this activity to move
 * between pages, passing the device along in a Bundle. goToOperateActivity ends the flow by
 * returning a device to the caller as the activity result.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchBrandActivity extends BaseControlActivity {
    private PairStepFragment pairStepFragment;
    private SelectBrandFragment selectBrandFragment;
    private PairTestFragment pairTestFragment;
    /**
     * Page order is list order, and FragmentAdapter reads this list directly, so index 0 is the
     * brand page that goToSelectBrandFragment returns to.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private Device rfHubDevice;
    private NoScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_brand);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        Serializable serializable = getIntent().getSerializableExtra("device");
        // rfHubDevice stays null when the extra is absent or of another type; that null is still
        // put into the first fragment's bundle.
        if (serializable != null && serializable instanceof Device) {
            rfHubDevice = (Device) serializable;
        }

        fragmentList = new ArrayList<>();
        selectBrandFragment = new SelectBrandFragment(); /// 选择品牌
        pairStepFragment = new PairStepFragment();//与外设配对步骤
        pairTestFragment = new PairTestFragment();//测试连接状态


        Bundle bundle = new Bundle();
        bundle.putSerializable("device", rfHubDevice);

        selectBrandFragment.setData(bundle);
        fragmentList.add(selectBrandFragment);
        fragmentList.add(pairStepFragment);
        fragmentList.add(pairTestFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt and the pager reset to page 0 on every resume, so coming back to
        // this activity shows the first page again.
        fragmentAdapter = new FragmentAdapter(getFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    public void SwitchNextFragment(Bundle bundle, Device device) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            int next = current + 1;
            if (next < fragmentList.size()) {
                viewPager.setCurrentItem(next);
            }
            // The target fragment receives the bundle with the device under "device", overwriting
            // any earlier "device" entry. For example, from page 0, next is 1, the pager moves and
            // PairStepFragment receives the bundle.
            BaseFragment nextFragment = fragmentAdapter.getItem(next);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", device);
            nextFragment.setData(bundle);
        }
    }

    public void SwitchPreFragment(Bundle bundle, Device device) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            int pre = current - 1;
            if (pre >= 0) {
                viewPager.setCurrentItem(pre);
            }
            // Mirrors SwitchNextFragment in the other direction: from page 2, pre is 1 and
            // PairStepFragment receives the device again.
            BaseFragment fragment = fragmentAdapter.getItem(pre);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("device", device);
            fragment.setData(bundle);
        }
    }

    public void goToSelectBrandFragment() {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (current != 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    public void goToOperateActivity(Device device){
        // The intent is not started. It goes back as the result with RESULT_OK, so the activity
        // that launched this one for a result receives the device.
        Intent operateIntent = new Intent(MatchBrandActivity.this,OperateActivity.class);
        operateIntent.putExtra("device",device);
        setResult(RESULT_OK,operateIntent);
        finish();
    }

    /**
     * A {@link FragmentPagerAdapter} over the steps of the brand matching flow.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the prebuilt instance from fragmentList rather than creating one, so these
            // are the same objects that setData was called on.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
