/*
 * Runs when a sent message got no confirmation in time. It stores send state 2 for the message and
 * sets result 5, so listeners can tell a timeout from a server-reported failure. It then posts the
 * same PendingMessage object on the EventBus.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;

import de.greenrobot.event.EventBus;

class ConfirmTimeoutListener implements NamedTimeoutTask.TimeoutListener {

    final ConfirmChatProtocol.PendingMessage pending;
    final ConfirmChatProtocol owner;

    ConfirmTimeoutListener(ConfirmChatProtocol protocol, ConfirmChatProtocol.PendingMessage message) {
        owner = protocol;
        pending = message;
    }

    @Override
    public void onTimeOut(String key, Object payload) {
        WhisperDao.updateSendResult(pending.clientMsgId, 2, pending.serviceTime, pending.serverId);
        pending.result = 5;
        EventBus.getDefault().post(pending);
    }
}
