/* Stand-in for the outside camera SDK's order of the user (an unpaid order has no pay state). */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.io.Serializable;

public class UserOrderCloudInfo implements Serializable {
    private final String orderId;
    private final ServiceType serviceType;
    private final double totalFee;
    private final Currency currency;
    private final PayState payState;

    public UserOrderCloudInfo(String orderId, ServiceType serviceType, double totalFee, Currency currency, PayState payState) {
        this.orderId = orderId;
        this.serviceType = serviceType;
        this.totalFee = totalFee;
        this.currency = currency;
        this.payState = payState;
    }

    public String getOrderId() {
        return orderId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public Currency getCurrency() {
        return currency;
    }

    public PayState getPayState() {
        return payState;
    }
}
