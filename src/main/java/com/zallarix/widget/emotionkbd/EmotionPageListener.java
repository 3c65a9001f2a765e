/*
 * Forwards page events from the emotion page view to the keyboard's indicator dots, and logs init
 * and page-count changes when debug logging is on. Because createIndicators builds dots only once,
 * any later page count reaches the dots through setIndicatorCount, which can only hide or show
 * dots already built.
 */
package com.zallarix.widget.emotionkbd;

import com.zallarix.util.AppLogger;

class EmotionPageListener implements EmotionsPageView.OnIndicatorListener {

    final EmotionKeyBoard keyBoard;

    EmotionPageListener(EmotionKeyBoard keyBoard) {
        this.keyBoard = keyBoard;
    }

    @Override
    public void onInitFinished(int pPageSize) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("", "xm-- initfinished " + pPageSize);
        }
        keyBoard.indicatorView.createIndicators(pPageSize);
    }

    @Override
    public void onIndicatorSwitch(int pOldIndex, int pIndex) {
        keyBoard.indicatorView.switchIndicator(pOldIndex, pIndex);
    }

    @Override
    public void onPageChanged(int pPageSize) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("", "xm-- pagechanged " + pPageSize);
        }
        keyBoard.indicatorView.setIndicatorCount(pPageSize);
    }

    @Override
    public void onIndicatorSelect(int pIndex) {
        keyBoard.indicatorView.selectIndicator(pIndex);
    }
}
