/*
 * Carries a VelravikGetTokenBean alongside the command, serial and result held by BaseEvent.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

/**
 * 获取token事件
 */

public class VelravikGetTokenEvent extends BaseEvent {

    public VelravikGetTokenEvent(int cmd, int serial, int result, VelravikGetTokenBean velravikGetTokenBean) {
        super(cmd, serial, result);
        mVelravikGetTokenBean = velravikGetTokenBean;
    }

    /**
     * Declared after the constructor, which Java allows; it is assigned there after the super
     * call.
     */
    private VelravikGetTokenBean mVelravikGetTokenBean;

    public VelravikGetTokenBean getVelravikGetTokenBean() {
        return mVelravikGetTokenBean;
    }
}
