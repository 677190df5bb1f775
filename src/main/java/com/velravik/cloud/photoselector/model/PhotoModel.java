package com.velravik.cloud.photoselector.model;

/**
 * A picture on the phone, by its file path.
 */
public class PhotoModel {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
