package com.zallarix.widget.DragGridView;

/**
 * An adapter whose items a DragGridView can drag: the dragged cell is hidden while it moves and
 * items swap places as it passes over them.
 */
public interface DragAdapter {

    void hideView(int pos);

    void showHideView();

    void swapView(int draggedPos, int destPos);
}
