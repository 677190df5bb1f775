/*
 * Adds a linkage by sending one CmdManage command, then handles the AddLinkageEvent whose serial
 * matches. On result 0 it writes the linkage, its conditions and its outputs through three DAOs,
 * then calls onAddLinkageResult and the optional listener. stopAddLinkage cancels the pending
 * request and unregisters. Failures are reposted as an AddLinkageEvent whose command number
 * depends on supportWifiZigbee.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class AddLinkage extends BaseRequest {

    private static final String TAG = AddLinkage.class.getSimpleName();
    private Context mContext;

    public AddLinkage(Context context) {
        mContext = context;
    }

    public void addLinkage(String uid, String userName, String linkageName,
                           List<LinkageCondition> conditionList, List<LinkageOutput> outputList) {
        Command command = CmdManage.addLinkageCmd(mContext, uid, userName, linkageName, conditionList, outputList);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddLinkageEvent event) {
        int reSerial = event.getSerial();
        // Only the serial is checked, not the command number, so both the 164 and the 60 form of
        // the event are accepted.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) return;
            stopRequest(reSerial);
            // Read once and used for both the database branch and the callback.
            int resultCode = event.getResult();
            if (resultCode == 0) {
                Linkage linkage = event.getLinkage();
                List<LinkageCondition> linkageConditionList = event.getLinkageConditions();
                List<LinkageOutput> linkageOutputList = event.getLinkageOutputs();
                // The single linkage goes into a one-element list because updateLinkages takes a
                // list; a null linkage would be added as a null element.
                ArrayList<Linkage> linkageList = new ArrayList<>();
                linkageList.add(linkage);
                LinkageDao linkageDao = new LinkageDao();
                linkageDao.updateLinkages(linkageList);
                LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
                linkageConditionDao.updateLinkageConditions(linkageConditionList);
                LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                linkageOutputDao.updateLinkageOutputs(linkageOutputList);
            }
            // The uid comes from the event, not from a stored field; for reposted failures it is
            // the uid passed to onAsyncException.
            onAddLinkageResult(event.getUid(), resultCode);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * After this no AddLinkageEvent reaches this object, so a late reply triggers no callback.
     */
    public void stopAddLinkage() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        if (value == ErrorCode.TIMEOUT) {
            // The generic timeout code becomes 296; other values are kept.
            value = 296;
        }
        // The command number of the failure event follows supportWifiZigbee: 164 when it returns
        // true, 60 otherwise.
        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            EventBus.getDefault().post(new AddLinkageEvent(164, serial, value, uid, null, null, null));
        } else {
            EventBus.getDefault().post(new AddLinkageEvent(60, serial, value, uid, null, null, null));
        }
    }

    public abstract void onAddLinkageResult(String uid, int result);

}
