/*
 * Lists the devices under the cube's uid other than the cube itself, and opens a fast-control
 * dialog for air conditioners and fans. onResume rebuilds the list through refresh, so devices
 * added through RemoteAddActivity appear on return; the AC dialog's dismiss callback also calls
 * refresh. Before a dialog is shown, cacheIrData makes sure the chosen device's IR code data is in
 * the cache the dialog reads. The inherited device, deviceId and uid fields identify the cube, and
 * the navigation bar's right button opens its settings.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.fastcontrol.BaseMagicCubeFastControlFragment;
import com.zenlavex.homemate.device.magiccube.fastcontrol.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.magiccube.fastcontrol.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.magiccube.fastcontrol.OnFastControlDialogDismissListener;
import com.zenlavex.homemate.device.manage.BaseDeviceSettingActivity;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔方（红外主机）：列出它的遥控设备，点击空调、风扇打开快控；可添加遥控。
 */
public class MagicCubeActivity extends BaseControlActivity implements AdapterView.OnItemClickListener,
        OnFastControlDialogDismissListener {
    private static final String TAG = MagicCubeActivity.class.getSimpleName();
    private NavigationBar navigationBar;
    private ListView remoteListView;
    /**
     * Kept in step with the names handed to the list adapter, so a clicked list position indexes
     * the matching Device.
     */
    private final List<Device> remotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_cube);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        remoteListView = (ListView) findViewById(R.id.remoteListView);
        remoteListView.setEmptyView(findViewById(R.id.emptyView));
        remoteListView.setOnItemClickListener(this);
        findViewById(R.id.addRemoteButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        refresh();
    }

    /**
     * Rebuilds from local data every time rather than patching the list; with no device both lists
     * stay empty and the empty view shows.
     */
    private void refresh() {
        remotes.clear();
        List<String> names = new ArrayList<>();
        if (device != null) {
            for (Device remote : LocalDataApi.getAllDevices(uid)) {
                // Every device under the same uid except the cube's own ID is listed as a remote.
                if (!remote.getDeviceId().equals(deviceId)) {
                    remotes.add(remote);
                    names.add(remote.getDeviceName());
                }
            }
        }
        remoteListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_text, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device remote = remotes.get(position);
        BaseMagicCubeFastControlFragment fragment;
        // Only AC and FAN types get a dialog and other remotes ignore the click; only the AC
        // dialog gets this activity as dismiss listener, so only closing it refreshes the list.
        if (remote.getDeviceType() == DeviceType.AC) {
            fragment = new MagicCubeAcFastControlFragment();
            fragment.setOnFastControlDialogDismissListener(this);
        } else if (remote.getDeviceType() == DeviceType.FAN) {
            fragment = new MagicCubeFanFastControlFragment();
        } else {
            return;
        }
        // Cached before show so the dialog finds the codes when it starts; the dialog is still
        // shown when no code data exists.
        cacheIrData(remote);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", remote);
        fragment.setArguments(bundle);
        // The remote's device ID doubles as the fragment tag.
        fragment.show(getFragmentManager(), remote.getDeviceId());
    }

    /**
     * 快控读取缓存的红外码库；没有缓存时从加载的kkDevice、kkIr表中取出并缓存
     */
    private void cacheIrData(Device remote) {
        String remoteId = remote.getDeviceId();
        // An existing cache entry is returned as is, so later table changes for the same remote
        // are not picked up here.
        if (AlloneCache.getIrData(remoteId) != null) {
            return;
        }
        // Found by the remote's IR device ID and device ID; its rid, together with the same device
        // ID, then selects the key rows.
        KKDevice kkDevice = KKDeviceDao.getInstance().getIrData(remote.getIrDeviceId(), remoteId);
        if (kkDevice == null) {
            LogUtil.w(TAG, "cacheIrData()-no ir data of " + remote);
            return;
        }
        IrData irData = new IrData();
        irData.rid = kkDevice.getRid();
        irData.fre = kkDevice.getFreq();
        irData.type = kkDevice.getType();
        irData.exts = kkDevice.getExts();
        irData.keys = new ArrayList<>();
        for (KKIr kkIr : KKIrDao.getInstance().getIrKeys(kkDevice.getRid(), remoteId)) {
            IrData.IrKey irKey = new IrData.IrKey();
            irKey.fid = kkIr.getFid();
            // Each key row contributes its fid and pulse, in the order getIrKeys returns them.
            irKey.pulse = kkIr.getPluse();
            irData.keys.add(irKey);
        }
        AlloneCache.saveIrData(irData, remoteId);
    }

    @Override
    public void onFastControlDialogDissmiss() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here; the cube goes along so the add flow can attach the
        // new remote to it.
        if (v.getId() == R.id.addRemoteButton) {
            Intent intent = new Intent(this, RemoteAddActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onBarRightClick(View rightView) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
