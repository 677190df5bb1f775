/*
 * Keeps the local scene table in step with scene records. Batches are merged by sceneNo in one
 * transaction, and the reads here skip rows whose delFlag is not 0. Every method that touches sDB
 * synchronizes on the interned string literal "lock", so these calls are serialized with any other
 * code that locks on the same literal, SecurityDao's LOCK included.
 * LibIntelligentSceneTool.supportWifiScene() is checked on each call and decides whether rows are
 * matched by gateway uid or by userId, in both the column mapping and the list queries.
 * getContentValues and getScene convert between Scene objects and rows, with addCommon and
 * setCommon handling the shared columns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneDao extends BaseDao {
    private static final String TAG = SceneDao.class.getSimpleName();

    public SceneDao() {
        // sceneNo is the key column that every lookup, update and delete in this class reaches
        // through id.
        id = "sceneNo";
        tableName = "scene";
    }

    /**
     * 插入一个情景
     *
     * @param scene
     */
    public void insScene(Scene scene) {
        // A null scene is ignored. Clearing delFlag keeps the merge from treating the new scene as
        // a deletion. Going through updateScenes means an existing sceneNo is updated rather than
        // inserted twice. The caller's object is changed in place.
        if (scene != null) {
            List<Scene> scenes = new ArrayList<Scene>();
            scene.setDelFlag(0);
            scenes.add(scene);
            updateScenes(scenes);
        }
    }

    public void insScenes(List<Scene> scenes) {
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        // Rows are inserted without checking for an existing sceneNo and without the per-uid
        // clean-up that updateScenes does. SQLiteDatabase.insert reports a constraint conflict by
        // returning -1 instead of throwing, so such rows are skipped silently.
        synchronized ("lock") {

            try {
                sDB.beginTransaction();
                int count = scenes.size();
                for (int i = 0; i < count; i++) {
                    sDB.insert("scene", null, getContentValues(null, scenes.get(i)));
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * Merges a batch in one transaction and returns the largest updateTime in the batch; for times
     * 100, 250 and 180 it returns 250. A null or empty list returns 0 and leaves the database
     * alone; a batch that rolls back returns 0.
     */
    public long updateScenes(List<Scene> scenes) {
        if (scenes == null || scenes.isEmpty()) {
            return 0;
        }
        long latestUpdateTime = 0;
        synchronized ("lock") {
            Cursor c = null;
            try {
                sDB.beginTransaction();
                int count = scenes.size();
                for (int i = 0; i < count; i++) {
                    Scene scene = scenes.get(i);
                    MyLogger.kLog().d(scene);
                    String sNo = scene.getSceneNo();
                    latestUpdateTime = Math.max(latestUpdateTime, scene.getUpdateTime());
                    int delFlag = scene.getDelFlag();
                    // Concatenating with "" turns a null sceneNo into the text "null", so the
                    // lookup then matches only a row stored under that literal.
                    c = sDB.rawQuery("select * from scene" +
                            " where " + id + " = ?", new String[]{sNo + ""});
                    // For an existing row, delFlag 1 removes it physically and any other value
                    // overwrites all mapped columns.
                    if (c.moveToFirst()) {
                        String[] args = new String[]{sNo + ""};
                        if (delFlag == 1) {
                            sDB.execSQL("delete from " + tableName + " where " + id + " = ?", args);
                        } else {
                            sDB.update(tableName, getContentValues(null, scene), id + "=?", args);
                        }
                    } else {
                        // An unknown sceneNo with delFlag 1 is the deletion of something never
                        // stored, so nothing is written.
                        if (delFlag != 1) {
                            int onOffFlag = scene.getOnOffFlag();
                            // With onOffFlag 0 or 1, a gateway keeps a single row per flag value.
                            // Inserting a new scene with uid u and onOffFlag 1 first deletes any
                            // other row of u with onOffFlag 1, even one under a different sceneNo.
                            // Other flag values, such as the 2 that selScenes filters on, can have
                            // many rows per uid.
                            if (onOffFlag == 0
                                    || onOffFlag == 1) {
                                String[] args = new String[]{scene.getUid(), onOffFlag + ""};
                                sDB.execSQL("delete from " + tableName + " where uid = ? and onOffFlag = ?", args);
                            }
                            sDB.insert(tableName, null, getContentValues(null, scene));
                        }
                    }
                    // The cursor is closed on each pass because c is reassigned on the next one.
                    // The finally block covers a cursor left open by an exception.
                    DBHelper.closeCursor(c);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                latestUpdateTime = 0;
            } finally {
                DBHelper.closeCursor(c);
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }

    /**
     * 通过房间Id查询情景
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Scene> selScenesByRoom(String uid, String roomId) {
        // Always returns a list, empty when nothing matches or the query fails. A null roomId
        // becomes the text "null" through concatenation.
        List<Scene> scenes = null;
        synchronized ("lock") {
            scenes = new ArrayList<Scene>();
            Cursor c = null;
            try {
                c = sDB.rawQuery("select * from " + tableName +
                        " where uid = ? and roomId = ? and delFlag = 0", new String[]{uid, roomId + ""});
                while (c.moveToNext()) {
                    Scene scene = getScene(c);
                    scenes.add(scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return scenes;
    }

    /**
     * 查询所有网关下所有情景
     *
     * @param uid
     * @return
     */
    public List<Scene> selAllScenes(String uid) {
        List<Scene> scenes = new ArrayList<Scene>();
        // An empty uid returns an empty list without querying. Matching rows come back ordered by
        // onOffFlag ascending.
        if (StringUtil.isEmpty(uid)) {
            return scenes;
        }
        synchronized ("lock") {
            Cursor c = null;
            try {
                c = sDB.rawQuery("select * from " + tableName +
                        " where uid = ? and delFlag = 0 order by onOffFlag", new String[]{uid});
                while (c.moveToNext()) {
                    Scene scene = getScene(c);
                    scenes.add(scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return scenes;
    }

    /**
     * 查询网关下开启关闭情景、情景面板的情景
     *
     * @param userId
     * @param uid
     * @param containDefaultScenes 是否包含默认情景
     * @return
     */
    public List<Scene> selScenes(String userId, String uid, boolean containDefaultScenes) {
        List<Scene> scenes = new ArrayList<Scene>();
        // This early return applies only without wifi scene support. With support, uid is not used
        // at all and rows are selected by userId.
        if (StringUtil.isEmpty(uid) && !LibIntelligentSceneTool.supportWifiScene()) {
            return scenes;
        }
        synchronized ("lock") {
            Cursor c = null;
            try {
                if (LibIntelligentSceneTool.supportWifiScene()) {//支持新增情景需要过滤
                    // When containDefaultScenes is true, every live row is returned, highest
                    // onOffFlag first. When it is false, only onOffFlag 2 rows are kept, so the
                    // order is in effect by sceneId ascending: sceneIds 5, 2 and 9 come back as 2,
                    // 5, 9.
                    if (containDefaultScenes) {
                        c = sDB.rawQuery("select * from " + tableName +
                                " where userId = ? and delFlag = 0 order by onOffFlag DESC", new String[]{userId});
                    } else {
                        c = sDB.rawQuery("select * from " + tableName +
                                        " where userId = ? and onOffFlag = 2" +
                                        " and delFlag = 0 order by onOffFlag,sceneId",
                                new String[]{userId});
                    }
                } else {//不支持就不需要过滤
                    // These are the same two queries as above, keyed by the gateway uid instead of
                    // userId.
                    if (containDefaultScenes) {
                        c = sDB.rawQuery("select * from " + tableName +
                                " where uid = ? and delFlag = 0 order by onOffFlag DESC", new String[]{uid});
                    } else {//（注意：order by语句默认按升序，第一条记录应该排在列表的最上面）
                        c = sDB.rawQuery("select * from " + tableName +
                                        " where uid = ? and onOffFlag = 2" +
                                        " and delFlag = 0 order by onOffFlag,sceneId",
                                new String[]{uid});
                    }
                }
                while (c.moveToNext()) {
                    Scene scene = getScene(c);
                    MyLogger.kLog().d(scene);
                    scenes.add(scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return scenes;
    }

    /**
     * 通过网关id查询网关下所有情景名称
     *
     * @param uid
     * @return
     */
    public List<String> selAllSceneNames(String uid, String userId) {
        List<String> sceneNames = null;
        synchronized ("lock") {
            sceneNames = new ArrayList<String>();
            // Both guards apply only without wifi scene support; with support, the query runs by
            // userId even when userId or uid is empty. The result is an empty list, never null,
            // when nothing matches or on error.
            if (TextUtils.isEmpty(uid) && !LibIntelligentSceneTool.supportWifiScene()) {
                return sceneNames;
            }
            if (TextUtils.isEmpty(userId) && !LibIntelligentSceneTool.supportWifiScene()) {
                return sceneNames;
            }
            Cursor c = null;
            try {
                if (LibIntelligentSceneTool.supportWifiScene()) {
                    c = sDB.rawQuery("select sceneName from " + tableName +
                            " where userId = ? and delFlag = 0", new String[]{userId});
                } else {
                    c = sDB.rawQuery("select sceneName from " + tableName +
                            " where uid = ? and delFlag = 0", new String[]{uid});
                }
                while (c.moveToNext()) {
                    // Only sceneName is selected, so equal names from different scenes all stay in
                    // the list.
                    String sceneName = c.getString(c.getColumnIndex("sceneName"));
                    sceneNames.add(sceneName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return sceneNames;
    }

    /**
     * 通过情景id查询
     *
     * @param sceneNo
     * @return
     */
    public Scene selScene(String sceneNo) {
        Scene scene = null;
        synchronized ("lock") {
            Cursor c = null;
            try {
                // Rows with delFlag other than 0 count as absent. Returns null when there is no
                // match or the query fails.
                c = sDB.rawQuery("select * from " + tableName +
                        " where " + id + " = ? and delFlag = 0", new String[]{sceneNo + ""});
                if (c.moveToFirst()) {
                    scene = getScene(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return scene;
    }

    /**
     * 通过情景SceneId查询
     *
     * @param sceneId
     * @return
     */
    public Scene selSceneBySceneId(String uid, int sceneId) {
        Scene scene = null;
        synchronized ("lock") {
            Cursor c = null;
            try {
                // sceneId is looked up only within one gateway uid. The first live match is
                // returned, or null if there is none.
                c = sDB.rawQuery("select * from " + tableName +
                                " where uid = ? and sceneId = ? and delFlag = 0",
                        new String[]{uid, "" + sceneId});
                if (c.moveToFirst()) {
                    scene = getScene(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(c);
            }
        }
        return scene;
    }

    /**
     * 更新自定义情景的情景名称和类型
     *
     * @param sceneNo
     * @param sceneName
     * @param pic
     */
    public void updScene(String sceneNo, String sceneName, int pic) {
        // Changes only sceneName and pic on the row with this sceneNo. With no such row, nothing
        // is inserted and no error is raised. It runs as a single statement without a transaction.
        String[] args = new String[]{sceneNo + ""};
        synchronized ("lock") {
            try {
                ContentValues cv = new ContentValues();
                cv.put("sceneName", sceneName);
                cv.put("pic", pic);
                sDB.update("scene", cv, id + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除情景
     *
     * @param sceneNo
     */
    public void delScene(String sceneNo) {
        if (StringUtil.isEmpty(sceneNo)) {
            return;
        }
        synchronized ("lock") {
            try {
                // Deletes the row physically, whatever its delFlag. Only SQLException is caught,
                // so other runtime exceptions reach the caller.
                sDB.execSQL("delete from scene" +
                        " where " + id + "=?", new String[]{sceneNo + ""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills cv after clearing it, or a new ContentValues when cv is null; the shared columns come
     * from addCommon. userId is written only with wifi scene support, so an update without support
     * leaves the stored userId unchanged.
     */
    private ContentValues getContentValues(ContentValues cv, Scene scene) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, scene);
        cv.put(id, scene.getSceneNo());
        cv.put("sceneName", scene.getSceneName());
        cv.put("roomId", scene.getRoomId());
        cv.put("onOffFlag", scene.getOnOffFlag());
        cv.put("sceneId", scene.getSceneId());
        cv.put("groupId", scene.getGroupId());
        cv.put("pic", scene.getPic());
        if (LibIntelligentSceneTool.supportWifiScene()) {
            cv.put("userId", scene.getUserId());
        }
        return cv;
    }

    /**
     * Maps the current cursor row back to a Scene, so the caller must have positioned the cursor.
     * Columns are looked up by name, which the select * queries here satisfy. Without wifi scene
     * support, userId is neither read nor set.
     */
    private Scene getScene(Cursor c) {
        Scene scene = new Scene();
        setCommon(scene, c);
        String sceneNo = c.getString(c.getColumnIndex(id));
        String roomId = c.getString(c.getColumnIndex("roomId"));
        int pic = c.getInt(c.getColumnIndex("pic"));
        int onOffFlag = c.getInt(c.getColumnIndex("onOffFlag"));
        int sceneId = c.getInt(c.getColumnIndex("sceneId"));
        int groupId = c.getInt(c.getColumnIndex("groupId"));
        String sceneName = c.getString(c.getColumnIndex("sceneName"));
        String userId = "";
        if (LibIntelligentSceneTool.supportWifiScene()) {
            userId = c.getString(c.getColumnIndex("userId"));
        }
        scene.setSceneName(sceneName);
        scene.setSceneNo(sceneNo);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        if (LibIntelligentSceneTool.supportWifiScene()) {
            scene.setUserId(userId);
        }
        return scene;
    }

}
