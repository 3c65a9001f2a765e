/*
 * Binds rows of a group ranking list whose items are maps: "o" holds either a joined Group or a
 * GroupArmyRank, and "index" gives the row's place within its section. Both kinds are reduced to a
 * name, intro, size, section title, master flag and picture before the views are set, so one
 * layout serves both. A row with index 0 shows its section's title, which gives each section a
 * header.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyRank;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GroupArmyRankAdapter extends QuickListAdapter {

    public GroupArmyRankAdapter(List<HashMap<String, Object>> list,
                                Context context) {
        super(context, R.layout.group_army_rank_item, list);

    }

    /**
     * 绑定排名数据
     */
    protected void bindRankItem(ViewHolderHelper viewHolder, HashMap<String, Object> dynamic, int pos) {
        // The map is read again through getItem(pos) instead of the dynamic argument. It must hold
        // "index", which is unboxed, and "o".
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(pos);
        Object originObject = item.get("o");
        int rankType = (Integer) item.get("index");

        String groupName = "";
        String groupIntro = "";
        int groupTotal = 0;
        String typeTitle = "";
        PicUrl picUrl = null;
        int isMaster = 0;
        // An object of any other type keeps the blank defaults, so the row shows empty text and 0
        // members.
        if (originObject instanceof Group) {
            Group group = (Group) originObject;
            groupName = group.name;
            groupIntro = group.intro;
            groupTotal = group.total;
            // Only the row at index 0 carries a title, so the first joined group gets the
            // joined-groups heading and later rows get none.
            typeTitle = rankType == 0 ? "我加入的帮派" : "";
            isMaster = group.master;
            picUrl = group.getPicUrl();
        } else if (originObject instanceof GroupArmyRank) {
            GroupArmyRank armyRank = (GroupArmyRank) originObject;
            groupName = armyRank.name;
            groupIntro = armyRank.intro;
            groupTotal = armyRank.member;
            typeTitle = rankType == 0 ? AppInfoUtil.getString(R.string.hot_army) : "";
            // Ranked groups never show the master badge.
            isMaster = 0;
            picUrl = armyRank.getPicUrl();
        }
        viewHolder.setVisibility(R.id.type_title_tv, TextUtils.isEmpty(typeTitle) ? View.GONE : View.VISIBLE);
        viewHolder.setVisibility(R.id.type_title_v, TextUtils.isEmpty(typeTitle) ? View.GONE : View.VISIBLE);
        //排名类型
        viewHolder.setText(R.id.type_title_tv, typeTitle);
        // 简介
        viewHolder.setText(R.id.army_intro_tv, groupIntro);
        //是否为帮主的帮派
        viewHolder.setVisibility(R.id.master_tv, isMaster == 0 ? View.GONE : View.VISIBLE);
        viewHolder.setText(R.id.mem_tv, String.format(Locale.getDefault(), "成员  %d", groupTotal));

        TextView tv = (TextView) viewHolder.getView(R.id.army_name_tv);
        tv.setText(groupName);
        // The name may take up to 210dp, or 180dp when the master badge takes room beside it.
        if (isMaster == 0) {
            tv.setMaxWidth(ScreenUtil.dipToPx(210));
        } else {
            tv.setMaxWidth(ScreenUtil.dipToPx(180));
        }
        // Only the last row shows the bottom divider.
        viewHolder.setVisibility(R.id.item_bottom_divider, pos == getCount() - 1 ? View.VISIBLE : View.GONE);
        
        ImageView imageView = (ImageView) viewHolder.getView(R.id.army_head_iv);
        // Without a picture URL the image view is left as it is.
        if(picUrl != null){
            String pictUrl = picUrl.getUrlBySize(ScreenUtil.dipToPx(54),
                    ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.displayImage(imageView, picUrl,
                    pictUrl,
                    R.drawable.icon_army_92, ScreenUtil.dipToPx(54),
                    ScreenUtil.dipToPx(54));
        }
    }


    @Override
    protected void convert(ViewHolderHelper viewHolder, Object item, int pos) {
        bindRankItem(viewHolder, (HashMap<String, Object>) item, pos);
    }
}
