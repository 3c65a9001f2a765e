/*
 * Builds a three-column grid of share buttons from the share keys that HomeTabManager configures.
 * Each constructor runs init, which fills a fixed key-to-option map and styles the grid.
 * getCustomOptions then resolves the configured keys through that map, and populateViews inflates
 * one tile per resolved option. Every tile stores its icon drawable id as its tag, and onClick
 * hands that id to the registered ItemClickListener, so callers tell buttons apart by drawable id
 * rather than by position. createIfConfigured skips building the view when no keys are configured.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.models.Options;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享选项的网格视图
 */
public class ShareView extends GridLayout implements View.OnClickListener {

    ArrayList<Options> customOptions = new ArrayList<Options>();

    /**
     * A third of ScreenUtil.getMinScreenSize(), matching the three columns set in init. It is
     * computed once per view instance.
     */
    private int itemWidth = ScreenUtil.getMinScreenSize() / 3;

    /**
     * Receives the clicked tile's icon drawable id, not its grid index.
     */
    public static interface ItemClickListener {
        void onItemClick(int id);
    }

    private ItemClickListener itemClickListener;

    // <key, Options>
    Map<String, Options> shareOptionsByKey = new HashMap<String, Options>();

    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Returns null when the configured list is null or empty, so callers must check for null.
     * Otherwise init reads the same configuration again when building the tiles.
     */
    public static ShareView createIfConfigured(Context context) {
        List<String> shareConfig = HomeTabManager.getInstance().getShareItems();
        if (shareConfig == null || shareConfig.size() == 0) {
            return null;
        } else {
            return new ShareView(context);
        }
    }

    /**
     * The map must be filled before getCustomOptions runs, because any configured key missing from
     * it is dropped. Keys match exactly, so "qq" would not find the QQ entry.
     */
    private void init(Context context) {
        shareOptionsByKey.put("WXT", new Options(AppInfoUtil.getString(R.string.share_to_wx_circle), "", R.drawable.share_pyq, false));
        shareOptionsByKey.put("WXF", new Options(AppInfoUtil.getString(R.string.share_to_wx_friend), "", R.drawable.share_weixin, false));
        shareOptionsByKey.put("QQ", new Options(AppInfoUtil.getString(R.string.share_to_qq), "", R.drawable.share_qq, false));
        shareOptionsByKey.put("WB", new Options(AppInfoUtil.getString(R.string.share_to_weibo), "", R.drawable.share_weibo, false));
        shareOptionsByKey.put("YXF", new Options(AppInfoUtil.getString(R.string.share_friend), "", R.drawable.share_send, false));
        shareOptionsByKey.put("YXT", new Options(AppInfoUtil.getString(R.string.share_dynamic), "", R.drawable.share_dynamic, false));
        setPadding(0, ScreenUtil.dipToPx(10), 0, ScreenUtil.dipToPx(10));
        setLayoutParams(new LayoutParams());
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.pure_white);
        setColumnCount(3);

        // The return value is ignored; what matters is that the call replaces the customOptions
        // field that populateViews reads next.
        getCustomOptions();
        populateViews(context);

    }

    /**
     * 为每个分享选项填充一个item
     * 
     * @param context
     */
    private void populateViews(Context context) {
        // Clears existing tiles so each call renders exactly the current customOptions list.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < customOptions.size(); i++) {
            Options options = customOptions.get(i);
            View view = inflater.inflate(R.layout.item_share, null);
            TextView title = (TextView) view.findViewById(R.id.title_tv);
            title.setText(options.title);
            ImageView image = (ImageView) view.findViewById(R.id.icon_iv);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("shareView", options.title + " , " + options.getPicUrl().getUrl());
            }
            image.setImageResource(options.localIconId);
            LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
            view.setPadding(0, ScreenUtil.dipToPx(10), 0, ScreenUtil.dipToPx(10));
            view.setBackgroundResource(R.drawable.community_item_press_bg);
            // onClick casts this tag back to Integer. Two options sharing one icon would therefore
            // look identical to the listener.
            view.setTag(options.localIconId);
            view.setOnClickListener(this);
            addView(view);
        }
    }

    /**
     * Example: configuration ["QQ", "XX", "WB"] gives the QQ and Weibo options, skips the unknown
     * key, then appends copy link, for three tiles. A null configuration leaves the list empty
     * with no copy-link tile. An empty non-null one yields only the copy-link tile.
     */
    private ArrayList<Options> getCustomOptions() {
        customOptions = new ArrayList<Options>();
        ArrayList<Options> list = getShareOptions();
        if (list == null) {
            return customOptions;
        }
        customOptions.addAll(list);

        // 配置的分享选项之后追加"复制链接"
        customOptions.add(new Options(AppInfoUtil.getString(R.string.copy_link), "", R.drawable.icon_share_link, false));
        return customOptions;
    }

    /**
     * 按配置的分享项获得可显示的分享选项，配置为空时返回null
     */
    private ArrayList<Options> getShareOptions() {
        ArrayList<Options> list = new ArrayList<Options>();
        List<String> shareItems = HomeTabManager.getInstance().getShareItems();
        if (shareItems == null)
        {
            return null;
        }

        for (int i = 0; i < shareItems.size(); ++i) {
            // The map hands back its shared Options instance, so a key listed twice adds the same
            // object twice.
            Options o = shareOptionsByKey.get(shareItems.get(i));
            if (o != null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("getShareOptions", o.title + " , " + o.getPicUrl().getUrl());
                }
                list.add(o);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // A tag that is not an Integer fails the cast. The exception is logged instead of
        // propagating out of the click.
        try {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("shareview", e);
            }
        }
    }

    /**
     * 设置item点击事件监听
     */
    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

}
