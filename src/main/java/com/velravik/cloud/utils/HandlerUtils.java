/*
 * Filters, pairs and translates the cloud-storage SDK's device, service and file objects into the
 * lists, labels and request objects the cloud module uses. Device methods select by product type
 * and support flag, then getDeviceIds and getDeviceChannels map a selection to ID and channel
 * lists, and getCloudBindInfoList pairs devices with service records by position. Label methods
 * read strings from a Context and fall back to an empty string. Null handling differs by method:
 * some return an empty list, some return null, and several loop over their argument without a
 * check.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HandlerUtils {

    /**
     * True as soon as any entry is OPEN; an empty list gives false and a null list throws
     * NullPointerException from the loop.
     */
    public static boolean isDredged(List<StatisticalCloudInfo> cloudInfoList) {
        for (StatisticalCloudInfo info : cloudInfoList) {
            if (info.getServiceState() == ServiceState.OPEN) {
                return true;
            }
        }

        return false;
    }

    /**
     * STATELESS, null and any other record type leave the empty string, so callers get no label
     * instead of an exception; label text comes from the context VelravikCloudModule holds.
     */
    public static String getRecodeTypeStr(ServiceRecordType recordType) {
        String recordStr = "";
        if (ServiceRecordType.ALERT_RECORD == recordType) {
            recordStr = VelravikCloudModule.getContext().getString(R.string.velravik_cloud_alert_record);
        } else if (ServiceRecordType.ALWAYS_RECORD == recordType) {
            recordStr = VelravikCloudModule.getContext().getString(R.string.velravik_cloud_always_record);
        } else if (ServiceRecordType.DOORBELL_RECORD == recordType) {
            recordStr = VelravikCloudModule.getContext().getString(R.string.velravik_cloud_doorbell_auto);
        } else if (ServiceRecordType.STATELESS == recordType) {

        }

        return recordStr;
    }

    /**
     * Keeps only DOORBELL devices in input order; a null input gives a new empty list rather than
     * null, as in the three filters below.
     */
    public static List<CloudDeviceInfo> getDoorBellDevices(List<CloudDeviceInfo> cloudDevInfos) {
        List<CloudDeviceInfo> devices = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                if (dev.getCloudProductType() == CloudProductType.DOORBELL) {
                    devices.add(dev);
                }
            }
        } else {
            return devices;
        }

        return devices;
    }

    public static List<CloudDeviceInfo> getIpCamDevices(List<CloudDeviceInfo> cloudDevInfos) {
        List<CloudDeviceInfo> devices = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                if (dev.getCloudProductType() == CloudProductType.CAMERA) {
                    devices.add(dev);
                }
            }
        } else {
            return devices;
        }
        return devices;
    }

    /**
     * Adds the isSupport check to the doorbell filter, so for the same input it returns a subset
     * of getDoorBellDevices.
     */
    public static List<CloudDeviceInfo> getSuportCloudDoorBellDevices(List<CloudDeviceInfo> cloudDevInfos) {
        List<CloudDeviceInfo> devices = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                if (dev.getCloudProductType() == CloudProductType.DOORBELL
                        && dev.isSupport()) {
                    devices.add(dev);
                }
            }
        } else {
            return devices;
        }

        return devices;
    }

    public static List<CloudDeviceInfo> getSuportCloudIpCamDevices(List<CloudDeviceInfo> cloudDevInfos){
        List<CloudDeviceInfo> devices = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                if (dev.getCloudProductType() == CloudProductType.CAMERA
                        && dev.isSupport()) {
                    devices.add(dev);
                }
            }
        } else {
            return devices;
        }

        return devices;
    }

    /**
     * One ID per device in input order, so the result lines up index by index with the given list.
     */
    public static List<String> getDeviceIds(List<CloudDeviceInfo> cloudDevInfos) {
        List<String> deviceIDs = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                deviceIDs.add(dev.getDeviceId());
            }
        } else {
            return deviceIDs;
        }

        return deviceIDs;
    }

    /**
     * A CAMERA of type IPC maps to channel 1, any other camera to 0, and a DOORBELL to 1; devices
     * of another product type add nothing, so the result can be shorter than the input and then no
     * longer lines up with getDeviceIds.
     */
    public static List<Integer> getDeviceChannels(List<CloudDeviceInfo> cloudDevInfos) {
        List<Integer> channels = new ArrayList<>();
        if (cloudDevInfos != null) {
            for (CloudDeviceInfo dev : cloudDevInfos) {
                if (dev.getCloudProductType() == CloudProductType.CAMERA) {
                    if (dev.getDeviceType() == DeviceType.IPC) {
                        channels.add(1);
                    } else {
                        channels.add(0);
                    }
                } else if (dev.getCloudProductType() == CloudProductType.DOORBELL) {
                    channels.add(1);
                }
            }
        } else {
            return channels;
        }

        return channels;
    }

    /**
     * Same mapping as the list form, but an unmatched product type keeps the starting value 1
     * instead of being skipped.
     */
    public static int getDeviceChannels(CloudBindInfo bindInfo) {
        int channel = 1;
        if (bindInfo.cloudProductType == CloudProductType.CAMERA) {
            if (bindInfo.devictType == DeviceType.IPC) {
                channel = 1;
            } else {
                channel = 0;
            }
        } else if (bindInfo.cloudProductType == CloudProductType.DOORBELL) {
            channel = 1;
        }

        return channel;
    }

    /**
     * Pairs the device and service record at the same index, so a non-null cloudInfos must hold at
     * least as many entries as devices or get throws IndexOutOfBoundsException; with null
     * cloudInfos each device gets a null record. Every result carries the same serviceType.
     */
    public static List<CloudBindInfo> getCloudBindInfoList(List<CloudDeviceInfo> devices, List<UserCloudInfo> cloudInfos, ServiceType serviceType) {
        List<CloudBindInfo> infos = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            CloudDeviceInfo device = devices.get(i);
            if (cloudInfos != null) {
                UserCloudInfo cloudInfo = cloudInfos.get(i);
                CloudBindInfo info = new CloudBindInfo(device, cloudInfo);
                info.serviceType = serviceType;
                infos.add(info);
            } else {
                CloudBindInfo info = new CloudBindInfo(device, null);
                info.serviceType = serviceType;
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * 获取需要删除云盘数据，封装为要删除的file obj id 集合
     *
     * @param delFileEntity
     * @return
     */
    public static List<String> getFileEntityFileIds(List<DBCloudFileEntity> delFileEntity) {
        // Order follows the input; a null list throws from the loop and an empty one gives an
        // empty list.
        List<String> objIds = new ArrayList<>();
        for (DBCloudFileEntity entity : delFileEntity) {
            objIds.add(entity.getReal_id());
        }

        return objIds;
    }

    /**
     * 由daoEntity 相关数据解析 FileObject
     *
     * @param entity
     * @return
     */
    public static List<FileObject> parseFileEntity2FileObjects(DBCloudFileEntity entity, String newName, String newDirId) {
        // Builds a one-element list whose FileObject keeps the entity's real ID but takes the new
        // name and directory ID, so it names the stored file under its changed name and place.
        List<FileObject> fileObjs = new ArrayList<>();
        FileObject fileObj = new FileObject();
        fileObj.setId(entity.getReal_id());
        fileObj.setFileName(newName);
        fileObj.setDirId(newDirId);
        fileObjs.add(fileObj);
        return fileObjs;
    }

    /**
     * Keeps entries whose cloud file name StringUtils.isPhotoRes accepts; unlike the device
     * filters, a null input returns null, not an empty list.
     */
    public static ArrayList<DBCloudFileEntity> getPicTypeDbFile(List<DBCloudFileEntity> entitys) {
        if (entitys != null) {
            ArrayList<DBCloudFileEntity> list = new ArrayList<>();
            for (DBCloudFileEntity entity : entitys) {
                if (StringUtils.isPhotoRes(entity.getCloud_file_name())) {
                    list.add(entity);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns the first IPCAM entry only, so later duplicates are ignored; a null list or no match
     * gives null. The three methods below follow the same pattern for their own service type.
     */
    public static FreeService getIpcamFreeService(List<FreeService> freeServices) {
        if (freeServices != null) {
            for (FreeService f : freeServices) {
                if (ServiceType.IPCAM == f.getServiceType()) {
                    return f;
                }
            }
        }

        return null;
    }

    public static FreeService getBellFreeService(List<FreeService> freeServices) {
        if (freeServices != null) {
            for (FreeService f : freeServices) {
                if (ServiceType.DOORBELL == f.getServiceType()) {
                    return f;
                }
            }
        }

        return null;
    }

    public static FreeService getStorageFreeService(List<FreeService> freeServices) {
        if (freeServices != null) {
            for (FreeService f : freeServices) {
                if (ServiceType.PERSONAL_CLOUD_STORAGE == f.getServiceType()) {
                    return f;
                }
            }
        }

        return null;
    }

    public static FreeService getPushFreeService(List<FreeService> freeServices) {
        if (freeServices != null) {
            for (FreeService f : freeServices) {
                if (ServiceType.PUSH == f.getServiceType()) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Keeps every record of the given type in input order, not just the first as the free-service
     * lookups do; null input gives an empty list.
     */
    public static LinkedList<UserCloudInfo> getUserCloudInfo(ServiceType serviceType, List<UserCloudInfo> cloudInfos) {
        LinkedList<UserCloudInfo> cloudInfo = new LinkedList<>();

        if (cloudInfos != null) {
            for (UserCloudInfo info : cloudInfos) {
                if (info.getServiceType() == serviceType) {
                    cloudInfo.add(info);
                }
            }
        }

        return cloudInfo;
    }

    /**
     * 获取服务的名称
     */
    public static String getServiceNameByTag(Context ct, ServiceType serviceType, String pushDefault) {
        // The nested conditionals test DOORBELL, IPCAM, PUSH and PERSONAL_CLOUD_STORAGE in turn;
        // any other type, including null, yields the empty string.
        return ServiceType.DOORBELL == serviceType ? ct.getString(R.string.danaale_cloud_7_24_cloud_recording_for_doorbell)
                : ServiceType.IPCAM == serviceType ? ct.getString(R.string.danaale_cloud_7_24_cloud_recording_for_camera)
                : ServiceType.PUSH == serviceType ? ct.getString(R.string.velravik_cloud_service_push)
                : ServiceType.PERSONAL_CLOUD_STORAGE == serviceType ? ct.getString(R.string.velravik_cloud_stroage_service) : "";
    }

}
