/*
 * Holds the Intent extra keys, request codes and service action strings that the cloud screens and
 * the transfer services use. Sender and receiver must use the same strings, because the values
 * themselves are matched, not the constant names.
 */
package com.velravik.cloud.constant;

public class Constants {
    public static final String EXTRA_CLOUD_BIND_INFO = "EXTRA_CLOUD_BIND_INFO";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_SERVICE_TYPE = "EXTRA_SERVICE_TYPE";
    public static final String EXTRA_STATISTICAL_CLOUD_INFO = "EXTRA_STATISTICAL_CLOUD_INFO";
    public static final String EXTRA_USER_CLOUD_INFO = "EXTRA_USER_CLOUD_INFO";
    /**
     * The value is "local_id", the same key that MainActivity reads from upload broadcasts.
     */
    public static final String EXTRA_UPLOAD_LOCAL_ID = "local_id";

    /**
     * A request code only has to be unique among the requests of a single activity.
     */
    public static final int REQUEST_CODE_BIND = 100;

    /**
     * UploadService actions; the delete action is the literal "TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION".
     */
    public static final String ACTION_UPLOAD_LIST = "TRANSPORTATION_UPLOAD_LIST_ACTION";
    public static final String ACTION_UPLOAD_CANCEL_TASK = "TRANSPORTATION_UPLOAD_CANCEL_ACTION";
    public static final String ACTION_UPLOAD_CANCEL_ALL_TASK = "TRANSPORTATION_UPLOAD_CANCEL_ALL_ACTION";
    /**
     * DownService's cancel-all action; its other actions are the literals
     * "TRANSPORTATION_DOWNLOAD_LIST_ACTION", "..._DELETE_LIST_ACTION" and "..._CANCEL_ACTION".
     */
    public static final String ACTION_DOWNLOAD_CANCEL_ALL_TASK = "TRANSPORTATION_DOWNLOAD_CANCEL_ALL_ACTION";
}
