/*
 * Pull-to-refresh layout that puts a LoadMoreListView and a centered loading panel in one
 * full-size FrameLayout and manages an inflated empty-state view. Most list calls are passed
 * straight to the inner list. Refresh state goes through setRefreshing to the list and then to
 * updateLoadingState, which shows the walking GIF only when the adapter has no content rows.
 * Subclasses may override createListView and initLoadingView; both run from the constructor,
 * before any subclass field initializers.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.localalbum.PauseOnScrollListener;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;
import com.orangegangsters.github.swiperefreshlayout.library.SwipyRefreshLayout;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class XListView  extends SwipyRefreshLayout {
	
	protected LoadMoreListView listView;
	protected View emptyView;
	protected View normalView;
	protected View locationView;
	protected ImageView emptyImage;
	protected TextView descText;
	protected TextView detailText;
	protected RelativeLayout loadingContainer;

	private GifImageView loadingImage;
	private TextView loadingText;

	public XListView(Context context) {
		super(context);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Fills any view built from the empty-state layout, finding its five children by id. For
	 * statuses other than 1, the icon is hidden when its id is not positive, and each text is
	 * hidden when empty. The listener is set on the whole empty view.
	 */
	public static void bindEmptyContent(View emptyView, int emptyStatus, int icon, CharSequence desc, CharSequence detail, View.OnClickListener listener) {
		View locationView = emptyView.findViewById(R.id.location_view);
		View normalView = emptyView.findViewById(R.id.normal_view);
		ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
		TextView descText = (TextView) emptyView.findViewById(R.id.tv_desc);
		TextView detailText = (TextView) emptyView.findViewById(R.id.tv_detail);

		// status 1 shows the location prompt instead of the normal empty content
		if (emptyStatus == 1) {
			normalView.setVisibility(View.GONE);
			locationView.setVisibility(View.VISIBLE);
		} else {
			normalView.setVisibility(View.VISIBLE);
			locationView.setVisibility(View.GONE);

			if (icon <= 0) {
				emptyImage.setVisibility(View.GONE);
			} else {
				emptyImage.setVisibility(View.VISIBLE);
				emptyImage.setImageResource(icon);
			}
			if (TextUtils.isEmpty(desc)) {
				descText.setVisibility(View.GONE);
			} else {
				descText.setVisibility(View.VISIBLE);
				descText.setText(desc);
			}
			if (TextUtils.isEmpty(detail)) {
				detailText.setVisibility(View.GONE);
			} else {
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(detail);
			}
		}
		// Three known icons get fixed sizes even in status 1. For example, the no-network icon
		// becomes 165 by 115 dp converted to pixels; other icons keep their layout size.
		ViewGroup.LayoutParams layoutParams = emptyImage.getLayoutParams();
		if (icon == R.drawable.default_empty_view) {
			layoutParams.width = ScreenUtil.dipToPx(174.0F);
			layoutParams.height = ScreenUtil.dipToPx(133.0F);
		} else if (icon == R.drawable.icon_no_network) {
			layoutParams.width = ScreenUtil.dipToPx(165.0F);
			layoutParams.height = ScreenUtil.dipToPx(115.0F);
		} else if (icon == R.drawable.session_empty) {
			layoutParams.width = ScreenUtil.dipToPx(155.0F);
			layoutParams.height = ScreenUtil.dipToPx(117.0F);
		}
		emptyView.setOnClickListener(listener);
	}

	/**
	 * Because the list and the loading container share one FrameLayout, the loading container is
	 * drawn over the list when visible. The empty view is inflated without being attached and
	 * reaches the list only through setEmptyView.
	 */
	protected void initViews(Context context) {
		listView = createListView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		initLoadingView();
		listView.setOnAutoRefresh(new AutoRefreshListener(this));

		FrameLayout container = new FrameLayout(getContext());
		addView(container);
		// After addView the container has default layout params, so they can be read here and set
		// to match the parent in both directions.
		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		container.addView(listView);
		container.addView(loadingContainer);
		emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_default, this, false);
		normalView = emptyView.findViewById(R.id.normal_view);
		locationView = emptyView.findViewById(R.id.location_view);
		emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
		descText = (TextView) emptyView.findViewById(R.id.tv_desc);
		detailText = (TextView) emptyView.findViewById(R.id.tv_detail);
	}

	/**
	 * Builds the loading panel: a 100 by 100 dp GIF view centered horizontally, with text 10 dp
	 * below it. The image id must be set before the text's BELOW rule is made, since the rule
	 * refers to that id. Both the panel and the text start hidden.
	 */
	protected void initLoadingView() {
		loadingContainer = new RelativeLayout(getContext());
		ViewGroup.LayoutParams containLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingContainer.setLayoutParams(containLayoutParam);
		//图片的layoutparam
		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(100.0F), ScreenUtil.dipToPx(100.0F));
		imageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingImage = new GifImageView(getContext());
		loadingImage.setId(R.id.empty_view_loading_image);
		loadingImage.setLayoutParams(imageLayoutParam);
		loadingContainer.addView(loadingImage);
		// reload text layoutparam
		RelativeLayout.LayoutParams reloadLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		reloadLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		reloadLayoutParam.addRule(RelativeLayout.BELOW, loadingImage.getId());
		reloadLayoutParam.setMargins(0, ScreenUtil.dipToPx(10.0F), 0, 0);
		loadingText = new TextView(getContext());
		loadingText.setLayoutParams(reloadLayoutParam);
		loadingText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_99));
		loadingText.setVisibility(View.GONE);
		loadingContainer.addView(loadingText);
		loadingContainer.setVisibility(View.GONE);
	}

	public void addHeader(View header) {
		listView.addHeaderView(header);
	}

	/**
	 * Replaces the swipe layout's own refreshing call without calling the superclass. It updates
	 * the inner list, tells the list to stop refreshing when turning off, and then updates the
	 * loading panel.
	 */
	@Override
	public void setRefreshing(boolean refreshing) {
		listView.setRefreshing(refreshing);
		if (!refreshing) {
			listView.stopRefresh();
		}
		updateLoadingState(refreshing, null);
	}

	/**
	 * Same as setRefreshing(boolean), but a message that is not empty is shown under the loading
	 * animation.
	 */
	public void setRefreshing(boolean refreshing, String msg) {
		listView.setRefreshing(refreshing);
		if (!refreshing) {
			listView.stopRefresh();
		}
		updateLoadingState(refreshing, msg);
	}

	/**
	 * The list's adapter must be a HeaderViewListAdapter or null, or the cast fails. Example: 5
	 * items with 1 header and 1 footer leaves 3 content rows, so the list stays visible. With 2
	 * items, 1 header and 1 footer, no content rows remain, so the list is hidden and, while
	 * refreshing, the panel plays the GIF.
	 */
	final void updateLoadingState(boolean refreshing,String  msg) {
		HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getListView().getAdapter();
		// true when the adapter holds no items besides headers and footers
		boolean hasCenterView;
		if (headerViewListAdapter != null && headerViewListAdapter.getCount() - headerViewListAdapter.getHeadersCount() - headerViewListAdapter.getFootersCount() > 0) {
			hasCenterView = false;
		}
		else {
			// The list is hidden here; the branch below shows it again whenever refreshing is
			// false.
			listView.setVisibility(GONE);
			hasCenterView = true;
		}

		// A walking drawable is taken from the pool on every call and may be null. When the panel
		// is hidden it is stopped and returned to the pool; when the panel is shown it is kept on
		// the image view.
		GifDrawable gifDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();


		if(!hasCenterView || !refreshing) {
			loadingContainer.setVisibility(View.GONE);
			if (gifDrawable != null) {
				gifDrawable.stop();
				DrawablePool.recycleWalkingDrawable(gifDrawable);
			}
			listView.setVisibility(View.VISIBLE);
		}

		else {
			loadingContainer.setVisibility(View.VISIBLE);
			if (gifDrawable != null) {
				loadingImage.setImageDrawable(gifDrawable);
				gifDrawable.start();
			}

			if (!TextUtils.isEmpty(msg)) {
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(msg);
			}

			else {
				loadingText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Detaches the empty view from the list before hiding it, so the list won't show it again when
	 * its data becomes empty.
	 */
	public void hideEmptyView() {
		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
	}

	public void finishLoadMore() {
		listView.cancelAutoRefresh();
	}

	public int getHeaderViewsCount() {
		return listView.getHeaderViewsCount();
	}
	/**
	 * Factory hook called during construction. The list it builds always gets the id
	 * android.R.id.list.
	 */
	protected LoadMoreListView createListView() {
		LoadMoreListView loadMoreListView = new LoadMoreListView(getContext());
		loadMoreListView.setId(android.R.id.list);
		return loadMoreListView;
	}
	public LoadMoreListView getListView() {
		return listView;
	}
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	public void setAutoLoadEnable(boolean autoLoad) {
		listView.setAutoLoadEnable(autoLoad);
	}
	public void setCircleImageViewBgColor(int color) {
		listView.setCircleImageViewBgColor(color);
	}
	/**
	 * Acts on the description text found in the default inflated layout, even after setEmptyView
	 * has put another view in place.
	 */
	public void setEmptyDetailViewListener(View.OnClickListener onClickListener) {
		if (descText != null) {
			descText.setOnClickListener(onClickListener);
		}
	}
	/**
	 * The view must not be null. It becomes the held empty view, so later showEmptyView and
	 * setEmptyViewVisibility calls act on it.
	 */
	public void setEmptyView(View view) {
		view.setVisibility(View.VISIBLE);
		emptyView = view;
		listView.setEmptyView(view);
	}

	public void setEmptyViewVisibility(int visibility) {
		if (emptyView != null) {
			emptyView.setVisibility(visibility);
		}
	}

	/**
	 * Fixes the swipe direction to the top before passing the mode to the list.
	 */
	public void setMode(PullToRefreshBase.Mode mode) {
		setDirection(SwipeRefreshLayoutDirection.TOP);
		listView.setMode(mode);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }
	  public void setOnRefreshListener(XListView.OnPullRefreshListener listener)
      {
        listView.setOnRefreshListener(listener);
      }
	  public void setOnScrollListener(PauseOnScrollListener listener) {
          listView.setOnScrollListener(listener);
      }
	  public void setPullLoadEnable(boolean loadEnable) {
          listView.setPullLoadEnable(loadEnable);
      }
	  public void setSelection(int position){
	      if(listView!=null){
	          listView.setSelection(position);
	      }
	    }
	  /**
	   * Callbacks for pulls from the top and from the bottom, given the view that was pulled.
	   */
	  public interface OnPullRefreshListener<T extends View>
	  {
	    void onPullDownToRefresh(T refreshView);
	    void onPullUpToRefresh(T refreshView);
	  }
	  public interface OnScrollViewListener extends AbsListView.OnScrollListener
	  {
	    void onScrollEvent(View view);
	  }
	  public interface TouchEventListener
	  {
	    void onTouch(MotionEvent event);
	  }

	  /**
	   * Binds the content into the held empty view first, then hands that view to the list and
	   * makes it visible.
	   */
	  public void showEmptyView(int status,int iconResId, CharSequence tipText,CharSequence detailTip, View.OnClickListener retryListener){
		  bindEmptyContent(emptyView,status,iconResId,tipText,detailTip,retryListener);
		  setEmptyView(emptyView);
	  }

	  /**
	   * Always passes status 0, so this shows the normal content and never the location prompt.
	   */
	  public void showEmptyViewWithIcon(int iconResId,CharSequence descText,CharSequence content,View.OnClickListener retryListener){
		  showEmptyView(0,iconResId,descText,content,retryListener);
	  }


}
