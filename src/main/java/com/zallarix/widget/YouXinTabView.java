package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The category tabs at the top of the home page.
 */
public class YouXinTabView extends ColumnHorizontalScrollView {

    public YouXinTabView(Context context) {
        super(context);
    }

    public YouXinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
