/*
 * TabPagerView for search results. setSearchResults removes every fragment from the manager and
 * installs a fresh SearchResultPagerAdapter on page 0. mergeSearchResults adds models to that
 * adapter, so it must follow a setSearchResults call.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;

import java.util.List;

public class MyTabPagerView extends TabPagerView{
	/**
	 * Counts setSearchResults calls; each call passes the current value to shiftItemIdBase, then
	 * increments it.
	 */
	private int refreshCount = 0;
    public MyTabPagerView(Context context) {
        super(context);
    }

    public MyTabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public void setSearchResults(FragmentManager fm, List<SearchStrategyAndTieziModel> mResult) {
		List<Fragment> fragments = fm.getFragments();
		if(fragments != null){
			FragmentTransaction transaction = fm.beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				// Skips null entries and fragments already being removed, so none is removed twice
				// in this transaction.
				if(fragment != null && ! fragment.isRemoving()){
					transaction.remove(fragment);
				}
			}
			transaction.commitAllowingStateLoss();
			fragments.clear();
		}
		adapter = new SearchResultPagerAdapter(fm,mResult);
		((SearchResultPagerAdapter) adapter).shiftItemIdBase(refreshCount++);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	public void mergeSearchResults(List<SearchStrategyAndTieziModel> datas) {
		((SearchResultPagerAdapter) adapter).mergeModels(datas);
	}
}
