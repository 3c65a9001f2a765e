/*
 * Paged list fragment for post or guide search results. newInstance stores the
 * SearchStrategyAndTieziModel in the arguments, and onCreate restores it. bindData creates a
 * TieziStrategySearchLoader, and the pull gestures ask it for pages. Results come back through
 * onSuccess into onDataLoaded, which replaces items on a refresh or appends them on load-more;
 * setItems and appendItems fill the same list directly. updateEmptyView swaps the list for a
 * no-result prompt and turns pull-up on or off from hasMore. Tapping a row opens a guide detail or
 * a post, chosen by the item's search type.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.adapters.TieziStrategySearchLoader;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchTieziModel;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示搜索结果的帖子或者攻略的基类
 *
 */

public class BaseSearchResultFragment extends BaseXListViewFragment<ISearchItemModel> implements SearchCallback {
    /**
     * The adapter is built here with view type 4, before any lifecycle call, so onCreate finds it
     * set and skips initAdapter.
     */
    public static BaseSearchResultFragment newInstance(SearchStrategyAndTieziModel searchStrategy) {
        BaseSearchResultFragment fragment = new BaseSearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("searchResult", searchStrategy);
        fragment.setArguments(args);
        fragment.initAdapter();
        return fragment;
    }

    public void initAdapter() {
        // Built with the application context, so it does not hold the hosting activity.
        adapter = new SearchItemAdapter(AppContext.getInstance(), items, 4);
        setAdapter(adapter);
    }

    protected SearchItemAdapter adapter;
    protected List<ISearchItemModel> items = new ArrayList<ISearchItemModel>();

    private View promptView;
    private TextView emptyText;

    private boolean hasMore = true;
    private int page = 0;
    private SearchStrategyAndTieziModel searchResult;
    private TieziStrategySearchLoader presenter;

    /**
     * Replaces the contents of items in place, so the adapter keeps the same list. hasMore needs a
     * full page of 20: for example, 20 items allow pull-up and 19 disable it. A null list clears
     * hasMore but leaves items unchanged.
     */
    public void setItems(List<ISearchItemModel> datas) {
        hasMore = datas != null && datas.size() >= 20;
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            adapter.setData(items);
        }
        updateEmptyView();
    }

    /**
     * Only the first inner list is used. A pos of 0 is a refresh that clears items first; any
     * other pos appends to the end.
     */
    public void onDataLoaded(List<List<ISearchItemModel>> datas, String key, int pos) {
        if (pos == 0) {
            completeRefresh();
            items.clear();
        } else {
            completeLoadMore();
        }
        List<ISearchItemModel> temp = datas.get(0);
        items.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until findView has set promptView. With no items it shows the no-result text
     * and hides the list and its footer.
     */
    public void updateEmptyView() {
        if (promptView != null) {
            getListView().setPullLoadEnable(hasMore);
            if (items == null || items.size() == 0) {
                emptyText.setText(AppInfoUtil.getString(R.string.no_search_result));
                promptView.setVisibility(View.VISIBLE);
                getListView().setVisibility(View.GONE);
                getListView().hideFooter();
            } else {
                promptView.setVisibility(View.GONE);
                getListView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the result's gId to the loader and its key to the adapter. A new adapter, using the
     * result's item view type, is built only when none exists yet.
     */
    public void setSearchResult(SearchStrategyAndTieziModel searchResult) {
        this.searchResult = searchResult;
        if (presenter != null) {
            this.presenter.setPageSize(searchResult.getGId());
        }
        if (adapter != null) {
            adapter.setSearchKeyword(this.searchResult.getKey());
        }
        if (adapter == null) {
            adapter = new SearchItemAdapter(AppContext.getInstance(), items, searchResult.getItemViewType());
            setAdapter(adapter);
            getXListView().setAdapter(adapter);
        }
    }

    /**
     * Uses the same 20-item hasMore rule as setItems but appends instead of replacing.
     */
    public void appendItems(List<ISearchItemModel> datas) {
        hasMore = datas != null && datas.size() >= 20;
        if (datas != null) {
            this.items.addAll(datas);
            adapter.setData(items);
        }
        updateEmptyView();
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Type 0 items must be GameStrategy and type 1 items SearchTieziModel, because each is
        // cast directly; other types do nothing.
        ISearchItemModel item = items.get(position);
        int type = item.getSearchType();
        if (type == 0) {
            GameStrategy gameStrategy = (GameStrategy) item;
            GameStrategyDetailActivity.startToMe(getContext(), gameStrategy.getSId(), 3,
                    gameStrategy.getTitle(), gameStrategy.getImg(), gameStrategy.getUrl(), gameStrategy.getBrief(), gameStrategy.getCollectId());
        } else if (type == 1) {
            SearchTieziModel tieziModel = (SearchTieziModel) item;
            WebSubjectArticleActivity.startToMe(getContext(), tieziModel.gettId(), 0, 0, 0, 0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.searchResult = (SearchStrategyAndTieziModel) args.getSerializable("searchResult");
        }
        if (adapter == null) {
            initAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_search_result, container, false);
    }

    /**
     * Ends both the refresh and the load-more state, since it cannot tell which request failed.
     */
    @Override
    public void onFailure(int errorCode, String resultMessage) {
        completeRefresh();
        completeLoadMore();
    }

    @Override
    public void onSuccess(Object datas, String key, int pos) {
        onDataLoaded((List<List<ISearchItemModel>>) datas, key, pos);
    }

    public void completeRefresh() {
        complete();
    }

    public void completeLoadMore() {
        complete();
    }

    @Override
    public void findView(View contentView) {
        super.findView(contentView);
        promptView = contentView.findViewById(R.id.prompt_ll);
        emptyText = (TextView) contentView.findViewById(R.id.tv_detail);
        getListView().setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.bg_color));
        updateEmptyView();
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // Asks for pos 0, which onDataLoaded treats as a replacing refresh.
        presenter.searchPage(searchResult.getKey(), searchResult.getResultType(), 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // Uses the last item's id as the page cursor. For example, if the last id is 57, the call
        // is searchPage(key, type, 57); an empty list sends 0.
        int lastPos = items.size() - 1;
        int lastId = lastPos < 0 ? 0 : items.get(lastPos).getId();
        presenter.searchPage(searchResult.getKey(), searchResult.getResultType(), lastId);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The loader exists only after bindData, and it needs searchResult restored from the
        // arguments, so both pull handlers depend on this having run.
        presenter = new TieziStrategySearchLoader(this, searchResult.getGId());
        updateEmptyView();
    }
}
