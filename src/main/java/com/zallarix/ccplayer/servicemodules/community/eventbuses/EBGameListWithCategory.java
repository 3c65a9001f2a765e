/*
 * Pairs a category id with its list of games.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Game;

import java.util.List;

public class EBGameListWithCategory {

    //游戏分类id
    public int ctid;

    //游戏数据
    public List<Game> games;

    /**
     * Stores the list reference as passed, including null.
     */
    public static EBGameListWithCategory createEB(int ctid, List<Game> games) {
        EBGameListWithCategory eb = new EBGameListWithCategory();
        eb.ctid = ctid;
        eb.games = games;
        return eb;
    }
}
