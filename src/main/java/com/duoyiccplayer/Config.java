package com.duoyiccplayer;

/**
 * Build settings of the app: the DES key that PasswordHasher encrypts a login password with
 * before it goes to the server.
 */
public final class Config {
    private static final String LKEY = "kxzd2017";

    public static String getLkey() {
        return LKEY;
    }
}
