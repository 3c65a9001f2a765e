/*
 * Base for search screens built on MultipleSearchView. onCreate reads the searchKey extra, builds
 * the view in a mode chosen by whether that key is empty, and installs it as the content. bindData
 * asks the subclass for its SearchRequest. setListener attaches a MultipleSearchListener bound to
 * this activity, then shows either the key or the hint. Subclasses supply createDataSource and
 * loadData.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

public abstract class BaseMultipleSearchActivity extends BaseActivity implements SearchCallback {
    protected SearchRequest dataSource;
    protected String searchKey;

    protected MultipleSearchView searchView;

    /**
     * True when the searchKey extra is null or empty; set by readSearchKey and used to pick the
     * view constructor.
     */
    protected Boolean keyEmpty = true;
    @Override
    protected void findView() {
        super.findView();
    }

    protected void readSearchKey() {
        searchKey = getIntent().getStringExtra("searchKey");
        keyEmpty = TextUtils.isEmpty(searchKey);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected void bindData() {
        super.bindData();
        dataSource = createDataSource();
    }

    /*** 创建搜索用的 SearchRequest */
    protected abstract SearchRequest createDataSource();

    /**
     * A non-empty key is put into the input box; otherwise the box only shows getHintText, which
     * subclasses may override.
     */
    protected void applySearchKey() {
        if (TextUtils.isEmpty(searchKey)) {
            searchView.setSearchHint(getHintText());
        } else {
            searchView.setEditText(searchKey);
        }
    }

    protected String getHintText() {
        return "搜索";
    }

    /**
     * The key must be read first so keyEmpty is current when the constructor is chosen; auto
     * search is turned off in both cases.
     */
    protected void initSearchView() {
        readSearchKey();
        if (!keyEmpty) {
            searchView = new MultipleSearchView(this, false);
        } else {
            searchView = new MultipleSearchView(this);
        }
        searchView.setAutoSearch(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView();
        setContentView(searchView);
    }

    @Override
    protected void setListener() {
        searchView.setOnSearch(new MultipleSearchListener(this));
        applySearchKey();
    }

    /**
     * Subclasses run the query with the SearchRequest created in bindData.
     */
    protected abstract void loadData(final SearchRequest source, final String token, final int pos);

}
