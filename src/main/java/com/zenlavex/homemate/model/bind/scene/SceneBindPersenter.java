/*
 * Keeps the editable list of device binds for one scene in a SceneBindStatistics, which also holds
 * the queues of binds to add, modify and delete. The list is loaded from SceneBindDao, changed
 * through add, remove, setDelayTime and setAction, and each change is pushed to the subclass
 * through onSceneBindsChanged. saveSceneBinds and retry send all three queues through the
 * inherited bind call. The onAdd, onModify and onDeleteSceneBind callbacks record successes in the
 * statistics. onFinish then works out the overall result, clears the queues only on success, and
 * reports through onBindResult. selectSceneBind must come before setDelayTime or setAction, since
 * both read editingSceneBind.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于场景绑定
 */
public abstract class SceneBindPersenter extends SceneBindAction {

    private static final String TAG = SceneBindPersenter.class.getSimpleName();
    private Scene mScene;//当前绑定的场景
    /**
     * Single source of truth for the current list and the add, modify and delete queues; every
     * editing method reads or writes through it.
     */
    private SceneBindStatistics mSceneBindStatistics;
    private SceneBindDao mSceneBindDao;
    /**
     * Read once at construction and used as the target of every bind request, so a later change of
     * main uid is not picked up.
     */
    private String mCurrentMainUid;

    /**
     * 正在进行编辑的场景联动关系。
     */
    private SceneBind editingSceneBind;

    /**
     * With a null scene nothing is loaded; setScene must then be called before
     * refreshExistSceneBinds, which throws on a null scene.
     */
    public SceneBindPersenter(Context context, Scene scene) {
        super(context);
        this.mScene = scene;
        mSceneBindStatistics = new SceneBindStatistics();
        mSceneBindDao = new SceneBindDao();
        mCurrentMainUid = UserCache.getCurrentMainUid(context);
        if (scene != null) {
            refreshExistSceneBinds();
        }
    }

    /**
     * Does not reload the binds; call refreshExistSceneBinds afterwards to load the new scene's
     * stored list.
     */
    public void setScene(Scene scene) {
        this.mScene = scene;
        mSceneBindStatistics.setScene(scene);

    }

    /**
     * 保存多个场景联动关系。
     */
    public void saveSceneBinds() {
        // Saving and retrying are the same operation: whatever the three queues hold at this
        // moment is sent.
        retry();
    }

    /**
     * 重试保存场景联动
     */
    public void retry() {
        MyLogger.kLog().d();
        // All three queues go out in one call; per-kind results come back through onAddSceneBind,
        // onModifySceneBind and onDeleteSceneBind, and the overall result comes back through
        // onFinish.
        bind(mCurrentMainUid, mSceneBindStatistics.getAddSceneBinds(), mSceneBindStatistics.getModifySceneBinds(), mSceneBindStatistics.geDeleteSceneBinds());
    }

    /**
     * 是否存在场景的动作不存在.
     *
     * @return true:有,false:没有
     */
    public boolean hasEmptyAction() {
        if (mSceneBindStatistics == null) {
            return true;
        }

        List<SceneBind> addSceneBinds = mSceneBindStatistics.getAddSceneBinds();
        // Only newly added binds are checked for a blank command; binds in the modify queue are
        // not looked at.
        if (addSceneBinds == null || addSceneBinds.isEmpty()) {
            return false;
        }

        for (SceneBind sceneBind : addSceneBinds) {
            String action = sceneBind.getCommand();
            if (StringUtil.isEmpty(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取延迟时间相同的红外联动设备
     *
     * @return
     */
    public HashMap<Integer, List<SceneBind>> getConflictIrDevice() {
        if (mSceneBindStatistics == null) {
            return null;
        }
        List<SceneBind> allSceneBinds = mSceneBindStatistics.getSceneBinds();
        List<SceneBind> irSceneBinds = new ArrayList<>();
        HashMap<Integer, List<SceneBind>> conflictSceneMap = new HashMap<>();

        DeviceDao deviceDao = new DeviceDao();
        // Each bind costs one database lookup; binds whose device is not found are left out of the
        // IR check.
        for (SceneBind sceneBind : allSceneBinds) {
            Device device = deviceDao.selDevice(sceneBind.getDeviceId());
            if (device != null && DeviceUtil.isIrOrWifiAC(device)) {
                irSceneBinds.add(sceneBind);
            }
        }

        // Holds positions in irSceneBinds that are already placed in the map, so a bind that
        // clashes with several others is added only once and is not used again as the outer
        // element.
        Set<Integer> index = new HashSet<>();

        // The outer loop stops one short because each element is paired only with later ones. For
        // example, with IR binds at 0, 1 and 2, all with delay 5 on the same repeater: pair (0,1)
        // adds both, pair (0,2) adds 2, and i=1 is skipped, giving three binds in total.
        for (int i = 0; i < irSceneBinds.size() - 1; i++) {
            if (index.contains(i)) {
                continue;
            }
            for (int j = i + 1; j < irSceneBinds.size(); j++) {
                SceneBind sceneBindI = irSceneBinds.get(i);
                SceneBind sceneBindJ = irSceneBinds.get(j);
                boolean isEqualRepeater = deviceDao.isEqualIrRepeater(sceneBindI.getUid(), sceneBindI.getDeviceId(), sceneBindJ.getDeviceId());
                // A conflict needs both the same delay and the same IR repeater; the repeater
                // check uses the uid of bind i.
                if (sceneBindI.getDelayTime() == sceneBindJ.getDelayTime() && isEqualRepeater) {

                    if (!index.contains(i)) {
                        index.add(i);
                        Device device = new DeviceDao().selDevice(sceneBindI.getDeviceId());
                        // Binds are grouped by each bind's own device type, so two clashing binds
                        // of different types land in different lists.
                        int deviceType = device.getDeviceType();
                        if (conflictSceneMap.containsKey(deviceType)) {
                            conflictSceneMap.get(deviceType).add(sceneBindI);
                        } else {
                            List<SceneBind> sceneBinds = new ArrayList<>();
                            sceneBinds.add(sceneBindI);
                            conflictSceneMap.put(deviceType, sceneBinds);
                        }

                    }

                    if (!index.contains(j)) {
                        index.add(j);
                        Device device = new DeviceDao().selDevice(sceneBindJ.getDeviceId());
                        int deviceType = device.getDeviceType();
                        if (conflictSceneMap.containsKey(deviceType)) {
                            conflictSceneMap.get(deviceType).add(sceneBindJ);
                        } else {
                            List<SceneBind> sceneBinds = new ArrayList<>();
                            sceneBinds.add(sceneBindJ);
                            conflictSceneMap.put(deviceType, sceneBinds);
                        }
                    }
                }
            }
        }
        return conflictSceneMap;
    }

    /**
     * 添加多个设备到场景里。
     */
    public void addSceneBinds(List<SceneBind> newSceneBindList) {
        mSceneBindStatistics.addSceneBinds(newSceneBindList);
        callBackListChanged(mSceneBindStatistics.getSceneBinds());
    }

    /**
     * 选中正在编辑的场景联动关系。
     *
     * @param sceneBind
     */
    public void selectSceneBind(SceneBind sceneBind) {
        // Sets the target for later setDelayTime and setAction calls; removeDeleteSceneBind also
        // replaces it.
        editingSceneBind = sceneBind;
    }

    /**
     * 获取同一个设备的动作
     *
     * @param deviceId
     * @return
     */
    public List<Action> getSameDeviceSceneBinds(String deviceId) {
        List<Action> actions = new ArrayList<>();
        if (StringUtil.isEmpty(deviceId)) {
            return actions;
        }
        // Matching is an exact, case-sensitive comparison of device ids, and the SceneBind objects
        // themselves are returned as Actions.
        List<SceneBind> sceneBindList = mSceneBindStatistics.getSceneBinds();
        if (sceneBindList == null || sceneBindList.isEmpty()) {
            return actions;
        }
        for (SceneBind sceneBind : sceneBindList) {
            if (deviceId.equals(sceneBind.getDeviceId())) {
                actions.add(sceneBind);
            }
        }
        return actions;
    }

    /**
     * 设置延迟时间
     *
     * @param delayTime
     */
    public void setDelayTime(int delayTime) {
        // Skipped when the delay is unchanged, so the subclass is not notified. Only the delay is
        // passed here, while setAction passes the action with -1 for the delay.
        if (delayTime != editingSceneBind.getDelayTime()) {
            mSceneBindStatistics.setSceneBind(editingSceneBind, null, delayTime, true);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * 设置Action
     *
     * @param action
     */
    public void setAction(Action action) {
        // The comparison ignores uid, so an action that differs only in uid is treated as
        // unchanged.
        if (!Action.isActionEqualExceptUid(editingSceneBind, action)) {
            mSceneBindStatistics.setSceneBind(editingSceneBind, action, -1, false);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * 从场景设置中移除设备
     *
     * @param sceneBind
     */
    public void remove(SceneBind sceneBind) {
        // A bind that was never stored is simply dropped from the list. A stored bind goes to the
        // delete queue so the next save removes it.
        if (isNewSceneBind(sceneBind.getSceneBindId())) {
            mSceneBindStatistics.removeSceneBindFromList(sceneBind);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        } else {
            mSceneBindStatistics.deleteSceneBinds(sceneBind);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * 从删除队列移除绑定
     *
     * @param device
     * @param newAction 新的联动关系，可以为null
     * @return 找到的联动关系，如果没有则返回null
     */
    public SceneBind removeDeleteSceneBind(Device device, Action newAction) {
        // Restores a queued deletion for the same device instead of creating a new bind, so the
        // stored bind id is reused. Device ids are compared without regard to case, and only the
        // first match is restored.
        List<SceneBind> deleteSceneBinds = mSceneBindStatistics.geDeleteSceneBinds();
        for (SceneBind deleteSceneBind : deleteSceneBinds) {
            if (deleteSceneBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                mSceneBindStatistics.deleteSceneBindsOnly(deleteSceneBind);
                // When the new action differs, the restored bind becomes the editing bind, and its
                // delay is reset to 0 before the action is applied.
                if (newAction != null && !Action.isActionEqualExceptUid(deleteSceneBind, newAction)) {
                    selectSceneBind(deleteSceneBind);
                    deleteSceneBind.setDelayTime(0);
                    mSceneBindStatistics.setSceneBind(deleteSceneBind, newAction, 0, false);
                }
                // Appended straight to the live list; no list-changed callback fires here.
                mSceneBindStatistics.getSceneBinds().add(deleteSceneBind);
                return deleteSceneBind;
            }
        }
        return null;
    }

    /**
     * 获取当前场景需要绑定的所有设备deviceId
     *
     * @return
     */
    public ArrayList<String> getSelectedDeviceIds() {
        // The set removes duplicates. When the list is empty or null this returns null, not an
        // empty list.
        Set<String> selectedDeviceIds = new HashSet<>();
        List<SceneBind> sceneBindList = mSceneBindStatistics.getSceneBinds();
        if (sceneBindList != null && !sceneBindList.isEmpty()) {
            DeviceDao deviceDao = new DeviceDao();
            for (SceneBind sceneBind : sceneBindList) {
                String deviceId = sceneBind.getDeviceId();
                /*如果是RGBW灯,添加的将会是相同的主的DeviceId，即一样的deviceId*/
                deviceId = deviceDao.getRgbwMainDeviceId(deviceId);
                selectedDeviceIds.add(deviceId);
            }
            return new ArrayList<String>(selectedDeviceIds);
        }
        return null;
    }

    public boolean isAddNewSceneBind() {
        return mSceneBindStatistics.isAddNewSceneBind();
    }

    public boolean isEditSceneBind() {
        return mSceneBindStatistics.isEditSceneBind();
    }

    public boolean isDeleteSceneBind() {
        return mSceneBindStatistics.isDeleteSceneBind();
    }

    /**
     * Throws a NullPointerException on a null id, because equals is called on the id itself.
     */
    public boolean isNewSceneBind(String sceneBindId) {
        return sceneBindId.equals("");
    }

    @Override
    public final void onAddSceneBind(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
        // Only a zero result with a non-empty success list is recorded; failure lists are not used
        // here.
        if (result == 0 && successBindList != null && !successBindList.isEmpty()) {
            mSceneBindStatistics.addSceneBindSuccess(successBindList);
        }
    }

    @Override
    public final void onModifySceneBind(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
        if (result == 0 && successBindList != null && !successBindList.isEmpty()) {
            mSceneBindStatistics.modifySceneBindSuccess(successBindList);
        }
    }

    @Override
    public final void onDeleteSceneBind(String uid, int result, List<String> successDeleteBindList, List<BindFail> failBindList) {
        if ((result == 0) && successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            mSceneBindStatistics.deleteSceneBindSuccess(successDeleteBindList);
        }
    }

    @Override
    protected void onFinish() {
        // The result is reported before the parent's finish handling runs.
        callbackBindResult();
        super.onFinish();
    }

    /**
     * 查询场景联动关系。
     */
    public void refreshExistSceneBinds() {
        if (mScene == null) {
            throw new NullPointerException("Please set scene.");
        }
        // Loads the stored binds for the scene number and hands the same list both to the
        // statistics and to the subclass.
        List<SceneBind> sceneBinds = mSceneBindDao.selSceneBindsByScene(mScene.getSceneNo());
        mSceneBindStatistics.setSceneBinds(sceneBinds);
        callBackListChanged(sceneBinds);
    }

    public void reset() {
        LogUtil.w(TAG, "reset()");
        mSceneBindStatistics.reset();
    }

    public void cancel() {
        // Halts any sending in progress first, then clears the queues.
        stop();
        reset();
    }

    /**
     * 回调修改、增加
     *
     * @param sceneBindList 修改的或不需要修改的列表数据
     */
    private void callBackListChanged(List<SceneBind> sceneBindList) {
        onSceneBindsChanged(sceneBindList);
    }

    /**
     * 回调是否报送成功完成
     */
    private void callbackBindResult() {
        List<SceneBind> successBindList = new ArrayList<>();
        List<SceneBind> failBindList = new ArrayList<>();
        // Fills the two lists passed in. A zero result clears the queues so a later save does not
        // resend them; any other result keeps them so retry can send them again.
        int result = mSceneBindStatistics.getSceneBindResult(successBindList, failBindList);
        if (result == 0) {
            reset();
        }
        onBindResult(result, successBindList, failBindList);
    }

    /**
     * 对比联动设备列表判断联动列表是否有修改
     *
     * @return true:修改了 ,false:没有修改
     */
    public boolean isSceneBindChanged() {
        // Compares against a fresh database read, not against the list loaded at the start.
        List<SceneBind> oldSceneBindList = null;
        if (mScene != null) {
            oldSceneBindList = mSceneBindDao.selSceneBindsByScene(mScene.getSceneNo());
        }
        List<SceneBind> newSceneBindList = getCurrentSceneBindList();
        // An empty current list counts as unchanged, even if binds are still stored.
        if (newSceneBindList == null || newSceneBindList.isEmpty()) {
            return false;
        }
        if (oldSceneBindList == null || oldSceneBindList.isEmpty()) {
            return true;
        }
        int oldSize = oldSceneBindList.size();
        int newSize = newSceneBindList.size();
        // With equal sizes, each current bind must match a stored one by device id and bind id and
        // carry an equal action. Example: stored [A with id 1] and current [A with empty id] have
        // the same size, but A does not match, so the method returns true. Any difference in size
        // also returns true.
        if (oldSize == newSize) {
            for (SceneBind newSceneBind : newSceneBindList) {
                String newDeviceId = newSceneBind.getDeviceId();
                String newBindId = newSceneBind.getSceneBindId();
                boolean matched = false;
                for (SceneBind oldSceneBind : oldSceneBindList) {
                    if (oldSceneBind.getDeviceId().equals(newDeviceId) && oldSceneBind.getSceneBindId().equals(newBindId)) {
                        matched = true;
                        if (!Action.isActionEqual(newSceneBind, oldSceneBind)) {
                            return true;
                        }
                    }
                }
                if (!matched) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 获取当前的联动设置列表
     *
     * @return
     */
    public List<SceneBind> getCurrentSceneBindList() {
        return mSceneBindStatistics.getSceneBinds();
    }

    public int getTotalCount() {
        return mSceneBindStatistics.getTotalCount();
    }


    /**
     * 回调修改增加的的列表数据
     *
     * @param sceneBinds 修改的或不需要修改的列表数据
     */
    protected abstract void onSceneBindsChanged(List<SceneBind> sceneBinds);

    /**
     * 回调是否报送成功完成
     *
     * @param result
     * @param successBinds
     * @param failBinds
     */
    protected abstract void onBindResult(int result, List<SceneBind> successBinds, List<SceneBind> failBinds);
}
