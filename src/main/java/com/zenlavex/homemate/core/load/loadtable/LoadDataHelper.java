/*
 * Connects table loading to local storage. getCheckLoseDataTime decides how long to wait before
 * checking a paged load for missing data: it adds a base delay to extra time chosen by network
 * code, cached socket mode, page count and the product's wifi flag. updateTableToDB sends an
 * already parsed list to the DAO for its table name and returns that DAO's update time.
 * parseDataAndUpdateToDB parses device and device-status arrays out of a command body and stores
 * them the same way. getLoadTarget builds the LoadTarget that says whose data a table load belongs
 * to; all methods are static and keep no state.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.energy.EnergyUpload;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DayStatusDao;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MonthStatusDao;
import com.zenlavex.homemate.dao.RealTimeStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.TableUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装载表辅助类
 */
public class LoadDataHelper {

    /**
     * 获取检测丢失数据的时间
     * 根据分页总数，操作类型、网络类型和产品类型计算
     *
     * @param context
     * @param uid
     * @param loadType 装载类型，0为分页
     * @param pages    当前表分页的总数
     * @return
     */
    public static long getCheckLoseDataTime(Context context, String uid, int loadType, int pages) {
        // Base delay; the result equals this when none of the adjustments below apply.
        long millisecond = 3000;
        // The code returned by NetUtil.judgeNet picks one network addition; any code not listed
        // adds nothing.
        switch (NetUtil.judgeNet(context)) {
            case 1:
                // For code 1 the extra 1000 applies only when the socket mode cached for this uid
                // is not local, so a local connection keeps the base.
                if (!SocketModeCache.isLocal(context, uid)) {
                    millisecond += 1000;
                }
                break;
            // Code 4 gets the largest network addition, doubling the base to 6000 before the other
            // terms.
            case 4:
                millisecond += 3000;
                break;
            // Codes 5, 6 and 7 fall through to share the same 1000 addition.
            case 5:
            case 6:
            case 7:
                millisecond += 1000;
                break;
            default:
                break;
        }
        // Only paged loads (loadType 0) scale with the number of pages.
        if (loadType == 0) {
            // Integer division done in int before widening to long: each full group of five pages
            // adds 1000 and a partial group adds nothing, so 12 pages give 12 / 5 = 2, adding
            // 2000, while 4 pages add 0.
            millisecond += pages / 5 * 1000;
        }

        // The wifi flag for this uid is read from ProductManage on every call; a value of 2 adds a
        // further 1500, any other value adds nothing.
        int wifiFlag = ProductManage.getInstance().getWifiFlag(uid);
        if (wifiFlag == 2) {
            millisecond += 1500;
        }
        // Worked example: code 4, loadType 0, 12 pages and wifi flag 2 give 3000 + 3000 + 2000 +
        // 1500 = 9500.
        return millisecond;
    }

    /**
     * 更新表数据到数据库
     *
     * @param context
     * @param target
     * @param tableName
     * @param tableDatas 待更新的表数据
     * @return 更新的时间 最后操作的数据的更新时间
     */
    public static long updateTableToDB(Context context, String target, String tableName, List<?> tableDatas) {
        // A null or empty list returns 0 before tableName is read, so no DAO is created and
        // tableName may then be null; for a non-empty list tableName must be non-null, because
        // each branch calls equals on it.
        if (tableDatas == null || tableDatas.isEmpty()) {
            return 0;
        }
        // Stays 0 when tableName matches none of the branches, so an unknown name writes nothing
        // and reports 0, the same as an empty list.
        long updateTime = 0;
        // Names are matched exactly and case-sensitively, and the first equal branch wins. Each
        // cast is unchecked: generics are erased, so a list whose elements do not match the
        // table's type passes the cast and fails with ClassCastException only when the DAO reads
        // an element.
        if (tableName.equals("account")) {
            List<Account> accounts = (List<Account>) tableDatas;
            updateTime = new AccountDao().updateAccounts(accounts);
        } else if (tableName.equals("authority")) {
            List<Authority> authorities = (List<Authority>) tableDatas;
            updateTime = new AuthorityDao().updateAuthoritys(authorities);
        } else if (tableName.equals("deviceStatus")) {
            List<DeviceStatus> deviceStatuses = (List<DeviceStatus>) tableDatas;
            updateTime = new DeviceStatusDao().updateDeviceStatuses(deviceStatuses);
        } else if (tableName.equals("deviceJoinIn")) {
            List<DeviceJoinIn> deviceJoinIns = (List<DeviceJoinIn>) tableDatas;
            updateTime = new DeviceJoinInDao().updateDeviceJoinIns(deviceJoinIns);
        } else if (tableName.equals("device")) {

            List<Device> devices = (List<Device>) tableDatas;
            // Device is the one table whose DAO call also takes the Context; every other branch
            // passes only the list.
            updateTime = new DeviceDao().updateDevices(context, devices);

        } else if (tableName.equals("floor")) {
            List<Floor> floors = (List<Floor>) tableDatas;
            updateTime = new FloorDao().updateFloors(floors);
        } else if (tableName.equals("room")) {
            List<Room> rooms = (List<Room>) tableDatas;
            updateTime = new RoomDao().updateRooms(rooms);
        } else if (tableName.equals("scene")) {
            List<Scene> scenes = (List<Scene>) tableDatas;
            updateTime = new SceneDao().updateScenes(scenes);
        } else if (tableName.equals("sceneBind")) {
            List<SceneBind> sceneBinds = (List<SceneBind>) tableDatas;
            updateTime = new SceneBindDao().updateSceneBinds(sceneBinds);
        } else if (tableName.equals("remoteBind")) {
            List<RemoteBind> remoteBinds = (List<RemoteBind>) tableDatas;
            updateTime = new RemoteBindDao().updateRemoteBinds(remoteBinds);
        } else if (tableName.equals("standardIrDevice")) {
            List<StandardIrDevice> standardIrDevices = (List<StandardIrDevice>) tableDatas;
            updateTime = new StandardIrDeviceDao().updateStandardIrDevices(standardIrDevices);
        } else if (tableName.equals("deviceIr")) {
            List<DeviceIr> deviceIrs = (List<DeviceIr>) tableDatas;
            updateTime = new DeviceIrDao().updateDeviceIrs(deviceIrs);
        } else if (tableName.equals("standardIr")) {
            List<StandardIr> standardIrs = (List<StandardIr>) tableDatas;
            updateTime = new StandardIrDao().updateStandardIrs(standardIrs);
        } else if (tableName.equals("timing")) {
            List<Timing> timings = (List<Timing>) tableDatas;
            updateTime = new TimingDao().updateTimings(timings);
        } else if (tableName.equals("cameraInfo")) {
            List<CameraInfo> cameraInfos = (List<CameraInfo>) tableDatas;
            updateTime = new CameraInfoDao().updateCameraInfos(cameraInfos);
        } else if (tableName.equals("linkage")) {
            List<Linkage> linkages = (List<Linkage>) tableDatas;
            updateTime = new LinkageDao().updateLinkages(linkages);
        } else if (tableName.equals("gateway")) {
            List<Gateway> gateways = (List<Gateway>) tableDatas;
            updateTime = new GatewayDao().updateGateways(gateways);
        } else if (tableName.equals("userGatewayBind")) {
            List<UserGatewayBind> userGatewayBinds = (List<UserGatewayBind>) tableDatas;
            updateTime = new UserGatewayBindDao().updateUserGatewayBinds(userGatewayBinds);
        } else if (tableName.equals("message")) {
            List<Message> messages = (List<Message>) tableDatas;
            updateTime = new MessageDao().updateMessage(messages);
        } else if (tableName.equals("messagePush")) {
            List<MessagePush> messagePushs = (List<MessagePush>) tableDatas;
            updateTime = new MessagePushDao().updateMessagePush(messagePushs);
        } else if (tableName.equals("linkageCondition")) {
            List<LinkageCondition> linkageConditions = (List<LinkageCondition>) tableDatas;
            updateTime = new LinkageConditionDao().updateLinkageConditions(linkageConditions);
        } else if (tableName.equals("linkageOutput")) {
            List<LinkageOutput> linkageOutputs = (List<LinkageOutput>) tableDatas;
            updateTime = new LinkageOutputDao().updateLinkageOutputs(linkageOutputs);
        } else if (tableName.equals("frequentlyMode")) {
            List<FrequentlyMode> frequentlyModes = (List<FrequentlyMode>) tableDatas;
            updateTime = new FrequentlyModeDao().updateFrequentlyModes(frequentlyModes);
        } else if (tableName.equals("countdown")) {
            List<Countdown> countdowns = (List<Countdown>) tableDatas;
            updateTime = new CountdownDao().updateCountdowns(countdowns);
        } else if (tableName.equals("authorizedUnlock")) {
            List<AuthUnlockData> authUnlockDatas = (List<AuthUnlockData>) tableDatas;
            // From here several DAOs are reached through getInstance() instead of being
            // constructed per call, so each branch must use the form its DAO class provides.
            updateTime = AuthUnlockDao.getInstance().updateAuthUnlockData(authUnlockDatas);
        } else if (tableName.equals("doorUser")) {
            List<DoorUserData> doorUserDatas = (List<DoorUserData>) tableDatas;
            updateTime = DoorUserDao.getInstance().updateDoorUserData(doorUserDatas);
        } else if (tableName.equals("doorLockRecord")) {
            List<DoorLockRecordData> doorLockRecordDatas = (List<DoorLockRecordData>) tableDatas;
            updateTime = DoorLockRecordDao.getInstance().updateDoorLockRecordData(doorLockRecordDatas);
        } else if (tableName.equals("security")) {
            List<Security> securities = (List<Security>) tableDatas;
            updateTime = SecurityDao.getInstance().updSecuritys(securities);
        } else if (tableName.equals("dStatus")) {
            // Short table names map to the status classes: dStatus to DayStatus, mStatus to
            // MonthStatus and rStatus to RealTimeStatus.
            List<DayStatus> dayStatuses = (List<DayStatus>) tableDatas;
            updateTime = DayStatusDao.getInstance().updateDayStatus(dayStatuses);
        } else if (tableName.equals("mStatus")) {
            List<MonthStatus> monthStatuses = (List<MonthStatus>) tableDatas;
            updateTime = MonthStatusDao.getInstance().updateMonthStatus(monthStatuses);
        } else if (tableName.equals("rStatus")) {
            List<RealTimeStatus> realTimeStatuses = (List<RealTimeStatus>) tableDatas;
            updateTime = RealTimeStatusDao.getInstance().updateRealTimeStatus(realTimeStatuses);
        } else if (tableName.equals("kkDevice")) {
            List<KKDevice> kkDevices = (List<KKDevice>) tableDatas;
            updateTime = KKDeviceDao.getInstance().updateKKDevice(kkDevices);
        } else if (tableName.equals("thirdAccount")) {
            List<ThirdAccount> thirdAccounts = (List<ThirdAccount>) tableDatas;
            updateTime = new ThirdAccountDao().updateThirdAccounts(thirdAccounts);
        } else if (tableName.equals("kkIr")) {
            List<KKIr> kkIrs = (List<KKIr>) tableDatas;
            updateTime = KKIrDao.getInstance().updateKKIr(kkIrs);
        } else if (tableName.equals("deviceSetting")) {
            List<DeviceSetting> deviceSettings = (List<DeviceSetting>) tableDatas;
            updateTime = DeviceSettingDao.getInstance().updateDeviceSetting(deviceSettings);
        } else if (tableName.equals("statusRecord")) {
            List<StatusRecord> statusRecords = (List<StatusRecord>) tableDatas;
            updateTime = StatusRecordDao.getInstance().updateStatusRecord(statusRecords);
        } else if (tableName.equals("securityWarning")) {
            List<SecurityWarning> securityWarnings = (List<SecurityWarning>) tableDatas;
            // Security warnings go through an insert method, insSecurityWarnings, not an update
            // method; its return value is still used as the update time like the others.
            updateTime = new SecurityWarningDao().insSecurityWarnings(securityWarnings);
        } else if (tableName.equals("warningMember")) {
            List<WarningMember> warningMembers = (List<WarningMember>) tableDatas;
            updateTime = new WarningMemberDao().updateWarningMembers(warningMembers);
        } else if (tableName.equals("energyUpload")) {
            List<EnergyUpload> energyUploads = (List<EnergyUpload>) tableDatas;
            updateTime = EnergyUploadDao.getInstance().updEnergyUploads(energyUploads);
        } else if (tableName.equals("energyUploadDay")) {
            List<EnergyUploadDay> energyUploadDays = (List<EnergyUploadDay>) tableDatas;
            updateTime = EnergyUploadDayDao.getInstance().updEnergyUploadDays(energyUploadDays);
        } else if (tableName.equals("energyUploadWeek")) {
            List<EnergyUploadWeek> energyUploadWeeks = (List<EnergyUploadWeek>) tableDatas;
            updateTime = EnergyUploadWeekDao.getInstance().updEnergyUploaWeeks(energyUploadWeeks);
        } else if (tableName.equals("energyUploadMonth")) {
            List<EnergyUploadMonth> energyUploadMonths = (List<EnergyUploadMonth>) tableDatas;
            updateTime = EnergyUploadMonthDao.getInstance().updEnergyUploaMonths(energyUploadMonths);
        } else if (tableName.equals("timingGroup")) {
            List<TimingGroup> timingGroups = (List<TimingGroup>) tableDatas;
            updateTime = new TimingGroupDao().updateTimingGroups(timingGroups);
        } else if (tableName.equals("channelCollection")) {
            List<ChannelCollection> channelCollections = (List<ChannelCollection>) tableDatas;
            updateTime = new ChannelCollectionDao().updateChannelCollections(channelCollections);
        } else if (tableName.equals("groupTable")) {
            // The table name groupTable, not group, selects the Group list.
            List<Group> groups = (List<Group>) tableDatas;
            updateTime = new GroupDao().updateGroups(groups);
        } else if (tableName.equals("groupMember")) {
            List<GroupMember> groupMembers = (List<GroupMember>) tableDatas;
            updateTime = new GroupMemberDao().updateGroupMembers(groupMembers);
        } else if (tableName.equals("deviceBrand")) {
            List<DeviceBrand> deviceBrands = (List<DeviceBrand>) tableDatas;
            updateTime = new DeviceBrandDao().updateDeviceBrands(deviceBrands);
        }
        // Holds whatever the matched DAO returned; this method adds no time of its own.
        return updateTime;
    }

    /**
     * 解析控制指令里的数据并更新
     *
     * @param context
     * @param cmdBody 控制指令里的数据
     * @return 更新的时间 最后操作的数据的更新时间
     * @throws JSONException
     */
    public static long parseDataAndUpdateToDB(Context context, JSONObject cmdBody) throws JSONException {
        // Only the device branch sets this, so a body without a device array returns 0 even when
        // device statuses are stored.
        long updateTime = 0;

        // isNull is true both for a missing key and for an explicit JSON null, so either one skips
        // the branch; a present value that is not an array makes getJSONArray throw JSONException,
        // which propagates to the caller.
        if (!cmdBody.isNull("device")) {
            JSONArray deviceArray = cmdBody.getJSONArray("device");
            // The parser gets null as its first argument here, so the array alone supplies the
            // rows.
            List<Device> devices = ParseTableData.parseDevices(null, deviceArray);
            // Devices are stored first, then device statuses, each with a single DAO call.
            updateTime = new DeviceDao().updateDevices(context, devices);
        }

        if (!cmdBody.isNull("deviceStatus")) {
            JSONArray deviceStatusArray = cmdBody.getJSONArray("deviceStatus");
            List<DeviceStatus> deviceStatuses = ParseTableData.parseDeviceStatuses(null, deviceStatusArray);
            // The status DAO's returned time is discarded, so it never affects the value this
            // method returns.
            new DeviceStatusDao().updateDeviceStatuses(deviceStatuses);
        }
        return updateTime;
    }

    /**
     * Builds the target of a table load. A table that belongs only to a device uses the given
     * target as its uid, and every other table is loaded for the current user. Example: target
     * "abc" with a device-only type gives target abc and uid abc; the same target with another
     * type, or an empty target, gives the current user id and an empty uid.
     */
    public static LoadTarget getLoadTarget(Context context, String target, String deviceId, String type){
        LoadTarget loadTarget = new LoadTarget();
        String uid ;
        // Both conditions are needed: an empty or null target falls to the else branch even when
        // the table type belongs only to a device.
        if (!TextUtils.isEmpty(target) && TableUtil.isOnlyDevice(type)) {//只属于设备的表以uid作为装载目标
            uid = target;
        } else {
            // Reassigning the parameter changes only the local copy, not the caller's string; the
            // id is read from UserCache for this context.
            target = UserCache.getCurrentUserId(context);
            uid = "";
        }
        // deviceId and type pass through unchanged in both branches, and type becomes the table
        // name.
        loadTarget.target = target;
        loadTarget.uid = uid;
        loadTarget.deviceId = deviceId;
        loadTarget.tableName = type;
        return loadTarget;
    }
}
