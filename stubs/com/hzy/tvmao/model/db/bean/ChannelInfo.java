/*
 * Stand-in for the Kookong IR library's TV channel bean: the fields that ChannelCollectionDao copies.
 */
package com.hzy.tvmao.model.db.bean;

public class ChannelInfo {
    public int channelId;
    public short isHd;
    public String countryId;
    public String name;
    public String logo;
    public String llogo;
    /** the channel number keyed in on the remote */
    public String pulse;
}
