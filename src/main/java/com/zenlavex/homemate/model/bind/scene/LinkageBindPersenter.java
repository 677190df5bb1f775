/*
 * Keeps the in-progress edit of one linkage's outputs and conditions in a LinkageBindStatistics
 * object and reports every change to the subclass through the abstract onLinkageOutputsChanged and
 * onLinkageConditionsChanged callbacks. Stored outputs and conditions are loaded from the DAOs
 * into the statistics, and the UI then adds, edits, removes and restores items. retry hands the
 * accumulated add, modify and delete lists to the inherited bind. The final
 * onAdd/onSet/onDeleteLinkageOutput overrides fold server successes back into the statistics and
 * pass the result code to onLinkageBindResult. selectLinkageOutput must come before setDelayTime
 * or setAction, since both dereference the selected output.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 场景联动子项<br/>
 */
public abstract class LinkageBindPersenter extends LinkageBindAction {

    /**
     * Log tag used by retry and reset.
     */
    private static final String TAG = LinkageBindPersenter.class.getSimpleName();

    /**
     * 联动
     */
    private Linkage mLinkage;

    /**
     * Holds the current lists plus the pending add, modify and delete sets. It is created in the
     * constructor, but it is public, so the null checks in hasEmptyAction and getConflictIrDevice
     * only matter if outside code reassigns it.
     */
    public LinkageBindStatistics mLinkageBIndStatistics;

    private String mCurrentUid;

    //联动条件
    private List<LinkageCondition> linkageConditions;

    /**
     * Reads the stored outputs, both for loading the edit state and as the baseline in
     * isLinkageOutputChanged.
     */
    private LinkageOutputDao mLinkageOutputDao;

    /**
     * Reads the stored conditions, both for loading the edit state and as the baseline in
     * isLinkageConditionChanged.
     */
    private LinkageConditionDao mLinkageConditionDao;

    /**
     * 编辑联动输出
     */
    private LinkageOutput editingLinkageOutput;

    /**
     * The statistics object and DAOs are created before the refresh calls because both refresh
     * methods use them. The refreshes fire the abstract callbacks from this constructor, so a
     * subclass override runs before the subclass's own fields are initialised. With a null linkage
     * nothing is loaded.
     */
    public LinkageBindPersenter(Context context, Linkage linkage) {
        super(context);
        mLinkage = linkage;
        mLinkageBIndStatistics = new LinkageBindStatistics();
        mLinkageOutputDao = new LinkageOutputDao();
        mLinkageConditionDao = new LinkageConditionDao();
        if (linkage != null) {
            refreshExistLinkageOutputs();
            refreshExistLinkageConditons();
        }
    }

    /**
     * Only swaps the reference and loads nothing; call the refresh methods afterwards to load the
     * new linkage's data.
     */
    public void setLinkage(Linkage linkage) {
        this.mLinkage = linkage;
    }

    /**
     * 保存联动子项
     */
    public void saveLinkageOutputs(String uid) {
        // Saving and retrying share one path, so a retry after a failure resends whatever is still
        // pending in the statistics.
        retry(uid);
    }

    /**
     * Condition modifications are sent only when the conditions differ from the database;
     * otherwise null goes in that slot. The add and delete condition lists and all three output
     * lists are passed in both cases.
     */
    public void retry(String uid) {
        LogUtil.d(TAG, "retry()-uid:" + uid);
        if (isLinkageConditionChanged()) {
            bind(uid, mLinkage, mLinkageBIndStatistics.getAddLinkageConditions(),
                    mLinkageBIndStatistics.getModifyLinkageConditions(),
                    mLinkageBIndStatistics.getDeleteLinkageConditions(),
                    mLinkageBIndStatistics.getAddLinkageOutputs(),
                    mLinkageBIndStatistics.getModifyLinkageOutputs(),
                    mLinkageBIndStatistics.getDeleteLinkageOutputs());
        } else {
            bind(uid, mLinkage, mLinkageBIndStatistics.getAddLinkageConditions(),
                    null,
                    mLinkageBIndStatistics.getDeleteLinkageConditions(),
                    mLinkageBIndStatistics.getAddLinkageOutputs(),
                    mLinkageBIndStatistics.getModifyLinkageOutputs(),
                    mLinkageBIndStatistics.getDeleteLinkageOutputs());
        }
    }

    /**
     * 新增的联动子项中是否存在没有动作的项；未初始化统计对象时返回true
     */
    public boolean hasEmptyAction() {
        // Starts at true so that missing statistics count as an empty action. Only newly added
        // outputs are checked; modified ones are not.
        boolean result = true;
        if (mLinkageBIndStatistics != null) {
            result = false;
            List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getAddLinkageOutputs();
            if (linkageBinds != null) {
                for (LinkageOutput linkageBind : linkageBinds) {
                    String action = linkageBind.getCommand();
                    if (StringUtil.isEmpty(action)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检查冲突的红外设备，即多个设备设置同一个红外转发器
     */
    public HashMap<String, List<LinkageOutput>> getConflictIrDevice() {
        if (mLinkageBIndStatistics == null) {
            return null;
        }
        // Compares each pair (i, j) with i < j and counts it as a conflict when both delays match
        // and the two share an IR repeater, a device id or an allone sub-device. Example: A(dev1,
        // delay 0), B(dev1, 0), C(dev2, 5) gives {dev1: [A, B]}, because pair A/C differs in delay
        // and index 1 is already in keySet.
        List<LinkageOutput> linkageOutputs = mLinkageBIndStatistics.getLinkageOutputs();
        HashMap<String, List<LinkageOutput>> conflictScene = new HashMap<>();

        DeviceDao deviceDao = new DeviceDao();
        // Indices of outputs already grouped. This keeps an output from being added again when it
        // conflicts with several others, and skips it as the outer element later.
        Set<Integer> keySet = new HashSet<>();

        int size = linkageOutputs.size();
        // Runs to size - 1 because the last output has no later partner. With an empty or
        // single-item list the loop does not run and an empty map is returned.
        for (int i = 0; i < size - 1; i++) {
            if (keySet.contains(i)) {
                continue;
            }
            int tempSize = linkageOutputs.size();
            for (int j = i + 1; j < tempSize; j++) {
                LinkageOutput linkageOutput = linkageOutputs.get(i);
                LinkageOutput linkageOutput2 = linkageOutputs.get(j);
                //判断两个设备是否设置了同一个红外转发器
                boolean isEqualIrRepeater = deviceDao.isEqualIrRepeater(linkageOutput.getUid(), linkageOutput.getDeviceId(), linkageOutput2.getDeviceId());
                boolean isEqualAlloneSunDevice = ProductManage.isSameAlloneSunDevice(linkageOutput, linkageOutput2);
                boolean isSameDevice = linkageOutput.getDeviceId().equals(linkageOutput2.getDeviceId());
                //延时相同，且属于同一红外转发器、同一设备或同一allone子设备时视为冲突
                if (linkageOutput.getDelayTime() == linkageOutput2.getDelayTime() &&
                        (isEqualIrRepeater || isSameDevice || isEqualAlloneSunDevice)) {
                    if (!keySet.contains(i)) {
                        keySet.add(i);
                        Device device = deviceDao.selDevice(linkageOutput.getDeviceId());
                        if (device == null) {
                            continue;
                        } else {
                            String deviceId = device.getDeviceId();
                            // Results are keyed by the device id looked up from the database for
                            // each output. Two outputs of different devices that share a repeater
                            // therefore land under different keys.
                            if (conflictScene.containsKey(deviceId)) {
                                List<LinkageOutput> hashBinds = conflictScene.get(deviceId);
                                hashBinds.add(linkageOutput);
                            } else {
                                List<LinkageOutput> hashBinds = new ArrayList<>();
                                hashBinds.add(linkageOutput);
                                conflictScene.put(deviceId, hashBinds);
                            }
                        }
                    }
                    if (!keySet.contains(j)) {
                        keySet.add(j);
                        Device device = deviceDao.selDevice(linkageOutput2.getDeviceId());
                        if (device == null) {
                            continue;
                        } else {
                            String deviceId = device.getDeviceId();
                            if (conflictScene.containsKey(deviceId)) {
                                List<LinkageOutput> hashBinds = conflictScene.get(deviceId);
                                hashBinds.add(linkageOutput2);
                            } else {
                                List<LinkageOutput> hashBinds = new ArrayList<>();
                                hashBinds.add(linkageOutput2);
                                conflictScene.put(deviceId, hashBinds);
                            }
                        }
                    }
                }
            }
        }
        return conflictScene;
    }

    /**
     * 添加联动子项
     */
    public void addLinkageOutputs(List<LinkageOutput> linkageBinds) {
        // Callbacks always receive the full current list from the statistics, not just the items
        // added here.
        mLinkageBIndStatistics.addLinkageOutputs(linkageBinds);
        callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
    }

    /**
     * 选择联动子项设置动作
     */
    public void selectLinkageOutput(LinkageOutput linkageBind) {
        // Sets the target for the following setDelayTime or setAction calls; calling those before
        // this one throws a NullPointerException.
        this.editingLinkageOutput = linkageBind;
    }

    public void selectLinkageConditions(List<LinkageCondition> conditions) {
        this.linkageConditions = conditions;
    }

    /**
     * 获取该设备对应的子联动输出项
     */
    public List<Action> getSameDeviceLinkageOutputs(String deviceId) {
        // LinkageOutput is returned as Action. An empty or null device id yields an empty list,
        // never null.
        List<Action> actions = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
            if (linkageBinds != null && !linkageBinds.isEmpty()) {
                for (LinkageOutput linkageBind : linkageBinds) {
                    if (deviceId.equals(linkageBind.getDeviceId())) {
                        actions.add(linkageBind);
                    }
                }
            }
        }
        return actions;
    }

    /**
     * 设置联动子项动作之间的延时
     */
    public void setDelayTime(int delayTime) {
        // Only a real change is recorded. Delay edits pass a null action with flag true, while
        // setAction passes delay -1 with flag false.
        if (delayTime != editingLinkageOutput.getDelayTime()) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, null, delayTime, true);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    /**
     * 设置联动子项动作
     */
    public void setAction(Action action) {
        // The uid is ignored in the comparison, so an action that differs only in uid is not
        // recorded and triggers no callback.
        if (!Action.isActionEqualExceptUid(editingLinkageOutput, action)) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, action, -1, false);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    /**
     * 设置联动条件
     */
    public void setConditions(List<LinkageCondition> orginConditions, List<LinkageCondition> conditions) {
        // Both the original and the edited lists are passed; the callback then receives the
        // statistics' resulting condition list.
        mLinkageBIndStatistics.setLinkageConditions(orginConditions, conditions);
        callBackLinkageConditionsChanged(mLinkageBIndStatistics.getLinkageConditions());
    }

    /**
     * 移除某个联动子项。新增的项直接从列表移除，已保存的项记录为待删除项
     */
    public void remove(LinkageOutput linkageBind) {
        // An empty output id marks an item never saved to the server, so it is just dropped. Saved
        // items go into the delete set so that bind can remove them remotely.
        if (isNewLinkageOutput(linkageBind.getLinkageOutputId())) {
            mLinkageBIndStatistics.removeLinkageOutputFromList(linkageBind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        } else {
            mLinkageBIndStatistics.deleteLinkageOutputs(linkageBind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    /**
     * 从待删除的联动输出项中查找同一设备的项，恢复到当前列表并返回其ID
     */
    public String removeDeleteLinkageOutput(Device device) {
        // Undoes a pending delete for the same device, matching device ids case-insensitively.
        // Only the first match is restored, and its id is returned so the caller can reuse it.
        // Returns null when nothing matches.
        for (LinkageOutput linkageBind : mLinkageBIndStatistics.getDeleteLinkageOutputs()) {
            if (linkageBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                mLinkageBIndStatistics.deleteLinkageOutputsOnly(linkageBind);
                mLinkageBIndStatistics.getLinkageOutputs().add(linkageBind);
                return linkageBind.getLinkageOutputId();
            }
        }
        return null;
    }

    /**
     * 从待删除的联动输出项中查找同一场景的项，恢复到当前列表并返回其ID
     */
    public String removeDeleteLinkageOutput(Scene scene) {
        for (LinkageOutput linkageBind : mLinkageBIndStatistics.getDeleteLinkageOutputs()) {
            // Scene outputs are matched by comparing the output's device id field with the scene
            // number; otherwise this works like the Device overload.
            if (linkageBind.getDeviceId().equalsIgnoreCase(scene.getSceneNo())) {
                mLinkageBIndStatistics.deleteLinkageOutputsOnly(linkageBind);
                mLinkageBIndStatistics.getLinkageOutputs().add(linkageBind);
                return linkageBind.getLinkageOutputId();
            }
        }
        return null;
    }

    /**
     * 返回已选择设备的id列表
     */
    public ArrayList<String> getSelectedDeviceIds() {
        // The set removes duplicate device ids, so the order of the returned list is not kept.
        // Returns null, not an empty list, when there are no outputs.
        Set<String> set = new HashSet<>();
        List<LinkageOutput> linkageOutputs = mLinkageBIndStatistics.getLinkageOutputs();
        ArrayList<String> deviceIds = null;
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            for (LinkageOutput linkageBind : linkageOutputs) {
                set.add(linkageBind.getDeviceId());
            }
            deviceIds = new ArrayList<>(set);
        }
        return deviceIds;
    }

    public boolean isAddNewLinkageOutput() {
        return mLinkageBIndStatistics.isAddNewLinkageOutput();
    }

    public boolean isEditLinkageOutput() {
        return mLinkageBIndStatistics.isEditLinkageOutput();
    }

    public boolean isDeleteLinkageOutput() {
        return mLinkageBIndStatistics.isDeleteLinkageOutput();
    }

    public boolean isNewLinkageOutput(String linkageBindId) {
        // An empty id means the output exists only locally; a null id throws a
        // NullPointerException.
        return linkageBindId.equals("");
    }

    /**
     * 模板方法，不能直接复写
     */
    @Override
    public final void onAddLinkageOutput(String uid, int cmd, List<LinkageOutput> successBindList, List<BindFail> failBindList) {
        // cmd 0 is success. Successes are applied to the statistics only then, but
        // onLinkageBindResult always receives cmd, including on failure.
        if (cmd == 0) {
            if (successBindList != null && !successBindList.isEmpty()) {
                mLinkageBIndStatistics.addLinkageOutputSuccess(successBindList);
            }
        }
        onLinkageBindResult(cmd);
    }

    /**
     * 模板方法，不能直接复写
     */
    @Override
    public final void onSetLinkageOutput(String uid, int cmd, List<LinkageOutput> successBindList, List<BindFail> failBindList) {
        // Same pattern as onAddLinkageOutput, but successes are recorded as modifications.
        if (cmd == 0) {
            if (successBindList != null && !successBindList.isEmpty()) {
                mLinkageBIndStatistics.modifyLinkageOutputSuccess(successBindList);
            }
        }
        onLinkageBindResult(cmd);
    }

    /**
     * 模板方法，不能直接复写
     */
    @Override
    public final void onDeleteLinkageOutput(String uid, int cmd, List<String> successDeleteBindList, List<BindFail> failBindList) {
        // Here the successes are output ids rather than objects, and they are removed from the
        // pending delete set in the statistics.
        if (cmd == 0) {
            if (successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
                mLinkageBIndStatistics.deleteLinkageOutputSuccess(successDeleteBindList);
            }
        }
        onLinkageBindResult(cmd);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    /**
     * 从数据库刷新已有的联动子项
     *
     * @throws NullPointerException 如果没有设置联动对象则抛出
     */
    public void refreshExistLinkageOutputs() {
        // The constructor calls this only when a linkage exists; after setLinkage(null) a call
        // throws.
        if (mLinkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageOutput> linkageBinds = mLinkageOutputDao.selLinkageOutputs(mLinkage.getLinkageId());
        mLinkageBIndStatistics.setLinkageOutputs(linkageBinds);
        callBackLinkageOutputsChanged(linkageBinds);
    }

    public void refreshExistLinkageConditons() {
        if (mLinkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageCondition> conditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mLinkage.getLinkageId());
        // The loaded list is passed as both the original and the current list, so right after
        // loading the edit state matches the database.
        mLinkageBIndStatistics.setLinkageConditions(conditions, conditions);
        callBackLinkageConditionsChanged(conditions);
    }


    /**
     * 触发联动列表变化的回调，界面需要自己复写这个方法用于刷新列表
     *
     * @see #refreshExistLinkageOutputs()
     */
    protected abstract void onLinkageOutputsChanged(List<LinkageOutput> linkageBinds);


    /**
     * 触发联动条件变化的回调，界面需要自己复写这个方法用于刷新列表
     *
     * @see #refreshExistLinkageConditons()
     */
    protected abstract void onLinkageConditionsChanged(List<LinkageCondition> existLinkageConditions);

    /**
     * 保存联动子项的结果回调
     */
    protected abstract void onLinkageBindResult(int result);

    /**
     * 重置联动输出和联动条件的编辑状态
     *
     * @see #mLinkageBIndStatistics
     */
    public void reset() {
        LogUtil.w(TAG, "reset()");
        // Clears both the output and the condition edit state. The linkage is not reloaded.
        mLinkageBIndStatistics.resetLinkageOutputs();
        mLinkageBIndStatistics.resetLinkageCondition();
    }

    private void callBackLinkageOutputsChanged(List<LinkageOutput> linkageOutputs) {
        onLinkageOutputsChanged(linkageOutputs);
    }

    private void callBackLinkageConditionsChanged(List<LinkageCondition> linkageConditions) {
        onLinkageConditionsChanged(linkageConditions);
    }

    private void callbackBindResult() {
        List<LinkageOutput> successes = new ArrayList<>();
        List<LinkageOutput> failes = new ArrayList<>();
        int resultCode = mLinkageBIndStatistics.getLinkageOutputResult(successes, failes);
        if (resultCode == 0) {
            reset();
        }
        onLinkageBindResult(resultCode);
    }

    /**
     * The database is queried on every call. An empty current list always returns false, even when
     * stored outputs exist.
     */
    public boolean isLinkageOutputChanged() {
        boolean isChanged = false;
        List<LinkageOutput> linkageOutputs = null;
        if (mLinkage != null) {
            linkageOutputs = mLinkageOutputDao.selLinkageOutputs(mLinkage.getLinkageId());
        }
        List<LinkageOutput> curLinkageOutputs = getCurrentLinkageOutputList();
        if (curLinkageOutputs == null || curLinkageOutputs.isEmpty()) {
        } else {
            // A non-empty current list against an empty or missing stored list counts as changed.
            if (linkageOutputs == null || linkageOutputs.isEmpty()) {
                isChanged = true;
            } else {
                // With equal sizes, each current output is compared only with the stored output
                // that has the same device id and output id. A current output with no stored match
                // also sets the flag. Different sizes always count as changed.
                if (linkageOutputs.size() == curLinkageOutputs.size()) {
                    for (LinkageOutput curLinkageOutput : curLinkageOutputs) {
                        final String curDeviceId = curLinkageOutput.getDeviceId();
                        final String curLinkageOutputId = curLinkageOutput.getLinkageOutputId();
                        boolean matched = false;
                        for (LinkageOutput linkageOutput : linkageOutputs) {
                            // Example: stored [(d1, o1)] and current [(d1, o2)] have equal sizes,
                            // but nothing matches, so the result is changed.
                            if (linkageOutput.getDeviceId().equals(curDeviceId) && linkageOutput.getLinkageOutputId().equals(curLinkageOutputId)) {
                                matched = true;
                                if (!Action.isActionEqual(curLinkageOutput, linkageOutput)) {
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            isChanged = true;
                        }
                        if (isChanged) {
                            break;
                        }
                    }
                } else {
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    public boolean isLinkageConditionChanged() {
        boolean isChanged = false;
        // Starts as an empty list, so without a linkage a current list with no conditions counts
        // as unchanged.
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        if (mLinkage != null) {
            linkageConditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mLinkage.getLinkageId());
        }
        List<LinkageCondition> curLinkageConditions = getCurrentLinkageConditionList();
        // Without a linkage the stored list is empty. The lists are compared
        // by size and by contains in both directions, so equality rests on
        // LinkageCondition.equals. Repeated items are not counted: [a, a, b] and [a, b, b] read as
        // unchanged.
        if (linkageConditions.size() == curLinkageConditions.size()) {
            for (LinkageCondition curLinkageCondition : curLinkageConditions) {
                if (!linkageConditions.contains(curLinkageCondition)) {
                    isChanged = true;
                }
                if (isChanged) {
                    break;
                }
            }
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (!curLinkageConditions.contains(linkageCondition)) {
                    isChanged = true;
                }
                if (isChanged) {
                    break;
                }
            }
        } else {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Same list that is passed to onLinkageOutputsChanged.
     */
    public List<LinkageOutput> getCurrentLinkageOutputList() {
        return mLinkageBIndStatistics.getLinkageOutputs();
    }

    /**
     * Same list that is passed to onLinkageConditionsChanged after setConditions.
     */
    public List<LinkageCondition> getCurrentLinkageConditionList() {
        return mLinkageBIndStatistics.getLinkageConditions();
    }

    /**
     * Count comes entirely from the statistics object.
     */
    public int getTotalCount() {
        return mLinkageBIndStatistics.getTotalCount();
    }
}
