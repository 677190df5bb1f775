/*
 * Holds only constants and no behaviour; the int codes belong to separate spaces (request codes,
 * handler messages, server types), so equal values such as NETWORK_ERROR_NEED_FINISH and
 * PLAY_STOP, both 1, only clash if used in the same switch.
 */
package com.zenlavex.homemate.device.velravik;

/**
 * Shared intent keys, request codes and message codes for the Velravik camera screens. Changing a
 * key breaks every sender or receiver that uses the old string.
 */
public class VelravikIntentKey {
    public static final String VELRAVIK_QRCODE_SCAN_KEY = "velravik_qrcode_scan_key";
    public static final String VELRAVIK_QRCODE_SCAN_VALUE = "velravik_qrcode_scan_value";
    public static final String ADD_FRAGMENT_NAME_KAY = "fragment_name";
    public static final String VELRAVIK_CANNOT_DEVICE_ADD_STATE_LIST_KEY = "cannot_add_device_list";
    public static final String VELRAVIK_ADD_SUCCESS_DEVICE_LIST_KEY = "add_success_device_list";
    public static final String VELRAVIK_CONNECT_WIFI = "connect_wifi";
    public static final String ACCESSTOKEN_KEY = "accessToken_key";
    public static final int NETWORK_ERROR_NEED_FINISH = 1;
    public static final int NETWORK_ERROR_NOT_FINISH = 2;
    public static final int MSG_WHAT_HIDE_OPERATE_VIEW = 3;
    public static final String PICTURE_FRAME_KEY = "picture_frame_key";
    public static final String PIC_ROTATION_KEY = "picture_rotation_key";
    /**
     * Request codes 18–23 are all distinct, so onActivityResult can tell which screen returned;
     * for example, the detection screen's result comes back under 20 for motion or 21 for sound.
     */
    public static final int START_DANALEPICTUREROTATIONFRAGMENT_REQUESTCODE = 18;
    public static final int START_VelravikPictureFrameFragment_REQUESTCODE = 19;
    public static final int START_VelravikDetectFragment_MOTION_REQUESTCODE = 20;
    public static final int START_VelravikDetectFragment_SOUND_REQUESTCODE = 21;
    public static final int UPDATE_DANALEDEVICENAME_REQUESTCODE = 22;
    public static final int START_OPEN_CLOUD_REQUESTCODE = 23;

    public static final String VELRAVIK_CAMERA_DEVICEID_KEY = "velravik_camera_deviceid_key";
    public static final String VELRAVIK_FIRMWARE_VERSION = "firmwareVersion";
    public static final String DETECT_TYPE_KEY = "detect_type_key";
    /**
     * VelravikDetectFragment uses this key both to read its argument and to return the changed
     * AlarmInfo.
     */
    public static final String VELRAVIK_ALARMINFO_KEY = "velravik_alarminfo_key";

    /**
     * Action of the upgrade service's broadcast; PROGRESS carries a RomUpdateState and
     * PROGRESS_COUNTDOWN the seconds left as an int.
     */
    public static final String FIRMWARE_UPGRADE_ACTION = "FIRMWARE_UPGRADE_ACTION";
    public static final String FIRMWARE_UPGRADE_PROGRESS = "FIRMWARE_UPGRADE_PROGRESS";
    public static final String FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN = "FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN";
    /**
     * The upgrade service reads a serializable RomCheckInfo under this key and cannot start
     * without it.
     */
    public static final String ROMCHECKINFO_KEY = "RomCheckInfo_key";
    public static final String VELRAVIK_DEVICE_IP = "ip";

    public static final String OPEN_CLOUD_SERVER_TYPE = "OPEN_CLOUD_SERVER_TYPE";

    /**
     * Paired values for the OPEN_CLOUD_SERVER_TYPE extra: 1 pay, 0 free.
     */
    public static final int OPEN_CLOUD_SERVER_TYPE_PAY = 1;
    public static final int OPEN_CLOUD_SERVER_TYPE_FREE = 0;

    /**
     * 消息图片更新广播
     */
    public static final String VELRAVIK_UPDATE_MSG_IMAGE_ACTION = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";

    /**
     * 播放完毕
     */
    public static final int PLAY_STOP=1;

    /**
     * 销毁
     */
    public static final int DESTROY_STOP=-1;

    /**
     * 通道
     */
    public static final int VELRAVIK_CHANNEL = 1;

    /**
     * 录像计划id号
     */
    public static final int RECORD_PLAN_ID = 1;

    /**
     * 延时线程的设备需要重新连接时的延迟线程的处理
     */
    public static final int DELAY_RESUME = 5;

    /**
     * 从服务器列表进入通用视频列表界面
     */
    public static final int START_FROM_SERVER_FRAGMENT = 0;

    /**
     * 从消息列表进入视频列表界面
     */
    public static final int START_FROM_ALARM_FRAGMENT = 1;

    /**
     * 视频播放控制条动画时长
     */
    public static int ANIMATION_DURATION = 500;

    /**
     * 进入视频列表界面来源的key
     */
    public static final String START_FROM_SOURCE_NAME = "START_FROM_SOURCE_NAME";



}
