/*
 * Keeps the list of pictures chosen for a post and feeds it to a SendPicGridView, with an add tile
 * kept as the last entry. The constructor loads photos handed over by the previous activity. Grid
 * taps open a camera-or-album dialog, whose choices request permissions and start pickers. The
 * host activity must pass their results to onActivityResult, which builds PicUrl entries and
 * inserts them before the tile. Each added file gets a FileObserver that drops its entries once
 * the file is deleted, and the host calls stopObservers, saveState and restoreState.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallPublishActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.SelectPicActivity;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.PhotoWallCutActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.BitmapUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PhotoPickerUtil;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表帖子 发表资讯
 */
public class SendPicManager {
	/**
	 * These callbacks are handed to requestPermission by PhotoSourceItemClickListener, and each
	 * reads its state back from this manager.
	 */
	com.zallarix.lib.permission.PermissionCallback cameraPermission = new CameraPermissionListener(this);

	com.zallarix.lib.permission.PermissionCallback albumPermission = new AlbumPermissionListener(this);

    private SendPicGridView gridView;

    /**
     * Holds the chosen pictures followed by the add tile; the constructor reserves one extra slot
     * of capacity for that tile.
     */
    ArrayList<PicUrl> picUrls;

    BaseActivity activity;

	private EditText descEditText;

	/**
	 * Upper bound on pictures, which also sets the grid size and the album picker's free slots.
	 */
	int maxCount;
	
	/**
	 * Watches one picked image file. When that file itself is deleted, every entry with its path
	 * is dropped from picUrls and the grid is redrawn, on the UI thread.
	 */
	private class PathObserver extends FileObserver {
		private String path;

		PathObserver(String path) {
			super(path);
			this.path = path;
		}

		@Override
		public void onEvent(int event, String p) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("onEvent", "path= " + p + " " + event + " " + (event == FileObserver.DELETE)
						+ " " + path);
			}

			// Only deletion of the watched file itself is acted on; every other event is just
			// logged.
			switch (event) {
				case FileObserver.DELETE_SELF: {
					if (AppLogger.isDebugEnabled()) {
						AppLogger.logInfo("onEvent delete", "path= " + p + " " + event);
					}

					// The watcher calls from its own thread; the list and the grid are changed on the
					// UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Walking backwards keeps the indices still to visit stable while
							// entries are removed.
							for (int i = picUrls.size() - 1; i >= 0; i--) {
								PicUrl picUrl = picUrls.get(i);
								String pp = picUrl.getUrl();
								if (path.equals(pp)) {
									picUrls.remove(i);

									if (AppLogger.isDebugEnabled()) {
										AppLogger.logInfo("onEvent remove", "p= " + pp + " source" + path + " "
												+ path.equals(pp));
									}
								}
							}

							refreshView();
						}
					});

					stopWatching();
					observers.remove(p);

					break;
				}
			}
		}
	}

    public SendPicManager(BaseActivity activity, SendPicGridView gridView, EditText descEditText, int maxCount) {
		this.activity = activity;
		this.gridView = gridView;
		this.descEditText = descEditText;
		this.maxCount = maxCount;

		gridView.setMaxSize(maxCount);

		picUrls = new ArrayList<PicUrl>(maxCount + 1);

		// 前一activity传过来的照片
		Intent intent = activity.getIntent();
		// The previous activity may hand over photos under "photos"; without them the list starts
		// empty.
		ArrayList<PicUrl> photos = (ArrayList<PicUrl>)intent.getSerializableExtra("photos");
		if (photos != null) {
			for (PicUrl picUrl : photos) {
				BitmapFactory.Options op = BitmapUtil.readBounds(picUrl.getUrl());
				picUrl.setWidth(op.outWidth);
				picUrl.setHeight(op.outHeight);

				// 选中原图
				if (picUrl.getIsOrigin() == 1) {
					File file = new File(picUrl.getUrl());
					if (file.exists()) {
						picUrl.setFileSize(file.length());
						if (picUrl.getDateModified() == 0) {
							picUrl.setDateModified(file.lastModified());
						}
					}
				}
				if (picUrl.getDateModified() == 0) {
					File file = new File(picUrl.getUrl());
					if (file.exists()) {
						picUrl.setDateModified(file.lastModified());
					}
				}
			}

			addPics(photos);
		}

		// 注意 最后一个是+号
		if (picUrls.size() == 0 || picUrls.get(picUrls.size() - 1).getImageType() != -2) {
			PicUrl addPicUrl = gridView.getAddPicUrl();
			picUrls.add(addPicUrl);
		}

		refreshView();

		gridView.setOnAddPicsListener(new PhotoBarClickListener(this, activity));
	}

	/**
	 * 相机、相册权限
	 */
	void requestPermission(String permission, int rationaleId, PermissionCallback listener) {
		// Uses the activity's own helper when it has one, otherwise a new PermissionRequest; the
		// listener serves as both the result callback and the target.
		PermissionRequest permissionHelper = activity.getPermissionHelper();
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequest(activity);
		}
		permissionHelper
				.setPermissions(new String[]{permission})
				.setRationaleIds(new int[]{rationaleId})
				.setPermissionListener(listener)
				.setTarget(listener);

		permissionHelper.start();
	}

	final void showMediaDialog() {
		activity.showMediaMiddleDialog(new PhotoSourceItemClickListener(this));
	}

    public void refreshView() {
    	gridView.setData(picUrls);
	}

    /**
     * Request codes are 2 for the album picker, 101 for the camera, 8 for SelectPicActivity after
     * the camera and 11 for removal positions; other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int i = 0;
		String photoPath = null;

		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("onActivityResult", "request= " + requestCode + " result= " + resultCode);
		}

		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// The photo wall picker returns a single path under portraitPath, while other
				// activities get back a list of AttachImageItem.
				if (activity instanceof PhotoWallPublishActivity) {
					String srcPath = data.getStringExtra("portraitPath");

					PicUrl picUrl = new PicUrl(srcPath);
					picUrl.setImageType(0);
					// 取图片长宽
					BitmapFactory.Options op = BitmapUtil.readBounds(picUrl.getUrl());
					picUrl.setWidth(op.outWidth);
					picUrl.setHeight(op.outHeight);

					ArrayList<PicUrl> temp = new ArrayList<PicUrl>(1);
					temp.add(picUrl);

					addPics(temp);
					this.refreshView();
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<AttachImageItem> selImages = (ArrayList<AttachImageItem>)data.getSerializableExtra("selectedImages");

					int iSize = selImages.size();

					List<PicUrl> temp = new ArrayList<PicUrl>();

					// An empty selection with no description typed closes the activity, sliding it
					// out to the bottom; otherwise the list, even if empty, is added.
					if (iSize == 0 && descEditText != null && TextUtils.isEmpty(descEditText.getText().toString())) {
						activity.finish();
						activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
					} else {
						for (i = 0; i < iSize; i++) {
							PicUrl picUrl = new PicUrl(selImages.get(i).getImagePath());
							picUrl.setIsOrigin(selImages.get(i).getIsOrigin());
							picUrl.setImageType(selImages.get(i).getImageType());

							// 取图片长宽
							BitmapFactory.Options op = BitmapUtil.readBounds(picUrl.getUrl());
							picUrl.setWidth(op.outWidth);
							picUrl.setHeight(op.outHeight);
							temp.add(picUrl);
						}

						addPics(temp);
						this.refreshView();
					}
				}
			} else {
				// 说说取消选择图片，则finish
				if (this.getPicCount() == 0 && descEditText != null && TextUtils.isEmpty(descEditText.getText().toString())) {
					activity.finish();
					activity.overridePendingTransition(0,0);
				}
			}
		} else if (requestCode == 101) {
			// The camera file path is read back from PhotoPickerUtil rather than from data.
			photoPath = PhotoPickerUtil.getCameraPhotoPath();

			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("onActivityResult", "takePhoto= " + photoPath + resultCode);
			}

			if (resultCode == Activity.RESULT_OK) {
				// A missing or empty path shows a camera failure toast, and a cancelled camera
				// does nothing.
				if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
					if (activity instanceof PhotoWallPublishActivity) {
						// The photo wall goes to the crop screen, while others preview in
						// SelectPicActivity, whose result comes back with code 8.
						PhotoWallCutActivity.start(activity, photoPath, false, false, true, 1, 251);
					} else {
						Intent intent = new Intent(activity, SelectPicActivity.class);
						intent.putExtra("path", photoPath);
						activity.startActivityForResult(intent, 8);
					}
				} else {
					Toast.makeText(activity, AppInfoUtil.getString(R.string.msg_camera_failure), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			String picPath = data.getStringExtra("path");

			// The boolean src flag becomes isOrigin 1 or 0.
			boolean isOrigin = data.getBooleanExtra("src", false);

			PicUrl picUrl = new PicUrl(picPath);
			picUrl.setIsOrigin(isOrigin ? 1 : 0);
			picUrl.setImageType(0);

			// 取图片长宽
			BitmapFactory.Options op = BitmapUtil.readBounds(picUrl.getUrl());
			picUrl.setWidth(op.outWidth);
			picUrl.setHeight(op.outHeight);

			ArrayList<PicUrl> temp = new ArrayList<PicUrl>(1);
			temp.add(picUrl);

			addPics(temp);
			this.refreshView();
		} else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			ArrayList<Integer> positions = data.getIntegerArrayListExtra("position");
			if (positions != null) {
				for (i = 0; i < positions.size(); i++) {
					picUrls.remove(positions.get(i).intValue());
				}

				this.refreshView();
			}
		}
	}

    /**
     * Replaces the whole list, add tile included, with what saveState stored, then redraws;
     * nothing changes when there is no bundle or no saved list.
     */
    public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			ArrayList<PicUrl> urls = (ArrayList<PicUrl>)savedInstanceState.getSerializable("photos");
			if (urls != null) {
				picUrls.clear();
				picUrls.addAll(urls);

				refreshView();
			}
		}
	}

	/**
	 * Watchers are keyed by path, so adding the same path again replaces its map entry.
	 */
	private HashMap<String, PathObserver> observers = new HashMap<String, PathObserver>();

	public void addPics(List<PicUrl> add) {
		// 最后一个是+号
		int index = picUrls.size() == 0 ? 0 : picUrls.size() - 1;
		picUrls.addAll(index, add);

		String path;
		for (PicUrl picUrl : add) {
			path = picUrl.getUrl();

			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("onActivityResult", "path= " + path);
			}

			PathObserver fileObserver = new PathObserver(path);
			fileObserver.startWatching();

			observers.put(path, fileObserver);
		}
	}

	public int getPicCount() {
		int count = picUrls.size();
		// Three photos plus the tile give size 4 and count 3; this assumes the tile is present.
		count = count - 1; //最后会有一个+号，需要减去
		return count;
	}

    public void saveState(Bundle outState) {
		// Size 1 means only the add tile, so nothing is saved and restoreState leaves the list as
		// built.
		if (picUrls.size() > 1) {
			outState.putSerializable("photos", picUrls);
		}
	}

	/**
	 * Returns the live list, add tile included, and not a copy.
	 */
	public ArrayList<PicUrl> getPics() {
		return picUrls;
	}

    /**
     * Stops every watcher but leaves them all in the map.
     */
    public void stopObservers() {
    	for (PathObserver pathObserver : observers.values()) {
    		pathObserver.stopWatching();
    	}
    }
}
