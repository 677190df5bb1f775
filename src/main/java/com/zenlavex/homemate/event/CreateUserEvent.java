/*
 * Event carrying a uid, an Account and an Authority beside the command, serial and result, all set
 * in the constructor and read through getters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Authority;

public class CreateUserEvent extends BaseEvent {
    private String uid;
    private String userName;
    private Account account;
    private Authority authority;

    public CreateUserEvent(int cmd, int serial, int result, String uid, Account account,
                           Authority authority) {
        super(cmd, serial, result);
        this.uid = uid;
        this.account = account;
        this.authority = authority;
    }

    /**
     * Returns this class's uid field, which hides BaseEvent's.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public Account getAccount() {
        return account;
    }

    public Authority getAuthority() {
        return authority;
    }
}
