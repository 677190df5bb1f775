/*
 * Carries a list of VelravikAccessTokenUserNameBean entries alongside the command, serial and
 * result held by BaseEvent.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;

import java.util.List;

public class VelravikSearchUserNameEvent extends BaseEvent {

    public VelravikSearchUserNameEvent(int cmd, int serial, int result, List<VelravikAccessTokenUserNameBean> userNameList) {
        super(cmd, serial, result);
        this.userNameList = userNameList;
    }

    /**
     * Assigned in the constructor above; the list is kept by reference, so changes the caller
     * makes show through getUserNameList.
     */
    private List<VelravikAccessTokenUserNameBean> userNameList;

    public List<VelravikAccessTokenUserNameBean> getUserNameList() {
        return userNameList;
    }
}
