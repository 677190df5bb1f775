/*
 * Tests the free-service popup that the dashboard shows to a user with no services. One test
 * claims through the popup and the free-service screen, then checks the refreshed statistics and
 * that the popup has closed. The other claims over the SDK first, so the screen's own claim fails;
 * a toast shows and the screen stays open.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard shows the statistics; the free services are claimed from its popup.
 */
public class MainNewActivityTest extends CloudTestBase {

    @Test
    public void freeServicesClaimedFromTheDashboardShowInItsStatistics() {
        MainNewActivity dashboard = openDashboard();
        View storageUndredged = dashboard.findViewById(R.id.velravik_cloud_new_stroage_undredge_des);
        final PopupWindow[] popup = new PopupWindow[1];
        // The popup appears only after the dashboard's request returns. The condition stores the
        // latest popup and also checks that it is showing, because an earlier popup could still be
        // the latest one.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing());
        assertEquals(View.VISIBLE, storageUndredged.getVisibility());

        popup[0].getContentView().findViewById(R.id.velravik_cloud_new_tv).performClick();
        FreeServiceActivity free = follow(dashboard, FreeServiceActivity.class);
        free.findViewById(R.id.velravik_cloud_free_service_get_btn).performClick();
        waitFor(free::isFinishing);
        follow(free, MainActivity.class);

        // onResume is called by hand, as when the user comes back to the dashboard. The space text
        // is then awaited rather than read at once.
        dashboard.onResume();
        TextView space = (TextView) dashboard.findViewById(R.id.velravik_cloud_new_stroage_dredge_space);
        waitFor(() -> space.isShown() && space.getText().length() > 0);
        assertEquals("Used: 0B/5G", space.getText().toString());
        TextView ipcamServices = (TextView) dashboard.findViewById(R.id.velravik_cloud_new_ipcam_dredge_services);
        assertEquals("Services 1, unused 1", ipcamServices.getText().toString());
        assertTrue(!popup[0].isShowing());
    }

    @Test
    public void freeServicesClaimedElsewhereMeanwhileShowTheCloudsMessage() {
        MainNewActivity dashboard = openDashboard();
        final PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing());
        // The claim runs after the popup shows, so the popup still offers services that the server
        // no longer grants.
        claimFreeServices();

        popup[0].getContentView().findViewById(R.id.velravik_cloud_new_tv).performClick();
        FreeServiceActivity free = follow(dashboard, FreeServiceActivity.class);
        free.findViewById(R.id.velravik_cloud_free_service_get_btn).performClick();
        waitFor(() -> "The free services have already been claimed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!free.isFinishing());
    }
}
