/*
 * Handles incoming discussion-group packets, where a leading one-byte sub-id picks the action.
 * Sub-id 1 loads every stored group into an in-memory map. Sub-id 2 reads one group id and name,
 * then updates the matching stored group or inserts a new one. Sub-id 2 looks groups up in the map
 * that sub-id 1 fills, so sub-id 1 has to come first.
 */
package com.zallarix.ccplayer.socket.protocol.handlers;

import com.zallarix.ccplayer.servicemodules.dao.DisGroupDao;
import com.zallarix.ccplayer.servicemodules.session.models.DisGroup;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import java.util.HashMap;

public class DiscussionGroupProtocol extends Protocol {

    public static int protocolId = 627;

    private static DiscussionGroupProtocol instance;

    /**
     * Keyed by the decimal text of the group id, so gid 42 is looked up under the key "42".
     */
    private HashMap<String, DisGroup> groups;

    private DiscussionGroupProtocol(int protocolId) {
        super(protocolId);
    }

    public static DiscussionGroupProtocol getInstance() {
        if (instance == null) {
            instance = new DiscussionGroupProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {

        final byte subId = buffer.getByte();

        if (AppLogger.isDebugEnabled()) {

            AppLogger.logInfo("HomeActivity", "NsDiscussionGroupProtocol subId " + subId);
        }

        switch (subId) {
            case 1:
                groups = DisGroupDao.getAllMap();
                break;
            case 2:
                int gid = buffer.getInt();
                String name = buffer.getUtf8String();
                DisGroup disGroup = groups.get(gid + "");
                if (disGroup != null) {
                    // An existing group keeps its stored name, and the name just read is not
                    // applied. Only a null avatar is replaced by an empty string before the
                    // update.
                    disGroup.avatar = disGroup.avatar != null ? disGroup.avatar : "";
                    DisGroupDao.update(disGroup);
                } else {
                    disGroup = new DisGroup();
                    disGroup.gid = gid;
                    disGroup.name = name;
                    DisGroupDao.insert(disGroup);
                }

                break;
            case 100:
                // The int payload of sub-id 100 is read and discarded.
                buffer.getInt();
                break;
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        return false;
    }

}
