/*
 * Runnable that tells the shared socket manager to disconnect with an error. NetworkChangeReceiver
 * queues it when no network is connected.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.socket.core.SocketConnectManager;

class ReconnectRunnable implements Runnable {

    final NetworkChangeReceiver outer;

    ReconnectRunnable(NetworkChangeReceiver outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        SocketConnectManager.getInstance()
                .disconnectWithError();
    }
}
