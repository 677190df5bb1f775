package com.velravik.cloud;

import android.content.Context;

import com.velravik.cloud.constant.SupportType;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud module's settings, given by the app that hosts it before it opens the dashboard
 * (MainNewActivity), and the state its screens share.
 */
public class VelravikCloudModule {

    /**
     * The cloud API the module speaks; its number is sent to the pay server as app_core.
     */
    public enum ApiType {
        APIV3(3);

        private final int num;

        ApiType(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }

    private static VelravikCloudModule instance;
    private static Context context;

    /**
     * Which service panels the dashboard lays out first.
     */
    public SupportType supportType = SupportType.IPCAM;
    /**
     * Whether the user has already claimed the free services.
     */
    public boolean isGet;
    private ApiType apiType = ApiType.APIV3;
    private String coreCode;
    private final Map<String, String> deviceNames = new HashMap<>();
    private List<FreeServiceInfo> freeServiceInfos;
    private SiteUrlInfo siteUrlInfo;

    public static synchronized VelravikCloudModule getInstance() {
        if (instance == null) {
            instance = new VelravikCloudModule();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Points the module at the logged-in camera cloud session: the cloud calls run for it, and
     * the cloud files are kept on its server. deviceNames maps the user's camera ids to their
     * names in the app (may be null).
     */
    public void init(Context ctx, Session session, Map<String, String> names) {
        context = ctx.getApplicationContext();
        coreCode = context.getPackageName();
        VelravikCloud.getVelravikCloud().setSession(session);
        VelravikCloud.getVelravikCloud().setVelravikCloudUrl(session.getServerPath());
        siteUrlInfo = new SiteUrlInfo(session.getServerPath());
        freeServiceInfos = null;
        isGet = false;
        deviceNames.clear();
        if (names != null) {
            deviceNames.putAll(names);
        }
    }

    public ApiType getApiType() {
        return apiType;
    }

    public String getCoreCode() {
        return coreCode;
    }

    /**
     * The app's name of a camera; null when it has none.
     */
    public String getDeviceName(String deviceId) {
        return deviceNames.get(deviceId);
    }

    public List<FreeServiceInfo> getFreeServiceInfos() {
        return freeServiceInfos;
    }

    public void setFreeServiceInfos(List<FreeServiceInfo> freeServiceInfos) {
        this.freeServiceInfos = freeServiceInfos;
    }

    public SiteUrlInfo getSiteUrlInfo() {
        return siteUrlInfo;
    }
}
