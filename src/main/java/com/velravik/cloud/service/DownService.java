/*
 * Turns intents into queued downloads, cancellations and deletions handled by the inherited
 * transport queue of BaseTransportService. A download request first saves a transport row in
 * WAITING state, then enqueues the entity under its local id. When the queue starts it, start
 * hands OssManager.download to transfer and finishes with the size of the written file. A deleted
 * entry also loses its partly written local file.
 */
package com.velravik.cloud.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.utils.OssManager;

import java.io.File;
import java.util.List;

/**
 * Downloads cloud files from the object store to their local paths. Intents:
 * "TRANSPORTATION_DOWNLOAD_LIST_ACTION" with "JSON_LIST_OF_DONWENTITY_KEY" (a JSON list of
 * DownEntity), "TRANSPORTATION_DOWNLOAD_CANCEL_ACTION" with "local_id",
 * Constants.ACTION_DOWNLOAD_CANCEL_ALL_TASK, and "TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION" with
 * "ids" (a JSON list of local ids).
 */
public class DownService extends BaseTransportService<DownEntity> {
    public static final String ACTION_BROADCAST = "com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever";

    public DownService() {
        super(ACTION_BROADCAST);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null action, which matches no branch and falls through to the
        // return.
        String action = intent == null ? null : intent.getAction();
        Gson gson = new Gson();
        if ("TRANSPORTATION_DOWNLOAD_LIST_ACTION".equals(action)) {
            List<DownEntity> downs = gson.fromJson(intent.getStringExtra("JSON_LIST_OF_DONWENTITY_KEY"),
                    new TypeToken<List<DownEntity>>() {
                    }.getType());
            for (DownEntity down : downs) {
                add(down);
            }
        } else if ("TRANSPORTATION_DOWNLOAD_CANCEL_ACTION".equals(action)) {
            // When the extra is absent, -1 is passed as the id to cancel.
            cancel(intent.getLongExtra("local_id", -1));
        } else if (Constants.ACTION_DOWNLOAD_CANCEL_ALL_TASK.equals(action)) {
            cancelAll();
        } else if ("TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION".equals(action)) {
            delete(gson.<List<Long>>fromJson(intent.getStringExtra("ids"), new TypeToken<List<Long>>() {
            }.getType()));
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }

    private void add(DownEntity down) {
        DBCloudTransportEntity transport = new DBCloudTransportEntity();
        transport.setLocal_id(down.getLocal_id());
        // Type 1 marks a download row; UploadService writes 0 for its uploads.
        transport.setTransport_type(1);
        transport.setTransport_state(WAITING);
        // Transport time is kept in seconds, not milliseconds.
        transport.setTransport_time(System.currentTimeMillis() / 1000);
        transport.setLocal_path(down.getLocal_path());
        transport.setCloud_file_name(down.getCloud_file_name());
        // The site is the module's current one, whereas uploads take the host from the cloud's
        // reply.
        transport.setSite_url(VelravikCloudModule.getInstance().getSiteUrlInfo().url);
        DBService.saveTransport(transport);
        // The row is saved before enqueueing, so the queue only ever sees ids that already have a
        // transport row.
        enqueue(down.getLocal_id(), down);
    }

    @Override
    void start(final long localId, final DownEntity down) {
        transfer(localId, new Transfer() {
            @Override
            public boolean run(OssManager.ProgressListener listener) throws Exception {
                return OssManager.download(down.getCloud_file_name(), new File(down.getLocal_path()), listener);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The finished size is read from the file on disk after the transfer, not taken
                // from the entity.
                finish(localId, true, new File(down.getLocal_path()).length());
            }
        });
    }

    /**
     * What came down of an unfinished file goes.
     */
    @Override
    void onDeleted(long localId, DownEntity down) {
        if (down != null) {
            new File(down.getLocal_path()).delete();
        }
    }
}
