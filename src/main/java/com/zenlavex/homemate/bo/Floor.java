/*
 * Holds a floor's id and name. The six-argument constructor passes uid, userName, delFlag and
 * updateTime on to BaseBo, where updateTime is a long, unlike the String times of
 * DeviceDescBaseBo.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A floor of the home (floor table).
 */
public class Floor extends BaseBo implements Serializable {
    private String floorId;
    private String floorName;

    public Floor() {
    }

    /**
     * Argument order matters: uid and userName come first, then floorId and floorName, then
     * delFlag and updateTime. Swapping the two String pairs compiles but mixes up their values.
     */
    public Floor(String uid, String userName, String floorId, String floorName, int delFlag, long updateTime) {
        super(uid, userName, delFlag, updateTime);
        this.floorId = floorId;
        this.floorName = floorName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @Override
    public String toString() {
        return "Floor{" +
                "floorId='" + floorId + "'" +
                ", floorName='" + floorName + "'" +
                "}" + super.toString();
    }
}
