package com.velravik.cloud.domain;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;

import java.io.Serializable;

/**
 * An order made on the order form, to be paid: the package, the order, and its country, currency
 * and length in days.
 */
public class OrderCloudInfo implements Serializable {
    public DanaService danaService;
    public UserOrderCloudAdd cloudAdd;
    public ServiceRecordType recordType;
    public Country country;
    public Currency currency;
    public int timeLen;
}
