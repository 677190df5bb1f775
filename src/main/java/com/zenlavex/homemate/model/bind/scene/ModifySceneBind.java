/*
 * Sends a list of scene binds to a gateway as modify commands in pages of mGoodCount items, one
 * page at a time, and merges the per-page answers into one outcome. modify splits the list and
 * sends page 0. Each answer records that page's result, adds its success and failure entries to
 * shared lists and sends the next page. An answer comes either as a ModifySceneBindNewEvent or as
 * a delayed report through onSceneBindModifyReport. After the last page, getResult gives the
 * combined result, which goes to onModifySceneBindResult, the event listener and onModifyReport.
 * cancel sets mIsCanceled so late answers are ignored, and the next modify clears it again.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneBindNewEvent;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:修改联动。
 */
public abstract class ModifySceneBind extends BaseSceneBind implements
        OnSceneBindModifyListener {
    private static final String TAG = ModifySceneBind.class.getSimpleName();
    /**
     * Success and failure entries from every page accumulate in these two lists; modify clears
     * both, so they only hold the answers of the current run.
     */
    private List<SceneBind> mSuccessSceneBinds = new ArrayList<>();//修改成功的数据集合
    private List<BindFail> mFailBindList = new ArrayList<>();//修改失败的数据集合
    /**
     * Delivers delayed modify reports to onSceneBindModifyReport once modify has registered this
     * object; it is stopped after the last page and detached by cancel.
     */
    private SceneBindReport mSceneBindReport;//修改操作联动
    /**
     * Maps each page index to the slice of the caller's list sent for that page. The slices are
     * subList views, so the caller's list backs them while pages are still being sent.
     */
    private HashMap<Integer, List<SceneBind>> mSceneBindMap;

    /**
     * Receives a page's non-zero result from the old-style event, and the combined result once the
     * last page has been answered.
     */
    public abstract void onModifySceneBindResult(String uid, int result);

    public ModifySceneBind(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * Hook called once, after the last page, with the combined result and the lists gathered over
     * all pages; it does nothing here.
     */
    protected void onModifyReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
    }

    /**
     * Builds the modify command for one page and sends it asynchronously; the answer returns
     * through the event handlers below or through onAsyncException.
     */
    private void doModify(List<SceneBind> sceneBinds) {
        Command command = CmdManage.modifySceneBindCmd(mContext, mUid, mUserName, sceneBinds);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改操作联动
     *
     * @param uid      网关ID
     * @param userName 用户名
     */
    public void modify(String uid, String userName, List<SceneBind> sceneBinds) {
        mUid = uid;
        mUserName = userName;
        // The page count is size divided by mGoodCount, rounded up: 25 binds with mGoodCount 10
        // give 2 full pages plus 1 for the remainder, so mTotalPage is 3.
        int size = sceneBinds.size();
        mCurrentIndex = 0;
        int doCount = size / mGoodCount;
        if (size % mGoodCount != 0) {
            doCount++;
        }
        mTotalPage = doCount;
        if (mResults != null) {
            mResults.clear();
        }
        mResults = new HashMap<Integer, Integer>();
        mSceneBindMap = new HashMap<>();
        // Every page except the last takes exactly mGoodCount items, and the last one ends at
        // size. With 25 and 10 the pages are [0,10), [10,20) and [20,25).
        for (int i = 0; i < doCount; i++) {
            if (i == doCount - 1) {
                List<SceneBind> binds = sceneBinds.subList(mGoodCount * i,
                        size);
                mSceneBindMap.put(i, binds);
            } else {
                List<SceneBind> binds = sceneBinds.subList(mGoodCount * i,
                        (i + 1) * mGoodCount);
                mSceneBindMap.put(i, binds);
            }
        }
        mCurrentIndex = 0;
        // Leftovers from an earlier run are cleared and the cancel flag is reset before anything
        // is sent.
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        mIsCanceled = false;
        // Registered before the first page is sent, so delayed reports for any page of this run
        // reach onSceneBindModifyReport.
        mSceneBindReport.acceptSceneBindModifyReport(this);
        doModify(mSceneBindMap.get(mCurrentIndex));
    }

    /**
     * 通知网关修改联动Event
     *
     * @param event {@link ModifySceneBindEvent}
     */
    public final void onEventMainThread(ModifySceneBindEvent event) {
        int reSerial = event.getSerial();
        // Only answers whose serial needProcess accepts are handled; any other answer is logged
        // together with the expected serials.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {//更新客户端缓存数据
                stopRequest(reSerial);
                int result = event.getResult();
                mResults.put(mCurrentIndex, result);
                // A non-zero result is passed on for this page and sent to the listener. A zero
                // result only records the page, and the next page is sent from
                // onSceneBindModifyReport.
                if (result != 0) {
                    // 通知设备修改联动结果
                    onModifySceneBindResult(event.getUid(), result);
                    event.setResult(result);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 新版的通知网关修改联动Event
     *
     * @param event {@link ModifySceneBindNewEvent}
     */
    public final void onEventMainThread(ModifySceneBindNewEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {//更新客户端缓存数据
                stopRequest(reSerial);
                int result = event.getResult();
                // The page result is stored even after cancel, but the lists and paging only move
                // on while the run is not canceled.
                mResults.put(mCurrentIndex, result);
                String uid = event.getUid();
                if (!mIsCanceled) {//不是取消修改操作联动，才往下走
                    if (event.getSuccessList() != null && !event.getSuccessList().isEmpty()) {
                        mSuccessSceneBinds.addAll(event.getSuccessList());
                    }
                    if (event.getFailList() != null && !event.getFailList().isEmpty()) {
                        mFailBindList.addAll(event.getFailList());
                    }
                    // On the last page, at index mTotalPage - 1, the combined result is reported;
                    // on any other page the next one is sent. With three pages, the report runs
                    // when mCurrentIndex is 2.
                    if (mCurrentIndex == mTotalPage - 1) {
                        int realResult = getResult();
                        // 通知全部设备修改联动结果
                        onModifySceneBindResult(uid, realResult);
                        // A new event carries the lists gathered over all pages, and its result is
                        // overwritten with the combined result in place of the last page's own.
                        ModifySceneBindNewEvent modifySceneBindEvent = new ModifySceneBindNewEvent(event.getSceneNo(),
                                195, reSerial, result, mSuccessSceneBinds, mFailBindList);
                        modifySceneBindEvent.setResult(realResult);
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(modifySceneBindEvent);
                        }
                        // The report hook gets the same accumulated lists before the report
                        // listener is stopped.
                        onModifyReport(uid, realResult, mSuccessSceneBinds, mFailBindList);
                        if (mSceneBindReport != null) {
                            mSceneBindReport.stop();
                        }//不需要延时停止，要保证mSuccessSceneBinds和mFailBindList的数据是完整的
                    } else {
                        // The index moves forward before the lookup; if no slice is stored under
                        // the new index, the branch below only logs and sends nothing.
                        mCurrentIndex++;
                        if (mSceneBindMap.containsKey(mCurrentIndex)) {
                            doModify(mSceneBindMap.get(mCurrentIndex));
                        } else {
                            MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
                        }
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 新版本修改设备联动延迟上报接口
     *
     * @param successBindList 修改设备联动成功的信息集合
     * @param failBindList    修改设备联动时配置出错的联动信息集合
     */
    @Override
    public final void onSceneBindModifyReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
        MyLogger.kLog().i("successBindList:" + successBindList + ",failBindList:" + failBindList + ",mIsCanceled:" + mIsCanceled);
        // Paging works as in the new-style event handler, but the lists arrive as arguments. A
        // report that arrives after cancel is dropped without recording its result.
        if (!mIsCanceled) {//不是取消修改操作联动，才往下走
            if (successBindList != null && !successBindList.isEmpty()) {
                mSuccessSceneBinds.addAll(successBindList);
            }
            if (failBindList != null && !failBindList.isEmpty()) {
                mFailBindList.addAll(failBindList);
            }
            mResults.put(mCurrentIndex, result);
            if (mCurrentIndex == mTotalPage - 1) {
                int realResult = getResult();
                // 通知全部设备修改联动结果
                onModifySceneBindResult(uid, realResult);
                // The outcome of the report path goes out as an old-style event with serial 0 and
                // the combined result.
                ModifySceneBindEvent event = new ModifySceneBindEvent(uid, 23, 0, result);
                event.setResult(realResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onModifyReport(uid, realResult, mSuccessSceneBinds, mFailBindList);
                if (mSceneBindReport != null) {
                    mSceneBindReport.stop();
                }//不需要延时停止，要保证mSuccessSceneBinds和mFailBindList的数据是完整的
            } else {
                mCurrentIndex++;
                if (mSceneBindMap.containsKey(mCurrentIndex)) {
                    doModify(mSceneBindMap.get(mCurrentIndex));
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
                }
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // An async failure is posted as a ModifySceneBindEvent that carries the serial and the
        // error code as its result, so it can be handled like a gateway answer. The command code
        // depends on whether the new scene support is on.
        if (LibIntelligentSceneTool.supportWifiScene()) {//支持全新的智能联动
            EventBus.getDefault().post(new ModifySceneBindEvent(uid, 195, serial, errorCode));
        } else {//不支持全新的智能联动
            EventBus.getDefault().post(new ModifySceneBindEvent(uid, 23, serial, errorCode));
        }
    }

    /**
     * 停止修改操作联动
     * <p>
     * 如果取消修改操作联动后需要做初始化的操作{@link #reset()}
     */
    public void cancel() {
        MyLogger.kLog().d();
        // The flag is set before detaching, so any answer already on its way is ignored by both
        // handlers; the next modify clears the flag again.
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unAcceptSceneBindModifyReport();
        }
        unregisterEvent(this);
        reset();
    }
}
