/*
 * Wraps one Account.State value, set once through the static factory of and read back through
 * getState; no setter exists, so each instance keeps the state it was built with.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

public class AccountStateHolder {
    private Account.State       state;

    public static AccountStateHolder of(Account.State state) {
        AccountStateHolder output = new AccountStateHolder();
        output.state = state;
        return output;
    }

    public Account.State getState() {
        return state;
    }
}
