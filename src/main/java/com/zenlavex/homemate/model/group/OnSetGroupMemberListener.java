/*
 * Callback for a set-group-member report, with separate lists for added and deleted members and
 * for failed additions and failed deletions.
 */
package com.zenlavex.homemate.model.group;

import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;

import java.util.List;

/**
 * 设置分组成员上报.
 */
public interface OnSetGroupMemberListener {
    void onSetGroupMemberReport(String uid, int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList,
                                List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds);
}
