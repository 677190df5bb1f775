/*
 * Renames a floor on the server and, after a successful reply, writes the floor object carried by
 * the reply into local storage. Each sent command's serial is mapped to its uid. This lets the
 * handler recover the uid even though the reply is matched only by serial and command code 9. A
 * reply whose serial has no non-empty uid in the map is dropped without any callback. Failures are
 * reposted as a ModifyFloorEvent with no floor and then pass through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * ModifyFloor sends ModifyFloorCmd then receive ModifyFloorEvent.
 *
 */
public abstract class ModifyFloor extends BaseRequest {
    private final static String TAG = ModifyFloor.class.getSimpleName();
    private Context mContext;
    /**
     * Entries are added for each sent command and removed when their reply is handled; a serial
     * whose reply is never handled stays in the map.
     */
    private Map<Integer, String> mSerialToUids = new HashMap<Integer, String>();

    public ModifyFloor(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    public void startModifyFloor(String userName, String uid, String floorId, String floorName) {
        Command cmd = CmdManage.modifyFloorCmd(mContext, uid, userName, floorId, floorName);
        int serial = cmd.getSerial();
        // Stored before the command is sent, so the entry already exists when the reply or failure
        // event is handled.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(ModifyFloorEvent modifyFloorEvent) {
        int reSerial = modifyFloorEvent.getSerial();
        if (needProcess(reSerial) && modifyFloorEvent.getCmd() == 9) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, modifyFloorEvent.getResult())) {
                stopRequest(reSerial);
                unregisterEvent(this);
                if (mSerialToUids.containsKey(reSerial)) {
                    String uid = mSerialToUids.get(reSerial);
                    if (!StringUtil.isEmpty(uid)) {
                        mSerialToUids.remove(reSerial);
                        // 业务持久化,目前都是调用成功才进行持久化
                        if (modifyFloorEvent.getResult() == 0) {
                            // The local record is replaced by the floor returned in the event, not
                            // rebuilt from the floorName that was sent.
                            new FloorDao().updFloor(modifyFloorEvent.getFloor());
                        }
                        onModifyFloorResult(uid, reSerial, modifyFloorEvent.getResult());
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(modifyFloorEvent);
                        }
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改楼层.
     *
     * @param uid    主账号ID
     * @param serial 请求相应servial
     * @param result 错误码，0表示成功
     */
    public abstract void onModifyFloorResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        ModifyFloorEvent event = new ModifyFloorEvent(9, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }
}
