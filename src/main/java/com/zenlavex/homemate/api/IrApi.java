/*
 * Drives infrared learning and infrared key management. Each static method builds a one-off
 * request object on the application context, leaves its result callback empty, attaches a listener
 * and starts the request. The shorter overloads send the same request with fixed fillers, 0 or
 * null, for the parameters they leave out. Key creation wraps a DataListener or DataListListener
 * in an EventDataListener that pulls the key records from AddIrKeyEvent, while the other calls
 * pass the caller's BaseResultListener directly. irLearnedResult calls no start method: it calls
 * acceptEvent on a new StartLearningResult and attaches the listener.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddIrKey;
import com.zenlavex.homemate.model.DeleteIrKey;
import com.zenlavex.homemate.model.ModifyIrKey;
import com.zenlavex.homemate.model.StartLearning;
import com.zenlavex.homemate.model.StartLearningResult;
import com.zenlavex.homemate.model.StopLearning;

/**
 * @Description: 红外设备相关
 */

public class IrApi extends ZenlavexApi {
    /**
     * Application context for every request object built here; it is set once, when the class
     * loads.
     */
    protected final static Context context = ViHomeApplication.getAppContext();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private IrApi() {
    }

    /**
     * 启动红外设备学习方案
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param order
     * @param fid
     * @param fKey
     * @param fName
     * @param baseResultListener
     */
    public static void irDeviceToLearn(String userName, String uid, String deviceId, String order, int fid, String fKey, String fName, BaseResultListener baseResultListener) {
        StartLearning startLearning = new StartLearning(context) {

            @Override
            public void onStartLearningResult(String uid, int serial, int result) {
            }
        };
        startLearning.setEventDataListener(baseResultListener);
        // The model call takes uid before userName, the reverse of this method's parameters; keep
        // that order when editing.
        startLearning.startStartLearning(uid, userName, deviceId, order, fid, fKey, fName);
    }

    /**
     * 启动红外设备学习方案
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param order
     * @param baseResultListener
     */
    public static void irDeviceToLearn(String userName, String uid, String deviceId, String order, BaseResultListener baseResultListener) {
        StartLearning startLearning = new StartLearning(context) {

            @Override
            public void onStartLearningResult(String uid, int serial, int result) {
            }
        };
        startLearning.setEventDataListener(baseResultListener);
        // Same request as the full overload, with fid 0 and null fKey and fName for the learning
        // details this overload leaves out.
        startLearning.startStartLearning(uid, userName, deviceId, order, 0, null, null);
    }

    /**
     * 停止红外设备学习方案
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param baseResultListener
     */
    public static void irDeviceToOut(String userName, String uid, String deviceId, BaseResultListener baseResultListener) {
        StopLearning stopLearning = new StopLearning(context) {

            @Override
            public void onStopLearningResult(String uid, int serial, int result) {

            }
        };
        stopLearning.setEventDataListener(baseResultListener);
        // uid again comes before userName in the model call.
        stopLearning.stopStartLearning(uid, userName, deviceId);
    }

    /**
     * 添加红外按钮
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param keyName
     * @param keyType
     * @param bindDeviceId
     * @param rid
     * @param fid
     * @param baseResultListener
     */
    public static void createIrKey(String userName, String uid, String deviceId, String keyName, int keyType, String bindDeviceId, int rid, int fid, final BaseResultListener.DataListListener baseResultListener) {
        AddIrKey addIrKey = new AddIrKey(context) {

            @Override
            public void onAddIrKeyResult(String uid, int serial, int result) {
            }
        };
        // Adapter that gives the caller both key records in one array.
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseResultListener != null) {
                    AddIrKeyEvent addIrKeyEvent = (AddIrKeyEvent) baseEvent;
                    // Fixed layout for the caller: index 0 holds the DeviceIr record and index 1
                    // the KkIr record.
                    Object[] obj = new Object[2];
                    obj[0] = addIrKeyEvent.getDeviceIr();
                    obj[1] = addIrKeyEvent.getKkIr();
                    baseResultListener.onResultReturn(addIrKeyEvent, obj);
                }
            }
        };
        addIrKey.setEventDataListener(eventDataListener);
        // Arguments go uid first and then userName, unlike modifyIrKey and deleteIrKey, which pass
        // userName first.
        addIrKey.startAddIrKey(uid, userName, deviceId, keyName, keyType, bindDeviceId, rid, fid);
    }

    /**
     * 添加红外按钮
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param keyName
     * @param baseResultListener
     */
    public static void createIrKey(String userName, String uid, String deviceId, String keyName, final BaseResultListener.DataListener baseResultListener) {
        AddIrKey addIrKey = new AddIrKey(context) {

            @Override
            public void onAddIrKeyResult(String uid, int serial, int result) {
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // With a null listener the event is not cast or read at all.
                if (baseResultListener != null) {
                    AddIrKeyEvent addIrKeyEvent = (AddIrKeyEvent) baseEvent;
                    // This overload returns only the DeviceIr record.
                    baseResultListener.onResultReturn(addIrKeyEvent, addIrKeyEvent.getDeviceIr());
                }
            }
        };
        addIrKey.setEventDataListener(eventDataListener);
        // Key type 0, a null bindDeviceId, rid 0 and fid 0 are sent for the options this overload
        // does not take.
        addIrKey.startAddIrKey(uid, userName, deviceId, keyName, 0, null, 0, 0);
    }

    /**
     * 更改红外键
     *
     * @param userName
     * @param uid
     * @param deviceIrId
     * @param kkIrId
     * @param keyName
     * @param baseResultListener
     */
    public static void modifyIrKey(String userName, String uid, String deviceIrId, String kkIrId, String keyName, BaseResultListener baseResultListener) {
        ModifyIrKey modifyIrKey = new ModifyIrKey(context) {

            @Override
            public void onModifyIrKeyResult(String uid, int serial, int result) {

            }
        };
        modifyIrKey.setEventDataListener(baseResultListener);
        // Here the order is userName and then uid, matching this method's own parameters.
        modifyIrKey.startModifyIrKey(userName, uid, deviceIrId, kkIrId, keyName);
    }

    /**
     * Same request as the overload above, sent with a null kkIrId.
     */
    public static void modifyIrKey(String userName, String uid, String deviceIrId, String keyName, BaseResultListener baseResultListener) {
        ModifyIrKey modifyIrKey = new ModifyIrKey(context) {

            @Override
            public void onModifyIrKeyResult(String uid, int serial, int result) {

            }
        };
        modifyIrKey.setEventDataListener(baseResultListener);
        modifyIrKey.startModifyIrKey(userName, uid, deviceIrId, null, keyName);
    }

    /**
     * 删除红外按钮
     *
     * @param userName
     * @param uid
     * @param deviceIrId
     * @param kkIrId
     * @param type
     * @param baseResultListener
     */
    public static void deleteIrKey(String userName, String uid, String deviceIrId, String kkIrId, int type, BaseResultListener baseResultListener) {
        DeleteIrKey deleteIrKey = new DeleteIrKey(context) {

            @Override
            public void onDeleteIrKeyResult(String uid, int serial, int result) {

            }
        };
        deleteIrKey.setEventDataListener(baseResultListener);
        deleteIrKey.startDeleteIrKey(userName, uid, deviceIrId, kkIrId, type);
    }

    /**
     * Same request as the overload above, sent with a null kkIrId and type 0.
     */
    public static void deleteIrKey(String userName, String uid, String deviceIrId, BaseResultListener baseResultListener) {
        DeleteIrKey deleteIrKey = new DeleteIrKey(context) {

            @Override
            public void onDeleteIrKeyResult(String uid, int serial, int result) {

            }
        };
        deleteIrKey.setEventDataListener(baseResultListener);
        deleteIrKey.startDeleteIrKey(userName, uid, deviceIrId, null, 0);
    }

    //监听通知
    public static void irLearnedResult(BaseResultListener baseResultListener) {
        // A new StartLearningResult on each call; nothing here reuses or removes one made by an
        // earlier call.
        StartLearningResult startLearningResult = new StartLearningResult(context) {

            @Override
            public void onStartLearningResult(int status) {

            }
        };
        // acceptEvent runs before the listener is attached.
        startLearningResult.acceptEvent();
        startLearningResult.setEventDataListener(baseResultListener);
    }


}
