/*
 * Two followed-game lists, common and other; each has-check is false when its list is null or
 * empty.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import java.util.List;

/**
 * 两组关注游戏列表
 */
public class DoubleGameList {


    public List<BaseGame> commonFollows;
    public List<BaseGame> otherFollows;

    public boolean hasFirstGames() {
        return commonFollows != null && commonFollows.size() > 0;
    }

    public boolean hasSecondGames() {
        return otherFollows != null && otherFollows.size() > 0;
    }

}
