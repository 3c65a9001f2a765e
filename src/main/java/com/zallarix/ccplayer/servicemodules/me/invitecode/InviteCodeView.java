/*
 * Presenter contract: start, copy a code, persist state and detach the view.
 */
package com.zallarix.ccplayer.servicemodules.me.invitecode;

public interface InviteCodeView {
    void start();

    void copyCode(String code);

    void saveState();

    void detachView();
}
