/*
 * Forwards LAN search results from the camera library to the ILANSearch last set through a static
 * field. onBind returns null, so the service hands out no binder.
 */
package com.zenlavex.homemate.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * P2P摄像头库的回调入口：局域网搜索到摄像头时由库调用CallBack_LANSearch，转给设置的ILANSearch
 */
public class CallbackService extends Service {
    private static ILANSearch sLANSearch;

    public interface ILANSearch {
        void onLANSearch(byte[] pData, int nDataSize);
    }

    public static void setLANSearchInterface(ILANSearch lanSearch) {
        sLANSearch = lanSearch;
    }

    public static void CallBack_LANSearch(byte[] pData, int nDataSize) {
        // Copies the field once, so a listener cleared between the check and the call cannot throw
        // a NullPointerException.
        ILANSearch lanSearch = sLANSearch;
        if (lanSearch != null) {
            lanSearch.onLANSearch(pData, nDataSize);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
