package com.zallarix.ccplayer.socket.core;

/**
 * Single shared instance posted to the main thread by reconnect.
 */
class ReconnectRunnable implements Runnable {
    
    final SocketConnectManager outer;

    ReconnectRunnable(SocketConnectManager socketConnectManager){
        this. outer = socketConnectManager;
    }

    @Override
    public void run() {
        outer.reconnectInner();
    }
}
