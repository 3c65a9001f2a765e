/*
 * Binds setting rows to a shared layout with a left icon and text, plus an optional second icon, a
 * middle text, a right text and a right icon. Each SettingItem is a plain data holder whose field
 * values decide which views are shown, hidden or left as blank space. The list adapter calls
 * convert for each row, which casts the item and binds it.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.List;

public class SettingSelectAdapter extends com.base.adapter.helper.QuickListAdapter {
    private int checkedIndex = 0;
    private int itemPadding = 0;
    /**
     * Twice the 30dp padding, in pixels.
     */
    private int doublePadding = 0;

    private Context context;
    private List<SettingItem> items;

    public SettingSelectAdapter(Context context, List<SettingItem> items) {
        super(context, R.layout.item_setting_common_select, items);
        this.context = context;
        this.items = items;
        checkedIndex = 0;
        // Converts 30dp to pixels for the current screen density.
        itemPadding = ScreenUtil.dipToPx(30.0F);
        doublePadding = itemPadding * 2;
    }

    protected void bindItemView(ViewHolderHelper holder, SettingItem item, int position) {
        // Zero keeps whatever colour the view already has; otherwise the field is read as a colour
        // resource.
        if (item.rightTextColor != 0) {
            holder.setTextColor(R.id.right_textview, ContextCompat.getColor(context, item.rightTextColor));
        }

        // Icon fields follow one rule: -1 removes the view (GONE), 0 keeps its space but hides it
        // (INVISIBLE), and any other value is shown as a drawable resource.
        if (item.rightIconRes == -1) {
            holder.setVisibility(R.id.right_imageview, View.GONE);
        } else if (item.rightIconRes == 0) {
            holder.setVisibility(R.id.right_imageview, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.right_imageview, View.VISIBLE);
            holder.setImageResource(R.id.right_imageview, item.rightIconRes);
        }

        if (item.leftIconRes == -1) {
            holder.setVisibility(R.id.left_imageview, View.GONE);
        } else if (item.leftIconRes == 0) {
            holder.setVisibility(R.id.left_imageview, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.left_imageview, View.VISIBLE);
            holder.setImageResource(R.id.left_imageview, item.leftIconRes);
        }

        // The second icon is drawn in the view with id right_left_imageview, to the left of the
        // right-hand text.
        if (item.leftSecondIconRes == -1) {
            holder.setVisibility(R.id.right_left_imageview, View.GONE);
        } else if (item.leftSecondIconRes == 0) {
            holder.setVisibility(R.id.right_left_imageview, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.right_left_imageview, View.VISIBLE);
            holder.setImageResource(R.id.right_left_imageview, item.leftSecondIconRes);
        }

        // Null and empty text both remove the view, so no blank gap is left.
        if (TextUtils.isEmpty(item.leftSecondText)) {
            holder.setVisibility(R.id.right_left_textview, View.GONE);
        } else {
            holder.setVisibility(R.id.right_left_textview, View.VISIBLE);
            holder.setText(R.id.right_left_textview, item.leftSecondText);
        }

        if (TextUtils.isEmpty(item.rightText)) {
            holder.setVisibility(R.id.right_textview, View.GONE);
        } else {
            holder.setVisibility(R.id.right_textview, View.VISIBLE);
            holder.setText(R.id.right_textview, item.rightText);
        }

        // The left text is always set, even when empty.
        holder.setText(R.id.left_textview, item.leftText);
    }

    @Override
    protected void convert(ViewHolderHelper holder, Object item, int position) {
        // The cast assumes every list item is a SettingItem; any other type throws
        // ClassCastException.
        bindItemView(holder, (SettingItem) item, position);
    }


    /**
     * The defaults give a blank row: the left icon takes space but is hidden, the second and right
     * icons are removed, and the texts are empty.
     */
    public static class SettingItem {
        /**
         * Caller-defined value stored with the row; the adapter itself never reads it.
         */
        public int tag;
        /**
         * 左侧icon
         */
        public int leftIconRes = 0;
        /**
         * 左侧文本
         */
        public String leftText = "";
        /**
         * 右侧文本左边的icon
         */
        public int leftSecondIconRes = -1;
        /**
         * 右侧文本左边的文本
         */
        public String leftSecondText = "";
        /**
         * 右侧文本
         */
        public String rightText = "";

        /**
         * 右侧文本颜色
         */
        public int rightTextColor = 0;

        /**
         * 右侧icon
         */
        public int rightIconRes = -1;

        /**
         * Caller-defined bits; binding does not read them.
         */
        public int flags = 0;
    }

}
