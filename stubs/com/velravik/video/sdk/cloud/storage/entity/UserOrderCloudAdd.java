/* Stand-in for the outside camera SDK's answer to a new order; the order stays unpaid. */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

public class UserOrderCloudAdd implements Serializable {
}
