/*
 * Stand-in for what lies behind the outside camera SDK: the camera cloud and the cameras, kept in memory for the whole
 * process (the tests and the start share it). It is no SDK class: the stand-ins in com.velravik.video.{sdk,jni} read
 * and change it, and it posts their results on the main looper as an async SDK would.
 * - The LAN holds one camera, LAN_CAMERA_ID, at 127.0.0.1 on the Wi-Fi WIFI_SSID. Any other id names a camera that the
 *   cloud knows but that is offline.
 * - A camera has run since midnight before the day this class loaded. While its motion detection is on (level 2 at
 *   first) it sees motion at every full hour: an alarm message and a 30 s ALARM recording on its SD card. Its
 *   recording plans add PLAN recordings from the moment they are set.
 * - While a cloud service is bound to a camera, its cloud holds the camera's recording of the last 7 days, one record
 *   an hour.
 * - Its video is one plain frame: a solid colour whose size follows the quality (30, 60, 90).
 * - Cameras run firmware 1.0.0; the cloud offers NEWEST_ROM as a file in java.io.tmpdir.
 */
package com.velravik.video.sdk;

import android.os.Handler;
import android.os.Looper;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.entity.VideoInfo;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandinCloud {
    public static final String LAN_CAMERA_ID = "standincamera0000000000000000001";
    public static final String LAN_CAMERA_IP = "127.0.0.1";
    public static final String WIFI_SSID = "HomeMate-LAN";
    public static final String PRODUCT_CODE = "velravik-ipc";
    public static final String NEWEST_ROM = "1.0.1";
    public static final String ROM_CHANGE_LOG = "Firmware " + NEWEST_ROM + " for the stand-in camera.";
    public static final long SD_CARD_SIZE = 8L << 30;
    public static final int LIVE_COLOR = 0xFF2E7D32, SD_COLOR = 0xFF1565C0, CLOUD_COLOR = 0xFF6A1B9A;
    public static final long ALARM_LENGTH = 30000L;
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private static final long POWER_ON = midnight(System.currentTimeMillis()) - DAY;
    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>();
    private static File romFile;

    private StandinCloud() {
    }

    /** The camera with this id, made on first use. */
    public static synchronized Camera camera(String id) {
        Camera camera = CAMERAS.get(id);
        if (camera == null) {
            camera = new Camera(id);
            CAMERAS.put(id, camera);
        }
        return camera;
    }

    public static synchronized List<Camera> cameras() {
        return new ArrayList<>(CAMERAS.values());
    }

    /** The plain frame of a stream: 320x180, 640x360 or 1280x720 by quality. */
    public static VideoInfo frame(int quality, int color) {
        int width = quality <= 30 ? 320 : quality <= 60 ? 640 : 1280;
        return new VideoInfo(width, width * 9 / 16, color);
    }

    /** The firmware file of NEWEST_ROM, written once. */
    public static synchronized File romFile() throws IOException {
        if (romFile == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "velravik-rom-" + NEWEST_ROM + ".pk2");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(romContent().getBytes(StandardCharsets.UTF_8));
            }
            romFile = file;
        }
        return romFile;
    }

    public static String romMd5() {
        return MD5Util.MD5Hash(romContent());
    }

    private static String romContent() {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 4096; i++) {
            content.append("velravik stand-in camera firmware ").append(NEWEST_ROM).append(" block ").append(i).append('\n');
        }
        return content.toString();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void succeed(PlatformResultHandler handler, PlatformResult result) {
        reply(handler, result, 0, null);
    }

    public static void fail(PlatformResultHandler handler, PlatformResult result, int errorCode) {
        reply(handler, result, errorCode, null);
    }

    /** The session is not (or no longer) logged in. */
    public static void failLogin(PlatformResultHandler handler, PlatformResult result) {
        reply(handler, result, 0, new HttpClientException(HttpClientException.ClientException.LoginStatusError));
    }

    private static void reply(final PlatformResultHandler handler, final PlatformResult result, final int errorCode, final HttpException e) {
        if (handler == null) {
            return;
        }
        post(() -> {
            if (e != null) {
                handler.onOtherFailure(result, e);
            } else if (errorCode != 0) {
                result.setErrorCode(errorCode);
                handler.onCommandExecFailure(result, errorCode);
            } else {
                handler.onSuccess(result);
            }
        });
    }

    static long midnight(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A camera as the cloud and the camera itself know it. */
    public static final class Camera {
        public final String id;
        public final boolean online;
        /** User name of the account that added it; null while nobody has. */
        public String owner;
        /** Users who removed it from the devices shared with them. */
        public final List<String> unshared = new ArrayList<>();
        public String romVersion = "1.0.0";
        public Orientation orientation = Orientation.UPRIGHT;
        public int soundDetect;
        public int videoQuality = 60;
        /** End of the cloud service bound to it; 0 while none is. */
        public long cloudUntil;
        private int motionDetect = 2;
        private final List<Long> alarms = new ArrayList<>();
        private long alarmsUpTo = POWER_ON;
        private List<RecordPlan> plans = new ArrayList<>();
        private long plansSince = POWER_ON;
        private final List<RecordInfo> pastPlanRecords = new ArrayList<>();

        private Camera(String id) {
            this.id = id;
            this.online = LAN_CAMERA_ID.equals(id);
        }

        public String ip() {
            return online ? LAN_CAMERA_IP : "";
        }

        /** Times of the motion alarms up to now, oldest first. */
        public synchronized List<Long> alarms() {
            long now = System.currentTimeMillis();
            for (long t = (alarmsUpTo / HOUR + 1) * HOUR; t <= now; t += HOUR) {
                if (motionDetect > 0) {
                    alarms.add(t);
                }
            }
            alarmsUpTo = now;
            return new ArrayList<>(alarms);
        }

        public synchronized int getMotionDetect() {
            return motionDetect;
        }

        public synchronized void setMotionDetect(int level) {
            alarms();
            motionDetect = level;
        }

        public synchronized List<RecordPlan> plans() {
            List<RecordPlan> copies = new ArrayList<>();
            for (RecordPlan plan : plans) {
                copies.add(copy(plan));
            }
            return copies;
        }

        public synchronized void setPlan(RecordPlan plan) {
            long now = System.currentTimeMillis();
            pastPlanRecords.addAll(planRecords(plansSince, now));
            List<RecordPlan> next = new ArrayList<>();
            for (RecordPlan old : plans) {
                if (old.getId() != plan.getId()) {
                    next.add(old);
                }
            }
            next.add(copy(plan));
            plans = next;
            plansSince = now;
        }

        /** The SD card's recordings, oldest first. */
        public synchronized List<RecordInfo> sdRecords() {
            List<RecordInfo> records = new ArrayList<>(pastPlanRecords);
            records.addAll(planRecords(plansSince, System.currentTimeMillis()));
            for (long t : alarms()) {
                records.add(new RecordInfo(t, ALARM_LENGTH, RecordType.ALARM));
            }
            Collections.sort(records, Comparator.comparingLong(RecordInfo::getStartTime));
            return records;
        }

        /** Bytes the recordings take on the SD card (32 KB a second). */
        public long sdUsed() {
            long used = 0;
            for (RecordInfo record : sdRecords()) {
                used += record.getLength() / 1000 * 32 * 1024;
            }
            return used;
        }

        /** The cloud's recordings of the last 7 days while a service is bound, oldest first. */
        public List<CloudRecord> cloudRecords() {
            List<CloudRecord> records = new ArrayList<>();
            long now = System.currentTimeMillis();
            if (cloudUntil > now) {
                for (long t = Math.max(POWER_ON, (now - 7 * DAY) / HOUR * HOUR); t < now; t += HOUR) {
                    records.add(new CloudRecord(id, 1, t, Math.min(HOUR, now - t), CloudRecordType.PLAN));
                }
            }
            return records;
        }

        private List<RecordInfo> planRecords(long from, long to) {
            List<RecordInfo> records = new ArrayList<>();
            for (RecordPlan plan : plans) {
                for (long day = midnight(from); day < to; day = midnight(day + DAY + HOUR)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(day);
                    boolean[] week = plan.getWeek();
                    if (week == null || !week[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]) {
                        continue;
                    }
                    long start = day + offset(plan.getStartTime());
                    long end = day + offset(plan.getEndTime());
                    if (end <= start) {
                        end = midnight(day + DAY + HOUR);
                    }
                    start = Math.max(start, from);
                    end = Math.min(end, to);
                    if (end > start) {
                        records.add(new RecordInfo(start, end - start, RecordType.PLAN));
                    }
                }
            }
            return records;
        }

        private static long offset(String time) {
            String[] parts = time.split(":");
            long offset = 0;
            for (int i = 0; i < 3; i++) {
                offset = offset * 60 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
            }
            return offset * 1000;
        }

        private static RecordPlan copy(RecordPlan plan) {
            RecordPlan copy = new RecordPlan();
            copy.setId(plan.getId());
            copy.setWeek(plan.getWeek() == null ? null : plan.getWeek().clone());
            copy.setStartTime(plan.getStartTime());
            copy.setEndTime(plan.getEndTime());
            return copy;
        }
    }
}
