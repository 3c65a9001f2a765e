/*
 * Shows one page of up to six games in a 2-row, 3-column GridLayout. setGames copies the list,
 * adds or removes item views to match its size, then binds each game with its selected state
 * through bindGame. Each item view uses this layout as its click listener, and onClick turns the
 * view's index into an absolute position from the stored pageIndex before passing it to the item
 * listener.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐游戏六宫格
 */

public class GameGridLayout extends GridLayout implements View.OnClickListener {

	/**
	 * Copy of the games on the current page; the child at position i shows games[i].
	 */
	private ArrayList<BaseGame> games = new ArrayList<BaseGame>();
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Zero-based page number, used only to offset click positions.
	 */
	private int pageIndex;

	public GameGridLayout(Context context) {
		super(context);
		setupGrid(context);
	}

	public GameGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupGrid(context);
	}

	public GameGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupGrid(context);
	}

	private View createAddView() {
		// With no root passed to inflate, the layout_ attributes of the item's root are not
		// applied and GridLayout supplies default params.
		View addView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_game, null);
		addView.setOnClickListener(this);
		return addView;
	}

	/**
	 * Keeps existing children and only changes the count: with 4 children, a count of 6 appends 2
	 * and a count of 2 removes the last 2.
	 */
	private void setChildCount(int count) {
		if (count > getChildCount()) {
			int viewCount = count - getChildCount();
			for (int index = 0; index < viewCount; index++) {
				addView(createAddView());
			}
		} else {
			int viewCount = getChildCount() - count;
			for (int index = 0; index < viewCount; index++) {
				removeViewAt(getChildCount() - 1);
			}
		}
	}

	private void setupGrid(Context context) {
		setRowCount(2);
		setColumnCount(3);
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * 推荐游戏卡片样式
	 */
	private void applyCardStyle(View view) {
		// Corners of 12 dp, white when normal and the current theme color when pressed; the style
		// is reapplied on every bind, so a rebind picks up a theme change.
		int radius = ScreenUtil.dipToPx(12.0F);
		int normalColor = ContextCompat.getColor(getContext(), R.color.pure_white);
		int pressedColor = HomeTabManager.getInstance().getThemeColor();
		DrawableUtil.setBackgroundColorsFull(view, radius, normalColor, null, null, pressedColor);
	}

	/**
	 * 选中标记着色
	 */
	private void tintIcon(ImageView iv) {
		int tintColor = HomeTabManager.getInstance().getThemeColor();
		// SRC_IN keeps the icon's shape and alpha but paints it fully in the theme color.
		iv.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Does nothing when no game is returned for the index or no child exists there, so
	 * setChildCount must run before binding.
	 */
	public void bindGame(int index, boolean selected) {
		BaseGame game = ListUtil.getItem(games, index);
		if (game != null) {
			View childView = getChildAt(index);

			if (childView != null) {
				View gameLayout = childView.findViewById(R.id.game_rl);
				applyCardStyle(gameLayout);
				ScaleImageView iconIv = (ScaleImageView) childView.findViewById(R.id.game_iv);
				iconIv.setCornerRadius(ScreenUtil.dipToPxFloat(12.0F));
				ImageView selectIv = (ImageView) childView.findViewById(R.id.select_iv);
				tintIcon(selectIv);
				TextView nameTv = (TextView) childView.findViewById(R.id.name_tv);

				// The selected state drives the card's state-based drawables, and the check icon
				// is shown only while selected.
				gameLayout.setSelected(selected);
				if (selected) {
					selectIv.setVisibility(View.VISIBLE);
				} else {
					selectIv.setVisibility(View.GONE);
				}
				nameTv.setText(game.getGName());
				
				// Loads the icon at a URL sized for 58 dp, shown at 58 × 58 dp, with img_default
				// used as the default image.
				ImageUrlBuilder.displayImage(iconIv, game.getGIconPicUrl(),
						game.getGIconPicUrl().getUrlBySize(ScreenUtil.dipToPx(58.0F), ImageUrlBuilder.PicType.HEADER), R.drawable.img_default,
						ScreenUtil.dipToPx(58.0F), ScreenUtil.dipToPx(58.0F));
			}
		}

	}

	/**
	 * A null games list leaves the current grid unchanged. selectedGames must not be null when
	 * there are games, and matching uses BaseGame's equals through contains.
	 */
	public void setGames(List<BaseGame> games,List<BaseGame> selectedGames,int pageIndex) {
		if (games == null) {
			return;
		}
		this.pageIndex = pageIndex;
		this.games.clear();
		this.games.addAll(games);
		// Item views are reused across pages, so every game is bound again below.
		setChildCount(games.size());

		for (int i = 0; i < games.size(); i++) {
			bindGame(i, selectedGames.contains(games.get(i)));
		}
		invalidate();
	}

	@Override
	public void onClick(View view) {
		// Position within the page: with pageIndex 2 and the third cell, the listener receives 2 *
		// 6 + 2 = 14.
		int clickIndex = indexOfChild(view);
		// The listener gets a null parent and id 0, so it can rely only on the view and the
		// position.
		if (itemClickListener != null) {
			// six games per page
			itemClickListener.onItemClick(null, view, pageIndex*6+clickIndex, 0);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

}
