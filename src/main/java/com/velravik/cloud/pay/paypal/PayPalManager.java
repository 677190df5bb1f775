/*
 * A lazily built singleton keeps one configuration and the Activity that started the service.
 * Calls have an order: initPayPalConfig first, since the service and the payment screen are handed
 * mConfig; then startPayPalService, which sets the mActivity that callPayPal needs;
 * stopPayPalService ends it and clears mActivity.
 */
package com.velravik.cloud.pay.paypal;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * Pays orders with the PayPal SDK: its service runs while the pay page is open, and a payment
 * opens its payment screen, whose result comes back to that page's onActivityResult.
 */
public class PayPalManager {
    private static PayPalManager instance;
    private PayPalConfiguration mConfig;
    private Activity mActivity;

    public static synchronized PayPalManager getInstance() {
        if (instance == null) {
            instance = new PayPalManager();
        }
        return instance;
    }

    /**
     * The order as the pay server writes it: {"amount","currency","description","invoice_number"}.
     */
    public static PayPalOrder parseJson(String json) {
        // Gson maps JSON keys to fields of the same name, so the key invoice_number fills the
        // field invoice_number; a new Gson is made on each call.
        return new Gson().fromJson(json, PayPalOrder.class);
    }

    public void initPayPalConfig(String environment, String clientId) {
        // Replaces any earlier configuration; a service already started keeps the one its intent
        // carried.
        mConfig = new PayPalConfiguration().environment(environment).clientId(clientId);
    }

    public void startPayPalService(Activity activity) {
        // Kept so that callPayPal can open the payment screen from this page and stopPayPalService
        // can stop the service through it.
        mActivity = activity;
        Intent intent = new Intent(activity, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        activity.startService(intent);
    }

    public void stopPayPalService() {
        // A stop without a start, or a second stop, does nothing.
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, PayPalService.class));
            mActivity = null;
        }
    }

    public void callPayPal(PayPalOrder order, int requestCode) {
        // amount must be a decimal string such as 9.99, or new BigDecimal throws
        // NumberFormatException.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(order.getAmount()), order.getCurrency(),
                order.getDescription(), PayPalPayment.PAYMENT_INTENT_SALE).invoiceNumber(order.getInvoiceNumber());
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // requestCode comes back in onActivityResult with the result, so the page can tell this
        // payment's result from its other results.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
