/*
 * One click handler for three views of a photo's header, told apart by view id. The avatar opens
 * the poster's profile, the photo logs an event and opens the image viewer, and the like icon
 * toggles the current user's favor. Clicks on any other id are ignored.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;

class PhotoWallClickListener implements View.OnClickListener{
    final PhotoWall wall;
    final PhotoDetailView.PhotoWallViewHolder holder;
    PhotoWallClickListener(PhotoDetailView.PhotoWallViewHolder holder, PhotoWall wall){
        this.holder = holder;
        this.wall = wall;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_iv:
                // The profile screen gets the wall's uid, nickname and avatar, with false as the
                // last argument.
                VisitUserActivity.startVisitUser(holder.detailView.inflater.getContext(), wall.getUid(),
                        wall.getNickname(), wall.getAvatar(), false);
                break;
            case R.id.photo_iv:
                // "zpq_hd" is the event key recorded before the image opens.
                StatisticsUtil.onEvent(holder.detailView.inflater.getContext(), "zpq_hd");
                this.holder.showImage(view, wall);
                break;
            case R.id.zan_iv:
                //登陆控制
                if (LoginControlActivity.redirectIfVisitor(holder.detailView.getContext())) {
                    return;
                }
                // Visitors and banned users leave both the favor and the icon unchanged.
                if (holder.detailView.checkBanned()) {
                    return;
                }
                // The icon is switched right after the add or remove call, so it shows the new
                // state before any server reply.
                if (!wall.isFavor()) {
                    // 点赞
                    holder.detailView.addFavor();
                    holder.zanIcon.setImageResource(R.drawable.photo_wall_icon_zan_s);
                } else {
                    // 取消点赞
                    holder.detailView.removeFavor();
                    holder.zanIcon.setImageResource(R.drawable.photo_wall_icon_zan_x);
                }
                break;
        }
    }
}
