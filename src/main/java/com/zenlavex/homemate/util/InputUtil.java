/*
 * Small UI input helpers: hiding the soft keyboard for an activity, a prefix check on a mobile
 * number, and a 500 ms guard against repeated taps that keeps one shared timestamp.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description:输入相关工具类
 */
public class InputUtil {
	private static long lastClickTime;

	/**
	 * 关闭输入键盘
	 * @param context
	 */
	public static void closeInput(Context context) {
		if(context!=null){
			// The context must be an Activity, or this cast throws. If the window has no decor
			// view yet, nothing is done.
			View view = ((Activity) context).getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

		}
	}

	/**
	 * 方法描述：判断手机号是否正确
	 * @param mobileCountryCode
	 * @return true 为正确 ； false为不正确
	 */
	public static boolean isCorrectPhone(String mobileCountryCode){
		boolean flag = false;
	    if(StringUtil.isEmpty(mobileCountryCode) || mobileCountryCode.length() < 2){
	        return false;
        }else{
            String prefix = mobileCountryCode.substring(0,2);
            // Only the first two digits are checked, not the length. "13800000000" passes, and so
            // does "13", while "16…" fails.
            if (prefix.equals("13") || prefix.equals("14") || prefix.equals("15") || prefix.equals("17") || prefix.equals("18")) {
                flag = true;
            }
        }
        return flag;
	}

	/**
	 * 是否为快速点击
	 * @return
	 */
	public static synchronized boolean  isFastClick() {
        long time = System.currentTimeMillis();
        // A tap within 500 ms of the last accepted tap counts as fast and does not move
        // lastClickTime. Taps at 0, 300 and 600 ms therefore give false, true and false.
        // synchronized keeps the shared static timestamp consistent across threads.
        if (time - lastClickTime < 500) {
			return true;
        }
        lastClickTime = time;
        return false;
    }
	
}
