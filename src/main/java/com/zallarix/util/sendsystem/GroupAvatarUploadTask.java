/*
 * Changes a group's avatar. The single icon item built by UploadManager.uploadGroupAvatar is
 * uploaded, and fillItemParam stores the returned path on the Group and saves it locally. Then
 * sendToServer hands the new icon to the group-setting socket protocol.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.util.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GroupAvatarUploadTask extends UploadTask<Group> {

    GroupAvatarUploadTask(Group target, List<UploadImageItem> items,
            UploadCallback<Group> uploadCallback) {
        super(target, items, uploadCallback);
    }

    @Override
    protected void fillItemParam(int i, Group target, UploadImageItem item) {
        target.icon = item.getImagePath();
        target.iconfile = item.getFilePath();
        target.initPicUrl(target.icon);
        target.getPicUrl().setUrl(item.getImagePath());
        // The group is saved before the socket send, so the local record keeps the new icon
        // whatever the send does.
        GroupDao.saveGroup(target);
    }

    @Override
    protected void sendToServer(Group target, List<UploadImageItem> items) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("iconfile", items.get(0).getImagePath());
            GroupSettingProtocol.getInstance().send(target.gid, target.getUploadAvatarSeq(), obj.toString());
            // Success is posted as soon as the send call returns, without waiting for a server
            // reply; a JSONException is only logged and posts nothing.
            postSuccess("更新成功");
            
        } catch (JSONException e) {
            if(AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }

}
