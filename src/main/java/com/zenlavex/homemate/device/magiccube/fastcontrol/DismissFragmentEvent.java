package com.zenlavex.homemate.device.magiccube.fastcontrol;

/**
 * 关闭所有魔方快控弹框的事件
 */
public class DismissFragmentEvent {
}
