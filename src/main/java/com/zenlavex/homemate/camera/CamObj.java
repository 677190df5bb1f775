/*
 * Wraps the P2P library's LAN search behind a static init flag: startSearchInLAN does nothing
 * until initAPI has run, and each response goes to CallbackService.CallBack_LANSearch. The methods
 * are synchronized on the class, so flag changes and start or stop calls run one at a time.
 */
package com.zenlavex.homemate.camera;

import com.p2p.LanSearch;

/**
 * P2P摄像头库的接口：初始化和局域网搜索，搜索结果经CallbackService回调
 */
public class CamObj {
    private static boolean isInited = false;

    public static synchronized void initAPI() {
        isInited = true;
    }

    public static synchronized void deinitAPI() {
        LanSearch.stop();
        isInited = false;
    }

    public static synchronized void startSearchInLAN() {
        if (isInited) {
            LanSearch.start(new LanSearch.Receiver() {
                @Override
                public void onSearchResp(byte[] data, int size) {
                    CallbackService.CallBack_LANSearch(data, size);
                }
            });
        }
    }

    public static synchronized void stopSearchInLAN() {
        LanSearch.stop();
    }
}
