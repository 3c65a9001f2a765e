/*
 * Wraps a single GameGift in a GiftItem, exposing it as a public mutable field.
 */
package com.zallarix.ccplayer.servicemodules.me.gift;

import com.zallarix.ccplayer.servicemodules.me.models.GameGift;

public class GiftHolder {
    public static class GiftItem {
        public GameGift gift;

        public GiftItem(GameGift gift) {
            this.gift = gift;
        }
    }
}
