/*
 * Fields are filled through setters. With no constructor declared, a new instance starts at 0,
 * null and false, and local_id 0 is the new-upload value. getUploadFileType classifies a name the
 * same way DownEntity.getFileType does, testing picture before video.
 */
package com.velravik.cloud.domain;

import com.velravik.cloud.utils.StringUtils;

/**
 * A local file to upload into a cloud folder, as the screens hand it to UploadService (in JSON).
 * local_id is 0 for a new upload and names the file's row when an upload is resumed.
 */
public class UploadEntity {
    /** Types of getUploadFileType: 0 other, 1 picture, 2 video. */
    public static final int TYPE_OTHER = 0, TYPE_PICTURE = 1, TYPE_VIDEO = 2;

    private long local_id;
    private String url;
    private String file_name;
    private long file_size;
    /**
     * setFile_type stores any int; getUploadFileType's results 0 to 2 are the values this class
     * defines for it.
     */
    private int file_type;
    private String suffix;
    private long last_modify_time;
    private boolean select;
    private String target_dir_id;
    private String user_name;

    /**
     * Example: a name accepted by isPhotoRes gives 1 even if isVideoRes would accept it too; one
     * only isVideoRes accepts gives 2; any other name gives 0.
     */
    public static int getUploadFileType(String fileName) {
        return StringUtils.isPhotoRes(fileName) ? TYPE_PICTURE : StringUtils.isVideoRes(fileName) ? TYPE_VIDEO : TYPE_OTHER;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTarget_dir_id() {
        return target_dir_id;
    }

    public void setTarget_dir_id(String target_dir_id) {
        this.target_dir_id = target_dir_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
