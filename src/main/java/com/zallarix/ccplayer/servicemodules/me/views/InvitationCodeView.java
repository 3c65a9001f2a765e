/*
 * Display callbacks a presenter uses to set this screen's title and invite code.
 */
package com.zallarix.ccplayer.servicemodules.me.views;

public interface InvitationCodeView {
    void showTitle(String title);

    void showInviteCode(String code);
}
