package com.zenlavex.homemate.data;

public class RfControlValue1 {
	/**
	 * Off is 1 and on is 0, the reverse of a boolean reading. Keep this mapping.
	 */
	public static final int RF_OFF = 1;  	//Icon Off
	public static final int RF_ON = 0;   	//Icon On
	public static final int RF_OPEN = 380000;//拓邦开
	public static final int RF_CLOSE = 380001;//拓邦关
	public static final int RF_STOP = 380002;//拓邦停
	public static final int RF_MATCH = -2;  //匹配
}
