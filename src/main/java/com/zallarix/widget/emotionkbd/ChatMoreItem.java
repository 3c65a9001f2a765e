/*
 * Holds one action cell's icon resource id and label, which ChatMoreAdapter binds into a cell.
 */
package com.zallarix.widget.emotionkbd;

public class ChatMoreItem {

    public int iconRes;
    public String title;

}
