package com.zallarix.widget.emotionkbd;

/**
 * A tool bar tap turns the pages to that package.
 */
class EmotionToolItemClickListener implements EmotionsToolBarView.OnToolBarItemClickListener {

    final EmotionKeyBoard keyBoard;

    EmotionToolItemClickListener(EmotionKeyBoard keyBoard) {
        this.keyBoard = keyBoard;
    }

    @Override
    public void onToolBarItemClick(int position) {
        keyBoard.pageView.setPageSelect(position);
    }
}
