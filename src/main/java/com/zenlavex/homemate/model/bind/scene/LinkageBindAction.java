/*
 * Takes a caller's request to bind a linkage or a security setting, sends it to the server and
 * reports the outcome through three abstract callbacks: one for add, one for set and one for
 * delete. Each bind overload first checks the network type. It then scans the add, modify and
 * delete outputs for empty commands and stops at the first list with failures. A linkage with no
 * id goes to AddLinkage; a linkage with an id, and every security request, go to SetLinkage. Each
 * network request arms a 40-second Handler timeout keyed by operation kind, and a result or a
 * timeout cancels it and calls onFinish, which clears all pending timeouts.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.OnLinkageOutputFinishListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.AddLinkage;
import com.zenlavex.homemate.model.SetLinkage;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定联动回调.
 */
public abstract class LinkageBindAction implements OnLinkageOutputFinishListener {

    /**
     * Message codes for the timeout Handler; each code is also the key removeMessages uses, so at
     * most one timeout per kind is pending, and the callback maps each code back to its matching
     * abstract method.
     */
    private static final int WHAT_BIND_ADD = 0;
    private static final int WHAT_BIND_SET = 1;
    private static final int WHAT_BIND_DELETE = 2;

    /**
     * Delay in milliseconds before a request with no result is reported as a timeout: 40000 ms is
     * 40 seconds.
     */
    private static final long SCENE_BIND_TIME_OUT = 40000L;

    private Context mContext;
    /**
     * Uid of the most recent bind call; a timeout reports this value, so binding again on the same
     * instance before the first result changes the uid a pending timeout reports.
     */
    private String mUid;
    /**
     * Read once at construction, so a later user switch is not seen by this instance; it is passed
     * only to AddLinkage.
     */
    private String mUserName;
    /**
     * Built with the constructor that takes no Looper, so it posts to the Looper of the thread
     * that constructs this object, and that thread must have one.
     */
    private Handler mHandler;
    private static final String TAG = LinkageBindAction.class.getSimpleName();

    /**
     * The constructing thread must have a Looper because the Handler built here binds to it; the
     * current user name is cached here for later add requests.
     */
    public LinkageBindAction(Context context) {
        this.mContext = context;
        this.mUserName = UserCache.getCurrentUserName(context);
        mHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * Cancels all three timeout kinds, including ones never started, so it is harmless to call
     * when nothing is pending.
     */
    public void stop() {
        stopTimeOutMsg(WHAT_BIND_ADD);
        stopTimeOutMsg(WHAT_BIND_SET);
        stopTimeOutMsg(WHAT_BIND_DELETE);
    }

    /**
     * Removes any pending message of the same kind before posting, which restarts the countdown
     * instead of stacking a second timeout: a request at 0 s and another at 10 s give one timeout
     * at 50 s.
     */
    private void sendTimeOutMsg(int what) {
        stopTimeOutMsg(what);
        mHandler.sendEmptyMessageDelayed(what, SCENE_BIND_TIME_OUT);
    }

    private void stopTimeOutMsg(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Runs on the Handler's Looper thread when a timeout elapses. It reports ErrorCode.TIMEOUT
     * with null lists through the callback matching the message code, then ends the request with
     * onFinish.
     */
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // 322: 超时
            switch (msg.what) {
                case WHAT_BIND_ADD:
                    onAddLinkageOutput(mUid, ErrorCode.TIMEOUT, null, null);
                    onFinish();
                    break;
                case WHAT_BIND_SET:
                    onSetLinkageOutput(mUid, ErrorCode.TIMEOUT, null, null);
                    onFinish();
                    break;
                case WHAT_BIND_DELETE:
                    onDeleteLinkageOutput(mUid, ErrorCode.TIMEOUT, null, null);
                    onFinish();
                    break;
            }
            // Returning true marks the message as handled, so the Handler does not pass it on to
            // its own handleMessage.
            return true;
        }
    }

    /**
     * Subclasses may override this to react when a request ends; an override that skips super
     * leaves the other timeouts pending.
     */
    protected void onFinish() {
        stop();
    }

    /**
     * Called with the server result of an add, an add timeout or a failed check; the network check
     * in bind also reports here, whatever the operation.
     */
    public abstract void onAddLinkageOutput(String uid, int result, List<LinkageOutput> linkageOutputs, List<BindFail> bindFails);

    /**
     * Within this class it is called from bind when delete outputs have empty commands, with null
     * ids and the failures in bindFails.
     */
    public abstract void onDeleteLinkageOutput(String uid, int result, List<String> linkageOutputIds, List<BindFail> bindFails);

    /**
     * Receives the results of both SetLinkage paths, for linkages and for security, along with
     * their timeouts.
     */
    public abstract void onSetLinkageOutput(String uid, int result, List<LinkageOutput> linkageOutputs, List<BindFail> bindFails);

    /**
     * 非WIFI情况下不允许绑联动（OEM_HOMMYN除外）.
     *
     * @param uid              用户id
     * @param linkage          联动
     * @param addConditions    待添加的联动条件
     * @param modifyConditions 待修改的联动条件
     * @param deleteConditions 待删除的联动条件
     * @param addOutputs       待新增的联动输出
     * @param modifyOutputs    待修改的联动输出
     * @param deleteOutputs    待删除的联动输出
     */
    public void bind(String uid, Linkage linkage, List<LinkageCondition> addConditions, List<LinkageCondition> modifyConditions,
                     List<LinkageCondition> deleteConditions, List<LinkageOutput> addOutputs,
                     List<LinkageOutput> modifyOutputs, List<LinkageOutput> deleteOutputs) {
        // Stored before any check so that a timeout armed later in this call reports this uid.
        mUid = uid;
        if (addConditions != null)
            LogUtil.d(TAG, "bind(" + addConditions.size() + ")-addLinkageConditions:" + addConditions);
        if (modifyConditions != null)
            LogUtil.d(TAG, "bind(" + modifyConditions.size() + ")-modifyLinkageConditions:" + modifyConditions);
        if (deleteConditions != null)
            LogUtil.d(TAG, "bind(" + deleteConditions.size() + ")-deleteLinkageConditions:" + deleteConditions);
        if (addOutputs != null)
            LogUtil.d(TAG, "bind(" + addOutputs.size() + ")-addLinkageOutputs:" + addOutputs);
        if (modifyOutputs != null)
            LogUtil.d(TAG, "bind(" + modifyOutputs.size() + ")-modifyLinkageOutputs:" + modifyOutputs);
        if (deleteOutputs != null)
            LogUtil.d(TAG, "bind(" + deleteOutputs.size() + ")-deleteLinkageOutputs:" + deleteOutputs);

        // The network gate depends on the OEM source read from app resources. When it blocks, the
        // result goes out through onAddLinkageOutput before any timeout is armed, so there is
        // nothing to cancel and onFinish is not called.
        String oemName = ViHomeApplication.getContext().getResources().getString(R.string.oemSource);

        //无wifi网络时不允许绑联动，349: 不能绑定
        if (!"OEM_HOMMYN".equals(oemName) && !NetUtil.isWifi(mContext)) {
            onAddLinkageOutput(uid, 349, null, null);
            return;
        }

        //联动输出检查，330: 指令为空
        if (addOutputs != null && !addOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            // Every output with an empty command is collected, not just the first, so the callback
            // can mark each failing item by its item id and linkage output id.
            for (LinkageOutput bind : addOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            // Failures in one list end the call here, so later lists are never checked: if the add
            // list has a failure, modify and delete outputs are not scanned.
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onAddLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        if (modifyOutputs != null && !modifyOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            for (LinkageOutput bind : modifyOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onSetLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        // Delete outputs are checked for commands too, so an output being deleted must still carry
        // its command.
        if (deleteOutputs != null && !deleteOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            for (LinkageOutput bind : deleteOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onDeleteLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        // An empty linkage id marks a new linkage, and only the added conditions and outputs are
        // used; the modify and delete lists are not passed on from this path.
        if (StringUtil.isEmpty(linkage.getLinkageId())) {
            addLinkages(linkage.getLinkageName(), addConditions, addOutputs);
        } else {
            SetLinkages(linkage, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
        }
    }

    //绑定报警
    public void bind(String uid, Security security, List<LinkageCondition> addConditions, List<LinkageCondition> modifyConditions,
                     List<LinkageCondition> deleteConditions, List<LinkageOutput> addOutputs,
                     List<LinkageOutput> modifyOutputs, List<LinkageOutput> deleteOutputs) {
        // Same flow as the linkage overload, except that a request passing the checks always goes
        // to SetLinkage's security call, never to AddLinkage.
        mUid = uid;
        if (addConditions != null)
            LogUtil.d(TAG, "bind(" + addConditions.size() + ")-addLinkageConditions:" + addConditions);
        if (modifyConditions != null)
            LogUtil.d(TAG, "bind(" + modifyConditions.size() + ")-modifyLinkageConditions:" + modifyConditions);
        if (deleteConditions != null)
            LogUtil.d(TAG, "bind(" + deleteConditions.size() + ")-deleteLinkageConditions:" + deleteConditions);
        if (addOutputs != null)
            LogUtil.d(TAG, "bind(" + addOutputs.size() + ")-addLinkageOutputs:" + addOutputs);
        if (modifyOutputs != null)
            LogUtil.d(TAG, "bind(" + modifyOutputs.size() + ")-modifyLinkageOutputs:" + modifyOutputs);
        if (deleteOutputs != null)
            LogUtil.d(TAG, "bind(" + deleteOutputs.size() + ")-deleteLinkageOutputs:" + deleteOutputs);

        // As in the linkage overload, a failed network check is reported as an add result with no
        // timeout armed.
        String oemName = ViHomeApplication.getContext().getResources().getString(R.string.oemSource);

        //无wifi网络时不允许绑联动，349: 不能绑定
        if (!"OEM_HOMMYN".equals(oemName) && !NetUtil.isWifi(mContext)) {
            onAddLinkageOutput(uid, 349, null, null);
            return;
        }

        //联动输出检查，330: 指令为空
        if (addOutputs != null && !addOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            for (LinkageOutput bind : addOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onAddLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        if (modifyOutputs != null && !modifyOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            for (LinkageOutput bind : modifyOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onSetLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }
        if (deleteOutputs != null && !deleteOutputs.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<BindFail>();
            for (LinkageOutput bind : deleteOutputs) {
                String action = bind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(ErrorCode.BIND_NONE_ORDER);
                    bindFail.setItemId(bind.getItemId());
                    bindFail.setBindId(bind.getLinkageOutputId());
                    bindFails.add(bindFail);
                }
            }
            if (!bindFails.isEmpty()) {//有输出动作指令是空
                onDeleteLinkageOutput(uid, ErrorCode.BIND_NONE_ORDER, null, bindFails);
                onFinish();
                return;
            }
        }

        // Security binding always takes the set path, so its results and timeouts arrive at
        // onSetLinkageOutput.
        SetSecuritys(security, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);

    }

    /**
     * Clears any earlier add timeout first, so an early return below leaves none pending.
     */
    private void addLinkages(String linkageName, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs) {
        stopTimeOutMsg(WHAT_BIND_ADD);
        // A new linkage needs at least one condition and one output. If either list is null or
        // empty, the method returns with no callback and no onFinish, so the caller gets no
        // result.
        if (addConditions == null || addConditions.isEmpty()) {
            return;
        }
        if (addOutputs == null || addOutputs.isEmpty()) {
            return;
        }
        // The timeout is armed just before the request is sent, so a result that arrives within 40
        // seconds cancels it.
        sendTimeOutMsg(WHAT_BIND_ADD);
        AddLinkage addLinkage = new AddLinkage(mContext) {

            @Override
            public void onAddLinkageResult(String uid, int result) {
                LogUtil.d(TAG, "onAddLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                // Cancelling before the callback keeps the timeout from firing later and reporting
                // a second result for the same request.
                stopTimeOutMsg(WHAT_BIND_ADD);
                onAddLinkageOutput(uid, result, null, null);
                onFinish();
            }
        };
        // mUid and mUserName come from fields set by bind and the constructor, while the linkage
        // name comes from the caller.
        addLinkage.addLinkage(mUid, mUserName,linkageName, addConditions, addOutputs);
    }

    private void SetLinkages(Linkage linkage, List<LinkageCondition> addConditions,
                             List<LinkageOutput> addOutputs, List<LinkageCondition> modifyConditions, List<LinkageOutput> modfiyOutputs,
                             List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        // Restarts the set timeout, clearing any left from an earlier request, before a new SetLinkage is issued.
        sendTimeOutMsg(WHAT_BIND_SET);
        SetLinkage setLinkage = new SetLinkage(mContext) {

            @Override
            public void onSetLinkageResult(String uid, int result) {
                LogUtil.d(TAG, "onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                stopTimeOutMsg(WHAT_BIND_SET);
                onSetLinkageOutput(uid, result, null, null);
                onFinish();
            }
        };
        setLinkage.setLinkage(linkage, addConditions, addOutputs, modifyConditions, modfiyOutputs, deleteConditions, deleteOutputs);
    }
    /**
     * Calls setSecurity where SetLinkages calls setLinkage, and shares the set timeout code, so on
     * one instance a security request restarts a pending linkage set timeout, and the reverse.
     */
    private void SetSecuritys(Security security, List<LinkageCondition> addConditions,
                             List<LinkageOutput> addOutputs, List<LinkageCondition> modifyConditions, List<LinkageOutput> modfiyOutputs,
                             List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        sendTimeOutMsg(WHAT_BIND_SET);
        SetLinkage setLinkage = new SetLinkage(mContext) {

            @Override
            public void onSetLinkageResult(String uid, int result) {
                LogUtil.d(TAG, "onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                // Same order as the other result handlers: stop this timeout, report the result,
                // then clear every timeout through onFinish.
                stopTimeOutMsg(WHAT_BIND_SET);
                onSetLinkageOutput(uid, result, null, null);
                onFinish();
            }
        };
        setLinkage.setSecurity(security, addConditions, addOutputs, modifyConditions, modfiyOutputs, deleteConditions, deleteOutputs);
    }

}
