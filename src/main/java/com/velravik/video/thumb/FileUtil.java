/*
 * Builds a per-account cache directory for record thumbnails, then writes PNG thumbnails there or
 * looks them up, each named after a message id plus .png. The directory lives under external
 * storage when that is mounted, and under the app cache dir otherwise. getCacheDir creates it on
 * demand, and both other methods go through it.
 */
package com.velravik.video.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.velravik.video.sdk.platform.entity.Session;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    //	主目录
    private static final String MainDir = "VelravikCamera";
    private static final String RomDir = "Rom";
    //	视频目录
    private static final String VideoDir = "VelravikVideo";
    //	快照目录
    private static final String SnapshotDir = "VelravikSnapshot";
    //	缓存目录
    private static final String CacheDir = "VelravikCache";
    //	头像目录
    private static final String PersonPortrait = "VelravikPortrait";
    //	录像截图存放路径
    private static final String VideoThumbsDir = "VelravikVideoThumb";

    public static boolean saveRecordThumb(Context context, String account, String fileName,
                                          Bitmap thumbBitmap) {
        boolean b = false;
        // Returns false when the bitmap is null or the cache directory could not be created.
        if (thumbBitmap != null) {
            File target = getCacheDir(context, account);
            if (target != null && target.exists()) {
                int widthThumb = thumbBitmap.getWidth();
                int heightThumb = thumbBitmap.getHeight();
                // Each side is halved once, then again if either side is still at least 480. For
                // example, 1920x1080 becomes 960x540 and then 480x270, while 640x360 becomes
                // 320x180. An image under 480 on both sides keeps its size.
                if (widthThumb >= 480 || heightThumb >= 480) {
                    widthThumb = widthThumb >> 1;
                    heightThumb = heightThumb >> 1;
                    if (widthThumb >= 480 || heightThumb >= 480) {
                        widthThumb = widthThumb >> 1;
                        heightThumb = heightThumb >> 1;
                    }
                }

                // A file with the same name is overwritten by the FileOutputStream.
                File target_file = new File(target, fileName + ".png");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(target_file);
                    // Writes a filtered, scaled copy of the thumbnail, encoded as PNG.
                    Bitmap bitmap = Bitmap.createScaledBitmap(thumbBitmap, widthThumb, heightThumb, true);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                b = true;
            }
        }
        return b;
    }

    /**
     * The path is <root>/VelravikCamera/<account>/VelravikCache, where root is external storage
     * when mounted and the app cache dir otherwise. The mkdirs result is not checked, so callers
     * test exists() on the returned File.
     */
    public static File getCacheDir(Context context, String account) {
        String cachepath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cachepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + MainDir + File.separator + account + File.separator + CacheDir;
        } else {
            cachepath = context.getCacheDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + account + File.separator + CacheDir;
        }

        File file = new File(cachepath);
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Looks only in the current session user's directory. Returns null unless a regular file named
     * <fileName>.png exists there.
     */
    public static String getRecordThumbPath(Context context, String fileName) {
        String filePath = null;
        File target = getCacheDir(context, Session.getSession().getUsername());
        if (target != null && target.exists()) {
            File target_file = new File(target, fileName + ".png");
            if (target_file.exists() && target_file.isFile()) {
                filePath = target_file.getAbsolutePath();
            }
        }
        return filePath;
    }
}
