package com.zenlavex.homemate.device.magiccube;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hzy.tvmao.KKACManagerV2;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.DeviceTestBase;
import com.zenlavex.homemate.device.magiccube.add.CountryInfo;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtils;

import org.junit.Test;

/**
 * The IR hub asks for the country the first time, then its air conditioner's and fan's quick
 * controls send the IR codes to the hub as allone control (cmd 15, "ir control").
 */
public class MagicCubeActivityTest extends DeviceTestBase {

    @Test
    public void countryThenAcAndFanQuickControlsSendTheirIrCodes() {
        // No country is cached yet, so opening the hub shows the country list instead of the cube
        // screen.
        CountryListActivity countries = openDevice("IR hub", CountryListActivity.class);
        ListView countryList = (ListView) countries.findViewById(R.id.device_lv);
        // Clicks every item whose code is CN; there is no break, so if several items match, each
        // one is clicked.
        for (int i = 0; i < countryList.getAdapter().getCount(); i++) {
            Object item = countryList.getAdapter().getItem(i);
            if (item instanceof CountryInfo && "CN".equals(((CountryInfo) item).getCountryCode())) {
                countryList.performItemClick(null, i, i);
            }
        }
        // The title bar's right button confirms the chosen country.
        countries.findViewById(R.id.nbTitle).findViewById(R.id.nav_right_tv).performClick();
        MagicCubeActivity cube = waitFor(MagicCubeActivity.class);
        assertEquals("CN", AlloneCache.getCountryCode());

        ListView remotes = (ListView) cube.findViewById(R.id.remoteListView);
        tapItem(remotes, "Air conditioner");
        Dialog ac = dialog(cube, "dev-ac");
        JsonObject kkDevice = standIn.home.find("kkDevice", "deviceId", "dev-ac");
        // This expected state is kept in step with the dialog by applying the same change after
        // each tap.
        KKACManagerV2 expected = new KKACManagerV2();
        expected.initIRData(kkDevice.get("rid").getAsInt(), kkDevice.get("exts").getAsString(), null);
        // The number of cmd 15 requests before the first tap; next(15, sent++) then waits for each
        // request after it.
        int sent = received(15).size();

        // the hub refuses a second IR code within a second, as a double tap
        ClickUtil.clearTime();
        ac.findViewById(R.id.ll_air_conditioner_power).performClick();
        // The power toggle is mirrored on the expected model before the patterns are compared.
        expected.changePowerState();
        assertIrCode("dev-ac", expected.getACIRPattern(), next(15, sent++));
        ClickUtil.clearTime();
        ac.findViewById(R.id.ll_air_conditioner_model).performClick();
        expected.changeACModel();
        assertIrCode("dev-ac", expected.getACIRPattern(), next(15, sent++));

        // dragging the ruler 20 tenths to the left raises the temperature by 2 degrees
        int from = expected.getCurTemp();
        // Each tenth of a degree on the ruler is 8 dp, so the drag goes from x 300 to 300 minus
        // 160 dp; at one pixel per dp, that is x 140.
        float x = 300;
        float to = x - 20 * DisplayUtils.dipToPx(cube, 8);
        ClickUtil.clearTime();
        ac.findViewById(R.id.rw_magicCube_Ac).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        ac.findViewById(R.id.rw_magicCube_Ac).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, to));
        ac.findViewById(R.id.rw_magicCube_Ac).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to));
        expected.setTargetTemp(from + 2);
        assertIrCode("dev-ac", expected.getACIRPattern(), next(15, sent++));
        // The dialog's label must show the raised temperature followed by a degree sign.
        assertEquals((from + 2) + "°", ((TextView) ac.findViewById(R.id.tv_temp)).getText().toString());

        ac.findViewById(R.id.view_bottom).performClick();
        tapItem(remotes, "Fan");
        Dialog fan = dialog(cube, "dev-fan");
        ClickUtil.clearTime();
        fan.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed).performClick();
        String speedKey = null;
        // Scans the fan's live kkIr rows, and the last row with fid 9367 wins; if none matches,
        // speedKey stays null and assertIrCode fails with a NullPointerException at split.
        for (JsonObject key : standIn.home.live("kkIr", "deviceId", "dev-fan")) {
            if (key.get("fid").getAsInt() == 9367) {
                speedKey = key.get("pluse").getAsString();
            }
        }
        assertIrCode("dev-fan", speedKey, next(15, sent));
    }

    /**
     * Polls the fragment manager until the fragment tagged with this device id has a showing
     * dialog, then returns that dialog.
     */
    private static Dialog dialog(MagicCubeActivity cube, String deviceId) {
        StartApp.runUntil(() -> {
            DialogFragment fragment = (DialogFragment) cube.getFragmentManager().findFragmentByTag(deviceId);
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
        });
        return ((DialogFragment) cube.getFragmentManager().findFragmentByTag(deviceId)).getDialog();
    }

    private static MotionEvent touch(int action, float x) {
        // Builds a single-pointer event with equal down and event times, y fixed at 10 and
        // metaState 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
    }

    /**
     * Besides the order and device, the request's pluseNum must equal the number of
     * comma-separated values in pluseData.
     */
    private static void assertIrCode(String deviceId, String pulses, JsonObject request) {
        assertEquals("ir control", request.get("order").getAsString());
        assertEquals(deviceId, request.get("deviceId").getAsString());
        assertEquals(pulses, request.get("pluseData").getAsString());
        assertEquals(pulses.split(",").length, request.get("pluseNum").getAsInt());
    }
}
