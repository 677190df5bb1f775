/*
 * Lists the devices of every hub and wifi device linked to the current account, and opens a screen
 * chosen from each device's type. refresh merges the uids from GatewayServerDao and
 * UserGatewayBindDao, reads each uid's devices through LocalDataApi, and fills mDevices and the
 * adapter's name list in the same order, so a clicked position indexes mDevices directly. The list
 * reloads on every onResume and on every ViewEvent posted on EventBus. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy. A click starts the chosen screen with the
 * device as its "device" extra and the device type as request code.
 */
package com.zenlavex.homemate.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.device.control.LightSensorActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.manage.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceSetOneKeySceneActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceSetTwoKeySceneActivity;
import com.zenlavex.homemate.device.rfhub.MatchBrandActivity;
import com.zenlavex.homemate.device.rfhub.OperateActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * 首页的设备列表：当前账号的主机和wifi设备下的所有设备，点击按设备类型进入设备的界面。
 */
public class DeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private final List<Device> mDevices = new ArrayList<Device>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view, so events can
        // arrive when there is no list; refresh checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        mListView = (ListView) view.findViewById(R.id.device_list_lv);
        mListView.setEmptyView(view.findViewById(R.id.device_empty_tv));
        mListView.setOnItemClickListener(this);
        // The add row is a non-selectable footer with its own click listener, so onItemClick never
        // sees it. Because it comes after every device row, positions 0 to n-1 still match
        // mDevices.
        View addView = inflater.inflate(R.layout.item_list_text, mListView, false);
        ((TextView) addView).setText(R.string.add_device);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceAddActivity.class));
            }
        });
        mListView.addFooterView(addView, null, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 从数据库重新读取设备
     */
    public void refresh() {
        // mListView is null before onCreateView, for example when a ViewEvent arrives early; in
        // that case nothing is read.
        if (mListView == null) {
            return;
        }
        String currentUserId = UserCache.getCurrentUserId(mAppContext);
        // The LinkedHashSet keeps the GatewayServerDao uids first, in their order, and drops a uid
        // that appears in both lists, so a hub's devices are never listed twice.
        Set<String> uids = new LinkedHashSet<String>(new GatewayServerDao().selUids(currentUserId));
        uids.addAll(new UserGatewayBindDao().selUidsByUserId(currentUserId));
        // Cleared and refilled in the same loop as deviceNames, so row i of the adapter always
        // shows mDevices.get(i).
        mDevices.clear();
        List<String> deviceNames = new ArrayList<String>();
        for (String uid : uids) {
            for (Device device : LocalDataApi.getAllDevices(uid)) {
                mDevices.add(device);
                deviceNames.add(device.getDeviceName());
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_text, deviceNames));
    }

    /**
     * 数据加载结束后刷新
     */
    public void onEventMainThread(ViewEvent event) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = mDevices.get(position);
        Class<?> screen = getDeviceScreen(device);
        if (screen != null) {
            // The device type doubles as the request code; onActivityResult acts only on RF_HUB.
            startActivityForResult(new Intent(getActivity(), screen).putExtra("device", device), device.getDeviceType());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RF主机配对成功后返回新设备的操作界面
        if (requestCode == DeviceType.RF_HUB && resultCode == Activity.RESULT_OK && data != null) {
            // The Intent returned by the pairing screen is started unchanged.
            startActivity(data);
        }
    }

    /**
     * 设备类型对应的界面，没有界面的类型返回null
     */
    private Class<?> getDeviceScreen(Device device) {
        // Checked before the type switch, so an RF sub-device goes to OperateActivity whatever its
        // device type is.
        if (ProductManage.isRFSonDevice(device)) {
            return OperateActivity.class;
        }
        switch (device.getDeviceType()) {
            case DeviceType.LUMINANCE_SENSOR:
                return LightSensorActivity.class;
            case DeviceType.CAMERA:
                return VelravikDeviceVideoActivity.class;
            case DeviceType.ALLONE:
                // 首次进入先选择红外码库的国家
                return TextUtils.isEmpty(AlloneCache.getCountryCode()) ? CountryListActivity.class : MagicCubeActivity.class;
            case DeviceType.RF_HUB:
                return MatchBrandActivity.class;
            case DeviceType.ONE_KEY_SCENE_KEYPAD:
                return DeviceSetOneKeySceneActivity.class;
            case DeviceType.TWO_KEY_SCENE_KEYPAD:
                return DeviceSetTwoKeySceneActivity.class;
            default:
                // Other types open the settings screen only when ProductManage.isHeimanSensor is
                // true; otherwise this returns null and the click does nothing.
                return ProductManage.isHeimanSensor(device) ? BaseDeviceSettingActivity.class : null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
