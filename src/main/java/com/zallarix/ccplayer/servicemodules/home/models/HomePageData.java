/*
 * Holds the home page's recommended items and scrolling items, parsed from the recommendList and
 * replayList keys. After handleData runs, items whose top value marks them as scrolling have moved
 * from the recommended list to the scrolling list.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageData implements Serializable {

    private static final long serialVersionUID = -5279587131826882374L;
    /**
     * 置顶值为此值的数据归入滚动列表
     */
    private static final int TYPE_SCROLL = 2;

    @SerializedName("recommendList")
    private ArrayList<RecommendData> recommendDatas = new ArrayList<RecommendData>();
    @SerializedName("replayList")
    private ArrayList<RecommendData> scrollDatas = new ArrayList<RecommendData>();

    /**
     * A null list counts as zero, so the sum covers only the lists that exist.
     */
    public int getCount() {
        int count = 0;
        if (scrollDatas != null) {
            count += scrollDatas.size();
        }
        if (recommendDatas != null) {
            count += recommendDatas.size();
        }
        return count;
    }

    public ArrayList<RecommendData> getRecommendDatas() {
        return recommendDatas;
    }

    public ArrayList<RecommendData> getScrollDatas() {
        return scrollDatas;
    }

    /**
     * 处理数据 将置顶类型为滚动的数据移入滚动列表
     */
    public void handleData() {
        // Copies and then empties the list so its items can be re-sorted into it; e.g. [A top 0, B
        // top 2, null] leaves recommend as [A], appends B after the existing replay items, and
        // drops the null.
        ArrayList<RecommendData> tempDatas = new ArrayList<RecommendData>(
                recommendDatas.size());
        tempDatas.addAll(recommendDatas);
        recommendDatas.clear();

        RecommendData recommendData = null;
        for (int i = 0; i < tempDatas.size(); ++i) {
            recommendData = tempDatas.get(i);
            if (recommendData == null)
                continue;
            if (recommendData.getTop() == TYPE_SCROLL) {
                this.scrollDatas.add(recommendData);
            } else {
                this.recommendDatas.add(recommendData);
            }
        }
    }
}
