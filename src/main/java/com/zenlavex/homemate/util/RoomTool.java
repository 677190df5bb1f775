package com.zenlavex.homemate.util;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;

public class RoomTool {
    /**
     * Room names show when the hub has any floor or more than ten devices. Eleven qualifies, ten
     * does not.
     */
    public static boolean deviceShowRoomName(String uid) {

        FloorDao mFloorDao=new FloorDao();
        int floorCount=mFloorDao.selHubFloorCount(uid);
        // the device count is only queried when there are no floors
        if(floorCount>0||new DeviceDao().selVicenterDevicesCount(uid)>10){
            return true;
        }
        return false;
    }
}
