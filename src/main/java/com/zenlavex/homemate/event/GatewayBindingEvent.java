/*
 * Carries the result of binding a gateway: the uid plus the account and authority records, with
 * cmd, serial and result handed to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Authority;

public class GatewayBindingEvent extends BaseEvent {
    private String userName;
    private String uid;
    private Account account;
    private Authority authority;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public GatewayBindingEvent(int cmd, int serial, int result, String uid, Account account, Authority authority) {
        super(cmd, serial, result);
        this.uid = uid;
        this.account = account;
        this.authority = authority;
    }

    /**
     * Returns the uid kept in this class; the constructor does not pass it to BaseEvent.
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
