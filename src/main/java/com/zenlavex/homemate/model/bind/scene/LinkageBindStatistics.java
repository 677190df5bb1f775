/*
 * Keeps the bookkeeping for editing one linkage: its working output list, its working condition
 * list, and the adds, edits and deletes that still need to be sent. Each kind of output change
 * uses three lists. A pending list shrinks as success reports arrive, a source list keeps
 * everything that was queued, and a success list collects what was confirmed.
 * getLinkageOutputResult compares the source and success lists to find failures. setLinkageOutputs
 * clears all output bookkeeping, so it must run before outputs are added or edited. Conditions are
 * diffed into add, modify and delete lists by setLinkageConditions or setSecurityConditions.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageBindStatistics {

    private static final String TAG = LinkageBindStatistics.class.getSimpleName();
    /**
     * LinkageOutput集合列表.
     */
    private List<LinkageOutput> mLinkageOutputs = new ArrayList<LinkageOutput>();
    /**
     * 此条联动新增的绑定设备.
     */
    private List<LinkageOutput> mAddLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * 源新增的绑定设备.
     */
    private List<LinkageOutput> mSourceAddLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * 保存添加联动绑定成功的设备.
     */
    private List<LinkageOutput> mAddSuccessLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * 此条联动编辑的绑定设备.
     */
    private List<LinkageOutput> mModifyLinkageOutputs = new ArrayList<LinkageOutput>();
    /**
     * 源编辑的绑定设备.
     */
    private List<LinkageOutput> mSourceModifyLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * 保存修改情景绑定成功的设备.
     */
    private List<LinkageOutput> mModifySuccessLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * 此条情景删除的绑定设备.
     */
    private List<LinkageOutput> deleteLinkageOutputs = new ArrayList<LinkageOutput>();
    /**
     * 源删除的绑定设备.
     */
    private List<LinkageOutput> deleteSourceLinkageOutputs = new ArrayList<LinkageOutput>();
    /**
     * 保存删除情景绑定成功的设备.
     */
    private List<LinkageOutput> deleteSuccessLinkageOutputs = new ArrayList<LinkageOutput>();

    /**
     * Filled with target conditions that have an empty ID, or with every target condition when the
     * source list is null. getAddLinkageConditions returns this list.
     */
    private List<LinkageCondition> mSourceAddLinkageConditions=new ArrayList<LinkageCondition>();

    /**
     * Target conditions that have an ID but are not equal, by LinkageCondition.equals, to any
     * source condition. Only setLinkageConditions fills this list.
     */
    private List<LinkageCondition> mSourceModifyLinkageConditions=new ArrayList<LinkageCondition>();

    /**
     * Source conditions that are missing from the target list and, in setLinkageConditions, whose
     * ID matches no modified condition.
     */
    private List<LinkageCondition> mSourceDeleteLinkageConditions=new ArrayList<LinkageCondition>();

    /**
     * Merged working condition list. resetLinkageCondition does not clear it, so in
     * setLinkageConditions it carries over from earlier calls and the target is merged into it by
     * linkage type.
     */
    private List<LinkageCondition> mLinkageConditions=new ArrayList<LinkageCondition>();


    /**
     * Clears every output bookkeeping list and then keeps the caller's list by reference. Later
     * removals made by removeLinkageOutputFromList and deleteLinkageOutputs therefore act on that
     * same list object.
     */
    public void setLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        resetLinkageOutputs();
        this.mLinkageOutputs = linkageOutputs;
    }

    public void setLinkageConditions(List<LinkageCondition> srclinkageConditions, List<LinkageCondition>
            linkageConditions) {
        // A null or empty target returns before the reset. The diff lists and the working list
        // then keep whatever an earlier call left in them.
        if (linkageConditions == null || linkageConditions.isEmpty()) {
            return;
        }
        resetLinkageCondition();
        if (srclinkageConditions == null) {//源码为空
            if (linkageConditions != null && linkageConditions.size() > 0) {
                this.mSourceAddLinkageConditions.addAll(linkageConditions);
            }
        } else {
            for (LinkageCondition dstcondition : linkageConditions) {
                // A target condition whose ID StringUtil.isEmpty reports as empty counts as added,
                // whatever the source list holds.
                if (StringUtil.isEmpty(dstcondition.getLinkageConditionId())) {
                    this.mSourceAddLinkageConditions.add(dstcondition);
                    continue;
                }

                // An edited condition keeps its ID but fails equals against its old source
                // version, so it lands in the modify list.
                if (!srclinkageConditions.contains(dstcondition)) {
                    this.mSourceModifyLinkageConditions.add(dstcondition);
                }
            }

            // Source conditions missing from the target are deleted only when no modified
            // condition shares their ID. Example: source A has ID 5 and value 10, and the target
            // holds A' with ID 5 and value 20. A' goes to the modify list; A is not contained in
            // the target, but ID 5 matches A', so A is not deleted.
            for (LinkageCondition srccondition : srclinkageConditions) {
                if (!linkageConditions.contains(srccondition)) {
                    boolean contain = false;
                    if (mSourceModifyLinkageConditions != null && mSourceModifyLinkageConditions.size() > 0) {
                        for (LinkageCondition mSourceModifyLinkageCodition : mSourceModifyLinkageConditions) {
                            if (mSourceModifyLinkageCodition.getLinkageConditionId().equals(srccondition
                                    .getLinkageConditionId())) {
                                contain = true;
                            }
                        }
                    }
                    if (!contain) {
                        this.mSourceDeleteLinkageConditions.add(srccondition);
                        if (mLinkageConditions != null) {
                            // Also dropped from the working list, so the merge below cannot keep
                            // the deleted condition.
                            mLinkageConditions.remove(srccondition);//从源码删除
                        }
                    }
                }
            }
        }

        // An empty working list, for example on the first call, takes the target list as it is.
        // Otherwise each target entry is merged into an existing entry or appended.
        if (mLinkageConditions.isEmpty()) {
            this.mLinkageConditions.addAll(linkageConditions);
        } else {
            // Unmatched entries are collected first and added after the loop. Adding to
            // mLinkageConditions while iterating it would throw ConcurrentModificationException.
            List<LinkageCondition> tempLinkageConditions = new ArrayList<LinkageCondition>();
            for (LinkageCondition dstCond : linkageConditions) {
                int linkageType = dstCond.getLinkageType();
                boolean exist = false;
                for (LinkageCondition mLinkageCondition : mLinkageConditions) {
                    // For any type except 1, the first working entry of that type takes the
                    // target's status type, value, device ID and authorized ID. Type 1 entries
                    // also need an equal getCondition(), and only the value is copied. Example:
                    // working holds type 1, condition 2, value 5. A target type 1, condition 2,
                    // value 8 sets that value to 8. A target type 1, condition 3 matches nothing
                    // and is appended.
                    if (mLinkageCondition.getLinkageType() == linkageType) {
                        if (linkageType != 1) {
                            mLinkageCondition.setStatusType(dstCond.getStatusType());
                            mLinkageCondition.setValue(dstCond.getValue());
                            mLinkageCondition.setDeviceId(dstCond.getDeviceId());
                            mLinkageCondition.setAuthorizedId(dstCond.getAuthorizedId());
                            exist = true;
                            break;
                        } else {
                            if (mLinkageCondition.getCondition() == dstCond.getCondition()) {
                                mLinkageCondition.setValue(dstCond.getValue());
                                exist = true;
                                break;
                            }

                        }
                    }
                }
                if (exist == false) {
                    tempLinkageConditions.add(dstCond);
                }
            }
            this.mLinkageConditions.addAll(tempLinkageConditions);
        }
    }

    /**
     * 布撤防条件设置
     */
    public void setSecurityConditions(List<LinkageCondition> srclinkageConditions, List<LinkageCondition>
            linkageConditions) {
        // Unlike setLinkageConditions, this always resets the diff lists and rebuilds the working
        // list from the target, even when the target is empty. The diff uses equals only, so it
        // never fills the modify list.
        resetLinkageCondition();
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            if (srclinkageConditions == null || srclinkageConditions.isEmpty()) {
                // When the source list is non-null but empty, the target entries are also appended
                // to the caller's source list, which changes that list.
                if (srclinkageConditions != null) {
                    srclinkageConditions.addAll(linkageConditions);
                }
                this.mSourceAddLinkageConditions.addAll(linkageConditions);
            } else {
                for (LinkageCondition srcCondition : srclinkageConditions) {
                    if (!linkageConditions.contains(srcCondition)) {
                        // Source entries with a null ID are skipped here, so they never reach the
                        // delete list.
                        if (srcCondition.getLinkageConditionId() != null)
                            this.mSourceDeleteLinkageConditions.add(srcCondition);
                    }
                }

                for (LinkageCondition dstCondition : linkageConditions) {
                    if (!srclinkageConditions.contains(dstCondition)) {
                        this.mSourceAddLinkageConditions.add(dstCondition);
                    }
                }
            }
        } else {
            if (srclinkageConditions != null && !srclinkageConditions.isEmpty()) {
                this.mSourceDeleteLinkageConditions.addAll(srclinkageConditions);//如果源集合不为空，且新集合为空，则表示删除
            }
        }

        // The working list is cleared in place, not replaced, so references from
        // getLinkageConditions see the new contents.
        this.mLinkageConditions.clear();
        if (linkageConditions != null) {
            this.mLinkageConditions.addAll(linkageConditions);
        }


    }


    /**
     * An output in a source add, modify or delete list counts as failed unless the matching
     * success list holds an entry with an equal linkageOutputId. Failed outputs are appended to
     * failes, which is never cleared, so entries the caller put there beforehand are checked too.
     * Returns 0 when failes ends up empty. Returns ErrorCode.BIND_NONE_ORDER as soon as a failed
     * output has an empty command. Otherwise returns 1.
     */
    public int getLinkageOutputResult(List<LinkageOutput> successes, List<LinkageOutput> failes) {
        int result = 1;
        MyLogger.jLog().d("mSourceAddLinkageOutputs:" + mSourceAddLinkageOutputs);
        MyLogger.jLog().d("mSourceModifyLinkageOutputs:" + mSourceModifyLinkageOutputs);
        MyLogger.jLog().d("deleteSourceLinkageOutputs:" + deleteSourceLinkageOutputs);

        for (LinkageOutput addBind : mSourceAddLinkageOutputs) {
            boolean isFail = true;
            for (LinkageOutput successBind : mAddSuccessLinkageOutputs) {
                if (addBind.getLinkageOutputId().equals(successBind.getLinkageOutputId())) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(addBind);
                LogUtil.e(TAG, "getLinkageOutputResult()-addBind:" + addBind);
            }
        }

        for (LinkageOutput modifyBind : mSourceModifyLinkageOutputs) {
            boolean isFail = true;
            for (LinkageOutput successBind : mModifySuccessLinkageOutputs) {
                if (modifyBind.getLinkageOutputId().equals(successBind.getLinkageOutputId())) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(modifyBind);
            }
        }

        for (LinkageOutput deleteBind : deleteSourceLinkageOutputs) {
            boolean isFail = true;
            for (LinkageOutput successBind : deleteSuccessLinkageOutputs) {
                if (deleteBind.getLinkageOutputId().equals(successBind.getLinkageOutputId())) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                failes.add(deleteBind);
            }
        }

        // Example: failes holds two outputs, the first with a command and the second with an empty
        // one. The loop reaches the second and returns BIND_NONE_ORDER.
        if (failes != null && !failes.isEmpty()) {
            for (LinkageOutput linkageOutput : failes) {
                String command = linkageOutput.getCommand();
                if (StringUtil.isEmpty(command)) {
                    result = ErrorCode.BIND_NONE_ORDER;
                    return result;
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return mLinkageOutputs;
    }

    public List<LinkageCondition> getLinkageConditions() {
        return mLinkageConditions;
    }

    /**
     * These getters return the live field lists. The success callbacks replace the pending lists
     * with new objects, so a list fetched earlier does not see entries removed by a later success
     * report.
     */
    public List<LinkageOutput> getAddLinkageOutputs() {
        return mAddLinkageOutputs;
    }

    public List<LinkageOutput> getModifyLinkageOutputs() {
        return mModifyLinkageOutputs;
    }

    public List<LinkageOutput> getDeleteLinkageOutputs() {
        return deleteLinkageOutputs;
    }

    /**
     * The condition getters expose the diff lists from the last setLinkageConditions or
     * setSecurityConditions call. resetLinkageCondition clears these lists in place, so references
     * already held see the clear.
     */
    public List<LinkageCondition> getAddLinkageConditions() {
        return mSourceAddLinkageConditions;
    }

    public List<LinkageCondition> getModifyLinkageConditions() {
        return mSourceModifyLinkageConditions;
    }

    public List<LinkageCondition> getDeleteLinkageConditions() {
        return mSourceDeleteLinkageConditions;
    }


    /**
     * Removes the output from the working list and queues it in both the pending and source delete
     * lists. There is no duplicate check, so deleting the same output twice queues it twice and
     * getTotalCount counts it twice.
     */
    public void deleteLinkageOutputs(LinkageOutput deleteBind) {
        removeLinkageOutput(deleteBind, mLinkageOutputs);
        List<LinkageOutput> linkageOutputs = new ArrayList<LinkageOutput>();
        linkageOutputs.add(deleteBind);
        filterLinkageOutputs(this.deleteSourceLinkageOutputs, linkageOutputs);
        filterLinkageOutputs(this.deleteLinkageOutputs, linkageOutputs);
    }

    /**
     * Takes a queued delete back out by removing the first equal entry from each delete list. The
     * output is not put back into the working list.
     */
    public void deleteLinkageOutputsOnly(LinkageOutput deleteBind) {
        this.deleteLinkageOutputs.remove(deleteBind);
        this.deleteSourceLinkageOutputs.remove(deleteBind);
    }

    /**
     * Appends the new outputs to the working, pending add and source add lists. A null or empty
     * argument changes nothing, and duplicates are not checked.
     */
    public void addLinkageOutputs(List<LinkageOutput> newLinkageOutputs) {
        if (newLinkageOutputs != null && !newLinkageOutputs.isEmpty()) {
            filterLinkageOutputs(this.mLinkageOutputs, newLinkageOutputs);
            filterLinkageOutputs(this.mAddLinkageOutputs, newLinkageOutputs);
            filterLinkageOutputs(this.mSourceAddLinkageOutputs, newLinkageOutputs);
        }
    }

    /**
     * Appends the new linkage outputs to the old linkage outputs.
     *
     * @param oldLinkageOutputs the old linkage outputs
     * @param newLinkageOutputs the new linkage outputs
     */
    private void filterLinkageOutputs(List<LinkageOutput> oldLinkageOutputs, List<LinkageOutput> newLinkageOutputs) {
        // Only appends; nothing is filtered or deduplicated.
        oldLinkageOutputs.addAll(newLinkageOutputs);
    }


    /**
     * Merges a success report into the add success list, then removes every pending add entry that
     * is action-equal to a reported one. The source add list is left alone, so
     * getLinkageOutputResult still compares against everything that was queued.
     */
    public void addLinkageOutputSuccess(List<LinkageOutput> successBindList) {
        if (null != successBindList && !successBindList.isEmpty()) {
            // New entries are deduplicated only against the successes already stored, not within
            // successBindList itself. When the success list is empty, the whole batch is taken as
            // it is, duplicates included.
            if (!mAddSuccessLinkageOutputs.isEmpty()) {
                List<LinkageOutput> binds = new ArrayList<LinkageOutput>();
                binds.addAll(mAddSuccessLinkageOutputs);
                boolean isSame;
                for (LinkageOutput bind : successBindList) {
                    isSame = false;
                    for (LinkageOutput successBind : mAddSuccessLinkageOutputs) {
                        if (LinkageOutput.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                this.mAddSuccessLinkageOutputs = binds;
            } else {
                mAddSuccessLinkageOutputs.addAll(successBindList);
            }

            // The pending list is rebuilt instead of edited in place. Example: pending [a, b, c]
            // and a report of [b] give [a, c]. Once every add has been reported,
            // isAddNewLinkageOutput returns false.
            List<LinkageOutput> newAddLinkageOutputs = new ArrayList<LinkageOutput>();
            for (LinkageOutput linkageOutput : mAddLinkageOutputs) {
                boolean isExist = false;
                for (LinkageOutput successLinkageOutput : successBindList) {
                    if (LinkageOutput.isActionEqual(successLinkageOutput, linkageOutput)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newAddLinkageOutputs.add(linkageOutput);
                }
            }
            this.mAddLinkageOutputs = newAddLinkageOutputs;
            LogUtil.d(TAG, "addLinkageOutputSuccess()-successBindList:" + successBindList + ",mAddLinkageOutputs:" +
                    mAddLinkageOutputs);

        }
    }


    /**
     * Follows the same merge-then-shrink steps as addLinkageOutputSuccess, applied to the modify
     * success and pending modify lists. The source modify list is left unchanged.
     */
    public void modifyLinkageOutputSuccess(List<LinkageOutput> successBindList) {
        if (null != successBindList && !successBindList.isEmpty()) {
            if (!mModifySuccessLinkageOutputs.isEmpty()) {
                List<LinkageOutput> binds = new ArrayList<LinkageOutput>();
                binds.addAll(mModifySuccessLinkageOutputs);
                boolean isSame;
                for (LinkageOutput bind : successBindList) {
                    isSame = false;
                    for (LinkageOutput successBind : mModifySuccessLinkageOutputs) {
                        if (LinkageOutput.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                this.mModifySuccessLinkageOutputs = binds;
            } else {
                mModifySuccessLinkageOutputs.addAll(successBindList);
            }

            List<LinkageOutput> newModifyLinkageOutputs = new ArrayList<LinkageOutput>();
            for (LinkageOutput linkageOutput : mModifyLinkageOutputs) {
                boolean isExist = false;
                for (LinkageOutput successLinkageOutput : successBindList) {
                    if (LinkageOutput.isActionEqual(successLinkageOutput, linkageOutput)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newModifyLinkageOutputs.add(linkageOutput);
                }
            }
            this.mModifyLinkageOutputs = newModifyLinkageOutputs;
        }
    }


    /**
     * Success for deletes arrives as output IDs, not objects. The IDs are first resolved against
     * the source delete list, and then the same merge-then-shrink steps as for adds are applied.
     */
    public void deleteLinkageOutputSuccess(List<String> successDeleteBindList) {
        if (successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            // An ID that matches no entry in deleteSourceLinkageOutputs is dropped without notice,
            // so it neither counts as a success nor shrinks the pending list.
            List<LinkageOutput> successDeleteBindLists = getDeleteScenceBindsById(successDeleteBindList);
            if (!deleteSuccessLinkageOutputs.isEmpty()) {
                List<LinkageOutput> binds = new ArrayList<LinkageOutput>();
                binds.addAll(deleteSuccessLinkageOutputs);
                boolean isSame;
                for (LinkageOutput bind : successDeleteBindLists) {
                    isSame = false;
                    for (LinkageOutput successBind : deleteSuccessLinkageOutputs) {
                        if (LinkageOutput.isActionEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                this.deleteSuccessLinkageOutputs = binds;
            } else {
                deleteSuccessLinkageOutputs.addAll(successDeleteBindLists);
            }

            List<LinkageOutput> newDeleteLinkageOutputs = new ArrayList<LinkageOutput>();
            for (LinkageOutput linkageOutput : deleteLinkageOutputs) {
                boolean isExist = false;
                for (LinkageOutput successLinkageOutput : successDeleteBindLists) {
                    if (LinkageOutput.isActionEqual(successLinkageOutput, linkageOutput)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newDeleteLinkageOutputs.add(linkageOutput);
                }
            }
            this.deleteLinkageOutputs = newDeleteLinkageOutputs;
        }
    }

    /**
     * 根据ID从源删除的绑定设备列表中，找到对应的对象.
     *
     * @param successDeleteBindList the success delete bind list
     * @return 源删除的绑定设备列表中找到的对象
     */
    public List<LinkageOutput> getDeleteScenceBindsById(List<String> successDeleteBindList) {
        List<LinkageOutput> linkageOutputs = new ArrayList<LinkageOutput>();
        for (String s : successDeleteBindList) {
            for (LinkageOutput linkageOutput : deleteSourceLinkageOutputs) {
                // The match ignores case, and only the first match per ID is taken, so each ID
                // resolves to at most one output.
                if (linkageOutput.getLinkageOutputId().equalsIgnoreCase(s)) {
                    linkageOutputs.add(linkageOutput);
                    break;
                }
            }
        }
        return linkageOutputs;
    }


    /**
     * Applies either a delay time or an action, chosen by isSetDelayTime, to the right copy of the
     * edited output. A new output, one with an empty ID, is found in the pending add list by
     * itemId. An existing output updates the entry with the same ID already in the modify list. If
     * there is none, the edited object itself is updated and queued once in both modify lists.
     * Example: editing ID "7" twice queues it on the first call and updates that entry on the
     * second.
     */
    public void setLinkageOutput(LinkageOutput editingLinkageOutput, Action action, int delayTime, boolean
            isSetDelayTime) {
        String editLinkageOutputId = editingLinkageOutput.getLinkageOutputId();
        if (isNewLinkageOutput(editLinkageOutputId)) {//新增的绑定设备
            int itemId = editingLinkageOutput.getItemId();
            // If no pending add entry has this itemId, nothing is updated.
            for (LinkageOutput newLinkageOutput : mAddLinkageOutputs) {
                if (newLinkageOutput.getItemId() == itemId) {
                    if (isSetDelayTime) {
                        newLinkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(newLinkageOutput, action);
                    }
                    break;
                }
            }
        } else {
            boolean isModifyListContain = false;
            for (LinkageOutput modifyLinkageOutput : mModifyLinkageOutputs) {
                if (modifyLinkageOutput.getLinkageOutputId().equals(editLinkageOutputId)) {
                    isModifyListContain = true;
                    if (isSetDelayTime) {
                        modifyLinkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(modifyLinkageOutput, action);
                    }
                    break;
                }
            }
            if (!isModifyListContain) {
                if (isSetDelayTime) {
                    editingLinkageOutput.setDelayTime(delayTime);
                } else {
                    Action.setData(editingLinkageOutput, action);
                }
                mModifyLinkageOutputs.add(editingLinkageOutput);
                mSourceModifyLinkageOutputs.add(editingLinkageOutput);
            }
        }
    }

    /**
     * 判断绑定设备是否是新增，新增：没有绑定设备ID；修改：有绑定设备ID.
     *
     * @param linkageOutputId 绑定设备ID
     * @return the boolean
     */
    private boolean isNewLinkageOutput(String linkageOutputId) {
        // Only exactly "" counts as new. "".equals(null) is false, so an output with a null ID is
        // handled as an existing one.
        return "".equals(linkageOutputId);
    }

    private boolean isNewLinkageCondition(String linkageConditionId) {
        return "".equals(linkageConditionId);
    }

    /**
     * Removes the output from the working list, then from the add pair or the modify pair of lists
     * according to its ID. The delete lists are not touched.
     */
    public void removeLinkageOutputFromList(LinkageOutput linkageOutput) {
        removeLinkageOutput(linkageOutput, mLinkageOutputs);
        if (isNewLinkageOutput(linkageOutput.getLinkageOutputId())) {//新增的绑定设备：从新增列表、源新增的绑定设备列表中移除
            removeLinkageOutput(linkageOutput, mAddLinkageOutputs);
            removeLinkageOutput(linkageOutput, mSourceAddLinkageOutputs);
        } else {//修改已有的绑定设备：从编辑列表、源编辑列表中移除
            removeLinkageOutput(linkageOutput, mModifyLinkageOutputs);
            removeLinkageOutput(linkageOutput, mSourceModifyLinkageOutputs);
        }
    }

    private void removeLinkageOutput(LinkageOutput linkageOutput, List<LinkageOutput> linkageOutputs) {
        if (linkageOutput != null) {
            if (null != linkageOutputs && !linkageOutputs.isEmpty()) {
                // List.remove takes out only the first element equal to the argument. A null
                // output or an empty list makes the call do nothing.
                linkageOutputs.remove(linkageOutput);
            }
        }
    }

    /**
     * 是否进行绑定操作.
     *
     * @return the boolean
     */
    public boolean isAddNewLinkageOutput() {
        // Stays true while any queued add is still unconfirmed, because addLinkageOutputSuccess
        // removes confirmed entries from this list.
        return mAddLinkageOutputs != null && !mAddLinkageOutputs.isEmpty();
    }

    /**
     * 是否对绑定设备进行编辑的操作.
     *
     * @return the boolean
     */
    public boolean isEditLinkageOutput() {
        return mModifyLinkageOutputs != null && !mModifyLinkageOutputs.isEmpty();
    }

    /**
     * 是否对绑定设备进行删除操作.
     *
     * @return the boolean
     */
    public boolean isDeleteLinkageOutput() {
        return (null != deleteLinkageOutputs && !deleteLinkageOutputs.isEmpty());
    }

    /**
     * Clears the nine output bookkeeping lists in place but leaves mLinkageOutputs as it is.
     */
    public void resetLinkageOutputs() {
        LogUtil.w(TAG, "resetLinkageOutputs()");
        this.mAddLinkageOutputs.clear();
        this.mAddSuccessLinkageOutputs.clear();
        this.mSourceAddLinkageOutputs.clear();
        this.mSourceModifyLinkageOutputs.clear();
        this.mModifyLinkageOutputs.clear();
        this.mModifySuccessLinkageOutputs.clear();
        this.deleteLinkageOutputs.clear();
        this.deleteSuccessLinkageOutputs.clear();
        this.deleteSourceLinkageOutputs.clear();
    }

    /**
     * Clears only the three condition diff lists; the working mLinkageConditions list is kept.
     */
    public void resetLinkageCondition() {
        LogUtil.w(TAG, "resetLinkageCondition()");
        this.mSourceAddLinkageConditions.clear();
        this.mSourceModifyLinkageConditions.clear();
        this.mSourceDeleteLinkageConditions.clear();
    }

    /**
     * Adds and modifies are counted from the source lists, which never shrink. Deletes are counted
     * from the pending list, which deleteLinkageOutputSuccess shrinks. Example: 2 adds, 1 modify
     * and 3 queued deletes, one of them already confirmed, give 2 + 1 + 2 = 5.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isLinkageOutputNotEmpty(mSourceAddLinkageOutputs)) {
            totalCount = mSourceAddLinkageOutputs.size();
        }

        if (isLinkageOutputNotEmpty(mSourceModifyLinkageOutputs)) {
            totalCount += mSourceModifyLinkageOutputs.size();
        }

        if (!deleteLinkageOutputs.isEmpty()) {
            totalCount += deleteLinkageOutputs.size();
        }
        return totalCount;
    }

    private boolean isLinkageOutputNotEmpty(List<LinkageOutput> linkageOutputs) {
        return linkageOutputs != null && !linkageOutputs.isEmpty();
    }
}
