/*
 * Int codes 0 to 2 choosing how a security warning is delivered.
 */
package com.zenlavex.homemate.data;

public class SecurityWarningType {
    public static final int APP = 0;//APP通知
    public static final int APP_AND_PHONE = 1;//APP通知加电话通知
    public static final int APP_AND_MANUAL_PHONE = 2;//APP通知加人工电话（调用400电话接口）
}
