/*
 * Event carrying a ChannelCollection beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ChannelCollection;

public class CollectChannelEvent extends BaseEvent {
    /**
     * Public, so it can be changed directly as well as through setChannelCollection.
     */
    public ChannelCollection channelCollection;

    public CollectChannelEvent(int cmd, int serial, int result, ChannelCollection channelCollection) {
        super(cmd, serial, result);
        this.channelCollection = channelCollection;
    }

    public ChannelCollection getChannelCollection() {
        return channelCollection;
    }

    public void setChannelCollection(ChannelCollection channelCollection) {
        this.channelCollection = channelCollection;
    }
}
