/*
 * Shows a group's head image large, with a list of actions below it. launch packs the group id,
 * name, master flag and ImageInfo into the intent and starts this screen for a result.
 * getIntentData reads the flag, info and name back. bindData relies on getIntentData and findView
 * having filled imageInfo and the views, and setListener relies on isMaster. Masters can open a
 * photo dialog to change the head image. Anyone can save the image. Tapping cancel or the
 * background closes the screen.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.SquareImageView;
import com.cyrovel.kxzd.R;

public class BrowserArmyHeadActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	private SquareImageView headImageView;
	private TextView firstTextView, secondTextView, cancelTextView;
	private boolean isMaster;
	private String groupName = "";
	ProgressBar progressBar;
	ImageInfo imageInfo;
	/**
	 * One listener object is shared by both loading paths in bindData, and it is built with this
	 * activity.
	 */
	com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener = new ArmyHeadImageLoadListener(this);
	
	public static void launch(Activity activity, int gid,boolean isMaster, String groupName, ImageInfo imageInfo) {
		Intent intent = new Intent(activity, BrowserArmyHeadActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("gName", groupName);
		intent.putExtra("isMaster", isMaster);
		intent.putExtra("info", imageInfo);
		// The result comes back under request code 10. The "gid" extra is written here, but
		// getIntentData does not read it.
		activity.startActivityForResult(intent, 10);
	}

	@Override
	protected void bindData() {
		// With no cache URL there is nothing to show at once, so the image loads from its URL into
		// a 76x76 dp target.
		if(TextUtils.isEmpty(imageInfo.getCacheUrl())){
			int iconWidth = ScreenUtil.dipToPx(76.0F);
			int iconHeight = ScreenUtil.dipToPx(76.0F);
			PicUrl picUrl = new PicUrl(imageInfo.getUrl());
			ImageUrlBuilder.displayImageWithListener(headImageView, picUrl, picUrl.getUrl(), 0, iconWidth, iconHeight, displayListener);
		}else{
			
			// The cache key uses the cache URL at 80x76 dp. A stored bitmap then shows at once,
			// and the army icon shows when there is none.
			Bitmap b = NetworkManager.getInstance().getBitmap(
					com.nostra13.universalimageloader.b.StringUtil.cacheKey(imageInfo.getCacheUrl(), true, ScreenUtil.dipToPx(80.0F), ScreenUtil.dipToPx(76.0F)));
			if (b != null) {
				headImageView.setImageBitmap(b);
			}else {
				headImageView.setImageResource(R.drawable.icon_army);
			}
			PicUrl picUrl = new PicUrl(imageInfo.getUrl());
			// After the placeholder, the full image URL still loads over it at the view's current
			// width and height.
			ImageUrlBuilder.displayImageWithListener(headImageView, picUrl, picUrl.getUrl(), 0, headImageView.getWidth(), headImageView.getHeight(), displayListener);
		}
		
	
		// For non-masters the first row turns into a plain label showing the group name.
		// setListener gives it no click handler, so tapping it does nothing.
		if(isMaster){
			firstTextView.setText("更换头像");
		}else{
			firstTextView.setBackgroundResource(R.color.transparent);
			firstTextView.setText(groupName);
		}
	
		
		secondTextView.setText(R.string.save);
		cancelTextView.setText(R.string.cancel);
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.root_view);
		headImageView = (SquareImageView) findViewById(R.id.head_iv);
		firstTextView = (TextView) findViewById(R.id.first_tv);
		secondTextView = (TextView) findViewById(R.id.second_tv);
		cancelTextView = (TextView) findViewById(R.id.cancel_tv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void getIntentData(Intent intent) {
		isMaster = intent.getBooleanExtra("isMaster",false);
		imageInfo = (ImageInfo) intent.getSerializableExtra("info");
		groupName = intent.getStringExtra("gName");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_tv:
			showPhotoDialog();
			break;
		case R.id.second_tv:
			saveAvatar();
			break;
		// Any other view id, here cancel_tv or root_view, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_army_head);
	}

	@Override
	protected void setListener() {
		if(isMaster){
			firstTextView.setOnClickListener(this);
		}
		secondTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		rootView.setOnClickListener(this);
	}

	/**
	 * 更换拍照
	 */
	private void showPhotoDialog(){
		// The dialog callback gets this activity so it can act on the chosen photo source.
		showMediaMiddleDialog(new ArmyHeadMediaDialogListener(this));
	}
	
	
	 /**
     * 保存大图头像
     */
	protected void saveAvatar() {
		// Saving runs as a task handed to the app-wide executor, not inline in the click handler.
		ArmyHeadSaveTask task = new ArmyHeadSaveTask(this);
    	AppContext.getInstance().executeTask(task);
    	
	}	

}
