/*
 * Abstract search screen that inflates a layout supplied by a subclass, wires its search box, back
 * button, prompt area and key tip, and reports searches to a SearchListener. Pressing Enter leads
 * to performSearch, which trims the box text and either notifies onSearch or, when the text is
 * empty, clears results in auto-search mode or shows a toast otherwise. showKeyTip,
 * showEmptyPrompt, showNetworkState and the hide methods switch the prompt and key-tip views.
 * Protected hooks such as onSearchCleared, onPromptHidden and onNetworkUnavailable let subclasses
 * react.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.lang.ref.WeakReference;

public abstract class BaseSearchView extends RelativeLayout {
	View contentView;
	protected String searchKey;
	protected ClearEditText searchEditText;
	protected View promptView;
	protected View footerView;
	protected ListAdapter adapter;
	protected boolean focusOnInit = true;
	private ImageView promptImage;
	private TextView promptTitle;
	private TextView promptDetail; // 详细说明

	/**
	 * Created by the field initializer, which runs before the constructor body, so the watcher
	 * already exists when init attaches it.
	 */
	private TextWatcher defaultTextWatcher = new BaseSearchTextWatcher(this);

	private View keyLayout;
	private TextView keyText;
	private boolean keyListViewVisible = false;

	boolean autoSearch;
	SearchListener searchListener;

	public BaseSearchView(Context context) {
		super(context);
		init();
	}

	public BaseSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseSearchView(Context context, boolean shouldFoucusOnInit) {
		super(context);
		this.focusOnInit = shouldFoucusOnInit;
		init();
	}

	/**
	 * While keyListViewVisible is set and the box holds non-blank text, the arguments are ignored
	 * and the tip shows that trimmed text. For example, with " abc " typed, showKeyTip(GONE, "")
	 * still shows "abc". Otherwise the visibility and text are applied as given.
	 */
	public void showKeyTip(int visibility, String text) {
		if (keyLayout != null) {
			String key = searchEditText.getText().toString().trim();
			if (!keyListViewVisible || TextUtils.isEmpty(key)) {
				keyLayout.setVisibility(visibility);
				keyText.setText(text);
			} else {
				keyLayout.setVisibility(View.VISIBLE);
				keyText.setText(key);
			}
		}
	}

	public void showEmptyPrompt(String detailText) {
		if (promptView != null) {
			promptView.setVisibility(View.VISIBLE);
			promptTitle.setText("没有搜索结果");
			promptImage.setVisibility(View.VISIBLE);
			promptImage.setImageResource(R.drawable.default_empty_view);
			promptDetail.setVisibility(GONE);
			// Disabling the prompt stops its click listener from firing, unlike the no-network
			// prompt, which stays clickable.
			promptView.setEnabled(false);
		}
	}

	protected abstract View createContentView();

	protected abstract void onInitView();

	protected void notifySearch(String key) {
		if (searchListener != null) {
			searchListener.onSearch(key);
		}
	}

	public void onSearchStart() {
	}

	public void hideKeyTip() {
		if (keyLayout != null) {
			showKeyTip(View.GONE, "");
		}
	}

	public void hideEmptyPrompt() {
		if (promptView != null) {
			// The prompt is hidden only when the adapter has rows; with no adapter or an empty one
			// it stays, while the key tip is always hidden.
			if ((adapter != null && adapter.getCount() > 0)) {
				promptView.setVisibility(View.GONE);
			}
			showKeyTip(View.GONE, "");
		}
	}

	/**
	 * With a connection, the ordinary empty-result prompt is shown. Without one, the no-network
	 * image and detail text appear, the prompt stays clickable, the key tip is hidden and
	 * onNetworkUnavailable is called.
	 */
	public void showNetworkState() {
		if (promptView != null) {
			// check the state of network now.
			if (NetworkUtils.isAnyNetworkConnected()) {
				showEmptyPrompt("");
			}else{
				promptView.setVisibility(View.VISIBLE);
				promptTitle.setText("没有搜索结果");
				promptImage.setVisibility(View.VISIBLE);
				promptImage.setImageResource(R.drawable.icon_no_network);
				promptDetail.setVisibility(View.VISIBLE);
				promptView.setEnabled(true);
				showKeyTip(View.GONE, "");
				onNetworkUnavailable();
			}
		}
	}

	public ClearEditText getClearEditText() {
		return this.searchEditText;
	}

	public TextWatcher getDefaultTextWatcher() {
		return this.defaultTextWatcher;
	}

	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * 自动搜索时，搜索框内容被清空后调用
	 */
	protected void onSearchCleared() {
	}

	/**
	 * Runs from every constructor, so subclass fields are not yet initialized when
	 * createContentView and onInitView are called. The layout must contain search_et, back_view
	 * and line_horizontal, which are used without null checks. base_search_view, prompt_ll and
	 * key_ll are optional, and the prompt and key-tip child views are looked up only when their
	 * container exists.
	 */
	protected void init() {
		contentView = createContentView();
		addView(contentView);
		View baseSearchView = findViewById(R.id.base_search_view);
		if (baseSearchView != null) {
			baseSearchView.setBackgroundColor(HomeTabManager.getInstance()
					.getNavigationBgColor());
		}
		searchEditText = (ClearEditText) findViewById(R.id.search_et);
		View backView = findViewById(R.id.back_view);
		View lineHView = findViewById(R.id.line_horizontal);

		int color = HomeTabManager.getInstance().getThemeColor();
		lineHView.setBackgroundColor(color);

		promptView = findViewById(R.id.prompt_ll);
		if (promptView != null) {
			promptImage = (ImageView) findViewById(R.id.iv_empty);
			promptTitle = (TextView) findViewById(R.id.tv_desc);
			promptDetail = (TextView) findViewById(R.id.tv_detail);
		}

		keyLayout = findViewById(R.id.key_ll);
		if (keyLayout != null) {
			keyText = (TextView) findViewById(R.id.key_tv);
		}
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		backView.setOnClickListener(new BaseSearchCloseListener(this));
		searchEditText.addTextChangedListener(defaultTextWatcher);
		searchEditText.setOnKeyListener(new SearchKeyListener(this));
		searchEditText.setClearListener(new BaseSearchClearCallback(this));
		if (promptView != null) {
			promptView.setOnClickListener(new BaseSearchActionClickListener(
					this));
		}
		if (keyLayout != null) {
			keyLayout.setOnClickListener(new BaseSearchClearClickListener(this));
		}
		if (focusOnInit) {
			searchEditText.setFocusable(true);
			KeyboardUtil.focusAndShowKeyboard(searchEditText);
		}
		onInitView();
	}

	/**
	 * In auto-search mode an empty box means the search was cleared. The timeout delegate runs
	 * first, then the listener's onClear, which requires a listener to be set, then
	 * onSearchCleared.
	 */
	public void performSearch() {
		searchKey = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(searchKey)) {
			if (autoSearch) {
				if (timeOutTaskDelegate != null) {
					timeOutTaskDelegate.onTimeOut();
				}
				searchListener.onClear();
				onSearchCleared();
				if (promptView != null) {
					promptView.setVisibility(View.GONE);
				}
			} else {
				ToastUtils.showToast("搜索内容不能为空");
			}
		} else {
			// Manual searches hide the key tip and keyboard before notifying; auto searches leave
			// both in place so typing can continue.
			if (!autoSearch) {
				showKeyTip(View.GONE, "");
			}
			if (!autoSearch) {
				hideKeyboard();
			}
			notifySearch(searchKey);
			// The prompt is hidden only after the listener has been told, and onPromptHidden runs
			// only if the prompt was actually visible.
			if (promptView != null && !autoSearch
					&& promptView.getVisibility() == View.VISIBLE) {
				promptView.setVisibility(View.GONE);
				onPromptHidden();
			}
		}
	}

	protected void onPromptHidden() {

	}

	public void hideKeyboard() {
		searchEditText.clearFocus();
		KeyboardUtil.hideKeyboardFromContext(searchEditText);
	}

	public void onSearchReset() {
	}

	public void onNetworkUnavailable() {
	}

	/**
	 * Hides nothing unless both the prompt and the key tip exist.
	 */
	protected void hidePromptViews() {
		if (promptView != null && keyLayout != null) {
			promptView.setVisibility(View.GONE);
			keyLayout.setVisibility(View.GONE);
		}
	}

	public void setAdapter(ListAdapter adp) {
		this.adapter = adp;
	}

	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	/**
	 * setText also fires the attached text watchers; the cursor is then moved to the end of the
	 * new text.
	 */
	public void setEditText(String currentKey) {
		searchEditText.setText(currentKey);
		if (!TextUtils.isEmpty(currentKey)) {
			searchEditText.setSelection(currentKey.length());
		}
	}

	public void setEditTextHint(String hint) {
		hint = "搜索";
		searchEditText.setHint(hint);
	}

	public void setSearchHint(String hint) {
		searchEditText.setHint(hint);
	}

	public void setKeyListViewVisible(boolean visible) {
		this.keyListViewVisible = visible;
	}

	public void setMode(PullToRefreshBase.Mode both) {
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
	}

	public void setOnSearch(SearchListener listener) {
		searchListener = listener;
	}

	protected TimeOutTaskDelegate timeOutTaskDelegate = null;

	public void setTimeOutTaskDelegate(TimeOutTaskDelegate timeOutTaskDelegate) {
		this.timeOutTaskDelegate = timeOutTaskDelegate;
	}

	public interface SearchListener {
		void onSearch(String key);

		void onClear();
	}

	/**
	 * Handles Enter in the search box. Holds the view weakly and returns false once the view has
	 * been collected, leaving the key event to other handlers.
	 */
	public static class SearchKeyListener implements OnKeyListener {
		private WeakReference<BaseSearchView> baseInfoViewRef;

		public SearchKeyListener(BaseSearchView b) {
			baseInfoViewRef = new WeakReference<BaseSearchView>(b);
		}

		protected boolean isViewAlive() {
			return baseInfoViewRef != null && baseInfoViewRef.get() != null;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (!isViewAlive()) {
				return false;
			}

			// Only the Enter down event triggers a search; the matching up event and all other
			// keys return false. In manual mode the keyboard is hidden here before performSearch
			// runs.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (!baseInfoViewRef.get().autoSearch) {
					baseInfoViewRef.get().searchEditText.clearFocus();
					((InputMethodManager) baseInfoViewRef.get().getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									baseInfoViewRef.get().searchEditText
											.getWindowToken(), 0);
				}
				baseInfoViewRef.get().performSearch();
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * @see #onSearchCleared()
	 */
	public interface TimeOutTaskDelegate {
		/**
		 * Called by performSearch in auto-search mode when the box is empty, before
		 * SearchListener.onClear.
		 */
		void onTimeOut();
	}
}
