/* Stand-in for the PayPal Android SDK's payment: amount, currency, description, intent and invoice number. */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds a payment; isProcessable needs only a positive amount and a non-null currency and intent,
 * not a description or invoice.
 */
public class PayPalPayment implements Serializable {
    public static final String PAYMENT_INTENT_SALE = "sale";
    private final BigDecimal amount;
    private final String currency;
    private final String shortDescription;
    private final String paymentIntent;
    private String invoiceNumber;

    public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currency = currency;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment invoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
        return this;
    }

    boolean isProcessable() {
        return amount != null && amount.signum() > 0 && currency != null && paymentIntent != null;
    }
}
