/* Stand-in for the outside camera SDK's result of Session.checkDeviceRomVersion. */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

import java.util.List;

public class CheckDeviceRomVersionResult extends PlatformResult {
    private final List<RomCheckInfo> romCheckInfoList;

    public CheckDeviceRomVersionResult(int requestId, List<RomCheckInfo> romCheckInfoList) {
        super(requestId, null);
        this.romCheckInfoList = romCheckInfoList;
    }

    public List<RomCheckInfo> getRomCheckInfoList() {
        return romCheckInfoList;
    }
}
