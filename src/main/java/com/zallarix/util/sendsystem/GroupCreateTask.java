/*
 * Creates a group. The single icon item from UploadManager.createGroup is uploaded and written
 * onto the Group, which is saved locally, then a create request with type 2 goes out over the
 * group-op socket protocol.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;

import java.util.List;

class GroupCreateTask extends UploadTask<Group> {

    GroupCreateTask(Group target, List<UploadImageItem> items,
            UploadCallback<Group> uploadCallback) {
        super(target, items, uploadCallback);
    }

    @Override
    protected void fillItemParam(int i, Group target, UploadImageItem item) {
        target.icon = item.getImagePath();
        target.iconfile = item.getFilePath();
        target.initPicUrl(target.icon);
        target.getPicUrl().setUrl(item.getImagePath());
        GroupDao.saveGroup(target);
    }

    @Override
    protected void sendToServer(Group target, List<UploadImageItem> items) {
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("type", 2);
        map.put("gameId", target.tag);
        map.put("name", target.name);
        map.put("intro", target.intro);
        // target.icon was set by fillItemParam when the icon was uploaded or found in the cache.
        map.put("iconfile", target.icon);
        map.put("temp_id", target.gid);
        // No success message is posted here, so the listener is called only for failures.
        GroupOpProtocol.getInstance().send((byte) 0, map);
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }

}
