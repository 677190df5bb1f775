/* Stand-in for the outside camera SDK's result of VelravikCloud.GetPayWebServers. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPayWebServersResult extends PlatformResult {
    private final List<PayWebServer> payWebServersList;

    public GetPayWebServersResult(int requestId, List<PayWebServer> payWebServersList) {
        super(requestId, PlatformCmd.getPayWebServers);
        this.payWebServersList = payWebServersList;
    }

    public List<PayWebServer> getPayWebServersList() {
        return payWebServersList;
    }
}
