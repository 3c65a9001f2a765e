/*
 * Runs after GroupAvatarBinder posts it and fills each avatar slot for the first count members. A
 * member's URL comes from its own PicUrl, sized to the view width, or else from the cached User's
 * avatar. A bitmap already held in NetworkManager under a "_not"-suffixed key is set at once.
 * Otherwise ImageLoader fetches it, and AvatarLoadListener sets it only if the view still carries
 * this group's id.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.util.ImageDisplayHelper;
import com.zallarix.util.ImageUrlBuilder;
import com.nostra13.universalimageloader.b.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

final class GroupAvatarLoadTask implements Runnable {

    final GroupAvatarView view;
    final int count;
    final Group group;
    final SparseArray members;

    GroupAvatarLoadTask(GroupAvatarView view, int count, SparseArray members, Group group) {
        this.view = view;
        this.count = count;
        this.members = members;
        this.group = group;
    }

    @Override
    public void run() {
        GroupMember member;
        // The URL is chosen by the whole view width, while the decode size and the cache key use
        // the per-avatar size.
        final int ivSize = view.getWidth();
        final ImageSize imageSize = new ImageSize(view.getAvatarSize(), view.getAvatarSize());
        // Stops at the smaller of the slot count and the member count. Slot i takes the i-th entry
        // in the SparseArray's key order, and a null entry leaves its slot untouched.
        for (int i = 0; i < count && i < members.size(); i++) {
            member = (GroupMember) members.valueAt(i);
            if (member == null) continue;

            PicUrl picUrl = member.getPicUrl();
            String url = picUrl.getUrlBySize(ivSize, ImageUrlBuilder.PicType.HEADER);
            // If neither the member nor a cached User gives a URL, url stays empty and picUrl
            // stays the member's own.
            if (TextUtils.isEmpty(url)) {
                User cachedUser = CommonData.getInstance().getUserById(member.getId());
                if (cachedUser != null) {
                    url = cachedUser.getAvatar();
                    picUrl = cachedUser.initPicUrl(url);
                }
            }

            url = StringUtil.toLoadableUrl(url, 0);

            String cacheKey = picUrl.getCacheKey(url, view.getAvatarSize(), view.getAvatarSize(), 0) + "_not";
            Bitmap cacheBitmap = NetworkManager.getInstance().getBitmap(cacheKey);

            // A recycled cached bitmap counts as a miss and is loaded again.
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                view.setAvatar(i, cacheBitmap, true);
            } else {
                DisplayImageOptions options = ImageDisplayHelper.buildOptions(0, 0, picUrl.getRotation());
                ImageLoader.getInstance().loadImage(url, imageSize, options, new GroupAvatarBinder.AvatarLoadListener(view, group.gid, i));
            }
        }
    }
}
