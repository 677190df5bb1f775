/*
 * Runs two purchase paths from the dashboard. The first opens the order web page, which the
 * activity loads by posting a JSON form that PostingWebView records. The test then passes the
 * page's client two redirect URLs, one for wxpay and one carrying an AES-encrypted PayPal order,
 * and checks what the activity posts or starts for each. It also checks over the SDK that the
 * storage service is still not open. The second test sets the months on the native order form,
 * checks the fee, submits, and checks the single unpaid order.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.R;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Buying on the pay server's order page, where WeChat and PayPal answer unpaid, and on the native order form.
 */
@Config(shadows = OrderDetailWebViewActivityTest.PostingWebView.class)
public class OrderDetailWebViewActivityTest extends CloudTestBase {
    /**
     * The activity intercepts redirects to this address with action_status=return_app_immediately.
     * Each step appends its payment fields as further query parameters.
     */
    private static final String PAY = "http://velravik_pay_wap/?action_status=return_app_immediately";

    @Test
    public void theOrderPageAsksThePayServerAndStaysUnpaid() throws Exception {
        MainNewActivity dashboard = openDashboard();
        waitFor(() -> dashboard.findViewById(R.id.velravik_cloud_new_stroage_undredge_des).isShown());
        dashboard.findViewById(R.id.velravik_cloud_new_stroage_icon_tv).performClick();
        OrderDetailWebViewActivity order = follow(dashboard, OrderDetailWebViewActivity.class);
        WebView web = (WebView) order.findViewById(R.id.velravik_cloud_order_detail_webview);
        // Shadow.extract returns the PostingWebView registered by @Config, so url and data show
        // what the activity last posted.
        PostingWebView page = Shadow.extract(web);
        String orderPage = Session.getSession().getServerPath() + "/Danacloud/Cloudorder/view_V5_2_1_2";
        // The test waits until postUrl has been called with the order page's address, which is
        // built from the session's server path.
        waitFor(() -> orderPage.equals(page.url));
        JsonObject form = page.form();
        assertEquals(user, form.get("user_name").getAsString());
        // The form carries the logged-in user's name and the personal storage service type.
        assertEquals(ServiceType.PERSONAL_CLOUD_STORAGE.getNum(), form.get("service_type").getAsInt());

        // WeChat: the page hands the app a payment; back from WeChat, it asks the pay server for the order
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name in Robolectric's package manager makes it appear
        // installed to the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        page.client().shouldOverrideUrlLoading(web, PAY + "&appid=wx&noncestr=n&package=Sign=WXPay&partnerid=p"
                + "&prepayid=pp&timestamp=1&order_id=order1&pay_method=wxpay&trade_status=0&sign=s");
        // Coming back from the payment app shows up as onResume; only then does the activity post
        // the order query, which carries the order id and pay method taken from the redirect.
        order.onResume();
        assertTrue(page.url.endsWith("/Danacloud/Cloudorder/orderQuery"));
        assertEquals("order1", page.form().get("order_id").getAsString());
        assertEquals("wxpay", page.form().get("pay_method").getAsString());

        // PayPal: the order comes encrypted; the payment screen answers unpaid and the order page shows again
        String payPalOrder = "{\"amount\":\"2.86\",\"currency\":\"USD\",\"description\":\"storage\",\"invoice_number\":\"order2\"}";
        // ppsdk is URL-encoded because Base64 text can contain + and /, and an unencoded + reads
        // as a space in a query string.
        page.client().shouldOverrideUrlLoading(web, PAY + "&pay_method=paypal&ppsdk="
                + URLEncoder.encode(encrypt(payPalOrder), "UTF-8"));
        // The intent is peeked, not taken, so follow can still take it; it is kept so that the
        // result can be delivered back under the same request.
        Intent payPalIntent = shadowOf(order).peekNextStartedActivity();
        PaymentActivity payPal = follow(order, PaymentActivity.class);
        // The payment screen sets no OK result, so the code reads RESULT_CANCELED, the activity
        // default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());
        // receiveResult delivers the cancelled result to the order activity, which then posts the
        // order page again.
        shadowOf(order).receiveResult(payPalIntent, Activity.RESULT_CANCELED, null);
        assertEquals(orderPage, page.url);

        StatisticalCloudInfo[] storage = new StatisticalCloudInfo[1];
        VelravikCloud.getVelravikCloud().getStatisticalCloudInfo(0, ServiceType.PERSONAL_CLOUD_STORAGE, new Handler() {
            @Override
            public void onSuccess(PlatformResult result) {
                storage[0] = ((GetStatisticalCloudInfoResult) result).getStatisticalCloudInfoList().get(0);
            }
        });
        waitFor(() -> storage[0] != null);
        // Read over the SDK rather than from the screen: neither path paid, so the personal
        // storage service must not be in the OPEN state.
        assertNotEquals(ServiceState.OPEN, storage[0].getServiceState());
    }

    @Test
    public void theOrderFormPricesTheChosenMonthsAndOrders() {
        MainNewActivity dashboard = openDashboard();
        waitFor(() -> dashboard.findViewById(R.id.velravik_cloud_new_ipcam_undredge_des).isShown());
        // The description is clicked only once it is shown, which happens after the dashboard's
        // statistics arrive.
        dashboard.findViewById(R.id.velravik_cloud_new_ipcam_undredge_des).performClick();
        OrderActivity form = follow(dashboard, OrderActivity.class);
        TextView fee = (TextView) form.findViewById(R.id.velravik_cloud_total_fee_tv);
        // the first camera package, 30 RMB for 30 days, in dollars outside China
        waitFor(() -> fee.getText().toString().equals("4.29 USD"));

        SeekBar months = (SeekBar) form.findViewById(R.id.velravik_cloud_service_time_seekbar);
        // Setting the progress from code does not call onStopTrackingTouch, so the test calls it
        // by hand. The cast succeeds only because this seekbar class is also its own change
        // listener.
        months.setProgress(2);
        ((SeekBar.OnSeekBarChangeListener) months).onStopTrackingTouch(months);
        waitFor(() -> fee.getText().toString().equals("12.86 USD"));

        form.findViewById(R.id.velravik_cloud_btn_submit_order).performClick();
        List<UserOrderCloudInfo>[] orders = new List[1];
        // The order is stored after the submit's request completes, so each poll asks for the list
        // again. A poll's answer may land on a later turn of the looper, so orders[0] may hold an
        // older answer until then.
        waitFor(() -> {
            VelravikCloud.getVelravikCloud().getUserOrderCloudList(0, 0, Long.MAX_VALUE, 1, 10, new Handler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    orders[0] = ((GetUserOrderCloudListResult) result).getUserOrderCloudList();
                }
            });
            return orders[0] != null && orders[0].size() == 1;
        });
        // The stored fee matches the form's 12.86; 0.001 is the tolerance for comparing doubles.
        assertEquals(12.86, orders[0].get(0).getTotalFee(), 0.001);
        // Submitting alone does not pay, so the order's pay state must not be SUCCESS.
        assertNotEquals(com.velravik.video.sdk.cloud.storage.constant.PayState.SUCCESS, orders[0].get(0).getPayState());
    }

    /** The pay server's encryption of a PayPal order, with the app's key and iv. */
    private static String encrypt(String text) throws Exception {
        // Uses AES in CBC mode with PKCS5 padding. Arrays.copyOf pads each string's UTF-8 bytes
        // with zeros, or cuts them, to 16 bytes, so the key is a 128-bit AES key.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf("YOUR_AES_IV".getBytes(StandardCharsets.UTF_8), 16)));
        // NO_WRAP keeps the Base64 text on one line, with no newline inside the URL parameter.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Robolectric's WebView, keeping what was posted last. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields are replaced on each postUrl, so only the latest post is kept. data is null
         * until the first post.
         */
        String url;
        byte[] data;

        /**
         * Replaces the WebView's postUrl, so nothing is loaded and the call is only recorded.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.data = postData;
        }

        JsonObject form() {
            // Parses the last body as a JSON object. It fails if nothing has been posted yet or if
            // the body is not a JSON object.
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        android.webkit.WebViewClient client() {
            // Returns the client the activity set, so the test can call shouldOverrideUrlLoading
            // as the page's own navigation would.
            return getWebViewClient();
        }
    }
}
