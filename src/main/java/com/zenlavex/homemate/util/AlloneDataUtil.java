package com.zenlavex.homemate.util;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.data.AlloneData;

import java.util.HashMap;

/**
 * Indexes the keys of an IR library remote by key id (fid).
 */
public class AlloneDataUtil {

    /**
     * @return the remote's keys, or null when it has none
     */
    public static AlloneData getAlloneData(IrData irData, int deviceType) {
        if (irData == null || irData.keys == null || irData.keys.isEmpty()) {
            return null;
        }
        HashMap<Integer, IrData.IrKey> keyHashMap = new HashMap<>();
        for (IrData.IrKey irKey : irData.keys) {
            keyHashMap.put(irKey.fid, irKey);
        }
        return new AlloneData(irData.keys, keyHashMap);
    }
}
