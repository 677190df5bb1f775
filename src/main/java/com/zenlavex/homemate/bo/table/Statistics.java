/*
 * Runs a staged load of many local tables for one uid, driven by a set of per-table statistics
 * objects. needReadTableStatistics builds a plan: a map of LoadTableStatistics entries, keyed by
 * uid and table name, for each table that needs reading, plus a sorted list of their names.
 * addDataList buffers fetched rows in per-table ConcurrentHashMaps keyed by row id, and
 * updateTable(context, tableName) hands one table's buffer to its DAO and keeps the largest
 * positive time returned. getNeedReadTable and isReadGatewayFinish walk the name list in order and
 * ask isFinish about each entry. updateTable(context) then saves the latest time for the user and
 * may store a GatewayServer record. needReadTableStatistics must run first, because it sets mUid,
 * which isFinish and updateTable(context) both depend on.
 */
package com.zenlavex.homemate.bo.table;

import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AlarmMessage;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.LoadTableStatistics;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DayStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MonthStatusDao;
import com.zenlavex.homemate.dao.RealTimeStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录获取家庭各表最新更新时间和该家庭各表总记录条数。
 */
public class Statistics {
    /**
     * Log tag shared by every LogUtil call in this class.
     */
    private static final String TAG = Statistics.class.getSimpleName();
    /**
     * Plan entries, keyed as getKey(uid, tableName) builds them. needReadTableStatistics clears
     * and refills this same map object and returns it, so callers and isFinish work on the same
     * LoadTableStatistics instances.
     */
    private ConcurrentHashMap<String, LoadTableStatistics> mLoadTableStatisticses = new ConcurrentHashMap<String, LoadTableStatistics>();
    /**
     * Names of the tables to read, without duplicates, in the order TableUtil.sortTables returns.
     * It is volatile because needReadTableStatistics replaces the reference, and getNeedReadTable,
     * isReadGatewayFinish and updateTable(context) iterate or test whichever list is current.
     */
    private volatile List<String> mTableNameList = new ArrayList<>();
    /**
     * uid of the current plan, null until needReadTableStatistics first runs. isFinish uses it to
     * build lookup keys, and updateTable(context) uses it both to choose the user id and to look
     * up the gateway model.
     */
    private volatile String mUid;

    /**
     * Time supplied at construction. updateTable(context) raises mLatestUpdateTime to it when it
     * is larger, so it is the lowest value that can be saved once the save conditions hold.
     */
    private volatile long mFirstLoginUpdateTime = 0;
    /**
     * Running maximum of the positive times returned by the DAO writes in updateTable(context,
     * tableName), and possibly raised to mFirstLoginUpdateTime. Zero means there is nothing to
     * save.
     */
    private volatile long mLatestUpdateTime = 0;

    /**
     * Row buffers, one per table name. addDataList stores each row under its own id getter, so a
     * repeated id replaces the earlier row. Nothing in this class removes entries, so rows pile up
     * across every addDataList call for the life of the object.
     */
    private ConcurrentHashMap<String, Account> mAccounts = new ConcurrentHashMap<String, Account>();
    private ConcurrentHashMap<String, AlarmMessage> mAlarmMessages = new ConcurrentHashMap<String, AlarmMessage>();
    private ConcurrentHashMap<String, Authority> mAuthoritys = new ConcurrentHashMap<String, Authority>();
    private ConcurrentHashMap<String, CameraInfo> mCameraInfos = new ConcurrentHashMap<String, CameraInfo>();
    private ConcurrentHashMap<String, Device> mDevices = new ConcurrentHashMap<String, Device>();
    private ConcurrentHashMap<String, DeviceIr> mDeviceIrs = new ConcurrentHashMap<String, DeviceIr>();
    private ConcurrentHashMap<String, DeviceJoinIn> mDeviceJoinIns = new ConcurrentHashMap<String, DeviceJoinIn>();
    private ConcurrentHashMap<String, DeviceStatus> mDeviceStatuss = new ConcurrentHashMap<String, DeviceStatus>();
    private ConcurrentHashMap<String, Floor> mFloors = new ConcurrentHashMap<String, Floor>();
    private ConcurrentHashMap<String, Gateway> mGateways = new ConcurrentHashMap<String, Gateway>();
    private ConcurrentHashMap<String, Linkage> mLinkages = new ConcurrentHashMap<String, Linkage>();
    private ConcurrentHashMap<String, RemoteBind> mRemoteBinds = new ConcurrentHashMap<String, RemoteBind>();
    private ConcurrentHashMap<String, Room> mRooms = new ConcurrentHashMap<String, Room>();
    private ConcurrentHashMap<String, Scene> mScenes = new ConcurrentHashMap<String, Scene>();
    private ConcurrentHashMap<String, SceneBind> mSceneBinds = new ConcurrentHashMap<String, SceneBind>();
    private ConcurrentHashMap<String, StandardIr> mStandardIrs = new ConcurrentHashMap<String, StandardIr>();
    private ConcurrentHashMap<String, StandardIrDevice> mStandardIrDevices = new ConcurrentHashMap<String, StandardIrDevice>();
    private ConcurrentHashMap<String, Timing> mTimings = new ConcurrentHashMap<String, Timing>();
    private ConcurrentHashMap<String, UserGatewayBind> mUserGatewayBinds = new ConcurrentHashMap<String, UserGatewayBind>();
    private ConcurrentHashMap<String, MessagePush> mMessagePushs = new ConcurrentHashMap<String, MessagePush>();
    private ConcurrentHashMap<String, LinkageCondition> mLinkageConditions = new ConcurrentHashMap<String, LinkageCondition>();
    private ConcurrentHashMap<String, LinkageOutput> mLinkageOutputs = new ConcurrentHashMap<String, LinkageOutput>();
    /**
     * The buffers declared from here on use the diamond form. This changes only the syntax; they
     * are the same ConcurrentHashMap types as those above.
     */
    private ConcurrentHashMap<String, FrequentlyMode> mFrequentlyModes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Countdown> mCountdowns = new ConcurrentHashMap<>();
    //门锁
    private ConcurrentHashMap<String, AuthUnlockData> authUnlockDatas = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, DoorUserData> doorUserDatas = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, DoorLockRecordData> doorLockRecordDatas = new ConcurrentHashMap<>();
    //智能插座
    private ConcurrentHashMap<String, RealTimeStatus> realTimeStatuses = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, DayStatus> dayStatuses = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MonthStatus> monthStatuses = new ConcurrentHashMap<>();

    /**
     * Security rows are stored under getSecurityId by addDataList and written through SecurityDao
     * under the name "security".
     */
    private ConcurrentHashMap<String, Security> securityDatas = new ConcurrentHashMap<>();

    //KK
    private ConcurrentHashMap<String, ThirdAccount> thirdAccounts = new ConcurrentHashMap<String, ThirdAccount>();
    private ConcurrentHashMap<String, KKDevice> kkDevices = new ConcurrentHashMap<String, KKDevice>();
    private ConcurrentHashMap<String, KKIr> kkIrs = new ConcurrentHashMap<String, KKIr>();
    private ConcurrentHashMap<String, DeviceSetting> deviceSettings = new ConcurrentHashMap<String, DeviceSetting>();
    private ConcurrentHashMap<String, StatusRecord> statusRecords = new ConcurrentHashMap<String, StatusRecord>();
    /**
     * Channel collection rows are stored under getChannelCollectionId. updateTable(context,
     * tableName) writes them with a ChannelCollectionDao built for that call.
     */
    private ConcurrentHashMap<String, ChannelCollection> channelCollections = new ConcurrentHashMap<String, ChannelCollection>();


    /**
     * Per-table statistics objects. They are public so that addAllTableLoadTableStatistics can
     * read them from whatever Statistics instance it is given. Each one goes through
     * BaseStatistics.isTableNeedRead and, when approved, is kept inside its LoadTableStatistics
     * entry.
     */
    public AccountStatistics accountStatistics;
    public AuthorityStatistics authorityStatistics;
    public DeviceStatusStatistics deviceStatusStatistics;
    public DeviceJoinInStatistics deviceJoinInStatistics;
    public DeviceStatistics deviceStatistics;
    public FloorStatistics floorStatistics;
    public RoomStatistics roomStatistics;
    public SceneStatistics sceneStatistics;
    public SceneBindStatistics sceneBindStatistics;
    public RemoteBindStatistics remoteBindStatistics;
    public StandardIrDeviceStatistics standardIrDeviceStatistics;
    public StandardIrStatistics standardIrStatistics;
    public DeviceIrStatistics deviceIrStatistics;
    public TimingStatistics timingStatistics;
    public CameraInfoStatistics cameraInfoStatistics;
    public LinkageStatistics linkageStatistics;
    public AlarmMessageStatistics alarmMessageStatistics;
    public GatewayStatistics gatewayStatistics;
    public UserGatewayBindStatistics userGatewayBindStatistics;
    public MessagePushStatistics messagePushStatistics;
    public LinkageConditionStatistics linkageConditionStatistics;
    public LinkageOutputStatistics linkageOutputStatistics;
    public FrequentlyModeStatistics frequentlyModeStatistics;
    public CountdownStatistics countdownStatistics;
    public AuthUnlockStatistics authUnlockStatistics;
    public DoorUserStatistics doorUserStatistics;
    public DoorLockRecordStatistics doorLockRecordStatistics;
    public SecurityStatistics securityStatistics;
    public RealTimeStatusStatistics realTimeStatusStatistics;
    public MonthStatusStatistics monthStatusStatistics;
    public DayStatusStatistics dayStatusStatistics;
    public ThirdAccountStatistics thirdAccountStatistics;
    public KKDeviceStatistics kkDeviceStatistics;
    public KKIrStatistics kkIrStatistics;
    public DeviceSettingStatistics deviceSettingStatistics;
    public StatusRecordStatistics statusRecordStatistics;
    /**
     * These two are typed only as BaseStatistics, but they go through the same
     * addLoadTableStatistics path as the typed fields, under "timingGroup" and
     * "channelCollection".
     */
    public BaseStatistics timingGroupStatistics;
    public BaseStatistics channelCollectionStatistics;

    /**
     * Stores references only and reads none of them, so a null argument is kept as is and first
     * reaches BaseStatistics.isTableNeedRead in addLoadTableStatistics. The parameter order
     * differs from the field order, and firstLoginUpdateTime comes last, so callers must match
     * this signature position by position.
     */
    public Statistics(AccountStatistics accountStatistics,
                      AuthorityStatistics authorityStatistics,
                      DeviceStatusStatistics deviceStatusStatistics,
                      DeviceJoinInStatistics deviceJoinInStatistics,
                      DeviceStatistics deviceStatistics,
                      FloorStatistics floorStatistics,
                      RoomStatistics roomStatistics,
                      SceneStatistics sceneStatistics,
                      SceneBindStatistics sceneBindStatistics,
                      RemoteBindStatistics remoteBindStatistics,
                      StandardIrDeviceStatistics standardIrDeviceStatistics,
                      StandardIrStatistics standardIrStatistics,
                      DeviceIrStatistics deviceIrStatistics,
                      TimingStatistics timingStatistics,
                      CameraInfoStatistics cameraInfoStatistics,
                      LinkageStatistics linkageStatistics,
                      AlarmMessageStatistics alarmMessageStatistics,
                      GatewayStatistics gatewayStatistics,
                      UserGatewayBindStatistics userGatewayBindStatistics,
                      MessagePushStatistics messagePushStatistics,
                      LinkageConditionStatistics linkageConditionStatistics, LinkageOutputStatistics linkageOutputStatistics, FrequentlyModeStatistics frequentlyModeStatistics, CountdownStatistics countdownStatistics, AuthUnlockStatistics authUnlockStatistics,
                      DoorUserStatistics doorUserStatistics,
                      DoorLockRecordStatistics doorLockRecordStatistics,
                      RealTimeStatusStatistics realTimeStatusStatistics, DayStatusStatistics dayStatusStatistics, MonthStatusStatistics monthStatusStatistics,
                      SecurityStatistics securityStatistics,
                      ThirdAccountStatistics thirdAccountStatistics,KKDeviceStatistics kkDeviceStatistics,KKIrStatistics kkIrStatistics,DeviceSettingStatistics deviceSettingStatistics,StatusRecordStatistics statusRecordStatistics,BaseStatistics timingGroupStatistics,BaseStatistics channelCollectionStatistics,
                      long firstLoginUpdateTime) {
        this.accountStatistics = accountStatistics;
        this.authorityStatistics = authorityStatistics;
        this.deviceStatusStatistics = deviceStatusStatistics;
        this.deviceJoinInStatistics = deviceJoinInStatistics;
        this.deviceStatistics = deviceStatistics;
        this.floorStatistics = floorStatistics;
        this.roomStatistics = roomStatistics;
        this.sceneStatistics = sceneStatistics;
        this.sceneBindStatistics = sceneBindStatistics;
        this.remoteBindStatistics = remoteBindStatistics;
        this.standardIrDeviceStatistics = standardIrDeviceStatistics;
        this.standardIrStatistics = standardIrStatistics;
        this.deviceIrStatistics = deviceIrStatistics;
        this.timingStatistics = timingStatistics;
        this.cameraInfoStatistics = cameraInfoStatistics;
        this.linkageStatistics = linkageStatistics;
        this.alarmMessageStatistics = alarmMessageStatistics;
        this.gatewayStatistics = gatewayStatistics;
        // Each assignment here is independent, so putting mFirstLoginUpdateTime among the
        // statistics fields has no effect on the result.
        mFirstLoginUpdateTime = firstLoginUpdateTime;
        this.userGatewayBindStatistics = userGatewayBindStatistics;
        this.messagePushStatistics = messagePushStatistics;
        this.linkageConditionStatistics = linkageConditionStatistics;
        this.linkageOutputStatistics = linkageOutputStatistics;
        this.frequentlyModeStatistics = frequentlyModeStatistics;
        this.countdownStatistics = countdownStatistics;
        this.authUnlockStatistics = authUnlockStatistics;
        this.doorUserStatistics = doorUserStatistics;
        this.doorLockRecordStatistics = doorLockRecordStatistics;
        this.securityStatistics = securityStatistics;
        this.realTimeStatusStatistics = realTimeStatusStatistics;
        this.monthStatusStatistics = monthStatusStatistics;
        this.dayStatusStatistics = dayStatusStatistics;
        this.thirdAccountStatistics = thirdAccountStatistics;
        this.kkDeviceStatistics = kkDeviceStatistics;
        this.kkIrStatistics = kkIrStatistics;
        this.deviceSettingStatistics = deviceSettingStatistics;
        this.statusRecordStatistics = statusRecordStatistics;
        this.timingGroupStatistics = timingGroupStatistics;
        this.channelCollectionStatistics = channelCollectionStatistics;
    }

    /**
     * Rebuilds the plan for uid from the statistics argument's fields, not from this instance's,
     * unless the caller passes this. It is synchronized together with getNeedReadTable,
     * getNeedReadTableStatistics, getReadTableNames, isReadGatewayFinish and updateTable(context),
     * so none of them sees the plan half rebuilt.
     */
    public synchronized ConcurrentHashMap<String, LoadTableStatistics> needReadTableStatistics(String uid, Statistics statistics) {
        // mUid is set before any entry is added. That makes the keys stored here and the keys
        // isFinish builds later use the same uid.
        mUid = uid;
        // Both clears come before refilling, so a table that needed reading in an earlier plan but
        // not now drops out. clear() acts on the list object currently referenced, which may be
        // one a caller got earlier from getReadTableNames.
        mTableNameList.clear();
        mLoadTableStatisticses.clear();

        addAllTableLoadTableStatistics(uid, statistics);
        // The sorted result replaces the reference. From here on, mTableNameList may be a
        // different object from the list filled in addLoadTableStatistics.
        mTableNameList = TableUtil.sortTables(mTableNameList);
        // Returns the live field, not a copy. A later rebuild clears this same map under the
        // caller.
        return mLoadTableStatisticses;
    }


    /**
     * Returns the map from the last rebuild. It is empty before needReadTableStatistics is first
     * called.
     */
    public synchronized ConcurrentHashMap<String, LoadTableStatistics> getNeedReadTableStatistics() {
        return mLoadTableStatisticses;
    }


    /**
     * Offers each of the 38 statistics fields with a fixed table name. For the tables that
     * addDataList and updateTable(context, tableName) handle, these strings must equal the names
     * they compare against, such as "authorizedUnlock" for authUnlockStatistics and the short
     * "rStatus", "dStatus" and "mStatus". If a name changes here, it must change there too. Call
     * order only sets the insertion order before sortTables runs.
     */
    private void addAllTableLoadTableStatistics(String uid, Statistics statistics) {
        addLoadTableStatistics(uid, statistics.accountStatistics, "account");
        addLoadTableStatistics(uid, statistics.authorityStatistics, "authority");
        addLoadTableStatistics(uid, statistics.deviceStatusStatistics, "deviceStatus");
        addLoadTableStatistics(uid, statistics.deviceJoinInStatistics, "deviceJoinIn");

        addLoadTableStatistics(uid, statistics.deviceStatistics, "device");
        addLoadTableStatistics(uid, statistics.floorStatistics, "floor");
        addLoadTableStatistics(uid, statistics.roomStatistics, "room");
        addLoadTableStatistics(uid, statistics.sceneStatistics, "scene");

        addLoadTableStatistics(uid, statistics.sceneBindStatistics, "sceneBind");
        addLoadTableStatistics(uid, statistics.remoteBindStatistics, "remoteBind");
        addLoadTableStatistics(uid, statistics.standardIrDeviceStatistics, "standardIrDevice");
        addLoadTableStatistics(uid, statistics.standardIrStatistics, "standardIr");
        addLoadTableStatistics(uid, statistics.deviceIrStatistics, "deviceIr");
        addLoadTableStatistics(uid, statistics.timingStatistics, "timing");
        addLoadTableStatistics(uid, statistics.cameraInfoStatistics, "cameraInfo");
        addLoadTableStatistics(uid, statistics.linkageStatistics, "linkage");
        addLoadTableStatistics(uid, statistics.alarmMessageStatistics, "alarmMessage");
        addLoadTableStatistics(uid, statistics.gatewayStatistics, "gateway");
        addLoadTableStatistics(uid, statistics.userGatewayBindStatistics, "userGatewayBind");
        addLoadTableStatistics(uid, statistics.messagePushStatistics, "messagePush");
        addLoadTableStatistics(uid, statistics.linkageConditionStatistics, "linkageCondition");
        addLoadTableStatistics(uid, statistics.linkageOutputStatistics, "linkageOutput");
        addLoadTableStatistics(uid, statistics.frequentlyModeStatistics, "frequentlyMode");
        addLoadTableStatistics(uid, statistics.countdownStatistics, "countdown");
        addLoadTableStatistics(uid, statistics.authUnlockStatistics, "authorizedUnlock");
        addLoadTableStatistics(uid, statistics.doorUserStatistics, "doorUser");
        addLoadTableStatistics(uid, statistics.doorLockRecordStatistics, "doorLockRecord");
        addLoadTableStatistics(uid, statistics.securityStatistics, "security");
        addLoadTableStatistics(uid, statistics.realTimeStatusStatistics, "rStatus");
        addLoadTableStatistics(uid, statistics.dayStatusStatistics, "dStatus");
        addLoadTableStatistics(uid, statistics.monthStatusStatistics, "mStatus");
        addLoadTableStatistics(uid, statistics.thirdAccountStatistics, "thirdAccount");

        addLoadTableStatistics(uid, statistics.kkDeviceStatistics, "kkDevice");
        addLoadTableStatistics(uid, statistics.kkIrStatistics, "kkIr");
        addLoadTableStatistics(uid, statistics.deviceSettingStatistics, "deviceSetting");
        addLoadTableStatistics(uid, statistics.statusRecordStatistics, "statusRecord");
        addLoadTableStatistics(uid, statistics.timingGroupStatistics, "timingGroup");
        addLoadTableStatistics(uid, statistics.channelCollectionStatistics, "channelCollection");

    }

    /**
     * Records a table only when BaseStatistics.isTableNeedRead approves its statistics object. A
     * rejected table gets no entry, and isFinish treats a missing entry as finished, so it never
     * blocks loading. Example: uid "u1" and tableName "room" give the key "u1_room". If the same
     * name is offered twice, the second entry replaces the first under that key, and the name
     * stays in the list once.
     */
    private void addLoadTableStatistics(String uid, BaseStatistics baseStatistics, String tableName) {
        if (BaseStatistics.isTableNeedRead(baseStatistics)) {
            LoadTableStatistics loadTableStatistics = new LoadTableStatistics();
            // The entry holds the statistics object itself, so any later change to that object is
            // visible through the entry.
            loadTableStatistics.setStatistics(baseStatistics);
            loadTableStatistics.setUid(uid);
            // allPageNum is read only after isTableNeedRead has approved the object, and it is
            // copied into the entry as the page count to load.
            loadTableStatistics.setPageIndexCount(baseStatistics.allPageNum);
            loadTableStatistics.setTableName(tableName);
            mLoadTableStatisticses.put(getKey(uid, tableName), loadTableStatistics);
            // The contains check keeps names unique even though the map put above may overwrite an
            // entry.
            if (!mTableNameList.contains(tableName)) {
                mTableNameList.add(tableName);
            }
        }
    }


    /**
     * Returns the first name in sorted list order whose isFinish is false. It returns null when
     * the list is empty or every listed table is finished. Example: list [device, room, scene]
     * with device finished and room not gives "room", and scene is not examined.
     */
    public synchronized String getNeedReadTable() {
        String name = null;
        for (String tableName : mTableNameList) {
            if (!isFinish(tableName)) {
                name = tableName;
                break;
            }
        }
        return name;
    }

    /**
     * 更新数据库
     *
     * @param context 上下文
     */
    public synchronized void updateTable(Context context) {
        // Logs the plan that decides whether a time is saved below.
        LogUtil.d(TAG, "updateTable()-mTableNameList:" + mTableNameList);
        String userId;
        // Uses mUid as the user id unless StringUtil.isEmpty reports it empty, it equals "", or it
        // is the literal "server". In those cases the id comes from UserCache. Example: mUid
        // "server" gives the cached current user id.
        if (!StringUtil.isEmpty(mUid) && !"".equals(mUid) && !"server".equals(mUid)) {
            userId = mUid;
        } else {
            userId = UserCache.getCurrentUserId(context);
        }
        // Lifts the running maximum to the construction time when that is larger. Example:
        // first-login time 2000 and latest 1500 give 2000, while latest 2500 stays 2500.
        if (mFirstLoginUpdateTime > mLatestUpdateTime) {
            mLatestUpdateTime = mFirstLoginUpdateTime;
        }
        // Saves only if at least one table was planned and there is a positive time. The stored
        // value only moves forward: a stored 3000 against a latest of 2500 is kept, while a stored
        // 2000 is replaced by 2500.
        if (mTableNameList != null && !mTableNameList.isEmpty() && mLatestUpdateTime > 0) {
            long time = UpdateTimeCache.getUpdateTime(context, userId);
            if (time < mLatestUpdateTime) {
                UpdateTimeCache.saveUpdateTime(context, userId, mLatestUpdateTime);
            }
        }

        // The model lookup uses mUid directly, even when userId above came from UserCache. If mUid
        // is still null, null is what reaches GatewayDao.selModel.
        String model = new GatewayDao().selModel(mUid);
        // When StringUtil.isEmpty reports the model empty, no GatewayServer record is written.
        if (!StringUtil.isEmpty(model)) {
            // Only models that ProductManage does not classify through isVicenter300 for this uid
            // get a record. That record is built for mUid, marked online with the string "YES",
            // and stored through GatewayServerDao.setGatewayServer.
            if (!ProductManage.getInstance().isVicenter300(mUid, model)) {
                GatewayServer server = new GatewayServer();
                server.setUid(mUid);
                server.setModel(model);
                // The record's user id always comes from UserCache, not from the userId chosen
                // above, so the two can differ when mUid is a real user id.
                server.setUserId(UserCache.getCurrentUserId(context));
                server.setUserName(UserCache.getCurrentUserName(context));
                server.setIsOnlineStr("YES");
                GatewayServerDao gatewayServerDao = new GatewayServerDao();
                gatewayServerDao.setGatewayServer(server);
            }
        }

    }

    /**
     * 更新表
     *
     * @param context   上下文
     * @param tableName 表名
     * @return 更新的最新时间
     */
    public long updateTable(Context context, String tableName) {
        // createTime stays 0, and no DAO is called, when the name matches no branch or that
        // table's buffer is empty. This overload is not synchronized. Each branch copies the
        // buffer's values into a new ArrayList, and ConcurrentHashMap iteration tolerates
        // concurrent puts, but the copy may or may not include rows added during it, and it does
        // not follow insertion order.
        long createTime = 0;
        if (tableName.equals("account")) {
            if (mAccounts.size() > 0) {
                List<Account> list = new ArrayList<>(mAccounts.values());
                // The account branch is the only one that logs the list it writes.
                LogUtil.d(TAG, "updateTable()-tableName:" + tableName + "," + list);
                createTime = new AccountDao().updateAccounts(list);
            }

        } else if (tableName.equals("authority")) {
            if (mAuthoritys.size() > 0) {
                List<Authority> list = new ArrayList<>(mAuthoritys.values());
                createTime = new AuthorityDao().updateAuthoritys(list);
            }
        } else if (tableName.equals("deviceStatus")) {
            if (mDeviceStatuss.size() > 0) {
                List<DeviceStatus> list = new ArrayList<>(mDeviceStatuss.values());
                createTime = new DeviceStatusDao().updateDeviceStatuses(list);
            }
        } else if (tableName.equals("deviceJoinIn")) {
            if (mDeviceJoinIns.size() > 0) {
                List<DeviceJoinIn> list = new ArrayList<>(mDeviceJoinIns.values());
                createTime = new DeviceJoinInDao().updateDeviceJoinIns(list);
            }
        } else if (tableName.equals("device")) {
            if (mDevices.size() > 0) {
                List<Device> list = new ArrayList<>(mDevices.values());
                // The device DAO is the only one here that receives the context.
                createTime = new DeviceDao().updateDevices(context, list);
            }
        } else if (tableName.equals("floor")) {
            if (mFloors.size() > 0) {
                List<Floor> list = new ArrayList<>(mFloors.values());
                createTime = new FloorDao().updateFloors(list);
            }
        } else if (tableName.equals("room")) {
            if (mRooms.size() > 0) {
                List<Room> list = new ArrayList<>(mRooms.values());
                createTime = new RoomDao().updateRooms(list);
            }
        } else if (tableName.equals("scene")) {
            if (mScenes.size() > 0) {
                List<Scene> list = new ArrayList<>(mScenes.values());
                createTime = new SceneDao().updateScenes(list);
            }
        } else if (tableName.equals("sceneBind")) {
            if (mSceneBinds.size() > 0) {
                List<SceneBind> list = new ArrayList<>(mSceneBinds.values());
                createTime = new SceneBindDao().updateSceneBinds(list);
            }
        } else if (tableName.equals("remoteBind")) {
            if (mRemoteBinds.size() > 0) {
                List<RemoteBind> list = new ArrayList<>(mRemoteBinds.values());
                createTime = new RemoteBindDao().updateRemoteBinds(list);
            }
        } else if (tableName.equals("standardIrDevice")) {
            if (mStandardIrDevices.size() > 0) {
                List<StandardIrDevice> list = new ArrayList<>(mStandardIrDevices.values());
                createTime = new StandardIrDeviceDao().updateStandardIrDevices(list);
            }
        } else if (tableName.equals("deviceIr")) {
            if (mDeviceIrs.size() > 0) {
                List<DeviceIr> list = new ArrayList<>(mDeviceIrs.values());
                createTime = new DeviceIrDao().updateDeviceIrs(list);
            }
        } else if (tableName.equals("standardIr")) {
            if (mStandardIrs.size() > 0) {
                List<StandardIr> list = new ArrayList<>(mStandardIrs.values());
                createTime = new StandardIrDao().updateStandardIrs(list);
            }
        } else if (tableName.equals("timing")) {
            if (mTimings.size() > 0) {
                List<Timing> list = new ArrayList<>(mTimings.values());
                createTime = new TimingDao().updateTimings(list);
            }
        } else if (tableName.equals("cameraInfo")) {
            if (mCameraInfos.size() > 0) {
                List<CameraInfo> list = new ArrayList<>(mCameraInfos.values());
                createTime = new CameraInfoDao().updateCameraInfos(list);
            }
        } else if (tableName.equals("linkage")) {
            if (mLinkages.size() > 0) {
                List<Linkage> list = new ArrayList<>(mLinkages.values());
                createTime = new LinkageDao().updateLinkages(list);
            }
        } else if (tableName.equals("gateway")) {
            if (mGateways.size() > 0) {
                List<Gateway> list = new ArrayList<>(mGateways.values());
                // Gateway rows were keyed by getUid in addDataList, so the list holds at most one
                // row per uid.
                createTime = new GatewayDao().updateGateways(list);
            }
        } else if (tableName.equals("userGatewayBind")) {
            if (mUserGatewayBinds.size() > 0) {
                List<UserGatewayBind> list = new ArrayList<>(mUserGatewayBinds.values());
                createTime = new UserGatewayBindDao().updateUserGatewayBinds(list);
            }

        } else if (tableName.equals("messagePush")) {
            if (mMessagePushs.size() > 0) {
                List<MessagePush> list = new ArrayList<>(mMessagePushs.values());
                createTime = new MessagePushDao().updateMessagePush(list);
            }
        } else if (tableName.equals("linkageCondition")) {
            if (mLinkageConditions.size() > 0) {
                List<LinkageCondition> list = new ArrayList<>(mLinkageConditions.values());
                createTime = new LinkageConditionDao().updateLinkageConditions(list);
            }
        } else if (tableName.equals("linkageOutput")) {
            if (mLinkageOutputs.size() > 0) {
                List<LinkageOutput> list = new ArrayList<>(mLinkageOutputs.values());
                createTime = new LinkageOutputDao().updateLinkageOutputs(list);
            }
        } else if (tableName.equals("frequentlyMode")) {
            if (mFrequentlyModes.size() > 0) {
                List<FrequentlyMode> list = new ArrayList<>(mFrequentlyModes.values());
                createTime = new FrequentlyModeDao().updateFrequentlyModes(list);
            }
        } else if (tableName.equals("countdown")) {
            if (mCountdowns.size() > 0) {
                List<Countdown> list = new ArrayList<>(mCountdowns.values());
                createTime = new CountdownDao().updateCountdowns(list);
            }
        } else if (tableName.equals("authorizedUnlock")) {
            if (authUnlockDatas.size() > 0) {
                List<AuthUnlockData> list = new ArrayList<>(authUnlockDatas.values());
                // The door lock, security, power-status and KK DAOs are reached through
                // getInstance(), while the other branches build a new DAO for each call.
                createTime = AuthUnlockDao.getInstance().updateAuthUnlockData(list);
            }
        } else if (tableName.equals("doorUser")) {
            if (doorUserDatas.size() > 0) {
                List<DoorUserData> list = new ArrayList<>(doorUserDatas.values());
                createTime = DoorUserDao.getInstance().updateDoorUserData(list);
            }
        } else if (tableName.equals("doorLockRecord")) {
            if (doorLockRecordDatas.size() > 0) {
                List<DoorLockRecordData> list = new ArrayList<>(doorLockRecordDatas.values());
                createTime = DoorLockRecordDao.getInstance().updateDoorLockRecordData(list);
            }
        } else if (tableName.equals("security")) {
            if (securityDatas.size() > 0) {
                List<Security> list = new ArrayList<>(securityDatas.values());
                createTime = SecurityDao.getInstance().updSecuritys(list);
            }
        } else if (tableName.equals("dStatus")) {
            if (dayStatuses.size() > 0) {
                List<DayStatus> list = new ArrayList<>(dayStatuses.values());
                createTime = DayStatusDao.getInstance().updateDayStatus(list);
            }
        } else if (tableName.equals("mStatus")) {
            if (monthStatuses.size() > 0) {
                List<MonthStatus> list = new ArrayList<>(monthStatuses.values());
                createTime = MonthStatusDao.getInstance().updateMonthStatus(list);
            }
        } else if (tableName.equals("rStatus")) {
            if (realTimeStatuses.size() > 0) {
                List<RealTimeStatus> list = new ArrayList<>(realTimeStatuses.values());
                createTime = RealTimeStatusDao.getInstance().updateRealTimeStatus(list);
            }
        } else if (tableName.equals("thirdAccount")) {
            if (thirdAccounts.size() > 0) {
                List<ThirdAccount> list = new ArrayList<>(thirdAccounts.values());
                // The third account branch builds a new ThirdAccountDao for each call, like the
                // earlier tables, rather than using a shared instance.
                createTime = new ThirdAccountDao().updateThirdAccounts(list);
            }
        } else if(tableName.equals("kkDevice")) {
            if(kkDevices.size() > 0) {
                List<KKDevice> list = new ArrayList<>(kkDevices.values());
                createTime = KKDeviceDao.getInstance().updateKKDevice(list);
            }
        }else if(tableName.equals("kkIr")) {
            if(kkIrs.size() > 0) {
                List<KKIr> list = new ArrayList<>(kkIrs.values());
                createTime = KKIrDao.getInstance().updateKKIr(list);
            }
        }else if(tableName.equals("statusRecord")) {
            if(statusRecords.size() > 0) {
                List<StatusRecord> list = new ArrayList<>(statusRecords.values());
                createTime = StatusRecordDao.getInstance().updateStatusRecord(list);
            }
        }else if(tableName.equals("channelCollection")){
            if(channelCollections.size()>0){
                List<ChannelCollection> list=new ArrayList<>(channelCollections.values());
                // The last handled name. Any name after this chain leaves createTime at 0.
                createTime=new ChannelCollectionDao().updateChannelCollections(list);
            }
        }

        // Only a positive result updates the running maximum. Example: latest 1000 and a device
        // write returning 1500 give 1500. A later room write returning 1200 keeps 1500, and 0
        // keeps it as well.
        if (createTime > 0) {
            mLatestUpdateTime = Math.max(mLatestUpdateTime, createTime);
        }
        // Returns the DAO's own result even when it is not positive, so a caller sees 0 for a
        // skipped or empty table.
        return createTime;
    }

    /**
     * Returns the field itself, not a copy. A later needReadTableStatistics clears this object
     * before replacing the field.
     */
    public synchronized List<String> getReadTableNames() {
        return mTableNameList;
    }


    /**
     * The "_" separator joins uid and name. Example: "u1" and "device" give "u1_device". A null
     * uid turns into the text "null" through string concatenation. addLoadTableStatistics and
     * isFinish must both build keys this way for lookups to match.
     */
    public String getKey(String uid, String tableName) {
        return uid + "_" + tableName;
    }

    /**
     * 添加需要读取的表的数据集合
     *
     * @param tableName 表名
     * @param dataList  表数据
     */
    @SuppressWarnings("unchecked")
    public void addDataList(String tableName, List<?> dataList) {
        // A null or empty list returns without touching any buffer, and a name with no branch
        // drops the rows silently. Each cast is unchecked, so elements of the wrong type surface
        // as a ClassCastException only when the loop reads them. ConcurrentHashMap.put rejects a
        // null key or value with a NullPointerException, so a row with a null id stops the loop,
        // while rows stored before it in this call remain.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The indexed loops below use count. Branches that use a for-each loop instead give the
        // same result.
        int count = dataList.size();
        if (tableName.equals("account")) {
            List<Account> list = (List<Account>) dataList;
            for (Account data : list) {
                // Accounts are keyed by user id, so one row per user id survives across pages.
                mAccounts.put(data.getUserId(), data);
            }
        } else if (tableName.equals("authority")) {
            List<Authority> list = (List<Authority>) dataList;
            for (int i = 0; i < count; i++) {
                Authority data = list.get(i);
                mAuthoritys.put(data.getAuthorityId(), data);
            }
        } else if (tableName.equals("deviceStatus")) {
            List<DeviceStatus> list = (List<DeviceStatus>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceStatus data = list.get(i);
                mDeviceStatuss.put(data.getStatusId(), data);
            }
        } else if (tableName.equals("deviceJoinIn")) {
            List<DeviceJoinIn> list = (List<DeviceJoinIn>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceJoinIn data = list.get(i);
                mDeviceJoinIns.put(data.getJoinInId(), data);
            }
        } else if (tableName.equals("device")) {
            List<Device> list = (List<Device>) dataList;
            for (int i = 0; i < count; i++) {
                Device data = list.get(i);
                mDevices.put(data.getDeviceId(), data);
            }
        } else if (tableName.equals("floor")) {
            List<Floor> list = (List<Floor>) dataList;
            for (int i = 0; i < count; i++) {
                Floor data = list.get(i);
                mFloors.put(data.getFloorId(), data);
            }
        } else if (tableName.equals("room")) {
            List<Room> list = (List<Room>) dataList;
            for (int i = 0; i < count; i++) {
                Room data = list.get(i);
                mRooms.put(data.getRoomId(), data);
            }
        } else if (tableName.equals("scene")) {
            List<Scene> list = (List<Scene>) dataList;
            for (int i = 0; i < count; i++) {
                Scene data = list.get(i);
                // Scenes are keyed by getSceneNo rather than by an id getter, so two rows with the
                // same scene number collapse into one.
                mScenes.put(data.getSceneNo(), data);
            }
        } else if (tableName.equals("sceneBind")) {
            List<SceneBind> list = (List<SceneBind>) dataList;
            for (int i = 0; i < count; i++) {
                SceneBind data = list.get(i);
                mSceneBinds.put(data.getSceneBindId(), data);
            }
        } else if (tableName.equals("remoteBind")) {
            List<RemoteBind> list = (List<RemoteBind>) dataList;
            for (int i = 0; i < count; i++) {
                RemoteBind data = list.get(i);
                mRemoteBinds.put(data.getRemoteBindId(), data);
            }
        } else if (tableName.equals("standardIrDevice")) {
            List<StandardIrDevice> list = (List<StandardIrDevice>) dataList;
            for (int i = 0; i < count; i++) {
                StandardIrDevice data = list.get(i);
                mStandardIrDevices.put(data.getIrDeviceId(), data);
            }
        } else if (tableName.equals("deviceIr")) {
            List<DeviceIr> list = (List<DeviceIr>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceIr data = list.get(i);
                mDeviceIrs.put(data.getDeviceIrId(), data);
            }
        } else if (tableName.equals("standardIr")) {
            List<StandardIr> list = (List<StandardIr>) dataList;
            for (int i = 0; i < count; i++) {
                StandardIr data = list.get(i);
                mStandardIrs.put(data.getStandardIrId(), data);
            }
        } else if (tableName.equals("timing")) {
            List<Timing> list = (List<Timing>) dataList;
            for (int i = 0; i < count; i++) {
                Timing data = list.get(i);
                mTimings.put(data.getTimingId(), data);
            }
        } else if (tableName.equals("cameraInfo")) {
            List<CameraInfo> list = (List<CameraInfo>) dataList;
            for (int i = 0; i < count; i++) {
                CameraInfo data = list.get(i);
                // Camera rows are keyed by their camera uid, and gateway rows below by getUid.
                mCameraInfos.put(data.getCameraUid(), data);
            }
        } else if (tableName.equals("gateway")) {
            List<Gateway> list = (List<Gateway>) dataList;
            for (int i = 0; i < count; i++) {
                Gateway data = list.get(i);
                mGateways.put(data.getUid(), data);
            }
        } else if (tableName.equals("linkage")) {
            List<Linkage> list = (List<Linkage>) dataList;
            for (int i = 0; i < count; i++) {
                Linkage data = list.get(i);
                mLinkages.put(data.getLinkageId(), data);
            }
        } else if (tableName.equals("alarmMessage")) {
            List<AlarmMessage> list = (List<AlarmMessage>) dataList;
            for (int i = 0; i < count; i++) {
                AlarmMessage data = list.get(i);
                // Alarm messages are buffered under getMessageId. updateTable(context, tableName)
                // has no "alarmMessage" branch, so these rows are not passed to a DAO there.
                mAlarmMessages.put(data.getMessageId(), data);
            }
        } else if (tableName.equals("userGatewayBind")) {
            List<UserGatewayBind> list = (List<UserGatewayBind>) dataList;
            for (int i = 0; i < count; i++) {
                UserGatewayBind data = list.get(i);
                mUserGatewayBinds.put(data.getBindId(), data);
            }
        } else if (tableName.equals("messagePush")) {
            List<MessagePush> list = (List<MessagePush>) dataList;
            for (int i = 0; i < count; i++) {
                MessagePush data = list.get(i);
                mMessagePushs.put(data.getPushId(), data);
            }
        } else if (tableName.equals("linkageCondition")) {
            List<LinkageCondition> list = (List<LinkageCondition>) dataList;
            for (int i = 0; i < count; i++) {
                LinkageCondition data = list.get(i);
                mLinkageConditions.put(data.getLinkageConditionId(), data);
            }
        } else if (tableName.equals("linkageOutput")) {
            List<LinkageOutput> list = (List<LinkageOutput>) dataList;
            for (int i = 0; i < count; i++) {
                LinkageOutput data = list.get(i);
                mLinkageOutputs.put(data.getLinkageOutputId(), data);
            }
        } else if (tableName.equals("frequentlyMode")) {
            List<FrequentlyMode> list = (List<FrequentlyMode>) dataList;
            for (int i = 0; i < count; i++) {
                FrequentlyMode data = list.get(i);
                mFrequentlyModes.put(data.getFrequentlyModeId(), data);
            }
        } else if (tableName.equals("countdown")) {
            List<Countdown> list = (List<Countdown>) dataList;
            for (int i = 0; i < count; i++) {
                Countdown data = list.get(i);
                mCountdowns.put(data.getCountdownId(), data);
            }
        } else if (tableName.equals("authorizedUnlock")) {
            List<AuthUnlockData> list = (List<AuthUnlockData>) dataList;
            for (int i = 0; i < count; i++) {
                AuthUnlockData data = list.get(i);
                // Door lock rows keep the "authorizedUnlock" name that
                // addAllTableLoadTableStatistics uses for authUnlockStatistics.
                authUnlockDatas.put(data.getAuthorizedUnlockId(), data);
            }
        } else if (tableName.equals("doorUser")) {
            List<DoorUserData> list = (List<DoorUserData>) dataList;
            for (int i = 0; i < count; i++) {
                DoorUserData data = list.get(i);
                doorUserDatas.put(data.getDoorUserId(), data);
            }
        } else if (tableName.equals("doorLockRecord")) {
            List<DoorLockRecordData> list = (List<DoorLockRecordData>) dataList;
            for (int i = 0; i < count; i++) {
                DoorLockRecordData data = list.get(i);
                doorLockRecordDatas.put(data.getDoorLockRecordId(), data);
            }
        } else if (tableName.equals("rStatus")) {
            List<RealTimeStatus> list = (List<RealTimeStatus>) dataList;
            for (RealTimeStatus realTimeStatus : list) {
                // Power-status rows use the lowercase-prefixed getters getrStatusId, getdStatusId
                // and getmStatusId, each as the key of its own buffer.
                realTimeStatuses.put(realTimeStatus.getrStatusId(), realTimeStatus);
            }
        } else if (tableName.equals("dStatus")) {
            List<DayStatus> list = (List<DayStatus>) dataList;
            for (DayStatus dayStatus : list) {
                dayStatuses.put(dayStatus.getdStatusId(), dayStatus);
            }
        } else if (tableName.equals("mStatus")) {
            List<MonthStatus> list = (List<MonthStatus>) dataList;
            for (MonthStatus monthStatus : list) {
                monthStatuses.put(monthStatus.getmStatusId(), monthStatus);
            }
        } else if (tableName.equals("security")) {
            List<Security> list = (List<Security>) dataList;
            for (int i = 0; i < count; i++) {
                Security security = list.get(i);
                securityDatas.put(security.getSecurityId(), security);
            }
        } else if (tableName.equals("thirdAccount")) {
            List<ThirdAccount> list = (List<ThirdAccount>) dataList;
            for (ThirdAccount account : list) {
                thirdAccounts.put(account.getThirdAccountId(), account);
            }
        }else if (tableName.equals("kkDevice")) {
            List<KKDevice> list = (List<KKDevice>) dataList;
            for (KKDevice device : list) {
                // KK devices and KK IR rows are keyed by their own KK ids, not by the generic
                // device id.
                kkDevices.put(device.getKkDeviceId(), device);
            }
        }else if (tableName.equals("kkIr")) {
            List<KKIr> list = (List<KKIr>) dataList;
            for (KKIr kkIr : list) {
                kkIrs.put(kkIr.getKkIrId(), kkIr);
            }
        }else if (tableName.equals("statusRecord")) {
            List<StatusRecord> list = (List<StatusRecord>) dataList;
            for (StatusRecord statusRecord : list) {
                statusRecords.put(statusRecord.getStatusRecordId(), statusRecord);
            }
        }else if (tableName.equals("channelCollection")) {
            List<ChannelCollection> list = (List<ChannelCollection>) dataList;
            for (ChannelCollection channelCollection : list) {
                // The last handled name. Rows for any other name, including the planned
                // "deviceSetting" and "timingGroup", are not stored by this method.
                channelCollections.put(channelCollection.getChannelCollectionId(), channelCollection);
            }
        }
    }


    /**
     * 是否网关相关的表加载完毕
     *
     * @return true:加载完成，false：未加载完成
     */
    public synchronized boolean isReadGatewayFinish() {
        // Returns true only when every name in mTableNameList passes isFinish. That includes an
        // empty list, as before needReadTableStatistics runs or when no table needed reading.
        LogUtil.d(TAG, "isReadGatewayFinish()-mTableNameList:" + mTableNameList);
        boolean isAllTableFinish = true;
        for (String tableName : mTableNameList) {
            if (!isFinish(tableName)) {
                isAllTableFinish = false;
                // Only the first unfinished table is logged, because the loop stops at once.
                // Remaining tables are not checked.
                LogUtil.w(TAG, "isReadGatewayFinish()-" + mUid + "'s " + tableName + " not load finish.");
                break;
            }
        }
        return isAllTableFinish;
    }

    /**
     * 表是否加载完成。
     *
     * @param tableName 表名
     * @return true:表加载完成，false：表未加载完成
     */
    private boolean isFinish(String tableName) {
        // The lookup uses the current mUid, so entries built under another uid are not found and
        // count as finished. A missing entry is treated as done, which lets tables that
        // isTableNeedRead rejected pass. Any other entry is judged by
        // LoadTableStatistics.isReadTableFinishOrNull.
        LoadTableStatistics loadTableStatistics = mLoadTableStatisticses.get(getKey(mUid, tableName));
        return loadTableStatistics == null || loadTableStatistics.isReadTableFinishOrNull();
    }

    @Override
    public String toString() {
        // Builds a debug string from some of the statistics fields, the plan map and list, mUid
        // and the first-login time. The row buffers and mLatestUpdateTime are not included.
        return "Statistics{" +
                "accountStatistics=" + accountStatistics +
                ", authorityStatistics=" + authorityStatistics +
                ", deviceStatusStatistics=" + deviceStatusStatistics +
                ", deviceJoinInStatistics=" + deviceJoinInStatistics +
                ", deviceStatistics=" + deviceStatistics +
                ", floorStatistics=" + floorStatistics +
                ", roomStatistics=" + roomStatistics +
                ", sceneStatistics=" + sceneStatistics +
                ", sceneBindStatistics=" + sceneBindStatistics +
                ", remoteBindStatistics=" + remoteBindStatistics +
                ", standardIrDeviceStatistics=" + standardIrDeviceStatistics +
                ", standardIrStatistics=" + standardIrStatistics +
                ", deviceIrStatistics=" + deviceIrStatistics +
                ", timingStatistics=" + timingStatistics +
                ", cameraInfoStatistics=" + cameraInfoStatistics +
                ", linkageStatistics=" + linkageStatistics +
                ", alarmMessageStatistics=" + alarmMessageStatistics +
                ", gatewayStatistics=" + gatewayStatistics +
                ", userGatewayBindStatistics=" + userGatewayBindStatistics +
                ", messagePushStatistics=" + messagePushStatistics +
                ", linkageConditionStatistics=" + linkageConditionStatistics +
                ", linkageOutputStatistics=" + linkageOutputStatistics +
                ", securityStatistics=" + securityStatistics +
                ", mLoadTableStatisticses=" + mLoadTableStatisticses +
                ", mTableNameList=" + mTableNameList +
                ", mUid='" + mUid + '\'' +
                ", mFirstLoginUpdateTime=" + mFirstLoginUpdateTime +
                '}';
    }
}
