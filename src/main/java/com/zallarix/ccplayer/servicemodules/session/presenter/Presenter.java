/*
 * Lifecycle contract for presenters: subscribe to and unsubscribe from EventBus, and load data for
 * a type.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

public interface Presenter<T> {

    void registerEventBus();

    void unregisterEventBus();

    public void requestData(int type);
}
