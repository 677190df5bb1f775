/* Stand-in for the outside camera SDK's price of a service. */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Currency;

import java.io.Serializable;

public class UserServicePriceInfo implements Serializable {
    private final double totalFee;
    private final Currency currency;

    public UserServicePriceInfo(double totalFee, Currency currency) {
        this.totalFee = totalFee;
        this.currency = currency;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public Currency getCurrency() {
        return currency;
    }
}
