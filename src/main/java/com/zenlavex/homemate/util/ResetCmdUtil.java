/*
 * Checks whether one more infrared-forwarded device of a given type may be added under the same
 * forwarding unit, and returns an error code that is 0 when the add may go ahead. The command's
 * JSON supplies the device type and id. The id is looked up through DeviceDao to get the unit's
 * extAddr, and the DAO then counts the user's existing devices of that type on that extAddr.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ErrorCode;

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
        // Stays 0 unless a limit is hit, so an unknown device id, a type outside the four checked
        // ones, or a JSONException all leave the result at 0.
        int errCode = 0;
        JSONObject jsonObject = curCommand.getJsonObject();
        try {
            int deviceType = jsonObject.getInt("deviceType");
            String deviceId = jsonObject.getString("deviceId");
            DeviceDao mDeviceDao = new DeviceDao();
            Device device = mDeviceDao.selDevice(deviceId);
            if(null!=device){
                String extAddr=device.getExtAddr();
                if(deviceType==DeviceType.TV){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,DeviceType.TV);
                    // Five is the cap per type per unit: with 4 already present the add passes,
                    // and with 5 it yields IR_DEVICE_ADD_MAX_ERROR; the other three type branches
                    // apply the same cap.
                    if(count>=5){
                        errCode = ErrorCode.IR_DEVICE_ADD_MAX_ERROR;
                    }
                }else if(deviceType==DeviceType.STB){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,DeviceType.STB);
                    if(count>=5){
                        errCode = ErrorCode.IR_DEVICE_ADD_MAX_ERROR;
                    }
                }else if(deviceType==DeviceType.AC){
                    //红外转发宝加入设备数量超过上限
                    int count = mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,DeviceType.AC);
                    if(count>=5){
                        errCode = ErrorCode.IR_DEVICE_ADD_MAX_ERROR;
                    }
                }else if(deviceType==DeviceType.SELF_DEFINE_IR){
                    //红外转发宝加入设备数量超过上限
                    int count =mDeviceDao.selDeviceCountByExtAddrAndDeviceType(uid,extAddr,DeviceType.SELF_DEFINE_IR);
                    if(count>=5){
                        errCode = ErrorCode.IR_DEVICE_ADD_MAX_ERROR;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

}
