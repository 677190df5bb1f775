/*
 * Lists the names of the accounts a device is shared with. It reads them from the DeviceShareBean
 * passed as extra "share_device_users". The invite button opens FamilyInviteActivity and passes on
 * the bean's uid as extra "uid".
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.velravik.ShareAccoutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备已分享给的家人（extra share_device_users），可以再邀请家人
 */
public class FamilyActivity extends BaseActivity {
    private DeviceShareBean mDeviceShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        // The extra may be missing, so mDeviceShareBean can be null; both the list and onClick
        // check for it.
        mDeviceShareBean = (DeviceShareBean) getIntent().getSerializableExtra("share_device_users");
        List<String> userNames = new ArrayList<String>();
        // With no bean or no share list the adapter gets an empty list and the screen shows no
        // names.
        if (mDeviceShareBean != null && mDeviceShareBean.getShareAccoutBeenList() != null) {
            for (ShareAccoutBean shareAccoutBean : mDeviceShareBean.getShareAccoutBeenList()) {
                userNames.add(shareAccoutBean.getUserName());
            }
        }
        ListView familyListView = (ListView) findViewById(R.id.lv_family);
        familyListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_text, userNames));
        Button inviteButton = (Button) findViewById(R.id.btn_invite_family);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite_family) {
            Intent intent = new Intent(this, FamilyInviteActivity.class);
            // Without a bean the invite screen gets a null uid.
            intent.putExtra("uid", mDeviceShareBean == null ? null : mDeviceShareBean.getUid());
            startActivity(intent);
        }
    }
}
