/*
 * Adds save and report actions to the shared full-screen image viewer, and loads each page's image
 * from the bitmap cache. getMenuItems picks which rows the long-press menu shows. onImageLongClick
 * maps the tapped row back by comparing its text with the string array. loadImage reads the screen
 * size that onCreate records to build the cache key.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

public class BrowserLargeImagesActivity extends ShowImageWindowActivity {
	private int screenWidth;
	private int screenHeight;
	
	protected void saveImage(OnImageInfo info) {
        LargeImageSaveTask task = new LargeImageSaveTask(this, info);
        AppContext.getInstance().executeTask(task);
    }
	 private void reportImage(OnImageInfo info) {
		 // The report screen opens with type 4, the image's id and the current account uid.
		 ReportActivity.start(this, 4, info.getId(), AppContext.getInstance().getAccountUid());
	 }
	 
	@Override
	protected String[] getMenuItems(OnImageInfo imageInfo) {
		// When the image id equals the viewer's own uid, the menu has only "save to phone".
		// Otherwise it has the full array.
		return AppContext.getInstance().getAccount().getUid() ==imageInfo.getId()?
				new String[]{AppInfoUtil.getString(R.string.save_to_phone)}:
				getStringArray(R.array.items_browser_larger_images);
	}
	
	@Override
	protected void onImageLongClick(OnImageInfo info, AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is found by its text. Index 0 saves and index 1 reports, and other text
		// is ignored.
		String[] menuItems = getStringArray(R.array.items_browser_larger_images);
		String item = ((TextView) view).getText().toString();
		if (item.equals(menuItems[0])) {
			saveImage(info);
		}else if(item.equals(menuItems[1])){
			reportImage(info);
		}
	}
	
	@Override
	protected void bindData() {
		super.bindData();
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void updateIndicator() {
		super.updateIndicator();

	}

	@Override
	protected void loadImage(OnImageInfo info) {
		if(info == null) {
			smoothImageView.setImageResource(R.drawable.lose_img);
		} else {
			
			// Two cache lookups are tried in turn. The first is the original URL at size mode 1,
			// keyed to the full screen size. The second is the info's own cache key. A recycled
			// bitmap counts as a miss.
			String url = ImageUtils.getImageUrl(info.getOriginalImageUrl(), 1);
			String cachedKey = ImageUtils.getCacheKey(url, true,screenWidth,screenHeight);
			
			Bitmap bitmap = NetworkManager.getInstance().getBitmap(cachedKey);
			if ((bitmap == null || bitmap.isRecycled()) && info.getCacheUrlKey()!= null) {
				bitmap = NetworkManager.getInstance().getBitmap(info.getCacheUrlKey());
			}
			if(bitmap != null && !bitmap.isRecycled()) {
				smoothImageView.setImageBitmap(bitmap);
			} else {
				// If neither lookup hits, a transparent drawable is shown, unlike the lose_img
				// shown when info is null.
				smoothImageView.setImageResource(R.drawable.trans);
			}
		}
	}
	
}
