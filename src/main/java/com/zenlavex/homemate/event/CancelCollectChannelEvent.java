/*
 * Event carrying a channel collection id beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

public class CancelCollectChannelEvent extends BaseEvent {
    /**
     * Public, so it can be read or written directly as well as through the accessors.
     */
    public String channelCollectionId;

    public CancelCollectChannelEvent(int cmd, int serial, int result, String channelCollectionId) {
        super(cmd, serial, result);
        this.channelCollectionId = channelCollectionId;
    }

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    public void setChannelCollectionId(String channelCollectionId) {
        this.channelCollectionId = channelCollectionId;
    }
}
