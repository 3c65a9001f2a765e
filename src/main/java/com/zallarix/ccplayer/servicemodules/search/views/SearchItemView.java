/*
 * Contract for search row views: adapters call bind with the model and its list position.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

public interface SearchItemView {
	
	public void bind(ISearchItemModel model, int postion);
	
}
