package com.zenlavex.homemate.util;

public class ErrorCodeUtil {
    public static int getTimeoutErrorCode(int cmd) {
        int errorCode = 322;
        switch (cmd) {
            case 0:
                errorCode = 261;
                break;
            case 2:
                errorCode = 262;
                break;
            case 3:
                errorCode = 263;
                break;
            case 4:
                errorCode = 264;
                break;
            case 5:
                errorCode = 295;
                break;
            case 7:
                errorCode = 273;
                break;
            case 8:
                errorCode = 272;
                break;
            case 9:
                errorCode = 276;
                break;
            case 10:
                errorCode = 275;
                break;
            case 11:
                errorCode = 281;
                break;
            case 12:
                errorCode = 279;
                break;
            case 13:
                errorCode = 278;
                break;
            case 15:
                errorCode = 286;
                break;
            case 17:
                errorCode = 274;
                break;
            case 18:
                errorCode = 280;
                break;
            case 19:
                errorCode = 329;
                break;
            case 21:
                errorCode = 284;
                break;
            case 25:
                errorCode = 288;
                break;
            case 26:
                errorCode = 289;
                break;
            case 32:
                errorCode = 283;
                break;
            case 34:
                errorCode = 268;
                break;
            case 35:
                errorCode = 269;
                break;
            case 36:
                errorCode = 270;
                break;
            case 37:
                errorCode = 282;
                break;
            case 47:
                errorCode = 271;
                break;
            case 48:
                errorCode = 285;
                break;
            case 49:
                errorCode = 265;
                break;
            case 50:
                errorCode = 266;
                break;
            case 52:
                errorCode = 287;
                break;
            case 54:
                errorCode = 302;
                break;
            case 55:
                errorCode = 290;
                break;
            case 56:
                errorCode = 294;
                break;
            case 57:
                errorCode = 292;
                break;
            case 58:
                errorCode = 293;
                break;
            case 59:
                errorCode = 291;
                break;
            case 60:
                errorCode = 296;
                break;
            case 61:
                errorCode = 297;
                break;
            case 62:
                errorCode = 298;
                break;
            case 63:
                errorCode = 299;
                break;
            case 64:
                errorCode = 300;
                break;
            case 65:
                errorCode = 301;
                break;
            case 73:
                errorCode = 277;
                break;
            case 85:
                errorCode = 346;
                break;
            default:
                break;
        }
        return errorCode;
    }
}
