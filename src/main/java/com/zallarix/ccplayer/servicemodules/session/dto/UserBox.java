/*
 * Wraps one User set by the factory of; the class declares no getter for it.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.login.models.User;

public class UserBox {
    private User            user;

    public static UserBox of(User user) {
        UserBox output = new UserBox();
        output.user = user;
        return output;
    }
}
