/*
 * Holds one PairProgramHasChannelName, set in the constructor and read through a getter, so it
 * travels as a single object.
 */
package com.zenlavex.homemate.device.magiccube.epg;

public class CollectDataRefresh  {
    private PairProgramHasChannelName pairProgramHasChannelName;


    public CollectDataRefresh(PairProgramHasChannelName pairProgramHasChannelName) {
        this.pairProgramHasChannelName = pairProgramHasChannelName;
    }

    public PairProgramHasChannelName getPairProgramHasChannelName() {
        return pairProgramHasChannelName;
    }


}
