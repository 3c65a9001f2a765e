/*
 * Gives a ViewPager one search-result fragment per model: a list fragment when the model's result
 * type is 1, and a web fragment otherwise. Item ids are itemIdBase plus position. A static counter
 * hands each new adapter, and each shift, a block of ids past those already handed out, so the
 * fragment tags the FragmentManager builds from ids change with them. Every time a page is
 * instantiated, its fragment is refilled from its model, replacing items on refresh and appending
 * them on load-more. mergeModels folds new data into the first model in the same replace-or-append
 * way.
 */
package com.zallarix.widget.tabbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;
import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchResultFragment;
import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchResultWebFragment;

import java.util.List;

class SearchResultPagerAdapter extends FragmentPagerAdapter {
	private List<SearchStrategyAndTieziModel> models;
	private int itemIdBase;
	/**
	 * Shared by every instance: the id base the next constructed adapter will take.
	 */
	private static int nextItemIdBase;
	
	SearchResultPagerAdapter(FragmentManager fm, List<SearchStrategyAndTieziModel> models) {
		super(fm);
		this.models = models;
		// Example: with the counter at 0 and 3 models, this adapter uses ids 0, 1 and 2, and the
		// next adapter starts at 4.
		itemIdBase = nextItemIdBase;
		nextItemIdBase = itemIdBase + getCount() + 1;
	}
	
	/**
	 * Moves this adapter's ids past its current block plus step, then keeps the shared counter
	 * beyond the new block. Example: base 4, 3 pages and step 1 give base 8, and the counter
	 * becomes at least 12.
	 */
	void shiftItemIdBase(int step) {
		itemIdBase += (getCount() + step);
		nextItemIdBase = Math.max(nextItemIdBase, itemIdBase + getCount() + 1);
	}
	
	/**
	 * Only the first model of each list is read, so an empty list on either side throws at get(0).
	 * The new data is appended to the existing first model's list, which is cleared first when the
	 * new model's operation type counts as a refresh.
	 */
	void mergeModels(List<SearchStrategyAndTieziModel> models) {
		SearchStrategyAndTieziModel resultModel = this.models.get(0);
		SearchStrategyAndTieziModel newResultModel = models.get(0);
		List<ISearchItemModel> result = resultModel.getData();
		List<ISearchItemModel> newResult = newResultModel.getData();
		if (BaseXListViewActivity.isTypeRefresh(newResultModel.getOptType())) {	//刷新的
			result.clear();
		}
		result.addAll(newResult);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return models.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		SearchStrategyAndTieziModel searchModel = models.get(position);
		return searchModel.getResultType() == 1 ? BaseSearchResultFragment.newInstance(searchModel)
				: BaseSearchResultWebFragment.newInstance(searchModel);
	}

	/**
	 * The FragmentManager tags fragments by this id, so shifting itemIdBase makes the superclass
	 * look for different fragments from then on.
	 */
	@Override 
	public long getItemId(int position) { 
		return itemIdBase + position; 
	} 

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may hand back a fragment the FragmentManager already holds instead of
		// calling getItem, so the model data is pushed into the fragment on every instantiation.
		Fragment f = (Fragment)super.instantiateItem(container, position);
		SearchStrategyAndTieziModel model = models.get(position);
		if (f instanceof BaseSearchResultFragment){
		    BaseSearchResultFragment fragment = (BaseSearchResultFragment)f;
	        fragment.setSearchResult(model);
	        if (BaseXListViewActivity.isTypeRefresh(model.getOptType())) {	//刷新的
	            fragment.setItems(model.getData());
	            fragment.completeRefresh();
	        } else {	//加载更多的
	            fragment.appendItems(model.getData());
	            fragment.completeLoadMore();
	        }
		} else {
            // Any fragment that is not the list type is cast to the web type, which matches the
            // choice made in getItem.
            BaseSearchResultWebFragment fragment = (BaseSearchResultWebFragment)f;
            fragment.setSearchResult(model);
            if (BaseXListViewActivity.isTypeRefresh(model.getOptType())) {  //刷新的
                fragment.setItems(model.getData());
                fragment.completeRefresh();
            } else {    //加载更多的
                fragment.appendItems(model.getData());
                fragment.completeLoadMore();
            }
		}
		return f;
	}
}
