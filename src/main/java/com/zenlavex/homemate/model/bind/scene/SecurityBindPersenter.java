/*
 * Keeps the working set of linkage outputs and conditions for one security object and one arm
 * type, loads the stored ones through the DAOs, records user edits in a LinkageBindStatistics and
 * sends the pending adds, modifies and deletes through the inherited bind call. Edits arrive
 * through addLinkageOutputs, selectLinkageOutput followed by setDelayTime or setAction,
 * setConditions and remove, and changes report the resulting list through onLinkageOutputsChanged
 * or onLinkageConditionsChanged. retry submits the pending changes, and the final base-class
 * callbacks record successes before passing the command result to onLinkageBindResult. Subclasses
 * supply the three abstract hooks.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SecurityBindPersenter extends LinkageBindAction {

    /**
     * Shared working copy of outputs and conditions plus the pending add, modify and delete lists;
     * nearly every method here reads or edits it, and retry sends its lists to bind.
     */
    public LinkageBindStatistics mLinkageBIndStatistics;

    /**
     * Read once from UserCache in the constructor and passed as the first argument of every bind
     * call.
     */
    private String mCurrentMainUid;
    private LinkageOutputDao mLinkageOutputDao;
    private LinkageConditionDao mLinkageConditionDao;
    private Security mSecurity;

    private final static String TAG = SecurityBindPersenter.class.getSimpleName();
    /**
     * Output chosen by selectLinkageOutput; setDelayTime and setAction edit this output, so a
     * selection has to come before either of them.
     */
    private LinkageOutput editingLinkageOutput;

    private List<LinkageCondition> linkageConditions;

    /**
     * Maps to stored output type 1 for 0 and type 2 for 1 when outputs are loaded; any other value
     * loads a null list.
     */
    private int mArmType;//0:布防输出， 1：撤防输出

    /**
     * The statistics object and the DAOs are created before the refresh calls because those calls
     * use them. The refreshes invoke the abstract hooks before the subclass constructor body has
     * run, so overrides see subclass fields still unset. With a null security nothing is loaded.
     */
    public SecurityBindPersenter(Context context, Security security, int armType) {
        super(context);
        mSecurity = security;
        mArmType = armType;
        mLinkageBIndStatistics = new LinkageBindStatistics();
        mLinkageOutputDao = new LinkageOutputDao();
        mLinkageConditionDao = new LinkageConditionDao();
        mCurrentMainUid = UserCache.getCurrentMainUid(context);
        if (security != null) {
            refreshExistLinkageOutputs();
            refreshExistLinkageConditons();
        }
    }

    /**
     * Only replaces the reference; the loaded lists stay as they are until refreshExistLinkageBind
     * or the refresh methods run.
     */
    public void setSecurity(Security security) {
        mSecurity = security;
    }

    public void saveLinkageOutputs() {
        retry();
    }

    /**
     * Sends whatever the statistics currently hold as pending. The argument between the added and
     * deleted condition lists is passed null, so condition changes travel only in those two lists.
     */
    public void retry() {
        LogUtil.d(TAG, "retry()");
        bind(mCurrentMainUid, mSecurity,
                mLinkageBIndStatistics.getAddLinkageConditions(),
                null,
                mLinkageBIndStatistics.getDeleteLinkageConditions(),
                mLinkageBIndStatistics.getAddLinkageOutputs(),
                mLinkageBIndStatistics.getModifyLinkageOutputs(),
                mLinkageBIndStatistics.getDeleteLinkageOutputs()
        );
    }

    /**
     * 校验场景联动中是否有动作选择为空
     *
     * @return true 有空，false无空值
     */
    public boolean hasEmptyAction() {
        boolean result = true;
        if (mLinkageBIndStatistics != null) {
            result = false;
            // Only outputs still waiting to be added are checked; the first one whose command is
            // null or empty makes the result true. Example: two pending adds, the second with no
            // command, give true at the second.
            List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getAddLinkageOutputs();
            if (linkageBinds == null || linkageBinds.isEmpty()) {
                result = false;
            } else {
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
     * 取出联动的设备中有冲突的IR设备
     * 1.是同一个分组同一路channel
     * 2.联动的时间刚好撞上
     */
    public HashMap<String, List<LinkageOutput>> getConflictIrDevice() {
        if (mLinkageBIndStatistics == null) {
            return null;
        }
        // Every pair i < j of working outputs is compared. A pair conflicts when both have the
        // same delay and either the same device id or devices the DAO reports as the same IR
        // repeater. Conflicts are grouped under the device id read back from the DAO for each
        // output.
        final List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
        HashMap<String, List<LinkageOutput>> irDevices = new HashMap<>();
        DeviceDao deviceDao = new DeviceDao();

        // Indexes already placed in a group; an outer index in this set is skipped, and each index
        // lands in at most one group.
        Set<Integer> mDeviceIndexSet = new HashSet<>();
        // With fewer than two outputs the outer loop never runs and an empty map is returned.
        // Example: A(delay 0, d1), B(delay 0, d1), C(delay 5, d1): only the pair A,B matches, so
        // the result is d1 -> [A, B], and index 1 is skipped as an outer index.
        int size = linkageBinds.size();
        for (int index = 0; index < size - 1; index++) {
            if (mDeviceIndexSet.contains(index)) {
                continue;
            }

            for (int checkIndex = index + 1, endIndex = linkageBinds.size(); checkIndex < endIndex; checkIndex++) {
                LinkageOutput bind1 = linkageBinds.get(index);
                LinkageOutput bind2 = linkageBinds.get(checkIndex);
                //判断当前联动是否同一个子设备
                boolean isIrRepeaterChannel = deviceDao.isEqualIrRepeater(bind1.getUid(), bind1.getDeviceId(), bind2.getDeviceId());
                boolean isSameDevice = bind1.getDeviceId().equals(bind2.getDeviceId());
                if (bind1.getDelayTime() == bind2.getDelayTime() && (isIrRepeaterChannel || isSameDevice)) {
                    //保存冲突项
                    String deviceId;
                    // Each side of a matching pair is added only the first time it matches. If the
                    // DAO finds no device, the index stays marked, no entry is added and the inner
                    // loop moves to the next checkIndex.
                    if (!mDeviceIndexSet.contains(index)) {
                        mDeviceIndexSet.add(index);
                        Device device = deviceDao.selDevice(bind1.getDeviceId());
                        if (device == null) {
                            continue;
                        }
                        deviceId = device.getDeviceId();
                        if (irDevices.containsKey(deviceId)) {
                            irDevices.get(deviceId).add(bind1);
                        } else {
                            List<LinkageOutput> outputs = new ArrayList<>();
                            outputs.add(bind1);
                            irDevices.put(deviceId, outputs);
                        }
                    }
                    if (!mDeviceIndexSet.contains(checkIndex)) {
                        mDeviceIndexSet.add(checkIndex);
                        Device device = deviceDao.selDevice(bind2.getDeviceId());
                        if (device == null) {
                            continue;
                        }
                        deviceId = device.getDeviceId();
                        if (irDevices.containsKey(deviceId)) {
                            irDevices.get(deviceId).add(bind2);
                        } else {
                            List<LinkageOutput> outputs = new ArrayList<>();
                            outputs.add(bind2);
                            irDevices.put(deviceId, outputs);
                        }
                    }
                }
            }
        }
        return irDevices;
    }


    public void addLinkageOutputs(List<LinkageOutput> linkageBinds) {
        // Appends through the statistics, then reports the whole working list, not only the new
        // items.
        mLinkageBIndStatistics.addLinkageOutputs(linkageBinds);
        callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
    }

    public void selectLinkageOutput(LinkageOutput linkageOutput) {
        editingLinkageOutput = linkageOutput;
    }

    /**
     * 选择安防联动开启条件
     */
    public void selectLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    /**
     * 根据设备id取得对应的联动输出集合
     */
    public List<Action> getSameDeviceLinkageOutputs(String deviceId) {
        // Returns the working outputs whose device id equals the argument, typed as Action; a null
        // or empty id gives an empty list rather than null.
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
     * 设置联动延时时间
     */
    public void setDelayTime(int delayTime) {
        // Nothing is recorded or reported when the delay is unchanged; otherwise the statistics
        // update gets a null action together with the new delay.
        if (delayTime != editingLinkageOutput.getDelayTime()) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, null, delayTime, true);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    /**
     * 将一个操作桥绑定到联动中
     */
    public void setAction(Action action) {
        // Equality ignores the uid, so an action that differs only in uid leaves the output
        // untouched; otherwise -1 is passed in the delay slot because only the action changes.
        if (!Action.isActionEqualExceptUid(editingLinkageOutput, action)) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, action, -1, false);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    public void setConditions(List<LinkageCondition> srclinkageConditions, List<LinkageCondition> linkageConditions) {
        // Passes the previous and new condition lists to the statistics, then reports the
        // resulting working conditions rather than the argument.
        mLinkageBIndStatistics.setSecurityConditions(srclinkageConditions, linkageConditions);
        callBackLinkageConditionsChanged(mLinkageBIndStatistics.getLinkageConditions());
    }

    /**
     * 删除一个联动
     */
    public void remove(LinkageOutput linkageBind) {
        String linkageOutputId = linkageBind.getLinkageOutputId();
        // Outputs with an empty id were never stored, so they are just dropped from the working
        // list; stored ones are marked for deletion in the next bind. Both branches then report
        // the working list.
        if (isNewLinkageOutput(linkageOutputId)) {
            //从新增联动列表中删除
            mLinkageBIndStatistics.removeLinkageOutputFromList(linkageBind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        } else {
            //标记为删除
            mLinkageBIndStatistics.deleteLinkageOutputs(linkageBind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    public String removeDeleteLinkageOutput(Device device) {
        // Undoes a pending deletion for the first output whose device id matches, ignoring case.
        // That output leaves the delete list, goes back into the working list, and its id is
        // returned; null means no pending deletion matched.
        List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getDeleteLinkageOutputs();
        for (LinkageOutput linkageBind : linkageBinds) {
            if (linkageBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                mLinkageBIndStatistics.deleteLinkageOutputsOnly(linkageBind);
                mLinkageBIndStatistics.getLinkageOutputs().add(linkageBind);
                return linkageBind.getLinkageOutputId();
            }
        }
        return null;
    }

    /**
     * 获取联动输出的设备id列表
     */
    public ArrayList<String> getSelectedDeviceIds() {
        // The set collapses duplicates, so each device appears once and in no fixed order. An
        // empty working list yields null rather than an empty list.
        Set<String> ids = new HashSet<>();
        List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
        if (linkageBinds == null || linkageBinds.isEmpty()) {
            return null;
        }
        for (LinkageOutput linkageBind : linkageBinds) {
            ids.add(linkageBind.getDeviceId());
        }
        return new ArrayList<String>(ids);
    }

    /**
     * 是否新增的联动输出
     */
    public boolean isAddNewLinkageOutput() {
        return mLinkageBIndStatistics.isAddNewLinkageOutput();
    }

    /**
     * 是否编辑的联动输出
     */
    public boolean isEditLinkageOutput() {
        return mLinkageBIndStatistics.isEditLinkageOutput();
    }

    public boolean isDeleteLinkageOutput() {
        return mLinkageBIndStatistics.isDeleteLinkageOutput();
    }


    /**
     * 是否新增联动，判断当前联动的联动Id是否为”“
     *
     * @param linkageBindId 联动id
     * @return true新增联动，否则false
     */
    public boolean isNewLinkageOutput(String linkageBindId) {
        // The id must be non-null, since equals is called on it; only the exact empty string
        // counts as new.
        return linkageBindId.equals("");
    }

    /**
     * 添加联动回调
     */
    @Override
    public final void onAddLinkageOutput(String uid, int requstCmd, List<LinkageOutput> successBindList, List<BindFail> failBindList) {
        // A result of 0 with a non-empty success list is recorded before the result is forwarded.
        // Any other result is forwarded without touching the statistics, and the fail list is not
        // read.
        if (requstCmd == 0 && successBindList != null && !successBindList.isEmpty()) {
            mLinkageBIndStatistics.addLinkageOutputSuccess(successBindList);
        }
        // onLinkageBindResult runs once per callback, so one retry carrying adds, modifies and
        // deletes can report up to three results.
        onLinkageBindResult(requstCmd);
    }

    /**
     * 编辑联动回调
     */
    @Override
    final public void onSetLinkageOutput(String uid, int requstCmd, List<LinkageOutput> successBindList, List<BindFail> failBindList) {
        if (requstCmd == 0 && successBindList != null && !successBindList.isEmpty()) {
            mLinkageBIndStatistics.modifyLinkageOutputSuccess(successBindList);
        }
        onLinkageBindResult(requstCmd);
    }

    @Override
    final public void onDeleteLinkageOutput(String uid, int requstCmd, List<String> successDeleteBindList, List<BindFail> failBindList) {
        // Deleted entries arrive as id strings rather than outputs; the success rule is the same
        // as for adds and modifies.
        if (requstCmd == 0 && successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            mLinkageBIndStatistics.deleteLinkageOutputSuccess(successDeleteBindList);
        }
        onLinkageBindResult(requstCmd);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    public void refreshExistLinkageBind(Security security) {
        // A null security is ignored, leaving the current security and lists in place.
        if (security != null) {
            mSecurity = security;
            refreshExistLinkageOutputs();
            refreshExistLinkageConditons();
        }
    }

    /**
     * 刷新原有联动（数据库中已经关联的）
     */
    public void refreshExistLinkageOutputs() {
        if (mSecurity == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // Stored outputs replace the working list in the statistics, and the same list is reported
        // to the hook.
        List<LinkageOutput> linkageOutputs = null;
        if (mArmType == 0) {
            linkageOutputs = mLinkageOutputDao.selLinkageOutputsByOutputType(mSecurity.getSecurityId(), 1);
        } else if (mArmType == 1) {
            linkageOutputs = mLinkageOutputDao.selLinkageOutputsByOutputType(mSecurity.getSecurityId(), 2);
        }
        mLinkageBIndStatistics.setLinkageOutputs(linkageOutputs);
        callBackLinkageOutputsChanged(linkageOutputs);
    }

    public void refreshExistLinkageConditons() {
        if (mSecurity == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // Stored conditions are only reported; unlike refreshExistLinkageOutputs, they are not
        // written into the statistics.
        List<LinkageCondition> linkageConditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mSecurity.getSecurityId());
        callBackLinkageConditionsChanged(linkageConditions);
    }

    public void reset() {
        LogUtil.w(TAG, "reset()");
        // Clears the statistics through their reset methods; nothing is reported to the hooks
        // here.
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
        int result = mLinkageBIndStatistics.getLinkageOutputResult(successes, failes);
        if (result == 0) {
            reset();
        }
        onLinkageBindResult(result);
    }

    public boolean isLinkageOutputChanged() {
        // Reloads the stored outputs for the current arm type and compares them with the working
        // list. An empty working list counts as unchanged even when stored outputs exist. No
        // stored outputs, or a different count, counts as changed.
        List<LinkageOutput> linkageOutputs = null;
        if (mSecurity != null) {
            if (mArmType == 0) {
                linkageOutputs = mLinkageOutputDao.selLinkageOutputsByOutputType(mSecurity.getSecurityId(), 1);
            } else if (mArmType == 1) {
                linkageOutputs = mLinkageOutputDao.selLinkageOutputsByOutputType(mSecurity.getSecurityId(), 2);
            }
        }
        List<LinkageOutput> curLinkageOutputs = getCurrentLinkageOutputList();
        if (curLinkageOutputs == null || curLinkageOutputs.isEmpty()) {
            return false;
        }
        if (linkageOutputs == null || linkageOutputs.isEmpty()) {
            return true;
        } else if (linkageOutputs.size() != curLinkageOutputs.size()) {
            return true;
        }
        // When the counts match, only pairs with the same device id and output id are compared. A
        // working output with no matching pair also counts as changed.
        for (LinkageOutput newLinkageDevice : curLinkageOutputs) {
            String deviceId = newLinkageDevice.getDeviceId();
            String linkageOutputId = newLinkageDevice.getLinkageOutputId();
            boolean matched = false;
            for (LinkageOutput linkageOutput : linkageOutputs) {
                if (linkageOutput.getDeviceId().equals(deviceId) &&
                        linkageOutput.getLinkageOutputId().equals(linkageOutputId)) {
                    matched = true;
                    // Example: stored A and working A' with the same device and output ids but a
                    // different command return true here.
                    boolean isOutputChanged = !Action.isActionEqual(newLinkageDevice, linkageOutput);
                    if (isOutputChanged) {
                        return isOutputChanged;
                    }
                }
            }
            if (!matched) {
                return true;
            }
        }
        return false;
    }

    public boolean isLinkageConditionChanged() {
        // Starts empty so that, without a security, the working conditions are compared against
        // nothing. A different count returns true at once.
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        if (mSecurity != null) {
            linkageConditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mSecurity.getSecurityId());
        }
        List<LinkageCondition> curLinkageConditions = getCurrentLinkageConditionList();
        if (linkageConditions.size() != curLinkageConditions.size()) {
            return true;
        }
        boolean isChanged = false;
        for (LinkageCondition curLinkageCondition : curLinkageConditions) {
            // Both directions are needed because contains uses LinkageCondition equality and lists
            // may hold duplicates. Example: stored [c1, c2] and working [c1, c1] pass this loop,
            // but the second loop finds c2 missing and returns true.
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
        return isChanged;
    }

    public List<LinkageOutput> getCurrentLinkageOutputList() {
        return mLinkageBIndStatistics.getLinkageOutputs();
    }

    public List<LinkageCondition> getCurrentLinkageConditionList() {
        return mLinkageBIndStatistics.getLinkageConditions();
    }

    /**
     * 获取所有操作的总数(添加下配置,删除,修改)
     */
    public int getTotalCount() {
        return mLinkageBIndStatistics.getTotalCount();
    }

    /**
     * Receives the full working or stored output list after each load or edit, possibly during
     * construction; the list is null when the arm type is neither 0 nor 1.
     */
    protected abstract void onLinkageOutputsChanged(List<LinkageOutput> linkageOutputs);
    protected abstract void onLinkageConditionsChanged(List<LinkageCondition> linkageConditions);

    /**
     * Receives the command result of each add, modify or delete callback; those callbacks treat 0
     * as success.
     */
    protected abstract void onLinkageBindResult(int result);
}
