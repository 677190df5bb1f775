/*
 * Stand-in for the app server's and the hub's data: the tables of one home (seeded from
 * home.json), the account, and the handling of each command the app sends. Every change is kept in
 * the tables, so the next table load returns it. Part of the stand-in server (see StandIn).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velravik.video.sdk.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Home {
    /** Wi-Fi sub-devices (IR and RF hub children) carry this appDeviceId. */
    private static final int SUB_DEVICE = 0xfffd;

    private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<>();
    private final JsonObject mSeed;
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, JsonObject> mInvites = new HashMap<>();
    private final AtomicInteger mSerial = new AtomicInteger(100000);
    private final Random mRandom = new Random();
    private String mUserId;
    private String mLastInviteId;
    /** account that proved its phone or e-mail with a code, for a password reset */
    private JsonObject mVerified;

    public Home(JsonObject seed) {
        mSeed = seed;
        JsonObject tables = seed.getAsJsonObject("tables");
        for (String table : tables.keySet()) {
            for (JsonElement row : tables.getAsJsonArray(table)) {
                rows(table).add(row.getAsJsonObject().deepCopy());
            }
        }
    }

    /** home.json from the class path, or from stubs/standin/ under the working directory. */
    public static Home seeded() throws IOException {
        InputStream in = Home.class.getResourceAsStream("home.json");
        if (in == null) {
            File file = new File(System.getProperty("standin.home", "stubs/standin/home.json"));
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Home(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ app update (HTTP)

    /** The app version that the update address offers, live: a test may raise its "version". */
    public synchronized JsonObject appUpdate() {
        return mSeed.getAsJsonObject("appUpdate");
    }

    /** The update's description as the app reads it, with the package's address on host. */
    synchronized JsonObject appUpdate(String host) {
        JsonObject update = appUpdate().deepCopy();
        update.addProperty("url", "http://" + host + "/androidapk/" + str(update, "apk"));
        update.remove("apk");
        update.remove("apkSize");
        return update;
    }

    /** The update's package: apkSize bytes that follow from its version. */
    synchronized byte[] apk() {
        // The package is apkSize random bytes seeded by the version number, so the same version
        // and size always give the same bytes. It is not an installable package like the one a
        // real update server serves.
        byte[] apk = new byte[integer(appUpdate(), "apkSize")];
        new Random(integer(appUpdate(), "version")).nextBytes(apk);
        return apk;
    }

    // ------------------------------------------------------------------ tables

    public synchronized List<JsonObject> rows(String table) {
        return mTables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The live row whose idField is id and that is not deleted, or null. */
    public synchronized JsonObject find(String table, String idField, String id) {
        for (JsonObject row : rows(table)) {
            if (id != null && id.equals(str(row, idField)) && integer(row, "delFlag") == 0) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> live(String table, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (integer(row, "delFlag") == 0 && (field == null || value.equals(str(row, field)))) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject insert(String table, JsonObject row) {
        row.addProperty("delFlag", 0);
        if (!row.has("createTime")) {
            row.addProperty("createTime", date(now()));
        }
        stamp(row);
        rows(table).add(row);
        return row;
    }

    /** Deleted rows stay with delFlag 1, so the next load tells the app to delete them too. */
    private void delete(JsonObject row) {
        if (row != null) {
            row.addProperty("delFlag", 1);
            stamp(row);
        }
    }

    private void stamp(JsonObject row) {
        long now = now();
        row.addProperty("updateTime", date(now));
        row.addProperty("updateTimeSec", now);
    }

    /** The last code sent to this phone or e-mail (the user would read it from the message). */
    public synchronized String code(String target) {
        return mCodes.get(target);
    }

    public synchronized String lastInviteId() {
        return mLastInviteId;
    }

    JsonArray seed(String name) {
        return mSeed.has(name) ? mSeed.getAsJsonArray(name).deepCopy() : new JsonArray();
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    int nextSerial() {
        return mSerial.incrementAndGet();
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Set<String> hubUids() {
        Set<String> uids = new HashSet<>();
        for (JsonObject gateway : live("gateway", null, null)) {
            uids.add(str(gateway, "uid"));
        }
        return uids;
    }

    /** Rows the server keeps per user (cmd 147): accounts, binds, and all rows not under a hub. */
    private boolean isUserLevel(String table, JsonObject row, Set<String> hubUids) {
        if ("userGatewayBind".equals(table) || "account".equals(table)) {
            return mUserId != null && mUserId.equals(str(row, "userId")) && !hubUids.contains(str(row, "uid"));
        }
        return !hubUids.contains(str(row, "uid"));
    }

    public synchronized JsonObject account(String userName) {
        for (JsonObject account : live("account", "uid", "")) {
            if (userName != null && (userName.equals(str(account, "userName")) || userName.equals(str(account, "phone"))
                    || userName.equals(str(account, "email")))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject currentAccount() {
        return mUserId == null ? null : findAccount(mUserId);
    }

    private JsonObject findAccount(String userId) {
        for (JsonObject account : live("account", "userId", userId)) {
            if ("".equals(str(account, "uid"))) {
                return account;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ commands

    /**
     * Handles one request. The reply is returned; pushes that a hub or the server would send after
     * it (a property report after a control, a bind report after a bind) are added to pushes.
     */
    public synchronized JsonObject handle(JsonObject req, boolean viaHub, List<JsonObject> pushes) {
        int cmd = req.get("cmd").getAsInt();
        JsonObject r = StandIn.reply(req, 0);
        String uid = str(req, "uid");
        JsonObject account = currentAccount();
        if (account == null && (cmd == 70 || cmd == 36 || cmd == 67 || cmd == 93 || cmd == 148)) {
            r.addProperty("status", 52);
            return r;
        }
        JsonObject row;
        switch (cmd) {
            case 2:
                login(req, viaHub, r);
                break;
            case 3:
                for (String table : mTables.keySet()) {
                    int n = hubRows(table, uid, null).size();
                    if (n > 0) {
                        JsonObject statistics = new JsonObject();
                        statistics.addProperty("allNum", n);
                        statistics.addProperty("allPageNum", 1);
                        r.add(table, statistics);
                    }
                }
                break;
            case 4:
                page(req, r, hubRows(str(req, "tableName"), uid, str(req, "deviceId")));
                r.addProperty("tableName", str(req, "tableName"));
                break;
            case 147:
                wifiDeviceData(req, r);
                break;
            case 56:
                if (!r.has("uid")) {
                    r.addProperty("uid", "");
                }
                break;
            // ---- account
            case 49:
            case 68:
                // The four-digit code is only kept in mCodes, where code() hands it to a test.
                // Nothing is sent to the phone or e-mail, whereas a real server delivers the code
                // in a message.
                mCodes.put(str(req, cmd == 49 ? "phone" : "email"), String.format("%04d", mRandom.nextInt(10000)));
                break;
            case 50:
            case 69:
                String target = str(req, cmd == 50 ? "phone" : "email");
                if (str(req, "code").equals(mCodes.get(target))) {
                    mVerified = account(target);
                } else {
                    r.addProperty("status", cmd == 50 ? 11 : 20);
                }
                break;
            case 51:
                register(req, r);
                break;
            case 70:
                account.addProperty("nickname", str(req, "nickname"));
                stamp(account);
                break;
            case 36:
                if (str(req, "oldPassword").equalsIgnoreCase(str(account, "password"))) {
                    setPassword(account, str(req, "newPassword"));
                } else {
                    r.addProperty("status", 12);
                }
                break;
            case 74:
                setPassword(mVerified != null ? mVerified : account, str(req, "password"));
                break;
            case 67:
                if (taken(account, str(req, "mobile")) || taken(account, str(req, "email"))) {
                    r.addProperty("status", 13);
                    break;
                }
                if (!str(req, "mobile").isEmpty()) {
                    account.addProperty("phone", str(req, "mobile"));
                }
                if (!str(req, "email").isEmpty()) {
                    account.addProperty("email", str(req, "email"));
                }
                stamp(account);
                break;
            case 93:
                invite(req, account, r);
                break;
            case 94:
                for (JsonObject bind : live("userGatewayBind", "userId", str(req, "userId"))) {
                    delete(bind);
                }
                r.addProperty("userToken", str(req, "userId"));
                break;
            case 95:
                answerInvite(req, r);
                break;
            // ---- house
            case 7:
                row = new JsonObject();
                row.addProperty("floorId", newId());
                row.addProperty("uid", uid);
                row.addProperty("floorName", str(req, "floorName"));
                copy(insert("floor", row), r);
                break;
            case 8:
                if (find("floor", "floorId", str(req, "floorId")) == null) {
                    r.addProperty("status", 26);
                } else {
                    copy(insert("room", room(uid, str(req, "floorId"), str(req, "roomName"), integer(req, "roomType"))), r);
                }
                break;
            case 9:
                row = find("floor", "floorId", str(req, "floorId"));
                if (update(row, req, r, "floorName")) {
                    copy(row, r);
                }
                break;
            case 10:
                row = find("room", "roomId", str(req, "roomId"));
                if (update(row, req, r, "roomName", "floorId", "roomType")) {
                    copy(row, r);
                }
                break;
            case 11:
                update(find("gateway", "uid", uid), req, r, "homeName");
                break;
            case 12:
                row = find("floor", "floorId", str(req, "floorId"));
                if (exists(row, r)) {
                    for (JsonObject room : live("room", "floorId", str(row, "floorId"))) {
                        delete(room);
                    }
                    delete(row);
                    r.addProperty("floorId", str(row, "floorId"));
                }
                break;
            case 13:
                row = find("room", "roomId", str(req, "roomId"));
                if (exists(row, r)) {
                    delete(row);
                    r.addProperty("roomId", str(row, "roomId"));
                }
                break;
            case 52:
                addFloorsAndRooms(req, uid, r);
                break;
            // ---- devices
            case 17:
            case 115:
                addSubDevice(req, uid, r);
                break;
            case 14:
            case 73:
            case 16:
                row = find("device", "deviceId", str(req, "deviceId"));
                if (row != null && integer(req, "deviceType") < 0) {
                    req.remove("deviceType");
                }
                update(row, req, r, "deviceName", "deviceType", "roomId", "irDeviceId");
                r.addProperty("deviceId", str(req, "deviceId"));
                break;
            case 18:
                deleteDevice(req, uid, r);
                break;
            case 54:
                addCamera(req, r);
                break;
            case 1:
                bindHub(req, uid, r);
                break;
            case 48:
                bindWifiDevice(req, uid, r);
                break;
            case 72:
                for (JsonObject bind : live("userGatewayBind", "uid", uid)) {
                    delete(bind);
                }
                break;
            case 66:
                JsonArray unbound = new JsonArray();
                for (JsonElement item : seed("unbound")) {
                    JsonObject device = item.getAsJsonObject();
                    if ((str(req, "deviceType").isEmpty() || str(req, "deviceType").equals(str(device, "deviceType")))
                            && live("userGatewayBind", "uid", str(device, "uid")).isEmpty()) {
                        unbound.add(device);
                    }
                }
                r.add("deviceList", unbound);
                break;
            case 104:
                frequentlyMode(req, uid, r);
                break;
            case 142:
                // 0: upgrading, 1: finished; a hub keeps its upgradeStatus, finished unless one was started
                row = userBind(uid) == null ? null : find("gateway", "uid", uid);
                if (exists(row, r)) {
                    r.addProperty("upgradeStatus", row.has("upgradeStatus") ? integer(row, "upgradeStatus") : 1);
                }
                break;
            // ---- control
            case 15:
                control(req, r, pushes);
                break;
            case 98:
                clotheShorseControl(req, r, pushes);
                break;
            case 100:
                JsonArray statusList = new JsonArray();
                for (JsonElement item : req.getAsJsonArray("deviceList")) {
                    JsonObject status = clotheShorse(str(item.getAsJsonObject(), "deviceId"));
                    if (status != null) {
                        statusList.add(clotheShorseStatus(status));
                    }
                }
                r.add("statusList", statusList);
                break;
            case 101:
                row = clotheShorse(str(req, "deviceId"));
                if (exists(row, r)) {
                    for (String time : new String[]{"lightingTime", "sterilizingTime", "heatDryingTime", "windDryingTime"}) {
                        if (req.has(time)) {
                            row.add(time, req.get(time));
                        }
                    }
                    JsonObject report = clotheShorseStatus(row);
                    report.addProperty("cmd", 102);
                    pushes.add(report);
                }
                break;
            // ---- door lock
            case 105:
                authUnlock(req, uid, r);
                break;
            case 106:
                row = find("authorizedUnlock", "authorizedUnlockId", str(req, "authorizedUnlockId"));
                if (exists(row, r)) {
                    delete(row);
                }
                break;
            case 107:
                row = find("doorUser", "doorUserId", str(req, "doorUserId"));
                update(row, req, r, "name");
                break;
            case 108:
                r.addProperty("status", 46);
                for (JsonObject unlock : live("authorizedUnlock", "deviceId", str(req, "deviceId"))) {
                    if (str(unlock, "phone").equals(str(req, "phone"))) {
                        r.addProperty("status", 0);
                    }
                }
                break;
            case 114:
                for (JsonObject record : live("doorLockRecord", "deviceId", str(req, "deviceId"))) {
                    delete(record);
                }
                break;
            // ---- IR
            case 25:
                if (exists(find("device", "deviceId", str(req, "deviceId")), r)) {
                    JsonObject learned = deviceIr(uid, str(req, "deviceId"), str(req, "order"), str(req, "fName"));
                    learned.addProperty("length", 16);
                    // the learned code: 16 bytes that follow from what was learned
                    learned.addProperty("ir", MD5Util.MD5Hash(str(req, "deviceId") + "/" + str(req, "order") + "/" + str(req, "fid")));
                    JsonObject result = copy(learned, new JsonObject());
                    result.addProperty("cmd", 43);
                    result.addProperty("status", 0);
                    pushes.add(result);
                }
                break;
            case 63:
                if (!exists(find("device", "deviceId", str(req, "deviceId")), r)) {
                    break;
                }
                if (integer(req, "rid") != 0 || integer(req, "fid") != 0) {
                    r.addProperty("kkIr", libraryKey(uid, req).toString());
                } else {
                    copy(deviceIr(uid, str(req, "deviceId"), "", str(req, "keyName")), r);
                }
                break;
            case 64:
                if (!str(req, "kkIrId").isEmpty()) {
                    // a library key: the new name in fName and fKey, as the app stores it
                    row = find("kkIr", "kkIrId", str(req, "kkIrId"));
                    if (exists(row, r)) {
                        row.addProperty("fName", str(req, "keyName"));
                        row.addProperty("fKey", str(req, "keyName"));
                        stamp(row);
                    }
                }
                if (str(req, "kkIrId").isEmpty() || !str(req, "deviceIrId").isEmpty()) {
                    update(find("deviceIr", "deviceIrId", str(req, "deviceIrId")), req, r, "keyName");
                }
                echo(req, r, "deviceIrId", "kkIrId");
                break;
            case 65:
                if (!str(req, "kkIrId").isEmpty()) {
                    // a library key: type 1 blanks its pluse and keeps it, any other type deletes it
                    row = find("kkIr", "kkIrId", str(req, "kkIrId"));
                    if (exists(row, r)) {
                        if (integer(req, "type") == 1) {
                            row.addProperty("pluse", "");
                            stamp(row);
                        } else {
                            delete(row);
                        }
                    }
                }
                if (str(req, "kkIrId").isEmpty() || !str(req, "deviceIrId").isEmpty()) {
                    row = find("deviceIr", "deviceIrId", str(req, "deviceIrId"));
                    if (exists(row, r)) {
                        delete(row);
                    }
                }
                echo(req, r, "deviceIrId", "kkIrId", "type");
                break;
            // ---- timers
            case 55:
                if (unknownDevice(req, r)) {
                    break;
                }
                row = copy(req, new JsonObject(), "uid", "deviceId", "name", "order", "value1", "value2", "value3", "value4",
                        "hour", "minute", "second", "week", "freq", "pluseNum", "pluseData", "startDate", "endDate",
                        "timingType", "resourceId", "typeId", "isHD");
                row.addProperty("timingId", newId());
                row.addProperty("isPause", 1);
                copy(insert("timing", row), r);
                break;
            case 59:
                update(find("timing", "timingId", str(req, "timingId")), req, r, "name", "order", "value1", "value2",
                        "value3", "value4", "hour", "minute", "second", "week", "freq", "pluseNum", "pluseData",
                        "startDate", "endDate");
                break;
            case 57:
                row = find("timing", "timingId", str(req, "timingId"));
                if (exists(row, r)) {
                    delete(row);
                }
                break;
            case 58:
                update(find("timing", "timingId", str(req, "timingId")), req, r, "isPause");
                break;
            case 109:
                if (unknownDevice(req, r)) {
                    break;
                }
                row = copy(req, new JsonObject(), "uid", "deviceId", "name", "order", "value1", "value2", "value3", "value4",
                        "time", "startTime", "freq", "pluseNum", "pluseData");
                row.addProperty("countdownId", newId());
                row.addProperty("isPause", 1);
                copy(insert("countdown", row), r);
                break;
            case 110:
                update(find("countdown", "countdownId", str(req, "countdownId")), req, r, "name", "order", "value1",
                        "value2", "value3", "value4", "time", "startTime", "freq", "pluseNum", "pluseData");
                break;
            case 111:
                row = find("countdown", "countdownId", str(req, "countdownId"));
                if (exists(row, r)) {
                    delete(row);
                }
                break;
            case 112:
                update(find("countdown", "countdownId", str(req, "countdownId")), req, r, "isPause", "startTime");
                break;
            // ---- scenes, binds and linkages
            case 19:
            case 191:
                row = new JsonObject();
                row.addProperty("sceneNo", newId());
                row.addProperty("uid", cmd == 19 ? uid : "");
                row.addProperty("userId", mUserId);
                row.addProperty("sceneName", str(req, "sceneName"));
                row.addProperty("pic", integer(req, "pic"));
                row.addProperty("sceneId", live("scene", null, null).size() + 1);
                row.addProperty("roomId", "");
                row.addProperty("groupId", 0);
                row.addProperty("onOffFlag", 2);
                insert("scene", row);
                if (cmd == 191) {
                    r.add("scene", row.deepCopy());
                } else {
                    copy(row, r);
                }
                break;
            case 20:
            case 192:
                update(find("scene", "sceneNo", str(req, "sceneNo")), req, r, "sceneName", "pic");
                echo(req, r, "sceneNo");
                break;
            case 21:
            case 193:
                row = find("scene", "sceneNo", str(req, "sceneNo"));
                if (exists(row, r)) {
                    delete(row);
                    for (JsonObject bind : live("sceneBind", "sceneNo", str(row, "sceneNo"))) {
                        delete(bind);
                    }
                }
                echo(req, r, "sceneNo");
                break;
            case 22:
            case 23:
            case 24:
            case 194:
            case 195:
            case 196:
                sceneBinds(cmd, req, uid, r, pushes);
                break;
            case 60:
            case 164:
                addLinkage(cmd, req, uid, r);
                break;
            case 61:
            case 165:
                setLinkage(req, uid, r);
                break;
            case 62:
            case 166:
                row = find("linkage", "linkageId", str(req, "linkageId"));
                if (exists(row, r)) {
                    delete(row);
                    r.addProperty("linkageId", str(row, "linkageId"));
                }
                break;
            case 85:
            case 167:
                update(find("linkage", "linkageId", str(req, "linkageId")), req, r, "isPause");
                break;
            case 28:
            case 29:
            case 30:
                remoteBinds(cmd, req, uid, pushes);
                break;
            // ---- push settings
            case 87:
            case 97:
                if (!unknownDevice(req, r)) {
                    messagePush(req, r);
                }
                break;
            // ---- sensors
            case 130:
                statusRecords(req, r);
                break;
            case 163:
                sensorAverage(req, r);
                break;
            // ---- camera
            case 148:
                cameraToken(account, r);
                break;
            case 198:
                r.add("userList", shareUsers(str(req, "uid")));
                break;
            case 137:
                r.add("userNameList", tokenUserNames(req));
                break;
            case 168:
                JsonObject response = new JsonObject();
                response.addProperty("code", 0);
                response.addProperty("request_id",
                        JsonParser.parseString(str(req, "request")).getAsJsonObject().get("request_id").getAsInt());
                response.addProperty("code_msg", "ok");
                openCameraCloud(JsonParser.parseString(str(req, "request")).getAsJsonObject().getAsJsonObject("body"));
                response.addProperty("body", "{}");
                r.addProperty("response", response.toString());
                break;
            case 171:
                r.add("data", latestMessages(req.get("lastUpdateTime").getAsLong()));
                break;
            case 47:
            case 31:
                row = find("gateway", "uid", uid);
                if (live("device", "uid", uid).isEmpty()) {
                    r.addProperty("status", 26);
                } else if (cmd == 47 && row != null) {
                    row.add("timeZone", req.get("timezone"));
                    copy(req, row, "dst");
                    stamp(row);
                }
                break;
            case 118:
            case 119:
                row = find("device", "deviceId", str(req, "deviceId"));
                if (exists(row, r)) {
                    String delay = cmd == 118 ? "levelDelay" : "offDelay";
                    row.add(delay + "Time", req.get("delayTime"));
                    row.add(delay + "Enable", req.get("isEnable"));
                    stamp(row);
                }
                break;
            default:
                // heartbeat 32, search 5, identify and the like: accepted.
                break;
        }
        return r;
    }

    private void login(JsonObject req, boolean viaHub, JsonObject r) {
        JsonObject account = account(str(req, "userName"));
        String uid = str(req, "uid");
        if (account == null || !str(req, "password").equalsIgnoreCase(str(account, "password"))) {
            r.addProperty("status", 12);
            return;
        }
        String userId = str(account, "userId");
        if (viaHub || !uid.isEmpty()) {
            JsonObject bind = null;
            for (JsonObject b : live("userGatewayBind", "uid", uid)) {
                if (userId.equals(str(b, "userId"))) {
                    bind = b;
                }
            }
            if (bind == null) {
                // 6: a hub that nobody has bound (the app may bind it); 9: one bound to others only
                r.addProperty("status", live("userGatewayBind", "uid", uid).isEmpty() ? 6 : 9);
                return;
            }
            r.addProperty("userType", bind.get("userType").getAsInt());
            r.addProperty("userId", userId);
            mUserId = userId;
            return;
        }
        mUserId = userId;
        r.addProperty("userId", userId);
        JsonArray gateways = new JsonArray();
        for (JsonObject bind : live("userGatewayBind", "userId", userId)) {
            JsonObject gateway = new JsonObject();
            gateway.addProperty("uid", str(bind, "uid"));
            gateway.addProperty("mainUid", str(bind, "uid"));
            gateway.addProperty("model", str(bind, "model"));
            gateway.addProperty("isOnline", "YES");
            gateway.addProperty("isLocal", "NO");
            gateway.addProperty("localIP", "127.0.0.1");
            gateway.addProperty("localPort", StandIn.HUB_PORT);
            JsonObject hub = find("gateway", "uid", str(bind, "uid"));
            if (hub != null) {
                gateway.add("versionID", hub.get("versionID"));
            }
            gateways.add(gateway);
        }
        r.add("gatewayList", gateways);
    }

    private List<JsonObject> hubRows(String table, String uid, String deviceId) {
        List<JsonObject> list = new ArrayList<>();
        if (!"userGatewayBind".equals(table)) {
            for (JsonObject row : rows(table)) {
                if (uid.equals(str(row, "uid")) && (deviceId == null || deviceId.isEmpty()
                        || deviceId.equals(str(row, "deviceId")))) {
                    list.add(row);
                }
            }
        }
        return list;
    }

    /** One page holds all the rows; page 0 asks for every page. */
    private void page(JsonObject req, JsonObject r, List<JsonObject> rows) {
        int pageIndex = integer(req, "pageIndex");
        JsonArray list = new JsonArray();
        if (pageIndex <= 1) {
            for (JsonObject row : rows) {
                list.add(row.deepCopy());
            }
        }
        r.addProperty("pageIndex", pageIndex <= 0 ? 1 : pageIndex);
        r.addProperty("tPage", rows.isEmpty() ? 0 : 1);
        r.add("allList", list);
    }

    private void wifiDeviceData(JsonObject req, JsonObject r) {
        Set<String> hubUids = hubUids();
        JsonArray tableNames = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> table : mTables.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonObject row : table.getValue()) {
                if (isUserLevel(table.getKey(), row, hubUids)) {
                    list.add(row.deepCopy());
                }
            }
            if (list.size() > 0) {
                tableNames.add(table.getKey());
                r.add(table.getKey(), list);
            }
        }
        r.addProperty("userId", mUserId);
        r.addProperty("pageIndex", Math.max(1, integer(req, "pageIndex")));
        r.addProperty("tPage", 1);
        r.add("tableNameList", tableNames);
    }

    private void register(JsonObject req, JsonObject r) {
        String phone = str(req, "phone");
        String email = str(req, "email");
        String userName = phone.isEmpty() ? email : phone;
        if (userName.isEmpty() || account(userName) != null) {
            r.addProperty("status", 13);
            return;
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", newId());
        account.addProperty("uid", "");
        account.addProperty("userName", userName);
        account.addProperty("password", str(req, "password"));
        account.addProperty("phone", phone);
        account.addProperty("email", email);
        account.addProperty("userType", 0);
        account.addProperty("registerType", phone.isEmpty() ? 1 : 0);
        echo(req, account, "country", "state", "city");
        insert("account", account);
        r.addProperty("userId", str(account, "userId"));
    }

    private void setPassword(JsonObject account, String md5Password) {
        for (JsonObject row : live("account", "userId", str(account, "userId"))) {
            row.addProperty("password", md5Password);
            stamp(row);
        }
    }

    private void invite(JsonObject req, JsonObject inviter, JsonObject r) {
        JsonObject invitee = account(str(req, "userName"));
        if (invitee == null) {
            r.addProperty("status", 31);
        } else if (invitee == inviter) {
            r.addProperty("status", 32);
        } else {
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteId", newId());
            invite.addProperty("invitedToken", newId());
            invite.addProperty("from", str(inviter, "userId"));
            invite.addProperty("to", str(invitee, "userId"));
            mInvites.put(str(invite, "inviteId"), invite);
            mLastInviteId = str(invite, "inviteId");
            echo(invite, r, "inviteId", "invitedToken");
        }
    }

    /** type 0 accepts: the invitee is bound to every gateway of the inviter. */
    private void answerInvite(JsonObject req, JsonObject r) {
        JsonObject invite = mInvites.remove(str(req, "inviteId"));
        if (invite == null) {
            r.addProperty("status", 26);
        } else if (integer(req, "type") == 0) {
            for (JsonObject bind : live("userGatewayBind", "userId", str(invite, "from"))) {
                JsonObject copy = bind.deepCopy();
                copy.addProperty("bindId", newId());
                copy.addProperty("userId", str(invite, "to"));
                copy.addProperty("userType", 1);
                insert("userGatewayBind", copy);
            }
        }
    }

    private JsonObject room(String uid, String floorId, String roomName, int roomType) {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", newId());
        room.addProperty("uid", uid);
        room.addProperty("floorId", floorId);
        room.addProperty("roomName", roomName);
        room.addProperty("roomType", roomType);
        return room;
    }

    private void addFloorsAndRooms(JsonObject req, String uid, JsonObject r) {
        JsonArray floorList = new JsonArray();
        for (JsonElement item : req.getAsJsonArray("floorList")) {
            JsonObject floorReq = item.getAsJsonObject();
            JsonObject floor = new JsonObject();
            floor.addProperty("floorId", newId());
            floor.addProperty("uid", uid);
            floor.addProperty("floorName", str(floorReq, "floorName"));
            insert("floor", floor);
            JsonObject floorReply = floor.deepCopy();
            JsonArray roomList = new JsonArray();
            for (JsonElement roomItem : floorReq.getAsJsonArray("roomNameList")) {
                JsonObject roomReq = roomItem.getAsJsonObject();
                roomList.add(insert("room", room(uid, str(floor, "floorId"), str(roomReq, "roomName"),
                        integer(roomReq, "roomType"))).deepCopy());
            }
            floorReply.add("roomList", roomList);
            floorList.add(floorReply);
        }
        r.add("floorList", floorList);
    }

    /** An IR (17, 115) or RF (115 with appDeviceId) sub-device of the device given by deviceId. */
    private void addSubDevice(JsonObject req, String uid, JsonObject r) {
        JsonObject parent = find("device", "deviceId", str(req, "deviceId"));
        if (parent == null) {
            parent = live("device", "uid", uid).isEmpty() ? null : live("device", "uid", uid).get(0);
        }
        if (!exists(parent, r)) {
            return;
        }
        JsonObject device = new JsonObject();
        for (String key : new String[]{"deviceName", "roomId", "irDeviceId", "company"}) {
            device.addProperty(key, str(req, key));
        }
        copy(req, device, "uid", "deviceType");
        device.addProperty("deviceId", newId());
        device.addProperty("model", str(parent, "model"));
        // an RF child is a device of its own: the app replaces a curtain's older rows of the same extAddr
        device.addProperty("extAddr", req.has("appDeviceId") ? str(device, "deviceId") : str(parent, "extAddr"));
        device.addProperty("appDeviceId", req.has("appDeviceId") ? integer(req, "appDeviceId") : SUB_DEVICE);
        device.addProperty("endpoint", 1);
        device.addProperty("profileID", 0);
        device.addProperty("zoneId", 0);
        copy(insert("device", device), r);
        insert("deviceStatus", status(device));
    }

    private JsonObject status(JsonObject device) {
        JsonObject status = new JsonObject();
        status.addProperty("statusId", newId());
        status.addProperty("deviceId", str(device, "deviceId"));
        status.addProperty("uid", str(device, "uid"));
        for (String value : new String[]{"value1", "value2", "value3", "value4", "alarmType"}) {
            status.addProperty(value, 0);
        }
        status.addProperty("online", 1);
        return status;
    }

    /** With a deviceId, that device (and children sharing its extAddr on a Wi-Fi uid); else all of uid. */
    private void deleteDevice(JsonObject req, String uid, JsonObject r) {
        String deviceId = str(req, "deviceId");
        List<JsonObject> devices = new ArrayList<>();
        if (deviceId.isEmpty()) {
            devices.addAll(live("device", "uid", uid));
            for (JsonObject bind : live("userGatewayBind", "uid", uid)) {
                delete(bind);
            }
        } else {
            JsonObject device = find("device", "deviceId", deviceId);
            if (!exists(device, r)) {
                return;
            }
            devices.add(device);
        }
        for (JsonObject device : devices) {
            delete(device);
            for (String table : new String[]{"deviceStatus", "deviceIr", "timing", "countdown", "sceneBind", "remoteBind"}) {
                for (JsonObject row : live(table, "deviceId", str(device, "deviceId"))) {
                    delete(row);
                }
            }
        }
        r.addProperty("deviceId", deviceId);
    }

    private void addCamera(JsonObject req, JsonObject r) {
        String cameraUid = str(req, "cameraUid");
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", cameraUid);
        device.addProperty("uid", cameraUid);
        device.addProperty("deviceName", "Camera");
        device.addProperty("deviceType", 14);
        device.addProperty("model", "velravik-camera");
        device.addProperty("extAddr", cameraUid);
        device.addProperty("roomId", "");
        device.addProperty("irDeviceId", "");
        device.addProperty("company", "");
        for (String zero : new String[]{"appDeviceId", "endpoint", "profileID", "zoneId"}) {
            device.addProperty(zero, 0);
        }
        JsonObject camera = copy(req, new JsonObject(), "type", "user", "password");
        camera.addProperty("cameraInfoId", newId());
        camera.addProperty("deviceId", cameraUid);
        camera.addProperty("uid", cameraUid);
        camera.addProperty("port", 0);
        camera.addProperty("url", "");
        r.add("device", insert("device", device).deepCopy());
        r.add("camera", insert("cameraInfo", camera).deepCopy());
        insert("deviceStatus", status(device));
        bind(cameraUid, "velravik-camera");
    }

    /** The logged-in user's live bind to uid, or null. */
    private JsonObject userBind(String uid) {
        for (JsonObject bind : live("userGatewayBind", "uid", uid)) {
            if (str(bind, "userId").equals(mUserId)) {
                return bind;
            }
        }
        return null;
    }

    private JsonObject bind(String uid, String model) {
        JsonObject bind = userBind(uid);
        if (bind != null) {
            return bind;
        }
        bind = new JsonObject();
        bind.addProperty("bindId", newId());
        bind.addProperty("userId", mUserId);
        bind.addProperty("uid", uid);
        bind.addProperty("model", model);
        bind.addProperty("userType", 0);
        return insert("userGatewayBind", bind);
    }

    /** cmd 1 on the hub: binds the requesting user to it and hands back the account and authority. */
    private void bindHub(JsonObject req, String uid, JsonObject r) {
        JsonObject hub = find("gateway", "uid", uid);
        if (!exists(hub, r)) {
            return;
        }
        mUserId = str(req, "userId").isEmpty() ? mUserId : str(req, "userId");
        bind(uid, str(hub, "model"));
        JsonObject account = null;
        for (JsonObject row : live("account", "uid", uid)) {
            if (str(row, "userId").equals(mUserId)) {
                account = row;
            }
        }
        if (account == null) {
            account = findAccount(mUserId).deepCopy();
            account.addProperty("uid", uid);
            insert("account", account);
        }
        r.add("account", account.deepCopy());
        JsonObject authority = new JsonObject();
        authority.addProperty("authorityId", newId());
        authority.addProperty("userId", mUserId);
        authority.addProperty("uid", uid);
        authority.addProperty("authorityLever", 0);
        authority.addProperty("authorityType", 0);
        authority.addProperty("roomNo", "");
        r.add("authority", insert("authority", authority).deepCopy());
    }

    /** cmd 48: a Wi-Fi device found on the LAN joins the user's home. */
    private void bindWifiDevice(JsonObject req, String uid, JsonObject r) {
        JsonObject device = find("device", "deviceId", uid);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceId", uid);
            device.addProperty("uid", uid);
            device.addProperty("deviceName", "Device");
            device.addProperty("deviceType", Integer.parseInt(str(req, "deviceType").isEmpty() ? "0" : str(req, "deviceType")));
            device.addProperty("model", "");
            device.addProperty("extAddr", uid);
            device.addProperty("roomId", "");
            device.addProperty("irDeviceId", "");
            for (String zero : new String[]{"appDeviceId", "endpoint", "profileID", "zoneId"}) {
                device.addProperty(zero, 0);
            }
            insert("device", device);
            insert("deviceStatus", status(device));
        }
        JsonObject gateway = find("gateway", "uid", uid);
        if (gateway == null) {
            gateway = mSeed.getAsJsonObject("tables").getAsJsonArray("gateway").get(0).getAsJsonObject().deepCopy();
            gateway.addProperty("gatewayId", newId());
            gateway.addProperty("uid", uid);
            gateway.addProperty("model", str(device, "model"));
            gateway.addProperty("homeName", "");
        }
        r.add("gateway", gateway);
        r.add("device", device.deepCopy());
        r.add("userGatewayBind", bind(uid, str(device, "model")).deepCopy());
    }

    private void frequentlyMode(JsonObject req, String uid, JsonObject r) {
        JsonObject mode = find("frequentlyMode", "frequentlyModeId", str(req, "frequentlyModeId"));
        if (mode == null) {
            mode = copy(req, new JsonObject(), "uid", "deviceId", "name", "order", "value1", "value2", "value3", "value4");
            mode.addProperty("frequentlyModeId", str(req, "frequentlyModeId").isEmpty() ? newId() : str(req, "frequentlyModeId"));
            mode.addProperty("modeId", live("frequentlyMode", "uid", uid).size());
            if (!mode.has("deviceId")) {
                mode.addProperty("deviceId", uid);
            }
            insert("frequentlyMode", mode);
        } else {
            copy(req, mode, "name", "order", "value1", "value2", "value3", "value4");
            stamp(mode);
        }
        r.addProperty("updateTime", str(mode, "updateTime"));
    }

    /** The hub carries out the control and reports the device's new state (cmd 42). */
    private void control(JsonObject req, JsonObject r, List<JsonObject> pushes) {
        String order = str(req, "order");
        if ("scene control".equals(order)) {
            // the scene (its sceneId in value1) runs each of its binds as a control of its own
            JsonObject scene = null;
            for (JsonObject row : live("scene", "uid", str(req, "uid"))) {
                if (integer(row, "sceneId") == integer(req, "value1")) {
                    scene = row;
                }
            }
            if (exists(scene, r)) {
                for (JsonObject bind : live("sceneBind", "sceneNo", str(scene, "sceneNo"))) {
                    control(bind, new JsonObject(), pushes);
                }
            }
            return;
        } else if ("all alarm".equals(order) || "all disalarm".equals(order)) {
            return;
        }
        JsonObject status = find("deviceStatus", "deviceId", str(req, "deviceId"));
        if (status == null) {
            if (find("device", "deviceId", str(req, "deviceId")) == null) {
                r.addProperty("status", 26);
            }
            return;
        }
        int value1 = status.get("value1").getAsInt();
        if ("on".equals(order)) {
            status.addProperty("value1", 0);
        } else if ("off".equals(order)) {
            status.addProperty("value1", 1);
        } else if ("toggle".equals(order)) {
            status.addProperty("value1", value1 == 0 ? 1 : 0);
        } else if ("move to level".equals(order)) {
            status.addProperty("value1", 0);
            copy(req, status, "value2");
        } else if ("color temperature".equals(order)) {
            copy(req, status, "value1", "value2", "value3");
        } else if ("color control".equals(order)) {
            copy(req, status, "value2", "value3", "value4");
        } else if ("open".equals(order) || "close".equals(order)
                || "lock door".equals(order) || "unlock door".equals(order)) {
            copy(req, status, "value1");
        } else if (!"stop".equals(order)) {
            // IR, AC and security orders leave the device status as it was; a stopped curtain keeps its position.
            return;
        }
        stamp(status);
        record(str(status, "deviceId"), status.get("value1").getAsInt());
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 42);
        report.addProperty("uid", str(status, "uid"));
        report.addProperty("deviceId", str(status, "deviceId"));
        report.addProperty("statusType", 0);
        copy(status, report, "value1", "value2", "value3", "value4", "alarmType", "updateTimeSec");
        pushes.add(report);
    }

    /** Remembers a device's value for the 24-hour averages (cmd 163). */
    public synchronized void record(String deviceId, int value) {
        JsonObject reading = new JsonObject();
        reading.addProperty("deviceId", deviceId);
        reading.addProperty("time", now());
        reading.addProperty("value", value);
        if (!mSeed.has("readings")) {
            mSeed.add("readings", new JsonArray());
        }
        mSeed.getAsJsonArray("readings").add(reading);
    }

    public synchronized JsonObject clotheShorse(String deviceId) {
        for (JsonElement item : mSeed.getAsJsonArray("clotheShorse")) {
            if (deviceId.equals(str(item.getAsJsonObject(), "deviceId"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject clotheShorseStatus(JsonObject state) {
        JsonObject status = state.deepCopy();
        String time = date(now());
        for (String part : new String[]{"motor", "motorPosition", "lighting", "sterilizing", "heatDrying", "windDrying",
                "mainSwitch", "exceptionInfo"}) {
            status.addProperty(part.equals("motorPosition") || part.equals("exceptionInfo") ? part + "Time"
                    : part + "StateTime", time);
        }
        status.addProperty("exceptionInfo", "");
        return status;
    }

    /** A "...Ctrl" value of "on", "off", "up", "down" or "stop" sets the matching state. */
    private void clotheShorseControl(JsonObject req, JsonObject r, List<JsonObject> pushes) {
        JsonObject state = clotheShorse(str(req, "deviceId"));
        if (!exists(state, r)) {
            return;
        }
        for (String part : new String[]{"motor", "lighting", "sterilizing", "heatDrying", "windDrying", "mainSwitch"}) {
            String value = str(req, part + "Ctrl");
            if (!value.isEmpty() && !"null".equals(value)) {
                state.addProperty(part + "State", value);
            }
        }
        if ("up".equals(str(state, "motorState"))) {
            state.addProperty("motorPosition", 0);
        } else if ("down".equals(str(state, "motorState"))) {
            state.addProperty("motorPosition", 100);
        }
        JsonObject report = clotheShorseStatus(state);
        report.addProperty("cmd", 99);
        pushes.add(report);
    }

    private void authUnlock(JsonObject req, String uid, JsonObject r) {
        String deviceId = str(req, "deviceId");
        if (!exists(find("device", "deviceId", deviceId), r)) {
            return;
        }
        int authorizedId = live("authorizedUnlock", "deviceId", deviceId).size() + 1;
        JsonObject unlock = copy(req, new JsonObject(), "uid", "deviceId", "phone", "time", "number");
        unlock.addProperty("authorizedUnlockId", newId());
        unlock.addProperty("authorizedId", authorizedId);
        unlock.addProperty("startTime", now());
        unlock.addProperty("unlockNum", 0);
        unlock.addProperty("authorizeStatus", 0);
        unlock.addProperty("isSmsResend", 0);
        JsonObject user = new JsonObject();
        user.addProperty("doorUserId", newId());
        user.addProperty("uid", uid);
        user.addProperty("deviceId", deviceId);
        user.addProperty("authorizedId", authorizedId);
        user.addProperty("name", str(req, "phone"));
        user.addProperty("type", 4);
        r.add("authorizedUnlock", insert("authorizedUnlock", unlock).deepCopy());
        r.add("doorUser", insert("doorUser", user).deepCopy());
        r.addProperty("code", String.format("%06d", mRandom.nextInt(1000000)));
    }

    private JsonObject deviceIr(String uid, String deviceId, String order, String keyName) {
        JsonObject ir = new JsonObject();
        ir.addProperty("deviceIrId", newId());
        ir.addProperty("uid", uid);
        ir.addProperty("deviceId", deviceId);
        ir.addProperty("order", order);
        ir.addProperty("keyName", keyName);
        ir.addProperty("length", 0);
        ir.addProperty("ir", "");
        ir.addProperty("deviceAddress", "");
        return insert("deviceIr", ir);
    }

    /**
     * Scene binds: the wifi-scene form (194..196) answers with the lists; the older form (22..24)
     * answers at once and reports the lists after (39, 40, 41).
     */
    private void sceneBinds(int cmd, JsonObject req, String uid, JsonObject r, List<JsonObject> pushes) {
        String sceneNo = str(req, "sceneNo");
        JsonArray success = new JsonArray();
        JsonArray fail = new JsonArray();
        for (JsonElement item : req.getAsJsonArray("sceneBindList")) {
            JsonObject bindReq = item.getAsJsonObject();
            if (sceneNo.isEmpty()) {
                sceneNo = str(bindReq, "sceneNo");
            }
            if (cmd == 22 || cmd == 194) {
                JsonObject bind = bindReq.deepCopy();
                bind.addProperty("sceneBindId", newId());
                bind.addProperty("uid", cmd == 22 ? uid : str(bindReq, "uid"));
                bind.addProperty("sceneNo", sceneNo);
                for (String value : new String[]{"value1", "value2", "value3", "value4", "delayTime"}) {
                    if (!bind.has(value)) {
                        bind.addProperty(value, 0);
                    }
                }
                success.add(insert("sceneBind", bind).deepCopy());
            } else {
                JsonObject bind = find("sceneBind", "sceneBindId", str(bindReq, "sceneBindId"));
                if (bind == null) {
                    fail.add(unknownBind(bindReq, "sceneBindId"));
                    continue;
                }
                if (cmd == 23 || cmd == 195) {
                    copy(bindReq, bind, "deviceId", "order", "value1", "value2", "value3", "value4", "delayTime",
                            "freq", "pluseNum", "pluseData", "actionName");
                    stamp(bind);
                    success.add(bind.deepCopy());
                } else {
                    delete(bind);
                    JsonObject id = new JsonObject();
                    id.addProperty("sceneBindId", str(bind, "sceneBindId"));
                    success.add(id);
                }
            }
        }
        if (cmd > 100) {
            r.addProperty("sceneNo", sceneNo);
            r.add("successList", success);
            r.add("failList", fail);
        } else {
            JsonObject report = new JsonObject();
            report.addProperty("cmd", cmd == 22 ? 39 : cmd == 23 ? 40 : 41);
            report.addProperty("uid", uid);
            report.addProperty("status", 0);
            report.add("successList", success);
            report.add("failList", fail);
            pushes.add(report);
        }
    }

    private void remoteBinds(int cmd, JsonObject req, String uid, List<JsonObject> pushes) {
        JsonArray success = new JsonArray();
        JsonArray fail = new JsonArray();
        for (JsonElement item : req.getAsJsonArray("remoteBindList")) {
            JsonObject bindReq = item.getAsJsonObject();
            if (cmd == 28) {
                JsonObject bind = bindReq.deepCopy();
                bind.addProperty("remoteBindId", newId());
                bind.addProperty("uid", uid);
                success.add(insert("remoteBind", bind).deepCopy());
            } else {
                JsonObject bind = find("remoteBind", "remoteBindId", str(bindReq, "remoteBindId"));
                if (bind == null) {
                    fail.add(unknownBind(bindReq, "remoteBindId"));
                    continue;
                }
                if (cmd == 29) {
                    copy(bindReq, bind, "keyNo", "keyAction", "bindedDeviceId", "deviceIdType", "order", "value1",
                            "value2", "value3", "value4");
                    stamp(bind);
                    success.add(bind.deepCopy());
                } else {
                    delete(bind);
                    JsonObject id = new JsonObject();
                    id.addProperty("remoteBindId", str(bind, "remoteBindId"));
                    success.add(id);
                }
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("cmd", cmd + 16);
        report.addProperty("uid", uid);
        report.addProperty("status", 0);
        report.add("successList", success);
        report.add("failList", fail);
        pushes.add(report);
    }

    private void addLinkage(int cmd, JsonObject req, String uid, JsonObject r) {
        JsonObject linkage = new JsonObject();
        linkage.addProperty("linkageId", newId());
        linkage.addProperty("uid", uid);
        linkage.addProperty("linkageName", str(req, "linkageName"));
        linkage.addProperty("isPause", 0);
        insert("linkage", linkage);
        JsonArray conditions = linkageItems(req.getAsJsonArray("linkageConditionList"), "linkageCondition", linkage);
        JsonArray outputs = linkageItems(req.getAsJsonArray("linkageOutputList"), "linkageOutput", linkage);
        if (cmd == 164) {
            r.add("linkage", linkage.deepCopy());
        } else {
            copy(linkage, r);
        }
        r.add("linkageConditionList", conditions);
        r.add("linkageOutputList", outputs);
    }

    private JsonArray linkageItems(JsonArray items, String table, JsonObject linkage) {
        JsonArray added = new JsonArray();
        if (items != null) {
            for (JsonElement item : items) {
                JsonObject row = item.getAsJsonObject().deepCopy();
                row.addProperty(table + "Id", newId());
                row.addProperty("linkageId", str(linkage, "linkageId"));
                if (!row.has("uid")) {
                    row.addProperty("uid", str(linkage, "uid"));
                }
                added.add(insert(table, row).deepCopy());
            }
        }
        return added;
    }

    private void setLinkage(JsonObject req, String uid, JsonObject r) {
        JsonObject linkage = find("linkage", "linkageId", str(req, "linkageId"));
        if (!update(linkage, req, r, "linkageName")) {
            return;
        }
        echo(linkage, r, "linkageId", "linkageName", "updateTime");
        r.addProperty("type", integer(req, "type"));
        for (String table : new String[]{"linkageCondition", "linkageOutput"}) {
            r.add(table + "AddList", linkageItems(req.getAsJsonArray(table + "AddList"), table, linkage));
            JsonArray modified = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (String change : new String[]{"Modify", "Delete"}) {
                JsonArray items = req.getAsJsonArray(table + change + "List");
                if (items == null) {
                    continue;
                }
                for (JsonElement item : items) {
                    JsonObject row = find(table, table + "Id", str(item.getAsJsonObject(), table + "Id"));
                    if (row == null) {
                        continue;
                    }
                    if ("Modify".equals(change)) {
                        for (String key : item.getAsJsonObject().keySet()) {
                            row.add(key, item.getAsJsonObject().get(key));
                        }
                        stamp(row);
                        modified.add(row.deepCopy());
                    } else {
                        delete(row);
                        deleted.add(row.deepCopy());
                    }
                }
            }
            r.add(table + "ModifyList", modified);
            r.add(table + "DeleteList", deleted);
        }
    }

    private void messagePush(JsonObject req, JsonObject r) {
        JsonObject push = null;
        for (JsonObject row : live("messagePush", "userId", mUserId)) {
            if (str(row, "taskId").equals(str(req, "deviceId")) && integer(row, "type") == integer(req, "type")) {
                push = row;
            }
        }
        if (push == null) {
            push = new JsonObject();
            push.addProperty("pushId", newId());
            push.addProperty("userId", mUserId);
            push.addProperty("taskId", str(req, "deviceId"));
            push.addProperty("type", integer(req, "type"));
            insert("messagePush", push);
        }
        copy(req, push, "isPush", "authorizedId", "startTime", "endTime", "week");
        if (!push.has("authorizedId")) {
            push.addProperty("authorizedId", 0);
        }
        stamp(push);
        r.addProperty("type", integer(req, "type"));
        r.addProperty("messagePush", push.toString());
    }

    private void statusRecords(JsonObject req, JsonObject r) {
        int min = integer(req, "minSequence");
        int max = integer(req, "maxSequence");
        int count = integer(req, "readCount");
        // from minSequence (included) up to before maxSequence, the newest first
        List<JsonObject> found = new ArrayList<>(live("statusRecord", "deviceId", str(req, "deviceId")));
        found.sort((a, b) -> integer(b, "sequence") - integer(a, "sequence"));
        JsonArray records = new JsonArray();
        for (JsonObject record : found) {
            int sequence = integer(record, "sequence");
            if (sequence >= min && (max <= 0 || sequence < max) && (count <= 0 || records.size() < count)) {
                records.add(record.deepCopy());
            }
        }
        r.addProperty("deviceId", str(req, "deviceId"));
        r.add("statusRecordList", records);
    }

    /** Hourly average, minimum and maximum of the device's readings over the last 24 hours. */
    private void sensorAverage(JsonObject req, JsonObject r) {
        String deviceId = str(req, "deviceId");
        long hourNow = now() / 3600;
        JsonArray data = new JsonArray();
        for (long hour = hourNow - 23; hour <= hourNow; hour++) {
            float sum = 0;
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            int n = 0;
            List<JsonObject> readings = new ArrayList<>();
            for (JsonElement item : seed("sensorHistory")) {
                JsonObject reading = item.getAsJsonObject();
                reading.addProperty("time", (hourNow - integer(reading, "hoursAgo")) * 3600);
                readings.add(reading);
            }
            for (JsonElement item : seed("readings")) {
                readings.add(item.getAsJsonObject());
            }
            for (JsonObject reading : readings) {
                if (deviceId.equals(str(reading, "deviceId")) && reading.get("time").getAsLong() / 3600 == hour) {
                    float value = reading.get("value").getAsFloat();
                    sum += value;
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                    n++;
                }
            }
            JsonObject bucket = new JsonObject();
            bucket.addProperty("dataType", String.valueOf(integer(req, "dataType")));
            bucket.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(new Date(hour * 3600000)));
            if (n > 0) {
                bucket.addProperty("average", sum / n);
                bucket.addProperty("min", min);
                bucket.addProperty("max", max);
            }
            data.add(bucket);
        }
        r.addProperty("deviceId", deviceId);
        r.addProperty("dataType", integer(req, "dataType"));
        r.add("data", data);
    }

    /**
     * The camera cloud's token for the logged-in user. Rule shared with the camera SDK stand-in:
     * accessToken is "standin-token-" + danaUID and tokenSecret is "standin-secret-" + danaUID.
     */
    private void cameraToken(JsonObject account, JsonObject r) {
        if (account == null) {
            r.addProperty("status", 52);
            return;
        }
        String danaUid = str(account, "userId");
        r.addProperty("danaUserName", str(account, "userName"));
        r.addProperty("danaUID", danaUid);
        r.addProperty("accessToken", "standin-token-" + danaUid);
        r.addProperty("tokenSecret", "standin-secret-" + danaUid);
    }

    /** 198: the other accounts bound to the device are the family it is shared with. */
    private JsonArray shareUsers(String uid) {
        JsonArray users = new JsonArray();
        for (JsonObject bind : live("userGatewayBind", "uid", uid)) {
            JsonObject user = findAccount(str(bind, "userId"));
            if (user != null && !str(user, "userId").equals(mUserId)) {
                users.add(copy(user, new JsonObject(), "userId", "userName", "phone", "email"));
            }
        }
        return users;
    }

    /** 137: the user names of the camera tokens this server issued (see cameraToken). */
    private JsonArray tokenUserNames(JsonObject req) {
        JsonArray names = new JsonArray();
        if (req.has("accessTokenList")) {
            for (JsonElement token : req.getAsJsonArray("accessTokenList")) {
                JsonObject user = findAccount(token.getAsString().replaceFirst("^standin-token-", ""));
                if (user != null && token.getAsString().startsWith("standin-token-")) {
                    JsonObject name = new JsonObject();
                    name.addProperty("accessToken", token.getAsString());
                    name.addProperty("userName", str(user, "userName"));
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** 168: the camera cloud gets a service of time_len days bound to the camera. */
    private void openCameraCloud(JsonObject body) {
        com.velravik.video.sdk.StandinCloud.camera(str(body, "device_id")).cloudUntil =
                System.currentTimeMillis() + body.get("time_len").getAsLong() * 24 * 3600 * 1000L;
    }

    /** A phone or e-mail that an account other than this one has. */
    private boolean taken(JsonObject account, String target) {
        JsonObject holder = target.isEmpty() ? null : account(target);
        return holder != null && !str(holder, "userId").equals(str(account, "userId"));
    }

    /** A deviceId that the request names and no device has: status 26. */
    private boolean unknownDevice(JsonObject req, JsonObject r) {
        return !str(req, "deviceId").isEmpty() && !exists(find("device", "deviceId", str(req, "deviceId")), r);
    }

    private static JsonObject unknownBind(JsonObject bindReq, String idField) {
        JsonObject fail = copy(bindReq, new JsonObject(), "itemId", idField);
        fail.addProperty("errorCode", 26);
        return fail;
    }

    /** 63 with rid/fid: a key of the IR library, its pattern taken from the library's row of that rid and fid. */
    private JsonObject libraryKey(String uid, JsonObject req) {
        JsonObject key = copy(req, new JsonObject(), "deviceId", "rid", "fid", "keyType", "bindDeviceId");
        key.addProperty("kkIrId", newId());
        key.addProperty("uid", uid);
        key.addProperty("fName", str(req, "keyName"));
        key.addProperty("fKey", "");
        key.addProperty("freq", 38000);
        key.addProperty("format", 0);
        key.addProperty("pluse", "");
        for (JsonObject row : live("kkIr", null, null)) {
            if (integer(row, "rid") == integer(req, "rid") && integer(row, "fid") == integer(req, "fid")) {
                copy(row, key, "freq", "format", "pluse");
            }
        }
        return insert("kkIr", key);
    }

    /** 171: the user's newest message of each device that changed after lastUpdateTime (seconds). */
    private JsonArray latestMessages(long lastUpdateTime) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject message : live("message", "userId", String.valueOf(mUserId))) {
            JsonObject last = latest.get(str(message, "deviceId"));
            if (message.get("updateTimeSec").getAsLong() > lastUpdateTime
                    && (last == null || integer(message, "time") >= integer(last, "time"))) {
                latest.put(str(message, "deviceId"), message);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject message : latest.values()) {
            JsonObject row = message.deepCopy();
            row.addProperty("messageLastId", str(message, "messageId"));
            data.add(row);
        }
        return data;
    }

    // ------------------------------------------------------------------ pushes (for tests)

    /** 113: the hub's data changed (the app compares lastUpdateTime, in seconds, with its own). */
    public JsonObject dataChanged(String uid) {
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 113);
        push.addProperty("uid", uid);
        push.addProperty("lastUpdateTime", now() + 1);
        return push;
    }

    /** 37: a device joined the hub; it is added to the tables. */
    public synchronized JsonObject newDevice(String uid, String deviceName, int deviceType, String roomId) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", newId());
        device.addProperty("uid", uid);
        device.addProperty("deviceName", deviceName);
        device.addProperty("deviceType", deviceType);
        device.addProperty("model", "");
        device.addProperty("extAddr", newId().substring(0, 16));
        device.addProperty("roomId", roomId);
        device.addProperty("irDeviceId", "");
        device.addProperty("company", "");
        device.addProperty("appDeviceId", 0);
        device.addProperty("endpoint", 1);
        device.addProperty("profileID", 260);
        device.addProperty("zoneId", 0);
        insert("device", device);
        JsonObject status = insert("deviceStatus", status(device));
        JsonObject joinIn = new JsonObject();
        joinIn.addProperty("joinInId", newId());
        joinIn.addProperty("uid", uid);
        joinIn.addProperty("extAddr", str(device, "extAddr"));
        joinIn.addProperty("capabilities", 0);
        joinIn.addProperty("activeType", 0);
        joinIn.addProperty("endpointNum", 1);
        joinIn.addProperty("actualNum", 1);
        insert("deviceJoinIn", joinIn);
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 37);
        push.addProperty("uid", uid);
        for (JsonObject row : new JsonObject[]{joinIn, device, status}) {
            JsonArray list = new JsonArray();
            list.add(row.deepCopy());
            push.add(row == joinIn ? "deviceJoinIn" : row == device ? "device" : "deviceStatus", list);
        }
        return push;
    }

    /** 162: the hub deleted a device. */
    public synchronized JsonObject deviceDeleted(String uid, String deviceId) {
        JsonObject req = new JsonObject();
        req.addProperty("cmd", 18);
        req.addProperty("deviceId", deviceId);
        deleteDevice(req, uid, new JsonObject());
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 162);
        push.addProperty("uid", uid);
        push.addProperty("deviceId", deviceId);
        return push;
    }

    /** 53: a device went on- or offline. */
    public synchronized JsonObject online(String uid, String deviceId, int online) {
        JsonObject status = find("deviceStatus", "deviceId", deviceId);
        if (status != null) {
            status.addProperty("online", online);
            stamp(status);
        }
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 53);
        push.addProperty("uid", uid);
        push.addProperty("deviceId", deviceId);
        push.addProperty("online", online);
        return push;
    }

    /** 82: an information push about a device, kept as a message of the user. */
    public synchronized JsonObject infoPush(String deviceId, String text) {
        JsonObject device = find("device", "deviceId", deviceId);
        JsonObject message = new JsonObject();
        message.addProperty("messageId", newId());
        message.addProperty("userId", mUserId);
        message.addProperty("deviceId", deviceId);
        message.addProperty("text", text);
        message.addProperty("readType", 0);
        message.addProperty("time", now());
        message.addProperty("deviceType", device == null ? -1 : integer(device, "deviceType"));
        for (String value : new String[]{"value1", "value2", "value3", "value4"}) {
            message.addProperty(value, 0);
        }
        insert("message", message);
        JsonObject data = new JsonObject();
        echo(message, data, "deviceId", "time", "deviceType");
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 82);
        push.addProperty("serial", nextSerial());
        push.addProperty("messageId", str(message, "messageId"));
        push.addProperty("userId", mUserId);
        push.addProperty("infoType", 1);
        push.addProperty("action", 0);
        push.addProperty("pageId", 0);
        push.addProperty("url", "");
        push.addProperty("text", text);
        push.addProperty("data", data.toString());
        return push;
    }

    /** The hub's answer to a discovery query (cmd 86). */
    synchronized JsonObject discoveryReply(JsonObject query) {
        JsonObject hub = live("gateway", null, null).get(0);
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", 86);
        reply.addProperty("serial", query.has("serial") ? query.get("serial").getAsInt() : 0);
        reply.addProperty("status", 0);
        reply.addProperty("uid", str(hub, "uid"));
        reply.addProperty("model", str(hub, "model"));
        reply.addProperty("servicePort", StandIn.HUB_PORT);
        reply.addProperty("workType", "normal");
        return reply;
    }

    // ------------------------------------------------------------------ JSON helpers

    public static String str(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int integer(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || str(json, key).isEmpty() ? 0 : value.getAsInt();
    }

    /** Copies the given keys (all keys when none are given) that from holds. */
    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys.length == 0 ? from.keySet().toArray(new String[0]) : keys) {
            if (from.has(key) && !(keys.length == 0 && ("cmd".equals(key) || "serial".equals(key) || "status".equals(key)))) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    private static void echo(JsonObject from, JsonObject to, String... keys) {
        copy(from, to, keys);
    }

    private static boolean exists(JsonObject row, JsonObject r) {
        if (row == null) {
            r.addProperty("status", 26);
        }
        return row != null;
    }

    /** Sets the given fields of row from the request; status 26 when there is no such row. */
    private boolean update(JsonObject row, JsonObject req, JsonObject r, String... keys) {
        if (!exists(row, r)) {
            return false;
        }
        copy(req, row, keys);
        stamp(row);
        return true;
    }
}
