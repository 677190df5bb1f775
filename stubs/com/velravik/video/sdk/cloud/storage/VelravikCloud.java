/*
 * Stand-in for the outside camera SDK's cloud-storage client, over an in-memory
 * cloud kept per user for the whole process; results reach the handlers on the main looper.
 * - Services: the free trial package, once per user (error 2020 after): a camera recording, an alarm push and a 5 GB
 *   storage service of 30 days each. A service is bound to and unbound from one device; while a camera service is
 *   bound to a camera, the camera's cloud is open (com.velravik.video.sdk.StandinCloud keeps its recordings).
 * - Files: a folder tree under the root "0"; what is added is listed, renamed, moved and deleted.
 * - Shop: the services on sale, priced per 30 days (storage per 50 GB) in RMB for China and USD elsewhere, 7 RMB to
 *   the dollar. A new order stays unpaid (it has no pay state) and brings no service.
 * Calls run for the session given to setSession, or else the current Session; with none they fail with a
 * login-status error. A token session has no password or app device id: both are empty.
 */
package com.velravik.video.sdk.cloud.storage;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.cloud.storage.result.SwapUserServicesPriceResult;
import com.velravik.video.sdk.cloud.storage.result.UserGetUpdateCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VelravikCloud {
    private static final int ERROR_FREE_TAKEN = 2020, ERROR_NO_SERVICE = 2021, ERROR_NO_OBJECT = 3001,
            ERROR_NO_RECORD = 4004, ERROR_NO_DEVICE = 5007;
    private static final long DAY = 24 * 3600000L;
    private static final String FREE_PACKAGE = "free-trial";
    private static final List<DanaService> SHOP = Arrays.asList(
            new DanaService("ipcam-alert", "Camera alarm recording", ServiceType.IPCAM, ServiceRecordType.ALERT_RECORD),
            new DanaService("ipcam-always", "Camera 24/7 recording", ServiceType.IPCAM, ServiceRecordType.ALWAYS_RECORD),
            new DanaService("doorbell", "Doorbell recording", ServiceType.DOORBELL, ServiceRecordType.DOORBELL_RECORD),
            new DanaService("push", "Alarm push", ServiceType.PUSH, ServiceRecordType.STATELESS),
            new DanaService("storage", "Personal cloud storage", ServiceType.PERSONAL_CLOUD_STORAGE, ServiceRecordType.STATELESS));
    /** Price of each SHOP entry for 30 days (50 GB of storage), in RMB. */
    private static final double[] PRICES_RMB = {30, 60, 30, 10, 20};
    private static final double RMB_PER_USD = 7;
    private static final VelravikCloud CLOUD = new VelravikCloud();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static long lastId;
    private Session session;
    private String cloudUrl;
    private String country;

    private static class Service {
        String id, orderId, name, deviceId;
        ServiceType type;
        long created, expires;
        int space;
    }

    private static class Order {
        UserOrderCloudInfo info;
        long created;
    }

    private static class Account {
        boolean freeTaken;
        final List<Service> services = new ArrayList<>();
        final Map<String, FileObject> files = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
    }

    public static VelravikCloud getVelravikCloud() {
        return CLOUD;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setVelravikCloudUrl(String url) {
        this.cloudUrl = url;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUserName() {
        Session current = session();
        return current == null ? null : current.getUsername();
    }

    public String getPassWord() {
        return "";
    }

    public String getAppDid() {
        return "";
    }

    public String getUserGuid() {
        String userName = getUserName();
        return userName == null ? null : MD5Util.MD5Hash(userName);
    }

    /** The cameras of the user, all of which take cloud services. */
    public ArrayList<CloudDeviceInfo> getDataFromCloud() {
        ArrayList<CloudDeviceInfo> devices = new ArrayList<>();
        String userName = getUserName();
        for (StandinCloud.Camera camera : StandinCloud.cameras()) {
            if (userName != null && userName.equals(camera.owner)) {
                devices.add(new CloudDeviceInfo(camera.id, CloudProductType.CAMERA, DeviceType.IPC, true, camera.online));
            }
        }
        return devices;
    }

    public void getStatisticalCloudInfo(int requestId, ServiceType serviceType, PlatformResultHandler handler) {
        List<StatisticalCloudInfo> infos = new ArrayList<>();
        Account account = account();
        if (account != null) {
            List<ServiceType> types = serviceType == ServiceType.ALL ? Arrays.asList(ServiceType.PERSONAL_CLOUD_STORAGE,
                    ServiceType.PUSH, ServiceType.DOORBELL, ServiceType.IPCAM) : Collections.singletonList(serviceType);
            synchronized (account) {
                for (ServiceType type : types) {
                    int num = 0, usedNum = 0, space = 0;
                    for (Service service : account.services) {
                        if (service.type == type && service.expires > System.currentTimeMillis()) {
                            num++;
                            usedNum += service.deviceId == null ? 0 : 1;
                            space += service.space;
                        }
                    }
                    float used = 0;
                    if (type == ServiceType.PERSONAL_CLOUD_STORAGE) {
                        for (FileObject file : account.files.values()) {
                            used += file.getFileSize();
                        }
                    }
                    infos.add(new StatisticalCloudInfo(type, num > 0 ? ServiceState.OPEN : null, space, used, num, usedNum));
                }
            }
        }
        answer(handler, new GetStatisticalCloudInfoResult(requestId, infos), account, 0);
    }

    /** The free trial package; error code 2020 in the result once the user has taken it. */
    public void getFreeService(int requestId, PlatformResultHandler handler) {
        FreeServiceInfo info = new FreeServiceInfo(FREE_PACKAGE, Arrays.asList(new FreeService(ServiceType.IPCAM, 1, 0),
                new FreeService(ServiceType.PUSH, 1, 0), new FreeService(ServiceType.PERSONAL_CLOUD_STORAGE, 1, 5)));
        GetFreeServiceResult result = new GetFreeServiceResult(requestId, Collections.singletonList(info));
        Account account = account();
        if (account != null && account.freeTaken) {
            result.setErrorCode(ERROR_FREE_TAKEN);
        }
        answer(handler, result, account, 0);
    }

    public void setFreeService(int requestId, String packageId, PlatformResultHandler handler) {
        Account account = account();
        int error = 0;
        if (account != null) {
            synchronized (account) {
                if (account.freeTaken) {
                    error = ERROR_FREE_TAKEN;
                } else if (!FREE_PACKAGE.equals(packageId)) {
                    error = ERROR_NO_SERVICE;
                } else {
                    account.freeTaken = true;
                    addService(account, ServiceType.IPCAM, "Camera 24/7 recording", 0);
                    addService(account, ServiceType.PUSH, "Alarm push", 0);
                    addService(account, ServiceType.PERSONAL_CLOUD_STORAGE, "Personal cloud storage", 5);
                }
            }
        }
        answer(handler, new PlatformResult(requestId, null), account, error);
    }

    /**
     * With no device ids: the user's services of the type. With ids: one entry per device in their order, the service
     * bound to it or an entry with no id (UNUSED when the user has a free service of the type).
     */
    public void getUserCloudInfo(int requestId, ServiceType serviceType, List<String> deviceIds, List<Integer> channels,
                                 PlatformResultHandler handler) {
        List<UserCloudInfo> infos = new ArrayList<>();
        Account account = account();
        if (account != null) {
            synchronized (account) {
                boolean hasFree = false;
                for (Service service : account.services) {
                    if (service.type == serviceType) {
                        hasFree |= service.deviceId == null && service.expires > System.currentTimeMillis();
                        if (deviceIds == null) {
                            infos.add(info(service));
                        }
                    }
                }
                for (String deviceId : deviceIds == null ? Collections.<String>emptyList() : deviceIds) {
                    Service bound = bound(account, serviceType, deviceId);
                    infos.add(bound != null ? info(bound) : new UserCloudInfo(null, null, serviceType, null, 0, 0, deviceId,
                            hasFree ? UseType.UNUSED : null));
                }
            }
        }
        answer(handler, new GetUserCloudInfoResult(requestId, infos), account, 0);
    }

    public void bindServiceToDevice(int requestId, String deviceId, ActionState actionState, int channel, String serviceId,
                                    PlatformResultHandler handler) {
        Account account = account();
        int error = 0;
        if (account != null) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            synchronized (account) {
                Service service = null;
                for (Service s : account.services) {
                    if (s.id.equals(serviceId)) {
                        service = s;
                    }
                }
                if (service == null) {
                    error = ERROR_NO_SERVICE;
                } else if (actionState == ActionState.BIND) {
                    if (!getUserName().equals(camera.owner)) {
                        error = ERROR_NO_DEVICE;
                    } else if (service.deviceId != null && !service.deviceId.equals(deviceId)) {
                        error = ERROR_NO_SERVICE;
                    } else {
                        Service old = bound(account, service.type, deviceId);
                        if (old != null) {
                            old.deviceId = null;
                        }
                        service.deviceId = deviceId;
                        if (service.type == ServiceType.IPCAM) {
                            camera.cloudUntil = service.expires;
                        }
                    }
                } else if (deviceId.equals(service.deviceId)) {
                    service.deviceId = null;
                    if (service.type == ServiceType.IPCAM) {
                        camera.cloudUntil = 0;
                    }
                }
            }
        }
        answer(handler, new PlatformResult(requestId, PlatformCmd.bindServiceToDevice), account, error);
    }

    public void GetPayWebServers(int requestId, PlatformResultHandler handler) {
        Session current = session();
        String url = cloudUrl != null ? cloudUrl : current != null ? current.getServerPath() : null;
        answer(handler, new GetPayWebServersResult(requestId, Collections.singletonList(new PayWebServer(url))), account(), 0);
    }

    /** The objects in the folder, or with a filter the objects under it whose name holds it; folders first, by name. */
    public void getObjectsList(int requestId, String dirId, FileObjectReqType reqType, FileObjectSortMethod sortMethod,
                               String filter, int from, int amount, PlatformResultHandler handler) {
        List<FileObject> objects = new ArrayList<>();
        Account account = account();
        if (account != null) {
            synchronized (account) {
                for (FileObject object : account.files.values()) {
                    boolean match = filter == null || filter.isEmpty() ? dirId.equals(object.getDirId())
                            : isUnder(account, object, dirId) && object.getFileName() != null
                            && object.getFileName().toLowerCase().contains(filter.toLowerCase());
                    if (match) {
                        objects.add(copy(object));
                    }
                }
            }
            Collections.sort(objects, (a, b) -> a.getFileType() != b.getFileType()
                    ? (a.getFileType() == FileObjectType.NORMAL_DIR ? -1 : 1)
                    : String.valueOf(a.getFileName()).compareToIgnoreCase(String.valueOf(b.getFileName())));
        }
        answer(handler, new GetObjectsListResult(requestId, page(objects, from, amount)), account, 0);
    }

    /** Where each object is to be uploaded: a cloud name of its own on the cloud's host. */
    public void getUploadObjectInfo(int requestId, List<FileObject> objects, int from, int amount, PlatformResultHandler handler) {
        List<FileObjectInfo> infos = new ArrayList<>();
        Session current = session();
        if (current != null) {
            String host = URI.create(cloudUrl != null ? cloudUrl : current.getServerPath()).getHost();
            for (FileObject object : page(objects, from, amount)) {
                String suffix = object.getSuffix() == null || object.getSuffix().isEmpty() ? "" : "." + object.getSuffix();
                infos.add(new FileObjectInfo(nextId() + suffix, host, "/cloud/" + current.getUsername() + "/"));
            }
        }
        answer(handler, new GetUploadObjectInfoResult(requestId, infos), account(), 0);
    }

    public void objectAdd(int requestId, FileObject object, String cloudFileName, String hostName, String sitePath,
                          PlatformResultHandler handler) {
        Account account = account();
        String id = null;
        if (account != null) {
            synchronized (account) {
                if ("0".equals(object.getDirId()) || account.files.containsKey(object.getDirId())) {
                    FileObject added = copy(object);
                    id = cloudFileName == null ? nextId() : cloudFileName.replaceFirst("\\..*", "");
                    added.setId(id);
                    if (added.getCreateTime() == 0) {
                        added.setCreateTime(System.currentTimeMillis());
                    }
                    account.files.put(id, added);
                }
            }
        }
        answer(handler, new ObjectAddResult(requestId, id), account, id == null ? ERROR_NO_OBJECT : 0);
    }

    /** Renames and moves objects: each one's name and folder, where given. */
    public void objectModify(int requestId, List<FileObject> objects, int from, int amount, PlatformResultHandler handler) {
        Map<String, ModifyState> states = new HashMap<>();
        Account account = account();
        if (account != null) {
            synchronized (account) {
                for (FileObject change : page(objects, from, amount)) {
                    FileObject object = account.files.get(change.getId());
                    String dirId = change.getDirId();
                    if (object != null && (dirId == null || "0".equals(dirId) || account.files.containsKey(dirId)
                            && !dirId.equals(object.getId()) && !isUnder(account, account.files.get(dirId), object.getId()))) {
                        if (change.getFileName() != null) {
                            object.setFileName(change.getFileName());
                        }
                        if (dirId != null) {
                            object.setDirId(dirId);
                        }
                        states.put(object.getId(), ModifyState.MODIFY_SUCCESS);
                    }
                }
            }
        }
        answer(handler, new ObjectModifyResult(requestId, states), account, 0);
    }

    /** Deletes the objects and what their folders hold. */
    public void objectDel(int requestId, List<String> objectIds, PlatformResultHandler handler) {
        Account account = account();
        if (account != null) {
            synchronized (account) {
                List<String> gone = new ArrayList<>();
                for (FileObject object : account.files.values()) {
                    for (String id : objectIds) {
                        if (object.getId().equals(id) || isUnder(account, object, id)) {
                            gone.add(object.getId());
                        }
                    }
                }
                account.files.keySet().removeAll(gone);
            }
        }
        answer(handler, new PlatformResult(requestId, null), account, 0);
    }

    /** The user's orders made from startTime to endTime (ms). */
    public void getUserOrderCloudList(int requestId, long startTime, long endTime, int from, int amount, PlatformResultHandler handler) {
        List<UserOrderCloudInfo> orders = new ArrayList<>();
        Account account = account();
        if (account != null) {
            synchronized (account) {
                for (Order order : account.orders) {
                    if (order.created >= startTime && order.created <= endTime) {
                        orders.add(order.info);
                    }
                }
            }
        }
        answer(handler, new GetUserOrderCloudListResult(requestId, page(orders, from, amount)), account, 0);
    }

    public void getDanaServiceList(int requestId, ServiceType serviceType, PlatformResultHandler handler) {
        List<DanaService> services = new ArrayList<>();
        for (DanaService service : SHOP) {
            if (serviceType == ServiceType.ALL || service.getServiceType() == serviceType) {
                services.add(service);
            }
        }
        answer(handler, new GetDanaServicesListResult(requestId, services), account(), 0);
    }

    public void getUserServicesPriceInfo(int requestId, String serviceId, int days, int spaceSize, Country country, int num,
                                         PlatformResultHandler handler) {
        UserServicePriceInfo price = price(serviceId, days, spaceSize, country, num);
        answer(handler, new GetUserServicesPriceInfoResult(requestId, price), account(), price == null ? ERROR_NO_SERVICE : 0);
    }

    /** The price of renewing or upgrading the user's service id to serviceId. */
    public void userGetUpdateCloudInfo(int requestId, String id, String orderId, String serviceId, int spaceSize, int days, int num,
                                       Country country, PlatformResultHandler handler) {
        Account account = account();
        UserServicePriceInfo price = service(account, id) == null ? null : price(serviceId, days, spaceSize, country, num);
        answer(handler, new UserGetUpdateCloudInfoResult(requestId, price), account, price == null ? ERROR_NO_SERVICE : 0);
    }

    /** Adds an order for a new service, or (with the user's service id) for renewing it; it stays unpaid. */
    public void userOrderCloudAdd(int requestId, String id, String serviceId, String orderId, int spaceSize, int days, int num,
                                  Country country, PlatformResultHandler handler) {
        Account account = account();
        UserServicePriceInfo price = price(serviceId, days, spaceSize, country, num);
        int error = price == null || id != null && !id.isEmpty() && service(account, id) == null ? ERROR_NO_SERVICE : 0;
        if (account != null && error == 0) {
            synchronized (account) {
                Order order = new Order();
                order.created = System.currentTimeMillis();
                order.info = new UserOrderCloudInfo(nextId(), shopItem(serviceId).getServiceType(), price.getTotalFee(),
                        price.getCurrency(), null);
                account.orders.add(order);
            }
        }
        answer(handler, new UserOrderCloudAddResult(requestId, error == 0 ? new UserOrderCloudAdd() : null), account, error);
    }

    public void swapUserServicesPrice(int requestId, double fee, Currency from, Currency to, PlatformResultHandler handler) {
        double rmb = from == Currency.USD ? fee * RMB_PER_USD : fee;
        double swapped = to == Currency.USD ? rmb / RMB_PER_USD : rmb;
        answer(handler, new SwapUserServicesPriceResult(requestId, new UserServicePriceInfo(round(swapped), to)), account(), 0);
    }

    /** The cloud state of each device: OPENED while a camera service is bound to it. */
    public void getCloudState(int requestId, List<String> deviceIds, List<Integer> channels, PlatformResultHandler handler) {
        List<CloudStateInfo> infos = new ArrayList<>();
        for (String deviceId : deviceIds) {
            boolean opened = StandinCloud.camera(deviceId).cloudUntil > System.currentTimeMillis();
            infos.add(new CloudStateInfo(deviceId, opened ? CloudState.OPENED : null));
        }
        answer(handler, new GetCloudStateResult(requestId, infos), account(), 0);
    }

    /** Up to amount cloud recordings of the device that end after startTime, oldest first. */
    public void getCloudRecordList(int requestId, String deviceId, int channel, long startTime, int amount, PlatformResultHandler handler) {
        List<CloudRecord> records = new ArrayList<>();
        for (CloudRecord record : StandinCloud.camera(deviceId).cloudRecords()) {
            if (record.getStartTime() + record.getLength() > startTime && records.size() < amount) {
                records.add(record);
            }
        }
        answer(handler, new GetCloudRecordListResult(requestId, records), account(), 0);
    }

    /** A ticket to play the cloud recording that holds time, from time to its end. */
    public void getCloudRecordPlayInfo(int requestId, String deviceId, int channel, long time, PlatformResultHandler handler) {
        CloudRecordPlayInfo info = null;
        for (CloudRecord record : StandinCloud.camera(deviceId).cloudRecords()) {
            if (record.getStartTime() <= time && time < record.getStartTime() + record.getLength()) {
                info = new CloudRecordPlayInfo(deviceId, channel, time, record.getStartTime() + record.getLength());
            }
        }
        answer(handler, new GetCloudRecordPlayInfoResult(requestId, info), account(), info == null ? ERROR_NO_RECORD : 0);
    }

    private Session session() {
        return session != null ? session : Session.getSession();
    }

    /** The account of the session's user; null with no session. */
    private Account account() {
        String userName = getUserName();
        if (userName == null) {
            return null;
        }
        synchronized (ACCOUNTS) {
            Account account = ACCOUNTS.get(userName);
            if (account == null) {
                account = new Account();
                ACCOUNTS.put(userName, account);
            }
            return account;
        }
    }

    private static void answer(PlatformResultHandler handler, PlatformResult result, Account account, int error) {
        if (account == null) {
            StandinCloud.failLogin(handler, result);
        } else if (error != 0) {
            StandinCloud.fail(handler, result, error);
        } else {
            StandinCloud.succeed(handler, result);
        }
    }

    private static void addService(Account account, ServiceType type, String name, int space) {
        Service service = new Service();
        service.id = nextId();
        service.orderId = FREE_PACKAGE;
        service.type = type;
        service.name = name;
        service.space = space;
        service.created = System.currentTimeMillis();
        service.expires = service.created + 30 * DAY;
        account.services.add(service);
    }

    private static Service bound(Account account, ServiceType type, String deviceId) {
        for (Service service : account.services) {
            if (service.type == type && deviceId.equals(service.deviceId)) {
                return service;
            }
        }
        return null;
    }

    private static Service service(Account account, String id) {
        if (account != null) {
            synchronized (account) {
                for (Service service : account.services) {
                    if (service.id.equals(id)) {
                        return service;
                    }
                }
            }
        }
        return null;
    }

    private static UserCloudInfo info(Service service) {
        return new UserCloudInfo(service.id, service.orderId, service.type, service.name, service.created, service.expires,
                service.deviceId, service.deviceId == null ? UseType.UNUSED : UseType.USED);
    }

    private static DanaService shopItem(String serviceId) {
        for (DanaService service : SHOP) {
            if (service.getServiceId().equals(serviceId)) {
                return service;
            }
        }
        return null;
    }

    private static UserServicePriceInfo price(String serviceId, int days, int spaceSize, Country country, int num) {
        DanaService service = shopItem(serviceId);
        if (service == null || days <= 0 || num <= 0) {
            return null;
        }
        double rmb = PRICES_RMB[SHOP.indexOf(service)] * days / 30 * num;
        if (service.getServiceType() == ServiceType.PERSONAL_CLOUD_STORAGE) {
            rmb = rmb * Math.max(spaceSize, 50) / 50;
        }
        return country == Country.CHINA ? new UserServicePriceInfo(round(rmb), Currency.RMB)
                : new UserServicePriceInfo(round(rmb / RMB_PER_USD), Currency.USD);
    }

    private static double round(double fee) {
        return Math.round(fee * 100) / 100.0;
    }

    private static boolean isUnder(Account account, FileObject object, String dirId) {
        for (String parent = object.getDirId(); parent != null && !"0".equals(parent); ) {
            if (parent.equals(dirId)) {
                return true;
            }
            FileObject folder = account.files.get(parent);
            parent = folder == null ? null : folder.getDirId();
        }
        return "0".equals(dirId);
    }

    private static FileObject copy(FileObject object) {
        FileObject copy = new FileObject();
        copy.setId(object.getId());
        copy.setFileName(object.getFileName());
        copy.setDirId(object.getDirId());
        copy.setFileSize(object.getFileSize());
        copy.setFileType(object.getFileType());
        copy.setCreateTime(object.getCreateTime());
        copy.setSuffix(object.getSuffix());
        return copy;
    }

    private static synchronized String nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return Long.toString(lastId);
    }

    /** Items from position from (1 on) on, at most amount. */
    private static <T> List<T> page(List<T> items, int from, int amount) {
        int start = Math.min(Math.max(0, from - 1), items.size());
        return new ArrayList<>(items.subList(start, (int) Math.min((long) start + amount, items.size())));
    }
}
