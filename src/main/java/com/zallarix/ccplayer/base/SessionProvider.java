/*
 * Each new instance registers itself as SessionManager's shared provider and replaces any earlier
 * one.
 */
package com.zallarix.ccplayer.base;

public abstract class SessionProvider
{
    protected SessionProvider()
    {
        SessionManager.instance = this;
    }

    public abstract void clear();

    public abstract int getAccountId();
}
