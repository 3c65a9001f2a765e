/*
 * Captures an index, a current WhisperPos and a list of the account's whisper positions at the
 * moment of is called. The list is taken from the account held by AppContext, and entries sharing
 * an rId with an earlier entry are dropped. Later changes to the account's list do not reach a
 * snapshot that has already been built.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;

import java.util.ArrayList;
import java.util.List;

public class WhisperPosSnapshot {
    private int                     index;
    private List<WhisperPos>        positions;
    private WhisperPos              current;

    /**
     * Private so that instances come only from of, which always fills positions.
     */
    private WhisperPosSnapshot() {
    }

    public static WhisperPosSnapshot of(int index, WhisperPos current) {
        WhisperPosSnapshot output = new WhisperPosSnapshot();
        output.index = index;
        output.current = current;
        output.positions = distinctWhisperPoses();
        return output;
    }

    private static List<WhisperPos> distinctWhisperPoses() {
        // The size only sets the initial capacity; the copy made next is what gets pruned, so the
        // account's own list is left untouched.
        int size = AppContext.getInstance().getAccount().getWhisperPoses().size();
        List<WhisperPos> list = new ArrayList<>(size);
        list.addAll(AppContext.getInstance().getAccount().getWhisperPoses());
        WhisperPos temp;
        // 取出重复的数据
        for (int i=list.size() - 1; i>=0; i--) {
            // Walks backward and removes entry i when any earlier entry has the same rId, which
            // keeps the first occurrence and the original order; removing at i is safe because
            // lower indices do not shift. For example, rIds [5,7,5,7] lose index 3, then index 2,
            // and end as [5,7].
            temp = list.get(i);
            int target = temp.rId;
            for (int j=i-1; j>=0; j--) {
                temp = list.get(j);
                if (target == temp.rId) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the deduplicated copy built when of ran.
     */
    public List<WhisperPos> getPositions() {
        return positions;
    }

    public WhisperPos getCurrent() {
        return current;
    }
}
