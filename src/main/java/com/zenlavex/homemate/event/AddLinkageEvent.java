/*
 * Event describing one linkage: its uid, the Linkage record, and its condition and output lists.
 * All of these can be read and replaced after construction. getUid and setUid are overridden to
 * use this class's own uid field, and toString prints all four.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

public class AddLinkageEvent extends BaseEvent {
    /**
     * Hides the protected uid in BaseEvent. Only this class's overridden accessors read or write
     * this field.
     */
    private String uid;
    private Linkage linkage;
    private List<LinkageCondition> linkageConditions;
    private List<LinkageOutput> linkageOutputs;

    public AddLinkageEvent(int cmd, int serial, int result, String uid, Linkage linkage, List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs) {
        super(cmd, serial, result);
        this.uid = uid;
        this.linkage = linkage;
        // The lists are kept by reference, so a caller that later edits them changes what this
        // event reports.
        this.linkageConditions = linkageConditions;
        this.linkageOutputs = linkageOutputs;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }

    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }

    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return linkageOutputs;
    }

    public void setLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        this.linkageOutputs = linkageOutputs;
    }

    /**
     * Prints only this class's fields. The cmd, serial and result from BaseEvent are left out,
     * unlike the event classes that append super.toString().
     */
    @Override
    public String toString() {
        return "AddLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", linkage=" + linkage +
                ", linkageConditions=" + linkageConditions +
                ", linkageOutputs=" + linkageOutputs +
                '}';
    }
}
