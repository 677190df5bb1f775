/* Stand-in for the PayPal Android SDK's proof of payment: the id of the payment. */
package com.paypal.android.sdk.payments;

public class ProofOfPayment {
    private final String paymentId;

    ProofOfPayment(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
