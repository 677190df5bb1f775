package com.zenlavex.homemate.device.magiccube.add;

/**
 * 机顶盒的遥控匹配，品牌列表与其他设备相同（"deviceType"为32）。
 */
public class StbBrandListActivity extends DeviceBrandListActivity {
}
