package com.velravik.cloud.utils;

import com.velravik.cloud.VelravikCloudModule;

public class ErrorCode {

    /**
     * The message of a platform error code, from the error code files that ParseErrorCodeUtil
     * reads.
     */
    public static String getPlatformErrorString(int errorCode) {
        return ParseErrorCodeUtil.getErrorCodeMap(VelravikCloudModule.getContext())
                .get(errorCode, ParseErrorCodeUtil.UNKNOWN_ERROR);
    }
}
