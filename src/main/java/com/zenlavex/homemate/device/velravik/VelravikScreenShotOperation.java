/*
 * Static helpers that capture a snapshot or a recording from a VelravikPlayer into the directory
 * returned by LogcatHelper.getDir, then ask the media scanner to index the file. A snapshot is one
 * call. A recording needs a start call followed by a stop call, with the file path carried between
 * them in a static field. Every operation does nothing when the player is null, and shows an SD
 * card toast when the card is unusable.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velravik.video.sdk.player.VelravikPlayer;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.logcat.LogcatHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class VelravikScreenShotOperation {
    /**
     * Path of the recording in progress, shared by all callers. It is null when no start is
     * pending a stop.
     */
    private static String sRecordFilePath;

    /**
     * 截屏操作，将视频的当前界面截屏，保存到手机的默认路径下
     *
     * @param velravikPlayer 播放器
     */
    public static void screenShot(Context context, String fileName, VelravikPlayer velravikPlayer) {
        if (null != velravikPlayer) {
            if (!SDCardUtil.isSDCardUseable()) { //SD卡不可用
                Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            } else {
                // For example, fileName "a" gives dir + separator + "a.png".
                String filePath = LogcatHelper.getInstance(context).getDir(context) + File.separator + fileName + ".png";
                File file = new File(filePath);
                // If a file with this name already exists, nothing happens: no capture, no
                // overwrite and no toast.
                if (!file.exists()) {
                    try {
                        // The empty file is created first. The success toast and media scan follow
                        // once screenShot returns with a non-empty file.
                        file.createNewFile();
                        velravikPlayer.screenShot(filePath, false, false);
                        // The length is read right after screenShot returns. Success means the
                        // file is non-empty.
                        if (file.length() > 0) {
                            ToastUtil.showToast(R.string.save_success);
                            scanPhoto(context, filePath);
                        } else {
                            // The empty placeholder is removed, so a later call with the same name
                            // can try again instead of hitting the exists check.
                            file.delete();
                        }
                    } catch (IOException e) {
                        // An IOException is only printed, and the user sees no toast.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //通知图库更新
    private static void scanPhoto(Context ctx, String imgFileName) {
        // Used for both png snapshots and mp4 recordings to make the file appear in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * 录像操作，将视频录下来并保存到手机默认路径下
     *
     * @param velravikPlayer 播放器
     */
    public static void recordVideo(Context context, boolean isStartRecord, VelravikPlayer velravikPlayer) {
        if (null != velravikPlayer) {
            if (!SDCardUtil.isSDCardUseable()) { //SD卡不可用
                Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            } else if (isStartRecord) {
                // The file is named "HomeMate_" plus a yyyyMMddHHmmss timestamp plus ".mp4", so
                // two starts within the same second share a name.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String recordVideoFileName = "HomeMate_" + simpleDateFormat.format(System.currentTimeMillis()) + ".mp4";
                String filePath = LogcatHelper.getInstance(context).getDir(context) + File.separator + recordVideoFileName;
                velravikPlayer.startRecord(filePath);
                // The media scan is requested after stopRecord.
                sRecordFilePath = filePath;
            } else {
                // The stop branch shows the success toast before stopRecord, even when no start
                // preceded it.
                MyLogger.kLog().i("保存录像成功");
                ToastUtil.showToast(R.string.save_success);
                velravikPlayer.stopRecord();
                if (sRecordFilePath != null) {
                    scanPhoto(context, sRecordFilePath);
                    // Cleared so a second stop does not scan the same file again.
                    sRecordFilePath = null;
                }
            }
        }
    }
}
