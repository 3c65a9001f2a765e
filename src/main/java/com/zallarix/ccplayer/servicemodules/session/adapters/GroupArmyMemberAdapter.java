/*
 * Binds group member rows: role label, plus badge, gender icon, manifesto, avatar, nickname and,
 * when showLastTime is on, the last active time and a manage entry. Tapping the manage area of a
 * non-master row hands the member stored in its tag to handleOnClick, which opens a popup with
 * transfer and remove items. Item choices go to a MemberMenuListener built each time the popup
 * opens, and that listener reads this adapter's menu field to dismiss it.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮派成员适配器
 */
public class GroupArmyMemberAdapter extends QuickListAdapter {

    public GroupArmyMemberAdapter(ArrayList<GroupMember> list,
                                  Context context , boolean showLastTime) {
        super(context, R.layout.group_army_member_item, list);
        this.showLastTime = showLastTime;
    }

    /**
     * 绑定帮派成员数据
     */
    protected void bindMemberItem(ViewHolderHelper viewHolder,
                                  GroupMember groupMember, int pos) {

        // member_type 0 is a plain member, 1 the master and 2 an admin. Any other value keeps the
        // member label set here.
        String menberType = AppInfoUtil.getString(R.string.army_member);
        if (groupMember.member_type == 0) {
            //普通成员
            menberType = AppInfoUtil.getString(R.string.army_member);
        } else if (groupMember.member_type == 1) {
            //会长
            menberType = AppInfoUtil.getString(R.string.army_master);
        } else if (groupMember.member_type == 2){
            //管理员
            menberType = "帮派管理员";
        }
        viewHolder.setText(R.id.menber_type_tv, menberType);
        //添加是否是plus的显示
        viewHolder.setVisibility(R.id.plusv_iv, groupMember.vip == 1 ? View.VISIBLE : View.GONE);
        //添加性别的判断
        ImageView sexImageView = (ImageView) viewHolder.getView(R.id.sex_iv);
        // A negative sex hides the icon, 0 shows the girl icon and any positive value shows the
        // boy icon.
        if (groupMember.sex >= 0) {
            sexImageView.setVisibility(View.VISIBLE);
            sexImageView.setImageResource(groupMember.sex == 0 ? R.drawable.girl : R.drawable.boy);
        } else {
            sexImageView.setVisibility(View.GONE);
        }
        //添加宣言
        viewHolder.setText(R.id.swear_tv, TextUtils.isEmpty(groupMember.manifesto) ? "" : groupMember.manifesto);

        PicUrl picUrl = groupMember.getImageUrl();
        String pictUrl = picUrl.getUrlBySize(ScreenUtil.dipToPx(46),
                ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.displayImage((ImageView) viewHolder.getView(R.id.friend_head_iv), picUrl,
                pictUrl,
                R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(46),
                ScreenUtil.dipToPx(46));
        // 昵称
        viewHolder.setText(R.id.friend_name_tv, groupMember.getUserName());
        //最后活动时间
        if (showLastTime) {
            viewHolder.setVisibility(R.id.friend_line_time_tv, View.VISIBLE);
            // The master row never shows a time, and a last_time of 0 or less gives an empty
            // label.
            viewHolder.setText(R.id.friend_line_time_tv,
                    groupMember.member_type == 1 ? "" :
                            groupMember.last_time > 0 ?
                                    TimeUtil.formatDateSmart(groupMember.last_time) : "");
        }else{
            viewHolder.setVisibility(R.id.friend_line_time_tv, View.GONE);
        }



        // 设置分组标题是否显示。
        if (groupMember.isShowCategoryView) {
            viewHolder.setVisibility(R.id.line_top_ll, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.line_top_ll, View.GONE);
        }
        // 第一项（且不是最后一项）隐藏底部分割线
        viewHolder.setVisibility(R.id.line_bottom_v, pos == 0 && pos != getCount() - 1 ? View.GONE : View.VISIBLE);
        ImageView manageImageView = (ImageView) viewHolder.getView(R.id.manage_iv);
        // The manage entry needs showLastTime and a non-master member, so the master row never
        // gets one.
        manageImageView.setVisibility(groupMember.member_type == 1 || !showLastTime ? View.GONE : View.VISIBLE);
        if(manageImageView.getVisibility() == View.VISIBLE){
            View ItemRlView = viewHolder.getView(R.id.item_right_rl);
            //保存成员信息
            ItemRlView.setTag(groupMember);
            ItemRlView.setOnClickListener(this);
        } else {
            // Clearing the tag and listener stops a recycled row from acting on a member that was
            // bound to it earlier.
            View ItemRlView = viewHolder.getView(R.id.item_right_rl);
            ItemRlView.setTag(null);
            ItemRlView.setOnClickListener(null);
        }

    }

    /**
     * The flag is read at bind time, so only rows bound after this call reflect it.
     */
    public void setShowLastTime(boolean showLastTime) {
        this.showLastTime = showLastTime;
    }

    @Override
    protected void convert(ViewHolderHelper viewHolder, Object item, int pos) {
        bindMemberItem(viewHolder, (GroupMember) item, pos);
    }

    /**
     * Package-visible so that MemberMenuListener can dismiss it. It is created lazily in
     * showMemberMenu and reused each time the menu opens.
     */
    ActionPopupMenu menu;

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        // The tag is the member that bindMemberItem stored on item_right_rl, the view this adapter
        // registers itself on.
        GroupMember member = (GroupMember) v.getTag();
        showMemberMenu(v, member);
    }

    /**
     * 是否显示最后活动时间及管理入口
     */
    private boolean showLastTime = false;

    /**
     * 点击管理弹出的菜单
     */
    private void showMemberMenu(View anchor, GroupMember member) {
        // The menu is rebuilt only if none exists or its type is not 3. Item ids 1 and 2 are the
        // values MemberMenuListener switches on.
        if (menu == null || !menu.isMenuType(3)) {
            List<PopupMenuItem> data = new ArrayList<>();
            data.add(new PopupMenuItem(1, "转让管理权", null, 0));
            data.add(new PopupMenuItem(2, "移除", null, 0));
            menu = new ActionPopupMenu(mContext, 1);
            menu.setMenuType(3);
            menu.setItems(data);
        }

        // The menu object is shared, so a new listener each time ties it to the member just
        // tapped.
        menu.setOnItemClickListener(new MemberMenuListener(this, member));
        menu.showAsDropDown(anchor, 0, 0);
    }

}
