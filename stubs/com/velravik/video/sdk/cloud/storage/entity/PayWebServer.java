/* Stand-in for the outside camera SDK's pay web server. */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

public class PayWebServer implements Serializable {
    private final String url;

    public PayWebServer(String url) {
        this.url = url;
    }

    public String getUrlStringWithPath(String path) {
        return url + path;
    }
}
