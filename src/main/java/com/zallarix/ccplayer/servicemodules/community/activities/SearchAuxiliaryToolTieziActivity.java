/*
 * An Android screen that searches posts by keyword, pages through results in a pull-to-refresh
 * list and highlights the search words in each row. The pull listeners start a fetch, which on
 * success fills the shared result list that the adapter draws and on failure shows a network
 * state. Pulling down restarts at page one; pulling up asks for the next page after the last
 * loaded post's id. A loading flag keeps two requests from overlapping. Tapping a row opens the
 * post, and tapping the avatar or nickname opens the author's profile.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.PluginToolTiezi;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.BaseSearchView;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SearchTextView;
import com.zallarix.widget.SearchView;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class SearchAuxiliaryToolTieziActivity  extends BaseActivity {

    /**
     * Results in display order. The same list is handed to the adapter in bindData, so every
     * change to it here is followed by notifyDataSetChanged.
     */
    List<PluginToolTiezi> searchData = new ArrayList<PluginToolTiezi>();
    SearchView searchView;
    SearchResultAdapter searchAdapter;
    /**
     * Set before a fetch starts and cleared on every outcome, including an empty key, so a pull
     * made while a request is in flight does nothing.
     */
    boolean isLoading;
    /**
     * Page counter: 1 means the next successful response replaces the list, and any higher value
     * means it is appended.
     */
    int index = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchView(this);
        setContentView ( searchView );
    }

    public static void startToMe(Context context) {

        Intent intent = new Intent ( context , SearchAuxiliaryToolTieziActivity.class );
        context.startActivity ( intent );
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData ( intent );
    }

    @Override
    protected void bindData() {
        super.bindData ();
        // The adapter must exist before setListener wires clicks and pulls that touch
        // searchAdapter.
        searchView.setEditTextHint("搜索辅助工具");
        searchAdapter = new SearchResultAdapter(this, searchData);
        searchView.setAdapter(searchAdapter);

    }

    @Override
    protected void setListener() {

        searchView.setOnSearch(new BaseSearchView.SearchListener() {
            @Override
            public void onSearch(String key) {
                // A new search empties the list at once so results for the old key don't stay on
                // screen.
                searchData.clear();
                searchAdapter.notifyDataSetChanged();
                searchView.onSearchStart();
            }

            @Override
            public void onClear() {
                searchData.clear();
                searchAdapter.notifyDataSetChanged();
            }
        });
        searchView.setOnItemClickListener(this);

        searchView.setOnRefreshListener(new XListView.OnPullRefreshListener<XListView>() {

            @Override
            public void onPullDownToRefresh(XListView refreshView) {
                // Resets paging: since_id 0 asks for the first page, and load-more is re-enabled
                // in case the last search had hit its final page.
                if (!isLoading) {
                    isLoading = true;
                    index = 1;
                    searchView.setPullLoadEnable(true);
                    searchAuxiliaryToolTiezi(searchView.getSearchKey(), 0);
                }
            }

            @Override
            public void onPullUpToRefresh(XListView refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    // Example: after a first page of 20 posts, index becomes 2 and since_id is the
                    // id of the 20th post. If the empty check didn't pass, since_id would stay 0
                    // and the first page would be fetched again.
                    index++;
                    int since_id = 0;
                    if(searchData.size() > 0) {
                        since_id = searchData.get(searchData.size() - 1).getTieziId();
                    }
                    searchAuxiliaryToolTiezi(searchView.getSearchKey(), since_id);
                }
            }
        });
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // Positions outside the loaded list are ignored, so a stale or extra row can't index past
        // the end.
        if(position >= 0 && position < searchData.size()) {
            PluginToolTiezi tiezi = searchData.get(position);
            WebSubjectArticleActivity.startToMe(getContext(), tiezi.getTieziId(), 0, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 主题搜索
     *
     * @param key 搜索关键字
     * @param since_id 起始ID
     */
    public void searchAuxiliaryToolTiezi(final String key, final int since_id) {

        // An empty key sends no request, but it still clears the flag so later pulls can run.
        if(TextUtils.isEmpty(key)) {
            isLoading = false;
            searchView.hideEmptyPrompt();
        } else {
            searchView.hideKeyTip();
            // Asks for 20 posts per page; handleSearchSuccess compares against the same 20 to
            // detect the last page.
            ApiRequests.fetchPluginTiezi(this, false, since_id, 20, 0, key,
                    new ApiCallback<LzyResponse<ArrayList<PluginToolTiezi>>>() {
                        @Override
                        public void onFailure(LzyResponse<ArrayList<PluginToolTiezi>> response, Call call, Response httpResponse) {
                            handleSearchFail();
                        }

                        @Override
                        public void onSuccess(LzyResponse<ArrayList<PluginToolTiezi>> response, Call call, Response httpResponse) {
                            handleSearchSuccess(response.getData());
                        }
                    });
        }
    }

    public void handleSearchSuccess(List<PluginToolTiezi> data) {

        searchView.hideEmptyPrompt();
        // Clearing happens here rather than on pull-down, so the old results stay visible until
        // the refreshed page arrives.
        if(index == 1) searchData.clear();
        searchData.addAll(data);
        searchAdapter.notifyDataSetChanged();
        // Only an empty combined list shows the no-result prompt, so a later page that returns
        // nothing keeps the earlier results on screen.
        if (searchData.isEmpty()) {
            isLoading = false;
            showPromptView();
        } else {
            if (searchData.size() > 0) {
                searchView.onSearchReset();
            }
            // A short page is taken as the end. Example: a second page of 7 posts makes 27 rows
            // and turns load-more off.
            if (data.size() < 20) searchView.setPullLoadEnable(false);
            isLoading = false;
        }
    }

    /**
     * Clearing the flag lets the user retry by pulling again.
     */
    public void handleSearchFail() {
        searchView.showNetworkState();
        isLoading = false;
    }

    public void showPromptView() {
        searchView.showEmptyPrompt(AppInfoUtil.getString(R.string.no_search_result));
    }

    class SearchResultAdapter extends BaseListAdapter<PluginToolTiezi> {

        public SearchResultAdapter(Context context, List<PluginToolTiezi> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated once and its holder is stored as the tag,
            // and later binds reuse that holder.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.auxiliarytool_tiezi_result_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.setViewContent(position);
            // Listeners are set again on every bind so a recycled row opens the author of its
            // current position, not the one it first showed.
            viewHolder.setListener(position);
            return convertView;
        }

        public class ViewHolder {
            public ScaleImageView headPortraitIv;
            public TextView userNicknameTv;
            public TextView timeTv;
            public ImageView pluginIv;
            public TextView tiebaTv;
            public SearchTextView titleTv;
            public SearchTextView contentTv;

            public void findView(View view) {
                headPortraitIv = (ScaleImageView) view.findViewById(R.id.head_portrait_iv);
                userNicknameTv = (TextView) view.findViewById(R.id.user_nickname_tv);
                timeTv = (TextView) view.findViewById(R.id.time_tv);
                pluginIv = (ImageView) view.findViewById(R.id.plugin_iv);
                titleTv = (SearchTextView) view.findViewById(R.id.tiezi_title);
                contentTv = (SearchTextView) view.findViewById(R.id.tiezi_content);
                tiebaTv = (TextView) view.findViewById(R.id.tieba_tv);
            }

            public void setListener(final int position) {
                View.OnClickListener listener;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The avatar and the nickname share one listener, and the view id decides
                        // the action.
                        switch (v.getId()) {
                            case R.id.head_portrait_iv:
                            case R.id.user_nickname_tv:
                                PluginToolTiezi bean = (PluginToolTiezi) getItem(position);
                                // 10001 is excluded from opening a user page
                                if(bean.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                                    VisitUserActivity.startVisitUser(v.getContext(), bean.getAuthorUid(), bean.getAuthorNickname(), bean.getAuthorAvatar());
                                }
                                break;
                        }
                    }
                };
                headPortraitIv.setOnClickListener(listener);
                userNicknameTv.setOnClickListener(listener);
            }

            public void setViewContent(final int position) {
                PluginToolTiezi bean = (PluginToolTiezi) getItem(position);
                PicUrl picUrl = bean.getAuthorAvatarPicUrl();
                // No image call is made when the post has no avatar URL.
                if(picUrl != null) {
                    ImageUrlBuilder.displayImage(headPortraitIv, picUrl, bean.getInitUrlHead(), R.drawable.icon_default_avatar_110,
                            ImageUrlBuilder.SMALL_AVATAR_SIZE);
                }
                userNicknameTv.setText(bean.getAuthorNickname());
                timeTv.setText(TimeUtil.formatDateWithinMonth(bean.getCreateTime()));
                pluginIv.setVisibility(bean.isHasPlugin() ? View.VISIBLE : View.GONE);

                // The search box's current text is read at bind time, so highlights follow
                // whatever key is shown when the row is drawn.
                String key = searchView.getSearchKey();
                // Example: "tool help" gives two words that are highlighted separately, while an
                // empty key is passed on as a single empty word.
                String[] words = TextUtils.isEmpty(key) ? new String[]{key} : key.split(" ");

                String title = bean.getTitle();
                // TextView.getMaxLines exists only from API 16, so older devices show the full
                // title with highlights and no snippet.
                if(Build.VERSION.SDK_INT >= 16) {
                    int maxLine = titleTv.getMaxLines();
                    // The snippet fits the smaller screen side minus 105dp. The stored title stays
                    // whole, so a later bind of this row starts from the full text.
                    title = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F),
                            maxLine, bean.getTitle(), words, titleTv.getPaint());
                }
                titleTv.setHighlightKeywords(title, words);
                String content = bean.getContent();
                if(Build.VERSION.SDK_INT >= 16) {
                    int maxLine = contentTv.getMaxLines();
                    // Same width as the title, using the content view's own line limit.
                    content = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F),
                            maxLine, bean.getContent(), words, contentTv.getPaint());
                }
                // Content gets the same keyword highlighting as the title, trimmed to its own line
                // limit on API 16 and up.
                contentTv.setHighlightKeywords(content, words);

                // The last field, the forum name, is set as plain text with no highlighting.
                tiebaTv.setText(bean.getgName());
            }
        }
    }
}
