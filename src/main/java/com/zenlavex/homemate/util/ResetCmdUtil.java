package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;

import org.json.JSONException;
import org.json.JSONObject;

/**红外转发宝
 **/
public class ResetCmdUtil {

    /**
     * 设置单个红外转发宝添加命令
     *
     * @param curCommand
     */
    public static int reSetAddIrDeviceCmd(Command curCommand,String uid) {
        // Returns 0 when the add may go ahead and 363 when the limit is hit. A missing JSON key or
        // an unknown deviceId also yields 0.
        int errCode = 0;
        JSONObject jsonObject = curCommand.getJsonObject();
        try {
            // getInt and getString throw JSONException on a missing or mistyped key. It is caught
            // below, so errCode stays 0.
            int deviceType = jsonObject.getInt("deviceType");
            String deviceId = jsonObject.getString("deviceId");
            DeviceDao mDeviceDao = new DeviceDao();
            Device device = mDeviceDao.selDevice(deviceId);
            if(null!=device){
                String extAddr=device.getExtAddr();
                // Only types 6, 32, 5 and 33 are limited. Any other type passes with 0.
                if(deviceType==6){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,6);
                    // The limit is five per extAddr and type for this uid. Five existing devices
                    // block a sixth.
                    if(count>=5){
                        errCode = 363;
                    }
                }else if(deviceType==32){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,32);
                    if(count>=5){
                        errCode = 363;
                    }
                }else if(deviceType==5){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,5);
                    if(count>=5){
                        errCode = 363;
                    }
                }else if(deviceType==33){
                    //红外转发宝加入设备数量超过上限
                    int count =mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,33);
                    if(count>=5){
                        errCode = 363;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

}
