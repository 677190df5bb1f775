/*
 * Holds one standard IR device model on BaseBo: an id plus company and model strings, each with a
 * getter and setter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A standard IR device model (standardIrDevice table).
 */
public class StandardIrDevice extends BaseBo implements Serializable {
    private String irDeviceId;
    private String company;
    private String model;

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // All three strings are quoted, so a missing one prints as 'null', and the parent's text
        // is appended after the closing brace.
        return "StandardIrDevice{" +
                "irDeviceId='" + irDeviceId + "'" +
                ", company='" + company + "'" +
                ", model='" + model + "'" +
                "}" + super.toString();
    }
}
