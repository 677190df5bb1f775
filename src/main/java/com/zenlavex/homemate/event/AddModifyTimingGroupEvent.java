/*
 * Event carrying a TimingGroup and its list of Timing entries beside the command, serial and
 * result. Both can be read and replaced after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;

import java.util.List;

public class AddModifyTimingGroupEvent extends BaseEvent {
    private TimingGroup timingGroup;
    private List<Timing> timings;

    public AddModifyTimingGroupEvent(int cmd, int serial, int result, TimingGroup timingGroup, List<Timing> timings) {
        super(cmd, serial, result);
        this.timingGroup = timingGroup;
        // The list is stored as passed, with no copy and no null check, so an empty or null list
        // reaches getTimings unchanged.
        this.timings = timings;
    }

    public TimingGroup getTimingGroup() {
        return timingGroup;
    }

    public void setTimingGroup(TimingGroup timingGroup) {
        this.timingGroup = timingGroup;
    }

    public List<Timing> getTimings() {
        return timings;
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
    }
}
