/*
 * Maps a numeric command code to the timeout error code reported when that command gets no reply,
 * so callers can report which command timed out and not only that a timeout happened. The only
 * entry point is a static method that is a pure lookup: no shared state and no required call
 * order. Command codes it does not list fall back to the generic timeout code.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.ErrorCode;

public class ErrorCodeUtil {
    /**
     * Unlisted codes, including the gaps such as 1, 6, 14 or 86, and negative values, keep the
     * generic value. Example: cmd 0 gives TIMEOUT_RK, cmd 85 gives TIMEOUT_ACL, and cmd 1 gives
     * plain TIMEOUT.
     */
    public static int getTimeoutErrorCode(int cmd) {
        // Preset to the generic timeout so the default branch needs no assignment of its own.
        int errorCode = ErrorCode.TIMEOUT;
        switch (cmd) {
            case 0:
                errorCode = ErrorCode.TIMEOUT_RK;
                break;
            case 2:
                errorCode = ErrorCode.TIMEOUT_CL;
                break;
            case 3:
                errorCode = ErrorCode.TIMEOUT_QS;
                break;
            case 4:
                errorCode = ErrorCode.TIMEOUT_QD;
                break;
            case 5:
                errorCode = ErrorCode.TIMEOUT_DC;
                break;
            case 7:
                errorCode = ErrorCode.TIMEOUT_AF;
                break;
            case 8:
                errorCode = ErrorCode.TIMEOUT_AR;
                break;
            case 9:
                errorCode = ErrorCode.TIMEOUT_MF;
                break;
            case 10:
                errorCode = ErrorCode.TIMEOUT_MR;
                break;
            case 11:
                errorCode = ErrorCode.TIMEOUT_MN;
                break;
            case 12:
                errorCode = ErrorCode.TIMEOUT_DF;
                break;
            case 13:
                errorCode = ErrorCode.TIMEOUT_DR;
                break;
            case 15:
                errorCode = ErrorCode.TIMEOUT_CD;
                break;
            case 17:
                errorCode = ErrorCode.TIMEOUT_AD;
                break;
            case 18:
                errorCode = ErrorCode.TIMEOUT_DD;
                break;
            case 19:
                errorCode = ErrorCode.TIMEOUT_AS;
                break;
            case 21:
                errorCode = ErrorCode.TIMEOUT_DS;
                break;
            case 25:
                errorCode = ErrorCode.TIMEOUT_SL;
                break;
            case 26:
                errorCode = ErrorCode.TIMEOUT_SO;
                break;
            case 32:
                errorCode = ErrorCode.TIMEOUT_HB;
                break;
            case 34:
                errorCode = ErrorCode.TIMEOUT_CU;
                break;
            case 35:
                errorCode = ErrorCode.TIMEOUT_DU;
                break;
            case 36:
                errorCode = ErrorCode.TIMEOUT_MP;
                break;
            case 37:
                errorCode = ErrorCode.TIMEOUT_ND;
                break;
            case 47:
                errorCode = ErrorCode.TIMEOUT_CS;
                break;
            case 48:
                errorCode = ErrorCode.TIMEOUT_DBD;
                break;
            case 49:
                errorCode = ErrorCode.TIMEOUT_GSC;
                break;
            case 50:
                errorCode = ErrorCode.TIMEOUT_CSC;
                break;
            case 52:
                errorCode = ErrorCode.TIMEOUT_AFR;
                break;
            case 54:
                errorCode = ErrorCode.TIMEOUT_AC;
                break;
            case 55:
                errorCode = ErrorCode.TIMEOUT_AT;
                break;
            case 56:
                errorCode = ErrorCode.TIMEOUT_LO;
                break;
            case 57:
                errorCode = ErrorCode.TIMEOUT_DT;
                break;
            case 58:
                errorCode = ErrorCode.TIMEOUT_ACT;
                break;
            case 59:
                errorCode = ErrorCode.TIMEOUT_MT;
                break;
            case 60:
                errorCode = ErrorCode.TIMEOUT_AL;
                break;
            case 61:
                errorCode = ErrorCode.TIMEOUT_ML;
                break;
            case 62:
                errorCode = ErrorCode.TIMEOUT_DLK;
                break;
            case 63:
                errorCode = ErrorCode.TIMEOUT_AIK;
                break;
            case 64:
                errorCode = ErrorCode.TIMEOUT_MIK;
                break;
            case 65:
                errorCode = ErrorCode.TIMEOUT_DIK;
                break;
            case 73:
                errorCode = ErrorCode.TIMEOUT_MD;
                break;
            case 85:
                errorCode = ErrorCode.TIMEOUT_ACL;
                break;
            // Adding a command means adding a case above this one with its own break, or it falls
            // through and returns the wrong code.
            default:
                break;
        }
        // The result is always one of the ErrorCode constants, never zero or a raw command value.
        return errorCode;
    }
}
