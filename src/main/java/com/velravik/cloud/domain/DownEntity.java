/*
 * Plain data with a static name classifier. A folder entry nests further DownEntity objects in
 * children, and that list is stored as passed, so an entry can stand for a tree of files.
 * getFileType applies the picture test before the video test, so a name that StringUtils accepts
 * as both counts as a picture.
 */
package com.velravik.cloud.domain;

import com.velravik.cloud.utils.StringUtils;

import java.util.List;

/**
 * A file to download from the cloud, as the screens hand it to DownService (in JSON).
 */
public class DownEntity {
    /** Types of getFileType: 0 other, 1 picture, 2 video. */
    public static final int TYPE_OTHER = 0, TYPE_PICTURE = 1, TYPE_VIDEO = 2;

    private int local_id;
    private String real_id;
    private String site_url;
    private String site_path;
    private String local_path;
    private String cloud_file_name;
    private String file_name;
    private long file_size;
    private long transfer_size;
    private double speed;
    /**
     * Takes any int from setFile_type; the values this class defines for it are the TYPE_
     * constants 0 to 2 that getFileType returns.
     */
    private int file_type;
    private String thumbUrl;
    private boolean selected;
    private boolean folder;
    /** The files of a folder. */
    private List<DownEntity> children;

    /**
     * Every field keeps its Java default here: 0 for numbers, null for strings and children, false
     * for selected and folder.
     */
    public DownEntity() {
    }

    /**
     * Each argument is assigned as given, so children is the caller's own list and later changes
     * to it show through this entity; no value is checked.
     */
    public DownEntity(int local_id, String real_id, String site_url, String site_path, String local_path,
                      String cloud_file_name, String file_name, long file_size, long transfer_size, double speed,
                      int file_type, String thumbUrl, boolean selected, boolean folder, List<DownEntity> children) {
        this.local_id = local_id;
        this.real_id = real_id;
        this.site_url = site_url;
        this.site_path = site_path;
        this.local_path = local_path;
        this.cloud_file_name = cloud_file_name;
        this.file_name = file_name;
        this.file_size = file_size;
        this.transfer_size = transfer_size;
        this.speed = speed;
        this.file_type = file_type;
        this.thumbUrl = thumbUrl;
        this.selected = selected;
        this.folder = folder;
        this.children = children;
    }

    /**
     * Example: a name that isPhotoRes accepts gives 1; one that only isVideoRes accepts gives 2; a
     * name neither accepts gives 0. fileName goes to StringUtils unchanged.
     */
    public static int getFileType(String fileName) {
        return StringUtils.isPhotoRes(fileName) ? TYPE_PICTURE : StringUtils.isVideoRes(fileName) ? TYPE_VIDEO : TYPE_OTHER;
    }

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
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

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public void setTransfer_size(long transfer_size) {
        this.transfer_size = transfer_size;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
