/* Stand-in for the outside camera SDK's service record type; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ServiceRecordType {
    ALERT_RECORD, ALWAYS_RECORD, DOORBELL_RECORD, STATELESS
}
