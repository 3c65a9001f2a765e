/*
 * Binds a group's member avatars onto a GroupAvatarView. It tags the view with the group id and
 * resets the avatars when the group or the avatar count differs from what the view shows. It then
 * sets the slot count and posts a GroupAvatarLoadTask to fill the slots. The gid tag is state
 * shared with AvatarLoadListener, which checks it again when an image arrives.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GroupAvatarBinder {
    public static void bindGroupAvatar(Group group, GroupAvatarView view, Bitmap defaultBitmap) {

        // The previous tag is read before it is overwritten below; a missing or non-Integer tag
        // counts as a new group.
        final boolean groupChanged = !(view.getTag() instanceof Integer &&
                ((Integer) view.getTag()).intValue() == group.gid);
        boolean countChanged = view.getAvatarCount() != group.getCount();

        view.setTag(group.gid);

        SparseArray<GroupMember> map = CommonData.getInstance().getMemberMap(group.gid);
        // Caps the grid at nine slots: a total of 12 gives 9, and a total of 0 gives 0.
        int count = Math.min(group.total, 9);

        view.setDefaultAvatar(defaultBitmap);

        // A new group resets with false, and a new count on the same group resets with true. If
        // both the group and the count are unchanged, the view keeps its avatars.
        if (groupChanged) {
            view.resetAvatars(false);
        } else {
            if (countChanged)
                view.resetAvatars(true);
        }

        view.setAvatarCount(count);

        // Without a cached member map no load starts, and the slots keep the default avatar.
        if (map != null)
            view.post(new GroupAvatarLoadTask(view, count, map, group));
    }

    /**
     * Sets one loaded avatar into a fixed slot. Only completion is handled, so failed or cancelled
     * loads leave the slot as it was.
     */
    static class AvatarLoadListener implements ImageLoadingListener {
        GroupAvatarView view;
        int groupId;
        int position;

        public AvatarLoadListener(GroupAvatarView view, int groupId, int position) {
            this.view = view;
            this.groupId = groupId;
            this.position = position;
        }

        @Override
        public void onLoadingStarted(String imageUri, View v) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View v, Bitmap result) {
            Object tag = view.getTag();
            // ignore results that arrive after the view was rebound to another group
            if (tag instanceof Integer && ((Integer) tag).intValue() == groupId)
                view.setAvatar(position, result, true);
        }

        @Override
        public void onLoadingFailed(String imageUri, View v, FailReason f) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View v) {

        }
    }
}
