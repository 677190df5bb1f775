package com.velravik.cloud.database;

import java.io.Serializable;

/**
 * A cloud file or folder of a user as the app keeps it (table cloud_file). local_id is the row's
 * own id; real_id is the cloud's id, null while the file is still being uploaded. file_type: 0
 * file, 1 folder, 2 system folder.
 */
public class DBCloudFileEntity implements Serializable {
    private long local_id;
    private String real_id;
    private String dir_id;
    private String file_name;
    private String cloud_file_name;
    private int file_type;
    private long file_size;
    private String user_name;
    private long last_modify_time;
    private String suffix;
    /** Whether the row's action strip is open in the file list. */
    public boolean isChildOpen;
    /** Whether the row is checked in the edit mode of the file list. */
    public boolean isSelected;

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public String getDir_id() {
        return dir_id;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCloud_file_name() {
        return cloud_file_name;
    }

    public void setCloud_file_name(String cloud_file_name) {
        this.cloud_file_name = cloud_file_name;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
