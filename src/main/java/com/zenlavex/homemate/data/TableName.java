package com.zenlavex.homemate.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The tables that are loaded from the hubs and the server (cmd 3 and 4).
 */
public class TableName {
    /**
     * Every table that LoadDataHelper stores.
     */
    public static final String[] LOAD_TABLES = {
            "account", "authority", "deviceStatus", "deviceJoinIn", "device", "floor", "room", "scene",
            "sceneBind", "remoteBind", "standardIrDevice", "deviceIr", "standardIr", "timing", "cameraInfo",
            "linkage", "gateway", "userGatewayBind", "message", "messagePush", "linkageCondition",
            "linkageOutput", "frequentlyMode", "countdown", "authorizedUnlock", "doorUser", "doorLockRecord",
            "security", "dStatus", "mStatus", "rStatus", "kkDevice", "thirdAccount", "kkIr", "deviceSetting",
            "statusRecord", "securityWarning", "warningMember", "energyUpload", "energyUploadDay",
            "energyUploadWeek", "energyUploadMonth", "timingGroup", "channelCollection", "groupTable",
            "groupMember", "deviceBrand"
    };

    /**
     * The tables the home needs before anything else, in the order they are loaded.
     */
    public static final ArrayList<String> IMPORTANT_TABLES = new ArrayList<>(Arrays.asList(
            "account", "gateway", "floor", "room", "device", "deviceStatus"));

    /**
     * Loaded first, in this order; the other tables follow.
     */
    public static final List<String> SORT_TABLES = IMPORTANT_TABLES;

    /**
     * Large tables whose first page gets a longer timeout.
     */
    public static final Collection<String> LOAD_SINGLE_TABLES = Arrays.asList("standardIr", "deviceIr", "kkIr");
}
