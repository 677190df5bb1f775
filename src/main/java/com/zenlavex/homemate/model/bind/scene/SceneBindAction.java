/*
 * Runs one batch of add, modify and delete scene-bind operations on a gateway, always in that
 * order, starting each stage only after the previous one answers. bind first checks that every
 * item has a command; if one lacks it, that stage's callback gets BIND_NONE_ORDER failures and
 * nothing is sent. Each stage arms a Handler timeout sized to its item count and hands its list to
 * a new AddSceneBind, ModifySceneBind or DeleteSceneBind. The helper's callbacks clear the
 * timeout, pass results to the abstract on...SceneBind methods and start the next stage. onFinish,
 * which by default calls stop, ends the batch and cancels any helper still running.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:延迟执行绑定的事件。
 */
public abstract class SceneBindAction {

    private static final String TAG = SceneBindAction.class.getSimpleName();
    /**
     * 最终的超时时间
     */
    private volatile int mTimeout = 40000;
    /**
     * Lists saved by bind, so doModify and doDelete can start the later stages from inside the
     * earlier stage's callbacks.
     */
    private List<SceneBind> mModifySceneBinds;
    private List<SceneBind> mAddSceneBinds;
    private List<SceneBind> mDeleteSceneBinds;
    private Context mContext;

    /**
     * Created with the Looper of the constructing thread, so the constructor needs a thread that
     * has a Looper, and timeout callbacks run on that thread. Its pending messages also record
     * which stages are still waiting.
     */
    private Handler mHandler;
    private String mUid;
    private String mUserName;
    private AddSceneBind mAddSceneBind;
    private ModifySceneBind mModifySceneBind;
    private DeleteSceneBind mDeleteSceneBind;
    /**
     * 添加操作联动。
     */
    private static final int WHAT_BIND_ADD = 0;
    /**
     * 修改操作联动。
     */
    private static final int WHAT_BIND_MODIFY = 1;
    /**
     * 删除操作联动。
     */
    private static final int WHAT_BIND_DELETE = 2;

    public SceneBindAction(Context context) {
        mContext = context;
        // The user name is read once here and reused for every add and modify command.
        mUserName = UserCache.getCurrentUserName(context);
        mHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * 设置操作联动
     *
     * @param uid 网关ID
     */
    public void bind(String uid, List<SceneBind> addSceneBinds,
                     List<SceneBind> modifySceneBinds,
                     List<SceneBind> deleteSceneBinds) {
        mUid = uid;
        if (addSceneBinds != null) {
            LogUtil.d(TAG, "bind(" + addSceneBinds.size() + ")-addSceneBinds:" + addSceneBinds);
        }
        if (modifySceneBinds != null) {
            LogUtil.d(TAG, "bind(" + modifySceneBinds.size() + ")-modifySceneBinds:" + modifySceneBinds);
        }
        // Every add item with an empty command becomes a BindFail holding BIND_NONE_ORDER, its
        // item id and its bind id. A single such item stops the whole batch before any stage is
        // sent.
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            String action;
            for (SceneBind sceneBind : addSceneBinds) {
                action = sceneBind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(sceneBind.getItemId());
                    bindFail.setBindId(sceneBind.getSceneBindId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {
                onAddSceneBind(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        // Modify items are checked only when all add items passed; a failure here is reported
        // through onModifySceneBind and ends the batch the same way.
        if (modifySceneBinds != null && !modifySceneBinds.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            String action;
            for (SceneBind sceneBind : modifySceneBinds) {
                action = sceneBind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(sceneBind.getItemId());
                    bindFail.setBindId(sceneBind.getSceneBindId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {
                onModifySceneBind(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        // Delete items are checked last, and their failures are reported through
        // onDeleteSceneBind.
        if (deleteSceneBinds != null && !deleteSceneBinds.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            String action;
            for (SceneBind sceneBind : deleteSceneBinds) {
                action = sceneBind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(sceneBind.getItemId());
                    bindFail.setBindId(sceneBind.getSceneBindId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {
                onDeleteSceneBind(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        // The lists are stored only after all three checks pass.
        mAddSceneBinds = addSceneBinds;
        mModifySceneBinds = modifySceneBinds;
        mDeleteSceneBinds = deleteSceneBinds;
        mTimeout = getTimeout(addSceneBinds, modifySceneBinds, deleteSceneBinds);
        LogUtil.d(TAG, "bind()-Wait " + mTimeout + " ms");
        // The first non-empty list picks the starting stage. When add and modify are both empty,
        // deleteSceneBinds runs and returns without sending if delete is empty as well.
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            addSceneBinds(addSceneBinds);
        } else if (modifySceneBinds != null && !modifySceneBinds.isEmpty()) {
            modifySceneBinds(modifySceneBinds);
        } else {
            deleteSceneBinds(deleteSceneBinds);
        }
    }

    /**
     * 停止操作联动。
     */
    public void stop() {
        // All three timeouts are removed before the helpers are canceled, so none of them can fire
        // afterwards.
        stopTimeOutMsg(WHAT_BIND_ADD);
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        stopTimeOutMsg(WHAT_BIND_DELETE);
        if (mAddSceneBind != null) {
            mAddSceneBind.cancel();
        }
        if (mModifySceneBind != null) {
            mModifySceneBind.cancel();
        }
        if (mDeleteSceneBind != null) {
            mDeleteSceneBind.cancel();
        }
    }

    private void sendTimeOutMsg(int what, int time) {
        // Any pending timeout of the same kind is removed first, so each stage has at most one; a
        // time of zero falls back to 40000 ms.
        stopTimeOutMsg(what);
        if (time == 0) {
            time = 40000;
        }
        mHandler.sendEmptyMessageDelayed(what, time);
    }

    private void stopTimeOutMsg(int what) {
        mHandler.removeMessages(what);
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // A fired timeout reports ErrorCode.TIMEOUT with null lists for that stage and never
            // starts the next stage. The fired message is no longer queued, so isAllActionFinish
            // only looks at the other two stages before onFinish ends the batch.
            switch (msg.what) {
                case WHAT_BIND_ADD:
                    onAddSceneBind(mUid, ErrorCode.TIMEOUT, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
                case WHAT_BIND_MODIFY:
                    onModifySceneBind(mUid, ErrorCode.TIMEOUT, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
                case WHAT_BIND_DELETE:
                    onDeleteSceneBind(mUid, ErrorCode.TIMEOUT, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 设备添加联动回调
     */
    public abstract void onAddSceneBind(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList);

    /**
     * 设备编辑联动回调
     */
    public abstract void onModifySceneBind(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList);

    /**
     * 设备删除联动回调
     */
    public abstract void onDeleteSceneBind(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList);

    /**
     * 获取设备联动超时时间。为最大一个操作的超时时间.最大超时时间的数量为40/个.如果超过40个.则时间加倍.
     *
     * @param addSceneBinds    添加的数据列表.
     * @param modifySceneBinds 编辑的联动数据列表.
     * @param deleteSceneBinds 删除的数据列表.
     */
    private int getTimeout(List<SceneBind> addSceneBinds,
                           List<SceneBind> modifySceneBinds,
                           List<SceneBind> deleteSceneBinds) {
        int addSize = 0;
        if (addSceneBinds != null) {
            addSize = addSceneBinds.size();
        }
        int modifySize = 0;
        if (modifySceneBinds != null) {
            modifySize = modifySceneBinds.size();
        }
        int deleteSize = 0;
        if (deleteSceneBinds != null) {
            deleteSize = deleteSceneBinds.size();
        }
        int count = Math.max(addSize, modifySize);
        count = Math.max(count, deleteSize);
        // The timeout is 40000 ms for each started block of 40 items in the largest list. With 85
        // items, 85 / 40 = 2 gives 80000, and the remainder 5 adds 40000, for 120000 ms; null or
        // empty lists give 0.
        int timeout = 0;
        timeout += count / 40 * 40000;
        if (count % 40 != 0) {//不满40.也加40的时间.
            timeout += 40000;
        }
        return timeout;
    }

    /**
     * Applies the same 40-item block rule to a single list to arm one stage's timeout: 40 items
     * give 40000 ms, and 41 items give 80000 ms.
     */
    private int getTimeout(List counts) {
        int count = 0;
        if (counts != null) {
            count = counts.size();
        }
        int timeout = 0;
        timeout += count / 40 * 40000;
        if (count % 40 != 0) {//不满40.也加40的时间.
            timeout += 40000;
        }
        return timeout;
    }

    private void addSceneBinds(List<SceneBind> addSceneBinds) {
        stopTimeOutMsg(WHAT_BIND_ADD);
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            // The timeout is armed before the helper is created and started, so the stage still
            // ends if the helper never answers.
            sendTimeOutMsg(WHAT_BIND_ADD, getTimeout(addSceneBinds));
            if (mAddSceneBind != null) {
                mAddSceneBind.cancel();
            }
            mAddSceneBind = new AddSceneBind(mContext) {

                @Override
                public void onAddSceneResult(String uid, int result) {
                    LogUtil.d(TAG, "onAddSceneResult()-uid:" + uid + ",result:" + result);
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    // Zero and PART_SUCCESS are left to onAddReport, which carries the lists. Any
                    // other result ends the add stage here, and isCallbackNow decides whether the
                    // whole batch stops or the modify stage still runs.
                    if (result != 0 && result != ErrorCode.PART_SUCCESS) {
                        stopTimeOutMsg(WHAT_BIND_ADD);
                        onAddSceneBind(uid, result, null, null);
                        if (isCallbackNow(result)) {
                            onFinish();
                        } else {
                            doModify();
                        }
                    }
                }

                @Override
                protected void onAddReport(String uid, int result,
                                           List<SceneBind> successBindList, List<BindFail> failBindList) {
                    super.onAddReport(uid, result, successBindList, failBindList);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_ADD);
                    // The report gives the final add outcome with its lists; the batch then moves
                    // on to modify, or to delete, or finishes.
                    onAddSceneBind(uid, result, successBindList, failBindList);
                    doModify();
                }

                @Override
                protected void onAddSceneBindResult(String uid,
                                                    int result, int pageIndex) {
                    // Page results only go to the superclass; the stage does not advance after
                    // each page.
                    super.onAddSceneBindResult(uid, result, pageIndex);
                }
            };
            mAddSceneBind.addSceneBind(mUid, mUserName, addSceneBinds);
        }
    }

    /**
     * Chooses the stage after add: modify if it has items, else delete, else the batch finishes.
     */
    private void doModify() {
        if (mModifySceneBinds != null && !mModifySceneBinds.isEmpty()) {
            modifySceneBinds(mModifySceneBinds);
        } else if (mDeleteSceneBinds != null && !mDeleteSceneBinds.isEmpty()) {
            deleteSceneBinds(mDeleteSceneBinds);
        } else {
            onFinish();
        }
    }

    /**
     * Chooses the stage after modify: delete if it has items, else the batch finishes.
     */
    private void doDelete() {
        if (mDeleteSceneBinds != null && !mDeleteSceneBinds.isEmpty()) {
            deleteSceneBinds(mDeleteSceneBinds);
        } else {
            onFinish();
        }
    }

    private void deleteSceneBinds(List<SceneBind> deleteSceneBinds) {
        stopTimeOutMsg(WHAT_BIND_DELETE);
        if (deleteSceneBinds != null && !deleteSceneBinds.isEmpty()) {
            if (mDeleteSceneBind != null) {
                mDeleteSceneBind.cancel();
            }
            sendTimeOutMsg(WHAT_BIND_DELETE, getTimeout(deleteSceneBinds));
            // Delete only needs bind ids, which are collected from each item's getSceneBindId.
            List<String> sceneBindIds = new ArrayList<>();
            for (SceneBind sceneBind : deleteSceneBinds) {
                sceneBindIds.add(sceneBind.getSceneBindId());
            }
            mDeleteSceneBind = new DeleteSceneBind(mContext) {
                @Override
                public void onDeleteResult(String uid, int result) {
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    // Delete is the last stage, so either a failure or the final report ends the
                    // batch through onFinish once no timeout is still pending.
                    if (result != 0) {
                        stopTimeOutMsg(WHAT_BIND_DELETE);
                        onDeleteSceneBind(uid, result, null, null);
                        if (isAllActionFinish()) {
                            onFinish();
                        }
                    }
                }

                @Override
                public void onSceneBindDeleteReport(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList) {
                    super.onSceneBindDeleteReport(uid, result, sceneBindIds, failBindList);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_DELETE);
                    onDeleteSceneBind(uid, result, sceneBindIds, failBindList);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                }

            };
            mDeleteSceneBind.delete(mUid, sceneBindIds);
        }
    }

    private void modifySceneBinds(List<SceneBind> modifySceneBinds) {
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        if (modifySceneBinds != null && !modifySceneBinds.isEmpty()) {
            // A helper left from an earlier run is canceled before the new one is created, which
            // sets its cancel flag so its late answers are dropped.
            if (mModifySceneBind != null) {
                mModifySceneBind.cancel();
            }
            sendTimeOutMsg(WHAT_BIND_MODIFY, getTimeout(modifySceneBinds));
            mModifySceneBind = new ModifySceneBind(mContext) {

                @Override
                public void onModifySceneBindResult(String uid, int result) {
                    LogUtil.d(TAG, "onModifySceneBindResult()-uid:" + uid + ",result:" + result);
                    // Only a non-zero result ends the modify stage here; isCallbackNow then
                    // chooses between stopping the batch and going on to delete.
                    if (result != 0) {
                        stopTimeOutMsg(WHAT_BIND_MODIFY);
                        onModifySceneBind(uid, result, null, null);
                        if (isCallbackNow(result)) {
                            onFinish();
                        } else {
                            doDelete();
                        }
                    }
                }

                @Override
                protected void onModifyReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
                    // ModifySceneBind calls this after its last page with the lists gathered from
                    // all pages, and the delete stage starts from inside that call.
                    super.onModifyReport(uid, result, successBindList, failBindList);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_MODIFY);
                    onModifySceneBind(uid, result, successBindList, failBindList);
                    doDelete();
                }

            };
            mModifySceneBind.modify(mUid, mUserName, modifySceneBinds);
        }
    }

    /**
     * Returns true when no stage timeout is pending. That holds once the running stage has removed
     * its own timeout, or once its timeout has fired.
     */
    protected boolean isAllActionFinish() {
        boolean isFinish = false;
        if (!mHandler.hasMessages(WHAT_BIND_ADD)
                && !mHandler.hasMessages(WHAT_BIND_MODIFY)
                && !mHandler.hasMessages(WHAT_BIND_DELETE)
                ) {
            isFinish = true;
        }
        if (isFinish) {
            LogUtil.i(TAG, "isAllActionFinish()-finish bind.");
        }
        return isFinish;
    }

    /**
     * Called when the batch ends; by default it only runs stop, which clears the timeouts and
     * cancels the helpers.
     */
    protected void onFinish() {
        stop();
    }

}
