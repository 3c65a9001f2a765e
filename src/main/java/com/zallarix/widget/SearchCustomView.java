/*
 * A search view variant whose body is the search_custom_view layout. Callers inflate result views
 * into its search_ret_view container. A search sends the trimmed input text to notifySearch, and
 * the view does not take focus on init.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovel.kxzd.R;

public class SearchCustomView extends BaseSearchView {
    private ViewGroup resultContainer;

    public SearchCustomView(Context context) {
        super(context);
    }

    public SearchCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建内容主体
     * @return 返回一个view子类
     */
    @Override
    protected View createContentView() {
        // Inflated with no parent, so layout attributes on the layout's root are not applied until
        // it is added to a container.
        return LayoutInflater.from(getContext()).inflate(R.layout.search_custom_view,null);
    }

    public View inflateCustomView(int resId) {
        // With resultContainer as the root, the inflated view is attached to it and the container,
        // not the new view, is returned. resultContainer is null until onInitView has run.
        return LayoutInflater.from(getContext()).inflate(resId, resultContainer);
    }

    /**
     * 初始化内容主体部分
     */
    @Override
    protected void onInitView() {
        resultContainer = (ViewGroup)findViewById(R.id.search_ret_view);
    }

    public View getPrompt() {
        return promptView;
    }

    @Override
    protected void init() {
        // focusOnInit is cleared before super.init runs, so the base setup sees the new value.
        focusOnInit = false;
        super.init();
    }

    @Override
    public void performSearch() {
        searchKey = searchEditText.getText().toString().trim();
        notifySearch(searchKey);
    }
}
