/*
 * Connects LoadMoreListView's action-down hook to a BaseXListViewActivity. Each press queries
 * isSoftKeyboardPopUp at that moment, so the answer is never cached.
 */
package com.zallarix.ccplayer.base;

import com.zallarix.widget.xlistview.LoadMoreListView;

/*
    按下时返回软键盘是否处于弹出状态
*/
class ListViewKeyboardListener implements LoadMoreListView.OnActionDownTouchListener {

    ListViewKeyboardListener(BaseXListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionDown() {
        return activity.isSoftKeyboardPopUp();
    }

    final BaseXListViewActivity activity;
}
