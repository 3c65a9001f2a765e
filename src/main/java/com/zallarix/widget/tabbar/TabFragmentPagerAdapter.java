/*
 * Feeds fragments from a list to a ViewPager and shows at most maxCount of them, three by default.
 * setFragments advances baseId by the old page count, so the item ids the FragmentManager tags
 * fragments with don't repeat those of the previous set. Because getItemPosition always answers
 * POSITION_NONE, the pager drops every page and rebuilds it after notifyDataSetChanged.
 */
package com.zallarix.widget.tabbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	
	protected List<Fragment> fragments;
	private int maxCount = 3;
	/** Offset added to item ids so that each set of fragments gets its own ids. */
	private long baseId = 0;
    
    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
	
    TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setMaxCount(int max) {
		maxCount = max;
	}
	
	public void setFragments(List<Fragment> fragments) {
		// Uses the page count of the old list, taken before the swap. Example: 3 old pages move
		// baseId from 0 to 3, so the new pages get ids 3, 4 and 5.
		baseId += getCount();
		this.fragments = fragments;
		notifyDataSetChanged();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override 
	public int getItemPosition(Object object){   
		return POSITION_NONE; 
	}   

	@Override
	public int getCount() {
		// A null list counts as zero pages; otherwise the count is capped, so 5 fragments with
		// maxCount 3 give 3 pages.
		if (fragments == null) {
			return 0;
		} else {
			return fragments.size() > maxCount ? maxCount : fragments.size();
		}
	}
    
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

}
