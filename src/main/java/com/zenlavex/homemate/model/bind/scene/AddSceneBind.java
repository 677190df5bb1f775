/*
 * Sends a list of scene bindings to the server in pages of mGoodCount and combines the per-page
 * outcomes into one final result. addSceneBind splits the list into index-keyed pages, registers
 * with SceneBindReport and sends page 0. Each page's outcome arrives either as an
 * AddSceneBindNewEvent reply or as an onSceneBindAddReport callback. Either path records the code
 * in mResults, adds to the shared success and failure lists, and then sends the next page. After
 * the last page it reports getResult() through onAddSceneResult, eventDataListener and
 * onAddReport. cancel() clears the listeners and sets mIsCanceled so that late callbacks are
 * dropped.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneBindNewEvent;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分页创建情景绑定关系
 */
public abstract class AddSceneBind extends BaseSceneBind implements OnSceneBindAddListener {

    private final String TAG = AddSceneBind.class.getSimpleName();
    /**
     * Page index to that page's bindings, rebuilt on each addSceneBind call; each value is a
     * subList view of the caller's list, so that list must not change until the last page is sent.
     */
    private HashMap<Integer, List<SceneBind>> mSceneBindMap;
    /**
     * Success and failure entries summed over every page of the current run, cleared at its start
     * and passed out whole after the last page.
     */
    private List<SceneBind> mSuccessSceneBinds = new ArrayList<SceneBind>();
    private List<BindFail> mFailBindList = new ArrayList<BindFail>();

    private SceneBindReport mSceneBindReport;

    public AddSceneBind(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * 添加{@code sceneBinds},按页发送情景绑定关系
     *
     * @param uid
     * @param userName
     * @param sceneBinds 待添加的情景绑定关系,非空
     */
    public void addSceneBind(String uid, String userName, List<SceneBind> sceneBinds) {
        // Drops any earlier run's report listener, event registration and results before the
        // fields are overwritten; mIsCanceled stays true until the reset below.
        cancel();
        this.mUid = uid;
        this.mUserName = userName;

        int totalCount = sceneBinds.size();
        this.mCurrentIndex = 0;
        //总页数
        int pageCount = totalCount / mGoodCount;
        if (totalCount % mGoodCount != 0) {
            pageCount++;
        }
        this.mTotalPage = pageCount;
        //初始化结果标志
        if (mResults != null) {
            mResults.clear();
        }
        this.mResults = new HashMap<Integer, Integer>();

        this.mSceneBindMap = new HashMap<Integer, List<SceneBind>>();

        List<SceneBind> sceneBindsTemp;
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1) {
                //最后一页
                sceneBindsTemp = sceneBinds.subList(mGoodCount * i, totalCount);
                mSceneBindMap.put(i, sceneBindsTemp);
            } else {
                sceneBindsTemp = sceneBinds.subList(mGoodCount * i, mGoodCount * (i + 1));
                mSceneBindMap.put(i, sceneBindsTemp);
            }
        }

        mCurrentIndex = 0;
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        mIsCanceled = false;
        // The report listener is registered before the first command goes out, so a report for
        // page 0 cannot arrive unheard.
        mSceneBindReport.acceptSceneBindAddReport(this);
        // Only page 0 is sent here; each later page is sent from a result handler once the page
        // before it has been answered.
        doSceneBind(mSceneBindMap.get(mCurrentIndex));
    }

    /**
     * 发送添加情景绑定对象的命令
     *
     * @param sceneBinds
     */
    private void doSceneBind(List<SceneBind> sceneBinds) {
        // Uses mUid and mUserName as set by addSceneBind, so those must be assigned before any
        // page is sent.
        Command command = CmdManage.addSceneBindCmd(mContext, mUid, mUserName, sceneBinds);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 处理情景绑定结果
     *
     * @param event
     */
    public final void onEventMainThread(AddSceneBindEvent event) {
        int reSerial = event.getSerial();
        // This handler records the page result but never moves to the next page; it only reports
        // non-zero codes right away. A zero result moves on only through a report or the new-style
        // event.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);

                int result = event.getResult();
                // Keyed by the page that was in flight, so a later code for the same page replaces
                // the earlier one in getResult.
                mResults.put(mCurrentIndex, result);
                String uid = event.getUid();
                onAddSceneBindResult(uid, result, mCurrentIndex);
                if (result != 0) {
                    onAddSceneResult(uid, result);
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
     * 处理情景绑定结果(带成功/失败列表)
     *
     * @param event
     */
    public final void onEventMainThread(AddSceneBindNewEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                mResults.put(mCurrentIndex, result);
                String uid = event.getUid();
                //回调执行结果
                onAddSceneBindResult(uid, result, mCurrentIndex);
                // The result is still recorded, but after cancel() the lists, the database and the
                // paging are left alone.
                if (mIsCanceled) {
                    LogUtil.e(TAG, "onSceneBindAddReport()-canceled.");
                    return;
                }
                // On success the returned bindings are written to the local table through
                // SceneBindDao before they are added to the run's totals.
                if (result == 0) {
                    List<SceneBind> sceneBinds = event.getSuccessList();
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    if (sceneBinds != null && !sceneBinds.isEmpty()) {
                        sceneBindDao.setSceneBinds(sceneBinds);
                        long oldUpdateTime = UpdateTimeCache.getUpdateTime(mContext, uid);
                        long reTime = 0;
                        for (SceneBind sceneBind : sceneBinds) {
                            reTime = Math.max(reTime, sceneBind.getUpdateTime());
                        }
                    }
                }
                if (event.getSuccessList() != null && !event.getSuccessList().isEmpty()) {
                    mSuccessSceneBinds.addAll(event.getSuccessList());
                }
                if (event.getFailList() != null && !event.getFailList().isEmpty()) {
                    mFailBindList.addAll(event.getFailList());
                }
                // Only on the last page is the combined result given out; earlier pages fall
                // through to send the next one.
                if (mCurrentIndex == mTotalPage - 1) {
                    //情景执行最后结果
                    int realResult = getResult();
                    onAddSceneResult(uid, realResult);
                    // Built with the last page's code, which setResult then replaces with the
                    // combined code; it carries the lists from all pages.
                    AddSceneBindNewEvent addSceneBindNewEvent = new AddSceneBindNewEvent(event.getSceneNo(),
                            194, reSerial, result, mSuccessSceneBinds,
                            mFailBindList);
                    addSceneBindNewEvent.setResult(realResult);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(addSceneBindNewEvent);
                    }
                    onAddReport(uid, realResult, mSuccessSceneBinds, mFailBindList);
                    return;
                }
                mCurrentIndex++;
                if (mSceneBindMap.containsKey(mCurrentIndex)) {
                    doSceneBind(mSceneBindMap.get(mCurrentIndex));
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
     * 取消操作
     */
    public void cancel() {
        MyLogger.kLog().d();
        // The flag is set before unregistering, so a callback that is already running still sees
        // the run as canceled.
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unAcceptSceneBindAddReport();
        }
        unregisterEvent(this);
        reset();
    }

    /**
     * 情景绑定结果上报
     *
     * @param uid
     * @param result          情景绑定结果
     * @param successBindList 绑定成功列表
     * @param failBindList    绑定失败列表
     */
    @Override
    public final void onSceneBindAddReport(String uid, int result, List<SceneBind> successBindList,
                                           List<BindFail> failBindList) {
        // Report-path twin of the AddSceneBindNewEvent handler; it adds lists and pages on the
        // same way, and also stops SceneBindReport once the last page is done.
        MyLogger.kLog().i("onSceneBindAddReport:" + successBindList + "\nfailBindList:" + failBindList + "\nmIsCanceled:" + mIsCanceled);
        if (mIsCanceled) {
            LogUtil.e(TAG, "onSceneBindAddReport()-canceled.");
            return;
        }
        if (successBindList != null && !successBindList.isEmpty()) {
            mSuccessSceneBinds.addAll(successBindList);
        }
        if (failBindList != null && !failBindList.isEmpty()) {
            mFailBindList.addAll(failBindList);
        }
        // The result is stored after the lists are added, so getResult on the last page already
        // includes this page.
        mResults.put(mCurrentIndex, result);
        if (mCurrentIndex == mTotalPage - 1) {
            //情景执行最后结果
            int realResult = getResult();
            onAddSceneResult(uid, realResult);
            // Serial 0 marks an event built from the report rather than a reply to a specific
            // request; its result is overwritten with the combined code.
            AddSceneBindEvent event = new AddSceneBindEvent(uid, 22, 0, result);
            event.setResult(realResult);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onAddReport(uid, realResult, mSuccessSceneBinds, mFailBindList);
            if (mSceneBindReport != null) {
                mSceneBindReport.stop();
            }
            return;
        }
        mCurrentIndex++;
        if (mSceneBindMap.containsKey(mCurrentIndex)) {
            doSceneBind(mSceneBindMap.get(mCurrentIndex));
        } else {
            MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
        }
    }

    /**
     * 每一页添加情景绑定关系的结果
     *
     * @param uid
     * @param result    结果码
     * @param pageIndex 页码
     */
    protected void onAddSceneBindResult(String uid, int result, int pageIndex) {
    }

    /**
     * 全部页添加完成后的最终结果
     *
     * @param uid
     * @param result          结果码
     * @param successBindList
     * @param failBindList
     */
    protected void onAddReport(String uid, int result, List<SceneBind> successBindList,
                               List<BindFail> failBindList) {
    }

    /**
     * 请求超时或错误时使用此方法回调
     *
     * @param uid
     * @param serial
     * @param errorCode
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure is posted on the default EventBus as an AddSceneBindEvent, so it can reach
        // the handler above with errorCode as the result; cmd 194 or 22 is chosen by
        // supportWifiScene.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            EventBus.getDefault().post(new AddSceneBindEvent(uid, 194, serial, errorCode));
        } else {
            EventBus.getDefault().post(new AddSceneBindEvent(uid, 22, serial, errorCode));
        }
    }

    /**
     * 添加情景结果(交给子类实现)
     *
     * @param uid
     * @param result
     */
    public abstract void onAddSceneResult(String uid, int result);

}
