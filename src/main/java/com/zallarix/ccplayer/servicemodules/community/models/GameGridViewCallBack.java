/*
 * Callback reporting that game grid data changed between two indices.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

/**
 * 游戏网格数据变化回调
 */
public interface GameGridViewCallBack {

    void changeData(int firstIndex, int lastIndex);
}
