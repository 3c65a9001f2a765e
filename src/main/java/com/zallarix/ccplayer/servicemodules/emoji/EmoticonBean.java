/*
 * Holds one emoticon: a type, an icon URI and its text content, plus two derived strings computed
 * on demand. getResolvedIcon turns the URI into an icon path, and getCleanContent trims the
 * content's wrapping characters. Each derived value is kept on the instance once computed and
 * non-empty. After that, the cached value is returned even if setContent later replaces the
 * content.
 */
package com.zallarix.ccplayer.servicemodules.emoji;

import android.text.TextUtils;

/**
 * 定义表情Bean
 */
public class EmoticonBean {

    private int eventType;

    private String iconUri;

    private String content;

    /**
     * 表情分类名字
     */
    private String emotionSetName;

    /**
     * 内部清除后的表情
     */
    private String cachedContent;

    /**
     * 表情包
     */
    private String emotionPackage;

    /**
     * 表情图标
     */
    private String resolvedIcon;


    public EmoticonBean() {
        super();
    }

    public EmoticonBean(int eventType, String iconUri, String content) {
        super();
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public EmoticonBean(int eventType, String iconUri, String content,
                        String emotionSetName) {
        super();
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
        this.emotionSetName = emotionSetName;
    }

    /**
     * Returns the int type widened to long.
     */
    public long getEventType() {
        return eventType;
    }

    public void setEmotionPackage(String emotionPackage) {
        this.emotionPackage = emotionPackage;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResolvedIcon() {
        String iconPath = "";
        if (TextUtils.isEmpty(iconUri)) {
            return iconPath;
        }
        if (!TextUtils.isEmpty(resolvedIcon)) {
            return resolvedIcon;
        }

        if (eventType == 0) {
            iconPath = iconUri;
        } else {
            resolvedIcon = iconUri.substring("drawable://".length());
            iconPath = resolvedIcon;
        }
        return iconPath;
    }

    public String getEmotionSetName() {
        return this.emotionSetName;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Drops the first and last character, so "[smile]" gives "smile". Content shorter than two
     * characters, or null, throws. Content of exactly two characters gives "", which is recomputed
     * on each call because an empty cache counts as unset.
     */
    public String getCleanContent() {
        if (TextUtils.isEmpty(cachedContent)) {
            cachedContent = content.substring(1, content.length() - 1);
        }
        return cachedContent;
    }

    @Override
    public String toString() {
        return "EmoticonBean [eventType=" + eventType + ", iconUri=" + iconUri
                + ", content=" + content + ", emotionSetName=" + emotionSetName
                + ", emotionPackage=" + emotionPackage + "]";
    }

}
