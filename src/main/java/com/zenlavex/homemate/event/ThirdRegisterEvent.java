/*
 * Carries an Account and a ThirdAccount as public mutable fields that callers read directly; cmd,
 * serial and result go to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;

public class ThirdRegisterEvent extends BaseEvent {
    public Account account;
    public ThirdAccount thirdAccount;

    public ThirdRegisterEvent(int cmd, int serial, int result, Account account, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.account = account;
        this.thirdAccount = thirdAccount;
    }
}
