/*
 * Wraps one int rank, set by of and read back through getRank.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class RankHolder {
    private int         rank;

    public static RankHolder of(int rank) {
        RankHolder output = new RankHolder();
        output.rank = rank;
        return output;
    }

    public int getRank() {
        return rank;
    }
}
