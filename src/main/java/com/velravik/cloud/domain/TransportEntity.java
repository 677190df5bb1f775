/*
 * Keeps the data of one transfer row. The constructor fixes its identity and file details. State,
 * progress percent, transferred size, selection and thumbnail have setters, so only these change
 * after construction.
 */
package com.velravik.cloud.domain;

/**
 * One row of the transfer lists. state: 0 waiting, 1 running, 2 paused or failed, 3 done;
 * progress_size is in percent, transport_time in seconds.
 */
public class TransportEntity {
    private long local_id;
    private String real_id;
    private String user_name;
    private String url;
    private String suffix;
    private String file_name;
    private long file_size;
    /**
     * Both setProgress_size and setState store any int they are given; neither value is limited to
     * the ranges named above.
     */
    private int progress_size;
    private int speed;
    private int transport_type;
    private int state;
    private int file_type;
    private boolean selected;
    /**
     * Held apart from progress_size: setting one setter leaves the other field unchanged, so a
     * caller that moves the transfer on updates both.
     */
    private long transferSize;
    private long transport_time;
    /**
     * Not a constructor argument, so it is null until setThumbNailUrl is called.
     */
    private String thumbNailUrl;

    /**
     * Arguments are taken in the order of the field list, and local_id is a long here.
     */
    public TransportEntity(long local_id, String real_id, String user_name, String url, String suffix, String file_name,
                           long file_size, int progress_size, int speed, int transport_type, int state, int file_type,
                           boolean selected, long transferSize, long transport_time) {
        this.local_id = local_id;
        this.real_id = real_id;
        this.user_name = user_name;
        this.url = url;
        this.suffix = suffix;
        this.file_name = file_name;
        this.file_size = file_size;
        this.progress_size = progress_size;
        this.speed = speed;
        this.transport_type = transport_type;
        this.state = state;
        this.file_type = file_type;
        this.selected = selected;
        this.transferSize = transferSize;
        this.transport_time = transport_time;
    }

    public long getLocal_id() {
        return local_id;
    }

    public String getReal_id() {
        return real_id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public int getProgress_size() {
        return progress_size;
    }

    public void setProgress_size(int progress_size) {
        this.progress_size = progress_size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFile_type() {
        return file_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTransferSize() {
        return transferSize;
    }

    public void setTransferSize(long transferSize) {
        this.transferSize = transferSize;
    }

    public long getTransport_time() {
        return transport_time;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }
}
