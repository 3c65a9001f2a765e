/*
 * Copies the code of the gift captured when the listener was made, through the holder's copyCode,
 * which skips empty codes and shows a success message.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.models.GameGift;

class GiftCodeClickListener implements View.OnClickListener {

    final GiftAdapter.GiftViewHolder holder;
    final GameGift gift;

    GiftCodeClickListener(GiftAdapter.GiftViewHolder holder, GameGift gift) {
        this.holder = holder;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        holder.copyCode(gift.getGiftCode());
    }
}
