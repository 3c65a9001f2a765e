/*
 * Click handler that passes clicks on to the layout's clickListener, but only while the layout's
 * clickable flag is true and a listener is set.
 */
package com.zallarix.widget;

import android.view.View;

class EmptyLayoutClickListener implements View.OnClickListener {
    final EmptyLayout layout;

    EmptyLayoutClickListener(EmptyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.clickable && layout.clickListener != null) {
            layout.clickListener.onClick(view);
        }
    }
}
