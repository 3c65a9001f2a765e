/*
 * Multi-type adapter that picks one of three row layouts per position. Position 0 always gets the
 * menu row; later rows become group rows when CommonData maps the uid to a non-game group of type
 * 1 with no icon, and friend rows otherwise, so exactly one delegate claims each position. Group
 * rows draw their avatar through GroupAvatarBinder with a default bitmap shared by all rows;
 * friend rows show nickname, VIP badge and a loaded avatar.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait.GroupAvatarBinder;
import com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait.GroupAvatarView;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.ShareFriend;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class ShareFriendAdapter extends com.base.adapter.helper.MultiItemTypeAdapter<ShareFriend> {

    public ShareFriendAdapter(ArrayList<ShareFriend> shareFriends, Context context) {
        super(context, shareFriends);
        addItemViewDelegate(new MenuItemDelegate());
        addItemViewDelegate(new FriendItemDelegate());
        addItemViewDelegate(new GroupItemDelegate());
    }

    /**
     * Decoded lazily on the first group row and reused afterwards, so the resource is decoded at
     * most once per adapter.
     */
    Bitmap defaultBitmap = null;

    Bitmap loadDefaultBitmap(Resources res) {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(res, R.drawable.group_tx);
        }
        return defaultBitmap;
    }

    private boolean isEmptyIconGroup(ShareFriend shareFriend) {
        Group group = CommonData.getInstance().getGroupOf(shareFriend.uid);
        // True only for a known non-game group of type 1 whose icon is empty; such entries get the
        // group layout.
        return group != null && Group.isNotGameGroup(group.gid)
                && TextUtils.isEmpty(group.getGIcon()) && group.type == 1;
    }

    /**
     * Display size in pixels for friend avatars, computed once when the class loads.
     */
    public static final int avatarSize = ScreenUtil.dipToPx(45);

    public class MenuItemDelegate implements com.base.adapter.helper.ItemViewDelegate<ShareFriend> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.select_linkman_menu_item;
        }

        /**
         * The menu row is a static layout, so nothing is bound.
         */
        @Override
        public void convert(com.base.adapter.helper.ViewHolderHelper holder, ShareFriend shareFriend, int position) {
        }

        public boolean isForViewType(ShareFriend item, int position) {
            return position == 0;
        }

    }

    public class GroupItemDelegate implements com.base.adapter.helper.ItemViewDelegate<ShareFriend> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.select_linkman_group_item;
        }

        @Override
        public void convert(com.base.adapter.helper.ViewHolderHelper holder, ShareFriend shareFriend, int position) {
            // With no group found, the row's views are left unchanged.
            Group group = CommonData.getInstance().getGroupOf(shareFriend.uid);
            if (group != null) {
                holder.setText(R.id.contact_tv, group.getGroupNameString());
                GroupAvatarView ImageView = (GroupAvatarView) holder.getView(R.id.contact_iv);
                GroupAvatarBinder.bindGroupAvatar(group, ImageView, loadDefaultBitmap(mContext.getResources()));
            }
        }

        public boolean isForViewType(ShareFriend item, int position) {
            // Position 0 is excluded so the menu row never renders as a group.
            return position > 0 && isEmptyIconGroup(item);
        }

    }

    public class FriendItemDelegate implements com.base.adapter.helper.ItemViewDelegate<ShareFriend> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.select_linkman_item;
        }

        @Override
        public void convert(com.base.adapter.helper.ViewHolderHelper holder, ShareFriend shareFriend, int position) {
            holder.setText(R.id.contact_tv, shareFriend.nick);
            // Any nonzero vip value shows the badge.
            holder.setVisibility(R.id.plusv_iv, (shareFriend.vip == 0)
                    ?  View.GONE :View.VISIBLE);
            PicUrl url = shareFriend.initPicUrl(shareFriend.avatar);
            // The URL is requested for a 36dp width, while avatarSize (45dp) is passed as the
            // display size.
            String avatorUrl = url.getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.displayImage((ImageView) holder.getView(R.id.contact_iv), url, avatorUrl, R.drawable.icon_default_avatar_110, avatarSize, avatarSize);
        }

        public boolean isForViewType(ShareFriend item, int position) {
            // The complement of the group test, so every entry past position 0 that is not an
            // icon-less group is drawn as a friend.
            return position > 0 && !isEmptyIconGroup(item);
        }
    }

}
