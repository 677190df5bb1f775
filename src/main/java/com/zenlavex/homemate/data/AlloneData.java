package com.zenlavex.homemate.data;

import com.kookong.app.data.IrData;

import java.util.HashMap;
import java.util.List;

/**
 * The keys of an IR library remote, as a list and by key id.
 */
public class AlloneData {
    private List<IrData.IrKey> irKeys;
    private HashMap<Integer, IrData.IrKey> keyHashMap;

    public AlloneData(List<IrData.IrKey> irKeys, HashMap<Integer, IrData.IrKey> keyHashMap) {
        this.irKeys = irKeys;
        this.keyHashMap = keyHashMap;
    }

    public List<IrData.IrKey> getIrKeys() {
        return irKeys;
    }

    public HashMap<Integer, IrData.IrKey> getKeyHashMap() {
        return keyHashMap;
    }
}
