/*
 * Lists RF device brands and creates a sub-device under the current hub for the brand the user
 * picks. Each resume shows the brands already stored through DeviceBrandDao, then asks LoadTable
 * to fetch the "deviceBrand" table from the server. onLoadTableFinish redraws the list from the
 * store. A brand click comes back from DeviceBrandListAdapter as a Bundle; saveDevice calls
 * DeviceApi.createDevice and passes the bundle and the new Device to the host MatchBrandActivity.
 * The inherited fields device, userName, userId and mAppContext supply the hub and the account.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.rfhub.adapter.DeviceBrandListAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AlloneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class SelectBrandFragment extends BaseFragment implements LoadTable.OnLoadTableListener, DeviceBrandListAdapter.OnItemClickListener {
    private RecyclerView brandListView;
    private DeviceBrandDao deviceBrandDao;
    private View rootView;
    private DeviceBrandListAdapter deviceBrandListAdapter;
    private List<DeviceBrand> deviceBrandList;

    public SelectBrandFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceBrandDao = new DeviceBrandDao();
        // Registers this fragment with the shared LoadTable instance so that onLoadTableFinish
        // runs when the brand table load ends.
        LoadTable.getInstance(getActivity()).setOnLoadTableListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so later onCreateView calls reuse the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_rf_brand_list, container, false);
        }
        brandListView = (RecyclerView) rootView.findViewById(R.id.brand_list_rv);
        brandListView.setLayoutManager(new LinearLayoutManager(mAppContext));
        removeRootView(rootView);


        // The test button opens RemoteAddActivity for the same hub device.
        rootView.findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemoteAddActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // deviceBrandDao is set in onCreate; if the list stays null, the adapter simply starts
        // empty.
        if (deviceBrandDao != null) {
            deviceBrandList = deviceBrandDao.selAllDeviceBrand();
        }

        // A new adapter is attached on every resume, so stored brands show at once, before the
        // remote load finishes.
        deviceBrandListAdapter = new DeviceBrandListAdapter(mAppContext, deviceBrandList);
        deviceBrandListAdapter.setOnItemClickListener(this);
        brandListView.setAdapter(deviceBrandListAdapter);

        loadBrandTable();

    }

    private void loadBrandTable() {
        // The target is the current userId and the table "deviceBrand". The config asks for the
        // remote copy only, and the result reaches onLoadTableFinish.
        LoadParam loadMonthParam = new LoadParam();
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.target = userId;
        loadTarget.tableName = "deviceBrand";
        loadMonthParam.loadTarget = loadTarget;
        loadMonthParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        LoadTable.getInstance(getActivity()).load(loadMonthParam);
    }

    @Override
    public void onLoadTableFinish(LoadTarget loadTarget, int result) {
        // The list is re-read from the store whatever the result code is, and the existing adapter
        // is updated in place.
        if (deviceBrandDao != null) {
            List<DeviceBrand> deviceBrandList = deviceBrandDao.selAllDeviceBrand();
            deviceBrandListAdapter.freshBrandList(deviceBrandList);
        }
    }

    @Override
    public void onItemClick(View view, Bundle bundle) {
        saveDevice(bundle);
    }

    private void saveDevice(final Bundle bundle) {
        // A missing bundle or brand ends the click quietly, without showing the dialog.
        if (bundle != null) {
            final DeviceBrand deviceBrand = (DeviceBrand) bundle.getSerializable("brand");
            if (deviceBrand != null) {
                showDialog();
                int deviceType = deviceBrand.getDeviceType();
                int brandType = deviceBrand.getBrandType();
                String brandName = deviceBrand.getBrandName();
                String deviceName = getDeviceName(deviceType);
                // With no hub device nothing is created; the dialog shown above is closed again.
                if (device != null) {

                    // brandType is sent as a decimal string. The hub is identified by its uid and
                    // appDeviceId.
                    DeviceApi.createDevice(userName, device.getUid(), device.getAppDeviceId(), deviceType, deviceName,
                            "", brandType + "", "", brandName, new BaseResultListener.DataListener() {
                                @Override
                                public void onResultReturn(BaseEvent baseEvent, Object data) {
                                    dismissDialog();
                                    // Result 0 means success, and data is then the created Device.
                                    // The activity check skips the handoff if the fragment was
                                    // detached while waiting, and the host must be a
                                    // MatchBrandActivity.
                                    if (baseEvent.getResult() == 0) {
                                        Device device = (Device) data;
                                        if (getActivity() != null) {
                                            ((MatchBrandActivity) getActivity()).SwitchNextFragment(bundle,device);
                                        }
                                    } else {
                                        ToastUtil.toastError(baseEvent.getResult());
                                    }
                                }
                            }
                    );
                } else {
                    dismissDialog();
                }
            }
        }

    }

    /**
     * Builds a name for the new sub-device, numbered when others of the same type exist.
     */
    private String getDeviceName(int deviceType) {
        // The number is one more than the existing sub-devices of this type for the user. With 2
        // existing, the count is 3 and the name ends in "3"; with none, the count is 1 and no
        // number is added.
        int rfSonCount = new DeviceDao().getRfrubSonCount(deviceType, userName);
        ++rfSonCount;
        // The base name joins the type's name with the lowercased remote label.
        String devicetype = StringUtil.strApendStr(AlloneUtil.getDeviceName(deviceType), getString(R.string.device_type_REMOTE_16).toLowerCase());
        String deviceName = devicetype;
        if (rfSonCount > 1) {
            deviceName = devicetype + rfSonCount;
        }
        return deviceName;
    }

}
