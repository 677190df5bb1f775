/*
 * Tracks pending changes to a scene's bound devices or actions, split into additions,
 * modifications and deletions. Each kind has a working list that shrinks as successes arrive, a
 * source list that keeps everything queued since the last reset, and a success list of confirmed
 * records. Callers install the full list with setSceneBinds, queue changes with addSceneBinds,
 * setSceneBind and deleteSceneBinds, report outcomes through the three *Success methods, and
 * finally call getSceneBindResult, which compares each source list with its success list. A bind
 * whose sceneBindId is the empty string counts as not yet saved.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneBindStatistics {
    private static final String TAG = SceneBindStatistics.class.getSimpleName();
    /**
     * Holds the caller's own list object after setSceneBinds, so later additions and removals here
     * change that list too; reset does not clear it.
     */
    private List<SceneBind> mSceneBinds = new ArrayList<SceneBind>();//所有的场景关联设备或者动作(包括原有的和新增的)
    /**
     * Shrinks in addSceneBindSuccess, while mSourceAddSceneBinds keeps every queued addition so
     * failures can still be found afterwards.
     */
    private List<SceneBind> mAddSceneBinds = new ArrayList<SceneBind>();//所有新增的场景关联设备或者动作
    private List<SceneBind> mSourceAddSceneBinds = new ArrayList<SceneBind>();//原有的新增场景的关联设备或者动作
    private List<SceneBind> mAddSuccessSceneBinds = new ArrayList<SceneBind>();//新增场景关联设备或者动作成功的记录

    private List<SceneBind> mModifySceneBinds = new ArrayList<SceneBind>();//原有的被编辑的场景关联设备或者动作
    private List<SceneBind> mSourceModifySceneBinds = new ArrayList<SceneBind>();//原有的被编辑的场景关联设备或者动作
    private List<SceneBind> mModifySuccessSceneBinds = new ArrayList<SceneBind>();//编辑(修改)场景关联设备或者动作成功的记录

    private List<SceneBind> deleteSceneBinds = new ArrayList<SceneBind>();//需要删除的场景关联设备或者动作的记录
    private List<SceneBind> deleteSourceSceneBinds = new ArrayList<SceneBind>();//原有的需要删除的场景关联设备或者动作的记录
    private List<SceneBind> deleteSuccessSceneBinds = new ArrayList<SceneBind>();//删除场景关联设备或者动作成功的记录

    public void setSceneBinds(List<SceneBind> sceneBinds) {
        // Reset runs first so pending changes from a previous scene cannot leak into the new one.
        reset();
        mSceneBinds = sceneBinds;
    }

    /**
     * Appends every unconfirmed record to failes, which must not be null. Returns 0 when nothing
     * failed, ErrorCode.BIND_NONE_ORDER when any failed record has an empty command, and 1
     * otherwise.
     */
    public int getSceneBindResult(List<SceneBind> successes, List<SceneBind> failes) {
        int result;
        MyLogger.jLog().d("mSourceAddSceneBinds:" + mSourceAddSceneBinds);
        MyLogger.jLog().d("mSourceModifySceneBinds:" + mSourceModifySceneBinds);
        MyLogger.jLog().d("deleteSourceSceneBinds:" + deleteSourceSceneBinds);
        // Additions are matched by device id plus command rather than sceneBindId, since unsaved
        // binds carry an empty id that would not tell them apart.
        for (SceneBind addBind : mSourceAddSceneBinds) {
            boolean isFail = true;
            for (SceneBind successBind : mAddSuccessSceneBinds) {
                if (addBind.getDeviceId().equals(successBind.getDeviceId())
                        && addBind.getCommand().equals(successBind.getCommand())) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(addBind);
                LogUtil.e(TAG, "getSceneBindResult()-addBind:" + addBind);
            }
        }

        // Modified and deleted records already have ids, so the id alone is compared; note the
        // *Success methods dedupe with isActionEqual instead.
        for (SceneBind modifyBind : mSourceModifySceneBinds) {
            boolean isFail = true;
            for (SceneBind successBind : mModifySuccessSceneBinds) {
                if (modifyBind.getSceneBindId().equals(successBind.getSceneBindId())
                ) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(modifyBind);
            }
        }

        for (SceneBind deleteBind : deleteSourceSceneBinds) {
            boolean isFail = true;
            for (SceneBind successBind : deleteSuccessSceneBinds) {
                if (deleteBind.getSceneBindId().equals(successBind.getSceneBindId())
                ) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(deleteBind);
            }
        }
        // Example: three failures with commands give 1; if one of them has an empty command the
        // loop stops at it and returns BIND_NONE_ORDER; no failures give 0.
        result = 1;
        if (failes == null || failes.isEmpty()) {
            result = 0;
        } else {
            // 失败的记录里有没有命令的动作时返回330
            for (SceneBind sceneBind : failes) {
                String command = sceneBind.getCommand();

                if (StringUtil.isEmpty(command)) {
                    result = ErrorCode.BIND_NONE_ORDER;
                    break;
                }
            }
        }
        return result;
    }

    public List<SceneBind> getSceneBinds() {
        return mSceneBinds;
    }

    public List<SceneBind> getAddSceneBinds() {
        return mAddSceneBinds;
    }


    public List<SceneBind> getModifySceneBinds() {
        return mModifySceneBinds;
    }

    public List<SceneBind> geDeleteSceneBinds() {
        return deleteSceneBinds;
    }

    public void deleteSceneBinds(SceneBind deleteBind) {
        // Removes only the first entry equal by isActionEqual; the add and modify lists are left
        // untouched here.
        removeSceneBind(deleteBind, mSceneBinds);//删除所有场景关联设备或者动作的列表
        List<SceneBind> sceneBinds = new ArrayList<SceneBind>();
        sceneBinds.add(deleteBind);
        // A one-item list is built because filterSceneBinds takes a list; it skips the bind if an
        // equal one is already queued, except for IR or Wi-Fi AC devices.
        filterSceneBinds(deleteSourceSceneBinds, sceneBinds);//原有的需要删除的设备或者动作
        filterSceneBinds(deleteSceneBinds, sceneBinds);//需要删除的设备或者动作
    }


    /**
     * 只判断直接删除的数据来源
     */
    public void deleteSceneBindsOnly(SceneBind deleteBind) {
        // Uses List.remove, which relies on SceneBind.equals rather than isActionEqual, and
        // removes only the first occurrence from each list.
        deleteSceneBinds.remove(deleteBind);//已经添加需要删除的场景的关联设备或者动作
        deleteSourceSceneBinds.remove(deleteBind);//原有的需要删除的场景关联设备或者动作
    }

    public void addSceneBinds(List<SceneBind> newSceneBinds) {
        // Null or empty input changes nothing.
        if (newSceneBinds == null || newSceneBinds.isEmpty()) {
            return;
        }
        // Each of the three lists is deduplicated against its own contents, so a bind already in
        // the full list can still be queued as an addition.
        filterSceneBinds(mSceneBinds, newSceneBinds);//所有的场景关联设备或者动作
        filterSceneBinds(mAddSceneBinds, newSceneBinds);//所有的新添加的场景关联设备或者动作
        filterSceneBinds(mSourceAddSceneBinds, newSceneBinds);//原有的新添加的场景关联设备或者动作
    }


    /**
     * Appends to oldSceneBinds each new bind without an isActionEqual match there. Example: old
     * [A], new [A, B] gives [A, B]. New binds are checked only against old, not against each
     * other, and when old is empty everything is appended unchecked.
     */
    private void filterSceneBinds(List<SceneBind> oldSceneBinds, List<SceneBind> newSceneBinds) {
        if (oldSceneBinds != null && !oldSceneBinds.isEmpty()) {
            List<SceneBind> tempBinds = new ArrayList<SceneBind>();
            for (SceneBind sceneBind : newSceneBinds) {
                boolean isExist = false;
                //自定义红外、WIFI空调不判断是否已经添加过了
                DeviceDao deviceDao=new DeviceDao();
                // Binds for devices that DeviceUtil.isIrOrWifiAC accepts are always appended, so
                // such a device may hold several identical binds.
                if (DeviceUtil.isIrOrWifiAC(deviceDao.selDevice(sceneBind.getDeviceId()))) {
                    tempBinds.add(sceneBind);
                } else {
                    for (SceneBind bind : oldSceneBinds) {
                        if (SceneBind.isActionEqual(sceneBind, bind)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        tempBinds.add(sceneBind);
                    }
                }
            }
            if (!tempBinds.isEmpty()) {
                oldSceneBinds.addAll(tempBinds);
            }
        } else {
            oldSceneBinds.addAll(newSceneBinds);
        }
    }

    /**
     * Merges confirmed additions into the success list without duplicates, then drops them from
     * mAddSceneBinds. Example: pending [A, B, C] and successes [B] leave pending [A, C] and
     * success list [B]. Null or empty input changes nothing.
     */
    public void addSceneBindSuccess(List<SceneBind> successBindList) {
        if (successBindList != null && !successBindList.isEmpty()) {
            if (!mAddSuccessSceneBinds.isEmpty()) {
                // Only existing success entries are checked, so duplicates inside successBindList
                // itself are kept.
                List<SceneBind> binds = new ArrayList<SceneBind>();
                binds.addAll(mAddSuccessSceneBinds);
                for (SceneBind bind : successBindList) {
                    boolean isSame = false;
                    for (SceneBind successBind : mAddSuccessSceneBinds) {
                        if (SceneBind.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                mAddSuccessSceneBinds = binds;
            } else {
                // With an empty success list the input is copied in without any duplicate check.
                mAddSuccessSceneBinds.addAll(successBindList);
            }
            //再做差集
            List<SceneBind> newAddSceneBinds = new ArrayList<SceneBind>();
            for (SceneBind sceneBind : mAddSceneBinds) {
                boolean isExist = false;
                for (SceneBind successSceneBind : successBindList) {
                    if (SceneBind.isActionEqual(successSceneBind, sceneBind)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newAddSceneBinds.add(sceneBind);
                }
            }
            // A new list object replaces the old one, so a reference taken earlier from
            // getAddSceneBinds no longer reflects the current state.
            mAddSceneBinds = newAddSceneBinds;
            LogUtil.d(TAG, "addSceneBindSuccess()-successBindList:" + successBindList + ",\nmAddSceneBinds:" + mAddSceneBinds);
        }
    }

    /**
     * Same merge-then-subtract steps as addSceneBindSuccess, applied to the modification lists;
     * the source list stays intact for getSceneBindResult.
     */
    public void modifySceneBindSuccess(List<SceneBind> successBindList) {
        if (successBindList != null && !successBindList.isEmpty()) {
            if (!mModifySuccessSceneBinds.isEmpty()) {
                List<SceneBind> binds = new ArrayList<SceneBind>();
                binds.addAll(mModifySuccessSceneBinds);
                for (SceneBind bind : successBindList) {
                    boolean isSame = false;
                    for (SceneBind successBind : mModifySuccessSceneBinds) {
                        if (SceneBind.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                mModifySuccessSceneBinds = binds;
            } else {
                mModifySuccessSceneBinds.addAll(successBindList);
            }
            //再做差集
            List<SceneBind> newModifySceneBinds = new ArrayList<SceneBind>();
            for (SceneBind sceneBind : mModifySceneBinds) {
                boolean isExist = false;
                for (SceneBind successSceneBind : successBindList) {
                    if (SceneBind.isActionEqual(successSceneBind, sceneBind)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newModifySceneBinds.add(sceneBind);
                }
            }
            // Replaces the list object, so earlier references from getModifySceneBinds go stale.
            mModifySceneBinds = newModifySceneBinds;
        }
    }


    /**
     * Takes ids rather than binds; they are resolved through deleteSourceSceneBinds, so an id
     * never queued for deletion is silently ignored.
     */
    public void deleteSceneBindSuccess(List<String> successDeleteBindList) {
        if (successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            List<SceneBind> successDeleteBindLists = getDeleteScenceBindsById(successDeleteBindList);
            if (!deleteSuccessSceneBinds.isEmpty()) {
                List<SceneBind> binds = new ArrayList<SceneBind>();
                binds.addAll(deleteSuccessSceneBinds);
                for (SceneBind bind : successDeleteBindLists) {
                    boolean isSame = false;
                    for (SceneBind successBind : deleteSuccessSceneBinds) {
                        if (SceneBind.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                deleteSuccessSceneBinds = binds;
            } else {
                deleteSuccessSceneBinds.addAll(successDeleteBindLists);
            }
            //再做差集
            List<SceneBind> newDeleteSceneBinds = new ArrayList<SceneBind>();
            for (SceneBind sceneBind : deleteSceneBinds) {
                boolean isExist = false;
                for (SceneBind successSceneBind : successDeleteBindLists) {
                    if (SceneBind.isActionEqual(successSceneBind, sceneBind)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newDeleteSceneBinds.add(sceneBind);
                }
            }
            // Replaces the list object, so earlier references from geDeleteSceneBinds go stale.
            deleteSceneBinds = newDeleteSceneBinds;
        }
    }

    /**
     * Ids are compared ignoring case and each id picks the first matching source bind; results
     * follow the input order, and a repeated id yields the same bind twice.
     */
    public List<SceneBind> getDeleteScenceBindsById(List<String> successDeleteBindList) {
        List<SceneBind> sceneBinds = new ArrayList<>();
        for (String s : successDeleteBindList) {
            for (SceneBind sceneBind : deleteSourceSceneBinds) {
                if (sceneBind.getSceneBindId().equalsIgnoreCase(s)) {
                    sceneBinds.add(sceneBind);
                    break;
                }
            }
        }
        return sceneBinds;
    }

    /**
     * Either sets the delay time or copies the action into a bind, chosen by isSetDelayTime.
     * Unsaved binds are found in mAddSceneBinds by itemId and edited in place; if no item matches,
     * nothing changes. Saved binds are looked up by id in mModifySceneBinds and, when absent, the
     * passed bind itself is edited and queued.
     */
    public void setSceneBind(SceneBind editingSceneBind, Action action, int delayTime, boolean isSetDelayTime) {
        if (editingSceneBind != null) {
            String editSceneBindId = editingSceneBind.getSceneBindId();
            if (isNewSceneBind(editSceneBindId)) {
                int itemId = editingSceneBind.getItemId();
                for (SceneBind newSceneBind : mAddSceneBinds) {
                    if (newSceneBind.getItemId() == itemId) {
                        if (isSetDelayTime) {
                            newSceneBind.setDelayTime(delayTime);//设置延时时间
                        } else {
                            Action.setData(newSceneBind, action);
                        }
                        break;
                    }
                }
            } else {
                // Editing the queued entry in place keeps a bind edited twice from being queued
                // twice.
                boolean isModifyListContain = false;
                for (SceneBind modifySceneBind : mModifySceneBinds) {
                    if (modifySceneBind.getSceneBindId().equals(editSceneBindId)) {
                        isModifyListContain = true;
                        if (isSetDelayTime) {
                            modifySceneBind.setDelayTime(delayTime);//设置延时时间
                        } else {
                            Action.setData(modifySceneBind, action);
                        }
                        break;
                    }
                }
                if (!isModifyListContain) {
                    if (isSetDelayTime) {
                        editingSceneBind.setDelayTime(delayTime);//设置延时时间
                    } else {
                        Action.setData(editingSceneBind, action);
                    }
                    // The same object goes into both lists, so later in-place edits through
                    // mModifySceneBinds also show in the source list.
                    mModifySceneBinds.add(editingSceneBind);
                    mSourceModifySceneBinds.add(editingSceneBind);
                }

            }
        } else {
            LogUtil.w(TAG, "setSceneBind()-editingSceneBind is null.");
        }
    }

    private boolean isNewSceneBind(String sceneBindId) {
        // A null id returns false, so such a bind is treated as already saved.
        return "".equals(sceneBindId);
    }

    /**
     * Removes the bind from the full list and from either the add or the modify lists, chosen by
     * whether its id is empty; delete and success lists are not touched.
     */
    public void removeSceneBindFromList(SceneBind sceneBind) {
        removeSceneBind(sceneBind, mSceneBinds);
        if (isNewSceneBind(sceneBind.getSceneBindId())) {
            removeSceneBind(sceneBind, mAddSceneBinds);
            removeSceneBind(sceneBind, mSourceAddSceneBinds);
        } else {
            removeSceneBind(sceneBind, mModifySceneBinds);
            removeSceneBind(sceneBind, mSourceModifySceneBinds);
        }
    }

    private void removeSceneBind(SceneBind sceneBind, List<SceneBind> sceneBinds) {
        if (sceneBind != null && sceneBinds != null && !sceneBinds.isEmpty()) {
            int count = sceneBinds.size();
            int position = -1;
            // Stops at the first isActionEqual match, so only one of several equal binds is
            // removed per call.
            for (int i = 0; i < count; i++) {
                SceneBind bind = sceneBinds.get(i);
                if (SceneBind.isActionEqual(sceneBind, bind)) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                sceneBinds.remove(position);
            }

        }
    }

    /**
     * 判断是否添加了新的场景关联设备
     */
    public boolean isAddNewSceneBind() {
        return mAddSceneBinds != null && !mAddSceneBinds.isEmpty();
    }

    /**
     * 判断是否编辑了场景关联设备
     */
    public boolean isEditSceneBind() {
        return mModifySceneBinds != null && !mModifySceneBinds.isEmpty();
    }

    public boolean isDeleteSceneBind() {
        return deleteSceneBinds != null && !deleteSceneBinds.isEmpty();
    }

    /**
     * mSceneBinds is left as it is; setSceneBinds replaces it separately.
     */
    public void reset() {
        LogUtil.w(TAG, "reset()");
        mAddSceneBinds.clear();
        mAddSuccessSceneBinds.clear();
        mSourceAddSceneBinds.clear();

        mModifySceneBinds.clear();
        mModifySuccessSceneBinds.clear();
        mSourceModifySceneBinds.clear();

        deleteSceneBinds.clear();
        deleteSuccessSceneBinds.clear();
        deleteSourceSceneBinds.clear();
    }


    /**
     * 返回新添加，编辑和删除场景关联的设备或者动作的总数量
     */
    public int getTotalCount() {
        // Sums the source lists, which success reports never shrink, so the total covers
        // everything queued since reset. Example: 2 added, 1 modified and 3 deleted give 6.
        int totalCount = 0;
        if (isNotEmpty(mSourceAddSceneBinds)) {
            totalCount = mSourceAddSceneBinds.size();
        }
        if (isNotEmpty(mSourceModifySceneBinds)) {
            totalCount += mSourceModifySceneBinds.size();
        }
        if (isNotEmpty(deleteSourceSceneBinds)) {
            totalCount += deleteSourceSceneBinds.size();
        }
        return totalCount;
    }

    private boolean isNotEmpty(List<SceneBind> sceneBinds) {
        return sceneBinds != null && !sceneBinds.isEmpty();
    }

    /**
     * Saved binds keep their scene number; only unsaved binds in the full list and every bind in
     * the add list get sceneNo, so a bind present in both lists is set twice with the same value.
     */
    public void setScene(Scene scene) {
        String sceneNo = scene.getSceneNo();
        if (isNotEmpty(mSceneBinds)) {
            for (SceneBind sceneBind : mSceneBinds) {
                if (isNewSceneBind(sceneBind.getSceneBindId())) {
                    sceneBind.setSceneNo(sceneNo);
                }
            }
        }
        if (isNotEmpty(mAddSceneBinds)) {
            for (SceneBind sceneBind : mAddSceneBinds) {
                sceneBind.setSceneNo(sceneNo);
            }
        }
    }
}
