/*
 * Runnable that dismisses the side bar's popup window when one has been created; with no popup it
 * does nothing.
 */
package com.zallarix.widget;

/**
 * 隐藏提示任务
 */
class SideBarDismissTask implements Runnable {

    final SideBar sideBar;

    SideBarDismissTask(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void run() {
        if (sideBar.popupWindow != null) {
            sideBar.popupWindow.dismiss();
        }
    }
}
