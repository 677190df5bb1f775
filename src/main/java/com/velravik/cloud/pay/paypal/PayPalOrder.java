package com.velravik.cloud.pay.paypal;

/**
 * An order to pay with PayPal, as the pay server gives it (JSON, see PayPalManager.parseJson).
 */
public class PayPalOrder {
    private String amount;
    private String currency;
    private String description;
    private String invoice_number;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The pay server's order id.
     */
    public String getInvoiceNumber() {
        return invoice_number;
    }
}
