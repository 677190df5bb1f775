package com.zenlavex.homemate.util;

import com.zenlavex.searchgateway.util.HLogUtil;

/**
 * The app's log: the same d/i/w/e(tag, msg) as the gateway search library's HLogUtil.
 */
public class LogUtil extends HLogUtil {
}
