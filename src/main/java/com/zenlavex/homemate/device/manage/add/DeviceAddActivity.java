/*
 * Builds a ListView in code with one row per string id in PRODUCT_NAMES. Tapping a row opens
 * VelravikAddFirstLevelPageActivity for that product.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;

/**
 * 添加设备：列出能添加的产品，点击进入该产品的添加流程（摄像头为扫码添加）
 */
public class DeviceAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Row positions index this array, so the array order is the list order. Adding a product takes
     * only a new string id here.
     */
    private static final int[] PRODUCT_NAMES = {R.string.xiao_ou_camera};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        String[] names = new String[PRODUCT_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(PRODUCT_NAMES[i]);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_text, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VelravikAddFirstLevelPageActivity.class);
        // The string resource id is sent, not the resolved text, so the next screen resolves it
        // itself.
        intent.putExtra("config_title", PRODUCT_NAMES[position]);
        startActivity(intent);
    }
}
