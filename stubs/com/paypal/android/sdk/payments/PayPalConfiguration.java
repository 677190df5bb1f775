/* Stand-in for the PayPal Android SDK's payment configuration: the environment and the app's client id. */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
    private String environment;
    private String clientId;

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    boolean isValid() {
        return environment != null && clientId != null;
    }
}
