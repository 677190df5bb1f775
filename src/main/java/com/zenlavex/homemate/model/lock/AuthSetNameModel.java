/*
 * Renames an authorized door-lock user on the server and copies the new name into the local
 * DoorUserDao store once the reply reports success. startSetName remembers the target id and name,
 * then sends the command. The main-thread reply handler reads those fields to update the stored
 * DoorUserData before notifying the listener.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 设置授权开锁用户名称
 *
 */
public class AuthSetNameModel extends BaseRequest {
    private static AuthSetNameModel ourInstance = new AuthSetNameModel();

    public static AuthSetNameModel getInstance() {
        return ourInstance;
    }

    /**
     * Set by startSetName and read by the reply handler; with one shared instance they hold the
     * values of the latest call.
     */
    private String doorUserId;
    private String name;

    private AuthSetNameModel() {
    }

    public void startSetName(String userName, String uid, String doorUserId, String name) {
        this.doorUserId = doorUserId;
        this.name = name;
        Command command = CmdManage.authSetName(mContext, userName, uid, doorUserId, name);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 设置授权锁芯用户名称
     *
     * @param event The event which is posted by EventBus.
     */
    public final void onEventMainThread(AuthSetNameEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 107) {
            // The model unregisters itself as soon as a matching event arrives, before
            // isUpdateData is consulted.
            unregisterEvent(this);
            // 流程：查看更新界面
            if (!isUpdateData(reSerial, event.getResult())) {
                if (event.isSuccess()) {
                    DoorUserData doorUserData = DoorUserDao.getInstance().getDoorUser(doorUserId);
                    // A user missing from the local store leaves the store untouched; the listener
                    // is still notified.
                    if (doorUserData != null) {
                        doorUserData.setName(name);
                        // 类型4的用户以插入方式保存，其余只更新名称
                        if (doorUserData.getType() == 4) {
                            DoorUserDao.getInstance().insertDoorUser(doorUserData);
                        } else {
                            DoorUserDao.getInstance().updateLockName(doorUserData);
                        }
                    }
                }
                // The store is written before the listener runs, so a listener reading DoorUserDao
                // already sees the new name.
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        AuthSetNameEvent event = new AuthSetNameEvent(107, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }
}
