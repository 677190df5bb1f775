/*
 * Drives UploadService with one upload whose local file does not exist. It checks every place the
 * failure should show: the broadcasts, the transfer rows in the local DB and the cloud listing. A
 * second test deletes a folder row while an upload row names that folder as its directory.
 */
package com.velravik.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * An upload that cannot read its file fails: the transfer list is told, it stays among the
 * uploads to retry with its size (over 2 GB too), and the cloud gets no file.
 */
public class UploadServiceTest extends CloudTestBase {

    @Test
    public void anUploadWhoseFileIsGoneFailsAndAddsNothing() {
        claimFreeServices();
        List<String> states = new ArrayList<>();
        // Collects the "state" extra of every UploadService broadcast in arrival order, so the
        // order of start and fail can be asserted below.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("state"));
            }
        }, new IntentFilter(UploadService.ACTION_BROADCAST));
        UploadEntity upload = new UploadEntity();
        // Nothing is written at this path, so the service's read of the file fails.
        upload.setUrl(context.getFilesDir() + "/gone.jpg");
        upload.setFile_name("gone.jpg");
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the size check further down
        // catches any narrowing to int on the way to the DB.
        upload.setFile_size(3_000_000_000L);
        upload.setSuffix("jpg");
        upload.setTarget_dir_id("0");
        upload.setUser_name(user);
        // The uploads travel as a Gson JSON list under this extra key, here a list of one.
        Intent intent = new Intent(context, UploadService.class).setAction(Constants.ACTION_UPLOAD_LIST)
                .putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", new Gson().toJson(Collections.singletonList(upload)));
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);

        waitFor(() -> states.contains("fail"));
        // Exactly two broadcasts are expected, start then fail; any extra or reordered state
        // changes the list's text.
        assertEquals("[start, fail]", states.toString());
        List<DBCloudFileEntity> uploading = DBService.getUploadingTransportFileList(user, 0);
        assertEquals(1, uploading.size());
        assertEquals(3_000_000_000L, uploading.get(0).getFile_size());
        // The transport row looked up by the upload's local id must hold state 2.
        assertEquals(2, DBService.getTranportEntityByLocalID(uploading.get(0).getLocal_id()).getTransport_state());
        // A one-slot array, since the anonymous callback can only assign through an effectively
        // final local.
        List<FileObject>[] cloud = new List[1];
        // Lists directory "0", the upload's target; the empty result shows the failed upload left
        // no object there.
        VelravikCloud.getVelravikCloud().getObjectsList(0, "0", FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, "", 1, 10,
                new Handler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        cloud[0] = ((GetObjectsListResult) result).getFileObjectList();
                    }
                });
        waitFor(() -> cloud[0] != null);
        assertEquals(0, cloud[0].size());
    }

    @Test
    public void aFolderWithAnUploadInItIsDeleted() {
        FileObject folder = new FileObject();
        folder.setId("trips");
        folder.setDirId("0");
        folder.setFileName("Trips");
        folder.setFileType(FileObjectType.NORMAL_DIR);
        DBService.insertFile(folder, user);
        // The upload row is filed under "trips", the folder's id, so the delete must go through
        // even with a transfer pointing at the folder.
        DBService.insertUploadingFile("trips", "a.jpg", 10, "jpg", user);
        DBService.deleteFileByRealId(Collections.singletonList("trips"));
        assertNull(DBService.getFileByID("trips", user));
    }
}
