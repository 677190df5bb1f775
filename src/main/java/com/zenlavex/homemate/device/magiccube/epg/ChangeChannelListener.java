package com.zenlavex.homemate.device.magiccube.epg;

/**
 * 切换节目并播放
 */
public interface ChangeChannelListener {

    /**
     * 切换节目
     */
    void changeChannelClick(Object obj);
}
