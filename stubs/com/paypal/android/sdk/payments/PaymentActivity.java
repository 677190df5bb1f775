/*
 * Stand-in for the PayPal Android SDK's payment screen. Billing answers unpaid: with a valid
 * configuration and payment it ends RESULT_CANCELED at once, with no confirmation; with an invalid
 * one, RESULT_EXTRAS_INVALID.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalConfiguration configuration = (PayPalConfiguration) getIntent().getSerializableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
        boolean valid = configuration != null && configuration.isValid() && payment != null && payment.isProcessable();
        setResult(valid ? RESULT_CANCELED : RESULT_EXTRAS_INVALID);
        finish();
    }
}
