package com.zallarix.widget.popup;

import android.graphics.drawable.Drawable;

/**
 * One row of an ActionPopupMenu: its id (handed back on click), title, optional sub title and
 * icon, and a text colour (0 keeps the menu's colour).
 */
public class PopupMenuItem {

    private final int itemId;
    private final String title;
    private final String subTitle;
    private final Drawable icon;
    private final int textColor;

    public PopupMenuItem(int itemId, String title) {
        this(itemId, title, null, null, 0);
    }

    public PopupMenuItem(int itemId, String title, Drawable icon, int textColor) {
        this(itemId, title, null, icon, textColor);
    }

    public PopupMenuItem(int itemId, String title, String subTitle, Drawable icon, int textColor) {
        this.itemId = itemId;
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.textColor = textColor;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }
}
