/* Stand-in for the outside camera SDK's result of Session.getDevMsgList. */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.List;

public class GetDevMsgListResult extends PlatformResult {
    private final List<PushMsg> pushMsgList;

    public GetDevMsgListResult(int requestId, List<PushMsg> pushMsgList) {
        super(requestId, null);
        this.pushMsgList = pushMsgList;
    }

    public List<PushMsg> getPushMsgList() {
        return pushMsgList;
    }
}
