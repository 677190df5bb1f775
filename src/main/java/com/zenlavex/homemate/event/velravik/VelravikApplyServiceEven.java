/*
 * Carries a VelravikApplyServiceResponeBean next to the command, serial and result held by
 * BaseEvent; the bean is neither checked nor copied, so the getter returns exactly what was
 * passed, including null.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;

public class VelravikApplyServiceEven extends BaseEvent {

    private VelravikApplyServiceResponeBean mVelravikApplyServiceResponeBean;

    public VelravikApplyServiceEven(int cmd, int serial, int result, VelravikApplyServiceResponeBean velravikApplyServiceResponeBean) {
        super(cmd, serial, result);
        mVelravikApplyServiceResponeBean = velravikApplyServiceResponeBean;
    }

    public VelravikApplyServiceResponeBean getVelravikApplyServiceResponeBean() {
        return mVelravikApplyServiceResponeBean;
    }
}
