/*
 * Works out how many grid columns fit across a width and how wide each one is, applies that count
 * to a NoScrollGridView, and copies text to the clipboard with a toast. applyGridLayout passes the
 * screen's smaller dimension to computeColumnLayout and sets the grid's column count from the
 * result. copyToClipboard supplies the default success message to copyToClipboardWithMessage.
 */
package com.zallarix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.session.models.ColumnInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.NoScrollGridView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class ColumnUtil {

	/**
	 * 根据总长totalWidth、期望列宽nColumns和水平间距horizontalSpacing计算每行列数和单个列的长度
	 * 
	 * @param totalWidth
	 * @param nColumns 期望的列宽
	 * @param horizontalSpacing
	 * @return ColumnInfo member：countInRow，每行的列数;width：单个列的长度
	 */
	public static ColumnInfo computeColumnLayout(int totalWidth, int nColumns, int horizontalSpacing) {
		ColumnInfo columnInfo = new ColumnInfo();
		// nColumns is the wanted column width in pixels and must be positive. For example, with
		// totalWidth 1080, nColumns 243 and spacing 3, the remainder is 108, below 121. countInRow
		// becomes 5, the width is adjusted to 243 - 135/5 = 216, and the result width is 216 -
		// 18/5 = 213.
		int deltaWidth = totalWidth % nColumns;
		// 如果列宽的整数倍等于屏幕宽度
		if (deltaWidth == 0) {
			columnInfo.countInRow = totalWidth / nColumns;
		} else {
			// A remainder of at least half a column keeps the lower count and spreads the
			// remainder over the columns. With totalWidth 1080, nColumns 300 and spacing 4, the
			// remainder 180 is at least 150, so countInRow is 3 and the width grows to 300 + 180/3
			// = 360.
			if (deltaWidth >= (nColumns / 2)) {
				columnInfo.countInRow = totalWidth / nColumns;
				nColumns = nColumns + (deltaWidth / columnInfo.countInRow);
			} else {
				columnInfo.countInRow = (totalWidth / nColumns) + 1;
				nColumns = nColumns - ((nColumns - deltaWidth) / columnInfo.countInRow);
			}
		}
		// countInRow + 1 gaps, one at each edge and one between each pair of neighbours, are
		// shared among the columns using integer division. In the example above, 4 * 4 / 3 is 5,
		// so the width becomes 355.
		columnInfo.width = nColumns - ((columnInfo.countInRow + 1) * horizontalSpacing / columnInfo.countInRow);

		return columnInfo;
	}

	public static ColumnInfo applyGridLayout(NoScrollGridView gridView) {
		int maxWidth = ScreenUtil.getMaxScreenSize();
		int minWidth = ScreenUtil.getMinScreenSize();

		// Columns are computed for the smaller screen dimension, with an 81dp wanted column and
		// 1dp spacing. The params below use the smaller size as width and the larger as height,
		// which is the portrait size whatever the current orientation.
		ColumnInfo columnInfo = ColumnUtil.computeColumnLayout(minWidth, ScreenUtil.dipToPx(81),
				ScreenUtil.dipToPx(1));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minWidth, maxWidth);
		gridView.setLayoutParams(params);// 该方法设置伸缩组件的大小
		gridView.setNumColumns(columnInfo.countInRow);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(2);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		return columnInfo;
	}
	
	public static void copyToClipboard(Context context, String url) {
		if (context != null) {
			// A null context does nothing, so the message resource is never read without one.
			copyToClipboardWithMessage(context, url, AppInfoUtil.getString(R.string.msg_copy_success));
		}
	}

	public static void copyToClipboardWithMessage(Context context, String url, String message) {
		if (context != null) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The url becomes a plain-text clip with an empty label and replaces the primary clip;
			// the toast follows.
			cmb.setPrimaryClip(ClipData.newPlainText("", url));
			ToastUtils.showToast(message);
		}
	}
}
