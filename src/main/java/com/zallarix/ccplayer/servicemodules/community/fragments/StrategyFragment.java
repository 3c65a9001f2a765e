/*
 * Holds the strategy article list for one game, tag and level, all read from the fragment
 * arguments. Rows can come preloaded from the arguments, or be fetched 20 at a time through
 * ApiRequests.fetchArticleV2. Each page is keyed by a watermark: 0 for the first page, otherwise
 * the id of the last article row. A refresh rebuilds the list in `data`. On the all-tags view
 * (tagId 0) it first adds extra rows from HomeTabManager's Extend, then scatters pop-up ads among
 * the fetched articles. Loading more appends rows, and the number of successful loads is reported
 * as a statistic on destroy.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.activities.AdDetailsActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.community.models.NewGameStrategy;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.models.Ad;
import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.zallarix.ccplayer.servicemodules.discovery.models.PopAds;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.flowtextview.FlowTextView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Response;
import okhttp3.Call;

public class StrategyFragment extends BaseXListViewFragment<ISearchItemModel> implements BaseActivity.HandlerProvider {

	/**
	 * Shared with the adapter, which reads this same list. It can mix GameStrategy, Ad and Extend
	 * rows, so code reading it checks the runtime type.
	 */
	private List<ISearchItemModel> data = new ArrayList<>();
	private GameStrategyAdapter adapter;
	/**
	 * tagId 0 is the only case that adds Extend rows and inserts ads. The three ids stay 0 unless
	 * the arguments set them.
	 */
	private int tagId = 0;
	private int level = 0;
	private int gid = 0;
	/**
	 * Incremented once per successful result, whether from the cache or the network, and sent as
	 * "gl_num" in onDestroy.
	 */
	private int mLoadCount;
	private Random random = new Random();

	@Override
	protected void bindData()
	{
		adapter = new GameStrategyAdapter(AppContext.getInstance(), data);
		setAdapter(adapter);
		super.bindData();

		// When onCreate already filled `data` from the arguments, no request is made here.
		if (data.isEmpty()) {
			getData(0, 0);
		}
		
	}

	private class GameStrategyAdapter extends QuickListAdapter<ISearchItemModel> {

		public GameStrategyAdapter(Context context, List<ISearchItemModel> datas) {
			super(context, R.layout.item_strategy_layout, datas);
		}

		@Override
		protected void convert(ViewHolderHelper helper, ISearchItemModel item, int position) {
			PicUrl picUrl = item.getImageUrl();
			String imgUrl = picUrl.getUrlBySize(ScreenUtil.dipToPx(75), ImageUrlBuilder.PicType.GONGLIE);
			ImageUrlBuilder.displayImage((ImageView)helper.getView(R.id.strategy_image), picUrl, imgUrl ,
					R.drawable.pic_default_logo, ScreenUtil.dipToPx(75), ScreenUtil.dipToPx(50));

			// Only GameStrategy rows carry the pinned and video flags. Other rows hide both
			// badges.
			if (item instanceof GameStrategy) {
				GameStrategy mine = (GameStrategy) item;
				helper.setVisibility(R.id.top_imageview, mine.getATop() == 0 ? View.GONE : View.VISIBLE);
				helper.setVisibility(R.id.video_iv, ((GameStrategy) item).getHasVideo() == 1 ? View.VISIBLE : View.GONE);
				// A non-zero getATop marks a pinned article. It gets the top icon and the top
				// background.
				if (mine.getATop() == 0) {
					helper.getConvertView().setBackgroundResource(R.drawable.session_item_press_bg);
				} else {
					helper.getConvertView().setBackgroundResource(R.drawable.session_item_press_top_bg);
				}
			} else {
				helper.setVisibility(R.id.video_iv, View.GONE);
				helper.setVisibility(R.id.top_imageview, View.GONE);
			}
			FlowTextView flowTextView = (FlowTextView) helper.getConvertView().findViewById(R.id.strategy_title_ftv);
			flowTextView.setText(item.getTitleText());
			// The value passed is a pixel count, converted from 14dp.
			flowTextView.setTextSize(ScreenUtil.dipToPx(14));
			helper.setText(R.id.strategy_time, item.getSubText());
		}
	}


	private void getData(final int loadType, int waterMark) {
		// The boolean argument is true only for the first page (watermark 0). The page size is
		// fixed at 20. loadType is 0 from bindData, 1 from pull-down and 2 from pull-up, and is
		// passed through unchanged to the handlers.
		ApiRequests.fetchArticleV2(this, waterMark == 0,
				gid, tagId, level, waterMark, 20, 0, new JsonCallback<LzyResponse<NewGameStrategy>>() {

					@Override
					public void onCacheSuccess(LzyResponse<NewGameStrategy> response, Call call) {
						// Cached data is applied at most once, while mIsFragmentInit is still set.
						// Clearing the flag here keeps a later cache hit from overwriting rows.
						if (mIsFragmentInit) {
							mIsFragmentInit = false;
							handleGetStrategySuccess(loadType, response.getData().getGameStrategies());
						}
					}

					@Override
					public void onFailure(LzyResponse<NewGameStrategy> response, Call call, Response response2) {
						handleGetStrategyFail(loadType);
					}

					@Override
					public void onSuccess(LzyResponse<NewGameStrategy> response, Call call, Response response2) {
						handleGetStrategySuccess(loadType,response.getData().getGameStrategies());
					}
				});

	}

	final void handleGetStrategyFail(int loadType)
	{
		// Refresh-type loads report failure. A failed load-more only ends the footer's loading
		// state.
		if (BaseXListViewActivity.isTypeRefresh(loadType)) {
			fail();
		} else {
			complete();
		}
	}

	final void handleGetStrategySuccess(final int loadType, List<ISearchItemModel> models)
	{
		mLoadCount++;
		if (BaseXListViewActivity.isTypeRefresh(loadType))
		{
			// A refresh replaces everything. On tag 0, the Extend rows go first, ahead of the
			// fetched articles.
			data.clear();
			if (tagId == 0) {
                Extend extend = HomeTabManager.getInstance ().getExtend ();
                if (extend != null) {
                    List<ISearchItemModel> sg = extend.getSgs ();
                    if (sg != null && sg.size () > 0) {
                        data.addAll (sg);
                    }
                }
            }

			if (models != null) {
                //判断是否需要插入广告数据
                if (tagId == 0) {
                    addAds (models);
                }
                data.addAll (models);
            }

			adapter.notifyDataSetChanged();
			// Re-enabled because an earlier short page may have turned load-more off.
			getListView().setPullLoadEnable(true);
			succeed();
		}
		else
		{
			if (models != null) {
				data.addAll(models);
				adapter.notifyDataSetChanged();
				// A page shorter than the requested 20 is the last one, so further pull-ups are
				// blocked.
				if (models.size() < 20) {
					getListView().setPullLoadEnable(false);
				}
			}
			succeed();
		}
	}

	/**
	 * Inserts ads into `models` in place, so the caller must add the rows to `data` afterwards.
	 * Nothing is inserted in debug mode, with no Extend or PopAds, or when the ad list is empty.
	 */
	private void addAds(List<ISearchItemModel> models) {
		if (AppConstants.isDebugMode ()) return;
        if (models == null || models.isEmpty ()) return;
        Extend extend = HomeTabManager.getInstance ().getExtend ();
        int interval = 0;
		// Copying the ads into a fresh list lets removals below leave the PopAds list untouched.
		List<ISearchItemModel> ads = new ArrayList<>();
        PopAds popAds;
        if (extend != null && (popAds = extend.getPopAds ()) != null) {
            ads.addAll (popAds.getAds ());
            interval = popAds.getInterval ();
        }
        if (extend == null || ads.size() == 0) return;
        // The first ad goes at index 3. Each ad is picked at random and removed, so it is used at
        // most once.
        int i = 3;
        while (i < models.size ()) {
            if (ads.size() == 0) break;
            if (i > models.size ()) {
                i = models.size () - 1;
            }
            int adIndex = random.nextInt (ads.size());
            models.add (i, ads.remove (adIndex));
            try {
            	// The step is 6 to interval. With interval 10, nextInt(5) gives 0 to 4, so i
            	// advances by 6 to 10. When interval is 5 or less, nextInt throws and the step
            	// becomes 9.
            	i += random.nextInt (interval - 5) + 6;
			} catch (Exception e) {
				i+=9;
			}
        }
        // Ads that did not fit before the end of the list are appended after the last article.
        if (ads.size() > 0) {
            models.addAll (ads);
        }
    }

	@Override
	protected String promptNoData()
	{
		return super.promptNoData();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.fragment_game_strategy, container, false);
        return root;
    }

	@Override
	protected void handleOnItemClickListener(AdapterView<?> arg0, View arg1,
			int position, long itemId) {
		ISearchItemModel model = (ISearchItemModel) getAdapter().getItem(position);
		if (model != null) {
			//广告
			if (model instanceof Ad) {
				StatisticsUtil.onEvent (getActivity (), "gl_ad");
				Ad ad = (Ad) getAdapter ().getItem (position);
				AdDetailsActivity.startToMe (getContext (), ad.getUrl (), ad.getTitle ());
			} else {

				StatisticsUtil.onEvent(getActivity(), "gl_art");
				// Any row that is not an Ad is cast to GameStrategy here.
				GameStrategy strategy = (GameStrategy) model;
				if (strategy.getATop() == 1)
					StatisticsUtil.onEvent(getActivity(), "gl_top");

				// The two calls pass the same article fields. The release-mode call adds a
				// trailing false.
				if (AppConstants.isDebugMode()) {
					GameStrategyDetailActivity.startToMe(getContext(), strategy.getSId(),
							gid, strategy.getTitle(), strategy.getImg(),
							strategy.getUrl(),strategy.getBrief(),strategy.getCollectId());
				} else {
					GameStrategyDetailActivity.startToMe(getContext(), strategy.getSId(),
							gid, strategy.getTitle(),
							strategy.getImg(), strategy.getUrl(), strategy.getBrief(),
							strategy.getCollectId(),false);
				}
			}
		}
	}

	@Override
	public void pullDownToRefresh() {
		super.pullDownToRefresh();
		getData(1, 0);
	}

	@Override
	protected void pullUpToLoadMore() {
		super.pullUpToLoadMore();
        // The id of the last row that is not an ad is the watermark for the next page. With an
        // empty list, no request is made.
        if(data != null && data.size() > 0 ){
            int last = data.size() - 1;
            while (last > 0 && data.get(last) instanceof Ad) last--;
            getData(2, data.get(last).getId());
        }
	}
	
	@Override
	protected void pauseTrace()
	{
		
	}

	@Override
	protected void startTrace()
	{
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			tagId = bundle.getInt("tagId", 0);
			level = bundle.getInt("level", 0);
            gid = bundle.getInt ("gid", 0);
			// On tag 0, ads are inserted into the passed list itself before it is copied into
			// `data`.
			List<ISearchItemModel> strategyList = (List<ISearchItemModel>) bundle.getSerializable("strategyList");
			data.clear ();
			if (strategyList != null) {
                if (tagId == 0) {
                    addAds (strategyList);
                }
                data.addAll (strategyList);
            }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports the number of loads together with the strategy tab label and a per-load item
		// count label.
		StatisticsUtil.onEventValue(getActivity(), "gl_num", mLoadCount,
				new String[]{getStringIfAdded(R.string.strategy),"单次加载条数"});
	}
}
