/*
 * Places one order for the new user over the SDK, then opens the order list from the dashboard's
 * title bar and checks its single row. It then chooses tomorrow as both the start and end day in
 * the calendar dialogs, queries again, and checks that the list is empty and shows its message.
 * SDK results arrive on the main looper, so every step waits with waitFor. pick and cell find a
 * date's calendar cell by walking the dialog's views.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.R;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The orders of the chosen days, from the dashboard's order list.
 */
public class ConsumeRecordActivityTest extends CloudTestBase {

    @Test
    public void theOrderListShowsTheOrdersOfTheChosenDays() {
        // A one-slot array lets the anonymous handlers, which can capture only effectively final
        // locals, hand the list back to the test.
        final List<UserOrderCloudInfo>[] orders = new List[1];
        VelravikCloud.getVelravikCloud().userOrderCloudAdd(0, "", "ipcam-alert", "", 0, 30, 1, Country.USA, new Handler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The list is requested only inside the add's success, so the new order is already
                // stored; 0 and Long.MAX_VALUE bound the time range so that nothing is left out by
                // date.
                VelravikCloud.getVelravikCloud().getUserOrderCloudList(0, 0, Long.MAX_VALUE, 1, 10, new Handler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        orders[0] = ((GetUserOrderCloudListResult) result).getUserOrderCloudList();
                    }
                });
            }
        });
        waitFor(() -> orders[0] != null);

        MainNewActivity dashboard = openDashboard();
        clickText(dashboard.findViewById(R.id.velravik_cloud_titlebar), "Orders");
        ConsumeRecordActivity records = follow(dashboard, ConsumeRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.consume_record_listview);
        // The adapter fills only after the screen's own request returns, so the count is polled
        // rather than read once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(orders[0].get(0).getOrderId(), ((TextView) row.findViewById(R.id.bill_number)).getText().toString());
        assertEquals("Unpaid", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());

        // from tomorrow to tomorrow: none
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Each date field opens a calendar dialog, and pick works on the latest dialog, so pick
        // must follow the click that opened it.
        records.findViewById(R.id.consume_start_time_tv).performClick();
        pick(tomorrow.getTime());
        records.findViewById(R.id.consume_end_time_tv).performClick();
        pick(tomorrow.getTime());
        records.findViewById(R.id.consume_query_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("No orders in these days", ((TextView) records.findViewById(R.id.information_tv)).getText().toString());
    }

    /** Taps the day in the calendar dialog. */
    private static void pick(Date date) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cells may be laid out after the dialog shows, so the lookup is polled. The lambda's
        // result is not kept, so the cell is looked up again before the click.
        waitFor(() -> cell(dialog.getWindow().getDecorView(), date) != null);
        cell(dialog.getWindow().getDecorView(), date).performClick();
    }

    private static CalendarCellView cell(View view, Date date) {
        // Only cells of the displayed month qualify, so a greyed day from a neighbouring month is
        // not chosen when it has the same date.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()) {
            try {
                // The cell's tag carries its day. getDate is found by reflection, and
                // setAccessible lets it be called even when the tag's class is not public.
                java.lang.reflect.Method getDate = view.getTag().getClass().getMethod("getDate");
                getDate.setAccessible(true);
                Calendar day = Calendar.getInstance();
                day.setTime((Date) getDate.invoke(view.getTag()));
                Calendar wanted = Calendar.getInstance();
                wanted.setTime(date);
                // Comparing the year and the day of the year ignores the time of day: tomorrow at
                // 14:05 matches a cell dated tomorrow at midnight.
                if (day.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                    return (CalendarCellView) view;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The search is depth-first and returns the first matching cell in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
