/*
 * Horizontal row of avatars for users who liked an item, built on GroupMemberLayout. setFavorList
 * wraps each PwFavor in a map under the key "favor", records the total like count and passes the
 * list to setData. updateViews then fills each child view with a rounded avatar, except the last
 * slot when the row is full, which shows the total count as text. Member views are inflated
 * invisible and become visible only once a favor is bound to them.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

// 赞列表
public class PwZanLayout extends GroupMemberLayout {

    public PwZanLayout(Context context) {
        super(context);
    }

    public PwZanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwZanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createMemberView() {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.item_pw_zan_member, null);
        v.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        setGravity(Gravity.LEFT);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(ScreenUtil.dipToPx(10.0F), 0, ScreenUtil.dipToPx(10.0F), 0);
        itemSizeDp = 34;
    }

    /**
     * When favorCount is 0, the list size is used as the total instead. For example, 5 favors with
     * favorCount 0 give 5, while favorCount 37 gives 37 whatever the list size. This total is what
     * the last slot displays.
     */
    public void setFavorList(ArrayList<PwFavor> list, int favorCount) {
        ArrayList<ArrayMap<String, Object>> favorMaps = new ArrayList<ArrayMap<String, Object>>();
        for (PwFavor f : list) {
            ArrayMap<String, Object> map = new ArrayMap<String, Object>();
            map.put("favor", f);
            favorMaps.add(map);
        }
        itemWidth = favorCount == 0 ? favorMaps.size()
                : favorCount;
        setData(favorMaps);
    }

    /**
     * True only for the last child and only when the row is full, which is the slot that shows the
     * count instead of an avatar.
     */
    public boolean isLastItem(int position) {
        if (!full)
            return false;
        return position == (getChildCount() - 1);
    }

    @Override
    public void updateViews() {
        // Child i is bound to memberData entry i. An entry with no favor leaves its child
        // invisible, as it was created.
        for (int i = 0; i < getChildCount(); i++) {
            PwFavor f = (PwFavor) memberData.get(i).get("favor");
            if (f != null) {
                View view = getChildAt(i);
                view.setVisibility(View.VISIBLE);
                ScaleImageView iv = (ScaleImageView) view.findViewById(R.id.mem_iv);
                TextView tv = (TextView) view.findViewById(R.id.more_tv);

                if (i == (getChildCount() - 1) && full) {
                    iv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.valueOf(itemWidth));
                } else {
                    iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    PicUrl avatar = PicUrl.newPicUrl(f.getAvatar());

                    // Both the requested URL size and the drawn size use itemSizeDp, set to 34 in
                    // init, converted to pixels.
                    ImageUrlBuilder.displayRoundedImage(iv, avatar,
                            avatar.getUrlBySize(ScreenUtil.dipToPx(itemSizeDp), ImageUrlBuilder.PicType.HEADER),
                            R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(itemSizeDp),
                            ScreenUtil.dipToPx(itemSizeDp), 8.0F);
                }
            }
        }
    }

    /**
     * The available width is the smaller screen dimension minus 58dp.
     */
    @Override
    protected int getMyWindth() {

        return ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(58.0F);
    }
}
