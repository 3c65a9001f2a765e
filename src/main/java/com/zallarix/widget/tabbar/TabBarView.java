/*
 * Horizontal tab strip with a sliding indicator, built in one of three modes: a TabBaseAdapter, a
 * list of title strings, or a list of image resource ids. Setters store their source and call
 * rebuildTabs, which recreates the container, the tab views and the slider. The adapter wins over
 * titles and titles win over images, since createTabViews checks them in that order. onMeasure
 * rebuilds once more on the first measure with a nonzero width so the real height is used.
 * setCurrentTab slides the indicator with a 150 ms animation and restyles titles or swaps images.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends RelativeLayout {
	/** 控件的宽度，由父布局决定 */
	private int width, height;
	/** 当前的tab的索引 */
	private int currentTab;
	/** 默认tab的个数 */
	private int defaultCount = 5;
	/** tab的容器 */
	private LinearLayout tabContainer;
	/**
	 * Indicator view recreated on every rebuild; it is one tab wide, from the smallest screen side
	 * for BOTTOM or from the measured width for CENTER.
	 */
	private ImageView slider;
	/**
	 * Title views in text mode only, indexed by tab; cleared at each rebuild and left empty in
	 * adapter and image modes.
	 */
	private List<TextView> tabTitles;
	/** 滑块距离父布局左侧的偏移量 */
	private int sliderOffset = 0;
	/** 是否为第一次measure,因为这时才能获取到正确的宽度 */
	private boolean firstLayout = true;
	/** 滑块的gravity属性 */
	private SliderGravity sliderGravity = SliderGravity.BOTTOM;

	/**
	 * Slider color for BOTTOM gravity, read from HomeTabManager's theme color once at
	 * construction.
	 */
	private int sliderColor = 0;
	private int backgroundRes = 0;

	private int selectedStyle = R.style.tabbar_selected_style;
	private int unselectedStyle = R.style.tabbar_unselected_style;

	// tab上的红点提醒
	List<View> redDots = new ArrayList<>(2);

	private TabItemClickListener onTabItemClickListener;

	// 列表的tab的个数
	private int tabCount;
	// tab标题
	private List<String> tabDatas;
	// 不为空时， 按图片模式构造
	private List<Integer> imageResIds;
	// 不为空时，按adapter模式构造
	private TabBaseAdapter adapter;

	public TabBarView(Context context) {
		this(context, null);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	/**
	 * 获取颜色
	 */
	@SuppressWarnings("deprecation")
	private int getColor(int id) {
		return ContextCompat.getColor(getContext(), id);
	}

	/**
	 * 构造一些默认值
	 */
	private void initDefaults() {
		tabTitles = new ArrayList<TextView>();
		backgroundRes = R.color.tabbarbg;
		sliderColor = HomeTabManager.getInstance().getThemeColor();
		setBackgroundResource(backgroundRes);
	}

	/**
	 * True only if all three sources are null or empty; one nonempty source is enough to build
	 * tabs.
	 */
	private boolean isEmpty() {
		return (adapter == null || adapter.getCount() == 0)
				&& (tabDatas == null || tabDatas.size() == 0)
				&& (imageResIds == null || imageResIds.size() == 0);
	}

	/**
	 * 构造tabBar
	 */
	private void rebuildTabs() {
		// Clears all children and the slider offset first, since each rebuild makes a new
		// container and slider.
		removeAllViews();
		sliderOffset = 0;
		// With no data the bar hides itself instead of building zero tabs, which would divide by
		// zero in the slider width.
		if (isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		tabContainer.setId(R.id.tabbar_root_id);
		tabContainer.setBackgroundResource(backgroundRes);
		createTabViews();

		// Container height is the last measured height, 0 before the first measure; onMeasure
		// rebuilds once the real size is known.
		LayoutParams layoutParams_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);

		addView(tabContainer, layoutParams_p);

		layoutParams_p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		slider = new ImageView(getContext());

		// The slider spans one tab, for example a ScreenUtil.getMinScreenSize() of 1080 with 4
		// tabs gives 270 px, and it is 2 dp tall; layoutSlider replaces both for CENTER.
		layoutParams_p.width = ScreenUtil.getMinScreenSize() / tabCount;
		layoutParams_p.height = ScreenUtil.dipToPx(2.0f);
		layoutSlider(sliderGravity, layoutParams_p);
		addView(slider, layoutParams_p);
	}

	/**
	 * 创建tab，并添加点击事件
	 */
	private void createTabViews() {
		// Red dots and titles are cleared so their indexes match the tabs built below.
		redDots.clear();
		tabTitles.clear();
		if (adapter != null) {
			tabCount = adapter.getCount();
		} else if (tabDatas != null) {
			tabCount = tabDatas.size();
		} else {
			// The image list holds two ids per tab: the selected one in the first half and the
			// unselected one in the second half, so 8 ids give 4 tabs.
			tabCount = imageResIds.size() / 2;
		}
		for (int i = 0; i < tabCount; i++) {
			View tab = null;
			if (adapter != null) {
				// Adapter views get no title or red dot, so tabTitles and redDots stay empty in
				// this mode.
				tab = adapter.getView(i, null, null);
			} else if (tabDatas != null) {
				tab = new RelativeLayout(getContext());
				TextView title = new TextView(getContext());
				tabTitles.add(title);
				// Title ids 1, 11, 21… let the red dot be placed RIGHT_OF and ALIGN_TOP the title.
				// The casts below work only after addView, because the view's layout params exist
				// only once it is added.
				title.setId(i * 10 + 1);
				title.setGravity(Gravity.CENTER);
				title.setText(tabDatas.get(i));
				((RelativeLayout) tab).addView(title);
				((LayoutParams) title.getLayoutParams())
						.addRule(RelativeLayout.CENTER_IN_PARENT);
				View redDot = new View(getContext());
				redDot.setVisibility(View.GONE);
				redDot.setBackgroundResource(R.drawable.message_small_red_point_tip);
				((RelativeLayout) tab).addView(redDot);
				LayoutParams layoutParams = (LayoutParams) redDot
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.RIGHT_OF, title.getId());
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, title.getId());
				layoutParams.width = ScreenUtil.dipToPx(9.0f);
				layoutParams.height = ScreenUtil.dipToPx(9.0f);
				redDots.add(redDot);
				// Only tab 0 starts selected, matching the slider at offset 0 after a rebuild.
				if (i == 0) {
					TextViewCompat.setTextAppearance(title, selectedStyle);
					// The theme color is set after the appearance so it overrides the style's text
					// color.
					title.setTextColor(HomeTabManager.getInstance()
							.getThemeColor());
				} else {
					TextViewCompat.setTextAppearance(title, unselectedStyle);
				}
			} else {
				ImageView image = new ImageView(getContext());
				tab = image;
				if (i == 0) {
					image.setImageResource(imageResIds.get(i));
				} else {
					image.setImageResource(imageResIds.get(imageResIds.size()
							/ 2 + i));
				}
			}
			// Each tab's id is its index; click handling takes the position from TabClickListener,
			// not from this id.
			tab.setId(i);
			// 均分
			LinearLayout.LayoutParams layoutParams_l = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Weight 1 on every tab splits the container width equally.
			layoutParams_l.weight = 1.0f;
			tabContainer.addView(tab, layoutParams_l);

			tab.setOnClickListener(new TabClickListener(i));
		}
	}

	/**
	 * 隐藏红点
	 */
	public void hideRedDots() {
		// Needs at least two red dots, that is text mode with two or more tabs; otherwise get
		// throws IndexOutOfBoundsException.
		redDots.get(0).setVisibility(View.GONE);
		redDots.get(1).setVisibility(View.GONE);

	}

	/**
	 * 设置选中项
	 */
	public void setCurrentTab(int index) {
		// Returns until a rebuild has set tabCount, which also avoids the division below.
		if(tabCount == 0){
			return;
		}
		currentTab = index;
		
		// Offset is index times width / tabCount in integer division: width 1080 and 4 tabs put
		// index 2 at 540 px. The animation starts from the previous offset, and fillAfter keeps
		// the slider at the new one.
		int oneTabwidth = width / tabCount;
		animateSlider(slider, sliderOffset, oneTabwidth * index, 0, 0);
		sliderOffset = oneTabwidth * index;

		// Text mode assumes each container child is the RelativeLayout built in createTabViews,
		// with the title as child 0; adapter tabs are not restyled here.
		if (tabDatas != null) {
			for (int i = 0; i < tabCount; i++) {
				RelativeLayout rl = (RelativeLayout) tabContainer.getChildAt(i);
				TextView title = (TextView) rl.getChildAt(0);
				if (i == index) {
					TextViewCompat.setTextAppearance(title, selectedStyle);
					title.setTextColor(HomeTabManager.getInstance()
							.getThemeColor());
				} else {
					TextViewCompat.setTextAppearance(title, unselectedStyle);
				}
			}
		} else if (imageResIds != null) {
			// Image mode shows the first-half id for the selected tab and the second-half id for
			// every other tab.
			for (int i = 0; i < tabCount; i++) {
				ImageView image = (ImageView) tabContainer.getChildAt(i);
				if (i == index) {
					image.setImageResource(imageResIds.get(i));
				} else {
					image.setImageResource(imageResIds.get(imageResIds.size()
							/ 2 + i));
				}
			}
		}
	}
	
	public void resetSelection(int styleRes,int startPos){
		setCurrentTab(0);
	}

	/**
	 * 构造文字模式的tab设置文字
	 * 
	 * @param strings
	 *            文本内容
	 */
	public void setTabTitles(int styleRes, int startPos, List<String> strings) {
		this.tabDatas = strings;
		adapter = null;
		imageResIds = null;
		rebuildTabs();
	}

	/**
	 * 进行动画移动
	 */
	public void animateSlider(View v, int startX, int endX, int startY, int endY) {
		// Translation is relative to the view's laid-out position, so startX and endX are offsets
		// from the left edge of the bar.
		TranslateAnimation ta = new TranslateAnimation(startX, endX, startY,
				endY);

		// 动画的执行时间
		ta.setDuration(150);
		// 动画完成后保持完成的状态
		ta.setFillAfter(true);
		v.startAnimation(ta);
	}

	public void updateTabTitles(List<String> titles) {
		// Stops at the shorter list, so extra titles are ignored, and in adapter or image mode
		// nothing changes.
		for (int i = 0; i < titles.size() && i < tabTitles.size(); i++) {
			tabTitles.get(i).setText(titles.get(i));
		}
	}

	/**
	 * 设置消息提醒是否显示
	 */
	public void setRedDotVisible(int index, int num) {
		// Hides the given tab's dot and sets a neighbour's dot by num. Index 0 drives tab 1's dot,
		// and any other index drives the dot of the tab before it. For example, index 1 with num 3
		// hides dot 1 and shows dot 0. Both positions must exist in redDots.
		redDots.get(index).setVisibility(View.GONE);
		if (index == 0) {
			redDots.get(index+ 1).setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			return;
		}
		redDots.get(index - 1).setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取当前选中的tab，（对于外部使用）
	 */
	public int getCurrentTabIndex() {
		return currentTab;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width and height are stored on every measure and used by setCurrentTab, the CENTER
		// slider and any later rebuild.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// Rebuilds only once, on the first measure with a nonzero width, so the measured width and
		// height are known when the tabs are laid out; the rebuilt tabs are then measured.
		if (!isEmpty() && width > 0 && firstLayout) {
			rebuildTabs();
			// Cleared here only, so later size changes do not rebuild; a data setter rebuilds with
			// the last stored size.
			firstLayout = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAdapter(TabBaseAdapter adapter) {
		// Only the titles are cleared; a stored image list stays, but the adapter takes precedence
		// when tabs are built.
		this.adapter = adapter;
		this.tabDatas = null;
		rebuildTabs();
	}

	class TabClickListener implements OnClickListener {
		private int position;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onTabItemClickListener != null) {
				onTabItemClickListener.onItemClick(v, position);
			}
			// The listener, if set, hears every click, but clicking the last tab does not move the
			// selection here: with 4 tabs position 2 calls setCurrentTab, position 3 does not.
			if (position < tabCount - 1) {
				setCurrentTab(position);
			}
		}
	}

	public void setOnTabItemClick(TabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	public interface TabItemClickListener {
		public void onItemClick(View v, int position);
	}

	/** Text styles of the selected tab and of the others. */
	public void setTabStyles(int selectedStyle, int unselectedStyle) {
		// Titles already built keep their old style until setCurrentTab or a rebuild applies
		// these.
		this.selectedStyle = selectedStyle;
		this.unselectedStyle = unselectedStyle;
	}

	public void setSliderGravity(SliderGravity gravity) {
		// Rebuilds so layoutSlider applies the new rules to a fresh slider.
		sliderGravity = gravity;
		rebuildTabs();
	}

	private void layoutSlider(SliderGravity sliderGravity,
			LayoutParams layoutParams) {
		// BOTTOM aligns the slider with the container bottom in the theme color and keeps the
		// caller's one-tab width. CENTER centers it vertically and makes it 35 dp tall and width /
		// tabCount wide, which is 0 before the first measure.
		switch (sliderGravity) {
		case BOTTOM:
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tabbar_root_id);
			slider.setScaleType(ImageView.ScaleType.MATRIX);
			slider.setBackgroundColor(sliderColor);
			break;
		
		case CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			slider.setBackgroundColor(getColor(R.color.tabbarview_center_slider_color));
			layoutParams.width = width / tabCount;
			layoutParams.height = ScreenUtil.dipToPx(35.0f);
			break;
		default:
			break;
		}
	}

	public enum SliderGravity {
		/**
		 * Each constant carries a fixed int exposed by getValue; layoutSlider switches on the
		 * constants themselves.
		 */
		BOTTOM(1), CENTER(2);

		private int value;

		SliderGravity(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same effect as setTabTitles: stores the titles, drops adapter and images, and rebuilds.
	 */
	public void setTabDatas(List<String> tabData) {
		this.tabDatas = tabData;
		adapter = null;
		imageResIds = null;
		rebuildTabs();
	}

}
