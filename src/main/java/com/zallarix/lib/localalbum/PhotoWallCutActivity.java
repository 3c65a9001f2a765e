/*
 * Lets the user crop an image file in a PWCutZoomImageView and hands the saved crop back to the
 * caller. The static start method packs the source path and three flags into the intent,
 * optionally for a result. getIntentData reads them back, and bindData launches a background
 * decode whose bitmap arrives in handleMessage with what 1. The use button starts a save task
 * whose file path arrives with what 0. A non-empty path finishes the activity with RESULT_OK and
 * the same flags, while a null path shows a failure toast and re-enables the button for another
 * try.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.zallarix.util.BitmapUtil;
import com.zallarix.widget.PWCutZoomImageView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 自定义图片裁剪
 */
public class PhotoWallCutActivity extends BaseActivity implements BaseActivity.HandlerProvider{
	
	private Button backButton;
	private Button useButton;
	PWCutZoomImageView cropImageView;
	private String portraitPath;
	Bitmap bitmap;
	boolean isFirst = true;
	boolean isNoAccount = false;
	/**
	 * Read once from the intent and echoed unchanged into the result intent.
	 */
	boolean saveRecovery = false;

	/**
	 * 开始保存
	 */
	private void startSave() {
		// what 0 routes the saved path to the first branch of handleMessage.
		SaveCropTask task = new SaveCropTask(0, this);
		AppContext.getInstance().executeTask(task);
	}

	/**
	 * Returns "<cut dir><current millis>.jpg" after writing the crop there. It returns null when
	 * no bitmap is loaded, an existing file of that name can't be deleted, createNewFile returns
	 * false or an exception is thrown.
	 */
	private String saveCroppedImage() {
		byte[] bytes = getCroppedBytes();
		if (bytes != null) {
			try {
				String dir = StoragePaths.getCutDir();
				String filePath = dir + System.currentTimeMillis() + ".jpg";
				File file = new File(filePath);
				if (!file.exists() || file.delete()) {
					if(file.createNewFile())
					{
						// Logs the new file's absolute path and whether it exists, before any
						// bytes are written.
						AppLogger.logInfo("Exception","e= " + file.getAbsolutePath() + " " + file.exists());
						FileOutputStream outputStream = new FileOutputStream(file);
						try {
							outputStream.write(bytes);
							outputStream.flush();
						} finally {
							// Closing in finally releases the file even if write throws; the
							// exception then lands in the catch below.
							outputStream.close();
						}
						return filePath;
					}
				}
			} catch (Exception e) {
				// The message is logged every time, while the stack trace is logged only when
				// logging is enabled.
				AppLogger.logInfo("Exception","e= " + e.getMessage());
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}

		}
		return null;

	}

	private static class SaveCropTask extends BaseActivity.TaskRunnable {

		SaveCropTask(int what, PhotoWallCutActivity activity) {
			super(what, activity);
		}

		@Override
		protected Object executeTask() {
			return saveCroppedImage();
		}

		protected String saveCroppedImage() {
			// getRef returns the activity passed to the constructor, so the file work is done on
			// that instance.
			return ((PhotoWallCutActivity) getRef()).saveCroppedImage();
		}

	}
	
	

	private static class LoadBitmapTask extends BaseActivity.TaskRunnable {

		private String filePath;
		LoadBitmapTask(int what, PhotoWallCutActivity ref,String filePath) {
			super(what, ref);
			
			this.filePath = filePath;
		}

		@Override
		protected Object executeTask() {

			return decodeBitmap();
		}

		protected Bitmap decodeBitmap() {
			return BitmapUtil.decodeBitmap(filePath);

		}
		
	}
	
	
	
	/**
	 * Returns null until a decoded bitmap has arrived, which makes saving return null and show the
	 * failure toast.
	 */
	private byte[] getCroppedBytes() {
		if (bitmap == null) {
			return null;
		}
		return cropImageView.getCutBitmap();
	}

	@Override
	protected void bindData() {
		super.bindData();
		
		// what 1 routes the decoded Bitmap, or null, to the second branch of handleMessage.
		AppContext.getInstance().executeTask(new LoadBitmapTask(1, this, portraitPath));
		
	}

	@Override
	protected void findView() {
		super.findView();
		backButton = (Button) findViewById(R.id.photo_cut_back_button);
		useButton = (Button) findViewById(R.id.photo_cut_use_button);
		cropImageView = (PWCutZoomImageView) findViewById(R.id.photo_cut_imageview);
	}

	@Override
	protected void getIntentData(Intent data) {
		super.getIntentData(data);
		
		portraitPath = data.getStringExtra("portraitPath");
		isFirst = data.getBooleanExtra("isFirst", true);
		isNoAccount = data.getBooleanExtra("isNoAccount", false);
		saveRecovery = data.getBooleanExtra("saveRecovery", false);
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (msg.what == 0) {
			String pathResult = (String) msg.obj;
			hideProcessingDialog();
			if(TextUtils.isEmpty(pathResult))
			{
				ToastUtils.showToast("裁剪失败");
				useButton.setEnabled(true);
			}else
			{
				// Re-enabled here as in the failure branch, so the button is turned back on
				// whichever way the save ends.
				useButton.setEnabled(true);
				Intent data = new Intent();
				data.putExtra("portraitPath", pathResult);
				data.putExtra("isFirst", isFirst);
				data.putExtra("isNoAccount", isNoAccount);
				data.putExtra("saveRecovery", saveRecovery);
				setResult(RESULT_OK, data);
				finish();
			}
			
			
		}else if(msg.what==1)
		{
			bitmap = (Bitmap) msg.obj;
			if(bitmap == null)
			{
				ToastUtils.showToast("获取图片失败");
			}else
			{
				// Crop setup is queued on the view and is skipped entirely when decoding returned
				// null.
				cropImageView.post(new PhotoWallCutInitTask(this));
			}
		}
		
	}

	@Override
	protected void handleOnClick(View v) {
		super.handleOnClick(v);
		switch (v.getId()) {
			case R.id.photo_cut_back_button:
				finish();
				break;

			case R.id.photo_cut_use_button:
				// Stays disabled until handleMessage receives the save result, which blocks a
				// second save in the meantime.
				useButton.setEnabled(false);
				showProcessingDialog("正在裁剪...", true);
				startSave();
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall_cut);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cropImageView != null) {
			cropImageView.setImageDrawable(null);
		}
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		useButton.setOnClickListener(this);
	}
	
	/**
	 * startMode 1 needs an Activity context, because the cast to Activity for
	 * startActivityForResult throws ClassCastException on any other Context. Every other mode uses
	 * startActivity and ignores requestCode.
	 */
	public static void start(Context context, String portraitPath, boolean isFirst, boolean isNoAccount, boolean saveRecovery, int startMode, int requestCode) {
		Intent intent = new Intent(context, PhotoWallCutActivity.class);
		intent.putExtra("portraitPath", portraitPath);
		intent.putExtra("isFirst", isFirst);
		intent.putExtra("isNoAccount", isNoAccount);
		intent.putExtra("saveRecovery", saveRecovery);
		// 1: start for result
		if (startMode == 1) {
			((Activity)context).startActivityForResult(intent, requestCode);
		}else {
			context.startActivity(intent);
		}
	}
}
