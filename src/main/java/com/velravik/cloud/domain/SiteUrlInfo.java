package com.velravik.cloud.domain;

/**
 * Where the user's cloud files are kept (the object store's URL) and until when the storage
 * service runs (ms, 0 while unknown).
 */
public class SiteUrlInfo {
    public String url;
    public long expireTime;

    public SiteUrlInfo(String url) {
        this.url = url;
    }
}
