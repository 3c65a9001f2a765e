/*
 * Binds group member entries into grid cells. Entries keyed "add" or "del" become plain action
 * icons, and every other entry becomes a member avatar with a name, a VIP badge and a delete
 * marker. QuickListAdapter inflates the member item layout and passes each item to convert, which
 * casts it and hands it to bindMember.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

/**
 * 群成员列表适配器
 */
public class GroupMemberGridAdapter extends QuickListAdapter {
    int addIconRes = R.drawable.icon_addfriends_110;
    int delIconRes = R.drawable.icon_delfriends_110;
    PicUrl addPic = PicUrl.newPicUrl("drawable://"+addIconRes);
    PicUrl delPic = PicUrl.newPicUrl("drawable://"+delIconRes);
    public GroupMemberGridAdapter(ArrayList<GroupMember> list, Context context) {
        super(context, R.layout.addressbook_group_detial_member_item,
                list);
    }

    protected void bindMember(ViewHolderHelper holder,
                              GroupMember member, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.member_iv);
        // Action entries clear the delete marker, the badge and the label, so a recycled cell that
        // last showed a member keeps no stale state. The icon's resource id is also passed as the
        // placeholder.
        if (member.key.equals("add") || member.key.equals("del")) {
            holder.setVisibility(R.id.del_iv, View.GONE);
            holder.setVisibility(R.id.plusv_iv, View.GONE);
            holder.setText(R.id.member_tv, "");
            PicUrl picUrl= member.key.equals("add")?addPic:delPic;
            ImageUrlBuilder.displayImage(imageView,picUrl,picUrl.getUrl(),member.key.equals("add")? addIconRes:delIconRes,
                    ScreenUtil.dipToPx(46.0F), ScreenUtil.dipToPx(46.0F));
        } else {
            holder.setVisibility(R.id.del_iv, member.flag_del ? View.VISIBLE : View.GONE);
            // Cached user data takes priority over the member's own name and VIP flag. The
            // member's fields are used only when the cache lookup returns null.
            User user = CommonData.getInstance().getUserById(member.uid);
            if (user != null) {
                holder.setVisibility(R.id.plusv_iv, user.getVip() == 1 ? View.VISIBLE : View.GONE);
                holder.setText(R.id.member_tv, user.getUserName());
            } else {
                holder.setVisibility(R.id.plusv_iv, member.vip == 1 ? View.VISIBLE : View.GONE);
                holder.setText(R.id.member_tv, member.getUserName());
            }
            // Avatars request an image sized for 46 dp and fall back to the default avatar
            // drawable.
            PicUrl picUrl = member.getImageUrl();
            ImageUrlBuilder.displayImage(imageView, picUrl, picUrl.getUrlBySize(ScreenUtil
                    .dipToPx(46.0F), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil
                    .dipToPx(46.0F), ScreenUtil.dipToPx(46.0F));

        }

    }

    @Override
    protected void convert(ViewHolderHelper holder, Object obj, int position) {
        bindMember(holder, (GroupMember) obj, position);
    }
}
