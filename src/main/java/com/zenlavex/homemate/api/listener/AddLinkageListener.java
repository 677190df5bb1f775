/*
 * Callback for a set-linkage request. It gets the result event plus what was added, modified and
 * deleted: full condition and output objects for adds and modifies, and bare IDs for deletes.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 设置联动结果回调，删除列表为条件、输出的ID.
 */
public interface AddLinkageListener {
    void onResultReturn(BaseEvent baseEvent, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                        List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                        List<String> linkageConditionDeleteList, List<String> linkageOutputDeleteList);
}
