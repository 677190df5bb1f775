/*
 * Holds one row of the cloud_transport table and does nothing else. DBService fills every field in
 * getTranportEntityByLocalID and writes every field in saveTransport; updateTransportState changes
 * only the state and transfer_size. local_id is the local_id of the file's cloud_file row, so each
 * file has at most one transfer, and the transfer lists join the two tables on it.
 */
package com.velravik.cloud.database;

/**
 * The transfer of a cloud file (table cloud_transport), keyed by the file's local_id.
 * transport_type: 0 upload, 1 download. transport_state: 0 waiting, 1 running, 2 paused or
 * failed, 3 done. transport_time is in seconds.
 */
public class DBCloudTransportEntity {
    /**
     * This is the primary key of cloud_transport, so saving a second transfer for the same file
     * replaces the first.
     */
    private long local_id;
    private int transport_type;
    private int transport_state;
    private long transfer_size;
    /**
     * Seconds, whereas the file row's last_modify_time from insertUploadingFile is in
     * milliseconds. The transfer lists sort on this value, latest first.
     */
    private long transport_time;
    private String local_path;
    private String cloud_file_name;
    private String site_url;
    private String site_path;

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public int getTransport_type() {
        return transport_type;
    }

    public void setTransport_type(int transport_type) {
        this.transport_type = transport_type;
    }

    public int getTransport_state() {
        return transport_state;
    }

    public void setTransport_state(int transport_state) {
        this.transport_state = transport_state;
    }

    public long getTransfer_size() {
        return transfer_size;
    }

    public void setTransfer_size(long transfer_size) {
        this.transfer_size = transfer_size;
    }

    public long getTransport_time() {
        return transport_time;
    }

    public void setTransport_time(long transport_time) {
        this.transport_time = transport_time;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getCloud_file_name() {
        return cloud_file_name;
    }

    public void setCloud_file_name(String cloud_file_name) {
        this.cloud_file_name = cloud_file_name;
    }

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getSite_path() {
        return site_path;
    }

    public void setSite_path(String site_path) {
        this.site_path = site_path;
    }
}
