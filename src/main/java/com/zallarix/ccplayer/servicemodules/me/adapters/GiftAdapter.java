/*
 * Lists game gifts, with each row showing a game image, the gift name and its code, plus a button
 * that copies the code to the clipboard. setGifts replaces the content and addGifts appends more
 * items, and both refresh the list. getView inflates a row once, stores its GiftViewHolder in the
 * view tag, and rebinds it by position whenever the row is reused.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class GiftAdapter extends BaseListAdapter<GameGift> {

    public GiftAdapter(Context context, List<GameGift> list) {
        super(context, list);
    }

    public GameGift getGift(int position) {
        // The position must lie within the list, since List.get throws otherwise.
        return list.get(position);
    }

    public void setGifts(List<GameGift> list) {
        // Unlike addGifts, this has no null or empty check, so an empty list simply clears the
        // adapter.
        if (!this.list.isEmpty()) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addGifts(List<GameGift> list) {
        // A null or empty page is ignored, and no refresh is triggered.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_gift_item, parent, false);
            holder = new GiftViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
            // Set once at inflation; reused rows keep these flags.
            convertView.setFocusable(false);
            convertView.setClickable(false);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class GiftViewHolder {

        public ScaleImageView imageView;
        public TextView nameView, codeView;
        public Button copyButton;

        private GiftViewHolder() {
        }

        public void findViews(View view) {
            imageView = view.findViewById(R.id.game_img);
            imageView.setCornerRadius(16.0F);
            nameView = view.findViewById(R.id.gift_name);
            codeView = view.findViewById(R.id.gift_code);
            copyButton = view.findViewById(R.id.copy_gift_code_btn);
        }

        public void bind(int position) {
            GameGift gift = list.get(position);
            PicUrl picUrl = new PicUrl(gift.getGameImg());
            // One 55 dp size, in pixels, picks the image URL variant and also sets the displayed
            // width and height.
            int size = ScreenUtil.dipToPx(55.0F);
            String url = picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.GONGLIE);
            ImageUrlBuilder.displayImage(imageView, picUrl, url, R.drawable.img_default, size, size);
            nameView.setText(gift.getName());
            codeView.setText(gift.getGiftCode());
            // A new listener on each bind captures this row's current gift, so a recycled row
            // copies the right code.
            copyButton.setOnClickListener(new GiftCodeClickListener(this, gift));
        }

        void copyCode(String code) {
            // A null or empty code is skipped without showing the success message.
            if (!TextUtils.isEmpty(code)) {
                String msg = AppInfoUtil.getString(R.string.msg_copy_gif_code_success);
                ColumnUtil.copyToClipboardWithMessage(context, code, msg);
            }
        }
    }
}
