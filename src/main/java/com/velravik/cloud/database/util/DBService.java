/*
 * Keeps the app's SQLite copy of each user's cloud files and their transfers. Rows come in from
 * cloud listings and searches through save(), which matches rows on real_id and user name, so
 * repeated listings update rows in place. An upload first gets a row without real_id from
 * insertUploadingFile, and setUploaded completes it once the cloud gives the file an id; the file
 * lists skip rows until then. Transfers are stored one per file under the file's local_id, and
 * transportFiles joins the two tables to list pending or finished uploads and downloads. Every
 * call opens the database through db(), which follows the context set in VelravikCloudModule.init.
 */
package com.velravik.cloud.database.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's copy of the user's cloud files and their transfers, in SQLite (velravik_cloud.db).
 * A cloud file keeps its row, and so its local_id, while it is listed, renamed or moved; a file
 * that is still being uploaded has a row without real_id, which the file lists leave out.
 */
public class DBService {
    /**
     * These are the table names used in every query below.
     */
    private static final String FILE = "cloud_file", TRANSPORT = "cloud_transport";
    /**
     * Matches the "done" value of transport_state in DBCloudTransportEntity. transportFiles splits
     * the lists on it: equal means finished, anything else means pending.
     */
    private static final int STATE_DONE = 3;
    private static Helper helper;
    private static Context helperContext;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so the schema is only ever created by onCreate on
            // a new database.
            super(context, "velravik_cloud.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT means a deleted row's local_id is never given to a new row, so old
            // transfer rows cannot attach to a different file.
            db.execSQL("CREATE TABLE " + FILE + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, real_id TEXT, dir_id TEXT,"
                    + " file_name TEXT, cloud_file_name TEXT, file_type INTEGER, file_size INTEGER, user_name TEXT,"
                    + " last_modify_time INTEGER, suffix TEXT)");
            // local_id is the file's local_id and is not generated here, which makes one transfer
            // per file and lets replace() overwrite it.
            db.execSQL("CREATE TABLE " + TRANSPORT + " (local_id INTEGER PRIMARY KEY, transport_type INTEGER,"
                    + " transport_state INTEGER, transfer_size INTEGER, transport_time INTEGER, local_path TEXT,"
                    + " cloud_file_name TEXT, site_url TEXT, site_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The database of the module's present context (a new one when the app sets the module up
     * anew).
     */
    private static synchronized SQLiteDatabase db() {
        // Compares the context by identity. init stores the application context, so the helper is
        // rebuilt only when init supplies a different context.
        if (helper == null || helperContext != VelravikCloudModule.getContext()) {
            helperContext = VelravikCloudModule.getContext();
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /* ================= files ================= */

    /**
     * The files and folders in a folder, folders first, by name.
     */
    public static List<DBCloudFileEntity> getFileList(String dirId, String userName) {
        // real_id IS NOT NULL leaves out the rows of files that are still uploading.
        return queryFiles("real_id IS NOT NULL AND dir_id = ? AND user_name = ?", new String[]{dirId, userName});
    }

    public static DBCloudFileEntity getFileByID(String realId, String userName) {
        List<DBCloudFileEntity> files = queryFiles("real_id = ? AND user_name = ?", new String[]{realId, userName});
        // Real ids are matched per user, so the same id stored under two users gives two separate
        // rows.
        return files.isEmpty() ? null : files.get(0);
    }

    public static DBCloudFileEntity getFileByLocalID(long localId) {
        List<DBCloudFileEntity> files = queryFiles("local_id = ?", new String[]{String.valueOf(localId)});
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * The folders (not the system folders) in a folder.
     */
    public static List<DBCloudFileEntity> getFolderListExceptSystemFolder(String dirId, String userName) {
        // file_type 1 matches ordinary folders only; plain files (0) and system folders (2) are
        // left out.
        return queryFiles("real_id IS NOT NULL AND file_type = 1 AND dir_id = ? AND user_name = ?",
                new String[]{dirId, userName});
    }

    public static void insertFile(FileObject object, String userName) {
        save(object, userName);
    }

    public static void insertFileList(List<FileObject> objects, String userName) {
        // Uses the search variant for its single transaction and ignores the rows it returns.
        insertSearchFileList(objects, userName);
    }

    /**
     * Keeps the objects found by a search and returns their rows, in the same order.
     */
    public static List<DBCloudFileEntity> insertSearchFileList(List<FileObject> objects, String userName) {
        List<DBCloudFileEntity> files = new ArrayList<>();
        SQLiteDatabase db = db();
        // One transaction makes the whole batch commit or roll back together, and it avoids a
        // commit per row.
        db.beginTransaction();
        try {
            for (FileObject object : objects) {
                files.add(save(object, userName));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return files;
    }

    /**
     * Writes a row back as it is.
     */
    public static void modifyFile(DBCloudFileEntity file) {
        db().update(FILE, values(file), "local_id = ?", new String[]{String.valueOf(file.getLocal_id())});
    }

    /**
     * Takes the names and folders of renamed or moved objects, where given.
     */
    public static void updateObjectModify(List<FileObject> objects) {
        for (FileObject object : objects) {
            ContentValues values = new ContentValues();
            if (object.getFileName() != null) {
                values.put("file_name", object.getFileName());
            }
            if (object.getDirId() != null) {
                values.put("dir_id", object.getDirId());
            }
            if (values.size() > 0) {
                db().update(FILE, values, "real_id = ?", new String[]{object.getId()});
            }
        }
    }

    /**
     * Deletes the rows of these cloud ids and of what their folders held.
     */
    public static void deleteFileByRealId(List<String> realIds) {
        // Works on a copy because the list grows as child folders are found; the loop reads
        // ids.size() again on each pass. Example: folder A holds folder B, which holds file c.
        // Pass 0 finds B and deletes A, pass 1 finds c and deletes B, pass 2 finds nothing and
        // deletes c.
        List<String> ids = new ArrayList<>(realIds);
        for (int i = 0; i < ids.size(); i++) {
            Cursor cursor = db().query(FILE, new String[]{"real_id"}, "dir_id = ?", new String[]{ids.get(i)}, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Rows without a real_id are not collected, so they are not deleted by this walk.
                if (id != null) {
                    ids.add(id);
                }
            }
            cursor.close();
            db().delete(FILE, "real_id = ?", new String[]{ids.get(i)});
        }
    }

    public static FileObject FileEntity2FileObject(DBCloudFileEntity file) {
        FileObject object = new FileObject();
        object.setId(file.getReal_id());
        object.setFileName(file.getFile_name());
        object.setDirId(file.getDir_id());
        object.setFileSize(file.getFile_size());
        // file_type 0 gives a null type; both 1 and 2 give NORMAL_DIR.
        object.setFileType(file.getFile_type() == 0 ? null : FileObjectType.NORMAL_DIR);
        // Sends last_modify_time back as the create time, the reverse of what save() stores.
        object.setCreateTime(file.getLast_modify_time());
        object.setSuffix(file.getSuffix());
        return object;
    }

    /**
     * Adds the row of a file that is being uploaded (no cloud id yet); returns its local_id.
     */
    public static long insertUploadingFile(String dirId, String fileName, long fileSize, String suffix, String userName) {
        DBCloudFileEntity file = new DBCloudFileEntity();
        file.setDir_id(dirId);
        file.setFile_name(fileName);
        file.setFile_size(fileSize);
        file.setSuffix(suffix);
        file.setUser_name(userName);
        // This value is in milliseconds.
        file.setLast_modify_time(System.currentTimeMillis());
        // SQLite returns the new row id, which is the local_id, or -1 when the insert fails.
        return db().insert(FILE, null, values(file));
    }

    /**
     * Gives an uploaded file's row its cloud id and cloud name.
     */
    public static void setUploaded(long localId, String realId, String cloudFileName) {
        ContentValues values = new ContentValues();
        values.put("real_id", realId);
        values.put("cloud_file_name", cloudFileName);
        // From here on the row has a real_id, so getFileList shows it and deleteUploadingFile no
        // longer removes it.
        db().update(FILE, values, "local_id = ?", new String[]{String.valueOf(localId)});
    }

    /**
     * Deletes the row of a file whose upload was given up, unless it reached the cloud.
     */
    public static void deleteUploadingFile(long localId) {
        // The real_id IS NULL condition keeps a row that setUploaded has already completed, even
        // if the upload is given up afterwards.
        db().delete(FILE, "local_id = ? AND real_id IS NULL", new String[]{String.valueOf(localId)});
    }

    /**
     * Adds the object's row, or updates the row that already has its cloud id; returns the row.
     */
    private static DBCloudFileEntity save(FileObject object, String userName) {
        // An existing row is found by cloud id and user, so it keeps its local_id and its transfer
        // across new listings.
        DBCloudFileEntity file = getFileByID(object.getId(), userName);
        if (file == null) {
            file = new DBCloudFileEntity();
            file.setReal_id(object.getId());
            file.setUser_name(userName);
            // the cloud keeps an object under its id and suffix
            String suffix = object.getSuffix() == null || object.getSuffix().isEmpty() ? "" : "." + object.getSuffix();
            // Set only on new rows, so a cloud_file_name already on a row, such as one from
            // setUploaded, is kept.
            file.setCloud_file_name(object.getId() + suffix);
        }
        file.setDir_id(object.getDirId());
        file.setFile_name(object.getFileName());
        file.setFile_size(object.getFileSize());
        // A null type is stored as 0 (file), NORMAL_DIR as 1, and any other type as 2 (system
        // folder).
        file.setFile_type(object.getFileType() == null ? 0 : object.getFileType() == FileObjectType.NORMAL_DIR ? 1 : 2);
        file.setLast_modify_time(object.getCreateTime());
        file.setSuffix(object.getSuffix());
        // A local_id of 0 marks a new row, because AUTOINCREMENT ids start at 1.
        if (file.getLocal_id() == 0) {
            file.setLocal_id(db().insert(FILE, null, values(file)));
        } else {
            modifyFile(file);
        }
        return file;
    }

    private static ContentValues values(DBCloudFileEntity file) {
        ContentValues values = new ContentValues();
        values.put("real_id", file.getReal_id());
        values.put("dir_id", file.getDir_id());
        values.put("file_name", file.getFile_name());
        values.put("cloud_file_name", file.getCloud_file_name());
        values.put("file_type", file.getFile_type());
        values.put("file_size", file.getFile_size());
        values.put("user_name", file.getUser_name());
        values.put("last_modify_time", file.getLast_modify_time());
        values.put("suffix", file.getSuffix());
        return values;
    }

    private static List<DBCloudFileEntity> queryFiles(String selection, String[] args) {
        // file_type DESC lists system folders (2), then folders (1), then files (0); within each
        // group, names sort ignoring case.
        return files(db().query(FILE, null, selection, args, null, null, "file_type DESC, file_name COLLATE NOCASE"));
    }

    private static List<DBCloudFileEntity> files(Cursor cursor) {
        List<DBCloudFileEntity> files = new ArrayList<>();
        while (cursor.moveToNext()) {
            DBCloudFileEntity file = new DBCloudFileEntity();
            file.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            file.setReal_id(cursor.getString(cursor.getColumnIndex("real_id")));
            file.setDir_id(cursor.getString(cursor.getColumnIndex("dir_id")));
            file.setFile_name(cursor.getString(cursor.getColumnIndex("file_name")));
            file.setCloud_file_name(cursor.getString(cursor.getColumnIndex("cloud_file_name")));
            file.setFile_type(cursor.getInt(cursor.getColumnIndex("file_type")));
            file.setFile_size(cursor.getLong(cursor.getColumnIndex("file_size")));
            file.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
            file.setLast_modify_time(cursor.getLong(cursor.getColumnIndex("last_modify_time")));
            file.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
            files.add(file);
        }
        // The cursor is closed here, so callers of queryFiles and transportFiles have no cursor to
        // close.
        cursor.close();
        return files;
    }

    /* ================= transfers ================= */

    public static DBCloudTransportEntity getTranportEntityByLocalID(long localId) {
        Cursor cursor = db().query(TRANSPORT, null, "local_id = ?", new String[]{String.valueOf(localId)}, null, null, null);
        DBCloudTransportEntity transport = null;
        // local_id is the primary key, so there is at most one row; the method returns null when
        // there is none.
        if (cursor.moveToFirst()) {
            transport = new DBCloudTransportEntity();
            transport.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            transport.setTransport_type(cursor.getInt(cursor.getColumnIndex("transport_type")));
            transport.setTransport_state(cursor.getInt(cursor.getColumnIndex("transport_state")));
            transport.setTransfer_size(cursor.getLong(cursor.getColumnIndex("transfer_size")));
            transport.setTransport_time(cursor.getLong(cursor.getColumnIndex("transport_time")));
            transport.setLocal_path(cursor.getString(cursor.getColumnIndex("local_path")));
            transport.setCloud_file_name(cursor.getString(cursor.getColumnIndex("cloud_file_name")));
            transport.setSite_url(cursor.getString(cursor.getColumnIndex("site_url")));
            transport.setSite_path(cursor.getString(cursor.getColumnIndex("site_path")));
        }
        cursor.close();
        return transport;
    }

    public static DBCloudTransportEntity getTranportEntityByFile(DBCloudFileEntity file) {
        return getTranportEntityByLocalID(file.getLocal_id());
    }

    /**
     * Adds or replaces the transfer of a file.
     */
    public static void saveTransport(DBCloudTransportEntity transport) {
        ContentValues values = new ContentValues();
        values.put("local_id", transport.getLocal_id());
        values.put("transport_type", transport.getTransport_type());
        values.put("transport_state", transport.getTransport_state());
        values.put("transfer_size", transport.getTransfer_size());
        values.put("transport_time", transport.getTransport_time());
        values.put("local_path", transport.getLocal_path());
        values.put("cloud_file_name", transport.getCloud_file_name());
        values.put("site_url", transport.getSite_url());
        values.put("site_path", transport.getSite_path());
        // replace deletes any row with the same local_id, then inserts this one.
        db().replace(TRANSPORT, null, values);
    }

    public static void updateTransportState(long localId, int state, long transferSize) {
        ContentValues values = new ContentValues();
        values.put("transport_state", state);
        values.put("transfer_size", transferSize);
        // Changes nothing when the file has no transfer row.
        db().update(TRANSPORT, values, "local_id = ?", new String[]{String.valueOf(localId)});
    }

    public static void deleteTransport(long localId) {
        db().delete(TRANSPORT, "local_id = ?", new String[]{String.valueOf(localId)});
    }

    public static List<DBCloudFileEntity> getDownloadedTransportFileList(String userName, int type) {
        // The type argument, not the method name, decides whether uploads or downloads are listed.
        return transportFiles(userName, type, true);
    }

    public static List<DBCloudFileEntity> getDownloadingTransportFileList(String userName, int type) {
        return transportFiles(userName, type, false);
    }

    public static List<DBCloudFileEntity> getUploadedTransportFileList(String userName, int type) {
        // Same query as the download variant; the type argument decides.
        return transportFiles(userName, type, true);
    }

    public static List<DBCloudFileEntity> getUploadingTransportFileList(String userName, int type) {
        return transportFiles(userName, type, false);
    }

    /**
     * The files of the user with a transfer of the type (0 upload, 1 download) that is done, or
     * not yet, latest first.
     */
    private static List<DBCloudFileEntity> transportFiles(String userName, int type, boolean done) {
        // done only picks the operator: "= 3" lists finished transfers, "<> 3" lists states 0 to
        // 2. The values stay bound parameters. The inner JOIN drops files without a transfer and
        // transfers without a file row.
        return files(db().rawQuery("SELECT f.* FROM " + FILE + " f JOIN " + TRANSPORT + " t ON f.local_id = t.local_id"
                        + " WHERE f.user_name = ? AND t.transport_type = ? AND t.transport_state " + (done ? "=" : "<>")
                        + " ? ORDER BY t.transport_time DESC",
                new String[]{userName, String.valueOf(type), String.valueOf(STATE_DONE)}));
    }
}
