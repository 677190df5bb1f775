/*
 * Receives reports for adding or modifying scene binds and for deleting them, as events on the
 * main thread. Successful results are written to SceneBindDao before they are passed to up to four
 * listeners. Each accept method registers this object for events and stores one listener. Each
 * unAccept method clears one listener and unregisters the whole object, so the other listeners
 * also stop getting events until some accept method is called again. Both handlers call
 * returnResult first, store or delete binds only when the result is 0, and then call the finish
 * listener and the matching add, modify or delete listener.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

/**
 * 接收场景设备绑定报送。
 */
public class SceneBindReport extends BaseAppToGatewayOrServer {

    private static final String TAG = SceneBindReport.class.getSimpleName();
    private OnSceneBindFinishListener mOnSceneBindFinishListener;
    private OnSceneBindModifyListener mOnSceneBindModifyListener;
    private OnSceneBindAddListener mOnSceneBindAddListener;
    private OnSceneBindDeleteListener mOnSceneBindDeleteListener;

    /**
     * The context is required; it is kept in the inherited mContext, which is used for the
     * update-time cache.
     */
    public SceneBindReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    /**
     * 接收场景设备联动报送
     *
     * @param onSceneBindFinishListener
     */
    public void acceptSceneBindData(OnSceneBindFinishListener onSceneBindFinishListener) {
        // Unregisters first, so the object is registered again before the listener is stored.
        unregisterEvent(this);
        registerEvent(this);
        this.mOnSceneBindFinishListener = onSceneBindFinishListener;
        LogUtil.d(TAG, "acceptSceneBindData()");
    }

    /**
     * 取消接收场景设备联动报送
     */
    public void unAcceptSceneBindData() {
        // Unregistering here also cuts off the add, modify and delete listeners, because all four
        // share one registration.
        this.mOnSceneBindFinishListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindData()");
    }

    /**
     * 接收场景设备联动添加报送
     *
     * @param l
     */
    public void acceptSceneBindAddReport(OnSceneBindAddListener l) {
        unregisterEvent(this);
        registerEvent(this);
        mOnSceneBindAddListener = l;
        LogUtil.d(TAG, "acceptSceneBindAddReport()");
    }

    /**
     * 取消接收场景设备联动添加报送
     */
    public void unAcceptSceneBindAddReport() {
        mOnSceneBindAddListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindAddReport()");
    }

    /**
     * 接收场景设备联动修改报送
     */
    public void acceptSceneBindModifyReport(OnSceneBindModifyListener l) {
        unregisterEvent(this);
        registerEvent(this);
        mOnSceneBindModifyListener = l;
        LogUtil.d(TAG, "acceptSceneBindModifyReport()");
    }

    /**
     * 取消接收场景设备联动修改报送
     */
    public void unAcceptSceneBindModifyReport() {
        mOnSceneBindModifyListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindModifyReport()");

    }

    /**
     * 接收场景设备联动删除报送
     */
    public void acceptSceneBindDeleteReport(OnSceneBindDeleteListener l) {
        unregisterEvent(this);
        registerEvent(this);
        mOnSceneBindDeleteListener = l;
        LogUtil.d(TAG, "acceptSceneBindDeleteReport()");

    }

    /**
     * 取消接收场景设备联动删除报送
     */
    public void unAcceptSceneBindDeleteReport() {
        mOnSceneBindDeleteListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindDeleteReport()");

    }

    /**
     * Keeps every listener field as it is, so any later accept call resumes delivery to all
     * listeners still set.
     */
    public void stop() {
        unregisterEvent(this);
        LogUtil.d(TAG, "stop()");
    }

    /** * 监听添加或修改场景设备关系的返回或报送 */
    public final void onEventMainThread(SceneBindReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        // returnResult always gets 0, whatever the event's result, and is called before any
        // listener runs.
        returnResult(uid, cmd, serial, 0);
        List<SceneBind> sceneBindList = null;
        List<BindFail> failBindList = null;
        // cmd 39 为添加，其余为修改
        boolean isAdd = cmd == 39;
        // On a non-zero result both lists stay null, and the listeners receive nulls.
        if (result == 0) {
            sceneBindList = event.getSuccessSceneBinds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindList != null && !sceneBindList.isEmpty()) {
                // Successes are saved locally before any listener is told, so a listener that
                // reads the database sees them.
                sceneBindDao.setSceneBinds(sceneBindList);
                UpdateTimeCache.getUpdateTime(mContext, uid);
                long updateTime = 0L;
                for (SceneBind sceneBind : sceneBindList) {
                    updateTime = Math.max(updateTime, sceneBind.getUpdateTime());
                }
            }
            failBindList = event.getFailBinds();
        }
        // The finish listener gets both add and modify reports together with the isAdd flag; the
        // add and modify listeners each get only their own kind.
        if (mOnSceneBindFinishListener != null) {
            mOnSceneBindFinishListener.onSceneBindFinish(uid, isAdd, result, sceneBindList, failBindList);
        }
        if (mOnSceneBindAddListener != null && isAdd) {
            mOnSceneBindAddListener.onSceneBindAddReport(uid, result, sceneBindList, failBindList);
        }
        if (mOnSceneBindModifyListener != null && !isAdd) {
            mOnSceneBindModifyListener.onSceneBindModifyReport(uid, result, sceneBindList, failBindList);
        }
    }

    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        // returnResult always gets 0, whatever the event's result, and is called before any
        // listener runs.
        returnResult(uid, cmd, serial, 0);
        List<String> deleteSceneBindList = null;
        List<BindFail> deleteFailBindList = null;
        // On a non-zero result both lists stay null, and the delete listeners receive nulls.
        if (result == 0) {
            deleteSceneBindList = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (deleteSceneBindList != null && !deleteSceneBindList.isEmpty()) {
                // Local rows are removed by bind id before the listeners run.
                sceneBindDao.delSceneBinds(deleteSceneBindList);
            }
            deleteFailBindList = event.getFailBinds();
        }
        if (mOnSceneBindFinishListener != null) {
            mOnSceneBindFinishListener.onDeleteSceneBindFinish(uid, result, deleteSceneBindList, deleteFailBindList);
        }
        if (mOnSceneBindDeleteListener != null) {
            mOnSceneBindDeleteListener.onDeleteSceneBindDeleteReport(uid, result, deleteSceneBindList, deleteFailBindList);
        }
    }

}
