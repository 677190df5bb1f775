/*
 * Carries one push notification: shared header values such as command, serial, user and message
 * ids, info type, action, text, page id, url and unread count, plus a set of typed payload
 * objects, one per kind of notice, and an extra device id. Nothing in the class links infoType or
 * action to which payload is present, so any mix, including all payloads null, can be held and
 * readers must check for null. The full constructor fills everything except deviceId, which only
 * setDeviceId assigns. For Java serialization to succeed, any payload objects it holds must be
 * serializable too.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;

import java.io.Serializable;

public class InfoPushMsg implements Serializable {

    /**
     * Header values are stored exactly as supplied; none are parsed, defaulted or checked against
     * each other here.
     */
    private String cmd;
    /**
     * A long, so serial numbers beyond the int range fit without overflow.
     */
    private long serial;
    private String userId;
    private String messageId;
    private int infoType;
    private int action;
    private String text;
    private int pageId;
    private String url;
    private int unRead;

    /**
     * Each payload field below stays null unless the constructor or its setter sets it; several
     * may be set at once.
     */
    private InfoPushTimerInfo pushTimerInfo;    //定时器通知信息
    private InfoPushPropertyReportInfo pushPropertyReportInfo;  //设备属性通知信息
    private InfoPushTimerSetInfo pushTimerSetInfo;  //用户定时设置通知信息
    private InfoPushDeviceOnlineInfo pushDeviceOnlineInfo;  //设备在离线通知信息
    private InfoPushInviteFamilyInfo pushInviteFamilyInfo;  //邀请家人信息
    private InfoPushSensorSetInfo pushSensorSetInfo;    //传感器监测参数配置通知信息

    private InfoPushCountdownInfo pushCountdownInfo;   //倒计时通知信息
    //家庭同步需要额外添加的一些字段 ————start
    private CommonInfoPushMsg commonInfoPushMsg;
    //家庭同步需要额外添加的一些字段 ————end
    private InfoPushInviteFamilyResponseInfo infoPushInviteFamilyResponseInfo;
    /**
     * Its m prefix differs from the other fields, but the accessors are named
     * getInfoPushHubUpdateMsg and setInfoPushHubUpdateMsg, so bean-style tools see the property as
     * infoPushHubUpdateMsg.
     */
    private InfoPushHubUpdateMsg mInfoPushHubUpdateMsg;
    private InfoPushProgram infoPushProgram;

    //扩展字段
    private String deviceId;

    /**
     * Leaves every field null or 0, the starting point for building a message field by field
     * through setters.
     */
    public InfoPushMsg() {
    }


    /**
     * Parameter order differs from field order: the invite family response comes before the sensor
     * set info, and the hub update and program payloads come last. The int header values infoType,
     * action, pageId and unRead share a type, so swapping any two of them compiles unnoticed.
     * deviceId is not a parameter.
     */
    public InfoPushMsg(String cmd, long serial, String userId,
                       String messageId, int infoType, int action, String text,
                       int pageId, String url, int unRead,
                       InfoPushTimerInfo pushTimerInfo,
                       InfoPushPropertyReportInfo pushPropertyReportInfo,
                       InfoPushTimerSetInfo pushTimerSetInfo,
                       InfoPushDeviceOnlineInfo pushDeviceOnlineInfo,
                       InfoPushInviteFamilyInfo pushInviteFamilyInfo,
                       InfoPushInviteFamilyResponseInfo infoPushInviteFamilyResponseInfo,
                       InfoPushSensorSetInfo pushSensorSetInfo,
                       InfoPushCountdownInfo pushCountdownInfo,
                       CommonInfoPushMsg commonInfoPushMsg,
                       InfoPushHubUpdateMsg infoPushHubUpdateMsg,
                       InfoPushProgram infoPushProgram) {
        super();
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.unRead = unRead;
        this.pushTimerInfo = pushTimerInfo;
        this.pushPropertyReportInfo = pushPropertyReportInfo;
        this.pushTimerSetInfo = pushTimerSetInfo;
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
        this.pushInviteFamilyInfo = pushInviteFamilyInfo;
        this.pushSensorSetInfo = pushSensorSetInfo;
        this.pushCountdownInfo = pushCountdownInfo;
        this.commonInfoPushMsg = commonInfoPushMsg;
        this.infoPushInviteFamilyResponseInfo = infoPushInviteFamilyResponseInfo;
        // Assigned without this. because the parameter name lacks the m prefix and so does not
        // shadow the field.
        mInfoPushHubUpdateMsg = infoPushHubUpdateMsg;
        this.infoPushProgram = infoPushProgram;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * infoType is a plain int with no set of allowed values defined in this class.
     */
    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /**
     * Payload getters return the stored reference itself, so changes a caller makes to the
     * returned object show up in this message.
     */
    public InfoPushTimerInfo getPushTimerInfo() {
        return pushTimerInfo;
    }

    public void setPushTimerInfo(InfoPushTimerInfo pushTimerInfo) {
        this.pushTimerInfo = pushTimerInfo;
    }

    public InfoPushPropertyReportInfo getPushPropertyReportInfo() {
        return pushPropertyReportInfo;
    }

    public void setPushPropertyReportInfo(InfoPushPropertyReportInfo pushPropertyReportInfo) {
        this.pushPropertyReportInfo = pushPropertyReportInfo;
    }

    public InfoPushTimerSetInfo getPushTimerSetInfo() {
        return pushTimerSetInfo;
    }

    public void setPushTimerSetInfo(InfoPushTimerSetInfo pushTimerSetInfo) {
        this.pushTimerSetInfo = pushTimerSetInfo;
    }

    public InfoPushDeviceOnlineInfo getPushDeviceOnlineInfo() {
        return pushDeviceOnlineInfo;
    }

    public void setPushDeviceOnlineInfo(InfoPushDeviceOnlineInfo pushDeviceOnlineInfo) {
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
    }

    public InfoPushInviteFamilyInfo getPushInviteFamilyInfo() {
        return pushInviteFamilyInfo;
    }

    public void setPushInviteFamilyInfo(InfoPushInviteFamilyInfo pushInviteFamilyInfo) {
        this.pushInviteFamilyInfo = pushInviteFamilyInfo;
    }

    public InfoPushSensorSetInfo getPushSensorSetInfo() {
        return pushSensorSetInfo;
    }

    public void setPushSensorSetInfo(InfoPushSensorSetInfo pushSensorSetInfo) {
        this.pushSensorSetInfo = pushSensorSetInfo;
    }

    public InfoPushCountdownInfo getPushCountdownInfo() {
        return pushCountdownInfo;
    }

    public void setPushCountdownInfo(
            InfoPushCountdownInfo pushCountdownInfo) {
        this.pushCountdownInfo = pushCountdownInfo;
    }

    public CommonInfoPushMsg getCommonInfoPushMsg() {
        return commonInfoPushMsg;
    }

    public void setCommonInfoPushMsg(CommonInfoPushMsg commonInfoPushMsg) {
        this.commonInfoPushMsg = commonInfoPushMsg;
    }

    public InfoPushHubUpdateMsg getInfoPushHubUpdateMsg() {
        return mInfoPushHubUpdateMsg;
    }

    public void setInfoPushHubUpdateMsg(InfoPushHubUpdateMsg infoPushHubUpdateMsg) {
        mInfoPushHubUpdateMsg = infoPushHubUpdateMsg;
    }

    public InfoPushProgram getInfoPushProgram() {
        return infoPushProgram;
    }

    public void setInfoPushProgram(InfoPushProgram infoPushProgram) {
        this.infoPushProgram = infoPushProgram;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId is filled only through this setter, as neither constructor takes it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public InfoPushInviteFamilyResponseInfo getInfoPushInviteFamilyResponseInfo() {
        return infoPushInviteFamilyResponseInfo;
    }

    public void setInfoPushInviteFamilyResponseInfo(InfoPushInviteFamilyResponseInfo infoPushInviteFamilyResponseInfo) {
        this.infoPushInviteFamilyResponseInfo = infoPushInviteFamilyResponseInfo;
    }

    @Override
    public String toString() {
        // Prints all 22 fields, with the invite family response placed before commonInfoPushMsg;
        // payload objects are rendered by their own toString, nulls print as null, and no
        // superclass state is added.
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", unRead=" + unRead +
                ", pushTimerInfo=" + pushTimerInfo +
                ", pushPropertyReportInfo=" + pushPropertyReportInfo +
                ", pushTimerSetInfo=" + pushTimerSetInfo +
                ", pushDeviceOnlineInfo=" + pushDeviceOnlineInfo +
                ", pushInviteFamilyInfo=" + pushInviteFamilyInfo +
                ", pushSensorSetInfo=" + pushSensorSetInfo +
                ", pushCountdownInfo=" + pushCountdownInfo +
                ", infoPushInviteFamilyResponseInfo=" + infoPushInviteFamilyResponseInfo +
                ", commonInfoPushMsg=" + commonInfoPushMsg +
                ", mInfoPushHubUpdateMsg=" + mInfoPushHubUpdateMsg +
                ", infoPushProgram=" + infoPushProgram +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
