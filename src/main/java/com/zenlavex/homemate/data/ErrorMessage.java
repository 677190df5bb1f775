package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.R;

/**
 * Returns the error message for an error code.
 */

public class ErrorMessage {

    /**
     * Maps a numeric result code to a localized message from the app's string resources. The
     * context is dereferenced before the switch, so passing null throws. Every int, negative ones
     * included, gets a message, either from a matching case or from the default branch.
     */
    public static String getError(Context context, int errorCode) {
        // Every branch below, default included, overwrites this value, so the unformatted
        // unknown-error text is never what gets returned. Without the default branch, unlisted
        // codes would get this text with its placeholder left raw.
        String message = context.getResources().getString(R.string.UNKNOW_ERROR);

        // The codes are not contiguous. Values without a case, such as 18 to 23, 31 to 35, 43, 52
        // or 64, fall to the default branch and show the generic text with the number. Adding a
        // case for one of them replaces that number with a specific message.
        switch (errorCode) {
            // Success, and partial success at 71, are looked up like any failure. The method only
            // turns a code into text; whether a result counts as an error is for the caller to
            // decide from the code.
            case 0:
                message = context.getResources().getString(R.string.SUCCESS);
                break;

            case 1:
                message = context.getResources().getString(R.string.FAIL);
                break;

            case 2:
                message = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;

            case 3:
                message = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;

            case 4:
                message = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;

            case 5:
                message = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;

            case 6:
                message = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;

            case 7:
                message = context.getResources().getString(R.string.NET_ERROR);
                break;

            case 8:
                message = context.getResources().getString(R.string.OFFLINE);
                break;

            case 9:
                message = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;

            case 10:
                message = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;

            case 11://手机验证码错误
                message = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;

            case 12:
                message = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;

            case 13:
                message = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;

            case 14:
                message = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;

            case 15:
                message = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;

            case 16:
                message = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;

            case 17://Session已过期
                message = context.getResources().getString(R.string.SESSION_EXPIRED);
                break;

            case 24:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;

            case 25:
                message = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;

            case 26:
                message = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;

            case 27:
                message = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;

            case 28:
                message = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;

            case 29:
                message = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;

            case 30:
                message = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;

            case 36://已经处理(邀请用户)
                message = context.getResources().getString(R.string.HAS_HANDLE);
                break;

            case 37://邀请家人没有设备，不能操作
                // This resource name is lowercase, unlike its neighbours. R fields mirror resource
                // names exactly, so it has to be referenced as written.
                message = context.getResources().getString(R.string.family_invite_no_device);
                break;

            case 38://定时已经存在了
                message = context.getResources().getString(R.string.TIMING_EXIST);
                break;

            case 39://用户名包含非法字符
                message = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;

            case 40://晾衣架设置失败
                message = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;

            case 41://数据已经发生改变
                message = context.getResources().getString(R.string.DATA_CHANGED);
                break;

            case 42://小中心系统繁忙，请稍后操作
                message = context.getResources().getString(R.string.VICENTER_BUSY);
                break;

            case 44:
                message = context.getResources().getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;

            case 45://房间已经被删除，请刷新界面
                message = context.getResources().getString(R.string.ROOM_DELETED);
                break;

            case 46://语音锁请重发授权码不存在
                message = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;

            case 47:
                message = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;

            case 48:
                message = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;

            case 49://WiFi定时个数超过最大值
                message = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;

            case 50://WiFi倒数个数超过最大值
                message = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;

            case 51://该设备描绘信息没有更新
                message = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;

            case 53://修改失败
                message = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;

            case 54://上传文件格式错误
                message = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;

            case 55://MD5校验失败
                message = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;

            case 56:
                message = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;

            case 57://没有使用提示
                message = context.getResources().getString(R.string.NO_USE_TIPS);
                break;

            case 58://用户没有授权
                message = context.getResources().getString(R.string.USER_NO_AUTHORIZE);
                break;
            case 59://正在学习码，不能进行其他操作
                message = context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case 60://非管理员无此权限
                message = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case 61://宿主产品未添加
                message = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case 62://设备绑定了其它家庭帐号
                message = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            case 63://安防设备成员达到上限
                // Context.getString reads the same resource table as getResources().getString, so
                // this branch returns the same kind of text as the others.
                message = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            case 65://开始时间和结束时间相同
                message = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case 66://模式已存在
                message = context.getResources().getString(R.string.MODE_EXIST);
                break;
            case 67://设备收藏已存在
                message = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case 68://宿主设备正在升级中，请稍候
                message = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            case 71://部分成功
                message = context.getResources().getString(R.string.PART_SUCCESS);
                break;
            // Codes 135 and 137 point at one shared resource, so editing that string changes both
            // messages at once. Giving them different texts means pointing one branch at a new
            // resource.
            case 135:
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;

            case 137://小中心服务器过载
                message = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;

            // From 256 up, the resource names describe connection failures and per-command
            // timeouts. Each command tag in the comments, such as RK or CL, has its own TIMEOUT_
            // string, so a tag and its resource name should stay matched when codes are added or
            // moved.
            case 256://请求失败
                message = context.getResources().getString(R.string.REQUEST_FAIL);
                break;

            case 257://Socket连接断开
                message = context.getResources().getString(R.string.SOCKET_DISCONNECT);
                break;

            case 258://Socket异常
                message = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;

            case 259://Command为空
                message = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;

            case 260://参数为空
                message = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;

            case 261://查询（RK）超时
                message = context.getResources().getString(R.string.TIMEOUT_RK);
                break;

            case 262://客户端登录（CL）超时
                message = context.getResources().getString(R.string.TIMEOUT_CL);
                break;

            case 263://查询用户设备状态（QS）超时
                message = context.getResources().getString(R.string.TIMEOUT_QS);
                break;

            case 264://查询设备的操作结果（QD）超时
                message = context.getResources().getString(R.string.TIMEOUT_QD);
                break;

            case 265://获取Session（GSC）超时
                message = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;

            case 266://清空配置的Session（CSC）超时
                message = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;

            case 267://注册失败
                message = context.getResources().getString(R.string.REGISTER_ERROR);
                break;

            case 268://讨论组新增用户（CU）超时
                message = context.getResources().getString(R.string.TIMEOUT_CU);
                break;

            case 269://讨论组删除用户（DU）超时
                message = context.getResources().getString(R.string.TIMEOUT_DU);
                break;


            case 270://主题增加权限（MP）超时
                message = context.getResources().getString(R.string.TIMEOUT_MP);
                break;

            case 271://客户端发送消息（CS）超时
                message = context.getResources().getString(R.string.TIMEOUT_CS);
                break;

            case 272://读消息添加主题（AR）超时
                message = context.getResources().getString(R.string.TIMEOUT_AR);
                break;

            case 273://注销讨论组（AF）超时
                message = context.getResources().getString(R.string.TIMEOUT_AF);
                break;

            case 274://读主题消息添加讨论组（AD）超时
                message = context.getResources().getString(R.string.TIMEOUT_AD);
                break;

            case 275://主题删除权限（MR）超时
                message = context.getResources().getString(R.string.TIMEOUT_MR);
                break;

            case 276://关闭主题(MF)超时
                message = context.getResources().getString(R.string.TIMEOUT_MF);
                break;

            case 277://注销主题(MD)超时
                message = context.getResources().getString(R.string.TIMEOUT_MD);
                break;

            case 278://主题删除讨论组(DR)超时
                message = context.getResources().getString(R.string.TIMEOUT_DR);
                break;

            case 279://关闭发送方讨论组(DF)超时
                message = context.getResources().getString(R.string.TIMEOUT_DF);
                break;

            case 280://删除讨论组(DD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DD);
                break;

            case 281://接收消息通知(MN)超时
                message = context.getResources().getString(R.string.TIMEOUT_MN);
                break;

            case 282://主题消息通知(ND)超时
                message = context.getResources().getString(R.string.TIMEOUT_ND);
                break;

            case 283://心跳（HB）超时
                message = context.getResources().getString(R.string.TIMEOUT_HB);
                break;

            case 284://客户端退出（DS）超时
                message = context.getResources().getString(R.string.TIMEOUT_DS);
                break;

            case 285://删除正在被使用的讨论组(DBD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;

            case 286://创建讨论组(CD)超时
                message = context.getResources().getString(R.string.TIMEOUT_CD);
                break;

            case 287://添加讨论组（AFR）超时
                message = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;

            case 288://设定音量（SL）超时
                message = context.getResources().getString(R.string.TIMEOUT_SL);
                break;

            case 289://（SO）超时
                message = context.getResources().getString(R.string.TIMEOUT_SO);
                break;

            case 290://（AT）超时
                message = context.getResources().getString(R.string.TIMEOUT_AT);
                break;

            case 291://添加主题（MT）超时
                message = context.getResources().getString(R.string.TIMEOUT_MT);
                break;

            case 292://删除主题（DT）超时
                message = context.getResources().getString(R.string.TIMEOUT_DT);
                break;

            case 293://双向注册token（ACT）超时
                message = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;

            case 294://登出（LO）超时
                message = context.getResources().getString(R.string.TIMEOUT_LO);
                break;

            case 295://删除联系人(DC)超时
                message = context.getResources().getString(R.string.TIMEOUT_DC);
                break;

            case 296://添加联系人(AL)超时
                message = context.getResources().getString(R.string.TIMEOUT_AL);
                break;

            case 297://查询用户联系人(ML)超时
                message = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            case 298://小中心请求对讲单播的网关的地址(DLK)超时
                message = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;

            case 299://新中心对讲拨打邀请(AIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;

            case 300://挂断主动断开命令(MIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;

            case 301://对讲服务的网关检测是否可对讲(DIK)超时
                message = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;

            case 302://注册（AC）超时
                message = context.getResources().getString(R.string.TIMEOUT_AC);
                break;

            case 312://server发现连接的网关未连接到mnds服务器上
                message = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY);
                break;

            case 313://网关未连接到此用户的zigbee子设备上，server无法通过此网关操作zigbee子设备
                message = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY);
                break;

            case 314://登录失败
                message = context.getResources().getString(R.string.LOGIN_FAIL);
                break;
            case 315://登录时有网关失败
                message = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL);
                break;

            case 316://Wifi模组断开连接
                message = context.getResources().getString(R.string.WIFI_DISCONNECT);
                break;

            case 317:
                message = context.getResources().getString(R.string.PHONE_ERROR);
                break;

            case 318://登录信息错误
                message = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR);
                break;

            case 319://断开连接
                message = context.getResources().getString(R.string.NET_DISCONNECT);
                break;

            // Offline is reported under three codes with separate texts: 8 (OFFLINE), 320
            // (DEVICE_OFFIINE_ERROR) and 331 (OFFLINE_DEVICE). The resource names must be used
            // exactly as spelled.
            case 320://设备当前离线
                message = context.getResources().getString(R.string.DEVICE_OFFIINE_ERROR);
                break;

            // 321 and 12 both report a wrong password but read different resources, PASSWORD_ERROR
            // and USER_PASSWORD_ERROR.
            case 321://密码错误
                message = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // 322 is the plain timeout. It is kept apart from the per-command timeouts that fill
            // most of 261 to 302 and 355 to 358, and from the room-control and scene timeouts at
            // 370 and 371.
            case 322://请求超时
                message = context.getResources().getString(R.string.TIMEOUT);
                break;
            // 323 is a further storage-full code with its own text, separate from 3
            // (STORAGE_FULL_ERROR) and 4 for the IR store.
            case 323://存储空间不足
                message = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL);
                break;

            case 326:
                message = context.getResources().getString(R.string.FOUR_TIMER_ERROR);
                break;

            case 327:
                message = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR);
                break;

            case 328://名称错误
                message = context.getResources().getString(R.string.NAME_ERROR);
                break;

            case 330:
                message = context.getResources().getString(R.string.BIND_NONE_ORDER);
                break;

            case 331://离线设备
                message = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;

            case 332://未选择房间
                message = context.getResources().getString(R.string.ROOM_NOT_SELECT);
                break;

            case 333://情景个数超过最大值
                message = context.getResources().getString(R.string.SCENE_COUNT_MAX_ERROR);
                // SCENE_COUNT_MAX_ERROR takes one format argument, the scene limit, which is
                // filled with 60 here; if the limit changes, this literal must change with it. A
                // text without a placeholder comes back unchanged, because String.format ignores
                // surplus arguments. A bare percent sign in any translation makes the call throw.
                message = String.format(message, 60);
                break;

            // 334, 336 and 345 are all empty-name codes, yet they use three separate resources:
            // DEVICE_NAME_NULL, SCENE_NAME_EMPTY_ERROR and DEVICE_NAME_IR_NULL. Each can therefore
            // be worded for its own screen.
            case 334://设备名称为空
                message = context.getResources().getString(R.string.DEVICE_NAME_NULL);
                break;

            case 335:
                message = context.getResources().getString(R.string.ERROR_SL);
                break;

            case 336://名称为空
                message = context.getResources().getString(R.string.SCENE_NAME_EMPTY_ERROR);
                break;

            case 337://情景未绑定设备
                message = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE);
                break;

            case 339:
                message = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING);
                break;

            case 340://未完成
                message = context.getResources().getString(R.string.NOT_COMPLETE);
                break;

            case 345://名称为空
                message = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL);
                break;

            // 346 sits outside the 261 to 302 timeout block but still has its own TIMEOUT_
            // resource. When changing timeout texts, search by resource name, not by code range.
            case 346://语音锁授权超时
                message = context.getResources().getString(R.string.TIMEOUT_ACL);
                break;

            case 347://执行条件为空
                message = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION);
                break;

            case 348://未选择时间或星期
                message = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK);
                break;
            case 349://遥控器发生错误
                message = context.getResources().getString(R.string.REMOTE_ERROR);
                break;
            case 350://该用户已经存在
                message = context.getResources().getString(R.string.USER_EXIST);
                break;

            case 351://没有在小中心服务器上找到可用的服务器
                message = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST);
                break;

            case 353://注册query主题 (QW)超时
                message = context.getResources().getString(R.string.TIMEOUT_QW);
                break;

            case 354://晾衣架设备为空
                message = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY);
                break;

            case 355://新中心增加联系人查询 (ACD)超时
                message = context.getResources().getString(R.string.TIMEOUT_ACD);
                break;

            case 356://修改联系人 (MCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_MCD);
                break;

            case 357://删除联系人 (DCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_DCD);
                break;

            case 358://查询一个联系人详细信息 (ACCD)超时
                message = context.getResources().getString(R.string.TIMEOUT_ACCD);
                break;
            case 359://该倒计时已经存在
                message = context.getResources().getString(R.string.COUNTDOWN_EXIST);
                break;
            case 360://连接服务器失败错误
                message = context.getResources().getString(R.string.ERROR_CONNECT_SERVER_FAIL);
                break;
            case 363://超过自定义红外个数
                message = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            case 365://被添加到联动中达到上限
                message = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);
                break;
            case 369://网关未发现
                message = context.getResources().getString(R.string.HUBS_NOT_FOUND);
                break;
            case 370://房间控制超时
                message = context.getResources().getString(R.string.TIMEOUT_ROOM_CONTROL_DEVICE);
                break;
            case 371://情景超时
                message = context.getResources().getString(R.string.TIMEOUT_SCENE_SERVICE_EXECUTE);
                break;


            // Unlisted codes are formatted into the unknown-error text, so code 999 would appear
            // as 999 wherever the resource puts its placeholder. That resource therefore needs one
            // placeholder that accepts an int, such as %d or %s. Every translation must keep it,
            // and a bare percent sign throws.
            default:
                message = context.getResources().getString(R.string.UNKNOW_ERROR);
                message = String.format(message, errorCode);
                break;
        }

        // Never null: getString either returns the text for a valid id or throws.
        return message;
    }


}
