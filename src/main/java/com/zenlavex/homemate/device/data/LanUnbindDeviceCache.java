/*
 * Caches, per Wi-Fi SSID, the list of LAN devices waiting to join the network, in the
 * shared-preference store named by PREFERENCENAME. saveUnbindDevices turns the list into a String
 * with Java serialization and then Base64, and getUnbindDevices reverses both steps. Both use the
 * same getCommonKey(wifiSSID) key, and remove drops it again.
 */
package com.zenlavex.homemate.device.data;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.sharedPreferences.BaseCache;
import com.zenlavex.homemate.util.MyLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.Base64;

public class LanUnbindDeviceCache extends BaseCache {

    /**
     * 局域网待入网设备列表的缓存名
     */
    private static final String PREFERENCENAME = "LanUnbindDeviceCache";

    /**
     * The list and every element must be Serializable, or writeObject throws. An IOException is
     * only printed, so the caller cannot tell that nothing was stored.
     */
    public static void saveUnbindDevices(List<DeviceQueryUnbind> deviceQueryUnbinds, String wifiSSID) {
        try {
            // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 然后将得到的字符数据装载到ObjectOutputStream
            ObjectOutputStream oos = new ObjectOutputStream(
                    baos);
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            oos.writeObject(deviceQueryUnbinds);
            // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
            String strData = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            // The entry is keyed by the SSID, so saving for the same network overwrites the
            // earlier list.
            putString(PREFERENCENAME, getCommonKey(wifiSSID), strData);
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<DeviceQueryUnbind> getUnbindDevices(String wifiSSID) {
        // This empty list is what comes back when nothing is cached or when any step below fails.
        List<DeviceQueryUnbind> queryUnbinds = new ArrayList<>();
        try {
            String cacheData = getString(PREFERENCENAME, getCommonKey(wifiSSID), null);
            if (cacheData == null) {
                MyLogger.kLog().e("Could get data by " + wifiSSID);
                // A missing entry is logged and treated as an empty list, not as an error.
                return queryUnbinds;
            }
            // 需要读出数据：读出保存的字符串，然后执行以上语句的逆向工程。
            // 最终便可以将Base64字符串还原成对象。
            // 首先，读取字符串，使用Base64.decode将读出的字符串转换成字节数组
            byte[] base64Bytes = Base64.decodeBase64(cacheData.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked and relies on the stored value having been written by
            // saveUnbindDevices.
            queryUnbinds = (List<DeviceQueryUnbind>) ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryUnbinds;
    }

    /**
     * 移除待入网设备列表的缓存
     *
     * @param wifiSSID 当前Wi-Fi SSID
     */
    public static void remove(String wifiSSID) {
        remove(PREFERENCENAME, getCommonKey(wifiSSID));
    }

    public static void clearAllCache() {
        // This wipes the lists for every SSID at once, unlike remove.
        clearAll(PREFERENCENAME);
    }
}
