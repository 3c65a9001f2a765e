/*
 * List adapter for game gift rows, showing the game icon, game and gift names, the remaining count
 * and a status label. Callers replace, append or update gifts through the adapter, which calls
 * notifyDataSetChanged after each change. Rows are recycled through a holder in the view tag and
 * bound by position.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * 
 * @ClassName: GameGiftAdapter
 * @Description: (游戏礼包列表适配器)
 * 
 */
public class GameGiftAdapter extends BaseListAdapter<GameGift> {

    
    /**
     * Grey text color for gifts that are expired or all handed out.
     */
    private int disabledColor;
    
    /**
     * Red text color for gifts the user already holds.
     */
    private int claimedColor;
    
    public GameGiftAdapter(Context context, List<GameGift> list) {
        super(context, list);
        claimedColor = Color.parseColor("#E52E2E");
        disabledColor = Color.parseColor("#BBBBBB");
    }

    public GameGift getGift(int index){
        return list.get(index);
    }
    
    public void updateGift(GameGift gameGift) {
        // indexOf relies on GameGift equality, so the replacement must compare equal to the stored
        // gift; a gift with no match is ignored and no refresh happens.
        int index = list.indexOf(gameGift);

        if (index == -1) {
            return;
        }
        list.set(index, gameGift);

        notifyDataSetChanged();
    }
    
    /**
     * Replaces the whole list contents; gifts must be non-null, since addAll throws on null.
     */
    public void setGifts(List<GameGift> gifts) {
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(gifts);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is skipped, so no needless refresh happens.
     */
    public void appendGifts(List<GameGift> gifts){
        if(gifts == null || gifts.isEmpty()){
            return;
        }
        list.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_center_item, null,
                    false);
            holder = new GiftViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        
        holder.bind(position);

        return convertView;
    }
    
    private class GiftViewHolder {
        private ScaleImageView gameImg;
        private TextView gameName;
        private TextView giftName;
        private TextView giftRemainder;
        private TextView giftState;
        
        public void bind(int position){

            // position is the adapter row index and must be within the list size.
            GameGift gameGift = list.get(position);
            
            // 设置游戏图标
            String contentTag = (String)gameImg.getTag();
            // The tag records which game image the recycled view already shows, so the image is
            // requested again only when it differs.
            if(contentTag == null || !contentTag.equals(gameGift.getGameImg())){
                int gameIconSize = ScreenUtil.dipToPx(55);
                
                ImageUrlBuilder.displayImage(gameImg,
                        gameGift.getIconPicUrl(),
                        gameGift.getIconInitUrl(),
                        R.drawable.img_default,
                        gameIconSize, gameIconSize);
                
                gameImg.setTag(gameGift.getGameImg());
            }
            
            // 游戏名
            gameName.setText(gameGift.getGameName());

            // 礼包名
            giftName.setText(gameGift.getName());

            // 设置剩余礼包数量
            giftRemainder.setText(String.valueOf(gameGift.getRemainder()));

            // These defaults leave the label empty, with color 0 (fully transparent as an ARGB
            // value), for gifts that are still available.
            String giftStateText = "";
            int stateTextColor = 0;
            
            // 判断礼物是否已经领取，如果领取,当显示用户已经领取
            if(!TextUtils.isEmpty(gameGift.getGiftCode()) || gameGift.getHasGiftCode()){
                giftStateText = "已领取";
                stateTextColor = claimedColor;
            }
            else{
                if(gameGift.isOverdue()){
                    giftStateText = "已过期";
                    stateTextColor = disabledColor;
                }
                else if(gameGift.getRemainder() <= 0) {
                    giftStateText = "已领完";
                    stateTextColor = disabledColor;
                }
            }
            
            giftState.setText(giftStateText);
            giftState.setTextColor(stateTextColor);
        }

        /**
         * Must run once on a freshly inflated row before bind, since bind uses these fields.
         */
        public void bindViews(View view) {
            gameImg = (ScaleImageView)view.findViewById(R.id.game_img);
            gameName = (TextView)view.findViewById(R.id.game_name);
            giftName = (TextView)view.findViewById(R.id.gift_name);
            giftRemainder = (TextView)view.findViewById(R.id.gift_remainder);
            giftState = (TextView)view.findViewById(R.id.gift_state);
        }
    }
}
