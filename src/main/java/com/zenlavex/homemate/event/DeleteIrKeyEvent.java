/*
 * Event identifying an IR key to delete by a device IR id, a uid, a KK IR id and an int type.
 */
package com.zenlavex.homemate.event;

public class DeleteIrKeyEvent extends BaseEvent {
    private String deviceIrId;
    private String uid;
    private String kkIrId;
    private int type;

    /**
     * Unlike most events here, the ids follow the BaseEvent values in the argument list.
     */
    public DeleteIrKeyEvent(int cmd, int serial, int result,String deviceIrId, String uid,  String kkIrId, int type) {
        super(cmd, serial, result);
        this.deviceIrId = deviceIrId;
        this.uid = uid;
        this.kkIrId = kkIrId;
        this.type = type;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    /**
     * Overridden to read this class's uid field, which hides BaseEvent's.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    /**
     * type has no setter, so it keeps the constructor's value.
     */
    public int getType() {
        return type;
    }
}
