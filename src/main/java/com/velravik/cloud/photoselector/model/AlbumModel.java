package com.velravik.cloud.photoselector.model;

/**
 * A picture album: its name, how many pictures it holds, the path of its cover picture, and
 * whether it is the one chosen.
 */
public class AlbumModel {
    private final String name;
    private int count;
    private final String recent;
    private final boolean isCheck;

    public AlbumModel(String name, int count, String recent) {
        this(name, count, recent, false);
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this.name = name;
        this.count = count;
        this.recent = recent;
        this.isCheck = isCheck;
    }

    public void increaseCount() {
        count++;
    }
}
