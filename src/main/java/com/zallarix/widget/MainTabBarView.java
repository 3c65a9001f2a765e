/*
 * Builds a bottom tab bar from a list of tab items and keeps per-tab views in three parallel
 * lists. There is one title and one tab view per tab, and two icons per tab in iconViews: the
 * unselected one at 2i and the selected one at 2i+1. Selection crossfades those two icons through
 * their alpha and switches the title color, and updateTabOffset blends the current and next tab
 * part-way through a swipe. The red-dot and unread-count badges reuse the red_point_tv view inside
 * each tab. setTabItems must run before any method that looks tabs up by index.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页中的底部标签
 */

public class MainTabBarView extends LinearLayout {

    /**
     * Channels of the theme color, read by the gradient in updateTabOffset.
     */
    private int themeRed;
    private int themeGreen;
    private int themeBlue;
    private int selectedTextColor;
    private int unselectedTextColor;

    protected int selectedIndex = 0;
    private List<TextView> titleViews = new ArrayList<TextView>(5);
    private List<ImageView> iconViews = new ArrayList<>(10);
    private List<View> tabViews = new ArrayList<>(5);

    public MainTabBarView(Context context) {
        super(context);
        init();
    }

    public MainTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        selectedTextColor = HomeTabManager.getInstance().getThemeColor();
        unselectedTextColor = ContextCompat.getColor(getContext(), R.color.text_home_tab_);
        loadThemeColors();
    }

    /**
     * A theme color of 0xFFE53935 yields red 229, green 57 and blue 53; the alpha byte is dropped.
     */
    private void loadThemeColors() {
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        themeRed = (themeColor >> 16) & 0xFF;
        themeGreen = (themeColor >> 8) & 0xFF;
        themeBlue = (themeColor) & 0xFF;
    }


    /**
     * 小红点
     *
     * @param index
     */
    public void showRedDot(int index) {
        // Makes the badge a plain 9dp dot with no text. A negative index is ignored, and one past
        // the last tab throws from List.get.
        if (index >= 0) {
            View view = tabViews.get(index);
            TextView tvRedDot = (TextView) view.findViewById(R.id.red_point_tv);
            RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams) tvRedDot.getLayoutParams();
            btParams.width = ScreenUtil.dipToPx(9f);
            btParams.height = ScreenUtil.dipToPx(9f);
            btParams.leftMargin = ScreenUtil.dipToPx(-4f);
            tvRedDot.setText("");
            tvRedDot.setVisibility(VISIBLE);
            tvRedDot.setLayoutParams(btParams);
        }
    }

    /**
     * 底部导航切换中，动态渐变色
     *
     * @param selectedTab 要切换到的tab的ID
     * @param fraction    偏移量
     */
    public void updateTabOffset(int selectedTab, float fraction) {
        //超出图标数量时直接返回
        if (selectedTab >= iconViews.size()) {
            return;
        }

        // At fraction 0 the current tab shows its selected icon and theme-colored title, while the
        // next tab shows its unselected icon and a title of rgb(153, 153, 153). At 1 the two are
        // swapped. The titles move linearly between those colors: with a red channel of 229 and
        // fraction 0.5, the current title's red is 229 + 0.5 × (153 − 229) = 191.
        double ratio = fraction;
        iconViews.get(selectedTab * 2).setAlpha((float) ratio);
        iconViews.get(selectedTab * 2 + 1).setAlpha((float) (1.0 - ratio));

        if ((selectedTab + 1) * 2 < iconViews.size()) {
            iconViews.get((selectedTab + 1) * 2 + 1).setAlpha((float) ratio);
            iconViews.get((selectedTab + 1) * 2).setAlpha((float) (1.0 - ratio));
        }

        //字体颜色开始渐变（根据当前颜色算出对应的值就可以了）
        titleViews.get(selectedTab).setTextColor(
                Color.rgb((int) (themeRed + ratio * (153 - themeRed)),
                        (int) (themeGreen - ratio * (themeGreen - 153)),
                        (int) (themeBlue + ratio * (153 - themeBlue))));

        if (selectedTab + 1 < titleViews.size()) {
            titleViews.get(selectedTab + 1).setTextColor(
                    Color.rgb((int) (153.0 - ratio * (153 - themeRed)),
                            (int) (153.0 - ratio * (153 - themeGreen)),
                            (int) (153.0 - ratio * (153 - themeBlue))));
        }
    }
    
    public void setRedDotVisibility(int index,int number) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity","AppStoreSettings setUnreadTiebaNumTips + "+number);
            AppSettings.getUnreadTiebaMsgCount();
        }
        // Only shows or hides the badge, leaving its text and size as they were.
        if (index >= 0) {
            View view = tabViews.get(index);
            View viewById = view.findViewById(R.id.red_point_tv);
            if(viewById != null){
            	if (number > 0) {
            		viewById.setVisibility(View.VISIBLE);
				}else{
					viewById.setVisibility(View.GONE);
				}
            }
        }
	}

    /**
     * 设置底部标签项
     */
    public void setTabItems(List<AppDynamicConfig.HomeTabBarItem> tabItems) {

        // Appends to the lists and children without clearing them, so a second call adds a second
        // set of tabs.
        if (tabItems == null) {
            return;
        }

        int count = tabItems.size();
        int iconSize = ScreenUtil.dipToPx(27f);
        for (int i = 0; i < count; i++) {
            final AppDynamicConfig.HomeTabBarItem tabItem = tabItems.get(i);
            // Inflated against this layout with attachToRoot false so the XML layout params apply,
            // then added at the end of the loop.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tabbar_view, this, false);
            ImageView iv = (ImageView) view.findViewById(R.id.unselect_iv);
            ImageView ivSelected = (ImageView) view.findViewById(R.id.selected_iv);
            ivSelected.setColorFilter(HomeTabManager.getInstance().getThemeColor());
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(tabItem.getTitle());

            Integer[] icons = HomeTabManager.getInstance().getTabIcons(tabItem.getType());
            if (icons != null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity",HomeTabManager.class.getSimpleName() + " i = " + i + " id1 = " + icons[0] + " id1 = " + icons[1]);
                }

                PicUrl normalPicUlr = tabItem.getNormalPicUrl();
                PicUrl selectedPicUrl = tabItem.getSelectedPicUrl();
                // Remote images load when either URL is non-empty, with the bundled icons as
                // defaults; otherwise the bundled pair is shown directly. When the type has no
                // icons, neither image is set.
                if (!TextUtils.isEmpty(normalPicUlr.getUrl()) || !TextUtils.isEmpty(selectedPicUrl.getUrl())) {

                    ImageUrlBuilder.displayImage(iv, normalPicUlr, normalPicUlr.getUrl()/*未选中时的小图片Url*/, icons[0]/*缺省显示的图片Id*/, iconSize /*ImageviewSize*/, iconSize/*ImageviewSize*/);
                    ImageUrlBuilder.displayImage(ivSelected, selectedPicUrl, selectedPicUrl.getUrl()/*选中时的小图片Url*/, icons[1]/*缺省显示的图片Id*/, iconSize /*ImageviewSize*/, iconSize/*ImageviewSize*/);
                } else {
                    iv.setImageResource(icons[0]);
                    ivSelected.setImageResource(icons[1]);
                }
            }

            View redDotTV = view.findViewById(R.id.red_point_tv);
            redDotTV.setVisibility(GONE);

            // Adding both icons in this order keeps tab i's selected icon at 2i+1.
            titleViews.add(textView);
            iconViews.add(iv);
            iconViews.add(ivSelected);
            tabViews.add(view);
            addView(view);
        }
    }

    /**
     * 设置条目的未读数字提示
     */
    public void setUnreadCount(int index, int count) {
        if (index >= 0) {
            View view = tabViews.get(index);
            TextView tvRedDot = (TextView) view.findViewById(R.id.red_point_tv);
            if (count == 0) {
                tvRedDot.setVisibility(GONE);
            } else {

                tvRedDot.setVisibility(VISIBLE);

                String text = tvRedDot.getText().toString();
                // Skips the relayout when the badge already shows this exact count. For a badge
                // showing "5" and a count of 5, it returns here after making the badge visible.
                // Text containing "99", such as "99+", always passes through.
                if (!TextUtils.isEmpty(text) && !text.contains("99")) {
                    if (text.equals(String.valueOf(count))) {
                        return;
                    }
                }

                RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams) tvRedDot.getLayoutParams();
                // Counts above 99 show "99+" in a wider 26 by 17 dp badge, shifted 13dp left.
                if (count > 99) {
                    btParams.width = ScreenUtil.dipToPx(26f);
                    btParams.height = ScreenUtil.dipToPx(17f);
                    btParams.leftMargin = ScreenUtil.dipToPx(-13f);
                    tvRedDot.setText("99+");
                } else {
                    btParams.width = ScreenUtil.dipToPx(17f);
                    btParams.height = ScreenUtil.dipToPx(17f);
                    btParams.leftMargin = ScreenUtil.dipToPx(-9f);
                    tvRedDot.setText(String.valueOf(count));
                }
                tvRedDot.setLayoutParams(btParams);
            }
        }
    }

    /**
     * Tags each tab with its Integer index so one shared listener can tell tabs apart through
     * getTag. Only existing tabs get the listener, so call this after setTabItems.
     */
    public void setMainTabbarListener(View.OnClickListener onClickListener) {
        for (int i = 0; i < tabViews.size(); i++) {
            View v = tabViews.get(i);
            v.setTag(i);
            v.setOnClickListener(onClickListener);
        }
    }

    /**
     * Restyles every tab, so the previous selection is reset as well.
     */
    public void setSelection(int position) {
        selectedIndex = position;
        int size = tabViews.size();
        for (int index = 0; index < size; index++) {
            setViewByIndex(index);
        }
    }

    /**
     * The selected tab also reloads both icons from HomeTabManager's tab items at the same index,
     * so that list must match the order given to setTabItems.
     */
    public void setViewByIndex(int index) {
        if (index == selectedIndex) {
            titleViews.get(index).setTextColor(selectedTextColor);
            iconViews.get(index * 2).setAlpha(Float.valueOf(0f));
            iconViews.get(index * 2 + 1).setAlpha(Float.valueOf(1f));

            AppDynamicConfig.HomeTabBarItem homeTabBarItem = (AppDynamicConfig.HomeTabBarItem) HomeTabManager.getInstance().getTabBarItems().get(index);
            Integer[] icons = HomeTabManager.getInstance().getTabIcons(homeTabBarItem.getType());
            if (icons != null) {
                ImageUrlBuilder.displayImage(iconViews.get(index * 2), homeTabBarItem.getNormalPicUrl(), homeTabBarItem.getNormalPicUrl().getUrl()/*未选中时的小图片Url*/, icons[0]/*缺省显示的图片Id*/, ScreenUtil.dipToPx(27f) /*ImageviewSize*/, ScreenUtil.dipToPx(27f)/*ImageviewSize*/);
                ImageUrlBuilder.displayImage(iconViews.get(index * 2 + 1), homeTabBarItem.getSelectedPicUrl(), homeTabBarItem.getSelectedPicUrl().getUrl()/*选中时的小图片Url*/, icons[1]/*缺省显示的图片Id*/, ScreenUtil.dipToPx(27f) /*ImageviewSize*/, ScreenUtil.dipToPx(27f)/*ImageviewSize*/);
            }

        } else {
            titleViews.get(index).setTextColor(unselectedTextColor);
            iconViews.get(index * 2).setAlpha(Float.valueOf(1f));
            iconViews.get(index * 2 + 1).setAlpha(Float.valueOf(0f));
        }

    }
}
