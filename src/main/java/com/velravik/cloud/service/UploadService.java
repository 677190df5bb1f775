/*
 * Uploads a local file in three steps, each started only by the success of the one before. First
 * getUploadObjectInfo asks the cloud for a cloud file name, host and site path. Next transfer runs
 * OssManager.upload. Last, objectAdd registers the object in its folder, and the returned cloud id
 * is stored. Every cloud call uses a Step handler, so failing at any step finishes the transfer as
 * failed. The transport row is shared with the inherited queue and updated with the cloud names
 * before any bytes move.
 */
package com.velravik.cloud.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.utils.OssManager;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads local files into cloud folders: the cloud names a place for the file, its bytes go to
 * the object store, and the cloud adds it to the folder. Intents: Constants.ACTION_UPLOAD_LIST with
 * "JSON_LIST_OF_UPLOADENTITY_KEY" (a JSON list of UploadEntity), Constants.ACTION_UPLOAD_CANCEL_TASK
 * with Constants.EXTRA_UPLOAD_LOCAL_ID, Constants.ACTION_UPLOAD_CANCEL_ALL_TASK, and
 * "TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION" with "ids" (a JSON list of local ids).
 */
public class UploadService extends BaseTransportService<UploadEntity> {
    public static final String ACTION_BROADCAST = "com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever";
    private static final String ACTION_DELETE_LIST = "TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION";

    public UploadService() {
        super(ACTION_BROADCAST);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Gson gson = new Gson();
        if (Constants.ACTION_UPLOAD_LIST.equals(action)) {
            List<UploadEntity> uploads = gson.fromJson(intent.getStringExtra("JSON_LIST_OF_UPLOADENTITY_KEY"),
                    new TypeToken<List<UploadEntity>>() {
                    }.getType());
            for (UploadEntity upload : uploads) {
                if (upload != null) {
                    add(upload);
                }
            }
        } else if (Constants.ACTION_UPLOAD_CANCEL_TASK.equals(action)) {
            cancel(intent.getLongExtra(Constants.EXTRA_UPLOAD_LOCAL_ID, -1));
        } else if (Constants.ACTION_UPLOAD_CANCEL_ALL_TASK.equals(action)) {
            cancelAll();
        } else if (ACTION_DELETE_LIST.equals(action)) {
            delete(gson.<List<Long>>fromJson(intent.getStringExtra("ids"), new TypeToken<List<Long>>() {
            }.getType()));
        }
        return START_NOT_STICKY;
    }

    /**
     * A new upload gets its file row (without cloud id) and its transfer row; a resumed one keeps
     * them.
     */
    private void add(UploadEntity upload) {
        // A local id of 0 marks an upload never seen before; any other id resumes existing rows.
        if (upload.getLocal_id() == 0) {
            // The id returned for the new file row becomes the key of the transport row and the
            // queue entry.
            upload.setLocal_id(DBService.insertUploadingFile(upload.getTarget_dir_id(), upload.getFile_name(),
                    upload.getFile_size(), upload.getSuffix(), upload.getUser_name()));
            DBCloudTransportEntity transport = new DBCloudTransportEntity();
            transport.setLocal_id(upload.getLocal_id());
            // Type 0 marks an upload row, against 1 for downloads.
            transport.setTransport_type(0);
            transport.setTransport_state(WAITING);
            transport.setTransport_time(System.currentTimeMillis() / 1000);
            // The row's local path is the source file, taken from the entity's url.
            transport.setLocal_path(upload.getUrl());
            DBService.saveTransport(transport);
        } else {
            // A resumed upload only has its existing row put back to WAITING before being enqueued
            // again.
            DBService.updateTransportState(upload.getLocal_id(), WAITING, 0);
        }
        enqueue(upload.getLocal_id(), upload);
    }

    @Override
    void start(final long localId, final UploadEntity upload) {
        // One FileObject serves both the info request and the final objectAdd call, so the folder
        // entry matches what was asked for.
        final FileObject object = new FileObject();
        object.setDirId(upload.getTarget_dir_id());
        object.setFileName(upload.getFile_name());
        object.setFileSize(upload.getFile_size());
        // Creation time is in milliseconds, unlike the transport time, which is in seconds.
        object.setCreateTime(System.currentTimeMillis());
        object.setSuffix(upload.getSuffix());
        VelravikCloud.getVelravikCloud().getUploadObjectInfo(0, Arrays.asList(object), 1, 1, new Step(localId) {
            @Override
            public void onSuccess(PlatformResult result) {
                // Only one object is sent, so the first entry of the reply belongs to this file.
                final FileObjectInfo info = ((GetUploadObjectInfoResult) result).getFileObjectInfos().get(0);
                // The cloud file name, host and path are saved to the row before the transfer
                // starts, so the row names its cloud target even if the upload stops midway.
                DBCloudTransportEntity transport = DBService.getTranportEntityByLocalID(localId);
                transport.setCloud_file_name(info.getCloudFileName());
                transport.setSite_url(info.getHostName());
                transport.setSite_path(info.getSitePath());
                DBService.saveTransport(transport);
                transfer(localId, new Transfer() {
                    @Override
                    public boolean run(OssManager.ProgressListener listener) throws Exception {
                        return OssManager.upload(new File(upload.getUrl()), info.getCloudFileName(), listener);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The folder entry is only added after transfer runs this success
                        // callback.
                        addToFolder(localId, object, info);
                    }
                });
            }
        });
    }

    private void addToFolder(final long localId, final FileObject object, final FileObjectInfo info) {
        VelravikCloud.getVelravikCloud().objectAdd(0, object, info.getCloudFileName(), info.getHostName(), info.getSitePath(),
                new Step(localId) {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        // The file row gets its cloud id and cloud name only now, once the cloud
                        // has confirmed the object.
                        DBService.setUploaded(localId, ((ObjectAddResult) result).getId(), info.getCloudFileName());
                        // Reports the declared file size rather than re-reading the file from
                        // disk.
                        finish(localId, true, object.getFileSize());
                    }
                });
    }

    @Override
    void onDeleted(long localId, UploadEntity upload) {
        // Removes the file row inserted by add, for both new and resumed uploads.
        DBService.deleteUploadingFile(localId);
    }

    /**
     * A cloud call of an upload: its failure fails the upload.
     */
    private abstract class Step implements PlatformResultHandler {
        private final long mLocalId;

        Step(long localId) {
            mLocalId = localId;
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            // Failures report 0 bytes; subclasses only supply onSuccess.
            finish(mLocalId, false, 0);
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            finish(mLocalId, false, 0);
        }
    }
}
