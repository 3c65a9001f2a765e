/*
 * Keeps comment text in memory by trends id and then comment id, using nested SparseArrays created
 * on first write. Reads and removals for an absent trends, or before any write, return null or do
 * nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.util.SparseArray;

public class CommentTextCache {

    /**
     * Outer key is the trends id, inner key the comment id; stays null until the first comment is
     * cached.
     */
    private SparseArray<SparseArray<String>> commentCache;

    /**
     * 移除缓存的评论内容
     */
    public void removeComment(int trendsId, int commentId) {
        if (commentCache != null && commentCache.get(trendsId) != null) {
            commentCache.get(trendsId).remove(commentId);
        }
    }

    /**
     * 缓存评论内容，hasReply 为 true 时不缓存
     */
    public void cacheComment(boolean hasReply, int trendsId, int commentId, String comment) {
        // Replies are never stored, so getComment returns null for them unless an earlier
        // non-reply write used the same ids.
        if (!hasReply) {
            if (commentCache == null) {
                commentCache = new SparseArray<>(10);
            }
            if (commentCache.get(trendsId) == null) {
                commentCache.put(trendsId, new SparseArray<String>());
            }
            // Overwrites any text already cached under the same two ids.
            commentCache.get(trendsId).put(commentId, comment);
        }
    }

    public String getComment(int trendsId, int commentId) {
        return commentCache != null && commentCache.get(trendsId) != null
                ? commentCache.get(trendsId).get(commentId) : null;
    }
}
