/*
 * Defines and migrates the app's local SQLite schema, then hands out database handles. A lazily
 * created singleton helper is passed to the platform's open helper. The platform calls onCreate
 * for a new file and onUpgrade when the stored version is lower than DATABASE_VERSION. Each
 * table's CREATE statement is built in one shared StringBuffer by a per-table builder, using the
 * addHead / addEnd / addEndWithCreateTime helpers. Triggers then link deletes across tables, for
 * example gateway to devices to linkage outputs. Callers get handles through getReadDb/getWriteDb,
 * which retry opening, and release them with the static close helpers.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 存放数据库的创建和更新，新增表的时候别忘了更新版本号
 */

public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper, so the platform opens or creates the file under this
     * name in the app's databases directory.
     */
    public static final String DATABASE_NAME = "vicenter.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A new file runs
     * onCreate, and a lower stored value runs onUpgrade with that value as oldVersion. A higher
     * stored value goes to the platform's default onDowngrade, which throws. The last onUpgrade
     * block targets this value, so the two must move together.
     */
    private static final int DATABASE_VERSION = 23;

    /**
     * 锁
     */
    public static final String LOCK = "lock";

    private static String TAG = "DBHelder";
    /**
     * Process-wide instance shared by every caller of getInstance; built once and never cleared in
     * this class.
     */
    private static DBHelper sHelper = null;
    /**
     * Kept only so onUpgrade can hand a Context to UpdateTimeCache, which needs one but is called
     * from a callback that receives only the database.
     */
    private Context mContext;

    // 获取单例对象
    public static DBHelper getInstance(Context context) {
        // Unlocked fast path; once the singleton exists, later calls return it without taking the
        // class lock.
        if (sHelper == null) {
            init(context);
        }
        return sHelper;
    }

    // 初始化单例对象
    private static synchronized void init(Context context) {
        // Checked again under the class lock so that two threads that both saw null on the fast
        // path still build only one helper.
        if (sHelper == null) {
            sHelper = new DBHelper(context);
        }
    }

    private DBHelper(Context context) {
        // A null cursor factory selects the default cursors. The file is not opened here:
        // onCreate/onUpgrade run later, on the first getReadableDatabase or getWritableDatabase
        // call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * 初始化，创建时新增数据库表方法名及调用
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // One buffer serves every builder below. Each builder clears it first and returns a
        // toString snapshot, so the strings already passed to execSQL are unaffected when the next
        // builder resets it.
        StringBuffer sb = new StringBuffer();
        // account 表 账号表
        sqLiteDatabase.execSQL(accountSQL(sb));
        // authority 表 权限表
        sqLiteDatabase.execSQL(authoritySQL(sb));

        // 设备相关表
        // deviceStatus 表 设备当前状态表
        sqLiteDatabase.execSQL(deviceStatusSQL(sb));
        // peopleLocation 表 楼层房间有人标记表
        sqLiteDatabase.execSQL(peopleLocationSQL(sb));
        // deviceJoinIn 表 加入网络相关的设备表
        sqLiteDatabase.execSQL(deviceJoinInSQL(sb));
        // device 表 设备表
        sqLiteDatabase.execSQL(deviceSQL(sb));

        // 楼层、房间、绑定、情景相关表
        // floor 表 楼层表
        sqLiteDatabase.execSQL(floorSQL(sb));
        // room 表 房间表
        sqLiteDatabase.execSQL(roomSQL(sb));
        // scene 表 定义情景表
        sqLiteDatabase.execSQL(sceneSQL(sb));
        // sceneBind 表 情景绑定表
        sqLiteDatabase.execSQL(sceneBindSQL(sb));
        // remoteBind 表 遥控绑定表
        sqLiteDatabase.execSQL(remoteBindSQL(sb));

        // 红外相关表
        // standardIrDevice 表 标准红外表
        sqLiteDatabase.execSQL(standardIrDeviceSQL(sb));
        // standardIr 表 标准红外编码表
        sqLiteDatabase.execSQL(standardIrSQL(sb));
        // deviceIr 表 设备红外编码表
        sqLiteDatabase.execSQL(deviceIrSQL(sb));

        // 定时相关表
        // timing 表 定时表
        sqLiteDatabase.execSQL(timingSQL(sb));

        // others
        // cameraInfo 表 存放当前摄像头信息
        sqLiteDatabase.execSQL(cameraInfoSQL(sb));
        // alarmMessage 表 报警表
        sqLiteDatabase.execSQL(alarmMessageSQL(sb));

        // 网关相关表
        // gateway 表 网关列表
        sqLiteDatabase.execSQL(gatewaySQL(sb));
        // gatewayServer 表
        sqLiteDatabase.execSQL(gatewayServerSQL(sb));

        // bind 表 情景绑定表
        sqLiteDatabase.execSQL(bindSQL(sb));

        // 用户相关表
        // user 表 多用户表
        sqLiteDatabase.execSQL(user(sb));
        // userGatewayBind 表 网关与用户绑定表
        sqLiteDatabase.execSQL(userGatewayBind(sb));

        // message，消息推送相关表
        // message 表 消息推送表
        sqLiteDatabase.execSQL(message(sb));
        // messagePush 表 消息推送关闭信息表
        sqLiteDatabase.execSQL(messagePush(sb));

        // linkage 表 联动规则列表
        sqLiteDatabase.execSQL(linkageSQL(sb));
        // linkageCondition 表 联动条件列表
        sqLiteDatabase.execSQL(linkageConditionSQL(sb));
        // linkageOutput 表 联动输出列表
        sqLiteDatabase.execSQL(linkageOutputSQL(sb));

        // clotheShorseStatus 表 晾衣机状态表
        sqLiteDatabase.execSQL(clotheShorseStatus(sb));
        // clotheShorseCountdown 表 晾衣机倒计时 类型表
        sqLiteDatabase.execSQL(clotheShorseCountdown(sb));
        // authorizedUnlock 表 临时授权解锁表
        sqLiteDatabase.execSQL(authorizedUnlockSQL(sb));
        // doorUser 表 门锁用户表
        sqLiteDatabase.execSQL(doorUserSQL(sb));
        // doorLockRecord 表 开门记录表
        sqLiteDatabase.execSQL(doorLockRecordSQL(sb));
        // frequentlyMode 表 常用模式
        sqLiteDatabase.execSQL(frequentlyModeSQL(sb));
        // countdown 表 倒计时列表
        sqLiteDatabase.execSQL(countdownSQL(sb));
        // greetings 表 迎宾语表
        sqLiteDatabase.execSQL(greetingsSQL(sb));
        // dStatus 表
        sqLiteDatabase.execSQL(dStatusSQL(sb));
        // mStatus 表
        sqLiteDatabase.execSQL(mStatusSQL(sb));
        // rStatus 表
        sqLiteDatabase.execSQL(rStatusSQL(sb));
        // security 表
        sqLiteDatabase.execSQL(securitySQL(sb));
        // kkIr 表
        sqLiteDatabase.execSQL(kkIrSQL(sb));
        // kkDevice 表
        sqLiteDatabase.execSQL(kkDeviceSQL(sb));
        // thirdAccount 表 第三方账号表
        sqLiteDatabase.execSQL(thirdAccountSQL(sb));
        // statusRecord传感器记录表
        sqLiteDatabase.execSQL(statusRecordSQL(sb));
        // deviceSetting 表 设备各种设置项
        sqLiteDatabase.execSQL(deviceSettingSQL(sb));
        // securityWarning 表 提醒模块
        sqLiteDatabase.execSQL(securityWarningSQL(sb));
        // warningMember 表 提醒成员
        sqLiteDatabase.execSQL(warningMemberSQL(sb));
        // secLeftCallCount 报警剩余呼叫次数表
        sqLiteDatabase.execSQL(secLeftCallCountSQL(sb));
        // energyUpload 表
        sqLiteDatabase.execSQL(energyUploadSQL(sb));
        // Day, week and month energy tables share the same columns apart from the period column
        // (day, week or month).
        sqLiteDatabase.execSQL(energyUploadDaySQL(sb));
        sqLiteDatabase.execSQL(energyUploadWeekSQL(sb));
        sqLiteDatabase.execSQL(energyUploadMonthSQL(sb));
        // timingGroup
        sqLiteDatabase.execSQL(timingGroupSQL(sb));
        //channelCollection
        sqLiteDatabase.execSQL(channelCollectionSQL(sb));
        // group
        sqLiteDatabase.execSQL(groupSQL(sb));
        // groupMember表
        sqLiteDatabase.execSQL(groupMemberSQL(sb));
        // messageLast
        sqLiteDatabase.execSQL(messageLastSQL(sb));
        // deviceBrand
        sqLiteDatabase.execSQL(deviceBrandSQL(sb));
        // 传感器平均数据表
        sqLiteDatabase.execSQL(sensorAverageData(sb));
        // Triggers are created last because each CREATE TRIGGER names a table (ON ...) that must
        // already exist when the statement runs.
        createTrigger(sqLiteDatabase);
    }

    /**
     * 数据库升级，每次表结构发生改变的时候必须更新版本号才会执行到这里
     *
     * @param db
     * @param oldVersion 原
     * @param newVersion 新
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are independent ifs, not else-ifs, so every block from the stored version
        // upward runs in order. For example, oldVersion 1 runs them all, and oldVersion 20 runs
        // only the < 21, < 22 and < 23 blocks. The platform wraps onUpgrade in a transaction, so
        // an exception from any statement rolls back the whole upgrade and the stored version
        // stays unchanged.
        if (oldVersion <= 1) {//当版本从1或更低升级时，执行gatewayServer和gateway表新增字段
            // These ALTERs have no column check, so each column must be absent from gatewayServer
            // and gateway; SQLite rejects adding a duplicate column name.
            String alterAccountServerSql = "ALTER TABLE gatewayServer ADD column model text";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gatewayServer ADD column userName text";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gatewayServer ADD column createTime text";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gatewayServer ADD column uploadUser text";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gatewayServer ADD column activatedState integer";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gateway ADD column uploadUser text";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gateway ADD column activatedState integer";
            db.execSQL(alterAccountServerSql);
            alterAccountServerSql = "ALTER TABLE gateway ADD column createTime text";
            db.execSQL(alterAccountServerSql);

            // user, userGatewayBind and messagePush are created from their current builders. A
            // messagePush made here already has startTime, endTime, week and authorizedId, which
            // is why the later blocks test for those columns.
            StringBuffer sb = new StringBuffer();
            // user 表 多用户表
            db.execSQL(user(sb));
            // userGatewayBind 表 网关与用户绑定表
            db.execSQL(userGatewayBind(sb));
            // messagePush 表 消息推送关闭信息表
            db.execSQL(messagePush(sb));

            // Rebuilds the gateway, IR repeater and account triggers for databases coming from
            // version 1 or lower.
            updateTrigger(db);
        }
        // Unchecked ALTER, so account must not already have familyId at this point.
        if (oldVersion <= 2) {//当版本从2或更低升级时，执行account表新增字段sql
            String alterAccountSql = "ALTER TABLE account ADD column familyId text";
            db.execSQL(alterAccountSql);
        }

        if (oldVersion <= 3) {
            //消息推送新增字段
            String alterMsgPushSql = "ALTER TABLE messagePush ADD column startTime text";
            // Trace from oldVersion 1: the block above has just created messagePush with
            // startTime, so this check is true and the ALTER is skipped. From oldVersion 2 or 3
            // the older table gets the column added.
            if (!checkColumnExist(db, "messagePush", "startTime")) {
                db.execSQL(alterMsgPushSql);
            }
            alterMsgPushSql = "ALTER TABLE messagePush ADD column endTime text";
            if (!checkColumnExist(db, "messagePush", "endTime")) {
                db.execSQL(alterMsgPushSql);
            }
            alterMsgPushSql = "ALTER TABLE messagePush ADD column week integer";
            if (!checkColumnExist(db, "messagePush", "week")) {
                db.execSQL(alterMsgPushSql);
            }

            //删除,并新增联动规则表
            String deleteSQL = "DROP TABLE linkage";
            // DROP TABLE without IF EXISTS needs linkage to be present. Dropping it also removes
            // its rows and any triggers defined on it, which lets delete_linkage be created again
            // below without first dropping the trigger.
            db.execSQL(deleteSQL);

            // linkage is created fresh. linkageCondition and linkageOutput use IF NOT EXISTS, so
            // an existing copy keeps its older columns, and the later checked ALTERs (outputType,
            // keyNo, keyAction, freq and others) fill the gaps. After the tables, the linkage and
            // device triggers are created, delete_gateway and delete_scene_bind are rebuilt, and
            // delete_infoPush is dropped.
            StringBuffer sb = new StringBuffer();
            // linkage 表 联动规则
            db.execSQL(linkageSQL(sb));
            // linkageCondition 表 联动条件
            db.execSQL(linkageConditionSQL(sb));
            // linkageOutput 表 联动输出
            db.execSQL(linkageOutputSQL(sb));
            //创建删除联动规则触发器
            deleteLinkageTrigger(db);
            // 更新数据库trigger
            updateVer4Trigger(db);
            //创建删除设备时删除联动输出的触发器
            deleteDeviceLinkageTrigger(db);
            //删除消息触发器
            db.execSQL("DROP TRIGGER IF EXISTS delete_infoPush");
        }
        // Runs for oldVersion 4 and also again right after the block above for oldVersion 3 or
        // lower; IF EXISTS keeps the repeated drop harmless.
        if (oldVersion <= 4) {
            //删除消息触发器
            db.execSQL("DROP TRIGGER IF EXISTS delete_infoPush");
        }
        // Unchecked: the gateway table must lack both columns. gatewaySQL already includes them,
        // but it only runs for new installs.
        if (oldVersion <= 5) {
            db.execSQL("ALTER TABLE gateway ADD column coordinatorVersion text");
            db.execSQL("ALTER TABLE gateway ADD column systemVersion text");
        }
        // These two builders use plain CREATE TABLE without IF NOT EXISTS, so the tables must not
        // exist yet or execSQL throws.
        if (oldVersion <= 6) {
            StringBuffer sb = new StringBuffer();
            // 晾衣机状态表
            db.execSQL(clotheShorseStatus(sb));
            // 晾衣机倒计时 类型表
            db.execSQL(clotheShorseCountdown(sb));
        }
        // The check skips 7, so oldVersion 7 and 8 both run this block. The room ALTER has no
        // column check.
        if (oldVersion <= 8) {
            String alterRoomSql = "ALTER TABLE room ADD column roomType integer";
            db.execSQL(alterRoomSql);
            StringBuffer sb = new StringBuffer();
            // 常用模式
            db.execSQL(frequentlyModeSQL(sb));
            // 倒计时 类型表
            db.execSQL(countdownSQL(sb));
            // 临时授权解锁表
            db.execSQL(authorizedUnlockSQL(sb));
        }
        // Covers oldVersion 9 and 10 as well as everything older; delete_gateway is dropped and
        // rebuilt from the current definition.
        if (oldVersion <= 10) {
            //更新删除网关触发器
            updateVer10Trigger(db);
            //新增设备在网关中是否为常用设备的标志位
            db.execSQL("ALTER TABLE device ADD column commonFlag integer NOT NULL DEFAULT 0");
            //新增设备saveReminderFlag标志位
            db.execSQL("ALTER TABLE device ADD column saveReminderFlag integer NOT NULL DEFAULT 0");
            // messagePush already exists here, created by the "<= 1" block or by onCreate in an
            // older version. A copy created by the "<= 1" block already has the column, so this
            // ALTER is guarded.
            String alterMsgPushSql = "ALTER TABLE messagePush ADD column authorizedId integer";
            if (!checkColumnExist(db, "messagePush", "authorizedId")) {
                db.execSQL(alterMsgPushSql);
            }
            // doorUser and doorLockRecord are plain CREATE TABLE and fail if the tables already
            // exist; greetings is also plain CREATE TABLE.
            StringBuffer sb = new StringBuffer();
            // 门锁用户表
            db.execSQL(doorUserSQL(sb));
            // 开门记录表
            db.execSQL(doorLockRecordSQL(sb));
            // 迎宾语表
            db.execSQL(greetingsSQL(sb));
        }
        // These account ALTERs have no column check, so the columns must be absent for any
        // database that reaches this block.
        if (oldVersion <= 11) {
            //添加account表中的手机区域码和地址字段
            db.execSQL("ALTER TABLE account ADD column idc ");
            db.execSQL("ALTER TABLE account ADD column country text");
            db.execSQL("ALTER TABLE account ADD column state text");
            db.execSQL("ALTER TABLE account ADD column city text");

            // Trace from oldVersion 7 or 8: the <= 8 block has just created authorizedUnlock with
            // isSmsResend, so the check skips the ALTER. Only a table made before that block gets
            // the column here.
            if (!checkColumnExist(db, "authorizedUnlock", "isSmsResend")) {
                //授权开门表添加是否需要重发短信字段
                db.execSQL("ALTER TABLE authorizedUnlock ADD column isSmsResend integer NOT NULL DEFAULT 0");
            }
            // message is plain CREATE TABLE and needs the table to be absent. dStatus, mStatus,
            // rStatus and security use IF NOT EXISTS and leave an existing copy as it is.
            StringBuffer sb = new StringBuffer();
            //升级添加的表
            // message消息表
            db.execSQL(message(sb));
            // dstatus数值表
            db.execSQL(dStatusSQL(sb));
            // mstatus数值表
            db.execSQL(mStatusSQL(sb));
            // rstatus数值表
            db.execSQL(rStatusSQL(sb));
            // 安防表
            db.execSQL(securitySQL(sb));
            // 在联动输出表中添加监听类型字段
            if (!checkColumnExist(db, "linkageOutput", "outputType")) {
                // A linkageOutput recreated by the <= 3 block already has outputType, so this
                // ALTER only runs for a table that lacks it.
                db.execSQL("ALTER TABLE linkageOutput ADD column outputType integer NOT NULL DEFAULT 0");
            }
            //升级需要向服务器拉取相关数据，重置各个时间
            UpdateTimeCache.setAllUpdateTimeToMinTime(mContext);

        }

        // Runs for oldVersion 12, 13 and 14 as well as older ones. The three linkageCondition
        // columns are already present when the <= 3 block built that table from
        // linkageConditionSQL, hence the checks.
        if (oldVersion <= 14) {
            //升级添加的表和字段
            if (!checkColumnExist(db, "linkageCondition", "keyNo")) {
                //在联动条件表中添加遥控键号字段
                db.execSQL("ALTER TABLE linkageCondition ADD column keyNo integer");
            }
            if (!checkColumnExist(db, "linkageCondition", "keyAction")) {
                //在联动条件表中添加遥控键动作字段
                db.execSQL("ALTER TABLE linkageCondition ADD column keyAction integer");
            }
            if (!checkColumnExist(db, "linkageCondition", "authorizedId")) {
                //在联动条件表中添加绑定的被授权人id
                db.execSQL("ALTER TABLE linkageCondition ADD column authorizedId integer");
            }
            // thirdAccount, kkIr and kkDevice are created with IF NOT EXISTS, so rerunning is
            // harmless.
            StringBuffer sb = new StringBuffer();
            // 第三方账号表
            db.execSQL(thirdAccountSQL(sb));
            // kkir表
            db.execSQL(kkIrSQL(sb));
            // kkdevice表
            db.execSQL(kkDeviceSQL(sb));
            // 更新删除网关触发器
            updateVer12Trigger(db);
            //更新删除设备时删除联动输出的触发器
            updateVer13Trigger(db);
            // Each rebuild drops the trigger by name before recreating it. For a database that
            // came through the <= 3 block, delete_device already exists, and without the drop in
            // updateVer13Trigger its CREATE would fail on the duplicate name.
            updateVer14Trigger(db);
            //升级需要向服务器拉取相关数据，重置各个时间
            UpdateTimeCache.setAllUpdateTimeToMinTime(mContext);
        }
        if (oldVersion <= 16) {
            // The helper drops delete_old_device_without_coco and then calls a method with an
            // empty body, so the net effect is that this trigger is removed.
            updateVer15Trigger(db);
            //升级需要向服务器拉取相关数据，重置各个时间
            UpdateTimeCache.setAllUpdateTimeToMinTime(mContext);
            // timing tables built by timingSQL already contain freq, pluseNum and pluseData; the
            // checks add them only to older tables that lack them.
            if (!checkColumnExist(db, "timing", "freq")) {
                //在定时表中添加脉冲频率字段
                db.execSQL("ALTER TABLE timing ADD column freq integer");
            }
            if (!checkColumnExist(db, "timing", "pluseNum")) {
                //在定时表中添加脉冲次数字段
                db.execSQL("ALTER TABLE timing ADD column pluseNum integer");
            }
            if (!checkColumnExist(db, "timing", "pluseData")) {
                //在定时表中添加频率和次数的数据字段
                db.execSQL("ALTER TABLE timing ADD column pluseData text");
            }
            // A countdown table created by the <= 8 block already has name, freq, pluseNum and
            // pluseData, so for oldVersion 7 or 8 all four checks skip their ALTERs.
            if (!checkColumnExist(db, "countdown", "name")) {
                //在倒计时中添加名字字段
                db.execSQL("ALTER TABLE countdown ADD column name text");
            }
            if (!checkColumnExist(db, "countdown", "freq")) {
                //在倒计时表中添加脉冲频率字段
                db.execSQL("ALTER TABLE countdown ADD column freq integer");
            }
            if (!checkColumnExist(db, "countdown", "pluseNum")) {
                //在倒计时表中添加脉冲次数字段
                db.execSQL("ALTER TABLE countdown ADD column pluseNum integer");
            }
            if (!checkColumnExist(db, "countdown", "pluseData")) {
                //在倒计时中添加数据字段
                db.execSQL("ALTER TABLE countdown ADD column pluseData text");
            }
        }
        // All five tables use IF NOT EXISTS, so an existing table is kept with its current
        // columns.
        if (oldVersion <= 17) {
            StringBuffer sb = new StringBuffer();
            db.execSQL(deviceSettingSQL(sb));
            db.execSQL(statusRecordSQL(sb));
            db.execSQL(securityWarningSQL(sb));
            db.execSQL(warningMemberSQL(sb));
            db.execSQL(secLeftCallCountSQL(sb));
            //升级需要向服务器拉取相关数据，重置各个时间
            UpdateTimeCache.setAllUpdateTimeToMinTime(mContext);
        }
        if (oldVersion <= 18) {
            StringBuffer sb = new StringBuffer();
            // The four energy tables created here already have deviceId. An upgrade from 18 or
            // lower therefore finds the column in the <= 19 block and skips those ALTERs.
            db.execSQL(energyUploadSQL(sb));
            db.execSQL(energyUploadDaySQL(sb));
            db.execSQL(energyUploadWeekSQL(sb));
            db.execSQL(energyUploadMonthSQL(sb));

            // timingGroup is created before the timing columns that refer to groups
            // (timingGroupId, showIndex) are added.
            db.execSQL(timingGroupSQL(sb));

            // Each timing column is checked separately, so a table that already has some of them
            // receives only the missing ones.
            if (!checkColumnExist(db, "timing", "timingGroupId")) {
                db.execSQL("ALTER TABLE timing ADD column timingGroupId text");
            }
            if (!checkColumnExist(db, "timing", "showIndex")) {
                db.execSQL("ALTER TABLE timing ADD column showIndex integer");
            }
            if (!checkColumnExist(db, "timing", "timingType")) {
                db.execSQL("ALTER TABLE timing ADD column timingType integer");
            }
            if (!checkColumnExist(db, "timing", "resourceId")) {
                db.execSQL("ALTER TABLE timing ADD column resourceId text");
            }
            if (!checkColumnExist(db, "timing", "typeId")) {
                db.execSQL("ALTER TABLE timing ADD column typeId integer");
            }
            if (!checkColumnExist(db, "timing", "isHD")) {
                db.execSQL("ALTER TABLE timing ADD column isHD integer");
            }
            if (!checkColumnExist(db, "timing", "startDate")) {
                db.execSQL("ALTER TABLE timing ADD column startDate text");
            }
            if (!checkColumnExist(db, "timing", "endDate")) {
                db.execSQL("ALTER TABLE timing ADD column endDate text");
            }
            // channelCollection built here already has createTime from addEndWithCreateTime, so
            // the check at the end of this block skips that ALTER for a newly built table.
            db.execSQL(channelCollectionSQL(sb));

            // device gets createTime only when missing; deviceSQL ends with addEndWithCreateTime,
            // so tables from the current builder already have it.
            if (!checkColumnExist(db, "device", "createTime")) {
                db.execSQL("ALTER TABLE device ADD column createTime text");
            }
            if (!checkColumnExist(db, "linkageOutput", "freq")) {
                db.execSQL("ALTER TABLE linkageOutput ADD column freq text");
            }
            if (!checkColumnExist(db, "linkageOutput", "pluseNum")) {
                db.execSQL("ALTER TABLE linkageOutput ADD column pluseNum text");
            }
            if (!checkColumnExist(db, "linkageOutput", "pluseData")) {
                db.execSQL("ALTER TABLE linkageOutput ADD column pluseData text");
            }
            if (!checkColumnExist(db, "linkageOutput", "actionName")) {
                db.execSQL("ALTER TABLE linkageOutput ADD column actionName text");
            }
            // A security table from the <= 11 block already has isOccurred, so the ALTER runs only
            // for an older one.
            if (!checkColumnExist(db, "security", "isOccurred")) {
                db.execSQL("ALTER TABLE security ADD column isOccurred integer");
            }
            if (!checkColumnExist(db, "channelCollection", "createTime")) {
                db.execSQL("ALTER TABLE channelCollection ADD column createTime long");
            }
            // Drops and recreates delete_device, the AFTER DELETE trigger that removes a device's
            // linkage outputs, and then calls UpdateTimeCache.resetUpdateTimes.
            updateVer19Trigger(db);
            UpdateTimeCache.resetUpdateTimes(mContext);
        }
        if (oldVersion <= 19) {
            // Needed for oldVersion 19 only, because the energy tables made in the <= 18 block
            // already carry deviceId.
            if (!checkColumnExist(db, "energyUpload", "deviceId")) {
                db.execSQL("ALTER TABLE energyUpload ADD column deviceId text");
            }
            if (!checkColumnExist(db, "energyUploadDay", "deviceId")) {
                db.execSQL("ALTER TABLE energyUploadDay ADD column deviceId text");
            }
            if (!checkColumnExist(db, "energyUploadWeek", "deviceId")) {
                db.execSQL("ALTER TABLE energyUploadWeek ADD column deviceId text");
            }
            if (!checkColumnExist(db, "energyUploadMonth", "deviceId")) {
                db.execSQL("ALTER TABLE energyUploadMonth ADD column deviceId text");
            }
        }

        // The checks switch from <= to <; < 21 is the same as <= 20. messageLast is plain CREATE
        // TABLE and must not exist yet.
        if (oldVersion < 21) {
            StringBuffer sb = new StringBuffer();
            db.execSQL(messageLastSQL(sb));
        }

        if (oldVersion < 22) {
            // A linkage table rebuilt in the <= 3 block already has userId, so the ALTER runs only
            // for one that lacks it. deviceBrand is plain CREATE TABLE.
            if (!checkColumnExist(db, "linkage", "userId")) {
                db.execSQL("ALTER TABLE linkage ADD column userId text");
            }
            StringBuffer sb = new StringBuffer();
            db.execSQL(deviceBrandSQL(sb));
        }
        if (oldVersion < 23) {
            // The same check-then-ALTER pattern for scene and sceneBind. Each test runs on its
            // own, so a sceneBind that already has some of these columns gets only the rest.
            if (!checkColumnExist(db, "scene", "userId")) {
                db.execSQL("ALTER TABLE scene ADD column userId text");
            }
            if (!checkColumnExist(db, "sceneBind", "freq")) {
                db.execSQL("ALTER TABLE sceneBind ADD column freq integer");
            }
            if (!checkColumnExist(db, "sceneBind", "pluseNum")) {
                db.execSQL("ALTER TABLE sceneBind ADD column pluseNum integer");
            }
            if (!checkColumnExist(db, "sceneBind", "pluseData")) {
                db.execSQL("ALTER TABLE sceneBind ADD column pluseData text");
            }
            if (!checkColumnExist(db, "sceneBind", "actionName")) {
                db.execSQL("ALTER TABLE sceneBind ADD column actionName text");
            }
            StringBuffer sb = new StringBuffer();
            // sensorAverageData is plain CREATE TABLE. After this last block returns, the platform
            // records DATABASE_VERSION in the file.
            db.execSQL(sensorAverageData(sb));
        }
    }

    /**
     * 创建account 表 账号表
     *
     * @param sb
     * @return
     */
    private String accountSQL(StringBuffer sb) {
        // The builder produces one statement: "create table IF NOT EXISTS account (uid
        // text,userName text,userId text,…,city text,delFlag integer, updateTime long);". The
        // column added last before addEnd must end with a comma, because addEnd starts straight
        // after it.
        String tableName = "account";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("userId text,")
                .append("password text,")
                .append("familyId text ,")
                .append("phone text,")
                .append("email text,")
                .append("userType integer, ")
                .append("registerType integer ,")
                .append("idc integer,")
                .append("country text,")
                .append("state text,")
                .append("city text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建authority 表 权限表
     *
     * @param sb
     * @return
     */
    private String authoritySQL(StringBuffer sb) {
        String tableName = "authority";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("authorityId text,")
                .append("userId text,")
                .append("authorityLever integer,")
                .append("authorityType integer,")
                .append("roomNo text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建deviceStatus 表 设备当前状态表
     *
     * @param sb
     * @return
     */
    private String deviceStatusSQL(StringBuffer sb) {
        String tableName = "deviceStatus";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("statusId text,")
                .append("deviceId text,")
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("online integer,")
                .append("alarmType integer,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建peopleLocation 表 楼层房间有人标记表
     *
     * @param sb
     * @return
     */
    private String peopleLocationSQL(StringBuffer sb) {
        String tableName = "peopleLocation";
        setEmpty(sb);
        // Closes the statement itself instead of calling addEnd, so peopleLocation has uid and
        // userName but no delFlag column, and updateTime is its last column.
        addHead(sb, tableName)
                .append("locationId text,")
                .append("roomId text,")
                .append("peopleNum integer, ")
                .append("status integer ,")
                .append("updateTime long ")
                .append(");");
        return sb.toString();
    }

    /**
     * 创建deviceJoinIn 表 加入网络相关的设备表
     *
     * @param sb
     * @return
     */
    private String deviceJoinInSQL(StringBuffer sb) {
        String tableName = "deviceJoinIn";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("joinInId text,")
                .append("extAddr text,")
                .append("capabilities integer,")
                .append("activeType integer, ")
                .append("endpointNum integer ,")
                .append("actualNum integer, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建device 表 设备表
     *
     * @param sb
     * @return
     */
    private String deviceSQL(StringBuffer sb) {
        String tableName = "device";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("extAddr text,")
                .append("endpoint integer, ")
                .append("profileID integer ,")
                .append("deviceName text,")
                .append("appDeviceId integer ,")
                .append("deviceType integer ,")
                .append("zoneId integer ,")
                .append("roomId text ,")
                .append("irDeviceId text ,")
                .append("company text,")
                .append("model text,")
                .append("commonFlag integer,")
                .append("saveReminderFlag integer,");
        // Uses the createTime variant, so device ends with delFlag, createTime, updateTime.
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建floor 表 楼层表
     *
     * @param sb
     * @return
     */
    private String floorSQL(StringBuffer sb) {
        String tableName = "floor";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("floorId text ,")
                .append("floorName text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建room 表 房间表
     *
     * @param sb
     * @return
     */
    private String roomSQL(StringBuffer sb) {
        String tableName = "room";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("roomId text ,")
                .append("roomName text ,")
                .append("floorId text ,")
                .append("roomType integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建scene 表 定义情景表
     *
     * @param sb
     * @return
     */
    private String sceneSQL(StringBuffer sb) {
        String tableName = "scene";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("sceneNo text ,")
                .append("sceneName text ,")
                .append("userId text ,")
                .append("roomId text ,")
                .append("onOffFlag integer ,")
                .append("pic integer ,")
                .append("sceneId integer ,")
                .append("groupId integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建sceneBind 表 情景绑定表
     *
     * @param sb
     * @return
     */
    private String sceneBindSQL(StringBuffer sb) {
        String tableName = "sceneBind";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("sceneBindId text ,")
                .append("sceneNo text ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("freq integer, ")
                .append("pluseNum pluseNum, ")
                .append("pluseData text ,")
                .append("actionName text ,")
                .append("delayTime integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建remoteBind 表 遥控绑定表
     *
     * @param sb
     * @return
     */
    private String remoteBindSQL(StringBuffer sb) {
        String tableName = "remoteBind";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("remoteBindId text ,")
                .append("deviceId text ,")
                .append("keyNo integer ,")
                .append("deviceIdType integer ,")
                .append("keyAction integer ,")
                .append("bindedDeviceId text ,")
                .append("command text ,")
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建standardIrDevice 表 标准红外字典表
     *
     * @param sb
     * @return
     */
    private String standardIrDeviceSQL(StringBuffer sb) {
        String tableName = "standardIrDevice";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("irDeviceId text,")
                .append("company text,")
                .append("model text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建standardIr 表 标准红外编码表
     *
     * @param sb
     * @return
     */
    private String standardIrSQL(StringBuffer sb) {
        String tableName = "standardIr";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("standardIrId text,")
                .append("irDeviceId text ,")
                .append("command text,")
                .append("ir blob,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建deviceIr 表 设备红外编码表
     *
     * @param sb
     * @return
     */
    private String deviceIrSQL(StringBuffer sb) {
        String tableName = "deviceIr";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceIrId text,")
                .append("deviceId text,")
                .append("command text, ")
                .append("keyName text ,")
                .append("deviceAddress text, ")
                .append("length integer ,")
                .append("ir blob,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建timing 表 定时表
     *
     * @param sb
     * @return
     */
    private String timingSQL(StringBuffer sb) {
        String tableName = "timing";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("timingId text,")
                .append("timingGroupId text,")
                .append("showIndex integer,")
                .append("name text,")
                .append("deviceId text,")
                .append("command text,")
                .append("value1 integer, ")
                .append("value2 integer, ")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("hour integer ,")
                .append("minute integer ,")
                .append("second integer ,")
                .append("week integer ,")
                .append("isPause integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("startDate text ,")
                .append("endDate text ,")
                .append("timingType integer,")
                .append("resourceId text ,")
                .append("typeId integer ,")
                .append("isHD integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建cameraInfo 表 存放当前摄像头信息
     *
     * @param sb
     * @return
     */
    private String cameraInfoSQL(StringBuffer sb) {
        String tableName = "cameraInfo";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("cameraInfoId text,")
                .append("deviceId text,")
                .append("url text, ")
                .append("port integer,")
                .append("type integer,")
                .append("cameraUid text, ")
                .append("user text, ")
                .append("password text, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建alarmMessage 表 报警表
     *
     * @param sb
     * @return
     */
    private String alarmMessageSQL(StringBuffer sb) {
        String tableName = "alarmMessage";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("messageId text,")
                .append("deviceId text,")
                .append("type integer, ")
                .append("time integer, ")
                .append("message text,")
                .append("readType integer, ")
                .append("disarmFlag integer, ");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建gateway 表 网关列表
     *
     * @param sb
     * @return
     */
    private String gatewaySQL(StringBuffer sb) {
        String tableName = "gateway";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("gatewayId text,")
                .append("versionID integer,")
                .append("hardwareVersion text,")
                .append("softwareVersion text,")
                .append("coordinatorVersion text,")
                .append("systemVersion text,")
                .append("staticServerPort integer, ")
                .append("staticServerIP text ,")
                .append("domainServerPort integer, ")
                .append("domainName text ,")
                .append("localStaticIP text ,")
                .append("localGateway text ,")
                .append("localNetMask text ,")
                .append("dhcpMode integer, ")
                .append("model text ,")
                .append("homeName text ,")
                .append("password text ,")
                .append("timeZone text ,")
                .append("createTime long ,")
                .append("uploadUser text ,")
                .append("activatedState integer ,")
                .append("dst integer, ")
                .append("channel integer, ")
                .append("panID integer, ")
                .append("externalPanID long, ")
                .append("securityKey text ,")
                .append("masterSlaveFlag integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建gatewayServer 表 网关列表
     *
     * @param sb
     * @return
     */
    private String gatewayServerSQL(StringBuffer sb) {
        String tableName = "gatewayServer";
        setEmpty(sb);
        // Written without addHead: no IF NOT EXISTS, and uid is the table's own first column with
        // no userName before it. Nor does it get delFlag or updateTime, since the statement closes
        // after localPort.
        sb.append("create table ").append(tableName)
                .append(" (uid text,")
                .append("userId text ,")
                .append("userName text ,")
                .append("model text ,")
                .append("isOnline text ,")
                .append("isLocal text ,")
                .append("localIP text ,")
                .append("versionID integer ,")
                .append("createTime text ,")
                .append("uploadUser text ,")
                .append("activatedState integer ,")
                .append("localPort integer")
                .append(");");
        return sb.toString();
    }

    /**
     * 创建bind 表 情景绑定表
     *
     * @param sb
     * @return
     */
    private String bindSQL(StringBuffer sb) {
        String tableName = "bind";
        setEmpty(sb);
        // Closes after delFlag without calling addEnd, so bind has uid and userName from addHead
        // but no updateTime column.
        addHead(sb, tableName)
                .append("sceneBindId integer ,")
                .append("sceneNo text ,")
                .append("deviceId integer ,")
                .append("command text ,")
                .append("value1 integer, ")
                .append("value2 integer ,")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("delayTime integer ,")
                .append("deleteFlag integer); ");
        return sb.toString();
    }

    /**
     * 创建user 表 多用户表
     *
     * @param sb
     * @return
     */
    private String user(StringBuffer sb) {
        String tableName = "user";
        setEmpty(sb);
        // Plain CREATE TABLE with its own column list, so running it against an existing user
        // table throws.
        sb.append("create table ").append(tableName)
                .append(" (userId text,")
                .append("userName text ,")
                .append("md5Password text ,")
                .append("mainUid text ,")
                .append("currentUid integer ,")
                .append("currentUserName integer ,")
                .append("lastLoginSuccessUid integer ,")
                .append("lastLoginSuccessUserName integer")
                .append(");");
        return sb.toString();
    }

    /**
     * 创建userGatewayBind 表 网关与用户绑定表
     *
     * @param sb
     * @return
     */
    private String userGatewayBind(StringBuffer sb) {
        String tableName = "userGatewayBind";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("bindId text ,")
                .append("userId text ,")
                .append("userType integer ,")
                .append("familyId text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 创建message 表 消息推送表
     *
     * @param sb
     * @return
     */
    private String message(StringBuffer sb) {
        String tableName = "message";
        setEmpty(sb);
        // Not built with addHead, so message has no uid or userName columns. It still ends with
        // delFlag, createTime and updateTime from addEndWithCreateTime.
        sb.append("create table ").append(tableName)
                .append(" (messageId text,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建messagePush 表 消息推送关闭信息表
     *
     * @param sb
     * @return
     */
    private String messagePush(StringBuffer sb) {
        String tableName = "messagePush";
        setEmpty(sb);
        // createTime and updateTime are listed explicitly and the statement closes after delFlag,
        // so addEnd is not used here.
        addHead(sb, tableName)
                .append("pushId text ,")
                .append("userId text ,")
                .append("type integer ,")
                .append("taskId text ,")
                .append("authorizedId integer ,")
                .append("isPush integer ,")
                .append("startTime text ,")
                .append("endTime text ,")
                .append("week integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * clotheShorseStatus 晾衣机状态表
     *
     * @param sb
     * @return
     */
    private String clotheShorseStatus(StringBuffer sb) {
        String tableName = "clotheShorseStatus";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (uid text,")
                .append("deviceId text,")
                .append("motorState text,")
                .append("motorStateTime text,")
                .append("motorPosition integer,")
                .append("motorPositionTime text,")
                .append("lightingState text,")
                .append("lightingStateTime text,")
                .append("sterilizingState text,")
                .append("sterilizingStateTime text,")
                .append("heatDryingState text,")
                .append("heatDryingStateTime text,")
                .append("windDryingState text,")
                .append("windDryingStateTime text,")
                .append("mainSwitchState text,")
                .append("mainSwitchStateTime text,")
                .append("exceptionInfo text,")
                .append("exceptionInfoTime text,")
                .append("online integer")
                .append(");");
        return sb.toString();
    }

    /**
     * clotheShorseCountdown 晾衣机倒计时 类型表
     *
     * @param sb
     * @return
     */
    private String clotheShorseCountdown(StringBuffer sb) {
        String tableName = "clotheShorseCountdown";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (uid text,")
                .append("deviceId text,")
                .append("lightingTime integer,")
                .append("sterilizingTime integer,")
                .append("heatDryingTime integer,")
                .append("windDryingTime integer")
                .append(");");
        return sb.toString();
    }

    /**
     * authorizedUnlock 临时授权解锁表
     *
     * @param sb
     * @return
     */
    private String authorizedUnlockSQL(StringBuffer sb) {
        String tableName = "authorizedUnlock";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (authorizedUnlockId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("phone text,")
                .append("time integer,")
                .append("number integer,")
                .append("startTime integer,")
                .append("unlockNum integer,")
                .append("isSmsResend integer,")
                .append("authorizeStatus integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * doorUser 门锁用户表
     *
     * @param sb
     * @return
     */
    private String doorUserSQL(StringBuffer sb) {
        String tableName = "doorUser";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (doorUserId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("type integer,")
                .append("name text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * doorLockRecord 开门记录表
     *
     * @param sb
     * @return
     */
    private String doorLockRecordSQL(StringBuffer sb) {
        String tableName = "doorLockRecord";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (doorLockRecordId text,")
                .append("deviceId text,")
                .append("authorizedId integer,")
                .append("type integer,")
                .append("time integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建linkage表（联动规则）
     *
     * @param sb
     * @return
     */
    private String linkageSQL(StringBuffer sb) {
        String tableName = "linkage";
        setEmpty(sb);
        // Like messagePush, linkage closes itself after delFlag and lists createTime and
        // updateTime among its own columns.
        addHead(sb, tableName)
                .append("linkageId text ,")
                .append("userId text ,")
                .append("linkageName text ,")
                .append("isPause integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * 创建linkageCondition表（联动规则条件）
     *
     * @param sb
     * @return
     */
    private String linkageConditionSQL(StringBuffer sb) {
        String tableName = "linkageCondition";
        setEmpty(sb);
        // authorizedId is declared text here, while the <= 14 upgrade block adds it as integer to
        // older linkageCondition tables.
        addHead(sb, tableName)
                .append("linkageConditionId text ,")
                .append("linkageId text ,")
                .append("linkageType integer ,")
                .append("keyNo integer ,")
                .append("keyAction integer ,")
                .append("bindedDeviceId text ,")
                .append("condition integer ,")
                .append("deviceId text ,")
                .append("authorizedId text ,")
                .append("statusType integer ,")
                .append("value integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }


    /**
     * 创建linkageOutput表（联动规则执行）
     *
     * @param sb
     * @return
     */
    private String linkageOutputSQL(StringBuffer sb) {
        String tableName = "linkageOutput";
        setEmpty(sb);
        // Ends with delFlag and closes itself. Its full column list already contains every column
        // that later upgrade blocks add to linkageOutput when they find it missing.
        addHead(sb, tableName)
                .append("linkageOutputId text ,")
                .append("linkageId text ,")
                .append("outputType integer ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("delayTime integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,")
                .append("actionName text ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * 创建frequentlyMode表（常用模式表）
     *
     * @param sb
     * @return
     */
    private String frequentlyModeSQL(StringBuffer sb) {
        String tableName = "frequentlyMode";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("frequentlyModeId text ,")
                .append("modeId integer ,")
                .append("name text ,")
                .append("deviceId text ,")
                .append("command text ,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("createTime long ,")
                .append("updateTime long ,")
                .append("delFlag integer); ");
        return sb.toString();
    }

    /**
     * countdown 倒计时表
     *
     * @param sb
     * @return
     */
    private String countdownSQL(StringBuffer sb) {
        String tableName = "countdown";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("countdownId text,")
                .append("deviceId text,")
                .append("name text,")
                .append("command text,")
                .append("value1 integer, ")
                .append("value2 integer, ")
                .append("value3 integer, ")
                .append("value4 integer, ")
                .append("time integer ,")
                .append("startTime integer ,")
                .append("isPause integer ,")
                .append("freq integer ,")
                .append("pluseNum integer ,")
                .append("pluseData text ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * greetings 迎宾语表
     *
     * @param sb
     * @return
     */
    private String greetingsSQL(StringBuffer sb) {
        String tableName = "greetings";
        setEmpty(sb);
        // Plain CREATE TABLE with only these five columns: no uid, userName, delFlag or time
        // columns.
        sb.append("create table ").append(tableName)
                .append(" (week integer,")
                .append("startTime text,")
                .append("endTime text,")
                .append("greetingText text,")
                .append("greetingVersion integer")
                .append(");");
        return sb.toString();
    }

    /**
     * 创建rStatus Table
     *
     * @param sb
     * @return
     */
    private String rStatusSQL(StringBuffer sb) {
        String tableName = "rStatus";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("rStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建mStatus Table
     *
     * @param sb
     * @return
     */
    private String mStatusSQL(StringBuffer sb) {
        String tableName = "mStatus";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("mStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("month text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建dStatus Table
     *
     * @param sb
     * @return
     */
    private String dStatusSQL(StringBuffer sb) {
        String tableName = "dStatus";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("dStatusId text,")
                .append("deviceId text,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,")
                .append("DATE text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 安防表
     *
     * @param sb
     * @return
     */
    private String securitySQL(StringBuffer sb) {
        String tableName = "security";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("securityId text,")
                .append("name text,")
                .append("isArm integer,")
                .append("type integer, ")
                .append("secType integer, ")
                .append("isOccurred integer, ");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建kkDevice表
     *
     * @param sb
     * @return
     */
    private String kkDeviceSQL(StringBuffer sb) {
        String tableName = "kkDevice";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("kkDeviceId text,")
                .append("rid integer,")
                .append("freq integer,")
                .append("deviceId text,")
                .append("type integer,")
                .append("exts text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建kkIr 表
     *
     * @param sb
     * @return
     */
    private String kkIrSQL(StringBuffer sb) {
        String tableName = "kkIr";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("kkIrId text, ")
                .append("rid integer,")
                .append("fid integer,")
                .append("freq integer,")
                .append("deviceId text,")
                .append("fKey text,")
                .append("fName text,")
                .append("bindDeviceId text,")
                .append("scode text,")
                .append("dcode text,")
                .append("keyType integer,")
                .append("format integer,")
                .append("pluse text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建ThirdAccount表 第三方账号表
     *
     * @param sb
     * @return
     */
    private String thirdAccountSQL(StringBuffer sb) {
        String tableName = "thirdAccount";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("thirdAccountId text,")
                .append("userId text,")
                .append("thirdId text ,")
                .append("thirdUserName text,")
                .append("token text,")
                .append("file text,")
                .append("userType integer, ")
                .append("registerType integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * deviceSetting 设备设置类型表
     *
     * @param sb
     * @return
     */
    private String deviceSettingSQL(StringBuffer sb) {
        String tableName = "deviceSetting";
        setEmpty(sb);
        // addHead's result is chained straight into the first column, which works the same way as
        // the multi-line chains elsewhere.
        addHead(sb, tableName).append("deviceId text,")
                .append("paramId text,")
                .append("paramType integer,")
                .append("paramValue text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建statusRecord 表
     *
     * @param sb
     * @return
     */
    private String statusRecordSQL(StringBuffer sb) {
        String tableName = "statusRecord";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("userId text,")
                .append("messageId text,")
                .append("sequence integer,")
                .append("text text,")
                .append("readType integer,")
                .append("time integer,")
                .append("value1 integer,")
                .append("value2 integer,")
                .append("value3 integer,")
                .append("value4 integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建securityWarning 表 提醒模块
     *
     * @param sb
     * @return
     */
    private String securityWarningSQL(StringBuffer sb) {
        String tableName = "securityWarning";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("secWarningId text,")
                .append("userId text,")
                .append("securityId text,")
                .append("warningType integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 提醒成员
     *
     * @param sb
     * @return
     */
    private String warningMemberSQL(StringBuffer sb) {
        String tableName = "warningMember";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("warningMemberId text,")
                .append("secWarningId text,")
                .append("memberSortNum integer ,")
                .append("memberName text ,")
                .append("memberPhone text,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 报警剩余呼叫次数表
     *
     * @param sb
     * @return
     */
    private String secLeftCallCountSQL(StringBuffer sb) {
        String tableName = "secLeftCallCount";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("secLeftCallCountId text,")
                .append("userId text,")
                .append("leftCount integer ,");
        addEnd(sb);
        return sb.toString();
    }

    /**
     * 频道收藏表
     *
     * @param sb
     * @return
     */
    private String channelCollectionSQL(StringBuffer sb) {
        String tableName = "channelCollection";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("channelCollectionId text,")
                .append("deviceId text,")
                .append("channelId integer ,")
                .append("isHd integer,")
                .append("countryId text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Energy readings per device: uid and userName come from addHead, and delFlag, createTime and
     * updateTime come from addEndWithCreateTime.
     */
    private String energyUploadSQL(StringBuffer sb) {
        String tableName = "energyUpload";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("energyUploadId text,")
                .append("energy text,")
                .append("stamp integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Day-level energy rows keyed by a text day column, with workingTime alongside the energy
     * value.
     */
    private String energyUploadDaySQL(StringBuffer sb) {
        String tableName = "energyUploadDay";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("energyUploadDayId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("day text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Same shape as the day table, with a text week column instead of day.
     */
    private String energyUploadWeekSQL(StringBuffer sb) {
        String tableName = "energyUploadWeek";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("energyUploadWeekId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("week text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }


    /**
     * Same shape again, with a text month column.
     */
    private String energyUploadMonthSQL(StringBuffer sb) {
        String tableName = "energyUploadMonth";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("deviceId text,")
                .append("energyUploadMonthId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("month text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * 创建timingGroup 表 定时组表
     *
     * @param sb
     * @return
     */
    private String timingGroupSQL(StringBuffer sb) {
        String tableName = "timingGroup";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("timingGroupId text,")
                .append("name text,")
                .append("deviceId text,")
                .append("isPause integer, ");
        addEnd(sb);
        return sb.toString();
    }

    //message最新
    private String messageLastSQL(StringBuffer sb) {
        // The same columns as message, except that messageLastId replaces messageId. It is plain
        // CREATE TABLE, so it fails if messageLast already exists.
        String tableName = "messageLast";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (messageLastId text,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    private String groupSQL(StringBuffer sb) {
        // The table is named groupTable because GROUP is an SQL keyword and cannot serve as an
        // unquoted table name.
        String tableName = "groupTable";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("groupId text,")
                .append("groupName text,")
                .append("roomId text,")
                .append("groupNo integer,")
                .append("pic integer,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }


    /**
     * Links devices to groups by deviceId and groupId; the device delete trigger removes a
     * device's rows here.
     */
    private String groupMemberSQL(StringBuffer sb) {
        String tableName = "groupMember";
        setEmpty(sb);
        addHead(sb, tableName)
                .append("groupMemberId text,")
                .append("deviceId text,")
                .append("groupId text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Plain CREATE TABLE with its own first column; only the trailing delFlag, createTime and
     * updateTime come from the shared helper.
     */
    private String deviceBrandSQL(StringBuffer sb) {
        String tableName = "deviceBrand";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (brandId text ,")
                .append("brandType integer ,")
                .append("deviceType integer ,")
                .append("brandName text ,")
                .append("language text ,")
                .append("sequence integer ,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Plain CREATE TABLE with uid as a regular column and no userName; average, max and min are
     * stored as text.
     */
    private String sensorAverageData(StringBuffer sb) {
        String tableName = "sensorAverageData";
        setEmpty(sb);
        sb.append("create table ").append(tableName)
                .append(" (deviceId text ,")
                .append("userId text ,")
                .append("uid text ,")
                .append("dataType text ,")
                .append("time text ,")
                .append("average text ,")
                .append("max text ,")
                .append("min text,");
        addEndWithCreateTime(sb);
        return sb.toString();
    }

    /**
     * Clears the content but keeps the capacity, so one buffer can be reused for every statement.
     * Without it, each builder would add onto the text of the previous one.
     */
    private void setEmpty(StringBuffer sb) {
        sb.setLength(0);
    }

    /**
     * Opens a statement with IF NOT EXISTS and the leading uid and userName columns, and returns
     * the same buffer for chaining. Tables built through it can be created again without error,
     * and most triggers match rows on this uid column.
     */
    private StringBuffer addHead(StringBuffer sb, String tableName) {
        return sb.append("create table IF NOT EXISTS ").append(tableName).append(" (uid text,")
                .append("userName text,");
    }

    /**
     * Appends the closing columns and ");". The caller must have left a trailing comma; for
     * example "floorName text ," becomes "floorName text ,delFlag integer, updateTime long);".
     */
    private StringBuffer addEnd(StringBuffer sb) {
        return sb.append("delFlag integer, ")
                .append("updateTime long);");
    }

    /**
     * Same as addEnd but adds createTime between delFlag and updateTime.
     */
    private StringBuffer addEndWithCreateTime(StringBuffer sb) {
        return sb.append("delFlag integer,")
                .append("createTime long, ")
                .append("updateTime long);");
    }

    /**
     * 获取可读权限的db，失败时最多重试3次
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadDb() {
        // Stays null unless an open succeeds, so callers must handle a null return after three
        // failed attempts.
        SQLiteDatabase db = null;
        int i = 0;
        do {
            try {
                // The first open can run onCreate or onUpgrade, and the platform may fall back to
                // a read-only handle if it cannot open for writing. A success leaves the loop at
                // once.
                db = this.getReadableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ioe) {
                    // 忽略中断，继续重试
                }
            }
            // Trace: i = 0 is the first attempt, and after a failure and a 200 ms sleep i becomes
            // 1; after a third failure i becomes 3 and the loop stops. That means at most three
            // attempts and about 600 ms of sleeping before null is returned.
            i += 1;
        } while (i < 3);
        return db;
    }

    /**
     * 获取可写权限的db，失败时最多重试3次
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWriteDb() {
        // Same retry scheme as getReadDb, but asks for a writable handle and prints each failure's
        // stack trace after the sleep.
        SQLiteDatabase db = null;
        int i = 0;
        do {
            try {
                db = this.getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ioe) {
                    // 忽略中断，继续重试
                }
                // Printed rather than rethrown, so a caller sees failure only as the null return
                // after the third attempt.
                e.printStackTrace();
            }
            i += 1;
        } while (i < 3);
        return db;
    }

    /**
     * Accepts null for either argument. The database is closed before the cursor, and an exception
     * from either close is printed and not thrown.
     */
    public static void close(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeCursor(cursor);
    }

    /**
     * Null-tolerant cursor close; exceptions are printed and not thrown, so it can sit in a
     * finally block without hiding an earlier exception.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SQLiteDatabase.endTransaction commits if setTransactionSuccessful was called in the
     * transaction and rolls back otherwise. Passing null only logs a warning.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w(TAG, "endTransaction()-db is null.");
        }
    }

// ################数据库触发器##################
    /**
     * 创建trigger 数据库触发器
     */
    private void createTrigger(SQLiteDatabase db) {
        // Builds the full trigger set for a new database; the upgrade path rebuilds parts of it
        // through the updateVer*Trigger helpers.
        deleteSceneTrigger(db);
        //删除楼层操作时，删除其对应的所有房间
        db.execSQL("CREATE TRIGGER delete_room BEFORE DELETE ON floor FOR EACH ROW BEGIN delete from room where floorId = old.floorId and uid = old.uid; END;");
        //删除房间操作时，重新设置设备的房间
        db.execSQL("CREATE TRIGGER reset_roomId BEFORE DELETE ON room FOR EACH ROW BEGIN update device set roomId = '' where roomId = old.roomId and uid = old.uid; END;");
        //删除设备操作时，删除此设备对应的红外编码
        db.execSQL("CREATE TRIGGER delete_deviceIr BEFORE DELETE ON device FOR EACH ROW BEGIN delete from deviceIr where deviceId = old.deviceId and uid = old.uid; END;");
        //添加设备前，删除同一个网关内相同地址的旧设备
        db.execSQL("CREATE TRIGGER delete_old_curtain_device BEFORE INSERT ON device FOR EACH ROW BEGIN delete from device where uid = new.uid and extAddr = new.extAddr and deviceId != new.deviceId and (new.deviceType = 8 or new.deviceType = 3 or new.deviceType = 37 or new.deviceType = 42); END;");
        // Before each insert, removes any row with the same uid and statusId. Inserting a status
        // therefore replaces the earlier one and does not duplicate it.
        db.execSQL("CREATE TRIGGER update_status BEFORE INSERT ON deviceStatus FOR EACH ROW BEGIN delete from deviceStatus where uid = new.uid and statusId = new.statusId; END;");
        //删除设备时，删除该设备在组中的关系
        db.execSQL("CREATE TRIGGER delete_group_member BEFORE DELETE ON device FOR EACH ROW BEGIN delete from groupMember where deviceId = old.deviceId and uid = old.uid; END;");
        // These helpers create the remaining triggers. deleteOldDeviceWithoutCOCO has an empty
        // body, so it adds nothing.
        deleteGatewayTrigger(db);
        deleteOldDeviceWithoutCOCO(db);
        deleteOldIrRepeater(db);
        deleteAccountTrigger(db);
        deleteLinkageTrigger(db);//删除联动规则触发器
        deleteDeviceLinkageTrigger(db);//删除设备时删除联动输出的触发器
        deleteDeviceMessageTrigger(db);//删除设备后删除所有历史消息
    }

    /**
     * sceneBind rows are matched by sceneNo alone, without uid. remoteBind rows are removed only
     * when value1 equals the scene's sceneId and command is 'scene control'.
     */
    private void deleteSceneTrigger(SQLiteDatabase db) {
        //删除情景操作时，删除其情景绑定和遥控绑定
        db.execSQL("CREATE TRIGGER delete_scene_bind BEFORE DELETE ON scene FOR EACH ROW BEGIN delete from sceneBind where sceneNo = old.sceneNo; delete from remoteBind where value1 = old.sceneId and command = 'scene control'; END;");
    }

    /**
     * 删除网关时删除网关下的相关内容
     *
     * @param db
     */
    private void deleteGatewayTrigger(SQLiteDatabase db) {
        // Deleting a gateway row clears every listed table for that uid. The inner deletes fire
        // the triggers on those tables too: deleting floor rows runs delete_room, whose room
        // deletes run reset_roomId, and device deletes run the device triggers. Scene deletes run
        // delete_scene_bind, and linkage deletes run delete_linkage after each row.
        db.execSQL("CREATE TRIGGER delete_gateway BEFORE DELETE ON gateway FOR EACH ROW " +
                "BEGIN " +
                "delete from userGatewayBind where uid = old.uid; " +
                "delete from device where uid = old.uid; " +
                "delete from deviceStatus where uid = old.uid; " +
                "delete from deviceIr where uid = old.uid; " +
                "delete from deviceJoinIn where uid = old.uid; " +
                "delete from timing where uid = old.uid; " +
                "delete from countdown where uid = old.uid; " +
                "delete from floor where uid = old.uid; " +
                "delete from room where uid = old.uid; " +
                "delete from cameraInfo where uid = old.uid; " +
                "delete from remoteBind where uid = old.uid; " +
                "delete from scene where uid = old.uid; " +
                "delete from sceneBind where uid = old.uid; " +
                "delete from linkage where uid = old.uid; " +
                "delete from alarmMessage where uid = old.uid; " +
                "delete from linkageCondition where uid = old.uid; " +
                "delete from linkageOutput where uid = old.uid; " +
                "delete from security where uid = old.uid; " +
                "delete from timingGroup where uid = old.uid; " +
                "delete from energyUploadDay where uid = old.uid; " +
                "delete from energyUploadWeek where uid = old.uid; " +
                "delete from energyUploadMonth where uid = old.uid; " +
                "END;");
    }

    /**
     * Removes message rows by deviceId alone, with no uid match, before each device row is
     * deleted.
     */
    private void deleteDeviceMessageTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_device_message BEFORE DELETE ON device FOR EACH ROW " +
                "BEGIN " +
                "delete from message where deviceId = old.deviceId; " +
                "END;");
    }

    private void deleteDeviceTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_device BEFORE DELETE ON gateway FOR EACH ROW " +
                "BEGIN " +
                "delete from userGatewayBind where uid = old.uid; " +
                "delete from device where uid = old.uid; " +
                "delete from deviceStatus where uid = old.uid; " +
                "delete from deviceIr where uid = old.uid; " +
                "delete from deviceJoinIn where uid = old.uid; " +
                "delete from timing where uid = old.uid; " +
                "delete from countdown where uid = old.uid; " +
                "delete from floor where uid = old.uid; " +
                "delete from room where uid = old.uid; " +
                "delete from cameraInfo where uid = old.uid; " +
                "delete from remoteBind where uid = old.uid; " +
                "delete from scene where uid = old.uid; " +
                "delete from sceneBind where uid = old.uid; " +
                "delete from linkage where uid = old.uid; " +
                "delete from alarmMessage where uid = old.uid; " +
                "delete from linkageCondition where uid = old.uid; " +
                "delete from linkageOutput where uid = old.uid; " +
                "END;");
    }

    private void deleteAccountTrigger(SQLiteDatabase db) {
        // Only userGatewayBind rows with userType = 2 for that userId are removed, while every
        // authority row for the userId goes.
        db.execSQL("CREATE TRIGGER delete_account_v8 BEFORE DELETE ON account FOR EACH ROW BEGIN delete from userGatewayBind where userId = old.userId and userType = 2; delete from authority where userId = old.userId; END;");
    }

    /**
     * 空实现，不再创建触发器
     *
     * @param db
     */
    private void deleteOldDeviceWithoutCOCO(SQLiteDatabase db) {

    }

    /**
     * 添加红外转发设备前，删除同一网关中相同地址和端点的旧设备
     *
     * @param db
     */
    private void deleteOldIrRepeater(SQLiteDatabase db) {
        // Fires only when the new row has deviceType = 11. It then deletes other rows in the same
        // gateway with the same extAddr and endpoint but a different deviceId, unless their
        // deviceType is 5, 6, 32 or 33.
        db.execSQL("CREATE TRIGGER delete_old_ir_repeater BEFORE INSERT ON device FOR EACH ROW BEGIN delete from device where uid = new.uid and extAddr = new.extAddr and endpoint = new.endpoint and deviceId != new.deviceId  and deviceType != 6 and deviceType != 5 and deviceType != 32 and deviceType != 33 and new.deviceType = 11; END;");
    }


    /**
     * 删除联动规则时，删除其联动条件和联动输出
     *
     * @param db
     */
    private void deleteLinkageTrigger(SQLiteDatabase db) {
        // An AFTER trigger: the linkage row is already gone when its conditions and outputs are
        // deleted by linkageId.
        db.execSQL("CREATE TRIGGER delete_linkage AFTER DELETE ON linkage FOR EACH ROW " +
                "BEGIN " +
                "delete from linkageCondition where linkageId = old.linkageId; " +
                "delete from linkageOutput where linkageId = old.linkageId; " +
                "END;");
    }

    /**
     * 删除设备后，删除该设备相关的联动输出
     *
     * @param db
     */
    private void deleteDeviceLinkageTrigger(SQLiteDatabase db) {
        // The trigger is named delete_device, which is the name that updateVer13Trigger and
        // updateVer19Trigger drop before calling this again.
        db.execSQL("CREATE TRIGGER delete_device AFTER DELETE ON device FOR EACH ROW " +
                "BEGIN " +
                "delete from linkageOutput where deviceId = old.deviceId; " +
                "END;");
    }


    /**
     * 更新到版本4触发器
     *
     * @param db
     */
    private void updateVer4Trigger(SQLiteDatabase db) {

        // CREATE TRIGGER without IF NOT EXISTS fails on an existing name, so each rebuild drops
        // the old trigger first. The new one then takes the current definition.
        db.execSQL("DROP TRIGGER IF EXISTS delete_gateway");
        deleteGatewayTrigger(db);

        db.execSQL("DROP TRIGGER IF EXISTS delete_scene_bind");
        deleteSceneTrigger(db);
    }

    /**
     * 更新到版本10触发器
     *
     * @param db
     */
    private void updateVer10Trigger(SQLiteDatabase db) {
        // Replaces delete_gateway with the current definition, which includes the timingGroup and
        // energy tables.
        db.execSQL("DROP TRIGGER IF EXISTS delete_gateway");
        deleteGatewayTrigger(db);
    }

    /**
     * 更新到版本12触发器
     *
     * @param db
     */
    private void updateVer12Trigger(SQLiteDatabase db) {
        // Same drop and rebuild as updateVer10Trigger; the current definition is used in both
        // cases.
        db.execSQL("DROP TRIGGER IF EXISTS delete_gateway");
        deleteGatewayTrigger(db);
    }

    /**
     * 更新到版本13触发器
     * 重建删除设备时删除联动输出的触发器
     *
     * @param db
     */
    private void updateVer13Trigger(SQLiteDatabase db) {
        // Drop and rebuild of the device-to-linkageOutput trigger under the name delete_device.
        db.execSQL("DROP TRIGGER IF EXISTS delete_device");
        deleteDeviceLinkageTrigger(db);
    }

    /**
     * 更新到版本14触发器
     * 重建删除设备后删除设备消息的触发器
     *
     * @param db
     */
    private void updateVer14Trigger(SQLiteDatabase db) {
        // Drops delete_device_message if present, then creates it again, so the later CREATE does
        // not fail on the name.
        db.execSQL("DROP TRIGGER IF EXISTS delete_device_message");
        deleteDeviceMessageTrigger(db);
    }

    /**
     * 更新到版本15触发器
     *
     * @param db
     */
    private void updateVer15Trigger(SQLiteDatabase db) {
        // Only the drop has an effect, because the method called next does nothing.
        db.execSQL("DROP TRIGGER IF EXISTS delete_old_device_without_coco");
        deleteOldDeviceWithoutCOCO(db);
    }

    /**
     * 更新到版本19触发器
     * 重建删除设备时删除联动输出的触发器
     *
     * @param db
     */
    private void updateVer19Trigger(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER IF EXISTS delete_device");
        deleteDeviceLinkageTrigger(db);
    }

    /**
     * 升级时重建触发器
     *
     * @param db
     */
    private void updateTrigger(SQLiteDatabase db) {
        // Only delete_old_device is dropped. delete_gateway, delete_old_ir_repeater and
        // delete_account_v8 are created without a drop, so those names must not exist yet when the
        // <= 1 block calls this.
        db.execSQL("DROP TRIGGER IF EXISTS delete_old_device");
        deleteGatewayTrigger(db);
        deleteOldDeviceWithoutCOCO(db);
        deleteOldIrRepeater(db);
        deleteAccountTrigger(db);
    }

    /**
     * 数据库升级时检查列是否存在
     * 例如：
     * if (!checkColumnExist(db, "sceneBind", "freq")) {
     * db.execSQL("ALTER TABLE sceneBind ADD column freq integer");
     * }
     *
     * @param tableName  表名
     * @param columnName 添加的字段名
     * @return true 存在，false 不存在
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Defaults to false, which is also the result when the query fails. For example, a missing
        // table returns false, and the caller's ALTER on that table then throws.
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 fetches no rows, but the cursor still reports the table's columns.
            // getColumnIndex returns -1 for a name that is not among them.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // A missing table or a bad query ends up here. The error is logged and the method
            // returns false instead of throwing.
            Log.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            // The cursor is closed on both the success and failure paths, so repeated checks
            // during an upgrade do not leave cursors open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
