package com.velravik.cloud.utils;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Where the camera's local pictures and videos and the cloud downloads are kept: under MainDir on
 * the external storage, per account, the same folders as com.velravik.video.thumb.FileUtil.
 */
public class FileUtils {

    public static final String MainDir = "VelravikCamera";
    private static final String VideoDir = "VelravikVideo";
    private static final String SnapshotDir = "VelravikSnapshot";
    private static final String PersonPortrait = "VelravikPortrait";
    private static final String DownloadDir = "VelravikDownload";
    private static final String DeviceThumbDir = "VelravikDeviceThumb";

    private static File root() {
        return new File(Environment.getExternalStorageDirectory(), MainDir);
    }

    private static File userDir(String user, String dir) {
        return new File(new File(root(), String.valueOf(user)), dir);
    }

    public static File getSnapshotDir(String user) {
        return userDir(user, SnapshotDir);
    }

    public static File getRecordDir(String user) {
        return userDir(user, VideoDir);
    }

    public static File getPersonPortrait(String user) {
        return userDir(user, PersonPortrait);
    }

    /**
     * Pictures taken without an account, e.g. from a camera on the LAN.
     */
    public static File getLocalDirSnapshot() {
        return new File(root(), SnapshotDir);
    }

    public static File getLocalDirVideo() {
        return new File(root(), VideoDir);
    }

    /**
     * Where a cloud file of the account is downloaded to; the folder is made if missing.
     */
    public static String getDownloadFilePath(String user, String fileName) {
        File dir = userDir(user, DownloadDir);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * The last picture of a device, shown for it in the service lists.
     */
    public static String getDeviceThumbPath(String deviceId) {
        return new File(new File(root(), DeviceThumbDir), deviceId + ".jpg").getAbsolutePath();
    }

    /**
     * The suffix without the dot, or "" when the name has none.
     */
    public static String getFileSuffix(String fileName) {
        int index = fileName == null ? -1 : fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    public static boolean judgeFileType(String fileName, String[] suffixes) {
        String suffix = getFileSuffix(fileName);
        for (String s : suffixes) {
            if (s.equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean fileIsImageByName(String fileName) {
        return StringUtils.isPhotoRes(fileName);
    }

    public static boolean fileIsVideoByName(String fileName) {
        return StringUtils.isVideoRes(fileName);
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getFileSuffix(file.getName()).toLowerCase(Locale.ENGLISH));
        if (type == null) {
            type = fileIsImageByName(file.getName()) ? "image/*" : fileIsVideoByName(file.getName()) ? "video/*" : "*/*";
        }
        return type;
    }
}
