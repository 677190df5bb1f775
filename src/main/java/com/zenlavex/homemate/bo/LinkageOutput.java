/*
 * Adds a linkage id, its own output id, an output type and an item id to the fields of Action;
 * toString prints these four and then Action's text.
 */
package com.zenlavex.homemate.bo;

/**
 * An output of a linkage (linkageOutput table): the action it runs. Its name is stored in the column "actionName".
 */
public class LinkageOutput extends Action {
    private String linkageOutputId;
    private String linkageId;
    private int outputType;
    private int itemId;

    public String getLinkageOutputId() {
        return linkageOutputId;
    }

    public void setLinkageOutputId(String linkageOutputId) {
        this.linkageOutputId = linkageOutputId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * itemId has a getter but no setter here, so it stays 0 unless something other than this
     * class's methods fills it.
     */
    @Override
    public String toString() {
        return "LinkageOutput{" +
                "linkageOutputId='" + linkageOutputId + "'" +
                ", linkageId='" + linkageId + "'" +
                ", outputType=" + outputType +
                ", itemId=" + itemId +
                "}" + super.toString();
    }
}
