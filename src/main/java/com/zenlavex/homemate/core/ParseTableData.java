/*
 * Turns JSON rows received for named data tables into lists of home-automation business objects,
 * and also parses single rows, delete lists, failure lists and push messages. parseData picks a
 * list parser from the table name. Most list parsers walk the array in order, hand each element to
 * a matching single-row parser, and stop at the first JSONException while keeping the rows already
 * parsed; the Gson-backed ones instead bind the whole array at once. In most single-row parsers
 * the uid argument is only a fallback that the row's own uid replaces, and update times go through
 * getUpdateTimeSec, which prefers a seconds field over a date string. The class holds no state
 * besides its log tag, but several parsers read or write shared state elsewhere: the current user
 * from UserCache, cached model ids, gateway hosts, local DAOs and, for some lock reports, a system
 * sound.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Greeting;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.InfoPushCountdownInfo;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushInviteFamilyInfo;
import com.zenlavex.homemate.bo.InfoPushInviteFamilyResponseInfo;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushProgram;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.bo.InfoPushTimerSetInfo;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SceneUid;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.energy.EnergyUpload;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.ShareAccoutBean;
import com.zenlavex.homemate.sharedPreferences.DeviceModelIdCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程归档相关数据解析类。
 *
 */
public class ParseTableData {

    /**
     * Log tag for every LogUtil call in this class, so its debug, warning and error lines can be
     * filtered together.
     */
    private final static String TAG = ParseTableData.class.getSimpleName();

    /**
     * 解析表（tableName）相对应的数据（data）
     *
     * @param context
     * @param tableName 表名
     * @param data      需要解析的数据
     */
    public static List<?> parseData(Context context, String uid, String tableName, JSONArray data) throws JSONException {
        // Guard for the whole dispatcher: an empty table name, a null array or an array with zero
        // rows returns null before any branch runs. A caller therefore gets null both here and
        // when the name matches no branch, and never an empty list for empty input.
        if (!StringUtil.isEmpty(tableName) && data != null && data.length() > 0) {
            // Stays null when the table name matches none of the branches; an unknown name with
            // three valid rows still yields null rather than an empty list.
            List<?> list = null;
            //解析数据为空时，一般不处理。
            if (tableName.equals("account")) {
                // Account rows need the Context because each account's family id comes from the
                // logged-in user rather than from the row.
                list = parseAccounts(context, uid, data);
            } else if (tableName.equals("authority")) {
                list = parseAuthoritys(uid, data);
            } else if (tableName.equals("deviceStatus")) {
                list = parseDeviceStatuses(uid, data);
            } else if (tableName.equals("deviceJoinIn")) {
                list = parseDeviceJoinIns(uid, data);
            } else if (tableName.equals("device")) {
                list = parseDevices(uid, data);
            } else if (tableName.equals("floor")) {
                list = parseFloors(uid, data);
            } else if (tableName.equals("room")) {
                list = parseRooms(uid, data);
            } else if (tableName.equals("scene")) {
                list = parseScenes(uid, data);
            } else if (tableName.equals("sceneBind")) {
                list = parseSceneBinds(uid, data);
            } else if (tableName.equals("remoteBind")) {
                list = parseRemoteBinds(uid, data);
            } else if (tableName.equals("standardIrDevice")) {
                list = parseStandardIrDevices(uid, data);
            } else if (tableName.equals("deviceIr")) {
                list = parseDeviceIrs(uid, data);
            } else if (tableName.equals("standardIr")) {
                list = parseStandardIrs(uid, data);
            } else if (tableName.equals("timing")) {
                list = parseTimings(uid, data);
            } else if (tableName.equals("cameraInfo")) {
                list = parseCameraInfos(uid, data);
            } else if (tableName.equals("gateway")) {
                list = parseGateways(uid, data);
            } else if (tableName.equals("userGatewayBind")) {
                // The gateway-bind parser likewise needs the Context for the current user id that
                // becomes each bind's family id.
                list = parseUserGatewayBinds(context, uid, data);
            } else if (tableName.equals("message")) {
                // Message and message-push rows are parsed without the gateway uid; the uid
                // argument is not passed to them.
                list = parseMessages(data);
            } else if (tableName.equals("messagePush")) {
                list = parseMessagePushs(data);
            } else if (tableName.equals("linkage")) {
                list = parseLinkages(uid, data);
            } else if (tableName.equals("linkageCondition")) {
                list = parseLinkageConditionList(uid, data);
            } else if (tableName.equals("linkageOutput")) {
                list = parseLinkageOutputList(uid, data);
            } else if (tableName.equals("frequentlyMode")) {
                list = parseFrequentlyModes(uid, data);
            } else if (tableName.equals("countdown")) {
                list = parseCountdowns(uid, data);
            } else if (tableName.equals("authorizedUnlock")) {
                // The authorizedUnlock, doorUser, doorLockRecord, dStatus, mStatus, rStatus,
                // kkDevice, kkIr, energyUpload, deviceSetting and statusRecord tables go to
                // Gson-backed parsers that bind JSON names to fields directly. A syntax error
                // there surfaces as Gson's unchecked exception, not as the JSONException this
                // method declares.
                list = parseAuthUnlockData(data);
            } else if (tableName.equals("doorUser")) {
                list = parseDoorUserData(data);
            } else if (tableName.equals("doorLockRecord")) {
                list = parseDoorRecordData(data);
            } else if (tableName.equals("dStatus")) {
                list = parseDayStatus(data);
            } else if (tableName.equals("mStatus")) {
                list = parseMonthStatus(data);
            } else if (tableName.equals("rStatus")) {
                list = parseRealTimeStatus(data);
            } else if (tableName.equals("security")) {
                // The argument order is reversed for this parser, and unlike most others it stamps
                // the passed uid onto every zone instead of reading one from the row.
                list = parseSecurityList(data, uid);
            } else if (tableName.equals("thirdAccount")) {
                list = parseThirdAccounts(context, uid, data);
            } else if (tableName.equals("kkDevice")) {
                list = parseKKDevices(data);
            } else if (tableName.equals("kkIr")) {
                list = parseKKIrs(data);
            } else if (tableName.equals("channelCollection")) { //频道收藏
                list = parseChannelCollections(data);
            } else if (tableName.equals("energyUpload")) { //能量数据
                list = parseEnergyUploads(data);
            } else if (tableName.equals("energyUploadDay")) { //能量数据-日
                // The day, week and month energy tables are parsed field by field, unlike
                // energyUpload above, and their lists can contain null elements for rows that lack
                // a field.
                list = parseEnergyUploadDays(data);
            } else if (tableName.equals("energyUploadWeek")) { //能量数据-周
                list = parseEnergyUploadWeeks(data);
            } else if (tableName.equals("energyUploadMonth")) { //能量数据-月
                list = parseEnergyUploadMonths(data);
            } else if (tableName.equals("timingGroup")) { //定时分组
                list = parseTimingGroupList(uid, data);
            } else if (tableName.equals("deviceSetting")) { //设备属性数据
                list = parseDeviceSettings(data);
            } else if (tableName.equals("statusRecord")) { //状态记录
                list = parseStatusRecord(data);
            } else if (tableName.equals("securityWarning")) { //防区动态报警联系人组
                list = parseSecurityWarnings(data);
            } else if (tableName.equals("warningMember")) { //防区动态报警联系人
                list = parseWarningMembers(data);
            } else if (tableName.equals("groupTable")) {
                list = parseGroups(uid, data);
            } else if (tableName.equals("groupMember")) {
                list = parseGroupMembers(uid, data);
            } else if (tableName.equals("deviceBrand")) {
                // For deviceBrand, a row with missing fields is skipped instead of ending the
                // list.
                list = parseDeviceBrand(data);
            }

            return list;
        }
        return null;
    }

    /**
     * Builds one Account per element in array order. The first element that is not an object or
     * lacks a required field throws JSONException, which is printed and ends the loop, so the
     * result keeps only the rows before it: with five rows where index 3 lacks userName, three
     * accounts come back.
     */
    private static List<Account> parseAccounts(Context context, String uid, JSONArray jsonArray) {
        List<Account> accounts = new ArrayList<Account>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Account account = parseAccount(context, uid, jsonObject);
                accounts.add(account);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return accounts;
    }

    /**
     * userId, userType, registerType, delFlag, userName, password, phone and email are required,
     * and a missing one throws JSONException to the caller. idc, country, state and city fall back
     * to 0 or the empty string.
     */
    public static Account parseAccount(Context context, String uid, JSONObject jsonObject) throws JSONException {
        // The row's own uid replaces the argument; the argument survives only when the key is
        // missing or JSON null, which isNull treats alike.
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String userId = jsonObject.getString("userId");
        int userType = jsonObject.getInt("userType");
        int registerType = jsonObject.getInt("registerType");
        int delFlag = jsonObject.getInt("delFlag");
        String userName = jsonObject.getString("userName");
        String password = jsonObject.getString("password");
        String phone = jsonObject.getString("phone");
        String email = jsonObject.getString("email");
        int idc = 0;
        if (!jsonObject.isNull("idc")) {
            idc = jsonObject.getInt("idc");
        }
        String country = "";
        if (!jsonObject.isNull("country")) {
            country = jsonObject.getString("country");
        }
        String state = "";
        if (!jsonObject.isNull("state")) {
            state = jsonObject.getString("state");
        }
        String city = "";
        if (!jsonObject.isNull("city")) {
            city = jsonObject.getString("city");
        }

        // The family id is not read from the row. It is the current user id stored by UserCache,
        // so every account parsed in one call shares the same family id.
        String familyId = UserCache.getCurrentUserId(context);
        Account account = new Account();
        account.setUserId(userId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);
        account.setIdc(idc);
        account.setUid(uid);
        account.setUserName(userName);
        // getUpdateTimeSec lets an updateTimeSec field in seconds win over the updateTime date
        // string, and a row with neither gets 0.
        account.setUpdateTime(getUpdateTimeSec(jsonObject));
        account.setDelFlag(delFlag);
        account.setCountry(country);
        account.setState(state);
        account.setCity(city);
        return account;
    }

    /**
     * Same in-order loop as parseAccounts: a failing row is printed and ends the list, keeping the
     * third-party accounts parsed before it.
     */
    private static List<ThirdAccount> parseThirdAccounts(Context context, String uid, JSONArray jsonArray) {
        List<ThirdAccount> accounts = new ArrayList<ThirdAccount>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                ThirdAccount account = parseThirdAccount(context, uid, jsonObject);
                accounts.add(account);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return accounts;
    }

    /**
     * Unlike the other list loops, a row with missing fields is skipped and the loop goes on,
     * because the single-row parser catches its own JSONException and returns null. Only an
     * element that is not a JSON object, which makes getJSONObject throw, ends the loop through
     * the outer catch.
     */
    private static List<DeviceBrand> parseDeviceBrand(JSONArray jsonArray) {
        List<DeviceBrand> devices = new ArrayList<DeviceBrand>();
        int dataLength = jsonArray.length();
        JSONObject object = null;
        for (int i = 0; i < dataLength; i++) {
            try {
                object = jsonArray.getJSONObject(i);
                DeviceBrand device = parseDeviceBrand(object);
                if (device != null) {
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return devices;
    }

    /**
     * Returns null for a null object or for any missing or mistyped field. brandType is read
     * before deviceType, but the constructor receives deviceType first, so the argument order here
     * has to stay in step with DeviceBrand's constructor.
     */
    private static DeviceBrand parseDeviceBrand(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String brandId = jsonObject.getString("brandId");
                int brandType = jsonObject.getInt("brandType");
                int deviceType = jsonObject.getInt("deviceType");
                String brandName = jsonObject.getString("brandName");
                String language = jsonObject.getString("language");
                int sequence = jsonObject.getInt("sequence");
                return new DeviceBrand(brandId, deviceType, brandType, brandName, language, sequence);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every field apart from uid is required; a missing token, file or thirdUserName throws to the
     * caller, which in parseThirdAccounts ends the list at that row.
     */
    public static ThirdAccount parseThirdAccount(Context context, String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String thirdAccountId = jsonObject.getString("thirdAccountId");
        String userId = jsonObject.getString("userId");
        String thirdId = jsonObject.getString("thirdId");
        String thirdUserName = jsonObject.getString("thirdUserName");
        String token = jsonObject.getString("token");
        String file = jsonObject.getString("file");
        int userType = jsonObject.getInt("userType");
        int registerType = jsonObject.getInt("registerType");
        int delFlag = jsonObject.getInt("delFlag");

        ThirdAccount account = new ThirdAccount();
        account.setThirdAccountId(thirdAccountId);
        account.setUserId(userId);
        account.setThirdId(thirdId);
        account.setThirdUserName(thirdUserName);
        account.setToken(token);
        account.setFile(file);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setUid(uid);
        account.setUpdateTime(getUpdateTimeSec(jsonObject));
        account.setDelFlag(delFlag);
        return account;
    }

    /**
     * Stops at the first failing authority row and returns those parsed before it.
     */
    private static List<Authority> parseAuthoritys(String uid, JSONArray jsonArray) {
        List<Authority> authoritys = new ArrayList<Authority>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Authority authority = parseAuthority(uid, jsonObject);
                authoritys.add(authority);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return authoritys;
    }

    /**
     * All six data fields, including roomNo, are required; only uid may fall back to the argument.
     */
    public static Authority parseAuthority(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String authorityId = jsonObject.getString("authorityId");
        String userId = jsonObject.getString("userId");
        int authorityLever = jsonObject.getInt("authorityLever");
        int authorityType = jsonObject.getInt("authorityType");
        String roomNo = jsonObject.getString("roomNo");
        int delFlag = jsonObject.getInt("delFlag");

        Authority authority = new Authority();
        authority.setAuthorityId(authorityId);
        authority.setUserId(userId);
        authority.setAuthorityLever(authorityLever);
        authority.setAuthorityType(authorityType);
        authority.setRoomNo(roomNo);
        authority.setUid(uid);
        authority.setUpdateTime(getUpdateTimeSec(jsonObject));
        authority.setDelFlag(delFlag);
        return authority;
    }

    /**
     * Each parsed value is logged at debug level before the null check. Rows without a statusId
     * therefore appear in the log as null and are dropped from the list without stopping the loop,
     * while a JSONException still ends it.
     */
    public static List<DeviceStatus> parseDeviceStatuses(String uid, JSONArray jsonArray) {
        List<DeviceStatus> deviceStatuses = new ArrayList<DeviceStatus>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                DeviceStatus deviceStatus = parseDeviceStatus(uid, jsonObject);
                LogUtil.d(TAG, "parseDeviceStatuses()-" + deviceStatus);
                if (deviceStatus != null) {
                    deviceStatuses.add(deviceStatus);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return deviceStatuses;
    }

    /**
     * Returns null when statusId is absent or JSON null, which the list loop treats as skipping
     * that row. deviceId, value1 to value3, online and alarmType are required; value4 falls back
     * to 0.
     */
    public static DeviceStatus parseDeviceStatus(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("statusId")) {
            if (!jsonObject.isNull("uid")) {
                uid = jsonObject.getString("uid");
            }
            String statusId = jsonObject.getString("statusId");
            String deviceId = jsonObject.getString("deviceId");
            int value1 = jsonObject.getInt("value1");
            int value2 = jsonObject.getInt("value2");
            int value3 = jsonObject.getInt("value3");
            int value4 = 0;
            if (!jsonObject.isNull("value4")) {
                value4 = jsonObject.getInt("value4");
            }
            int online = jsonObject.getInt("online");
            int alarmType = jsonObject.getInt("alarmType");
            // This update time reads only the date string and ignores updateTimeSec: an absent,
            // null or empty value leaves 0, otherwise DateUtil converts it to milliseconds.
            long updateTime = 0;
            if (!jsonObject.isNull("updateTime")) {
                String updateTimeStr = jsonObject.getString("updateTime");
                if (!StringUtil.isEmpty(updateTimeStr)) {
                    updateTime = DateUtil.dateStrToMillisecond(updateTimeStr);
                }
            }

            DeviceStatus deviceStatus = new DeviceStatus();
            deviceStatus.setUid(uid);
            deviceStatus.setStatusId(statusId);
            deviceStatus.setDeviceId(deviceId);
            deviceStatus.setValue1(value1);
            deviceStatus.setValue2(value2);
            deviceStatus.setValue3(value3);
            deviceStatus.setValue4(value4);
            deviceStatus.setOnline(online);
            deviceStatus.setAlarmType(alarmType);
            // delFlag is set to 0 whatever the row says, so every status produced here is stored
            // as not deleted.
            deviceStatus.setDelFlag(0);
            deviceStatus.setUpdateTime(updateTime);
            return deviceStatus;
        }

        return null;
    }

    /**
     * Stops at the first join-in row that throws.
     */
    private static List<DeviceJoinIn> parseDeviceJoinIns(String uid, JSONArray jsonArray) {
        List<DeviceJoinIn> deviceJoinIns = new ArrayList<DeviceJoinIn>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                DeviceJoinIn deviceJoinIn = parseDeviceJoinin(uid, jsonObject);
                deviceJoinIns.add(deviceJoinIn);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return deviceJoinIns;
    }

    /**
     * Every field except uid is required. updateTime is a date string converted by DateUtil, and
     * updateTimeSec is not consulted, unlike the rows that use getUpdateTimeSec.
     */
    public static DeviceJoinIn parseDeviceJoinin(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String joinInId = jsonObject.getString("joinInId");
        int capabilities = jsonObject.getInt("capabilities");
        int activeType = jsonObject.getInt("activeType");
        int endpointNum = jsonObject.getInt("endpointNum");
        int actualNum = jsonObject.getInt("actualNum");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");

        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        deviceJoinIn.setUid(uid);
        deviceJoinIn.setJoinInId(joinInId);
        deviceJoinIn.setCapabilities(capabilities);
        deviceJoinIn.setActiveType(activeType);
        deviceJoinIn.setEndpointNum(endpointNum);
        deviceJoinIn.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        deviceJoinIn.setDelFlag(delFlag);
        deviceJoinIn.setExtAddr(extAddr);
        deviceJoinIn.setActualNum(actualNum);
        return deviceJoinIn;
    }


    /**
     * 常有模式
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<FrequentlyMode> parseFrequentlyModes(String uid, JSONArray jsonArray) {
        List<FrequentlyMode> modes = new ArrayList<>();
        // Unlike parseData, a null or zero-length array yields an empty list rather than null, so
        // direct callers can iterate the result without a null check.
        if (jsonArray == null || jsonArray.length() == 0) {
            return modes;
        }
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                FrequentlyMode mode = parseFrequentlyMode(uid, jsonObject);
                modes.add(mode);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return modes;
    }

    /**
     * 智能锁授权
     *
     * @param jsonArray
     * @return
     */
    public static List<AuthUnlockData> parseAuthUnlockData(JSONArray jsonArray) {
        // Binds the whole array through Gson by field name with no per-row checks. A field missing
        // from a row keeps the class's own initial value, and malformed JSON throws Gson's
        // unchecked syntax exception rather than JSONException. A new Gson instance is made on
        // every call.
        Gson gson = new Gson();
        List<AuthUnlockData> authUnlockDataList = gson.fromJson(jsonArray.toString(), new TypeToken<List<AuthUnlockData>>() {
        }.getType());
        return authUnlockDataList;
    }

    /**
     * 门锁用户信息
     *
     * @param jsonArray
     * @return
     */
    public static List<DoorUserData> parseDoorUserData(JSONArray jsonArray) {
        // Same whole-array Gson binding as parseAuthUnlockData, here for door user rows.
        Gson gson = new Gson();
        List<DoorUserData> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<DoorUserData>>() {
        }.getType());
        return data;
    }

    /**
     * 门锁开锁记录
     * @param jsonArray
     * @return
     */
    public static List<DoorLockRecordData> parseDoorRecordData(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Door lock records are bound in one Gson pass, and the list keeps the order of the JSON
        // array.
        List<DoorLockRecordData> doorList = gson.fromJson(jsonArray.toString(), new TypeToken<List<DoorLockRecordData>>() {
        }.getType());
        return doorList;
    }

    /**
     * 实时使用信息
     *
     * @param jsonArray
     * @return
     */
    public static List<RealTimeStatus> parseRealTimeStatus(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Real-time status rows, bound by Gson with the same lack of per-row validation.
        List<RealTimeStatus> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<RealTimeStatus>>() {
        }.getType());
        return data;
    }

    /**
     * 解析KK设备列表
     *
     * @param jsonArray data
     * @return
     */
    public static List<KKDevice> parseKKDevices(JSONArray jsonArray) {
        Gson gson = new Gson();
        // KK device rows are bound by field name through Gson, which ignores keys that have no
        // matching field.
        List<KKDevice> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<KKDevice>>() {
        }.getType());
        return data;
    }

    /**
     * 解析KK红外列表
     *
     * @param jsonArray
     * @return
     */
    public static List<KKIr> parseKKIrs(JSONArray jsonArray) {
        Gson gson = new Gson();
        // KK IR rows are bound the same way as KK devices.
        List<KKIr> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<KKIr>>() {
        }.getType());
        return data;
    }

    /**
     * 解析KK设备
     *
     * @param jsonObject
     * @return
     */
    public static KKDevice parseKKDevice(String jsonObject) {
        // Takes raw JSON text rather than a JSONObject; Gson returns null when that text is null,
        // so callers must handle a null device.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, KKDevice.class);
    }

    /**
     * 解析KK红外
     *
     * @param jsonObject
     * @return
     */
    public static KKIr parseKKIr(String jsonObject) {
        // Single KK IR from raw JSON text, with the same null-in, null-out behaviour as
        // parseKKDevice.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, KKIr.class);
    }

    /**
     * 解析设备属性数据
     *
     * @param jsonArray
     * @return
     */
    public static List<DeviceSetting> parseDeviceSettings(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Device setting rows from parseData come through Gson here, so the field-by-field
        // parseDeviceSetting further down is a separate path for direct callers.
        List<DeviceSetting> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceSetting>>() {
        }.getType());
        return data;
    }

    /**
     * 解析状态记录
     *
     * @param jsonArray
     * @return
     */
    public static List<StatusRecord> parseStatusRecord(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Status records from parseData are bound by Gson; parseStatusRecords with
        // parsetatusRecord is a separate field-by-field path.
        List<StatusRecord> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<StatusRecord>>() {
        }.getType());
        return data;
    }

    /**
     * 解析能量数据
     *
     * @param jsonArray
     * @return
     */
    public static List<EnergyUpload> parseEnergyUploads(JSONArray jsonArray) {
        Gson gson = new Gson();
        // Energy upload rows are bound by Gson, while the day, week and month variants below are
        // parsed by hand.
        List<EnergyUpload> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<EnergyUpload>>() {
        }.getType());
        return data;
    }

    /**
     * 解析能量日数据
     *
     * @param jsonArray
     * @return
     */
    public static List<EnergyUploadDay> parseEnergyUploadDays(JSONArray jsonArray) {
        List<EnergyUploadDay> days = new ArrayList<>();
        // One try block covers the whole loop, so a non-object element ends parsing and keeps the
        // days already added. A row with a missing field does not end it: parseEnergyUploadDay
        // returns null for that row and the null is added, so callers must expect null elements.
        try {
            int length = jsonArray.length();
            JSONObject jsonObject = null;
            for (int i = 0; i < length; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                EnergyUploadDay day = parseEnergyUploadDay(jsonObject);
                days.add(day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Every key is required, including uid, which comes from the row with no fallback; a missing
     * one is printed and null is returned instead of throwing. energy and day stay strings,
     * createTime is a date string converted by DateUtil, and the update time goes through
     * getUpdateTimeSec.
     */
    public static EnergyUploadDay parseEnergyUploadDay(JSONObject jsonObject) {
        try {
            String energyUploadDayId = jsonObject.getString("energyUploadDayId");
            String uid = jsonObject.getString("uid");
            String deviceId = jsonObject.getString("deviceId");
            String energy = jsonObject.getString("energy");
            int workingTime = jsonObject.getInt("workingTime");
            String dayStr = jsonObject.getString("day");
            String createTime = jsonObject.getString("createTime");
            int delFlag = jsonObject.getInt("delFlag");

            EnergyUploadDay day = new EnergyUploadDay();
            day.setEnergyUploadDayId(energyUploadDayId);
            day.setUid(uid);
            day.setDeviceId(deviceId);
            day.setEnergy(energy);
            day.setWorkingTime(workingTime);
            day.setDay(dayStr);
            day.setUpdateTime(getUpdateTimeSec(jsonObject));
            day.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
            day.setDelFlag(delFlag);
            return day;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析能量周数据
     *
     * @param jsonArray
     * @return
     */
    public static List<EnergyUploadWeek> parseEnergyUploadWeeks(JSONArray jsonArray) {
        List<EnergyUploadWeek> weeks = new ArrayList<>();
        // Same single-try loop as parseEnergyUploadDays: a row missing a field contributes a null
        // element, while an element that is not an object ends the loop.
        try {
            int length = jsonArray.length();
            JSONObject jsonObject = null;
            for (int i = 0; i < length; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                EnergyUploadWeek week = parseEnergyUploadWeek(jsonObject);
                weeks.add(week);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * Mirror of parseEnergyUploadDay with the week id and week key; returns null at the first
     * missing or mistyped field.
     */
    public static EnergyUploadWeek parseEnergyUploadWeek(JSONObject jsonObject) {
        try {
            String energyUploadWeekId = jsonObject.getString("energyUploadWeekId");
            String uid = jsonObject.getString("uid");
            String deviceId = jsonObject.getString("deviceId");
            String energy = jsonObject.getString("energy");
            int workingTime = jsonObject.getInt("workingTime");
            String weekStr = jsonObject.getString("week");
            String createTime = jsonObject.getString("createTime");
            int delFlag = jsonObject.getInt("delFlag");

            EnergyUploadWeek week = new EnergyUploadWeek();
            week.setEnergyUploadWeekId(energyUploadWeekId);
            week.setUid(uid);
            week.setDeviceId(deviceId);
            week.setEnergy(energy);
            week.setWorkingTime(workingTime);
            week.setWeek(weekStr);
            week.setUpdateTime(getUpdateTimeSec(jsonObject));
            week.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
            week.setDelFlag(delFlag);
            return week;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析能量月数据
     *
     * @param jsonArray
     * @return
     */
    public static List<EnergyUploadMonth> parseEnergyUploadMonths(JSONArray jsonArray) {
        List<EnergyUploadMonth> months = new ArrayList<>();
        // Month variant of the same loop, with the same null-element behaviour.
        try {
            JSONObject jsonObject = null;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                EnergyUploadMonth month = parseEnergyUploadMonth(jsonObject);
                months.add(month);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return months;
    }

    /**
     * Mirror of the day and week parsers using energyUploadMonthId and month.
     */
    public static EnergyUploadMonth parseEnergyUploadMonth(JSONObject jsonObject) {
        try {
            String energyUploadMonthId = jsonObject.getString("energyUploadMonthId");
            String uid = jsonObject.getString("uid");
            String deviceId = jsonObject.getString("deviceId");
            String energy = jsonObject.getString("energy");
            int workingTime = jsonObject.getInt("workingTime");
            String monthStr = jsonObject.getString("month");
            String createTime = jsonObject.getString("createTime");
            int delFlag = jsonObject.getInt("delFlag");

            EnergyUploadMonth month = new EnergyUploadMonth();
            month.setEnergyUploadMonthId(energyUploadMonthId);
            month.setUid(uid);
            month.setDeviceId(deviceId);
            month.setEnergy(energy);
            month.setWorkingTime(workingTime);
            month.setMonth(monthStr);
            month.setUpdateTime(getUpdateTimeSec(jsonObject));
            month.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
            month.setDelFlag(delFlag);
            return month;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 日统计
     *
     * @param jsonArray
     * @return
     */
    public static List<DayStatus> parseDayStatus(JSONArray jsonArray) {
        // Daily statistics bound by Gson in one pass.
        Gson gson = new Gson();
        List<DayStatus> dayStatuses = gson.fromJson(jsonArray.toString(), new TypeToken<List<DayStatus>>() {
        }.getType());
        return dayStatuses;
    }

    /**
     * 月统计
     *
     * @param jsonArray
     * @return
     */
    public static List<MonthStatus> parseMonthStatus(JSONArray jsonArray) {
        // Monthly statistics bound by Gson in one pass.
        Gson gson = new Gson();
        List<MonthStatus> dayStatuses = gson.fromJson(jsonArray.toString(), new TypeToken<List<MonthStatus>>() {
        }.getType());
        return dayStatuses;
    }

    /**
     * The JSON key order is stored as the command, and value1 to value4 are all required here with
     * no 0 default. createTime and updateTime are date strings both converted by DateUtil, so
     * updateTimeSec is ignored.
     */
    public static FrequentlyMode parseFrequentlyMode(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String frequentlyModeId = jsonObject
                .getString("frequentlyModeId");
        int modeId = jsonObject.getInt("modeId");
        String name = jsonObject.getString("name");
        String deviceId = jsonObject.getString("deviceId");
        String command = jsonObject.getString("order");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        FrequentlyMode mode = new FrequentlyMode();
        mode.setUid(uid);
        mode.setFrequentlyModeId(frequentlyModeId);
        mode.setModeId(modeId);
        mode.setDeviceId(deviceId);
        mode.setName(name);
        mode.setCommand(command);
        mode.setValue1(value1);
        mode.setValue2(value2);
        mode.setValue3(value3);
        mode.setValue4(value4);
        mode.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        mode.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        mode.setDelFlag(delFlag);
        return mode;
    }


    /**
     * 小时统计数据解析
     *
     * @param jsonData
     * @return
     */
    public static List<SensorHourData> parseSensorData(JSONArray jsonData) {
        // Hourly sensor data bound by Gson; parseData has no table name that leads here, so it is
        // reached only by direct calls.
        Gson gson = new Gson();
        List<SensorHourData> dataList = gson.fromJson(jsonData.toString(), new TypeToken<List<SensorHourData>>() {
        }.getType());
        return dataList;
    }

    /**
     * Public list loop for device rows, stopping at the first row that throws.
     */
    public static List<Device> parseDevices(String uid, JSONArray jsonArray) {
        List<Device> devices = new ArrayList<Device>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Device device = parseDevice(uid, jsonObject);
                devices.add(device);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return devices;
    }

    /**
     * Returns a concrete ArrayList and stops at the first failing status row; parseData has no
     * branch for these all-status rows.
     */
    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatuses(JSONArray jsonArray) {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                ClotheShorseAllStatus clotheShorseAllStatus = parseClotheShorseAllStatus(jsonObject);
                clotheShorseAllStatuses.add(clotheShorseAllStatus);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return clotheShorseAllStatuses;
    }

    /**
     * deviceId, endpoint, profileID, appDeviceId, zoneId, createTime, delFlag, extAddr and
     * deviceName are required. deviceType falls back to -1, and roomId, irDeviceId, company and
     * model to the empty string. The whole row is logged at debug level before any field is read.
     */
    public static Device parseDevice(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        LogUtil.d(TAG, "parseDevice()-jsonObject:" + jsonObject);
        String deviceId = jsonObject.getString("deviceId");
        int endpoint = jsonObject.getInt("endpoint");
        int profileID = jsonObject.getInt("profileID");
        int appDeviceId = jsonObject.getInt("appDeviceId");
        // -1 marks an absent device type here, whereas parseIRDevice uses 0 for the same case.
        int deviceType = -1;
        if (!jsonObject.isNull("deviceType")) {
            deviceType = jsonObject.getInt("deviceType");
        }
        int zoneId = jsonObject.getInt("zoneId");
        String roomId = "";
        if (!jsonObject.isNull("roomId")) {
            roomId = jsonObject.getString("roomId");
        }
        // createTime is a required date string; a missing key throws and ends the caller's list.
        long createTime = DateUtil.dateStrToMillisecond(jsonObject
                .getString("createTime"));
        String irDeviceId = "";
        if (!jsonObject.isNull("irDeviceId")) {
            irDeviceId = jsonObject.getString("irDeviceId");
        }
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");
        String deviceName = jsonObject.getString("deviceName");
        String company = "";
        if (!jsonObject.isNull("company")) {
            company = jsonObject.getString("company");
        }
        String model = "";
        if (!jsonObject.isNull("model")) {
            model = jsonObject.getString("model");

            // Runs only when the row carries a model. For device types ProductManage.isCLH
            // accepts, a non-empty model id cached in DeviceModelIdCache for this uid replaces the
            // row's model; an empty cached id keeps the row's value. The cache is read with the
            // application context, not with one passed in.
            if (ProductManage.getInstance().isCLH(deviceType)) {
                String id = DeviceModelIdCache.getDeviceModelId(ViHomeApplication.getAppContext(), uid);
                if (!StringUtil.isEmpty(id)) {
                    model = id;
                }
            }

        } else {
            // A row without model keeps the empty-string model and skips the cache override, and
            // the gap is logged at error level.
            LogUtil.e(TAG, "parseDevice()-Could not found model at the json.");
        }

        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setZoneId(zoneId);
        device.setRoomId(roomId);
        device.setCreateTime(createTime);
        device.setIrDeviceId(irDeviceId);
        // Only the update time goes through getUpdateTimeSec; createTime above came straight from
        // DateUtil.
        device.setUpdateTime(getUpdateTimeSec(jsonObject));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        return device;
    }

    /**
     * Reads the full ClotheShorse state row. Every key is required except exceptionInfo, and the
     * state times are kept as the raw strings from the row rather than converted to milliseconds.
     */
    public static ClotheShorseAllStatus parseClotheShorseAllStatus(JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseClotheShorseAllStatus-jsonObject:" + jsonObject);
        String deviceId = jsonObject.getString("deviceId");
        String motorState = jsonObject.getString("motorState");
        String motorStateTime = jsonObject.getString("motorStateTime");
        int motorPosition = jsonObject.getInt("motorPosition");
        String motorPositionTime = jsonObject.getString("motorPositionTime");
        String lightingState = jsonObject.getString("lightingState");
        String lightingStateTime = jsonObject.getString("lightingStateTime");
        String sterilizingState = jsonObject.getString("sterilizingState");
        String sterilizingStateTime = jsonObject.getString("sterilizingStateTime");
        String heatDryingState = jsonObject.getString("heatDryingState");
        String heatDryingStateTime = jsonObject.getString("heatDryingStateTime");
        String windDryingState = jsonObject.getString("windDryingState");
        String windDryingStateTime = jsonObject.getString("windDryingStateTime");
        String mainSwitchState = jsonObject.getString("mainSwitchState");
        String mainSwitchStateTime = jsonObject.getString("mainSwitchStateTime");
        String exceptionInfo = null;
        // exceptionInfo is read in its own try, so a missing key prints the exception and leaves
        // it null while parsing continues; exceptionInfoTime right after is still required and
        // throws.
        try {
            exceptionInfo = jsonObject.getString("exceptionInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String exceptionInfoTime = jsonObject.getString("exceptionInfoTime");
        // The four duration fields are required ints; parseClotheShorseStatus does not read them.
        int lightingTime = jsonObject.getInt("lightingTime");
        int sterilizingTime = jsonObject.getInt("sterilizingTime");
        int heatDryingTime = jsonObject.getInt("heatDryingTime");
        int windDryingTime = jsonObject.getInt("windDryingTime");

        ClotheShorseAllStatus clotheShorseAllStatus = new ClotheShorseAllStatus();
        clotheShorseAllStatus.setDeviceId(deviceId);
        clotheShorseAllStatus.setMotorState(motorState);
        clotheShorseAllStatus.setMotorStateTime(motorStateTime);
        clotheShorseAllStatus.setMotorPosition(motorPosition);
        clotheShorseAllStatus.setMotorPositionTime(motorPositionTime);
        clotheShorseAllStatus.setLightingState(lightingState);
        clotheShorseAllStatus.setLightingStateTime(lightingStateTime);
        clotheShorseAllStatus.setSterilizingState(sterilizingState);
        clotheShorseAllStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseAllStatus.setHeatDryingState(heatDryingState);
        clotheShorseAllStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseAllStatus.setWindDryingState(windDryingState);
        clotheShorseAllStatus.setWindDryingStateTime(windDryingStateTime);
        clotheShorseAllStatus.setMainSwitchState(mainSwitchState);
        clotheShorseAllStatus.setMainSwitchStateTime(mainSwitchStateTime);
        clotheShorseAllStatus.setExceptionInfo(exceptionInfo);
        clotheShorseAllStatus.setExceptionInfoTime(exceptionInfoTime);
        clotheShorseAllStatus.setLightingTime(lightingTime);
        clotheShorseAllStatus.setSterilizingTime(sterilizingTime);
        clotheShorseAllStatus.setHeatDryingTime(heatDryingTime);
        clotheShorseAllStatus.setWindDryingTime(windDryingTime);
        return clotheShorseAllStatus;
    }

    /**
     * Reads a state update without the durations. uid is required from the row, and both
     * exceptionInfo and exceptionInfoTime fall back to null when absent or JSON null.
     */
    public static ClotheShorseStatus parseClotheShorseStatus(JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseClotheShorseStatus-jsonObject:" + jsonObject);
        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        String motorState = jsonObject.getString("motorState");
        String motorStateTime = jsonObject.getString("motorStateTime");
        int motorPosition = jsonObject.getInt("motorPosition");
        String motorPositionTime = jsonObject.getString("motorPositionTime");
        String lightingState = jsonObject.getString("lightingState");
        String lightingStateTime = jsonObject.getString("lightingStateTime");
        String sterilizingState = jsonObject.getString("sterilizingState");
        String sterilizingStateTime = jsonObject.getString("sterilizingStateTime");
        String heatDryingState = jsonObject.getString("heatDryingState");
        String heatDryingStateTime = jsonObject.getString("heatDryingStateTime");
        String windDryingState = jsonObject.getString("windDryingState");
        String windDryingStateTime = jsonObject.getString("windDryingStateTime");
        String mainSwitchState = jsonObject.getString("mainSwitchState");
        String mainSwitchStateTime = jsonObject.getString("mainSwitchStateTime");
        String exceptionInfo = null;
        try {
            if (!jsonObject.isNull("exceptionInfo")) {
                exceptionInfo = jsonObject.getString("exceptionInfo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String exceptionInfoTime = null;
        if (!jsonObject.isNull("exceptionInfoTime")) {
            exceptionInfoTime = jsonObject.getString("exceptionInfoTime");
        }

        ClotheShorseStatus clotheShorseStatus = new ClotheShorseStatus();
        clotheShorseStatus.setUid(uid);
        clotheShorseStatus.setDeviceId(deviceId);
        clotheShorseStatus.setMotorState(motorState);
        clotheShorseStatus.setMotorStateTime(motorStateTime);
        clotheShorseStatus.setMotorPosition(motorPosition);
        clotheShorseStatus.setMotorPositionTime(motorPositionTime);
        clotheShorseStatus.setLightingState(lightingState);
        clotheShorseStatus.setLightingStateTime(lightingStateTime);
        clotheShorseStatus.setSterilizingState(sterilizingState);
        clotheShorseStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseStatus.setHeatDryingState(heatDryingState);
        clotheShorseStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseStatus.setWindDryingState(windDryingState);
        clotheShorseStatus.setWindDryingStateTime(windDryingStateTime);
        clotheShorseStatus.setMainSwitchState(mainSwitchState);
        clotheShorseStatus.setMainSwitchStateTime(mainSwitchStateTime);
        clotheShorseStatus.setExceptionInfo(exceptionInfo);
        clotheShorseStatus.setExceptionInfoTime(exceptionInfoTime);
        return clotheShorseStatus;
    }

    /**
     * Builds only the countdown part: uid, deviceId and the four durations, all required.
     */
    public static ClotheShorseCountdown parseClotheShorseTime(JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseClotheShorseStatus-jsonObject:" + jsonObject);
        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        int lightingTime = jsonObject.getInt("lightingTime");
        int sterilizingTime = jsonObject.getInt("sterilizingTime");
        int heatDryingTime = jsonObject.getInt("heatDryingTime");
        int windDryingTime = jsonObject.getInt("windDryingTime");

        ClotheShorseCountdown clotheShorseCountdown = new ClotheShorseCountdown();
        clotheShorseCountdown.setUid(uid);
        clotheShorseCountdown.setDeviceId(deviceId);
        clotheShorseCountdown.setLightingTime(lightingTime);
        clotheShorseCountdown.setSterilizingTime(sterilizingTime);
        clotheShorseCountdown.setHeatDryingTime(heatDryingTime);
        clotheShorseCountdown.setWindDryingTime(windDryingTime);
        return clotheShorseCountdown;
    }

    /**
     * Lenient variant of parseDevice: every id field falls back when absent, numbers to 0, strings
     * to empty, and company and model to null, while updateTime, delFlag, extAddr and deviceName
     * stay required. zoneId is not set and no model cache lookup happens.
     */
    public static Device parseIRDevice(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String deviceId = "";
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.getString("deviceId");
        }
        int endpoint = 0;
        if (!jsonObject.isNull("endpoint")) {
            endpoint = jsonObject.getInt("endpoint");
        }
        int profileID = 0;
        if (!jsonObject.isNull("profileID")) {
            profileID = jsonObject.getInt("profileID");
        }
        int appDeviceId = 0;
        if (!jsonObject.isNull("appDeviceId")) {
            appDeviceId = jsonObject.getInt("appDeviceId");
        }
        int deviceType = 0;
        if (!jsonObject.isNull("deviceType")) {
            deviceType = jsonObject.getInt("deviceType");
        }
        String roomId = "";
        if (!jsonObject.isNull("roomId")) {
            roomId = jsonObject.getString("roomId");
        }
        String irDeviceId = "";
        if (!jsonObject.isNull("irDeviceId")) {
            irDeviceId = jsonObject.getString("irDeviceId");
        }
        String company = null;
        if (!jsonObject.isNull("company")) {
            company = jsonObject.getString("company");
        }
        String model = null;
        if (!jsonObject.isNull("model")) {
            model = jsonObject.getString("model");
        }
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");
        String deviceName = jsonObject.getString("deviceName");

        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        // There is no createTime read here; both times come from the updateTime string, and
        // updateTimeSec is not consulted.
        device.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        device.setCreateTime(DateUtil.dateStrToMillisecond(updateTime));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        return device;
    }

    /**
     * Stops at the first floor row that throws.
     */
    private static List<Floor> parseFloors(String uid, JSONArray jsonArray) {
        List<Floor> floors = new ArrayList<Floor>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Floor floor = parseFloor(uid, jsonObject);
                floors.add(floor);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return floors;
    }

    /**
     * floorId, updateTime, delFlag and floorName are required; updateTime is converted by DateUtil
     * rather than going through getUpdateTimeSec.
     */
    public static Floor parseFloor(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String floorId = jsonObject.getString("floorId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String floorName = jsonObject.getString("floorName");

        Floor floor = new Floor();
        floor.setUid(uid);
        floor.setFloorId(floorId);
        floor.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        floor.setDelFlag(delFlag);
        floor.setFloorName(floorName);
        return floor;
    }

    /**
     * Stops at the first room row that throws.
     */
    private static List<Room> parseRooms(String uid, JSONArray jsonArray) {
        List<Room> rooms = new ArrayList<Room>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Room room = parseRoom(uid, jsonObject);
                rooms.add(room);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return rooms;
    }

    /**
     * roomId, floorId, updateTime, delFlag and roomName are required; roomType falls back to -1
     * when absent or JSON null.
     */
    public static Room parseRoom(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String roomId = jsonObject.getString("roomId");
        String floorId = jsonObject.getString("floorId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String roomName = jsonObject.getString("roomName");
        int roomType = -1;
        if (!jsonObject.isNull("roomType")) {
            roomType = jsonObject.getInt("roomType");
        }

        Room room = new Room();
        room.setUid(uid);
        room.setRoomId(roomId);
        room.setFloorId(floorId);
        room.setRoomName(roomName);
        room.setRoomType(roomType);
        room.setDelFlag(delFlag);
        room.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        return room;
    }

    /**
     * Stops at the first scene row that throws.
     */
    private static List<Scene> parseScenes(String uid, JSONArray jsonArray) {
        List<Scene> scenes = new ArrayList<Scene>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Scene scene = parseScene(uid, jsonObject);
                scenes.add(scene);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return scenes;
    }

    /**
     * sceneNo, pic, updateTime and sceneName are required. roomId falls back to the empty string,
     * and userId stays empty unless wifi scenes are supported.
     */
    public static Scene parseScene(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String sceneNo = jsonObject.getString("sceneNo");
        String roomId = "";
        if (!jsonObject.isNull("roomId")) {
            roomId = jsonObject.getString("roomId");
        }
        int pic = jsonObject.getInt("pic");
        String updateTime = jsonObject.getString("updateTime");
        String sceneName = jsonObject.getString("sceneName");
        String userId = "";
        int sceneId = 0;
        int groupId = 0;
        int delFlag = 0;
        // These checks use has rather than isNull: a key present with a JSON null value passes has
        // and getInt then throws, ending the scene list; only an absent key falls back to 0.
        if (jsonObject.has("sceneId")) {
            sceneId = jsonObject.getInt("sceneId");
        }
        if (jsonObject.has("groupId")) {
            groupId = jsonObject.getInt("groupId");
        }
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }
        // onOffFlag falls back to 2, not 0, when the key is absent; as above, a JSON null value
        // throws instead.
        int onOffFlag = 2;
        if (jsonObject.has("onOffFlag")) {
            onOffFlag = jsonObject.getInt("onOffFlag");
        }
        // userId is read only when LibIntelligentSceneTool.supportWifiScene() is true; otherwise
        // every scene keeps the empty user id even if the row has one.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            if (!jsonObject.isNull("roomId")) {
                roomId = jsonObject.getString("roomId");
            }
            if (!jsonObject.isNull("userId")) {
                userId = jsonObject.getString("userId");
            }
        }

        Scene scene = new Scene();
        scene.setSceneNo(sceneNo);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setUid(uid);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        scene.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        scene.setDelFlag(delFlag);
        scene.setSceneName(sceneName);
        scene.setUserId(userId);
        return scene;
    }

    /**
     * 解析场景绑定信息。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<SceneBind> parseSceneBinds(String uid, JSONArray jsonArray) {
        // Stops at the first scene-bind row that throws; a missing sceneNo does not throw, because
        // parseSceneBind then looks it up locally.
        List<SceneBind> sceneBinds = new ArrayList<SceneBind>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                SceneBind sceneBind = parseSceneBind(uid, jsonObject);
                sceneBinds.add(sceneBind);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return sceneBinds;
    }

    /**
     * sceneBindId, deviceId, updateTime and order are required, and the whole row is logged at
     * debug level first.
     */
    public static SceneBind parseSceneBind(String uid, JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseSceneBind()-jsonObject:" + jsonObject);
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        // -1 marks a row without itemId.
        int itemId = -1;
        if (!jsonObject.isNull("itemId")) {
            itemId = jsonObject.getInt("itemId");
        }
        String sceneBindId = jsonObject.getString("sceneBindId");
        String sceneNo;
        // When sceneNo is absent or JSON null it is recovered from SceneBindDao by sceneBindId, so
        // this parser reads the local database and its result depends on binds already stored
        // there.
        if (jsonObject.isNull("sceneNo")) {
            sceneNo = new SceneBindDao().selSceneNoBySceneBindId(sceneBindId);
        } else {
            sceneNo = jsonObject.getString("sceneNo");
        }
        String deviceId = jsonObject.getString("deviceId");
        int value1 = 0;
        // value1 falls back to the key value: {value1: 3, value: 5} gives 3, {value: 5} gives 5,
        // and neither key gives 0.
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {
            value1 = jsonObject.getInt("value");
        }
        int value2 = 0;
        if (!jsonObject.isNull("value2")) {
            value2 = jsonObject.getInt("value2");
        }
        int value3 = 0;
        if (!jsonObject.isNull("value3")) {
            value3 = jsonObject.getInt("value3");
        }
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        int delayTime = 0;
        if (!jsonObject.isNull("delayTime")) {
            delayTime = jsonObject.getInt("delayTime");
        }
        String updateTime = jsonObject.getString("updateTime");
        // delFlag falls back to 0 here, while parseRemoteBind requires it.
        int delFlag = 0;
        if (!jsonObject.isNull("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }
        // The JSON key order becomes the command and is required.
        String command = jsonObject.getString("order");
        int freq = 0;
        int pluseNum = 0;
        String pluseData = "";
        String actionName = "";
        // freq, pluseNum, pluseData and actionName are read only when wifi scenes are supported;
        // otherwise they stay 0, 0, empty and empty.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            if (!jsonObject.isNull("freq")) {
                freq = jsonObject.getInt("freq");
            }
            if (!jsonObject.isNull("pluseNum")) {
                pluseNum = jsonObject.getInt("pluseNum");
            }
            if (!jsonObject.isNull("pluseData")) {
                pluseData = jsonObject.getString("pluseData");
            }
            if (!jsonObject.isNull("actionName")) {
                actionName = jsonObject.getString("actionName");
            }
        }

        SceneBind sceneBind = new SceneBind();
        sceneBind.setItemId(itemId);
        sceneBind.setSceneBindId(sceneBindId);
        sceneBind.setSceneNo(sceneNo);
        sceneBind.setDeviceId(deviceId);
        sceneBind.setValue1(value1);
        sceneBind.setValue2(value2);
        sceneBind.setValue3(value3);
        sceneBind.setValue4(value4);
        sceneBind.setUid(uid);
        sceneBind.setDelayTime(delayTime);
        sceneBind.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        sceneBind.setDelFlag(delFlag);
        sceneBind.setCommand(command);
        sceneBind.setFreq(freq);
        sceneBind.setPluseNum(pluseNum);
        sceneBind.setPluseData(pluseData);
        sceneBind.setName(actionName);
        return sceneBind;
    }

    /**
     * 解析遥控器绑定信息。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<RemoteBind> parseRemoteBinds(String uid, JSONArray jsonArray) {
        // Stops at the first remote-bind row that throws.
        List<RemoteBind> remoteBinds = new ArrayList<RemoteBind>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                RemoteBind remoteBind = parseRemoteBind(uid, jsonObject);
                remoteBinds.add(remoteBind);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return remoteBinds;
    }

    /**
     * remoteBindId, deviceId, keyNo, keyAction, bindedDeviceId, updateTime, delFlag and order are
     * required; deviceIdType and value2 to value4 fall back to 0.
     */
    public static RemoteBind parseRemoteBind(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String remoteBindId = jsonObject.getString("remoteBindId");
        String deviceId = jsonObject.getString("deviceId");
        int keyNo = jsonObject.getInt("keyNo");
        int keyAction = jsonObject.getInt("keyAction");
        int deviceIdType = 0;
        if (!jsonObject.isNull("deviceIdType")) {
            deviceIdType = jsonObject.getInt("deviceIdType");
        }
        String bindedDeviceId = jsonObject.getString("bindedDeviceId");
        int value1 = 0;
        // value1 uses the same fallback to the key value as parseSceneBind.
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {
            value1 = jsonObject.getInt("value");
        }
        int value2 = 0;
        if (!jsonObject.isNull("value2")) {
            value2 = jsonObject.getInt("value2");
        }
        int value3 = 0;
        if (!jsonObject.isNull("value3")) {
            value3 = jsonObject.getInt("value3");
        }
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String command = jsonObject.getString("order");

        RemoteBind remoteBind = new RemoteBind();
        remoteBind.setRemoteBindId(remoteBindId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setDeviceIdType(deviceIdType);
        remoteBind.setBindedDeviceId(bindedDeviceId);
        remoteBind.setUid(uid);
        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        remoteBind.setDelFlag(delFlag);
        remoteBind.setCommand(command);
        return remoteBind;
    }

    /**
     * 将绑定ID存入List中。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<String> parseDeleteBinds(String uid, JSONArray jsonArray) {
        // Collects one id per element in order. A row with neither id contributes an empty string,
        // so the list can hold several empty entries, and only a non-object element ends the loop.
        List<String> bindIds = new ArrayList<String>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                String bindId = parseDeleteBind(uid, jsonObject);
                bindIds.add(bindId);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return bindIds;
    }


    /**
     * 获取绑定ID，即sceneBindId/remoteBindId。
     *
     * @param uid
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static String parseDeleteBind(String uid, JSONObject jsonObject) throws JSONException {
        // sceneBindId wins when both keys are present, and neither gives the empty string, so
        // missing keys do not make this call throw.
        String bindId = "";
        if (!jsonObject.isNull("sceneBindId")) {
            bindId = jsonObject.getString("sceneBindId");
        } else if (!jsonObject.isNull("remoteBindId")) {
            bindId = jsonObject.getString("remoteBindId");
        }
        return bindId;
    }

    /**
     * 解析状态记录列表。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<StatusRecord> parseStatusRecords(String uid, JSONArray jsonArray) {
        // The break fires only when an element is not an object, because parsetatusRecord catches
        // its own JSONException; a row with a missing field still adds a record.
        List<StatusRecord> statusRecordList = new ArrayList<StatusRecord>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                StatusRecord statusRecord = parsetatusRecord(uid, jsonObject);
                statusRecordList.add(statusRecord);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return statusRecordList;
    }

    /**
     * 解析状态记录。
     *
     * @param uid
     * @param jsonObject
     * @return
     */
    public static StatusRecord parsetatusRecord(String uid, JSONObject jsonObject) {
        // The record is created before the reads and every setter runs after the last getter, so a
        // single missing or mistyped key, say value4, prints the exception and returns a record
        // with none of its fields set, not a partly filled one.
        StatusRecord statusRecord = new StatusRecord();
        try {
            String messageId = jsonObject.getString("messageId");
            String deviceId = jsonObject.getString("deviceId");
            int sequence = jsonObject.getInt("sequence");
            String userId = jsonObject.getString("userId");
            String text = jsonObject.getString("text");
            int time = jsonObject.getInt("time");
            int readType = jsonObject.getInt("readType");
            int value1 = jsonObject.getInt("value1");
            int value2 = jsonObject.getInt("value2");
            int value3 = jsonObject.getInt("value3");
            int value4 = jsonObject.getInt("value4");
            String createTime = jsonObject.getString("createTime");
            String updateTime = jsonObject.getString("updateTime");
            int delFlag = jsonObject.getInt("delFlag");
            statusRecord.setMessageId(messageId);
            statusRecord.setDeviceId(deviceId);
            statusRecord.setSequence(sequence);
            statusRecord.setUserId(userId);
            statusRecord.setText(text);
            statusRecord.setTime(time);
            statusRecord.setReadType(readType);
            statusRecord.setValue1(value1);
            statusRecord.setValue2(value2);
            statusRecord.setValue3(value3);
            statusRecord.setValue4(value4);
            statusRecord.setDelFlag(delFlag);
            statusRecord.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
            statusRecord.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusRecord;
    }

    /**
     * 解析绑定失败列表。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<BindFail> parseBindFails(String uid, JSONArray jsonArray) {
        // Stops at the first failure row that throws, for example one without errorCode.
        List<BindFail> bindFails = new ArrayList<BindFail>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                BindFail bindFail = parseBindFail(uid, jsonObject);
                bindFails.add(bindFail);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return bindFails;
    }

    /**
     * 解析绑定失败信息。
     *
     * @param uid
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static BindFail parseBindFail(String uid, JSONObject jsonObject) throws JSONException {
        // Each failure row is logged at warning level. itemId falls back to -1, the bind id
        // prefers sceneBindId over remoteBindId and otherwise stays empty, and errorCode is
        // required and stored as the result.
        LogUtil.w(TAG, "parseBindFail()-jsonObject:" + jsonObject);
        int itemId = -1;
        if (!jsonObject.isNull("itemId")) {
            itemId = jsonObject.getInt("itemId");
        }
        String bindId = "";
        if (!jsonObject.isNull("sceneBindId")) {
            bindId = jsonObject.getString("sceneBindId");
        } else if (!jsonObject.isNull("remoteBindId")) {
            bindId = jsonObject.getString("remoteBindId");
        }
        int errorCode = jsonObject.getInt("errorCode");

        BindFail bindFail = new BindFail();
        bindFail.setItemId(itemId);
        bindFail.setBindId(bindId);
        bindFail.setResult(errorCode);
        return bindFail;
    }

    private static List<StandardIrDevice> parseStandardIrDevices(String uid, JSONArray jsonArray) {
        // Stops at the first standard IR device row that throws.
        List<StandardIrDevice> standardIrDevices = new ArrayList<StandardIrDevice>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                StandardIrDevice standardIrDevice = parseStandardIrDevice(uid, jsonObject);
                standardIrDevices.add(standardIrDevice);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return standardIrDevices;
    }

    /**
     * irDeviceId, updateTime, delFlag, company and model are all required; updateTime is converted
     * by DateUtil.
     */
    public static StandardIrDevice parseStandardIrDevice(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String irDeviceId = jsonObject.getString("irDeviceId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String company = jsonObject.getString("company");
        String model = jsonObject.getString("model");

        StandardIrDevice standardIrDevice = new StandardIrDevice();
        standardIrDevice.setIrDeviceId(irDeviceId);
        standardIrDevice.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        standardIrDevice.setDelFlag(delFlag);
        standardIrDevice.setCompany(company);
        standardIrDevice.setUid(uid);
        standardIrDevice.setModel(model);
        return standardIrDevice;
    }

    private static List<StandardIr> parseStandardIrs(String uid, JSONArray jsonArray) {
        // Stops at the first standard IR row that throws.
        List<StandardIr> standardIrs = new ArrayList<StandardIr>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                StandardIr standardIr = parseStandardIr(uid, jsonObject);
                standardIrs.add(standardIr);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return standardIrs;
    }

    public static StandardIr parseStandardIr(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String standardIrId = jsonObject.getString("standardIrId");
        String irDeviceId = jsonObject.getString("irDeviceId");
        String irStr = jsonObject.getString("ir");
        // The ir text is turned into a byte array by StringUtil.hexStringToBytes before storing,
        // while the order key is kept as text.
        byte[] ir = StringUtil.hexStringToBytes(irStr);
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");

        StandardIr standardIr = new StandardIr();
        standardIr.setStandardIrId(standardIrId);
        standardIr.setIrDeviceId(irDeviceId);
        standardIr.setIr(ir);
        standardIr.setUid(uid);
        standardIr.setOrder(order);
        standardIr.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        standardIr.setDelFlag(delFlag);
        return standardIr;
    }

    private static List<DeviceIr> parseDeviceIrs(String uid, JSONArray jsonArray) {
        // Stops at the first device IR row that throws.
        List<DeviceIr> deviceIrs = new ArrayList<DeviceIr>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                DeviceIr deviceIr = parseDeviceIr(uid, jsonObject);
                deviceIrs.add(deviceIr);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return deviceIrs;
    }

    public static DeviceIr parseDeviceIr(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String deviceIrId = jsonObject.getString("deviceIrId");
        String deviceId = jsonObject.getString("deviceId");
        // length is read from its own key and stored as given, not computed from the ir bytes.
        int length = jsonObject.getInt("length");
        String irStr = jsonObject.getString("ir");
        byte[] ir = StringUtil.hexStringToBytes(irStr);
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String command = jsonObject.getString("order");
        // keyName is the only optional field and falls back to null; deviceAddress below is
        // required.
        String keyName = null;
        if (!jsonObject.isNull("keyName")) {
            keyName = jsonObject.getString("keyName");
        }
        String deviceAddress = jsonObject.getString("deviceAddress");

        DeviceIr deviceIr = new DeviceIr();
        deviceIr.setDeviceIrId(deviceIrId);
        deviceIr.setDeviceId(deviceId);
        deviceIr.setLength(length);
        deviceIr.setIr(ir);
        deviceIr.setUid(uid);
        deviceIr.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        deviceIr.setDelFlag(delFlag);
        deviceIr.setCommand(command);
        deviceIr.setKeyName(keyName);
        deviceIr.setDeviceAddress(deviceAddress);
        return deviceIr;
    }

    public static List<Timing> parseTimings(String uid, JSONArray jsonArray) {
        // Stops at the first timing row that throws.
        List<Timing> timings = new ArrayList<Timing>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Timing timing = parseTiming(uid, jsonObject);
                timings.add(timing);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return timings;
    }

    /**
     * timingId, deviceId, value2, value3, isPause, hour, minute, second, week and delFlag are
     * required; the remaining fields fall back to defaults.
     */
    public static Timing parseTiming(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String timingId = jsonObject.getString("timingId");
        String deviceId = jsonObject.getString("deviceId");
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String timingGroupId = "";
        if (!jsonObject.isNull("timingGroupId")) {
            timingGroupId = jsonObject.getString("timingGroupId");
        }
        int showIndex = 0;
        if (!jsonObject.isNull("showIndex")) {
            showIndex = jsonObject.getInt("showIndex");
        }
        int value1 = 0;
        // value1 falls back to the key value when value1 is absent, then to 0.
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {
            value1 = jsonObject.getInt("value");
        }
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        int isPause = jsonObject.getInt("isPause");
        int hour = jsonObject.getInt("hour");
        int minute = jsonObject.getInt("minute");
        int second = jsonObject.getInt("second");
        int week = jsonObject.getInt("week");
        int delFlag = jsonObject.getInt("delFlag");
        // Defaults differ by field: command, pluseData and resourceId fall back to null, name,
        // startDate and endDate to the empty string, and the numeric extras to 0, so callers need
        // null checks only for the first group.
        String command = null;
        if (!jsonObject.isNull("order")) {
            command = jsonObject.getString("order");
        }
        String name = "";
        if (!jsonObject.isNull("name")) {
            name = jsonObject.getString("name");
        }
        int freq = 0;
        if (!jsonObject.isNull("freq")) {
            freq = jsonObject.getInt("freq");
        }
        int pluseNum = 0;
        if (!jsonObject.isNull("pluseNum")) {
            pluseNum = jsonObject.getInt("pluseNum");
        }
        String pluseData = null;
        if (!jsonObject.isNull("pluseData")) {
            pluseData = jsonObject.getString("pluseData");
        }

        int timingType = 0;
        if (!jsonObject.isNull("timingType")) {
            timingType = jsonObject.getInt("timingType");
        }
        String resourceId = null;
        if (!jsonObject.isNull("resourceId")) {
            resourceId = jsonObject.getString("resourceId");
        }
        int typeId = 0;
        if (!jsonObject.isNull("typeId")) {
            typeId = jsonObject.getInt("typeId");
        }
        int isHD = 0;
        if (!jsonObject.isNull("isHD")) {
            isHD = jsonObject.getInt("isHD");
        }

        String startDate = "";
        if (!jsonObject.isNull("startDate")) {
            startDate = jsonObject.getString("startDate");
        }
        String endDate = "";
        if (!jsonObject.isNull("endDate")) {
            endDate = jsonObject.getString("endDate");
        }

        Timing timing = new Timing();
        timing.setTimingId(timingId);
        timing.setDeviceId(deviceId);
        timing.setTimingGroupId(timingGroupId);
        timing.setShowIndex(showIndex);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setUid(uid);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        // The update time goes through getUpdateTimeSec, while startDate and endDate are stored as
        // the raw strings.
        timing.setUpdateTime(getUpdateTimeSec(jsonObject));
        timing.setDelFlag(delFlag);
        timing.setCommand(command);
        timing.setName(name);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);
        timing.setStartDate(startDate);
        timing.setEndDate(endDate);
        timing.setTimingType(timingType);
        timing.setResourceId(resourceId);
        timing.setTypeId(typeId);
        timing.setIsHD(isHD);
        return timing;
    }

    /**
     * value1 to value4, isPause, time, startTime, delFlag and order are all required; name and
     * pluseData fall back to null, and freq and pluseNum to 0.
     */
    public static Countdown parseCountdown(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String countdownId = jsonObject.getString("countdownId");
        String deviceId = jsonObject.getString("deviceId");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        int isPause = jsonObject.getInt("isPause");
        int time = jsonObject.getInt("time");
        int startTime = jsonObject.getInt("startTime");
        int delFlag = jsonObject.getInt("delFlag");
        String command = jsonObject.getString("order");
        String name = null;
        if (!jsonObject.isNull("name")) {
            name = jsonObject.getString("name");
        }
        int freq = 0;
        if (!jsonObject.isNull("freq")) {
            freq = jsonObject.getInt("freq");
        }
        int pluseNum = 0;
        if (!jsonObject.isNull("pluseNum")) {
            pluseNum = jsonObject.getInt("pluseNum");
        }
        String pluseData = null;
        if (!jsonObject.isNull("pluseData")) {
            pluseData = jsonObject.getString("pluseData");
        }

        Countdown countdown = new Countdown();
        countdown.setCountdownId(countdownId);
        countdown.setDeviceId(deviceId);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setUid(uid);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        // Only the update time is normalized to milliseconds; time and startTime are stored as the
        // ints in the row.
        countdown.setUpdateTime(getUpdateTimeSec(jsonObject));
        countdown.setDelFlag(delFlag);
        countdown.setCommand(command);
        countdown.setName(name);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        return countdown;
    }

    /**
     * Stops at the first countdown row that throws.
     */
    private static List<Countdown> parseCountdowns(String uid, JSONArray jsonArray) {
        List<Countdown> countdowns = new ArrayList<Countdown>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Countdown countdown = parseCountdown(uid, jsonObject);
                countdowns.add(countdown);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return countdowns;
    }

    /**
     * Stops at the first camera row that throws.
     */
    private static List<CameraInfo> parseCameraInfos(String uid, JSONArray jsonArray) {
        List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                CameraInfo cameraInfo = parseCameraInfo(uid, jsonObject);
                cameraInfos.add(cameraInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return cameraInfos;
    }

    /**
     * deviceId, port, type, delFlag, url, user and password are required as well; password is
     * copied as given.
     */
    public static CameraInfo parseCameraInfo(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String cameraInfoId = jsonObject.getString("cameraInfoId");
        String deviceId = jsonObject.getString("deviceId");
        int port = jsonObject.getInt("port");
        int type = jsonObject.getInt("type");
        int delFlag = jsonObject.getInt("delFlag");
        String url = jsonObject.getString("url");
        // uid is read again as a required key, so a camera row without uid throws even though the
        // check above allows its absence, and on success the uid and the camera uid hold the same
        // string.
        String cameraUid = jsonObject.getString("uid");
        String user = jsonObject.getString("user");
        String password = jsonObject.getString("password");

        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setCameraInfoId(cameraInfoId);
        cameraInfo.setUid(uid);
        cameraInfo.setDeviceId(deviceId);
        cameraInfo.setPort(port);
        cameraInfo.setType(type);
        cameraInfo.setUpdateTime(getUpdateTimeSec(jsonObject));
        cameraInfo.setDelFlag(delFlag);
        cameraInfo.setUrl(url);
        cameraInfo.setCameraUid(cameraUid);
        cameraInfo.setUser(user);
        cameraInfo.setPassword(password);
        return cameraInfo;
    }

    /**
     * Stops at the first linkage row that throws.
     */
    private static List<Linkage> parseLinkages(String uid, JSONArray jsonArray) {
        List<Linkage> linkages = new ArrayList<Linkage>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Linkage linkage = parseLinkage(uid, jsonObject);
                linkages.add(linkage);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return linkages;
    }

    /**
     * linkageId, linkageName, isPause, createTime and delFlag are required; createTime goes
     * through DateUtil and the update time through getUpdateTimeSec.
     */
    public static Linkage parseLinkage(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String linkageId = jsonObject.getString("linkageId");
        String linkageName = jsonObject.getString("linkageName");
        int isPause = jsonObject.getInt("isPause");
        String createTime = jsonObject.getString("createTime");
        int delFlag = jsonObject.getInt("delFlag");

        Linkage linkage = new Linkage();
        linkage.setUid(uid);
        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setIsPause(isPause);
        linkage.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        linkage.setUpdateTime(getUpdateTimeSec(jsonObject));
        linkage.setDelFlag(delFlag);
        return linkage;
    }

    /**
     * linkageConditionId, linkageId, linkageType, condition, deviceId, statusType and value are
     * required. keyNo falls back to 1, keyAction to 0 and authorizedId to the empty string.
     */
    public static LinkageCondition parseLinkageCondition(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String linkageConditionId = jsonObject.getString("linkageConditionId");
        String linkageId = jsonObject.getString("linkageId");
        int linkageType = jsonObject.getInt("linkageType");
        int condition = jsonObject.getInt("condition");
        String deviceId = jsonObject.getString("deviceId");
        int statusType = jsonObject.getInt("statusType");
        int value = jsonObject.getInt("value");
        // The result of this read is discarded, so it only makes updateTime a required key: a row
        // without it throws, even though the stored time comes from getUpdateTimeSec, which would
        // also accept updateTimeSec.
        jsonObject.getString("updateTime");
        String createTime = "";
        int delFlag = 0;
        int keyNo = 1;
        int keyAction = 0;
        String authorizedId = "";

        if (!jsonObject.isNull("createTime")) {
            createTime = jsonObject.getString("createTime");
        }
        if (!jsonObject.isNull("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }
        if (!jsonObject.isNull("keyNo")) {
            keyNo = jsonObject.getInt("keyNo");
        }
        if (!jsonObject.isNull("keyAction")) {
            keyAction = jsonObject.getInt("keyAction");
        }
        if (!jsonObject.isNull("authorizedId")) {
            authorizedId = jsonObject.getString("authorizedId");
        }
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setUid(uid);
        linkageCondition.setLinkageConditionId(linkageConditionId);
        linkageCondition.setLinkageId(linkageId);
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setKeyNo(keyNo);
        linkageCondition.setKeyAction(keyAction);
        linkageCondition.setAuthorizedId(authorizedId);
        linkageCondition.setUpdateTime(getUpdateTimeSec(jsonObject));
        // A row without a createTime key stores 0 as its create time.
        if (jsonObject.has("createTime")) {
            linkageCondition.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        } else {
            linkageCondition.setCreateTime(0L);
        }
        linkageCondition.setDelFlag(delFlag);
        return linkageCondition;
    }

    /**
     * linkageOutputId, linkageId, deviceId, order, value1 to value4, delayTime and updateTime are
     * required.
     */
    public static LinkageOutput parseLinkageOutput(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String linkageOutputId = jsonObject.getString("linkageOutputId");
        String linkageId = jsonObject.getString("linkageId");
        String deviceId = jsonObject.getString("deviceId");
        String order = jsonObject.getString("order");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        int delayTime = jsonObject.getInt("delayTime");
        // Discarded read whose only effect is to require the updateTime key.
        jsonObject.getString("updateTime");
        String createTime = "";
        int delFlag = 0;
        int outputType = 0;

        if (jsonObject.has("createTime")) {
            createTime = jsonObject.getString("createTime");
        }
        // delFlag and outputType use has, so a key present with a JSON null value throws instead
        // of falling back to 0.
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }

        if (jsonObject.has("outputType")) {
            outputType = jsonObject.getInt("outputType");
        }

        LinkageOutput linkageOutput = new LinkageOutput();
        linkageOutput.setUid(uid);
        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(order);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setUpdateTime(getUpdateTimeSec(jsonObject));
        linkageOutput.setOutputType(outputType);
        if (jsonObject.has("createTime")) {
            linkageOutput.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        } else {
            linkageOutput.setCreateTime(0L);
        }

        // freq, pluseNum, pluseData and actionName are set only when present and not null;
        // otherwise the LinkageOutput keeps the values its own fields start with. actionName is
        // stored as the name.
        if (!jsonObject.isNull("freq")) {
            int freq = jsonObject.getInt("freq");
            linkageOutput.setFreq(freq);
        }
        if (!jsonObject.isNull("pluseNum")) {
            int pluseNum = jsonObject.getInt("pluseNum");
            linkageOutput.setPluseNum(pluseNum);
        }
        if (!jsonObject.isNull("pluseData")) {
            String pluseData = jsonObject.getString("pluseData");
            linkageOutput.setPluseData(pluseData);
        }
        if (!jsonObject.isNull("actionName")) {
            String actionName = jsonObject.getString("actionName");
            linkageOutput.setName(actionName);
        }
        linkageOutput.setDelFlag(delFlag);
        return linkageOutput;
    }

    public static List<LinkageCondition> parseLinkageConditionList(String uid, JSONArray jsonArray) {
        // Returns null, not an empty list, for a null or empty array. Each parsed condition is
        // logged with the array length, and the first failing row ends the list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<LinkageCondition> linkageConditions = new ArrayList<LinkageCondition>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                LinkageCondition linkageCondition = parseLinkageCondition(uid, jsonObject);
                linkageConditions.add(linkageCondition);
                LogUtil.d(TAG, "parseLinkageConditionList(" + length + ")-linkageCondition:" + linkageCondition);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return linkageConditions;
    }

    public static List<String> parseLinkageConditionDeleteList(String uid, JSONArray jsonArray) {
        // Collects only linkageConditionId from each row, in order; returns null for empty input
        // and stops at the first row without the id.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<String> linkageConditionDeletes = new ArrayList<String>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                String linkageConditionId = jsonObject.getString("linkageConditionId");
                linkageConditionDeletes.add(linkageConditionId);
                LogUtil.d(TAG, "parseLinkageConditionDeleteList(" + length + ")-linkageConditionId:" + linkageConditionId);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return linkageConditionDeletes;
    }

    public static List<String> parseLinkageOutputDeleteList(String uid, JSONArray jsonArray) {
        // Same as the condition delete list but for linkageOutputId, and without logging.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<String> linkageOutputDeletes = new ArrayList<String>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                String linkageOutputId = jsonObject.getString("linkageOutputId");
                linkageOutputDeletes.add(linkageOutputId);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return linkageOutputDeletes;
    }

    public static List<LinkageOutput> parseLinkageOutputList(String uid, JSONArray jsonArray) {
        // Returns null for a null or empty array, logs each output, and ends at the first failing
        // row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<LinkageOutput> linkageOutputs = new ArrayList<LinkageOutput>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                LinkageOutput linkageOutput = parseLinkageOutput(uid, jsonObject);
                linkageOutputs.add(linkageOutput);
                LogUtil.d(TAG, "parseLinkageOutputList(" + length + ")-linkageOutput:" + linkageOutput);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return linkageOutputs;
    }

    /**
     * Stops at the first gateway row that throws; parseGatewayDeleteList reuses this loop.
     */
    private static List<Gateway> parseGateways(String uid, JSONArray jsonArray) {
        List<Gateway> gateways = new ArrayList<Gateway>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Gateway gateway = parseGateway(uid, jsonObject);
                gateways.add(gateway);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return gateways;
    }

    /**
     * Most keys are required, including password, securityKey and localNetMask.
     * coordinatorVersion, systemVersion, timeZone and uploadUser fall back to the empty string,
     * createTime to 0 and activatedState to -1, and externalPanID is read as a long.
     */
    public static Gateway parseGateway(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String gatewayId = jsonObject.getString("gatewayId");
        int version_ID = jsonObject.getInt("versionID");
        int static_ServerPort = jsonObject.getInt("staticServerPort");
        int domain_ServerPort = jsonObject.getInt("domainServerPort");
        int DHCP_mode = jsonObject.getInt("dhcpMode");
        int DST = jsonObject.getInt("dst");
        int channel = jsonObject.getInt("channel");
        int pan_ID = jsonObject.getInt("panID");
        long external_Pan_ID = jsonObject.getLong("externalPanID");
        int masterSlaveFlag = jsonObject.getInt("masterSlaveFlag");
        int delFlag = jsonObject.getInt("delFlag");
        String hardwareVersion = jsonObject.getString("hardwareVersion");
        String softwareVersion = jsonObject.getString("softwareVersion");
        String coordinatorVersion = "";
        if (!jsonObject.isNull("coordinatorVersion")) {
            coordinatorVersion = jsonObject.getString("coordinatorVersion");
        }
        String systemVersion = "";
        if (!jsonObject.isNull("systemVersion")) {
            systemVersion = jsonObject.getString("systemVersion");
        }
        String static_ServerIP = jsonObject.getString("staticServerIP");
        String domainName = jsonObject.getString("domainName");
        // The local IP prefers the host HostManager already holds for this uid, the row's uid when
        // present, called with a null first argument. The row's localStaticIP is read, and then
        // required, only when that lookup returns null or an empty string.
        String localStaticIP = HostManager.getGatewayHost(null, uid);
        if (TextUtils.isEmpty(localStaticIP)) {
            localStaticIP = jsonObject.getString("localStaticIP");
        }
        String localGateway = jsonObject.getString("localGateway");
        String model = jsonObject.getString("model");
        String homeName = jsonObject.getString("homeName");
        String password = jsonObject.getString("password");
        String timeZone = "";
        if (!jsonObject.isNull("timeZone")) {
            timeZone = jsonObject.getString("timeZone");
        }
        long createTime = 0;
        if (!jsonObject.isNull("createTime")) {
            createTime = DateUtil.dateStrToMillisecond(jsonObject.getString("createTime"));
        }
        String uploadUser = "";
        if (!jsonObject.isNull("uploadUser")) {
            uploadUser = jsonObject.getString("uploadUser");
        }
        int activatedState = -1;
        if (!jsonObject.isNull("activatedState")) {
            activatedState = jsonObject.getInt("activatedState");
        }
        String localNetMask = jsonObject.getString("localNetMask");
        String securityKey = jsonObject.getString("securityKey");

        Gateway gateway = new Gateway();
        gateway.setActivatedState(activatedState);
        gateway.setUploadUser(uploadUser);
        gateway.setCreateTime(createTime);
        gateway.setUid(uid);
        gateway.setGatewayId(gatewayId);
        gateway.setVersion_ID(version_ID);
        gateway.setStatic_ServerPort(static_ServerPort);
        gateway.setDomain_ServerPort(domain_ServerPort);
        gateway.setDHCP_mode(DHCP_mode);
        gateway.setDST(DST);
        gateway.setChannel(channel);
        gateway.setPan_ID(pan_ID);
        gateway.setExternal_Pan_ID(external_Pan_ID);
        gateway.setMasterSlaveFlag(masterSlaveFlag);
        gateway.setUpdateTime(getUpdateTimeSec(jsonObject));
        gateway.setDelFlag(delFlag);
        gateway.setHardwareVersion(hardwareVersion);
        gateway.setSoftwareVersion(softwareVersion);
        gateway.setCoordinatorVersion(coordinatorVersion);
        gateway.setSystemVersion(systemVersion);
        gateway.setStatic_ServerIP(static_ServerIP);
        gateway.setDomainName(domainName);
        gateway.setLocalStaticIP(localStaticIP);
        gateway.setLocalGateway(localGateway);
        gateway.setModel(model);
        gateway.setHomeName(homeName);
        gateway.setPassword(password);
        gateway.setTimeZone(timeZone);
        gateway.setLocalNetMask(localNetMask);
        gateway.setSecurityKey(securityKey);

        return gateway;
    }

    /**
     * Stops at the first bind row that throws.
     */
    private static List<UserGatewayBind> parseUserGatewayBinds(Context context, String uid, JSONArray jsonArray) {
        List<UserGatewayBind> userGatewayBinds = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                UserGatewayBind gatewayBind = parseUserGatewayBind(context, uid, jsonObject);
                userGatewayBinds.add(gatewayBind);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return userGatewayBinds;
    }

    public static UserGatewayBind parseUserGatewayBind(Context context, String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        // familyId is the current user id from UserCache, the same for every bind in one call.
        String familyId = UserCache.getCurrentUserId(context);
        String bindId = jsonObject.getString("bindId");
        String userId = jsonObject.getString("userId");
        // The stored uid comes from this required read of the row's uid, not from the argument, so
        // a bind row without uid throws; the fallback above only changes the local variable.
        String bindUid = jsonObject.getString("uid");
        int userType = jsonObject.getInt("userType");
        int delFlag = jsonObject.getInt("delFlag");

        UserGatewayBind userGatewayBind = new UserGatewayBind();
        userGatewayBind.setBindId(bindId);
        userGatewayBind.setUserId(userId);
        userGatewayBind.setUid(bindUid);
        userGatewayBind.setUserType(userType);
        userGatewayBind.setFamilyId(familyId);
        userGatewayBind.setUpdateTime(getUpdateTimeSec(jsonObject));
        userGatewayBind.setDelFlag(delFlag);
        return userGatewayBind;
    }

    /**
     * 得到删除的集合列表
     *
     * @param jsonArray
     * @return
     */
    public static List<Integer> parseDeleteList(JSONArray jsonArray) {
        // Returns null for a null or empty array; otherwise reads userId from each row as an int
        // and stops at the first row where it is missing or not numeric.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                int userId = jsonObject.getInt("userId");
                ids.add(userId);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return ids;
    }

    /**
     * 得到删除的网关uid列表，解析方式与{@link #parseGateways}相同。
     *
     * @param uid
     * @param jsonArray
     * @return
     */
    public static List<String> parseGatewayDeleteList(String uid, JSONArray jsonArray) {
        // Runs the full gateway parser and keeps only each gateway's uid, so a delete row must
        // carry every required gateway field. The first row lacking one ends the list, and if that
        // is the first row the result is an empty list; null or empty input gives null.
        List<String> deleteList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            deleteList = new ArrayList<>();
            List<Gateway> gateways = parseGateways(uid, jsonArray);
            if (gateways != null && !gateways.isEmpty()) {
                int count = gateways.size();
                for (int i = 0; i < count; i++) {
                    Gateway gateway = gateways.get(i);
                    deleteList.add(gateway.getUid());
                }
            }
        }
        return deleteList;
    }

    /**
     * 解析消息列表
     *
     * @param jsonArray
     * @return
     */
    public static List<Message> parseMessages(JSONArray jsonArray) {
        // Stops at the first message row that throws.
        List<Message> devices = new ArrayList<Message>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Message device = parseMessage(jsonObject);
                devices.add(device);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return devices;
    }

    /**
     * messageId, userId, deviceId, text, readType, time, deviceType and value1 to value4 are
     * required, and time stays an int. createTime falls back to 0, and updateTime is a required
     * date string converted by DateUtil, so updateTimeSec is not used here.
     */
    public static Message parseMessage(JSONObject jsonObject) throws JSONException {
        String messageId = jsonObject.getString("messageId");
        String userId = jsonObject.getString("userId");
        String deviceId = jsonObject.getString("deviceId");
        String text = jsonObject.getString("text");
        int readType = jsonObject.getInt("readType");
        int time = jsonObject.getInt("time");
        int deviceType = jsonObject.getInt("deviceType");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        long createTime = 0;
        if (!jsonObject.isNull("createTime")) {
            createTime = DateUtil.dateStrToMillisecond(jsonObject.getString("createTime"));
        }
        long updateTime = DateUtil.dateStrToMillisecond(jsonObject.getString("updateTime"));
        int delFlag = 0;
        // delFlag uses has: an absent key gives 0, but a JSON null value throws.
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }

        Message infoPush = new Message();
        infoPush.setMessageId(messageId);
        infoPush.setUserId(userId);
        infoPush.setDeviceId(deviceId);
        infoPush.setText(text);
        infoPush.setReadType(readType);
        infoPush.setTime(time);
        infoPush.setDeviceType(deviceType);
        infoPush.setValue1(value1);
        infoPush.setValue2(value2);
        infoPush.setValue3(value3);
        infoPush.setValue4(value4);
        infoPush.setCreateTime(createTime);
        infoPush.setUpdateTime(updateTime);
        infoPush.setDelFlag(delFlag);
        return infoPush;
    }

    /**
     * 解析最新消息列表
     *
     * @param jsonArray
     * @return
     */
    public static List<Message> parseMessagesLast(JSONArray jsonArray) {
        // Same loop as parseMessages, over latest-message rows.
        List<Message> devices = new ArrayList<Message>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Message device = parseMessageLast(jsonObject);
                devices.add(device);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return devices;
    }

    public static Message parseMessageLast(JSONObject jsonObject) throws JSONException {
        // Identical to parseMessage except that the id is read from messageLastId and stored as
        // the message id.
        String messageId = jsonObject.getString("messageLastId");
        String userId = jsonObject.getString("userId");
        String deviceId = jsonObject.getString("deviceId");
        String text = jsonObject.getString("text");
        int readType = jsonObject.getInt("readType");
        int time = jsonObject.getInt("time");
        int deviceType = jsonObject.getInt("deviceType");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        long createTime = 0;
        if (!jsonObject.isNull("createTime")) {
            createTime = DateUtil.dateStrToMillisecond(jsonObject.getString("createTime"));
        }
        long updateTime = DateUtil.dateStrToMillisecond(jsonObject.getString("updateTime"));
        int delFlag = 0;
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }

        Message infoPush = new Message();
        infoPush.setMessageId(messageId);
        infoPush.setUserId(userId);
        infoPush.setDeviceId(deviceId);
        infoPush.setText(text);
        infoPush.setReadType(readType);
        infoPush.setTime(time);
        infoPush.setDeviceType(deviceType);
        infoPush.setValue1(value1);
        infoPush.setValue2(value2);
        infoPush.setValue3(value3);
        infoPush.setValue4(value4);
        infoPush.setCreateTime(createTime);
        infoPush.setUpdateTime(updateTime);
        infoPush.setDelFlag(delFlag);
        return infoPush;
    }

    /**
     * 解析信息推送
     *
     * @param context 上下文
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static InfoPushMsg parseInfoPush(Context context, JSONObject jsonObject) throws JSONException {
        // cmd, serial as a long, messageId, infoType, action, pageId, url, text and data are all
        // required at the top level; a missing one throws before any payload handling starts.
        String cmd = jsonObject.getString("cmd");
        long serial = jsonObject.getLong("serial");
        String messageId = jsonObject.getString("messageId");
        int infoType = jsonObject.getInt("infoType");
        int action = jsonObject.getInt("action");
        int pageId = jsonObject.getInt("pageId");
        String url = jsonObject.getString("url");
        String text = jsonObject.getString("text");

        // Every sub-info object is created up front and attached at the end whatever infoType is,
        // so those getters on the result are not null. Only the one matching infoType gets its
        // fields filled; the rest stay empty.
        InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
        InfoPushPropertyReportInfo infoPushPropertyReportInfo = new InfoPushPropertyReportInfo();
        InfoPushTimerSetInfo infoPushTimerSetInfo = new InfoPushTimerSetInfo();
        InfoPushDeviceOnlineInfo infoPushDeviceOnlineInfo = new InfoPushDeviceOnlineInfo();
        InfoPushInviteFamilyInfo infoPushInviteFamilyInfo = new InfoPushInviteFamilyInfo();
        InfoPushInviteFamilyResponseInfo infoPushInviteFamilyResponseInfo=new InfoPushInviteFamilyResponseInfo();
        InfoPushSensorSetInfo infoPushSensorSetInfo = new InfoPushSensorSetInfo();
        InfoPushCountdownInfo infoPushCountdownInfo = new InfoPushCountdownInfo();
        InfoPushMsg infoPush = new InfoPushMsg();

        // data is read as text and parsed into its own JSONObject, so it must hold valid JSON
        // object text, otherwise the constructor throws JSONException.
        String dataString = jsonObject.getString("data");
        JSONObject jsonObj = new JSONObject(dataString);
        // The device id is copied to the message itself for any info type whose data carries it.
        if (!jsonObj.isNull("deviceId")) {
            String deviceId = jsonObj.getString("deviceId");
            infoPush.setDeviceId(deviceId);
        }
        // For infoType 0, timingId, status, deviceId and time are required, while order and value1
        // to value4 use has, so absent keys give the empty string or 0.
        if (infoType == 0) {
            // 定时器执行信息
            String timingId = jsonObj.getString("timingId");
            int status = jsonObj.getInt("status");
            String deviceId = jsonObj.getString("deviceId");
            int time = jsonObj.getInt("time");

            String timingInfoCommand = "";
            int timingInfoValue1 = 0;
            int timingInfoValue2 = 0;
            int timingInfoValue3 = 0;
            int timingInfoValue4 = 0;

            if (jsonObj.has("order")) {
                timingInfoCommand = jsonObj.getString("order");
            }
            if (jsonObj.has("value1")) {
                timingInfoValue1 = jsonObj.getInt("value1");
            }
            if (jsonObj.has("value2")) {
                timingInfoValue2 = jsonObj.getInt("value2");
            }
            if (jsonObj.has("value3")) {
                timingInfoValue3 = jsonObj.getInt("value3");
            }
            if (jsonObj.has("value4")) {
                timingInfoValue4 = jsonObj.getInt("value4");
            }

            infoPushTimerInfo.setTimingId(timingId);
            infoPushTimerInfo.setStatus(status);
            infoPushTimerInfo.setDeviceId(deviceId);
            infoPushTimerInfo.setTime(time);
            infoPushTimerInfo.setOrder(timingInfoCommand);
            infoPushTimerInfo.setValue1(timingInfoValue1);
            infoPushTimerInfo.setValue2(timingInfoValue2);
            infoPushTimerInfo.setValue3(timingInfoValue3);
            infoPushTimerInfo.setValue4(timingInfoValue4);
        } else if (infoType == 1 || infoType == 12 || infoType == 13) {
            // 属性状态上报信息
            String deviceId = jsonObj.getString("deviceId");
            int time = jsonObj.getInt("time");
            // For the report types, deviceId and time above are required, and deviceType falls
            // back to -1 when absent.
            int deviceType = -1;
            if (!jsonObj.isNull("deviceType")) {
                deviceType = jsonObj.getInt("deviceType");
            }
            // When a payload is present it is bound by Gson into PayloadData and handed to
            // DoorLockRecordDao.insertDoorLockRecord for every report that carries one, before the
            // payload type is checked.
            if (!jsonObj.isNull("payload")) {
                String payload = jsonObj.getString("payload");
                Gson gson = new Gson();
                PayloadData payloadData = gson.fromJson(payload, PayloadData.class);
                //保存开锁记录
                DoorLockRecordDao.getInstance().insertDoorLockRecord(payloadData);
                // For payload type 4, the available authorization AuthUnlockDao finds for this
                // payload's device, if any, gets delFlag 1 and is written back through
                // insertAuthUnlock.
                if (payloadData.getType() == 4) {
                    AuthUnlockData unlockData = AuthUnlockDao.getInstance().getAvailableAuth(payloadData.getDeviceId());
                    if (unlockData != null) {
                        unlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().insertAuthUnlock(unlockData);
                    }
                } else if (payloadData.getType() == 12) {
                    // For payload type 12, a new SoundPool with up to 10 streams on the system
                    // stream loads the lock sound and plays sample id 1 once loading completes, at
                    // full volume on both channels, priority 0, no loop and normal rate.
                    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    soundPool.load(ViHomeApplication.context, R.raw.lock, 1);
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    });
                }

                infoPushPropertyReportInfo.setPayloadData(payloadData);
            }
            infoPushPropertyReportInfo.setDeviceId(deviceId);
            infoPushPropertyReportInfo.setTime(time);
            infoPushPropertyReportInfo.setDeviceType(deviceType);
        } else if (infoType == 3) {
            // 定时器删除信息
            String timingId = jsonObj.getString("timingId");
            int status = jsonObj.getInt("status");
            // A deletion fills only timingId and status on the shared timer info object.
            infoPushTimerInfo.setTimingId(timingId);
            infoPushTimerInfo.setStatus(status);
        } else if (infoType == 4) {
            // 定时器开关信息
            String deviceId = jsonObj.getString("deviceId");
            int status = jsonObj.getInt("status");
            infoPushTimerSetInfo.setDeviceId(deviceId);
            infoPushTimerSetInfo.setStatus(status);
        } else if (infoType == 5) {
            // 设备在线信息
            String deviceId = jsonObj.getString("deviceId");
            int online = jsonObj.getInt("online");
            infoPushDeviceOnlineInfo.setDeviceId(deviceId);
            infoPushDeviceOnlineInfo.setOnline(online);
        } else if (infoType == 6) {
            // 邀请信息
            String inviteId = jsonObj.getString("inviteId");
            // Only the invite id is kept for infoType 6.
            infoPushInviteFamilyInfo.setInviteId(inviteId);
        } else if (infoType == 8) {
            // 防区布撤防信息
            String deviceId = jsonObj.getString("deviceId");
            int status = jsonObj.getInt("status");
            String startTime = jsonObj.getString("startTime");
            String endTime = jsonObj.getString("endTime");
            int week = jsonObj.getInt("week");
            // The zone schedule's startTime and endTime stay strings, while week is an int.
            infoPushSensorSetInfo.setDeviceId(deviceId);
            infoPushSensorSetInfo.setStatus(status);
            infoPushSensorSetInfo.setStartTime(startTime);
            infoPushSensorSetInfo.setEndTime(endTime);
            infoPushSensorSetInfo.setWeek(week);
        } else if (infoType == 11) {
            // 倒计时信息
            String countdownId = jsonObj.getString("countdownId");
            String deviceId = jsonObj.getString("deviceId");
            int startTime = jsonObj.getInt("startTime");
            int time = jsonObj.getInt("time");
            int status = jsonObj.getInt("status");
            infoPushCountdownInfo.setCountdownId(countdownId);
            infoPushCountdownInfo.setStatus(status);
            infoPushCountdownInfo.setStartTime(startTime);
            // The stored time is startTime plus time multiplied by 60: startTime 1000 and time 5
            // give 1300. infoType 10 below applies the same rule.
            infoPushCountdownInfo.setTime(startTime + time * 60);
            infoPushCountdownInfo.setDeviceId(deviceId);
        } else if (infoType == 10) {
            // 倒计时信息,不读取deviceId
            String countdownId = jsonObj.getString("countdownId");
            int startTime = jsonObj.getInt("startTime");
            int time = jsonObj.getInt("time");
            int status = jsonObj.getInt("status");
            // infoType 10 fills the same countdown fields without reading deviceId, although the
            // common step above may already have set one on the message.
            infoPushCountdownInfo.setCountdownId(countdownId);
            infoPushCountdownInfo.setStatus(status);
            infoPushCountdownInfo.setStartTime(startTime);
            infoPushCountdownInfo.setTime(startTime + time * 60);
        } else if (infoType == 14 || infoType == 15) {
            // 一般的信息通知.
            String uid = null;
            if (!jsonObj.isNull("uid")) {
                uid = jsonObj.getString("uid");
            }
            String deviceId = jsonObj.getString("deviceId");
            // When time is missing, the current clock in whole seconds is used, cast to int; uid
            // falls back to null and deviceId is required.
            int time = (int) (System.currentTimeMillis() / 1000);
            if (!jsonObj.isNull("time")) {
                time = jsonObj.getInt("time");
            }
            CommonInfoPushMsg infoPushMsg = new CommonInfoPushMsg();
            infoPushMsg.setUid(uid);
            infoPushMsg.setDeviceId(deviceId);
            infoPushMsg.setTime(time);
            infoPush.setCommonInfoPushMsg(infoPushMsg);
        } else if (infoType == 16) {
            // 主机升级状态
            String uid = jsonObj.getString("uid");
            int upgradeStatus = jsonObj.getInt("upgradeStatus");
            int  timestamp= jsonObj.getInt("timestamp");
            InfoPushHubUpdateMsg msg=new InfoPushHubUpdateMsg();
            msg.setUid(uid);
            msg.setUpgradeStatus(upgradeStatus);
            msg.setTimestamp(timestamp);
            // The hub upgrade timestamp is stored both as the timestamp and as the message time.
            msg.setTime(timestamp);
            infoPush.setInfoPushHubUpdateMsg(msg);
        }else if (infoType == 18){
            // 程序更新
            InfoPushProgram infoPushProgram =new InfoPushProgram();
            String uid = jsonObj.getString("uid");
            String deviceId = jsonObj.getString("deviceId");
            // Program-update time is read as a long, unlike the int times of the other types.
            long time = jsonObj.getLong("time");

            infoPushProgram.setUid(uid);
            infoPushProgram.setDeviceId(deviceId);
            infoPushProgram.setTime(time);
            infoPush.setInfoPushProgram(infoPushProgram);
        } else if(infoType==7){
            // 家庭成员有变化
            int dealType= jsonObj.getInt("dealType");
            int inviteType= jsonObj.getInt("inviteType");
            String userToken= jsonObj.getString("userToken");
            String uid= jsonObj.getString("uid");
            // dealType, inviteType, userToken and uid are all required for infoType 7.
            infoPushInviteFamilyResponseInfo.setDealType(dealType);
            infoPushInviteFamilyResponseInfo.setInviteType(inviteType);
            infoPushInviteFamilyResponseInfo.setUserToken(userToken);
            infoPushInviteFamilyResponseInfo.setUid(uid);
        }

        // Info types without a branch, such as 2 or 9, reach here with only these common fields
        // and the device id.
        infoPush.setCmd(cmd);
        infoPush.setSerial(serial);
        // The user id is the current user from UserCache, not a value from the push.
        infoPush.setUserId(UserCache.getCurrentUserId(context));
        infoPush.setMessageId(messageId);
        infoPush.setText(text);
        infoPush.setInfoType(infoType);
        infoPush.setAction(action);
        infoPush.setPageId(pageId);
        infoPush.setUrl(url);
        // Every parsed push starts with unRead 0.
        infoPush.setUnRead(0);

        infoPush.setPushTimerInfo(infoPushTimerInfo);
        infoPush.setPushPropertyReportInfo(infoPushPropertyReportInfo);
        infoPush.setPushTimerSetInfo(infoPushTimerSetInfo);
        infoPush.setPushDeviceOnlineInfo(infoPushDeviceOnlineInfo);
        infoPush.setPushInviteFamilyInfo(infoPushInviteFamilyInfo);
        infoPush.setPushSensorSetInfo(infoPushSensorSetInfo);
        infoPush.setPushCountdownInfo(infoPushCountdownInfo);
        infoPush.setInfoPushInviteFamilyResponseInfo(infoPushInviteFamilyResponseInfo);
        return infoPush;
    }

    private static List<MessagePush> parseMessagePushs(JSONArray jsonArray) {
        // Stops at the first push-setting row that throws.
        List<MessagePush> devices = new ArrayList<MessagePush>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                MessagePush device = parseMessagePush(jsonObject);
                devices.add(device);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return devices;
    }

    /**
     * pushId, userId, type, taskId, isPush, createTime and delFlag are required; authorizedId
     * falls back to -1, and startTime and endTime to 00:00:00.
     */
    public static MessagePush parseMessagePush(JSONObject jsonObject) throws JSONException {
        String pushId = jsonObject.getString("pushId");
        String userId = jsonObject.getString("userId");
        int type = jsonObject.getInt("type");
        String taskId = jsonObject.getString("taskId");
        int authorizedId = -1;
        if (!jsonObject.isNull("authorizedId")) {
            authorizedId = jsonObject.getInt("authorizedId");
        }
        int isPush = jsonObject.getInt("isPush");
        String startTime = "00:00:00";
        if (!jsonObject.isNull("startTime")) {
            startTime = jsonObject.getString("startTime");
        }
        String endTime = "00:00:00";
        if (!jsonObject.isNull("endTime")) {
            endTime = jsonObject.getString("endTime");
        }
        // week falls back to 0, or to 0xff (255) when type is 3, and a week in the row overrides
        // both: type 3 without week gives 255, type 3 with week 5 gives 5, type 1 without week
        // gives 0.
        int week = 0;
        if (type == 3) {
            week = 0xff;
        }
        if (!jsonObject.isNull("week")) {
            week = jsonObject.getInt("week");
        }
        String createTime = jsonObject.getString("createTime");
        int delFlag = jsonObject.getInt("delFlag");
        MessagePush messagePush = new MessagePush();
        messagePush.setPushId(pushId);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        messagePush.setTaskId(taskId);
        messagePush.setAuthorizedId(authorizedId);
        messagePush.setIsPush(isPush);
        messagePush.setStartTime(startTime);
        messagePush.setEndTime(endTime);
        messagePush.setWeek(week);
        messagePush.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        messagePush.setUpdateTime(getUpdateTimeSec(jsonObject));
        messagePush.setDelFlag(delFlag);
        return messagePush;
    }

    /**
     * 问候语
     *
     * @param jsonArray
     * @return
     */
    public static List<Greeting> parseGreetingList(int greetingVersion, JSONArray jsonArray) {
        // Returns null for empty input; every greeting is stamped with the caller's
        // greetingVersion, and the first failing row ends the list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Greeting> greetings = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Greeting greeting = parseGreeting(greetingVersion, jsonObject);
                greetings.add(greeting);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return greetings;
    }

    public static Greeting parseGreeting(int greetingVersion, JSONObject jsonObject) throws JSONException {
        // week, startTime, endTime and text are all required, and both times stay strings.
        int week = jsonObject.getInt("week");
        String startTime = jsonObject.getString("startTime");
        String endTime = jsonObject.getString("endTime");
        String text = jsonObject.getString("text");

        Greeting greeting = new Greeting();
        greeting.setWeek(week);
        greeting.setStartTime(startTime);
        greeting.setEndTime(endTime);
        greeting.setText(text);
        greeting.setGreetingVersion(greetingVersion);
        return greeting;
    }

    /**
     * 设备描述表
     *
     * @param jsonArray
     * @return
     */
    public static List<DeviceDesc> parseDeviceDescList(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing description row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<DeviceDesc> deviceDescs = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                DeviceDesc deviceDesc = parseDeviceDesc(jsonObject);
                deviceDescs.add(deviceDesc);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return deviceDescs;
    }

    public static DeviceDesc parseDeviceDesc(JSONObject jsonObject) throws JSONException {
        // All keys but wifiFlag are required. createTime and updateTime are kept as the raw
        // strings instead of being converted to milliseconds, and wifiFlag falls back to -1.
        String deviceDescId = jsonObject.getString("deviceDescId");
        String model = jsonObject.getString("model");
        String productModel = jsonObject.getString("productModel");
        String endpointSet = jsonObject.getString("endpointSet");
        String picUrl = jsonObject.getString("picUrl");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        String source = jsonObject.getString("source");
        int delFlag = jsonObject.getInt("delFlag");
        int wifiFlag = -1;
        if (!jsonObject.isNull("wifiFlag")) {
            wifiFlag = jsonObject.getInt("wifiFlag");
        }
        DeviceDesc deviceDesc = new DeviceDesc();
        deviceDesc.setDeviceDescId(deviceDescId);
        deviceDesc.setModel(model);
        deviceDesc.setProductModel(productModel);
        deviceDesc.setEndpointSet(endpointSet);
        deviceDesc.setPicUrl(picUrl);
        deviceDesc.setCreateTime(createTime);
        deviceDesc.setUpdateTime(updateTime);
        deviceDesc.setDelFlag(delFlag);
        deviceDesc.setWifiFlag(wifiFlag);
        deviceDesc.setSource(source);
        return deviceDesc;
    }

    /**
     * 设备描述国际化表
     *
     * @param jsonArray
     * @return
     */
    public static List<DeviceLanguage> parseDeviceLanguageList(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing language row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<DeviceLanguage> deviceLanguages = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                DeviceLanguage deviceLanguage = parseDeviceLanguage(jsonObject);
                deviceLanguages.add(deviceLanguage);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return deviceLanguages;
    }

    public static DeviceLanguage parseDeviceLanguage(JSONObject jsonObject) throws JSONException {
        // Every field is required and copied as text, including both times; only delFlag is an
        // int.
        String deviceLanguageId = jsonObject.getString("deviceLanguageId");
        String dataId = jsonObject.getString("dataId");
        String language = jsonObject.getString("language");
        String productName = jsonObject.getString("productName");
        String manufacturer = jsonObject.getString("manufacturer");
        String defaultName = jsonObject.getString("defaultName");
        String stepInfo = jsonObject.getString("stepInfo");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        DeviceLanguage deviceLanguage = new DeviceLanguage();
        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        deviceLanguage.setCreateTime(createTime);
        deviceLanguage.setUpdateTime(updateTime);
        deviceLanguage.setDelFlag(delFlag);
        return deviceLanguage;
    }

    /**
     * 二维码
     *
     * @param jsonArray
     * @return
     */
    public static List<QRCode> parseQRCodeList(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing QR code row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<QRCode> qrCodes = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                QRCode qrCode = parseQRCode(jsonObject);
                qrCodes.add(qrCode);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return qrCodes;
    }

    public static QRCode parseQRCode(JSONObject jsonObject) throws JSONException {
        // All seven keys are required; type is read as a string and both times stay unconverted.
        String qrCodeId = jsonObject.getString("qrCodeId");
        String qrCodeNo = jsonObject.getString("qrCodeNo");
        String type = jsonObject.getString("type");
        String picUrl = jsonObject.getString("picUrl");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        QRCode qrCode = new QRCode();
        qrCode.setQrCodeId(qrCodeId);
        qrCode.setQrCodeNo(qrCodeNo);
        qrCode.setType(type);
        qrCode.setPicUrl(picUrl);
        qrCode.setCreateTime(createTime);
        qrCode.setUpdateTime(updateTime);
        qrCode.setDelFlag(delFlag);
        return qrCode;
    }

    /**
     * 防区列表
     *
     * @param jsonArray
     * @param uid       防区列表对应网关ID
     * @return
     */
    public static List<Security> parseSecurityList(JSONArray jsonArray, String uid) {
        // Null for empty input. Each zone gets the uid passed in, whatever the row holds, and the
        // first failing row ends the list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Security> securitys = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Security security = parseSecurity(jsonObject);
                security.setUid(uid);
                securitys.add(security);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return securitys;
    }

    public static Security parseSecurity(JSONObject jsonObject) throws JSONException {
        // The row's name key is stored as the security name. isOccurred falls back to 0, the other
        // fields are required, and both times are converted by DateUtil.
        String securityId = jsonObject.getString("securityId");
        String name = jsonObject.getString("name");
        int isArm = jsonObject.getInt("isArm");
        int type = jsonObject.getInt("type");
        int secType = jsonObject.getInt("secType");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        int isOccurred = 0;
        if (!jsonObject.isNull("isOccurred")) {
            isOccurred = jsonObject.getInt("isOccurred");
        }

        Security security = new Security();
        security.setSecurityId(securityId);
        security.setSecurityName(name);
        security.setIsArm(isArm);
        security.setType(type);
        security.setSecType(secType);
        security.setIsOccurred(isOccurred);
        security.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        security.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        security.setDelFlag(delFlag);
        return security;
    }

    /**
     * 解析定时器所属组信息
     *
     * @param jsonArray
     * @return
     */
    public static List<TimingGroup> parseTimingGroupList(String uid, JSONArray jsonArray) {
        // Null for empty input; stops at the first failing group row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<TimingGroup> timingGroups = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                TimingGroup timingGroup = parseTimingGroup(jsonObject);
                timingGroups.add(timingGroup);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return timingGroups;
    }

    /**
     * 解析大拿账号 accessToken 列表
     *
     * @param jsonArray
     * @return
     */
    public static List<VelravikAccessTokenUserNameBean> parseVelravikAccessTokenList(JSONArray jsonArray) {
        // Null for empty input; stops at the first row that throws JSONException.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<VelravikAccessTokenUserNameBean> userNameBeanList = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                VelravikAccessTokenUserNameBean velravikAccessTokenUserNameBean = parseVelravikUserName(jsonObject);
                userNameBeanList.add(velravikAccessTokenUserNameBean);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return userNameBeanList;
    }

    public static VelravikAccessTokenUserNameBean parseVelravikUserName(JSONObject jsonObject) throws JSONException {
        VelravikAccessTokenUserNameBean bean = new VelravikAccessTokenUserNameBean();
        // Values are fetched with get and cast, so a missing key throws JSONException, but a
        // non-string value such as a number throws ClassCastException, which the list loop does
        // not catch.
        bean.setUserName((String) jsonObject.get("userName"));
        bean.setAccessToken((String) jsonObject.get("accessToken"));
        return bean;
    }

    /**
     * 防区动态报警联系人组
     *
     * @param jsonArray
     * @return
     */
    public static List<SecurityWarning> parseSecurityWarnings(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing contact-group row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<SecurityWarning> securityWarnings = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                SecurityWarning securityWarning = parseSecurityWarning(jsonObject);
                securityWarnings.add(securityWarning);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return securityWarnings;
    }

    public static SecurityWarning parseSecurityWarning(JSONObject jsonObject) throws JSONException {
        String secWarningId = jsonObject.getString("secWarningId");
        String userId = jsonObject.getString("userId");
        String securityId = jsonObject.getString("securityId");
        int warningType = jsonObject.getInt("warningType");
        String createTime = jsonObject.getString("createTime");
        // Discarded read whose only effect is to require the updateTime key; the stored time comes
        // from getUpdateTimeSec.
        jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        SecurityWarning securityWarning = new SecurityWarning();
        securityWarning.setSecWarningId(secWarningId);
        securityWarning.setUserId(userId);
        securityWarning.setSecurityId(securityId);
        securityWarning.setWarningType(warningType);
        securityWarning.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        securityWarning.setUpdateTime(getUpdateTimeSec(jsonObject));
        securityWarning.setDelFlag(delFlag);
        return securityWarning;
    }

    /**
     * 防区动态报警联系人
     *
     * @param jsonArray
     * @return
     */
    public static List<WarningMember> parseWarningMembers(JSONArray jsonArray) {
        // Null for empty input. A row ends the list only when it is not an object or its delFlag
        // is present but not numeric, because the member parser reads the other keys with opt
        // defaults.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<WarningMember> warningMembers = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                WarningMember warningMember = parseWarningMember(jsonObject);
                warningMembers.add(warningMember);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return warningMembers;
    }

    public static WarningMember parseWarningMember(JSONObject jsonObject) throws JSONException {
        // optString and optInt do not throw: a missing id, name or phone becomes the empty string
        // and a missing sort number 0. createTime and delFlag fall back to 0, and the update time
        // is 0 when neither update key exists.
        String warningMemberId = jsonObject.optString("warningMemberId");
        String secWarningId = jsonObject.optString("secWarningId");
        int memberSortNum = jsonObject.optInt("memberSortNum");
        String memberName = jsonObject.optString("memberName");
        String memberPhone = jsonObject.optString("memberPhone");
        long createTime = 0;
        if (!jsonObject.isNull("createTime")) {
            createTime = DateUtil.dateStrToMillisecond(jsonObject.getString("createTime"));
        }
        long updateTime = getUpdateTimeSec(jsonObject);
        int delFlag = 0;
        if (!jsonObject.isNull("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }

        WarningMember warningMember = new WarningMember();
        warningMember.setWarningMemberId(warningMemberId);
        warningMember.setSecWarningId(secWarningId);
        warningMember.setMemberSortNum(memberSortNum);
        warningMember.setMemberName(memberName);
        warningMember.setMemberPhone(memberPhone);
        warningMember.setCreateTime(createTime);
        warningMember.setUpdateTime(updateTime);
        warningMember.setDelFlag(delFlag);
        return warningMember;
    }

    public static JSONObject getWarningMemberJSONObject(WarningMember warningMember) throws JSONException {
        // Builds the request form of a contact with just these five fields, leaving out times and
        // delFlag. org.json's put removes the key when the value is null, so a null name or phone
        // is omitted rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("warningMemberId", warningMember.getWarningMemberId());
        jsonObject.put("secWarningId", warningMember.getSecWarningId());
        jsonObject.put("memberSortNum", warningMember.getMemberSortNum());
        jsonObject.put("memberName", warningMember.getMemberName());
        jsonObject.put("memberPhone", warningMember.getMemberPhone());
        return jsonObject;
    }

    /**
     * 防区剩余呼叫次数
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static SecLeftCallCount parseSecLeftCallCount(Context context, JSONObject jsonObject) throws JSONException {
        // secLeftCallCountId, leftCount, createTime, updateTime and delFlag are required; userId
        // falls back to the current user from UserCache when absent or null.
        String secLeftCallCountId = jsonObject.getString("secLeftCallCountId");
        String userId;
        if (!jsonObject.isNull("userId")) {
            userId = jsonObject.getString("userId");
        } else {
            userId = UserCache.getCurrentUserId(context);
        }
        int leftCount = jsonObject.getInt("leftCount");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        SecLeftCallCount secLeftCallCount = new SecLeftCallCount();
        secLeftCallCount.setSecLeftCallCountId(secLeftCallCountId);
        secLeftCallCount.setUserId(userId);
        secLeftCallCount.setLeftCount(leftCount);
        secLeftCallCount.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        secLeftCallCount.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        secLeftCallCount.setDelFlag(delFlag);
        return secLeftCallCount;
    }

    public static TimingGroup parseTimingGroup(JSONObject jsonObject) throws JSONException {
        // Every key is required, including uid, which comes only from the row; both times go
        // through DateUtil.
        String timingGroupId = jsonObject.getString("timingGroupId");
        String name = jsonObject.getString("name");
        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        int isPause = jsonObject.getInt("isPause");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        TimingGroup timingGroup = new TimingGroup();
        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setUid(uid);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);
        timingGroup.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        timingGroup.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        timingGroup.setDelFlag(delFlag);
        return timingGroup;
    }

    /**
     * 频道收藏
     *
     * @param jsonArray
     * @return
     */
    public static List<ChannelCollection> parseChannelCollections(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing channel row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<ChannelCollection> channelCollections = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                ChannelCollection channelCollection = parseChannelCollection(jsonObject);
                channelCollections.add(channelCollection);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return channelCollections;
    }

    public static ChannelCollection parseChannelCollection(JSONObject jsonObject) throws JSONException {
        // All keys are required and uid comes from the row. The key here is isHd, while
        // parseTiming reads isHD, and both times go through DateUtil.
        String channelCollectionId = jsonObject.getString("channelCollectionId");
        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        int channelId = jsonObject.getInt("channelId");
        int isHd = jsonObject.getInt("isHd");
        String countryId = jsonObject.getString("countryId");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");

        ChannelCollection channelCollection = new ChannelCollection();
        channelCollection.setChannelCollectionId(channelCollectionId);
        channelCollection.setUid(uid);
        channelCollection.setDeviceId(deviceId);
        channelCollection.setChannelId(channelId);
        channelCollection.setIsHd(isHd);
        channelCollection.setCountryId(countryId);
        channelCollection.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        channelCollection.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        channelCollection.setDelFlag(delFlag);
        return channelCollection;
    }

    /**
     * Resolves a row's update time in milliseconds: updateTimeSec in seconds wins and is
     * multiplied by 1000, so 1500 becomes 1500000; otherwise the updateTime date string goes
     * through DateUtil; otherwise 0. A null object also gives 0, and a JSONException such as a
     * non-numeric updateTimeSec is printed and leaves 0.
     */
    public static long getUpdateTimeSec(JSONObject jsonObject) {
        long updateTime = 0;
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("updateTimeSec")) {
                    // 秒级。
                    updateTime = jsonObject.getLong("updateTimeSec") * 1000;
                } else if (!jsonObject.isNull("updateTime")) {
                    String updateTimeStr = jsonObject.getString("updateTime");
                    updateTime = DateUtil.dateStrToMillisecond(updateTimeStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updateTime;
    }

    public static List<Group> parseGroups(String uid, JSONArray jsonArray) {
        // Null for empty input; stops at the first failing group row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Group> groups = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Group group = parseGroup(uid, jsonObject);
                groups.add(group);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return groups;
    }

    public static Group parseGroup(String uid, JSONObject jsonObject) throws JSONException {
        // groupId, groupName, roomId, groupNo, pic, updateTime and delFlag are all required;
        // updateTime is converted by DateUtil rather than by getUpdateTimeSec.
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String groupId = jsonObject.getString("groupId");
        String groupName = jsonObject.getString("groupName");
        String roomId = jsonObject.getString("roomId");
        int groupNo = jsonObject.getInt("groupNo");
        int pic = jsonObject.getInt("pic");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        Group group = new Group();
        group.setUid(uid);
        group.setGroupId(groupId);
        group.setGroupName(groupName);
        group.setGroupNo(groupNo);
        group.setRoomId(roomId);
        group.setPic(pic);
        group.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        group.setDelFlag(delFlag);
        return group;
    }

    /**
     * Field-by-field reader for one device setting with the usual uid fallback, used only by
     * direct callers. paramValue stays text whatever paramType says, and all other keys are
     * required.
     */
    public static DeviceSetting parseDeviceSetting(String uid, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String deviceId = jsonObject.getString("deviceId");
        String paramId = jsonObject.getString("paramId");
        int paramType = jsonObject.getInt("paramType");
        String paramValue = jsonObject.getString("paramValue");
        int delFlag = jsonObject.getInt("delFlag");
        String updateTime = jsonObject.getString("updateTime");
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId(paramId);
        deviceSetting.setParamType(paramType);
        deviceSetting.setParamValue(paramValue);
        deviceSetting.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        deviceSetting.setDelFlag(delFlag);
        return deviceSetting;
    }

    public static List<GroupMember> parseGroupMembers(String uid, JSONArray jsonArray) {
        // Unlike parseGroups there is no null guard: an empty array yields an empty list, and the
        // first failing member row ends it.
        List<GroupMember> members = new ArrayList<GroupMember>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                GroupMember groupMember = parseGroupMember(uid, jsonObject);
                members.add(groupMember);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return members;
    }

    public static GroupMember parseGroupMember(String uid, JSONObject jsonObject) throws JSONException {
        // groupMemberId, deviceId, groupId, createTime, delFlag and updateTime are required; both
        // times go through DateUtil.
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        String groupMemberId = jsonObject.getString("groupMemberId");
        String deviceId = jsonObject.getString("deviceId");
        String groupId = jsonObject.getString("groupId");
        String createTime = jsonObject.getString("createTime");
        int delFlag = jsonObject.getInt("delFlag");
        String updateTime = jsonObject.getString("updateTime");
        GroupMember groupMember = new GroupMember();
        groupMember.setUid(uid);
        groupMember.setGroupId(groupId);
        groupMember.setGroupMemberId(groupMemberId);
        groupMember.setDeviceId(deviceId);
        groupMember.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        groupMember.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        groupMember.setDelFlag(delFlag);
        return groupMember;
    }


    public static List<SetGroupMemberFail> parseSetGroupMemberFails(String uid, JSONArray jsonArray) {
        // Collects one failure per row in order and stops at the first row that throws, for
        // example one without deviceId or errorCode.
        List<SetGroupMemberFail> bindFails = new ArrayList<SetGroupMemberFail>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                SetGroupMemberFail bindFail = parseSetGroupMemberFails(uid, jsonObject);
                bindFails.add(bindFail);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return bindFails;
    }

    public static SetGroupMemberFail parseSetGroupMemberFails(String uid, JSONObject jsonObject) throws JSONException {
        // Each row is logged at warning level; itemId falls back to -1 when absent, while deviceId
        // and errorCode are required.
        LogUtil.w(TAG, "parseSetGroupMemberFails()-jsonObject:" + jsonObject);
        int itemId = -1;
        if (!jsonObject.isNull("itemId")) {
            itemId = jsonObject.getInt("itemId");
        }
        String deviceId = jsonObject.getString("deviceId");
        int errorCode = jsonObject.getInt("errorCode");

        SetGroupMemberFail setGroupMemberFail = new SetGroupMemberFail();
        setGroupMemberFail.setItemId(itemId);
        setGroupMemberFail.setDeviceId(deviceId);
        setGroupMemberFail.setErrorCode(errorCode);
        return setGroupMemberFail;
    }

    public static List<ShareAccoutBean> parseVelravikAccoutBeanList(JSONArray jsonArray) {
        // Null for empty input; stops at the first failing shared-account row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<ShareAccoutBean> shareAccoutBeanList = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                ShareAccoutBean shareAccoutBean = parseVelravikShareAccoutBean(jsonObject);
                shareAccoutBeanList.add(shareAccoutBean);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return shareAccoutBeanList;
    }

    public static ShareAccoutBean parseVelravikShareAccoutBean(JSONObject jsonObject) throws JSONException {
        // userId, userName, phone and email are all required; a missing one throws and ends the
        // caller's list.
        ShareAccoutBean shareAccoutBean = new ShareAccoutBean();
        shareAccoutBean.setUserId(jsonObject.getString("userId"));
        shareAccoutBean.setUserName(jsonObject.getString("userName"));
        shareAccoutBean.setPhone(jsonObject.getString("phone"));
        shareAccoutBean.setEmail(jsonObject.getString("email"));
        return shareAccoutBean;
    }

    /**
     * 遥控式情景控制数据解析
     *
     * @param jsonArray
     * @return
     */
    public static List<SceneUid> parseSceneUidList(JSONArray jsonArray) {
        // Null for empty input; each parsed entry is logged with the array length, and the first
        // failing row ends the list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<SceneUid> sceneUidLists = new ArrayList<>();
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                SceneUid sceneUid = parseSceneUid(jsonObject);
                sceneUidLists.add(sceneUid);
                LogUtil.d(TAG, "parseSceneUidList(" + length + ")-sceneUid:" + sceneUid);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return sceneUidLists;
    }

    public static SceneUid parseSceneUid(JSONObject jsonObject) throws JSONException {
        // Missing keys do not throw here: uid falls back to the empty string and status to 0,
        // though a non-numeric status still throws.
        String uid = "";
        int status = 0;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        if (jsonObject.has("status") && !jsonObject.isNull("status")) {
            status = jsonObject.getInt("status");
        }
        SceneUid sceneUid = new SceneUid();
        sceneUid.setUid(uid);
        sceneUid.setStatus(status);
        return sceneUid;
    }

}
