/*
 * Holds one block of strategy (攻略) or post (帖子) search results: its items, count, key, gId and
 * operation type. Every field is set only by the constructor and read through getters.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import java.io.Serializable;
import java.util.List;

public class SearchStrategyAndTieziModel implements Serializable {
    private static final long serialVersionUID = -7042335456663680255L;
    public static final int DATA_TYPE_STRATEGY = 1, DATA_TYPE_TIEZI = 2, DATA_TYPE_BOTH = 3;
    private int resultType, gId, count;
    private List<ISearchItemModel> data;
    private String key;
    private int optType;

    public SearchStrategyAndTieziModel(int resultType, int gId, List<ISearchItemModel> data, String key, int optType, int count) {
        this.resultType = resultType;
        this.gId = gId;
        this.data = data;
        this.key = key;
        this.optType = optType;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public List<ISearchItemModel> getData() {
        return data;
    }

    public String getEventTitle() {
        // A resultType of 1 (DATA_TYPE_STRATEGY) with count 8 gives 攻略(8). Any other value,
        // including DATA_TYPE_BOTH (3), gives 帖子(8).
        return resultType == 1 ? "攻略(" + count + ")" : "帖子(" + count + ")";
    }

    public int getGId() {
        return gId;
    }

    public int getItemViewType() {
        // Uses the same split: strategy blocks map to view type 4 and all others to 5.
        return resultType == 1 ? 4 : 5;
    }

    public String getKey() {
        return key;
    }

    public int getOptType() {
        return optType;
    }

    public int getResultType() {
        return resultType;
    }
}
