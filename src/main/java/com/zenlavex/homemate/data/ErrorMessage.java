/*
 * Turns an integer result code into user-facing text read from the app's string resources.
 * getError picks one resource per ErrorCode constant in a single switch and returns its text. A
 * few codes share a resource or read one whose name differs from the code. One case formats a
 * fixed number into its text, and any code with no case gets a generic message with the code
 * itself formatted in. The class holds no state, and each call reads resources through the Context
 * it is given.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.R;

/**
 * Returns the error message for an error code.
 */

public class ErrorMessage {

    /**
     * The first statement calls a method on context, so a null context throws NullPointerException
     * before the code is examined. Every branch reads through the Context's Resources, so the
     * returned text follows the app's current locale. Pass ErrorCode constants rather than
     * literals, because the case labels are those constants.
     */
    public static String getError(Context context, int errorCode) {
        String message = context.getResources().getString(R.string.UNKNOW_ERROR);

        // Java requires each case label here to be a distinct compile-time constant, so an
        // ErrorCode whose value equals an existing label stops the build instead of shadowing it.
        // Every branch ends in break, so exactly one branch decides the result; a missing break
        // would fall through and overwrite message with the next branch's text.
        switch (errorCode) {
            // Success goes through the same lookup, so callers can show localized text for any
            // outcome with one call. For example, getError(ctx, ErrorCode.SUCCESS) returns the
            // text stored under R.string.SUCCESS.
            case ErrorCode.SUCCESS:
                message = context.getResources().getString(R.string.SUCCESS);
                break;

            // FAIL keeps its own resource, separate from the UNKNOW_ERROR text used for codes that
            // have no case.
            case ErrorCode.FAIL:
                message = context.getResources().getString(R.string.FAIL);
                break;

            // The method only produces text. It clears no login state and starts no action, so
            // callers must decide what to do after showing the message.
            case ErrorCode.NOT_LOGIN_ERROR:
                message = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;

            // The general storage-full code and the IR-loading one read separate resources, so the
            // two can be given different wording.
            case ErrorCode.STORAGE_FULL_ERROR:
                message = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;

            case ErrorCode.LOAD_IR_STORAGE_FULL_ERROR:
                message = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;

            // The bound and not-bound gateway codes each read a resource with the same name as the
            // code, which is the pattern most branches follow.
            case ErrorCode.GATEWAY_BINDED:
                message = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;

            case ErrorCode.GATEWAY_NOT_BINDED:
                message = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;

            // The resource name differs from the code name here: GATEWAY_DISCONNECT_SERVER shows
            // the NET_ERROR text. Editing NET_ERROR therefore changes this message and every other
            // use of that resource.
            case ErrorCode.GATEWAY_DISCONNECT_SERVER:
                message = context.getResources().getString(R.string.NET_ERROR);
                break;

            // OFFLINE_GATEWAY also reads a resource with a different name, OFFLINE. The device
            // offline codes further down read OFFLINE_DEVICE and DEVICE_OFFIINE_ERROR instead.
            case ErrorCode.OFFLINE_GATEWAY:
                message = context.getResources().getString(R.string.OFFLINE);
                break;

            // USER_NOT_BINDED is a separate code from USER_NOT_BIND_GATEWAY further down, and each
            // reads its own resource.
            case ErrorCode.USER_NOT_BINDED:
                message = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;

            // TIMING_COUNT_MAX_ERROR reads the DIMMING_COUNT_MAX_ERROR resource. Unlike
            // SCENE_COUNT_MAX_ERROR below, no number is formatted in, so the text is returned
            // exactly as stored.
            case ErrorCode.TIMING_COUNT_MAX_ERROR:
                message = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;

            case ErrorCode.PHONE_CODE_NOT_MATCH://手机验证码错误
                message = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;

            case ErrorCode.USER_PASSWORD_ERROR:
                message = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;

            case ErrorCode.USER_REGISTER_ERROR:
                message = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;

            // Expired and wrong auth codes are separate cases, so each can have different text.
            case ErrorCode.AUTH_CODE_EXPIRED:
                message = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;

            case ErrorCode.AUTH_CODE_ERROR:
                message = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;

            case ErrorCode.USER_NOT_EXIST_ERROR:
                message = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;

            // The expired session is only turned into text here. Nothing is refreshed, so any
            // re-login must be started by the caller.
            case ErrorCode.SESSION_EXPIRED://Session已过期
                message = context.getResources().getString(R.string.SESSION_EXPIRED);
                break;

            case ErrorCode.ADMIN_LOGIN_SERVER_ERROR:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;

            // MULTI_ADMIN_LOGIN_ERROR shows ADMIN_LOGIN_FAIL, whose name does not match the code,
            // while ADMIN_LOGIN_SERVER_ERROR just above keeps a resource of its own name.
            case ErrorCode.MULTI_ADMIN_LOGIN_ERROR:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;

            case ErrorCode.DATA_NOT_EXIST:
                message = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;

            // DEVICE_HAS_BIND and BIND_OTHER_ACCOUNT further down are distinct codes with distinct
            // resources, even though both concern a device that already has a binding.
            case ErrorCode.DEVICE_HAS_BIND:
                message = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;

            case ErrorCode.SERIAL_SAME_ERROR:
                message = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;

            // TIMEOUT_BIND sits apart from the group of command timeouts below but is handled the
            // same way, by a direct lookup.
            case ErrorCode.TIMEOUT_BIND:
                message = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;

            case ErrorCode.DEVICE_NOT_BIND_USERID:
                message = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;

            case ErrorCode.HAS_HANDLE://已经处理(邀请用户)
                message = context.getResources().getString(R.string.HAS_HANDLE);
                break;

            // INVITE_NO_DEVICE reads family_invite_no_device, the only lower-case resource name in
            // this switch, so searching for an upper-case resource with the code's name will not
            // find it.
            case ErrorCode.INVITE_NO_DEVICE://邀请家人没有设备，不能操作
                message = context.getResources().getString(R.string.family_invite_no_device);
                break;

            // TIMING_EXIST and COUNTDOWN_EXIST near the end are separate codes, so a duplicate
            // timer and a duplicate countdown can produce different text.
            case ErrorCode.TIMING_EXIST://定时已经存在了
                message = context.getResources().getString(R.string.TIMING_EXIST);
                break;

            case ErrorCode.SPECIAL_CHAR_ERROR://用户名包含非法字符
                message = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;

            case ErrorCode.CLOTHESHORSE_SET_FAIL://晾衣架设置失败
                message = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;

            case ErrorCode.DATA_CHANGED://数据已经发生改变
                message = context.getResources().getString(R.string.DATA_CHANGED);
                break;

            case ErrorCode.VICENTER_BUSY://小中心系统繁忙，请稍后操作
                message = context.getResources().getString(R.string.VICENTER_BUSY);
                break;

            case ErrorCode.SPECIAL_VICENTER_NETWORKING:
                message = context.getResources().getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;

            case ErrorCode.ROOM_DELETED://房间已经被删除，请刷新界面
                message = context.getResources().getString(R.string.ROOM_DELETED);
                break;

            case ErrorCode.AUTH_UNLOCK_RESEND_NO_DATA://语音锁请重发授权码不存在
                message = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;

            case ErrorCode.COUNTDOWN_FAIL_OFFLINE:
                message = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;

            case ErrorCode.GATEWAY_BIND_NOT_EXIST:
                message = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;

            // The WiFi timer and countdown limits each have their own code and resource, separate
            // from TIMING_COUNT_MAX_ERROR above, and neither formats a number into its text.
            case ErrorCode.WIFI_TIMING_COUNT_MAX_ERROR://WiFi定时个数超过最大值
                message = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;

            case ErrorCode.WIFI_COUNTDOWN_COUNT_MAX_ERROR://WiFi倒数个数超过最大值
                message = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;

            case ErrorCode.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE://该设备描绘信息没有更新
                message = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;

            case ErrorCode.MODIFY_FAILURE://修改失败
                message = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;

            // Upload format errors and MD5 failures are reported as two codes, each with its own
            // resource.
            case ErrorCode.UPLOAD_FILE_FORMAT_ERROR://上传文件格式错误
                message = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;

            case ErrorCode.MD5_CHECK_FAILURE://MD5校验失败
                message = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;

            case ErrorCode.HEAD_NOT_SET:
                message = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;

            case ErrorCode.NO_USE_TIPS://没有使用提示
                message = context.getResources().getString(R.string.NO_USE_TIPS);
                break;

            case ErrorCode.USER_NO_AUTHORIZE://用户没有授权
                message = context.getResources().getString(R.string.USER_NO_AUTHORIZE);
                break;
            case ErrorCode.IR_IS_LEARNING://正在学习码，不能进行其他操作
                message = context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case ErrorCode.NO_ADMIN_PERMISSIONS://非管理员无此权限
                message = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case ErrorCode.DEVICE_NOT_BOUND://宿主产品未添加
                message = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case ErrorCode.BIND_OTHER_ACCOUNT://设备绑定了其它家庭帐号
                message = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            // Calls context.getString instead of context.getResources().getString. On Android both
            // read the same string table, so the result matches the other branches.
            case ErrorCode.SECURITY_MEMBER_LIMIT://安防设备成员达到上限
                message = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            case ErrorCode.START_TIME_AND_END_TIME_IS_SAME://开始时间和结束时间相同
                message = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case ErrorCode.MODE_EXIST://模式已存在
                message = context.getResources().getString(R.string.MODE_EXIST);
                break;
            case ErrorCode.COLLECTION_EXIST://设备收藏已存在
                message = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case ErrorCode.HOST_UPGRADING://宿主设备正在升级中，请稍候
                message = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            // PART_SUCCESS still produces a message, so callers that treat every code other than
            // SUCCESS as a failure will show this text too.
            case ErrorCode.PART_SUCCESS://部分成功
                message = context.getResources().getString(R.string.PART_SUCCESS);
                break;
            // DEVICE_FULL_STORE and LACK_OF_RESOURCES just below both read
            // R.string.LACK_OF_RESOURCES, so the user sees identical text for the two codes. To
            // separate them, change the resource in one of the two cases.
            case ErrorCode.DEVICE_FULL_STORE:
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;

            case ErrorCode.LACK_OF_RESOURCES://小中心服务器过载
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;

            case ErrorCode.REQUEST_FAIL://请求失败
                message = context.getResources().getString(R.string.REQUEST_FAIL);
                break;

            case ErrorCode.SOCKET_DISCONNECT://Socket连接断开
                message = context.getResources().getString(R.string.SOCKET_DISCONNECT);
                break;

            case ErrorCode.SOCKET_EXCEPTION://Socket异常
                message = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;

            case ErrorCode.COMMAND_EMPTY://Command为空
                message = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;

            case ErrorCode.ARGUMENT_EMPTY://参数为空
                message = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;

            // Each TIMEOUT_ case from here on pairs one protocol command with its own resource.
            // The command is named by the letters in the code and in its existing comment, so each
            // message can say which request timed out. The plain TIMEOUT code further down has its
            // own separate text.
            case ErrorCode.TIMEOUT_RK://查询（RK）超时
                message = context.getResources().getString(R.string.TIMEOUT_RK);
                break;

            case ErrorCode.TIMEOUT_CL://客户端登录（CL）超时
                message = context.getResources().getString(R.string.TIMEOUT_CL);
                break;

            case ErrorCode.TIMEOUT_QS://查询用户设备状态（QS）超时
                message = context.getResources().getString(R.string.TIMEOUT_QS);
                break;

            case ErrorCode.TIMEOUT_QD://查询设备的操作结果（QD）超时
                message = context.getResources().getString(R.string.TIMEOUT_QD);
                break;

            case ErrorCode.TIMEOUT_GSC://获取Session（GSC）超时
                message = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;

            case ErrorCode.TIMEOUT_CSC://清空配置的Session（CSC）超时
                message = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;

            // REGISTER_ERROR sits among the timeout codes but is distinct from USER_REGISTER_ERROR
            // above, and each reads its own resource.
            case ErrorCode.REGISTER_ERROR://注册失败
                message = context.getResources().getString(R.string.REGISTER_ERROR);
                break;

            case ErrorCode.TIMEOUT_CU://讨论组新增用户（CU）超时
                message = context.getResources().getString(R.string.TIMEOUT_CU);
                break;

            case ErrorCode.TIMEOUT_DU://讨论组删除用户（DU）超时
                message = context.getResources().getString(R.string.TIMEOUT_DU);
                break;


            case ErrorCode.TIMEOUT_MP://主题增加权限（MP）超时
                message = context.getResources().getString(R.string.TIMEOUT_MP);
                break;

            case ErrorCode.TIMEOUT_CS://客户端发送消息（CS）超时
                message = context.getResources().getString(R.string.TIMEOUT_CS);
                break;

            case ErrorCode.TIMEOUT_AR://读消息添加主题（AR）超时
                message = context.getResources().getString(R.string.TIMEOUT_AR);
                break;

            case ErrorCode.TIMEOUT_AF://注销讨论组（AF）超时
                message = context.getResources().getString(R.string.TIMEOUT_AF);
                break;

            case ErrorCode.TIMEOUT_AD://读主题消息添加讨论组（AD）超时
                message = context.getResources().getString(R.string.TIMEOUT_AD);
                break;

            case ErrorCode.TIMEOUT_MR://主题删除权限（MR）超时
                message = context.getResources().getString(R.string.TIMEOUT_MR);
                break;

            case ErrorCode.TIMEOUT_MF://关闭主题(MF)超时
                message = context.getResources().getString(R.string.TIMEOUT_MF);
                break;

            case ErrorCode.TIMEOUT_MD://注销主题(MD)超时
                message = context.getResources().getString(R.string.TIMEOUT_MD);
                break;

            case ErrorCode.TIMEOUT_DR://主题删除讨论组(DR)超时
                message = context.getResources().getString(R.string.TIMEOUT_DR);
                break;

            case ErrorCode.TIMEOUT_DF://关闭发送方讨论组(DF)超时
                message = context.getResources().getString(R.string.TIMEOUT_DF);
                break;

            case ErrorCode.TIMEOUT_DD://删除讨论组(DD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DD);
                break;

            case ErrorCode.TIMEOUT_MN://接收消息通知(MN)超时
                message = context.getResources().getString(R.string.TIMEOUT_MN);
                break;

            case ErrorCode.TIMEOUT_ND://主题消息通知(ND)超时
                message = context.getResources().getString(R.string.TIMEOUT_ND);
                break;

            case ErrorCode.TIMEOUT_HB://心跳（HB）超时
                message = context.getResources().getString(R.string.TIMEOUT_HB);
                break;

            case ErrorCode.TIMEOUT_DS://客户端退出（DS）超时
                message = context.getResources().getString(R.string.TIMEOUT_DS);
                break;

            case ErrorCode.TIMEOUT_DBD://删除正在被使用的讨论组(DBD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;

            case ErrorCode.TIMEOUT_CD://创建讨论组(CD)超时
                message = context.getResources().getString(R.string.TIMEOUT_CD);
                break;

            case ErrorCode.TIMEOUT_AFR://添加讨论组（AFR）超时
                message = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;

            case ErrorCode.TIMEOUT_SL://设定音量（SL）超时
                message = context.getResources().getString(R.string.TIMEOUT_SL);
                break;

            case ErrorCode.TIMEOUT_SO://（SO）超时
                message = context.getResources().getString(R.string.TIMEOUT_SO);
                break;

            case ErrorCode.TIMEOUT_AT://（AT）超时
                message = context.getResources().getString(R.string.TIMEOUT_AT);
                break;

            case ErrorCode.TIMEOUT_MT://添加主题（MT）超时
                message = context.getResources().getString(R.string.TIMEOUT_MT);
                break;

            case ErrorCode.TIMEOUT_DT://删除主题（DT）超时
                message = context.getResources().getString(R.string.TIMEOUT_DT);
                break;

            case ErrorCode.TIMEOUT_ACT://双向注册token（ACT）超时
                message = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;

            case ErrorCode.TIMEOUT_LO://登出（LO）超时
                message = context.getResources().getString(R.string.TIMEOUT_LO);
                break;

            case ErrorCode.TIMEOUT_DC://删除联系人(DC)超时
                message = context.getResources().getString(R.string.TIMEOUT_DC);
                break;

            case ErrorCode.TIMEOUT_AL://添加联系人(AL)超时
                message = context.getResources().getString(R.string.TIMEOUT_AL);
                break;

            case ErrorCode.TIMEOUT_ML://查询用户联系人(ML)超时
                message = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            // The intercom timeouts follow. To add a new command timeout, you need both a constant
            // in ErrorCode and a matching string resource, because a reference to either that does
            // not exist fails to compile.
            case ErrorCode.TIMEOUT_DLK://小中心请求对讲单播的网关的地址(DLK)超时
                message = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;

            case ErrorCode.TIMEOUT_AIK://新中心对讲拨打邀请(AIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;

            case ErrorCode.TIMEOUT_MIK://挂断主动断开命令(MIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;

            case ErrorCode.TIMEOUT_DIK://对讲服务的网关检测是否可对讲(DIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;

            case ErrorCode.TIMEOUT_AC://注册（AC）超时
                message = context.getResources().getString(R.string.TIMEOUT_AC);
                break;

            case ErrorCode.MNDS_NOT_FOUND_GATEWAY://server发现连接的网关未连接到mnds服务器上
                message = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY);
                break;

            // USER_NOT_BIND_GATEWAY is distinct from GATEWAY_NOT_BINDED and USER_NOT_BINDED above,
            // and all three read different resources.
            case ErrorCode.USER_NOT_BIND_GATEWAY://网关未连接到此用户的zigbee子设备上，server无法通过此网关操作zigbee子设备
                message = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY);
                break;

            // LOGIN_FAIL and LOGIN_SOME_GATEWAY_FAIL are separate codes, so a login where only
            // some gateways failed gets its own text.
            case ErrorCode.LOGIN_FAIL://登录失败
                message = context.getResources().getString(R.string.LOGIN_FAIL);
                break;
            case ErrorCode.LOGIN_SOME_GATEWAY_FAIL://登录时有网关失败
                message = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL);
                break;

            // WIFI_DISCONNECT, NET_DISCONNECT and SOCKET_DISCONNECT above are three separate codes
            // with three separate resources, so the code a caller passes decides the wording.
            case ErrorCode.WIFI_DISCONNECT://Wifi模组断开连接
                message = context.getResources().getString(R.string.WIFI_DISCONNECT);
                break;

            case ErrorCode.PHONE_ERROR:
                message = context.getResources().getString(R.string.PHONE_ERROR);
                break;

            case ErrorCode.LOGIN_MESSAGE_ERROR://登录信息错误
                message = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR);
                break;

            case ErrorCode.NET_DISCONNECT://断开连接
                message = context.getResources().getString(R.string.NET_DISCONNECT);
                break;

            // DEVICE_OFFIINE_ERROR has the same spelling in the constant and the resource name,
            // and any reference to either must match that spelling exactly.
            case ErrorCode.DEVICE_OFFIINE_ERROR://设备当前离线
                message = context.getResources().getString(R.string.DEVICE_OFFIINE_ERROR);
                break;

            case ErrorCode.PASSWORD_ERROR://密码错误
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // The plain TIMEOUT code reads its own resource, separate from the command-specific
            // TIMEOUT_ cases above.
            case ErrorCode.TIMEOUT://请求超时
                message = context.getResources().getString(R.string.TIMEOUT);
                break;
            case ErrorCode.STORAGE_SPACE_IS_FULL://存储空间不足
                message = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL);
                break;

            // FOUR_TIMER_ERROR and TIMER_MSG_EQUAL_ERROR have no description beyond their names,
            // and each returns its resource as stored.
            case ErrorCode.FOUR_TIMER_ERROR:
                message = context.getResources().getString(R.string.FOUR_TIMER_ERROR);
                break;

            case ErrorCode.TIMER_MSG_EQUAL_ERROR:
                message = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR);
                break;

            case ErrorCode.NAME_ERROR://名称错误
                message = context.getResources().getString(R.string.NAME_ERROR);
                break;

            case ErrorCode.BIND_NONE_ORDER:
                message = context.getResources().getString(R.string.BIND_NONE_ORDER);
                break;

            case ErrorCode.OFFLINE_DEVICE://离线设备
                message = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;

            case ErrorCode.ROOM_NOT_SELECT://未选择房间
                message = context.getResources().getString(R.string.ROOM_NOT_SELECT);
                break;

            // Apart from default, this is the only case that formats its text before returning it.
            case ErrorCode.SCENE_COUNT_MAX_ERROR://情景个数超过最大值
                message = context.getResources().getString(R.string.SCENE_COUNT_MAX_ERROR);
                // The literal 60 is substituted into the first format specifier of the
                // SCENE_COUNT_MAX_ERROR text. If that text has no specifier, the argument is
                // ignored. If it has two, String.format throws MissingFormatArgumentException. To
                // change the number shown, edit this literal.
                message = String.format(message, 60);
                break;

            case ErrorCode.DEVICE_NAME_NULL://设备名称为空
                message = context.getResources().getString(R.string.DEVICE_NAME_NULL);
                break;

            case ErrorCode.ERROR_SL:
                message = context.getResources().getString(R.string.ERROR_SL);
                break;

            // SCENE_NAME_EMPTY_ERROR and DEVICE_NAME_IR_NULL further down carry the same existing
            // comment but read different resources, so their texts can differ.
            case ErrorCode.SCENE_NAME_EMPTY_ERROR://名称为空
                message = context.getResources().getString(R.string.SCENE_NAME_EMPTY_ERROR);
                break;

            case ErrorCode.SCENE_BIND_NO_DEVICE://情景未绑定设备
                message = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE);
                break;

            case ErrorCode.REMOTE_NOT_ENTER_SETTING:
                message = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING);
                break;

            case ErrorCode.NOT_COMPLETE://未完成
                message = context.getResources().getString(R.string.NOT_COMPLETE);
                break;

            case ErrorCode.DEVICE_NAME_IR_NULL://名称为空
                message = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL);
                break;

            // TIMEOUT_ACL sits apart from the other TIMEOUT_ cases but works the same way, as a
            // direct lookup of one resource.
            case ErrorCode.TIMEOUT_ACL://语音锁授权超时
                message = context.getResources().getString(R.string.TIMEOUT_ACL);
                break;

            // The two LINKAGE_ cases cover incomplete linkage input. LINKAGE_BIND_MAX_ERROR near
            // the end is a separate limit code with its own resource.
            case ErrorCode.LINKAGE_NONE_CONDITION://执行条件为空
                message = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION);
                break;

            case ErrorCode.LINKAGE_NONE_TIME_AND_WEEK://未选择时间或星期
                message = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK);
                break;
            case ErrorCode.REMOTE_ERROR://遥控器发生错误
                message = context.getResources().getString(R.string.REMOTE_ERROR);
                break;
            case ErrorCode.USER_EXIST://该用户已经存在
                message = context.getResources().getString(R.string.USER_EXIST);
                break;

            case ErrorCode.NOT_FOUND_VICETER_HOST://没有在小中心服务器上找到可用的服务器
                message = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST);
                break;

            case ErrorCode.TIMEOUT_QW://注册query主题 (QW)超时
                message = context.getResources().getString(R.string.TIMEOUT_QW);
                break;

            // CLOSE_SHORSE_DEVICE_EMPTY and CLOTHESHORSE_SET_FAIL above use differently spelled
            // prefixes, so any reference must match each constant and resource name exactly.
            case ErrorCode.CLOSE_SHORSE_DEVICE_EMPTY://晾衣架设备为空
                message = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY);
                break;

            case ErrorCode.TIMEOUT_ACD://新中心增加联系人查询 (ACD)超时
                message = context.getResources().getString(R.string.TIMEOUT_ACD);
                break;

            case ErrorCode.TIMEOUT_MCD://修改联系人 (MCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_MCD);
                break;

            case ErrorCode.TIMEOUT_DCD://删除联系人 (DCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DCD);
                break;

            case ErrorCode.TIMEOUT_ACCD://查询一个联系人详细信息 (ACCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_ACCD);
                break;
            case ErrorCode.COUNTDOWN_EXIST://该倒计时已经存在
                message = context.getResources().getString(R.string.COUNTDOWN_EXIST);
                break;
            case ErrorCode.ERROR_CONNECT_SERVER_FAIL://连接服务器失败错误
                message = context.getResources().getString(R.string.ERROR_CONNECT_SERVER_FAIL);
                break;
            case ErrorCode.IR_DEVICE_ADD_MAX_ERROR://超过自定义红外个数
                message = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            case ErrorCode.LINKAGE_BIND_MAX_ERROR://被添加到联动中达到上限
                message = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);
                break;
            case ErrorCode.HUBS_NOT_FOUND://网关未发现
                message = context.getResources().getString(R.string.HUBS_NOT_FOUND);
                break;
            // The order of cases does not affect matching in a Java switch, so a new code can be
            // added anywhere among the cases without changing which branch any existing code
            // reaches.
            case ErrorCode.TIMEOUT_ROOM_CONTROL_DEVICE://房间控制超时
                message = context.getResources().getString(R.string.TIMEOUT_ROOM_CONTROL_DEVICE);
                break;
            case ErrorCode.TIMEOUT_SCENE_SERVICE_EXECUTE://情景超时
                message = context.getResources().getString(R.string.TIMEOUT_SCENE_SERVICE_EXECUTE);
                break;


            // Any code without a case lands here, including a new ErrorCode value that has not yet
            // been added to the switch.
            default:
                message = context.getResources().getString(R.string.UNKNOW_ERROR);
                // Formats the code into the UNKNOW_ERROR text so the user sees the raw number. For
                // example, if 12345 matched no case, the first specifier in that resource would
                // receive 12345. A %d or %s specifier accepts the int, but a specifier such as %f
                // would make String.format throw IllegalFormatConversionException.
                message = String.format(message, errorCode);
                break;
        }

        // The switch assigns message on every path, so the result is the text of the matched case
        // or the formatted default, not the value set before the switch.
        return message;
    }


}
