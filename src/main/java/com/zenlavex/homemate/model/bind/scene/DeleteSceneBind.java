/*
 * Deletes scene bindings by id in pages of mGoodCount, in the same way AddSceneBind adds them.
 * delete splits the ids into index-keyed pages, registers with SceneBindReport and sends page 0.
 * Each page's outcome comes back as a DeleteSceneBindNewEvent reply or an
 * onDeleteSceneBindDeleteReport callback, which record the code, add to the success and failure
 * lists and send the next page. After the last page, onDeleteResult, eventDataListener and
 * onSceneBindDeleteReport receive the combined getResult(). An empty id list finishes at once with
 * result 0.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindNewEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 删除的单元，可能包含多个绑定关系
 *
 */
public abstract class DeleteSceneBind extends BaseSceneBind implements OnSceneBindDeleteListener {

    private static final String TAG = DeleteSceneBind.class.getSimpleName();

    private List<String> mSceneBindIds = new ArrayList<String>();
    /**
     * Page index to a subList view of the sceneBindIds list passed to delete, not of the copy in
     * mSceneBindIds.
     */
    private HashMap<Integer, List<String>> mSceneBindMap;
    private List<String> mSuccessSceneBinds = new ArrayList<String>();
    private List<BindFail> mFailBindList = new ArrayList<BindFail>();

    private SceneBindReport mSceneBindReport;

    public DeleteSceneBind(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * Wraps the single id in a list and forwards it, with UserCache.getCurrentMainUid(mContext) in
     * the userName position.
     */
    public void delete(String uid, String sceneBindId) {
        List<String> sceneBindIds = new ArrayList<String>();
        sceneBindIds.add(sceneBindId);
        delete(UserCache.getCurrentMainUid(mContext), uid, sceneBindIds);
    }

    /**
     * 删除场景绑定关系
     * @param userName
     * @param uid
     * @param sceneBindIds
     */
    public void delete(String userName, String uid, List<String> sceneBindIds) {
        mUid = uid;
        mSceneBindIds.clear();
        mSceneBindIds = new ArrayList<String>(sceneBindIds);
        // cancel() comes after the ids are copied and before the paging fields are reset, so a run
        // already in progress is stopped first.
        cancel();

        mUid = uid;
        mUserName = userName;

        int totalCount = sceneBindIds.size();
        this.mCurrentIndex = 0;
        //总页数
        int pageCount = totalCount / mGoodCount;
        if (totalCount % mGoodCount != 0) {
            pageCount++;
        }
        this.mTotalPage = pageCount;
        // No ids means no pages; the caller gets success right away and nothing is sent or
        // registered.
        if (pageCount == 0) {
            onDeleteResult(uid, 0);
            return;
        }
        //初始化结果标志
        if (mResults != null) {
            mResults.clear();
        }
        this.mResults = new HashMap<Integer, Integer>();

        this.mSceneBindMap = new HashMap<Integer, List<String>>();

        List<String> sceneBindsTemp;
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1) {
                //最后一页
                sceneBindsTemp = sceneBindIds.subList(mGoodCount * i, totalCount);
                mSceneBindMap.put(i, sceneBindsTemp);
            } else {
                sceneBindsTemp = sceneBindIds.subList(mGoodCount * i, mGoodCount * (i + 1));
                mSceneBindMap.put(i, sceneBindsTemp);
            }
        }

        mCurrentIndex = 0;
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        mIsCanceled = false;
        // The report listener is registered before page 0 is sent, so the first report is not
        // missed.
        mSceneBindReport.acceptSceneBindDeleteReport(this);
        doDelete(mSceneBindMap.get(mCurrentIndex));
    }

    /**
     * 删除场景绑定关系(发送删除情景绑定对象的命令)
     * 调用这个方法前必须保证{@link #mUid}是正确的
     * @param sceneBindIds
     */
    private void doDelete(List<String> sceneBindIds) {
        // The user name comes from UserCache at send time, not from mUserName; mUid must already
        // hold the target uid.
        Command command = CmdManage.deleteSceneBindCmd(mContext, mUid,
                UserCache.getCurrentUserName(mContext), sceneBindIds);
        // If no command is built, nothing is sent and the run stays on this page.
        if (command != null) {
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * 删除场景绑定关系(使用当前用户名)
     *
     * @param uid
     * @param sceneBindIds
     */
    public void delete(String uid, List<String> sceneBindIds) {
        delete(UserCache.getCurrentUserName(mContext), uid, sceneBindIds);
    }

    /**
     * 取消操作
     */
    public void cancel() {
        MyLogger.kLog().d();
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unAcceptSceneBindDeleteReport();
        }
        unregisterEvent(this);
        reset();
    }

    /**
     * 处理删除情景绑定结果
     *
     * @param event
     */
    public final void onEventMainThread(DeleteSceneBindEvent event) {
        int reSerial = event.getSerial();
        // Only replies with cmd 24 and an accepted serial are handled; this path reports only
        // non-zero codes and never moves to the next page.
        if (needProcess(reSerial) && event.getCmd() == 24) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                mResults.put(mCurrentIndex, result);
                String uid = event.getUid();
                if (result != 0) {
                    onDeleteResult(uid, result);
                    event.setResult(result);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 处理删除情景绑定结果(带成功/失败列表)
     *
     * @param newEvent
     */
    public final void onEventMainThread(DeleteSceneBindNewEvent newEvent) {
        int reSerial = newEvent.getSerial();
        // Only replies with cmd 196 and an accepted serial are handled here.
        if (needProcess(reSerial) && newEvent.getCmd() == 196) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, newEvent.getResult())) {
                stopRequest(reSerial);
                int result = newEvent.getResult();
                mResults.put(mCurrentIndex, result);
                // After cancel() the code is recorded but lists, callbacks and paging are left
                // alone.
                if (mIsCanceled) {
                    return;
                }

                if (newEvent.getSuccessList() != null && !newEvent.getSuccessList().isEmpty()) {
                    mSuccessSceneBinds.addAll(newEvent.getSuccessList());
                }
                if (newEvent.getFailList() != null && !newEvent.getFailList().isEmpty()) {
                    mFailBindList.addAll(newEvent.getFailList());
                }
                mResults.put(mCurrentIndex, result);
                String uid = newEvent.getUid();
                // Last page: the combined code goes out through three channels: onDeleteResult,
                // eventDataListener and onSceneBindDeleteReport.
                if (mCurrentIndex == mTotalPage - 1) {
                    //最后一页
                    //情景执行最后结果
                    int realResult = getResult();
                    onDeleteResult(uid, realResult);
                    DeleteSceneBindNewEvent deleteSceneBindNewEvent = new DeleteSceneBindNewEvent(newEvent.getSceneNo(),
                            196, reSerial, result, mSuccessSceneBinds, mFailBindList);
                    deleteSceneBindNewEvent.setResult(realResult);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(deleteSceneBindNewEvent);
                    }
                    onSceneBindDeleteReport(uid, realResult, mSuccessSceneBinds,
                            mFailBindList);
                    if (mSceneBindReport != null) {
                        mSceneBindReport.stop();
                    }
                    return;
                }
                // Moves to the next page and sends it; a missing key is only logged, which leaves
                // the run waiting.
                mCurrentIndex++;
                if (mSceneBindMap.containsKey(mCurrentIndex)) {
                    doDelete(mSceneBindMap.get(mCurrentIndex));
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除情景绑定结果上报
     *
     * @param result          删除结果
     * @param sceneBindIds    删除成功列表
     * @param failBindList 删除失败子项列表
     */
    @Override
    public final void onDeleteSceneBindDeleteReport(String uid, int result, List<String>
            sceneBindIds, List<BindFail> failBindList) {
        MyLogger.kLog().i("sceneBindIds:" + sceneBindIds + ",failBindList:"+failBindList+",mIsCanceled:"+mIsCanceled);
        // Reports that arrive after cancel() are ignored entirely, and their code is not recorded
        // either.
        if (mIsCanceled) {
            return;
        }
        if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
            mSuccessSceneBinds.addAll(sceneBindIds);
        }
        if (failBindList != null && !failBindList.isEmpty()) {
            mFailBindList.addAll(failBindList);
        }
        mResults.put(mCurrentIndex, result);
        if (mCurrentIndex == mTotalPage - 1) {
            //最后一页
            int realResult = getResult();
            onDeleteResult(uid, realResult);
            // Serial 0 marks an event built from the report rather than from a reply to a request.
            DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(uid, 24, 0, result);
            deleteSceneBindEvent.setResult(realResult);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(deleteSceneBindEvent);
            }
            onSceneBindDeleteReport(uid, realResult, mSuccessSceneBinds, mFailBindList);
            if (mSceneBindReport != null) {
                mSceneBindReport.stop();
            }
            return;
        }
        mCurrentIndex++;
        if (mSceneBindMap.containsKey(mCurrentIndex)) {
            doDelete(mSceneBindMap.get(mCurrentIndex));
        } else {
            MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
        }
    }

    /**
     * 删除情景绑定关系完成之后的回调，提供扩展
     *
     * @param result
     * @param sceneBindIds    删除成功的绑定关系列表
     * @param failBindList 未删除成功的列表
     */
    public void onSceneBindDeleteReport(String uid, int result, List<String> sceneBindIds,
                                        List<BindFail> failBindList) {
    }

    /**
     * 删除结果回调
     *
     * @param uid
     * @param result
     */
    public abstract void onDeleteResult(String uid, int result);

    /**
     * 请求超时或错误时使用此方法回调
     *
     * @param uid
     * @param serial
     * @param errorCode
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Posts the failure as a cmd 24 DeleteSceneBindEvent, so it can reach the
        // DeleteSceneBindEvent handler with errorCode as the result.
        EventBus.getDefault().post(new DeleteSceneBindEvent(uid,
                24, serial, errorCode));
    }
}
