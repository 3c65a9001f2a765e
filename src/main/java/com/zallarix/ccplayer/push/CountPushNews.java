package com.zallarix.ccplayer.push;

import java.util.ArrayList;

public class CountPushNews extends PushNews {
    public ArrayList<PushNews> newsList = new ArrayList<>();
    public int unReadGameTrendsCount;
}
