/*
 * Sends a frequently-used mode update to the server and, once it is confirmed, writes the new
 * name, order and first value into the local frequently-mode table. setFrequentlyMode stores those
 * fields and sends the command asynchronously; the SetFrequentlyModeEvent reply handled on the
 * main thread reads them back.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置常用模式
 */
public class SetFrequentlyMode extends BaseRequest {

    private static final String TAG = SetFrequentlyMode.class.getSimpleName();
    /**
     * Kept from the last call so the reply handler can write them locally; value2 to value4 are
     * sent but not stored here.
     */
    private String frequentlyModeId;
    private String name;
    private String order;
    private int value1;
    private FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();

    public void setFrequentlyMode(String userName, String uid, String frequentlyModeId,
                                  String name,String order, int value1, int value2, int value3,int value4) {
        this.frequentlyModeId = frequentlyModeId;
        this.name = name;
        this.order = order;
        this.value1 = value1;
        Command command = CmdManage.setFrequentlyMode(mContext,
                userName,uid , frequentlyModeId,name, order,value1, value2, value3,value4);
        doRequestAsync(mContext, this, command);
    }


    /**
     * Empty by default; subclasses may override it to receive the uid, serial and result code.
     */
    public void onSetFrequentlyModeResult(String uid,int serial,int result){
        
    }

    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 104) {
            stopRequest();
            unregisterEvent(this);
            int result = event.getResult();
            onSetFrequentlyModeResult(event.getUid(), reSerial, result);
            if (result == 0){
                // Only a zero result updates the stored mode, using the update time carried by the
                // reply event.
                frequentlyModeDao.updateFrequentlyMode(frequentlyModeId,name,order,value1,event.getUpdateTime());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }


    @Override
    protected void onAsyncException(String uid, int serial, int errorId) {
        // Posts a failure event with command 104 and a zero update time, so the handler above also
        // receives send errors.
        EventBus.getDefault().post(new SetFrequentlyModeEvent(uid, 104, serial, errorId,0L));
    }
}
