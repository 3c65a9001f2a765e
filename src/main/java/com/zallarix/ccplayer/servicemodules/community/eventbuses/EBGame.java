/*
 * Carries a follow flag, game id, optional Game and direct-enter flag; each post overload builds
 * the event and sends it to the default EventBus in one call.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Game;

import de.greenrobot.event.EventBus;

public class EBGame {

    public int isFollow;
    public int gId;
    public boolean isDirectEnter;
    public Game game;

    private static EBGame newInstance(int isFollow, int gId, Game game, boolean isDirectEnter) {
        EBGame eb = new EBGame();
        eb.isFollow = isFollow;
        eb.gId = gId;
        eb.game = game;
        eb.isDirectEnter = isDirectEnter;
        return eb;
    }

    /**
     * @param isFollow 是否关注
     * @param gId      游戏id
     */
    public static void post(int isFollow, int gId) {
        // Sends no Game and isDirectEnter as false, so subscribers must allow a null game.
        EBGame eb = newInstance(isFollow, gId, null, false);
        EventBus.getDefault().post(eb);
    }

    public static void post(int isFollow, int gId, Game game) {
        EBGame eb = newInstance(isFollow, gId, game, false);
        EventBus.getDefault().post(eb);
    }

    /**
     * The only overload that can set isDirectEnter to true.
     */
    public static void post(int isFollow, int gId, Game game, boolean isDirectEnter) {
        EBGame eb = newInstance(isFollow, gId, game, isDirectEnter);
        EventBus.getDefault().post(eb);
    }
}
