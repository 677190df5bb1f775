/*
 * Sends a group's member additions and deletions to the gateway in pages of at most mGoodCount
 * members, one command per page. setGroupMember tags each member as add or delete, slices the
 * combined list into pages and sends page 0. The command response arrives in onEventMainThread,
 * and a non-zero result there ends the run with a failure callback. The next page is sent only
 * from onSetGroupMemberReport, which SetGroupMemberReport calls when a result report arrives. That
 * method also gathers the success and failure lists across pages and, after the last page, reports
 * the combined result once to subclasses and eventDataListener.
 */
package com.zenlavex.homemate.model.group;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.SetGroupMemberEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置组成员
 */
public abstract class SetGroupMember extends BaseGroupMember implements OnSetGroupMemberListener {
    private final String TAG = SetGroupMember.class.getSimpleName();

    /**
     * ADD and DELETE are the keys of the one-entry maps that tag each queued member with its
     * action; doGroupMember reads the key back to sort a page into new and deleted lists.
     */
    private final int ADD = 1;
    private final int DELETE = 2;
    //绑定成功的set
    private List<GroupMember> mAddSuccessList = new ArrayList<GroupMember>();
    //解绑成功的set
    private List<GroupMember> mDeleteSuccessList = new ArrayList<GroupMember>();
    //绑定失败的set
    private List<SetGroupMemberFail> mAddFailList = new ArrayList<SetGroupMemberFail>();
    //解绑失败的set
    private List<SetGroupMemberFail> mDeleteFailList = new ArrayList<SetGroupMemberFail>();

    /**
     * Watches for result reports and calls back into onSetGroupMemberReport; it is registered for
     * each run and stopped after the last page.
     */
    private SetGroupMemberReport mGroupMemberReport;
    /**
     * Maps each page index to its slice of the tagged member list; mCurrentIndex walks through it
     * from 0 to mTotalPage - 1.
     */
    private HashMap<Integer, List<HashMap<Integer, GroupMember>>> mGroupMemberMap;

    public SetGroupMember(Context context) {
        super(context);
        mGroupMemberReport = new SetGroupMemberReport(context);
    }

    /**
     * 绑定/解绑
     *
     * @param uid             用户id
     * @param userName        用户名
     * @param groupId         Group的id
     * @param newGroupMembers 新加的GroupMember
     * @param delGroupMembers 被删除的GroupMember
     */
    public void setGroupMember(String uid, String userName, String groupId, List<GroupMember> newGroupMembers, List<GroupMember> delGroupMembers) {
        // Cancelling first drops the earlier run's report listener and event registration before
        // the shared fields are overwritten for this run.
        cancel();
        mUid = uid;
        mUserName = userName;
        mGroupId = groupId;
        mCurrentIndex = 0;
        // Adds are queued before deletes, so the earlier pages carry the additions and the later
        // ones the deletions.
        List<HashMap<Integer, GroupMember>> allList = new ArrayList<HashMap<Integer, GroupMember>>();
        for (GroupMember gm : newGroupMembers) {
            HashMap<Integer, GroupMember> groupMemberHashMap = new HashMap<Integer, GroupMember>();
            groupMemberHashMap.put(ADD, gm);
            allList.add(groupMemberHashMap);
        }
        for (GroupMember gm : delGroupMembers) {
            HashMap<Integer, GroupMember> groupMemberHashMap = new HashMap<Integer, GroupMember>();
            groupMemberHashMap.put(DELETE, gm);
            allList.add(groupMemberHashMap);
        }
        // The page count is a ceiling division, so mGoodCount must be positive; for example, 5
        // adds and 3 deletes with mGoodCount 3 give size 8, 8 / 3 = 2, remainder 2, so 3 pages.
        int size = allList.size();
        int doCount = size / mGoodCount;
        if (size % mGoodCount != 0) {
            doCount++;
        }
        mTotalPage = doCount;
        if (mResults != null) {
            mResults.clear();
        }
        mResults = new HashMap<Integer, Integer>();
        mGroupMemberMap = new HashMap<Integer, List<HashMap<Integer, GroupMember>>>();

        // Each page is a subList view of allList; the last page takes whatever remains, so in the
        // 8-item example the pages cover items 0 to 2, 3 to 5 and 6 to 7.
        for (int i = 0; i < doCount; i++) {
            if (i == doCount - 1) {
                List<HashMap<Integer, GroupMember>> binds = allList.subList(mGoodCount * i, size);
                mGroupMemberMap.put(i, binds);
            } else {
                List<HashMap<Integer, GroupMember>> binds = allList.subList(mGoodCount * i, (i + 1) * mGoodCount);
                mGroupMemberMap.put(i, binds);
            }
        }
        mCurrentIndex = 0;
        // The accumulated lists are cleared so that only this run's reports end up in the final
        // onSetReport call.
        mAddSuccessList.clear();
        mDeleteSuccessList.clear();
        mAddFailList.clear();
        mDeleteFailList.clear();
        // Clearing the cancel flag lets onSetGroupMemberReport accept reports again; cancel()
        // above had set it.
        mIsCanceled = false;
        // The report listener is registered before the first request goes out, so a report for
        // page 0 already has somewhere to go when it arrives.
        mGroupMemberReport.acceptSetGroupMemberReport(this);
        // Only page 0 is sent here; each later page is sent from onSetGroupMemberReport once the
        // report for the page before it has arrived.
        doGroupMember(mGroupMemberMap.get(mCurrentIndex));
    }

    /**
     * 执行绑定/解绑操作
     *
     * @param groupMembers
     */
    private void doGroupMember(List<HashMap<Integer, GroupMember>> groupMembers) {
        // Turns one page of tagged entries back into the separate add and delete lists that
        // CmdManage.setGroupMemberCmd expects.
        List<GroupMember> newGroupMemberList = new ArrayList<GroupMember>();
        List<GroupMember> delGroupMemberList = new ArrayList<GroupMember>();
        for (HashMap<Integer, GroupMember> groupMemberHashMap : groupMembers) {
            for (Integer key : groupMemberHashMap.keySet()) {
                if (key == ADD) {
                    newGroupMemberList.add(groupMemberHashMap.get(key));
                }
                if (key == DELETE) {
                    delGroupMemberList.add(groupMemberHashMap.get(key));
                }

            }
        }
        // One command is built per page, with the uid, user name and group id saved by
        // setGroupMember.
        Command command = CmdManage.setGroupMemberCmd(mContext, mUid, mUserName, mGroupId, newGroupMemberList, delGroupMemberList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Handles the direct response to a page's command, or a failure posted by onAsyncException;
     * only events whose serial passes needProcess and whose cmd is 183 are handled.
     */
    public final void onEventMainThread(SetGroupMemberEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 183) {
            unregisterEvent(this);
            // If isUpdateData accepts this serial and result, the event is not handled further.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                // The result is recorded under the current page index, and the per-page callback
                // runs whether the page succeeded or failed.
                mResults.put(mCurrentIndex, result);
                String uid = event.getUid();
                onSetGroupMemberResult(uid, result, mCurrentIndex);
                // A failure ends the run here with the overall callback and the listener event. On
                // success nothing else happens, and the run waits for the report that moves it to
                // the next page.
                if (result != 0) {
                    onSetGroupMemberResult(uid, result);
                    event.setResult(result);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 取消绑定
     */
    public void cancel() {
        MyLogger.kLog().d();
        // Setting mIsCanceled makes onSetGroupMemberReport ignore any report that still arrives
        // after cancelling.
        mIsCanceled = true;
        if (mGroupMemberReport != null) {
            mGroupMemberReport.unAcceptSetGroupMemberReport();
        }
        unregisterEvent(this);
        reset();
    }

    /**
     * onSetGroupMemberReport
     *
     * @param uid              用户id
     * @param result           返回结果
     * @param addSuccessList   绑定成功的属集合，可能全部失败、全部成功或者部分成功
     * @param deleteSuccessList解绑成功的属集合，可能全部失败、全部成功或者部分成功
     * @param addFailBinds     绑定失败的属集合，可能全部失败、全部成功或者部分成功
     * @param deleteFailBinds  解绑失败的属集合，可能全部失败、全部成功或者部分成功
     */
    @Override
    public final void onSetGroupMemberReport(String uid, int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList, List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds) {
        MyLogger.kLog().i("onGroupMemberSetReport:" + "addSuccessList" + addSuccessList + "\ndeleteSuccessList:" + deleteSuccessList
                + "\nmIsCanceled:" + mIsCanceled + "\naddFailBinds:" + addFailBinds + "\ndeleteFailBinds:" + deleteFailBinds);
        // Reports that arrive after cancel() are only logged, so no more pages are sent and no
        // result is passed on.
        if (mIsCanceled) {
            LogUtil.e(TAG, "onGroupMemberSetReport()-canceled.");
        } else {
            // Each page's lists are appended, so after the last page the fields hold the combined
            // results of every page; null or empty lists are skipped.
            if (addSuccessList != null && !addSuccessList.isEmpty()) {
                mAddSuccessList.addAll(addSuccessList);
            }

            if (deleteSuccessList != null && !deleteSuccessList.isEmpty()) {
                mDeleteSuccessList.addAll(deleteSuccessList);
            }
            if (addFailBinds != null && !addFailBinds.isEmpty()) {
                mAddFailList.addAll(addFailBinds);
            }
            if (deleteFailBinds != null && !deleteFailBinds.isEmpty()) {
                mDeleteFailList.addAll(deleteFailBinds);
            }

            mResults.put(mCurrentIndex, result);
            // On the last page the overall result comes from getResult(), which reads the per-page
            // results stored in mResults.
            if (mCurrentIndex == mTotalPage - 1) {
                int realResult = getResult();
                onSetGroupMemberResult(uid, realResult);
                // The event is built with serial 0 and the report's own result, then setResult
                // replaces that with the combined result before eventDataListener sees it.
                SetGroupMemberEvent event = new SetGroupMemberEvent(uid, 183, 0, result);
                event.setResult(realResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onSetReport(uid, realResult, mAddSuccessList, mDeleteSuccessList, mAddFailList, mDeleteFailList);
                if (mGroupMemberReport != null) {
                    // Stopping the report listener after the last page keeps later reports from
                    // reaching this object.
                    mGroupMemberReport.stop();
                }
            } else {
                // If the map has no entry for the next index, only a warning is logged and no
                // request is sent, so the run does not go on.
                mCurrentIndex++;
                if (mGroupMemberMap.containsKey(mCurrentIndex)) {
                    doGroupMember(mGroupMemberMap.get(mCurrentIndex));
                } else {
                    MyLogger.kLog().w("mGroupMemberMap:" + mGroupMemberMap + " not contain " + mCurrentIndex);
                }
            }
        }
    }

    /**
     * The posted event is handled by onEventMainThread, so async failures go through the same path
     * as gateway responses.
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Async failures are posted with cmd 183 and the error code as the result.
        EventBus.getDefault().post(new SetGroupMemberEvent(uid, 183, serial, errorCode));
    }

    /**
     * @param uid   用户id
     * @param result返回结果
     */
    protected void onSetGroupMemberResult(String uid, int result, int mCurrentIndex) {

    }

    /**
     * @param uid              用户id
     * @param result           返回结果
     * @param addSuccessList   绑定成功的属集合，可能全部失败、全部成功或者部分成功
     * @param deleteSuccessList解绑成功的属集合，可能全部失败、全部成功或者部分成功
     * @param addFailBinds     绑定失败的属集合，可能全部失败、全部成功或者部分成功
     * @param deleteFailBinds  解绑失败的属集合，可能全部失败、全部成功或者部分成功
     */
    protected void onSetReport(String uid, int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList, List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds) {

    }

    /**
     * Called once per run with the overall result: either for the first failed page response, or
     * after the last page's report.
     */
    public abstract void onSetGroupMemberResult(String uid, int result);

}
