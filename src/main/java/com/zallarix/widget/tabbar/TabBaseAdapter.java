/*
 * An empty abstract BaseAdapter subclass that adds no members of its own.
 */
package com.zallarix.widget.tabbar;

import android.widget.BaseAdapter;

public abstract class TabBaseAdapter extends BaseAdapter {
	
}
