/*
 * Collects the int result codes, from SUCCESS (0) and FAIL (1) upward, plus one classifier that
 * says which codes count as common server errors. Codes below 256 cover account, binding,
 * invitation, timer, security and upload outcomes. Codes from 256 up cover requests, sockets,
 * timeouts and local checks: a run of mostly TIMEOUT_* constants fills 261 to 303, and more codes
 * follow from 311 to 371. The leading number in each timeout comment differs from that constant's
 * own value. Declarations are not in numeric order and at least one value is shared, so a code
 * equal to one constant may equal another too.
 */
package com.zenlavex.homemate.data;

/**
 * 错误代码类
 */
public class ErrorCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int FAIL = 1;
    /**
     * 未登录
     */
    public static final int NOT_LOGIN_ERROR = 2;
    /**
     * 存储空间不足
     */
    public static final int STORAGE_FULL_ERROR = 3;
    /**
     * 红外设备存储空间已满
     */
    public static final int LOAD_IR_STORAGE_FULL_ERROR = 4;
    /**
     * 网关已被绑定
     */
    public static final int GATEWAY_BINDED = 5;
    /**
     * 网关不存在
     */
    public static final int GATEWAY_NOT_BINDED = 6;
    /**
     * 网关不在线
     */
    public static final int OFFLINE_GATEWAY = 8;

    /**
     * 连接服务器失败
     */
    public static final int GATEWAY_DISCONNECT_SERVER = 7;
    /**
     * 设备不存在或没绑定
     */
    public static final int USER_NOT_BINDED = 9;
    /**
     * 定时器已经创建满(具体过滤)
     */
    public static final int TIMING_COUNT_MAX_ERROR = 10;
    /**
     * 手机验证码不匹配
     */
    public static final int PHONE_CODE_NOT_MATCH = 11;
    /**
     * 用户密码错误
     */
    public static final int USER_PASSWORD_ERROR = 12;
    /**
     * 用户注册失败
     */
    public static final int USER_REGISTER_ERROR = 13;
    /**
     * 授权代码失效
     */
    public static final int AUTH_CODE_EXPIRED = 14;
    /**
     * 授权代码错误
     */
    public static final int AUTH_CODE_ERROR = 15;
    /**
     * 用户不存
     */
    public static final int USER_NOT_EXIST_ERROR = 16;
    /**
     * session过期
     */
    public static final int SESSION_EXPIRED = 17;
    /**
     * 绑定手机失败
     */
    public static final int BIND_PHONE_FAIL = 18;
    /**
     * 绑定邮箱失败
     */
    public static final int BIND_EMAIL_FAIL = 19;
    /**
     * 邮件验证码不匹配
     */
    public static final int EMAIL_CODE_NOT_MATCH = 20;
    /**
     * 重置密码失败（手机）
     */
    public static final int RESET_PASSWORD_ERROR = 21;
    /**
     * 修改密码（手机、邮箱）
     */
    public static final int CHANGE_PASSWORD_ERROR = 22;
    /**
     * admin登陆失败
     */
    public static final int ADMIN_LOGIN_SERVER_ERROR = 24;
    /**
     * 用admin登陆,不同app登陆
     */
    public static final int MULTI_ADMIN_LOGIN_ERROR = 25;
    /**
     * 数据不存在或被删除
     */
    public static final int DATA_NOT_EXIST = 26;
    /**
     * 设备已经被绑定
     */
    public static final int DEVICE_HAS_BIND = 27;
    /**
     * 盒子serial和新的serial不一致
     */
    public static final int SERIAL_SAME_ERROR = 28;
    /**
     * 绑定超时
     */
    public static final int TIMEOUT_BIND = 29;
    /**
     * 设备绑定的接管用户被删除
     */
    public static final int DEVICE_NOT_BIND_USERID = 30;
    /**
     * 邀请人未注册
     */
    public static final int INVITE_UNREGISTER = 31;
    /**
     * 不能邀请自己
     */
    public static final int INVITE_YOURSELF = 32;
    /**
     * 该用户已被邀请
     */
    public static final int INVITE_EXIST = 33;
    /**
     * 不能被邀请
     */
    public static final int INVITE_FORBID = 34;
    /**
     * 没有被邀请人的该设备
     */
    public static final int INVITE_NO_DEVICE = 37;
    /**
     * HAS_HANDLE is 36 and is declared after INVITE_NO_DEVICE (37). No constant holds 35, so an
     * incoming 35 matches nothing here and isCommonError returns false for it.
     */
    public static final int HAS_HANDLE = 36;
    /**
     * 定时，多个定时在同一时间执行
     */
    public static final int TIMING_EXIST = 38;
    /**
     * 密码中有特殊字符
     */
    public static final int SPECIAL_CHAR_ERROR = 39;
    /**
     * 晾衣架设置失败
     */
    public static final int CLOTHESHORSE_SET_FAIL = 40;
    /**
     * 修改失败
     */
    public static final int MODIFY_FAILURE = 53;
    /**
     * 当前用户不是admin
     */
    public static final int NO_ADMIN_PERMISSIONS = 60;

    /**
     * 设备网络配置服务器空间不足
     */
    public static final int DEVICE_FULL_STORE = 135;
    /**
     * DEVICE_FULL_STORE (135) and LACK_OF_RESOURCES (137) sit far above the nearby double-digit
     * codes yet below 256. Both are listed in isCommonError.
     */
    public static final int LACK_OF_RESOURCES = 137;
    /**
     * 门禁机正在被其他访客使用
     */
    public static final int VICENTER_BUSY = 42;
    /**
     * 红外学习过程中有下发控制等命令操作
     */
    public static final int IR_IS_LEARNING = 59;
    /**
     * 你现在没有做该操作的权限
     */
    public static final int USER_NO_AUTHORIZE = 58;
    /**
     * 未绑定用户的设备
     */
    public static final int DEVICE_NOT_BOUND = 61;
    /**
     * 绑定失败或由别的用户绑定相同设备
     */
    public static final int BIND_OTHER_ACCOUNT = 62;
    /**
     * 当前安防成员达到系统允许的添加最大值
     */
    public static final int SECURITY_MEMBER_LIMIT = 63;
    /**
     * 安防成员已经存在
     */
    public static final int SECURITY_MEMBER_EXIST = 64;
    /**
     * 设置中的开始时间等于结束时间
     */
    public static final int START_TIME_AND_END_TIME_IS_SAME = 65;
    /**
     * 模式已经存在
     */
    public static final int MODE_EXIST = 66;
    /**
     * 你已经收藏了该设备
     */
    public static final int COLLECTION_EXIST = 67;
    /**
     * 设备当前离线或升级状态不支持当前操作
     */
    public static final int DEVICE_OFFIINE_ERROR = 320;
    /**
     * 主机正在升级中
     */
    public static final int HOST_UPGRADING = 68;
    /**
     * 服务器与设备添加数据不一致
     */
    public static final int DATA_CHANGED = 41;
    /**
     * NO_GREETINGS (43) is not in isCommonError, while SPECIAL_VICENTER_NETWORKING (44),
     * ROOM_DELETED (45), AUTH_UNLOCK_RESEND_NO_DATA (46) and COUNTDOWN_FAIL_OFFLINE (47) are.
     */
    public static final int NO_GREETINGS = 43;
    public static final int SPECIAL_VICENTER_NETWORKING = 44;
    /**
     * NO_DATA_CHANGED is 364, a value from the upper block, even though it is declared among the
     * double-digit codes. It is not in isCommonError.
     */
    public static final int NO_DATA_CHANGED = 364;
    public static final int ROOM_DELETED = 45;
    public static final int AUTH_UNLOCK_RESEND_NO_DATA = 46;
    public static final int COUNTDOWN_FAIL_OFFLINE = 47;

    /**
     * WIFI_TIMING_COUNT_MAX_ERROR (49) and WIFI_COUNTDOWN_COUNT_MAX_ERROR (50) are separate from
     * TIMING_COUNT_MAX_ERROR (10), and none of the three is listed in isCommonError.
     */
    public static final int WIFI_TIMING_COUNT_MAX_ERROR = 49;
    public static final int WIFI_COUNTDOWN_COUNT_MAX_ERROR = 50;
    public static final int DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE = 51;
    public static final int GATEWAY_BIND_NOT_EXIST = 48;
    /**
     * NOT_LOGIN (52) and NOT_LOGIN_ERROR (2) are distinct values, so a check against one does not
     * catch the other.
     */
    public static final int NOT_LOGIN = 52;
    public static final int UPLOAD_FILE_FORMAT_ERROR = 54;
    /**
     * MD5校验失败
     */
    public static final int MD5_CHECK_FAILURE = 55;

    public static final int HEAD_NOT_SET = 56;
    public static final int NO_USE_TIPS = 57;

    /**
     * PART_SUCCESS (71) differs from SUCCESS (0), so a test for equality with SUCCESS treats a
     * partial success as not successful.
     */
    public static final int DATA_NEED_UPDATE = 70;
    public static final int PART_SUCCESS = 71;

    /**
     * The block from 256 begins with REQUEST_FAIL, which is declared just below these lines
     * although it holds the lowest value. Codes 257 to 260 cover socket and empty-input cases, and
     * among them only SOCKET_EXCEPTION (258) counts as common in isCommonError.
     */
    public static final int SOCKET_DISCONNECT = 257;
    public static final int SOCKET_EXCEPTION = 258;
    public static final int COMMAND_EMPTY = 259;
    public static final int ARGUMENT_EMPTY = 260;
    /**
     * 请求失败
     */
    public static final int REQUEST_FAIL = 256;
    // 错误 function
    /**
     * 11，生成RK
     */
    public static final int TIMEOUT_RK = 261;
    /**
     * 12，请求服务连接
     */
    public static final int TIMEOUT_CL = 262;
    /**
     * 21，查询设备状态
     */
    public static final int TIMEOUT_QS = 263;
    /**
     * 23，请求直连类产品坚挺列表
     */
    public static final int TIMEOUT_QD = 264;
    /**
     * 25，gn修改服务ip
     */
    public static final int TIMEOUT_GSC = 265;
    // gn 注册失败( 26，关闭 sc 连接)
    public static final int TIMEOUT_CSC = 266;
    /**
     * REGISTER_ERROR (267) sits inside the TIMEOUT_* run, between TIMEOUT_CSC (266) and TIMEOUT_CU
     * (268). A range test of 261 to 303 for timeouts would also match it.
     */
    public static final int REGISTER_ERROR = 267;
    /**
     * 27，关闭 cu 连接
     */
    public static final int TIMEOUT_CU = 268;
    /**
     * 29，断开用户
     */
    public static final int TIMEOUT_DU = 269;
    /**
     * 31，月度内一段时间能量记录
     */
    public static final int TIMEOUT_MP = 270;
    /**
     * 32，所有设备连接状态
     */
    public static final int TIMEOUT_CS = 271;
    /**
     * 33，增加红外遥控
     */
    public static final int TIMEOUT_AR = 272;
    /**
     * 34，增加遥控动作
     */
    public static final int TIMEOUT_AF = 273;
    /**
     * 38，查询json格式自定义遥控器
     */
    public static final int TIMEOUT_AD = 274;
    /**
     * 39，修改遥控器
     */
    public static final int TIMEOUT_MR = 275;
    /**
     * 40，修改红外动作
     */
    public static final int TIMEOUT_MF = 276;
    /**
     * 41，修改json自定义遥控器名
     */
    public static final int TIMEOUT_MD = 277;
    /**
     * 42，删除遥控器
     */
    public static final int TIMEOUT_DR = 278;
    /**
     * 46，删除红外动作
     */
    public static final int TIMEOUT_DF = 279;
    /**
     * 47，删除json自定义遥控器或所有json遥控器
     */
    public static final int TIMEOUT_DD = 280;
    /**
     * 49，通话结束
     */
    public static final int TIMEOUT_MN = 281;
    /**
     * 50，门禁机配置网络
     */
    public static final int TIMEOUT_ND = 282;
    /**
     * 51，心跳
     */
    public static final int TIMEOUT_HB = 283;
    /**
     * 118，panalarm查询设备状态
     */
    public static final int TIMEOUT_DS = 284;
    /**
     * 119，panalarm绑定设备
     */
    public static final int TIMEOUT_DBD = 285;
    /**
     * 127，panalarm修改设备
     */
    public static final int TIMEOUT_CD = 286;
    /**
     * 131，panalarm修改防区设备
     */
    public static final int TIMEOUT_AFR = 287;
    /**
     * 137，panalarm配置设备
     */
    public static final int TIMEOUT_SL = 288;
    /**
     * 155，查询用户
     */
    public static final int TIMEOUT_SO = 289;
    /**
     * 156，增加定时动作
     */
    public static final int TIMEOUT_AT = 290;
    /**
     * 157，修改定时动作
     */
    public static final int TIMEOUT_MT = 291;
    /**
     * 158，删除定时动作
     */
    public static final int TIMEOUT_DT = 292;
    /**
     * 159，定时执行超时取值2分钟
     */
    public static final int TIMEOUT_ACT = 293;
    /**
     * 41，调色灯执行超时取值2分钟
     */
    public static final int TIMEOUT_LO = 294;

    //lock
    /**
     * 402，防劫持倒计时，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_DC = 295;
    /**
     * 406，智能锁360设置，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_AL = 296;
    /**
     * 462，智能锁编辑-图文提醒，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_ML = 297;
    /**
     * 452，智能锁编辑-蓝牙钥匙修改，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_DLK = 298;
    /**
     * 416，智能锁增加-蓝牙钥匙，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_AIK = 299;
    /**
     * 435，智能锁增加-蓝牙钥匙，超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_MIK = 300;
    /**
     * 统一定义增加蓝牙钥匙超过2分钟则，超时放弃以前执行的逻辑，重新下发最新执行的命令
     */
    public static final int TIMEOUT_DIK = 301;

    //空调
    public static final int TIMEOUT_AC = 302;
    /**
     * TIMEOUT_UB (303) closes the first timeout run, and no constant holds 304 to 310.
     */
    public static final int TIMEOUT_UB = 303;

    /**
     * Codes 311 to 326 run in order, except that 320 is DEVICE_OFFIINE_ERROR, declared earlier
     * among the double-digit codes. Of this run, only WIFI_DISCONNECT, PHONE_ERROR,
     * LOGIN_MESSAGE_ERROR, NET_DISCONNECT and PASSWORD_ERROR are common according to
     * isCommonError.
     */
    public static final int REPEATE_ACATION = 311;
    public static final int MNDS_NOT_FOUND_GATEWAY = 312;
    public static final int USER_NOT_BIND_GATEWAY = 313;
    public static final int LOGIN_FAIL = 314;
    public static final int LOGIN_SOME_GATEWAY_FAIL = 315;
    public static final int WIFI_DISCONNECT = 316;
    public static final int PHONE_ERROR = 317;
    public static final int LOGIN_MESSAGE_ERROR = 318;
    public static final int NET_DISCONNECT = 319;
    public static final int PASSWORD_ERROR = 321;
    /**
     * TIMEOUT (322) is its own value, apart from the named TIMEOUT_* codes, so a check against it
     * does not catch TIMEOUT_AC or any other named timeout.
     */
    public static final int TIMEOUT = 322;
    public static final int STORAGE_SPACE_IS_FULL = 323;
    public static final int INVALID_WEEK = 324;
    /**
     * RECONNECT_SUCCESS (325) names a success but is neither SUCCESS (0) nor a common error:
     * isCommonError returns false for it.
     */
    public static final int RECONNECT_SUCCESS = 325;
    public static final int FOUR_TIMER_ERROR = 326;

    /**
     * 定时器 id 等于 id时
     */
    public static final int TIMER_MSG_EQUAL_ERROR = 327;
    public static final int NAME_ERROR = 328;
    /**
     * 定时器场景/设备被删除
     */
    public static final int TIMEOUT_AS = 329;
    /**
     * 定时、场景、护理模式不绑定设备
     */
    public static final int BIND_NONE_ORDER = 330;
    /**
     * 设备离线
     */
    public static final int OFFLINE_DEVICE = 331;
    /**
     * 未选择房间
     */
    public static final int ROOM_NOT_SELECT = 332;
    /**
     * 场景新增，超过限制值
     */
    public static final int SCENE_COUNT_MAX_ERROR = 333;
    /**
     * 设备名不存在
     */
    public static final int DEVICE_NAME_NULL = 334;
    /**
     * 错误SL指令，设备取消配置，用户删除设备
     */
    public static final int ERROR_SL = 335;
    /**
     * 场景名为空
     */
    public static final int SCENE_NAME_EMPTY_ERROR = 336;
    /**
     * 设备不存在、设备离线、设备已绑定
     */
    public static final int SCENE_BIND_NO_DEVICE = 337;
    /**
     * 超过15秒，但socket有重连
     */
    public static final int RECONNECT_SOCKET_SUCCESS = 338;
    /**
     * 盒子为超时，未进入设置网络状态
     */
    public static final int REMOTE_NOT_ENTER_SETTING = 339;
    /**
     * 数据未完全接收
     */
    public static final int NOT_COMPLETE = 340;
    /**
     * TIMEOUT_GEC, TIMEOUT_CEC and TIMEOUT_SN (341 to 343) continue the numbering after
     * NOT_COMPLETE (340), not the first timeout run that ends at 303.
     */
    public static final int TIMEOUT_GEC = 341;
    public static final int TIMEOUT_CEC = 342;
    public static final int TIMEOUT_SN = 343;
    /**
     * 设备没有连接
     */
    public static final int DK_NOT_FOUND = 344;
    /**
     * 红外设备为空
     */
    public static final int DEVICE_NAME_IR_NULL = 345;
    public static final int TIMEOUT_ACL = 346;
    /**
     * 算法未收到Condition数据
     */
    public static final int LINKAGE_NONE_CONDITION = 347;
    /**
     * 限定时间范围和星期
     */
    public static final int LINKAGE_NONE_TIME_AND_WEEK = 348;
    /**
     * REMOTE_ERROR (349) is one of two codes above 340 that isCommonError treats as common; the
     * other is ERROR_CONNECT_SERVER_FAIL (360).
     */
    public static final int REMOTE_ERROR = 349;
    /**
     * user 表中用户已存在
     */
    public static final int USER_EXIST = 350;
    /**
     * 门禁机端未找到该用户
     */
    public static final int NOT_FOUND_VICETER_HOST = 351;
    /**
     * 排查权限表中添加成员的对应位置是否已经存在
     */
    public static final int PERMISSION_POSITION_REFUSE = 352;
    public static final int TIMEOUT_QW = 353;
    /**
     * 移除的设备不存在
     */
    public static final int CLOSE_SHORSE_DEVICE_EMPTY = 354;
    /**
     * 探头广播超时2分钟，发送广播停止广播的指令
     */
    public static final int TIMEOUT_ACD = 355;
    /**
     * 探头广播超时2分钟，发送广播停止广播的指令服务器停止向客户端请求广播
     */
    public static final int TIMEOUT_MCD = 356;
    /**
     * 设备（PANALARM探头）道计时超时 2分钟
     */
    public static final int TIMEOUT_DCD = 357;
    /**
     * 设备（PANALARM探头）倒计时结束 2分钟
     */
    public static final int TIMEOUT_ACCD = 358;
    /**
     * 添加倒计时提醒，设备已经存在倒计时提醒
     */
    public static final int COUNTDOWN_EXIST = 359;
    /**
     * 连接服务器失败
     */
    public static final int ERROR_CONNECT_SERVER_FAIL = 360;
    /**
     * 连接服务器形成socket,客户发送异常断开,无法与服务器重新形成socket
     */
    public static final int SOCKET_RELEASE = 361;
    /**
     * DNS_FAIL (362) sits next to ERROR_CONNECT_SERVER_FAIL (360) and SOCKET_RELEASE (361), but
     * unlike 360 it is not listed in isCommonError.
     */
    public static final int DNS_FAIL = 362;
    /**
     * 服务器红外设备已满
     */
    public static final int IR_DEVICE_ADD_MAX_ERROR = 363;
    /**
     * Values 365 to 369 are declared out of order: LINKAGE_BIND_MAX_ERROR 365, CLICK_FAST 368,
     * DOOR_HAS_AUTH 367, USER_NOT_BIND_HUB_BY_APP 366, HUBS_NOT_FOUND 369. The value 364 belongs
     * to NO_DATA_CHANGED, declared far above.
     */
    public static final int LINKAGE_BIND_MAX_ERROR = 365;
    /**
     * 调色灯快速点击，缓存之前状态，保持最终状态
     */
    public static final int CLICK_FAST = 368;
    public static final int DOOR_HAS_AUTH = 367;
    /**
     * 未绑定HUB
     */
    public static final int USER_NOT_BIND_HUB_BY_APP = 366;
    public static final int HUBS_NOT_FOUND = 369;
    /**
     * 区域控制
     */
    public static final int TIMEOUT_ROOM_CONTROL_DEVICE = 370;
    /**
     * 触发场景执行
     */
    public static final int TIMEOUT_SCENE_SERVICE_EXECUTE = 371;

    /**
     * HUB_UPGRADING reuses 68, the value of HOST_UPGRADING, so the two cannot be told apart at
     * runtime, and isCommonError returns true for either.
     */
    public static final int HUB_UPGRADING = 68;

    /**
     * 服务器通用错误码
     */
    public static boolean isCommonError(int errorCode) {
        // Returns true only when errorCode equals one of the listed constants; all cases fall
        // through to the single return. Every other int falls out of the switch to false,
        // including SUCCESS, FAIL, SESSION_EXPIRED and unknown values. For example,
        // isCommonError(8) matches OFFLINE_GATEWAY and returns true, while isCommonError(331),
        // which is OFFLINE_DEVICE, returns false. Java rejects duplicate case labels, so an alias
        // such as HUB_UPGRADING cannot be added beside HOST_UPGRADING.
        switch (errorCode) {
            case OFFLINE_GATEWAY:
            case GATEWAY_DISCONNECT_SERVER:
            case USER_PASSWORD_ERROR:
            case USER_REGISTER_ERROR:
            case AUTH_CODE_ERROR:
            case BIND_PHONE_FAIL:
            case BIND_EMAIL_FAIL:
            case CHANGE_PASSWORD_ERROR:
            case ADMIN_LOGIN_SERVER_ERROR:
            case MULTI_ADMIN_LOGIN_ERROR:
            case DEVICE_NOT_BIND_USERID:
            case INVITE_UNREGISTER:
            case INVITE_YOURSELF:
            case INVITE_EXIST:
            case INVITE_FORBID:
            case HAS_HANDLE:
            case INVITE_NO_DEVICE:
            case TIMING_EXIST:
            case DEVICE_FULL_STORE:
            case LACK_OF_RESOURCES:
            case SOCKET_EXCEPTION:
            case WIFI_DISCONNECT:
            case PHONE_ERROR:
            case LOGIN_MESSAGE_ERROR:
            case NET_DISCONNECT:
            // DEVICE_OFFIINE_ERROR (320) is included while OFFLINE_DEVICE (331) is not, so the two
            // offline codes are classified differently.
            case DEVICE_OFFIINE_ERROR:
            case PASSWORD_ERROR:
            case ERROR_CONNECT_SERVER_FAIL:
            case SPECIAL_VICENTER_NETWORKING:
            case VICENTER_BUSY:
            case CLOTHESHORSE_SET_FAIL:
            case DATA_CHANGED:
            case ROOM_DELETED:
            case AUTH_UNLOCK_RESEND_NO_DATA:
            case COUNTDOWN_FAIL_OFFLINE:
            case GATEWAY_BIND_NOT_EXIST:
            case NO_ADMIN_PERMISSIONS:
            case DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE:
            case MODIFY_FAILURE:
            case UPLOAD_FILE_FORMAT_ERROR:
            case MD5_CHECK_FAILURE:
            case HEAD_NOT_SET:
            case NO_USE_TIPS:
            case DEVICE_NOT_BOUND:
            case BIND_OTHER_ACCOUNT:
            case START_TIME_AND_END_TIME_IS_SAME:
            case COLLECTION_EXIST:
            case HOST_UPGRADING:
            case REMOTE_ERROR:
                return true;
        }
        // SUCCESS also reaches this line, so a false result alone does not tell success apart from
        // an error that is not common.
        return false;
    }


}
