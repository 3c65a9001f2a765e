package com.zallarix.ccplayer.servicemodules.session.helprequest.contract;

/**
 * What a help result asks the screen to do.
 */
public interface HelpRequestActions {

    void onShowLoading();

    void onShowToast(String warn);

    void onShowEmpty();

    void onHideLoading();

    void onShowError();
}
