/*
 * Runnable that passes a null buffer to LogoutProtocol.parseResponse, which runs its timeout
 * branch.
 */
package com.zallarix.ccplayer.socket.protocol;

class LogoutTask implements Runnable {

    final LogoutProtocol protocol;

    LogoutTask(LogoutProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        protocol.parseResponse(null);
    }
}
