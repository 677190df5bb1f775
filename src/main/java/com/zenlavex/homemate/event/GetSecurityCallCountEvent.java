/*
 * Carries the result of querying security call counts. It holds a SecLeftCallCount record that,
 * unlike most of these events, can be replaced after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SecLeftCallCount;

/**
 * 查询已撒防的时间次数
 */
public class GetSecurityCallCountEvent extends BaseEvent {
    private SecLeftCallCount secLeftCallCount;

    /**
     * Constructor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public GetSecurityCallCountEvent(int cmd, int serial, int result, SecLeftCallCount secLeftCallCount) {
        super(cmd, serial, result);
        this.secLeftCallCount = secLeftCallCount;
    }

    public SecLeftCallCount getSecLeftCallCount() {
        return secLeftCallCount;
    }

    /**
     * Replaces the record for every listener holding this event, since all of them share the same
     * instance.
     */
    public void setSecLeftCallCount(SecLeftCallCount secLeftCallCount) {
        this.secLeftCallCount = secLeftCallCount;
    }
}
