/*
 * Sets the camera's owner in StandinCloud to the second user and logs in. It then launches the
 * scan-result screen directly with the camera id as an extra, and checks the tip text and the next
 * button.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.util.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A camera that another account has added names its owner and offers no add.
 */
public class VelravikScanResultActivityTest extends VelravikTestBase {

    @Test
    public void aCameraAddedByAnotherAccountNamesItsOwner() {
        StandinCloud.camera(CAMERA).owner = "user0002";
        home();
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), VelravikScanResultActivity.class);
        // The camera id goes in under the extra key velravik_camera_deviceid_key.
        Activity result = StartApp.launch(scan.putExtra("velravik_camera_deviceid_key", CAMERA));
        TextView tips = (TextView) result.findViewById(R.id.tipsTextView);
        // The expected tip passes the owner's account through StringUtil.hideUserNameMiddleWord
        // and formats the result into the string resource.
        String owner = result.getString(R.string.velravik_device_add_by_other, StringUtil.hideUserNameMiddleWord("guest@home.local"));
        StartApp.runUntil(() -> owner.equals(tips.getText().toString()));
        // GONE rather than INVISIBLE: the add button takes no space at all.
        assertEquals(View.GONE, result.findViewById(R.id.nextButton).getVisibility());
        // The owner is unchanged afterwards, so showing the result does not take the camera over.
        assertEquals("user0002", StandinCloud.camera(CAMERA).owner);
    }
}
