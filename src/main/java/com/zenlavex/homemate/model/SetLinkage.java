/*
 * Sends changes to a linkage or a security setup to the server and applies the confirmed changes
 * to the local linkage tables. Every public entry point resolves uid, user name, type, id and name
 * and ends in the eleven-argument setLinkage. That method builds one command from the three pairs
 * of add, modify and delete lists and sends it asynchronously. The SetLinkageEvent reply handled
 * on the main thread, when its result is 0, renames the linkage (type 0 only) and applies the
 * event's condition and output lists. stopSetLinkage cancels a pending request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置联动
 */
public abstract class SetLinkage extends BaseRequest {

	private static final String TAG = SetLinkage.class.getSimpleName();

	private Context mContext;

	public SetLinkage(Context context) {
		mContext = context;
	}

    /**
     * The type is sent as given; the other overloads pass 0 for linkages, and setSecurity passes
     * 1.
     */
    public void setLinkage(String uid, String userName, int type, String linkageId,
                           String linkageName, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                           List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                           List<LinkageCondition> linkageConditionDeleteList, List<LinkageOutput> linkageOutputDeleteList) {


        Command command = CmdManage.setLinkageCmd(mContext, uid, userName, type, linkageId,
                linkageName, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList,
                linkageConditionDeleteList, linkageOutputDeleteList);

        doRequestAsync(mContext, this, command);

    }

    // type 0: 联动, 1: 安防
    public void setLinkage(String uid, String userName, String linkageId, String linkageName,
                           List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                           List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                           List<LinkageCondition> linkageConditionDeleteList, List<LinkageOutput> linkageOutputDeleteList) {
        setLinkage(uid, userName, 0, linkageId, linkageName,
                linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList,
                linkageConditionDeleteList, linkageOutputDeleteList);

    }

    /**
     * Reads the header values from the Linkage object and always sends type 0.
     */
    public void setLinkage(Linkage linkage, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                           List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                           List<LinkageCondition> linkageConditionDeleteList,
                           List<LinkageOutput> linkageOutputDeleteList) {
        String uid = linkage.getUid();
        String userName = linkage.getUserName();
        String linkageId = linkage.getLinkageId();
        String linkageName = linkage.getLinkageName();
        setLinkage(uid, userName, 0, linkageId, linkageName,
                linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList,
                linkageConditionDeleteList, linkageOutputDeleteList);

    }

    public void setSecurity(Security security, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                            List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                            List<LinkageCondition> linkageConditionDeleteList,
                            List<LinkageOutput> linkageOutputDeleteList) {
        String uid = security.getUid();
        // An empty uid is rejected before any command is built, so nothing is sent in that case.
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Linkage not set uid,please set it and try again.");
        }
        // The security id and name fill the linkage id and name slots of the command.
        setLinkage(uid, security.getUserName(), 1, security.getSecurityId(),
                security.getSecurityName(), linkageConditionAddList, linkageOutputAddList,
                linkageConditionModifyList, linkageOutputModifyList,
                linkageConditionDeleteList,
                linkageOutputDeleteList);
    }


    /**
     * 设置联动返回的结果
     *
     * @param result
     */
    public abstract void onSetLinkageResult(String uid, int result);

    public final void onEventMainThread(SetLinkageEvent event) {
        int reSerial = event.getSerial();
        // No command number is checked here: any event whose serial is still tracked is handled.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result == 0) {
                    // Only type 0 renames the stored linkage; a security reply (type 1) goes
                    // straight to the conditions and outputs.
                    if (event.getType() == 0) {
                        LinkageDao dao = new LinkageDao();
                        Linkage linkage = dao.selLinkage(event.getUid(), event.getLinkageId());
                        linkage.setLinkageName(event.getLinkageName());
                        dao.updLinkage(linkage);
                    }
                    // For conditions and then outputs, the order is insert, update, delete, using
                    // the lists carried by the reply event.
                    LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
                    linkageConditionDao.insLinkageConditions(event.getLinkageConditionAddList());
                    linkageConditionDao.updateLinkageConditions(event.getLinkageConditionModifyList());
                    linkageConditionDao.delLinkageConditions(event.getLinkageConditionDeleteList());
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    linkageOutputDao.insLinkageOutputs(event.getLinkageOutputAddList());
                    linkageOutputDao.updateLinkageOutputs(event.getLinkageOutputModifyList());
                    linkageOutputDao.delLinkageOutputs(event.getLinkageOutputDeleteList());
                }
                onSetLinkageResult(event.getUid(), result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Cancels the pending request and drops the event registration without firing any callback.
     */
    public void stopSetLinkage() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorId) {
        // The failure event carries command 165 or 61 depending on supportWifiZigbee, with the
        // error id, a zero time, empty strings and null lists.
        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            EventBus.getDefault().post(new SetLinkageEvent(165, serial,
                    errorId, uid, 0L, "", "", 0, null, null, null, null, null, null));
        } else {
            EventBus.getDefault().post(new SetLinkageEvent(61, serial, errorId,
                    uid, 0L, "", "", 0, null, null, null, null, null, null));
        }

    }
}
