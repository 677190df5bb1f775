/*
 * Lists the device brands whose type equals the "deviceType" extra. When a brand is clicked, it
 * asks the server to create a remote of that brand under the cube passed as "device". The brands
 * come from the full local brand table, filtered in onCreate, and the adapter hands the clicked
 * brand back in a Bundle under "brand". A result of 0 closes the screen; any other result is shown
 * as an error toast.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.device.rfhub.adapter.DeviceBrandListAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控匹配：列出"deviceType"类型设备的品牌，选中品牌后在魔方（"device"）下添加该品牌的遥控。
 */
public class DeviceBrandListActivity extends BaseActivity implements DeviceBrandListAdapter.OnItemClickListener {
    private Device device;
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brand_list);
        device = (Device) getIntent().getSerializableExtra("device");
        // A missing extra gives -1, which matches no brand and leaves the list empty.
        deviceType = getIntent().getIntExtra("deviceType", -1);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.remote_match));
        navigationBar.setRightTextVisibility(View.GONE);
        List<DeviceBrand> brands = new ArrayList<>();
        for (DeviceBrand brand : new DeviceBrandDao().selAllDeviceBrand()) {
            if (brand.getDeviceType() == deviceType) {
                brands.add(brand);
            }
        }
        DeviceBrandListAdapter adapter = new DeviceBrandListAdapter(this, brands);
        adapter.setOnItemClickListener(this);
        RecyclerView brandListView = (RecyclerView) findViewById(R.id.brand_list_rv);
        brandListView.setLayoutManager(new LinearLayoutManager(this));
        brandListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, Bundle bundle) {
        DeviceBrand brand = (DeviceBrand) bundle.getSerializable("brand");
        // Nothing is sent without both a brand and a cube, so a bundle lacking "brand" does
        // nothing.
        if (brand == null || device == null) {
            return;
        }
        showDialog();
        // The brand name fills two arguments with empty strings between them, and the cube's uid
        // and device ID tie the new device to it; RemoteNameAddActivity makes the same call with a
        // typed name.
        DeviceApi.createDevice(userName, device.getUid(), deviceType, brand.getBrandName(), "", "",
                device.getDeviceId(), brand.getBrandName(), new BaseResultListener.DataListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent, Object data) {
                        // The progress dialog opened before the request is dismissed on both
                        // success and error.
                        dismissDialog();
                        if (baseEvent.getResult() == 0) {
                            finish();
                        } else {
                            ToastUtil.toastError(baseEvent.getResult());
                        }
                    }
                });
    }
}
