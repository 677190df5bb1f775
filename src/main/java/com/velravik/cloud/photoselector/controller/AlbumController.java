/*
 * Reads image rows from the external MediaStore through the context's ContentResolver and builds
 * photo lists and album summaries from them. Each method walks its cursor backwards from the last
 * row, drops images of 10 KB or less and paths under FileUtils.MainDir on external storage, and
 * closes its own cursor. Each returns a list, empty when the query yields no cursor or no rows.
 */
package com.velravik.cloud.photoselector.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.velravik.cloud.R;
import com.velravik.cloud.photoselector.model.AlbumModel;
import com.velravik.cloud.photoselector.model.PhotoModel;
import com.velravik.cloud.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {
    private ContentResolver resolver;
    private Context context;

    public AlbumController(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    /**
     * Sorted ascending by DATE_ADDED and read from the last row back, so the list comes newest
     * first; only rows above 10 * 1024 = 10240 bytes are kept.
     */
    public List<PhotoModel> getCurrent() {
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED);
        List<PhotoModel> photos = null;
        // moveToNext() here only tests that a first row exists; moveToLast() then repositions the
        // cursor for the backward walk.
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10 * 1024) {
                    PhotoModel vo = new PhotoModel();
                    vo.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    if (vo.getOriginalPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtils.MainDir)) {
                        // Inside a do-while, continue jumps to the moveToPrevious() condition, so
                        // a skipped row still advances the walk.
                        continue;
                    }
                    photos.add(vo);
                }
            } while (cursor.moveToPrevious());
        } else {
            photos = new ArrayList<PhotoModel>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return photos;
    }


    /**
     * The first entry is a combined album whose count covers every kept row and whose cover is the
     * last row's DATA, read before that row is filtered. Each further entry is one bucket, counted
     * per kept row and covered by the first kept row met walking backwards. With no sort order,
     * the walk follows the provider's default row order.
     */
    public List<AlbumModel> getAlbums() {
        List<AlbumModel> albums = new ArrayList<AlbumModel>();
        Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToLast();
            AlbumModel all = new AlbumModel(context.getResources().getString(R.string.velravik_cloud_recent_photos), 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
            albums.add(all);
            do {
                // Rows under 10240 bytes are dropped before they reach any count.
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) < 10 * 1024) {
                    continue;
                }
                if (cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtils.MainDir)) {
                    continue;
                }
                all.increaseCount();
                String key = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The map gives one AlbumModel per bucket name; the same object sits in albums, so
                // increasing it here updates the returned list.
                if (map.keySet().contains(key)) {
                    map.get(key).increaseCount();
                } else {
                    AlbumModel vo = new AlbumModel(key, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    map.put(key, vo);
                    albums.add(vo);
                }
            } while (cursor.moveToPrevious());
        } else {
            // With no rows the result is empty and holds no combined entry.
            albums = new ArrayList<AlbumModel>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    /**
     * Same walk and filters as getCurrent, limited to rows whose BUCKET_DISPLAY_NAME equals name,
     * which is passed as a selection argument rather than spliced into the query.
     */
    public List<PhotoModel> getAlbum(String name) {
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{name}, MediaStore.Images.Media.DATE_ADDED);
        List<PhotoModel> photos = null;
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10 * 1024) {
                    PhotoModel vo = new PhotoModel();
                    vo.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    if (vo.getOriginalPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtils.MainDir)) {
                        continue;
                    }
                    photos.add(vo);

                }
            } while (cursor.moveToPrevious());
        } else {
            photos = new ArrayList<PhotoModel>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return photos;
    }


}
