/*
 * Callback contract for a search. It reports success with the result, the keywords and the page
 * number, reports failure with a status code and a message, and also takes item clicks through
 * OnItemClickListener.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.widget.AdapterView;

/**
 * 搜索回调
 *
 * @param <T> 搜索结果
 */
public interface SearchCallback<T> extends AdapterView.OnItemClickListener {

	/**
	 * 成功回调
	 */
	public void onSuccess(T t, String keywords, int pageNum);

	/**
	 * 失败回调
	 */
	public void onFailure(int statusCode, String msg);
	
	public void notifyDataSetChanged();
}
