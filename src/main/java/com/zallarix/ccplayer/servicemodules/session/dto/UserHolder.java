/*
 * Holds a single User, stored through the static factory of with no setter.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.login.models.User;

public class UserHolder {
    private User                user;

    public static UserHolder of(User user) {
        UserHolder output = new UserHolder();
        output.user = user;
        return output;
    }
}
