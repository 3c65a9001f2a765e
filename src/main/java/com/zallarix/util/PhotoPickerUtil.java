/*
 * Starts picking an image for a result from the gallery, the camera or the app's own album. Each
 * camera capture gets a fresh path, kept in the static cameraPhotoPath and saved under
 * "photo_path" in the "UploadPhotoUtil" SettingsStore, so getCameraPhotoPath can recover it when
 * the static value is empty. The gallery reports under request code 100 and the camera under 101;
 * the album uses the caller's code. The Activity and Fragment variants run the same steps, and the
 * Fragment variant first returns when its Activity is missing or finishing.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.SettingsStore;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.widget.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoPickerUtil {
	/**
	 * 照片数据存在路径
	 * <p>
	 * 用于调用照相机存储路径和接受返回图片地址时的辨别
	 */
	private static String cameraPhotoPath = null;


	/**
	 * 返回照相的拍摄路径
	 */
	public static String getCameraPhotoPath() {
		// The in-memory value is preferred; the store is read only when it is null, and the value
		// it returns is cached.
		if (cameraPhotoPath != null) {
			return cameraPhotoPath;
		} else {
			SettingsStore store = new SettingsStore(AppContext.getInstance(), "UploadPhotoUtil");
			cameraPhotoPath = store.getString("photo_path");
			return cameraPhotoPath;
		}
	}

	/**
	 * 打开图片选择器
	 * 
	 * @param activity
	 * @param type 0 为相册，1 为相机
	 */
	public static void startPhotoPicker(Activity activity, int type) {
		// Mounted external storage is needed for both modes; without it a toast is shown and
		// nothing starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("无法识别SD卡，请检查SD卡是否挂载");
			return;
		}
		// A type other than 0 or 1 does nothing.
		if (type == 0) {// pick image from gallery
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 100);
		} else if (1 == type) {// pick image from camera
			// Names use second precision, so two captures in the same second share one file name.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			String timestamp = dateFormat.format(new Date());
			cameraPhotoPath = (StoragePaths.getPhotoDir() + "osc_" + timestamp + ".jpg");
			SettingsStore store = new SettingsStore(AppContext.getInstance(), "UploadPhotoUtil");
			store.putString("photo_path", cameraPhotoPath);

			// An existing file with the same name is deleted so the result holds only what the
			// camera writes.
			File file = new File(cameraPhotoPath);
			if (file.exists()) {
				file.delete();
			}
			Uri imageUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			PackageManager packageManager = activity.getPackageManager();
			// The capture starts only if some activity resolves the intent; otherwise a toast is
			// shown, although the path has already been stored.
			List<ResolveInfo> list =
					packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				// EXTRA_OUTPUT is a file Uri to the stored path, and the camera writes the full
				// image there.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, 101);
			} else {
				ToastUtils.showToast("相机不存在");
			}
		}

	}

	/**
	 * 打开图片选择器
	 *
	 * @param fragment
	 * @param type 0 为相册，1 为相机
	 */
	public static void startPhotoPicker(Fragment fragment, int type) {
		// A detached or finishing fragment returns before any storage check or toast.
		if ((fragment.getActivity() == null) || fragment.getActivity().isFinishing()) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("无法识别SD卡，请检查SD卡是否挂载");
			return;
		}
		if (type == 0) {// pick image from gallery
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			fragment.startActivityForResult(intent, 100);
		} else if (1 == type) {// pick image from camera
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			String timestamp = dateFormat.format(new Date());
			cameraPhotoPath = (StoragePaths.getPhotoDir() + "osc_" + timestamp + ".jpg");
			SettingsStore store = new SettingsStore(AppContext.getInstance(), "UploadPhotoUtil");
			store.putString("photo_path", cameraPhotoPath);

			File file = new File(cameraPhotoPath);
			if (file.exists()) {
				file.delete();
			}
			Uri imageUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			PackageManager packageManager = fragment.getActivity().getPackageManager();
			List<ResolveInfo> list =
					packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("return-data", true);
				fragment.startActivityForResult(intent, 101);
			} else {
				ToastUtils.showToast("相机不存在");
			}
		}

	}

	/** Camera for a picture, result under request code 101 (path: getCameraPhotoPath). */
	public static void getPhotoPickerForResult(Activity activity) {
		// Same as startPhotoPicker(activity, 1).
		startPhotoPicker(activity, 1);
	}

	/** Camera for a picture; only 101 is served (see startPhotoPicker). */
	public static void startCamera(Activity activity, int requestCode) {
		startPhotoPicker(activity, 1);
	}

	/** The app's album picking one image to crop; "portraitPath" comes back under request code 2. */
	public static void getLocalAlbumForResult(Activity activity) {
		pickPhoto(activity, 1, false, true, 2);
	}

	/** The app's album (SystemAlbumActivity2) for result. */
	public static void pickPhoto(Activity activity, int maxCount, boolean isMultiSelected, boolean isOkCancel, int requestCode) {
		// The limits and modes go straight to SystemAlbumActivity2.createIntent, and the result
		// comes back under requestCode.
		activity.startActivityForResult(SystemAlbumActivity2.createIntent(activity, maxCount, isMultiSelected, isOkCancel), requestCode);
	}
}
