/*
 * Keeps one HubResult per hub uid for a single search round: its model, its latest result code and
 * whether it has finished. getResult makes entries on demand, starting unfinished with result 1.
 * setResult marks an entry finished, isAllFinish reports when no hub is still pending, and
 * getResults picks out the hubs with a given code, sorted so MINIHUB models come first.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.core.product.WifiFlag;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每次搜索后，把所有搜索到的hub进行记录
 */
public class SearchNewHubResult implements Serializable {

    private static final String TAG = SearchNewHubResult.class.getSimpleName();
    /**
     * <uid, Result>
     */
    private ConcurrentHashMap<String, HubResult> mResults;

    public SearchNewHubResult() {
        this.mResults = new ConcurrentHashMap<String, HubResult>();
    }

    public void init(List<GatewayInfo> gatewayInfos) {
        if (gatewayInfos != null) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                setModel(gatewayInfo.uid, gatewayInfo.model);
            }
        }
    }

    public void setModel(String uid, String model) {
        // getResult returns the stored entry or a new one, so the put either stores the same
        // object again or adds it; an existing result and finish flag are kept.
        HubResult hubResult = getResult(uid);
        hubResult.model = model;
        mResults.put(uid, hubResult);
    }

    public HubResult setResult(String uid, int result) {
        HubResult hubResult = getResult(uid);
        hubResult.result = result;
        hubResult.isFinish = true;
        mResults.put(uid, hubResult);
        return hubResult;
    }

    public boolean isAllFinish() {
        // An empty map counts as all finished, because the loop never runs.
        boolean isFinish = true;
        for (Map.Entry<String, HubResult> entry : mResults.entrySet()) {
            if (!entry.getValue().isFinish) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * 获取Result对象，如果没有，则新建
     */
    private HubResult getResult(String uid) {
        // A null uid fails here with a clear message before the map is touched.
        if (uid == null) {
            throw new NullPointerException("uid is null");
        }
        HubResult hubResult;
        if (mResults.containsKey(uid)) {
            hubResult = mResults.get(uid);
        } else {
            // The new entry is not stored here; setModel and setResult put it. It starts
            // unfinished with result 1 and the model ProductManage gives for the uid, until
            // setModel replaces it.
            hubResult = new HubResult();
            hubResult.uid = uid;
            hubResult.model = ProductManage.getInstance().getModel(uid);
            hubResult.result = 1;
            hubResult.isFinish = false;
        }
        return hubResult;
    }

    /**
     * 取出结果等于result的所有hub，并排序
     */
    public List<HubResult> getResults(int result) {
        List<HubResult> hubResults = new ArrayList<HubResult>();
        for (Map.Entry<String, HubResult> entry : mResults.entrySet()) {
            HubResult hubResult = entry.getValue();
            // Codes compare by value, so an entry still pending with the default 1 is picked only
            // when 1 is the code asked for.
            if (hubResult.result == result) {
                hubResults.add(hubResult);
            }
        }
        Collections.sort(hubResults);
        return hubResults;
    }

    public void clearAllResults() {
        mResults.clear();
    }

    public class HubResult extends BaseResult implements Comparable<HubResult>, Serializable {
        public String model;
        public boolean isFinish;

        public HubResult() {
        }

        public HubResult(String uid, int result, String model) {
            super(uid, result);
            this.model = model;
        }

        @Override
        public int compareTo(HubResult another) {
            ProductManage productManage = ProductManage.getInstance();
            int wifiFlag = productManage.getWifiFlagByModel(this.model);
            int anotherWifiFlag = productManage.getWifiFlagByModel(another.model);
            // MINIHUB maps to 0 and any other model to 1, and the difference orders them. Example:
            // this is MINIHUB and the other is not, so 0 - 1 = -1 and this sorts first; two
            // entries of the same kind give 0, so the stable sort keeps their map order.
            return (wifiFlag == WifiFlag.MINIHUB ? 0 : 1) - (anotherWifiFlag == WifiFlag.MINIHUB ? 0 : 1);
        }

        @Override
        public String toString() {
            return "HubResult{" +
                    "uid='" + uid + '\'' +
                    "model='" + model + '\'' +
                    "result=" + result +
                    "}";
        }
    }
}
