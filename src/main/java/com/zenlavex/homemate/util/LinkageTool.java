/*
 * Serializes scene bindings, linkage conditions and linkage outputs into org.json arrays and
 * objects whose fields depend on the operation. The three string constants select that operation.
 * Add sends the content without record ids, modify adds the record ids, and delete sends little
 * more than the id. Array builders walk the input list in order and hand each element to the
 * matching object builder, so each array has one element per input, in the same order. Several
 * builders query DeviceDao or LinkageConditionDao to fill in a device uid, so they read the local
 * database as well as the given objects.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: LinkageTool
 * </p>
 * <p>
 * Description: 智能相关
 * </p>
 *
 */
public class LinkageTool {
    /**
     * Flag values passed as the flag argument of the linkage builders. Flags are compared with
     * equals, so a null flag throws NullPointerException, and an unrecognised value gives objects
     * with none of the operation fields.
     */
    public static String ADD_LINKAGE = "add_linkage";
    public static String MODIFY_LINKAGE = "modify_linkage";
    public static String DELETE_LINKAGE = "delete_linkage";


    /**
     * 获取场景
     *
     * @param sceneBindIds sceneBindIds
     * @return JSONArray sceneBind JSON数组
     * @throws JSONException
     */
    public static JSONArray getSceneBindJsonArray(List<String> sceneBindIds) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Builds one object per id holding only sceneBindId, in list order. An empty list gives an
        // empty array.
        int count = sceneBindIds.size();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneBindId", sceneBindIds.get(i));
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 获取场景
     *
     * @param sceneBinds sceneBinds
     * @return JSONArray sceneBind JSON数组
     * @throws JSONException
     */
    public static JSONArray getSceneBindJsonArray(List<SceneBind> sceneBinds, boolean isAdd) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = sceneBinds.size();
        for (int i = 0; i < count; i++) {
            SceneBind sceneBind = sceneBinds.get(i);
            // The object builder has already chosen sceneNo (add) or sceneBindId (otherwise) as
            // the key. On add, the itemId is appended here because the single-object builder does
            // not write it.
            JSONObject jsonObject = getSceneJsonObject(sceneBind, isAdd);
            if (isAdd) {
                jsonObject.put("itemId", sceneBind.getItemId());
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * * 获取SceneItem的JSONObject对象。
     *
     * @param sceneBind sceneBind
     * @param isAdd     是否是添加场景
     * @return JSONObject JSON对象
     * @throws JSONException
     */
    public static JSONObject getSceneJsonObject(SceneBind sceneBind, boolean isAdd) throws JSONException {
        // With isAdd true the object keys the scene by sceneNo; otherwise it keys the existing
        // binding by sceneBindId. The two are never both written, and both modes then carry the
        // same action fields.
        JSONObject jsonObject = new JSONObject();
        if (!isAdd) {
            jsonObject.put("sceneBindId", sceneBind.getSceneBindId());
        } else {
            jsonObject.put("sceneNo", sceneBind.getSceneNo());
        }
        jsonObject.put("deviceId", sceneBind.getDeviceId());
        // The command is sent under the key order, not command. The value1..value4 and delayTime
        // fields follow under their own names.
        jsonObject.put("order", sceneBind.getCommand());
        jsonObject.put("value1", sceneBind.getValue1());
        jsonObject.put("value2", sceneBind.getValue2());
        jsonObject.put("value3", sceneBind.getValue3());
        jsonObject.put("value4", sceneBind.getValue4());
        jsonObject.put("delayTime", sceneBind.getDelayTime());
        // 增加wifi zigbee设备红外相关的字段
        if (LibIntelligentSceneTool.supportWifiScene()) {
            // The infrared fields and the action name are added only when the scene tool reports
            // WiFi scene support; otherwise the object has none of them.
            jsonObject.put("freq", sceneBind.getFreq());
            jsonObject.put("pluseNum", sceneBind.getPluseNum());
            jsonObject.put("pluseData", sceneBind.getPluseData());
            jsonObject.put("actionName", sceneBind.getName());
            // 是否需要作为参数传下来，先求一次
            String deviceId = sceneBind.getDeviceId();
            // Runs one DeviceDao query per binding. When no device row matches the deviceId, the
            // uid key is left out.
            Device device = new DeviceDao().selDevice(deviceId);
            if (device != null) {
                String uid = device.getUid();
                jsonObject.put("uid", uid);
            }
        }
        return jsonObject;
    }

    /**
     * 获取LinkageCondition的JSONArray对象
     *
     * @param linkageConditions
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONArray getLinkageConditionJsonArray(List<LinkageCondition> linkageConditions, String flag) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = linkageConditions.size();
        // uid starts empty and is overwritten by every condition whose device is found. The value
        // sent is therefore the uid of the last matching device in the scanned list, or an empty
        // string when none match. Example: if devices are found for conditions 0 and 2 of three,
        // the uid of condition 2's device is used.
        String uid = "";
        // On add, the uid comes from the conditions passed in.
        if (flag.equals(ADD_LINKAGE)) {
            for (int i = 0; i < count; i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                // 添加wifizigbe设备需要uid属性
                Device device = new DeviceDao().selDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    uid = device.getUid();
                }
            }
        } else {
            if (count > 0) { // count > 0
                // On modify, delete or any other flag, the first condition's linkageId is used to
                // reload every stored condition of that linkage. The uid scan then runs over that
                // stored list instead of the given one. An empty input list skips this step and
                // leaves uid empty.
                LinkageCondition linkageCondition = linkageConditions.get(0);
                String linkageId = linkageCondition.getLinkageId();
                List<LinkageCondition> tempLinkageConditions;
                tempLinkageConditions = new LinkageConditionDao().selLinkageConditionsByLinkageId(linkageId);
                int count2 = tempLinkageConditions.size();

                for (int i = 0; i < count2; i++) {
                    LinkageCondition linkageCondition2 = tempLinkageConditions.get(i);
                    // 添加wifizigbe设备需要uid属性
                    Device device = new DeviceDao().selDevice(linkageCondition2.getDeviceId());
                    if (device != null) {
                        uid = device.getUid();
                    }
                }
            }
        }
        // Every object gets the same uid through the uid-taking object builder, which writes it
        // whatever the flag.
        for (int i = 0; i < count; i++) {
            LinkageCondition linkageCondition = linkageConditions.get(i);
            JSONObject jsonObject = getLinkageConditionJsonObject(uid, linkageCondition, flag);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * @param uid
     * @param linkageConditions
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONArray getLinkageConditionJsonArray(String uid, List<LinkageCondition> linkageConditions, String flag) throws JSONException {
        // Every object carries the given uid, shared across the array.
        JSONArray jsonArray = new JSONArray();
        int count = linkageConditions.size();
        for (int i = 0; i < count; i++) {
            LinkageCondition linkageCondition = linkageConditions.get(i);
            JSONObject jsonObject = getLinkageConditionJsonObject(uid, linkageCondition, flag);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 获取LinkageCondition的JSONObject对象
     *
     * @param linkageCondition
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONObject getLinkageConditionJsonObject(LinkageCondition linkageCondition, String flag) throws JSONException {
        // Here the uid is taken per condition rather than from a shared argument. Add and modify
        // write the same content fields, and modify also writes linkageConditionId. Delete writes
        // only that id, and any other flag returns an empty object.
        JSONObject jsonObject = new JSONObject();
        if (flag.equals(ADD_LINKAGE)) {
            int linkageType = linkageCondition.getLinkageType();
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("condition", linkageCondition.getCondition());
            jsonObject.put("deviceId", linkageCondition.getDeviceId());
            jsonObject.put("statusType", linkageCondition.getStatusType());
            jsonObject.put("value", linkageCondition.getValue());
            jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
            // Only linkage type 3 carries the condition's own uid, plus keyNo and keyAction.
            if (linkageType == 3) {
                jsonObject.put("uid", linkageCondition.getUid());
                jsonObject.put("keyNo", linkageCondition.getKeyNo());
                jsonObject.put("keyAction", linkageCondition.getKeyAction());
            }

            // Type 0 conditions get their device's uid when the WiFi Zigbee check passes and the
            // device row exists. Types 0 and 3 never overlap, so the two uid writes cannot
            // collide.
            if (LibIntelligentSceneTool.supportWifiZigbee() && linkageCondition.getLinkageType() == 0) {
                // 添加wifizigbe设备需要uid属性
                Device device = new DeviceDao().selDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    jsonObject.put("uid", device.getUid());
                }
            }
        } else if (flag.equals(MODIFY_LINKAGE)) {
            int linkageType = linkageCondition.getLinkageType();
            // Modify identifies the stored record by linkageConditionId. This variant does not
            // write linkageId.
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("condition", linkageCondition.getCondition());
            jsonObject.put("deviceId", linkageCondition.getDeviceId());
            jsonObject.put("statusType", linkageCondition.getStatusType());
            jsonObject.put("value", linkageCondition.getValue());
            jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
            if (linkageType == 3) {
                jsonObject.put("uid", linkageCondition.getUid());
                jsonObject.put("keyNo", linkageCondition.getKeyNo());
                jsonObject.put("keyAction", linkageCondition.getKeyAction());
            }

            if (LibIntelligentSceneTool.supportWifiZigbee() && linkageCondition.getLinkageType() == 0) {
                // 添加wifizigbe设备需要uid属性
                Device device = new DeviceDao().selDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    jsonObject.put("uid", device.getUid());
                }
            }
        } else if (flag.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
        }
        return jsonObject;
    }

    /**
     * 获取LinkageCondition的JSONObject对象
     *
     * @param uid
     * @param linkageCondition
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONObject getLinkageConditionJsonObject(String uid, LinkageCondition linkageCondition, String flag) throws JSONException {
        // Uses the same field layout as the per-condition builder, with two differences: modify
        // also writes linkageId, and type 3 does not write the condition's own uid. The uid always
        // comes from the argument instead.
        JSONObject jsonObject = new JSONObject();
        if (flag.equals(ADD_LINKAGE)) {
            int linkageType = linkageCondition.getLinkageType();
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("condition", linkageCondition.getCondition());
            jsonObject.put("deviceId", linkageCondition.getDeviceId());
            jsonObject.put("statusType", linkageCondition.getStatusType());
            jsonObject.put("value", linkageCondition.getValue());
            jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
            if (linkageType == 3) {
                jsonObject.put("keyNo", linkageCondition.getKeyNo());
                jsonObject.put("keyAction", linkageCondition.getKeyAction());
            }
        } else if (flag.equals(MODIFY_LINKAGE)) {
            int linkageType = linkageCondition.getLinkageType();
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("linkageId", linkageCondition.getLinkageId());
            jsonObject.put("condition", linkageCondition.getCondition());
            jsonObject.put("deviceId", linkageCondition.getDeviceId());
            jsonObject.put("statusType", linkageCondition.getStatusType());
            jsonObject.put("value", linkageCondition.getValue());
            jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
            if (linkageType == 3) {
                jsonObject.put("keyNo", linkageCondition.getKeyNo());
                jsonObject.put("keyAction", linkageCondition.getKeyAction());
            }
        } else if (flag.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
        }
        // Written after the flag branches, so every object carries the given uid, including delete
        // and unknown flags. A null uid leaves the key absent, because org.json put removes a key
        // whose value is null.
        jsonObject.put("uid", uid);
        return jsonObject;
    }

    /**
     * 获取LinkageOutput的JSONArray对象
     *
     * @param linkageOutputs
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONArray getLinkageOutputJsonArray(List<LinkageOutput> linkageOutputs, String flag) throws JSONException {
        // Maps each output through the object builder in order; flag must be non-null.
        JSONArray jsonArray = new JSONArray();
        int count = linkageOutputs.size();
        for (int i = 0; i < count; i++) {
            LinkageOutput linkageOutput = linkageOutputs.get(i);
            JSONObject jsonObject = getLinkageOutputJsonObject(linkageOutput, flag);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * @param linkageOutput
     * @param flag
     * @return
     * @throws JSONException
     */
    public static JSONObject getLinkageOutputJsonObject(LinkageOutput linkageOutput, String flag) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Add sends the full action with no record ids. Modify sends the same fields plus
        // linkageOutputId and linkageId. Delete sends only linkageOutputId.
        if (flag.equals(ADD_LINKAGE)) {
            jsonObject.put("deviceId", linkageOutput.getDeviceId());
            jsonObject.put("order", linkageOutput.getCommand());
            jsonObject.put("value1", linkageOutput.getValue1());
            jsonObject.put("value2", linkageOutput.getValue2());
            jsonObject.put("value3", linkageOutput.getValue3());
            jsonObject.put("value4", linkageOutput.getValue4());
            jsonObject.put("delayTime", linkageOutput.getDelayTime());
            jsonObject.put("outputType", linkageOutput.getOutputType());
            jsonObject.put("freq", linkageOutput.getFreq());
            jsonObject.put("pluseNum", linkageOutput.getPluseNum());
            jsonObject.put("pluseData", linkageOutput.getPluseData());
            jsonObject.put("actionName", linkageOutput.getName());
        } else if (flag.equals(MODIFY_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            jsonObject.put("linkageId", linkageOutput.getLinkageId());
            jsonObject.put("deviceId", linkageOutput.getDeviceId());
            jsonObject.put("order", linkageOutput.getCommand());
            jsonObject.put("value1", linkageOutput.getValue1());
            jsonObject.put("value2", linkageOutput.getValue2());
            jsonObject.put("value3", linkageOutput.getValue3());
            jsonObject.put("value4", linkageOutput.getValue4());
            jsonObject.put("delayTime", linkageOutput.getDelayTime());
            jsonObject.put("outputType", linkageOutput.getOutputType());
            jsonObject.put("freq", linkageOutput.getFreq());
            jsonObject.put("pluseNum", linkageOutput.getPluseNum());
            jsonObject.put("pluseData", linkageOutput.getPluseData());
            jsonObject.put("actionName", linkageOutput.getName());
        } else if (flag.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
        }
        // Applied after the flag branches, so with WiFi Zigbee support even delete objects gain a
        // uid, looked up by the output's deviceId. A missing device leaves the key out; the
        // comment below notes that the device may already be deleted.
        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            // 添加wifizigbe设备需要uid属性，设备可能已被删除，因此这里需要判空
            Device device = new DeviceDao().selDevice(linkageOutput.getDeviceId());
            if (device != null) {
                jsonObject.put("uid", device.getUid());
            }
        }
        return jsonObject;
    }

}
