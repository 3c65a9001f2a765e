/*
 * Shows the images of one album bucket in a grid and lets the user pick images, toggle the
 * original-image option and confirm. The picks live in the NetworkManager singleton rather than in
 * this activity and are re-read after the large-image browser returns. The loaded cursor is also
 * handed to NetworkManager, whose getImageId(index) maps grid positions to ids. Confirming either
 * returns paths and items with RESULT_OK, or, in okCancel mode, sends the first pick to a crop
 * page (request 8) and passes its result back. bindData creates imageAdapter, which setListener
 * and the loader callbacks use, so it must run before them.
 */
package com.zallarix.lib.localalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Locale;

public class SystemAlbumSelectedActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks {
    /**
     * Overwritten from the isMultiSelected extra; false hides bottom_view in bindData and is
     * passed to the adapter.
     */
    private boolean multiSelect = true;
    private GridView gridView;

    private View originalCheckView;

    private TextView confirmView;

    private ImageGridAdapter imageAdapter;

    /**
     * One-element selection args for the bucket_id query, built in getIntentData from albumInfo's
     * getCoverPath() value.
     */
    private String[] bucketIdArgs;
    private String bucketId;

    private TitleBar titleBar;

    /**
     * When true, a pick goes on to a crop page instead of being returned as a list.
     */
    private boolean okCancel = false;

    /**
     * 0 sends crops to PhotoCutActivity; any other value sends them to PhotoWallCutActivity.
     */
    private int pageType;

    /**
     * Static, so the original-image choice outlives this activity and is applied again by the next
     * instance's bindData.
     */
    public static boolean originalSelected = false;

    private TextView originalTextView;
    /**
     * Set to 1 only by a confirmed multi-pick, so finish() plays the slide-down exit only on that
     * path.
     */
    private int needSlideOut = 0;

    private AlbumBucketInfo albumInfo = null;

    /**
     * Zero or less means a tap adds the image and confirms at once, with no limit check.
     */
    private int maxCount;

    /**
     * Casts from to Activity, so callers must pass an Activity; the result comes back under
     * request code 2. The extra keys must match those read in getIntentData.
     */
    public static void start(Context from,
                             boolean isMultiSelected,
                             int maxCount,
                             int fromPage,
                             AlbumBucketInfo albumInfo,
                             boolean isOkCancel,
                             int type) {
        Intent intent = new Intent(from, SystemAlbumSelectedActivity.class);
        intent.putExtra("isMultiSelected", isMultiSelected);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("switchFromPage", fromPage);
        intent.putExtra("model", albumInfo);
        intent.putExtra("isOkCancel", isOkCancel);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) from).startActivityForResult(intent, 2);
    }

    /**
     * Builds the item for the tapped row by moving the adapter's cursor to index and back, so the
     * adapter's position is unchanged. The browser is started with request code 12, which
     * handleOnActivityResult handles.
     */
    private void openLargeImage(View currentView, int index) {
        ArrayList<AttachImageItem> dataList = NetworkManager.getInstance().getSelectedImages();
        int selectedNum = 0;
        if (dataList != null) {
            selectedNum = dataList.size();
        }

        String bucketId = null;

        Cursor cursor = imageAdapter.getCursor();
        int position = cursor.getPosition();

        cursor.moveToPosition(index);
        AttachImageItem attachImageItem = AttachImageItem.createImageItem(cursor);

        bucketId = this.bucketId;

        cursor.moveToPosition(position);

        boolean isOrigin = originalCheckView.isSelected();

        BrowserAlbumLargeImagesActivity.launch(this, currentView, attachImageItem, index,
                maxCount, selectedNum, bucketId, isOrigin, 12);
    }

    private void styleSrcImage(ImageView originalSrc) {
        int color = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTintWithSelected(this,
                originalSrc,
                R.drawable.selector_src_,
                ContextCompat.getColor(this, R.color.cl_e2),
                null,
                null,
                color);
    }

    private void styleTextView(TextView cancelButton) {
        int normalColor = ContextCompat.getColor(this, R.color.cl_80);
        int selectedColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setTextColorsFull(cancelButton,
                normalColor,
                null,
                null,
                selectedColor);
    }

    /**
     * Always reports RESULT_CANCELED but still attaches the selection list, so the caller can sync
     * its state. It finishes only when fromKey is true.
     */
    void returnResult(boolean fromKey) {
        Intent intent = new Intent();
        ArrayList<AttachImageItem> list = NetworkManager.getInstance().getSelectedImages();
        if (list != null) {
            intent.putExtra("selectedImages", list);
        }
        setResult(Activity.RESULT_CANCELED, intent);
        if (fromKey) {
            finish();
        }
    }


    /**
     * The view's tag is its grid index. The id for that index comes from NetworkManager, while the
     * local cursor is moved to the same row in case a new item has to be built.
     */
    private void toggleItemSelection(View view) {
        Cursor cursor = imageAdapter.getCursor();
        int index = (Integer) view.getTag();
        cursor.moveToPosition(index);
        String id = NetworkManager.getInstance().getImageId(index);
        ImageView selectedImageView = (ImageView) view.findViewById(R.id.selected_iv);
        if (maxCount > 0) {
            if (selectedImageView.isSelected()) {
                selectedImageView.setSelected(false);
                NetworkManager.getInstance().removeSelectedImage(id);
            } else {
                ArrayList<AttachImageItem> dataList = NetworkManager.getInstance().getSelectedImages();
                // Example: with maxCount 9 and 9 already picked, the tap falls to the toast and
                // returns before the button or label is refreshed.
                if (dataList == null || dataList.size() < maxCount) {
                    selectedImageView.setSelected(true);
                    // Reuses an item NetworkManager already holds for this id; otherwise builds
                    // one from the current cursor row.
                    AttachImageItem attachImageItem = NetworkManager.getInstance().getAttachImageItem(id);
                    if (attachImageItem == null) {
                        attachImageItem = AttachImageItem.createImageItem(cursor);
                    }
                    attachImageItem.setIsOrigin(originalCheckView.isSelected() ? 1 : 0);
                    NetworkManager.getInstance().addSelectedImage(attachImageItem);


                    // Picking a GIF switches the original toggle on, and the label update below
                    // then shows the size text.
                    if (attachImageItem.isGif()) {
                        originalCheckView.setSelected(true);
                    }
                } else {//如果超过最大选中数目，弹出提示框
                    ToastUtils.showToastQuiet(SystemAlbumSelectedActivity.this,
                            "\u672c\u6b21\u9009\u62e9\uff0c\u6700\u591a\u9009\u62e9" + maxCount + "\u5f20\u56fe\u7247");
                    return;
                }
            }
            updateConfirmButton();
            if (originalCheckView.isSelected()) {
                String size = getSelectedSizeText();
                if (TextUtils.isEmpty(size)) {
                    originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
                } else {
                    originalTextView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.original_image_format), size));
                }
            } else {
                originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
            }
        } else {
            // Single-pick mode has no toggling or limit: the tap adds the row and confirms
            // immediately.
            AttachImageItem attachImageItem = AttachImageItem.createImageItem(cursor);
            NetworkManager.getInstance().addSelectedImage(attachImageItem);
            confirmSelection();
        }
    }


    /**
     * The label shows the count when the selection list is non-empty; for example, three picks
     * give a label ending in (3), and the view is marked selected.
     */
    private void updateConfirmButton() {
        if (NetworkManager.getInstance().getSelectedImages() != null
                && NetworkManager.getInstance().getSelectedImages().size() > 0) {
            confirmView.setText(String.format(Locale.getDefault(), "\u786e\u5b9a(%d)",
                    NetworkManager.getInstance().getSelectedImages().size()));
            confirmView.setSelected(true);
        } else {
            confirmView.setText(AppInfoUtil.getString(R.string.confirm));
            confirmView.setSelected(false);
        }
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Sums the file sizes of all picks and formats them as megabytes with two decimals. The first
     * division is on a long, so only whole kilobytes are kept: 3,670,016 bytes give 3584 and then
     * 3.50M, and 1,500 bytes give 0.00M. A null or empty list gives an empty string, which callers
     * replace with the plain label.
     */
    private String getSelectedSizeText() {
        String sizeText;
        ArrayList<AttachImageItem> list = NetworkManager.getInstance().getSelectedImages();
        if (list != null && list.size() != 0) {
            int size = list.size();
            long sizeValue = 0;
            for (int i = 0; i < size; i++) {
                AttachImageItem item = list.get(i);
                sizeValue = sizeValue + item.getFileSize();
            }
            sizeText = String.format(Locale.getDefault(), "%.2f", sizeValue / 1024 / 1024.0) + "M";
        } else {
            sizeText = "";
        }
        return sizeText;
    }

    private void confirmSelection() {
        Intent intent;
        ArrayList<AttachImageItem> attachImageItems = NetworkManager.getInstance().getSelectedImages();
        if (attachImageItems == null || attachImageItems.size() == 0) {
            ToastUtils.showToastQuiet(SystemAlbumSelectedActivity.this, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u5f20\u56fe\u7247");
            return;
        }
        // okCancel mode crops only the first pick and clears the selection list right after
        // starting the crop page.
        if (okCancel) {
            String path = attachImageItems.get(0).getImagePath();
            if (pageType == 0) {
                intent = new Intent(this, PhotoCutActivity.class);
            } else {
                intent = new Intent(this, PhotoWallCutActivity.class);
            }
            intent.putExtra("portraitPath", path);
            startActivityForResult(intent, 8);
            attachImageItems.clear();
        } else {
            // Returns the paths, the original flag and the full items. needSlideOut is set before
            // finish() so the exit animation applies.
            intent = new Intent();
            int size = attachImageItems.size();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                AttachImageItem item = attachImageItems.get(i);
                list.add(item.getImagePath());
            }
            intent.putExtra("selectedPaths", list);
            intent.putExtra("src", originalCheckView.isSelected());
            intent.putExtra("selectedImages", attachImageItems);
            setResult(RESULT_OK, intent);
            needSlideOut = 1;
            finish();
        }
    }

    /**
     * The exit animation is overridden after super.finish() and only when needSlideOut is 1; back
     * and crop results use the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        if (needSlideOut == 1) {
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }

    /**
     * Copies the current toggle state onto every picked item, so items picked before a toggle
     * change match it too.
     */
    private void updateOriginalFlags() {
        ArrayList<AttachImageItem> attachImageItems = NetworkManager.getInstance().getSelectedImages();
        if (attachImageItems == null) {
            return;
        }
        int size = attachImageItems.size();
        for (int i = 0; i < size; i++) {
            AttachImageItem item = attachImageItems.get(i);
            item.setIsOrigin(originalCheckView.isSelected() ? 1 : 0);
        }
    }

    /**
     * Null entries are skipped; a null or empty list counts as no GIF.
     */
    private boolean hasGifSelected() {
        ArrayList<AttachImageItem> attachImageItems = NetworkManager.getInstance().getSelectedImages();
        if (attachImageItems == null || attachImageItems.isEmpty()) {
            return false;
        }
        for (int i = 0; i < attachImageItems.size(); i++) {
            AttachImageItem item = attachImageItems.get(i);
            if (item != null && item.isGif()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created with the activity and handed to the permission helper in requestStoragePermission.
     */
    private PermissionCallback permissionCallback = new SelectedAlbumPermissionCallback(this);

    /**
     * The helper is built once and reused; each call invokes start() on it.
     */
    private void requestStoragePermission() {
        if (this.mPermissionHelper == null) {
            this.mPermissionHelper = new PermissionRequest(this)
                    .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationaleIds(new int[]{R.string.rationale_msg_of_storage})
                    .setPermissionListener(permissionCallback);
        }
        this.mPermissionHelper.start();
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.local_album_selelct_image_page);
    }

    /**
     * The keys match those written by start(). When extras exist they must include "model",
     * because its cover path becomes the bucket id at once. With no extras, the field defaults
     * stay.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumInfo = (AlbumBucketInfo) bundle.getSerializable("model");
            pageType = bundle.getInt("type");
            bucketId = albumInfo.getCoverPath();
            bucketIdArgs = new String[]{bucketId};
            multiSelect = bundle.getBoolean("isMultiSelected");
            maxCount = bundle.getInt("maxCount");
            okCancel = bundle.getBoolean("isOkCancel");
        }
    }

    @Override
    protected void handleOnActivityResult(int requestCode,
                                          int resultCode, Intent data) {
        // When the large-image browser returns OK, the attached grid children are re-marked from
        // the selection list. The original toggle and its label are then restored from the
        // returned extras.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                ArrayList<AttachImageItem> attachImageItems = NetworkManager.getInstance().getSelectedImages();

                if (attachImageItems != null) {
                    int count = gridView.getChildCount();
                    int size = attachImageItems.size();

                    for (int i = 0; i < count; i++) {
                        View view = gridView.getChildAt(i);
                        // A child ends up selected only if some picked item's id matches the id
                        // for its index. Each mismatch clears the mark until a match sets it and
                        // stops the scan.
                        for (int j = 0; j < size; j++) {
                            AttachImageItem item = attachImageItems.get(j);
                            int index = (Integer) view.getTag();
                            String id = NetworkManager.getInstance().getImageId(index);
                            LocalView localView = (LocalView) view;
                            // LocalView child 1 is the check mark and child 0 the thumbnail, the
                            // same layout onItemViewClick relies on.
                            ImageView selectedImageView = (ImageView) localView.getChildAt(1);
                            if (id.equals(item.getId())) {
                                selectedImageView.setSelected(true);
                                break;
                            } else {
                                selectedImageView.setSelected(false);
                            }
                        }

                    }
                    updateConfirmButton();

                    originalSelected = data.getBooleanExtra("isSrc", false);
                    originalCheckView.setSelected(originalSelected);
                    String sizeText = getSelectedSizeText();
                    if (originalCheckView.isSelected()) {
                        if (TextUtils.isEmpty(sizeText)) {
                            originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
                        } else {
                            originalTextView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.original_image_format), sizeText));
                        }
                    } else {
                        originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
                    }

                    // The browser can ask to finish, in which case the selection is confirmed here
                    // as if confirm had been tapped.
                    if (data.getBooleanExtra("finish", false)) {
                        confirmSelection();
                    }
                }

            }
        } else if (requestCode == 8) {
            // A crop result is passed straight back with its portraitPath; needSlideOut stays 0,
            // so the default exit is used.
            if (resultCode == RESULT_OK && data != null) {
                String portraitPath = data.getStringExtra("portraitPath");
                Intent intent = new Intent();
                intent.putExtra("portraitPath", portraitPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        // The original toggle row and the confirm text both arrive here because setListener
        // registers this activity as their click listener.
        switch (v.getId()) {
            case R.id.ly_src: {
                toggleOriginal();
                break;
            }
            case R.id.tv_confirm:
                confirmSelection();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_multiply);
    }

    /**
     * Hands the cursor to both the adapter and NetworkManager. It then stores the row count as the
     * album suffix (42 rows give "42", a null cursor gives "0") and re-sets the title from
     * getDisplayName().
     */
    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
        imageAdapter.swapCursor(cursor);
        NetworkManager.getInstance().setSystemAlbumGridViewCursor(cursor);

        if (albumInfo != null) {
            if (cursor != null) {
                albumInfo.setSuffix(cursor.getCount() + "");
            } else {
                albumInfo.setSuffix(0 + "");
            }
            titleBar.setTitle(albumInfo.getDisplayName());
        }

    }


    /**
     * A tap on the check mark toggles selection. A tap elsewhere either picks and confirms in
     * okCancel mode or opens the large-image browser.
     */
    protected void onItemViewClick(View v) {
        if (v.getId() == R.id.selected_iv) {
            toggleItemSelection(v);
        } else {
            if (okCancel) {
                // In okCancel mode the tap picks the row, the visible mark is cleared, and
                // confirmSelection sends the first pick to the crop page.
                toggleItemSelection(v);
                ImageView selectedImageView = (ImageView) v.findViewById(R.id.selected_iv);
                selectedImageView.setSelected(false);
                confirmSelection();
            } else {
                LocalView localView = (LocalView) v;
                ImageView zoomImageView = (ImageView) localView.getChildAt(0);
                openLargeImage(zoomImageView, (Integer) v.getTag());
            }
        }
    }


    /**
     * Also writes the static originalSelected and pushes the new state onto every picked item.
     */
    protected void toggleOriginal() {
        boolean oldValue = originalCheckView.isSelected();
        //如果取消原图，并且选中项里包含gif图片，那么不能取消原图。
        if (!oldValue || !hasGifSelected()) {
            originalCheckView.setSelected(!oldValue);
            originalSelected = !oldValue;
            if (originalSelected) {
                String size = getSelectedSizeText();
                if (TextUtils.isEmpty(size)) {
                    originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
                } else {
                    originalTextView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.original_image_format), size));
                }
            } else {
                originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
            }
            updateOriginalFlags();
        }
    }


    @Override
    public void bindData() {
        gridView.setVerticalScrollBarEnabled(true);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A 6dp gap, converted to pixels, is used on both axes.
        int spacing = ScreenUtil.dipToPx(6.0F);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);

        if (albumInfo != null) {
            titleBar.setTitle(albumInfo.getDisplayName());
        }

        View bottomView = findViewById(R.id.bottom_view);
        if (!multiSelect) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        updateConfirmButton();
        // The adapter starts with no cursor; rows appear once a loader delivers one to
        // onCursorLoaded.
        imageAdapter = new ImageGridAdapter(this, null, true, multiSelect);
        getGridView().setAdapter(imageAdapter);
        if (okCancel) {
            confirmView.setVisibility(View.GONE);
            originalTextView.setVisibility(View.GONE);
        }
        // Any GIF already in the selection list forces the original toggle on.
        if (hasGifSelected()) {
            originalSelected = true;
        }

        originalCheckView.setSelected(originalSelected);
        if (originalSelected) {
            String size = getSelectedSizeText();
            if (TextUtils.isEmpty(size)) {
                originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
            } else {
                originalTextView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.original_image_format), size));
            }
        } else {
            originalTextView.setText(AppInfoUtil.getString(R.string.original_image));
        }
        updateOriginalFlags();
        // Requested last, once the adapter and views exist.
        requestStoragePermission();
    }

    @Override
    protected void findView() {
        super.findView();
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(HomeTabManager.getInstance().getNavigationBgColor());
        gridView = (GridView) findViewById(R.id.gv_photo);


        originalCheckView = findViewById(R.id.ly_src);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        styleTextView(confirmView);
        originalTextView = (TextView) findViewById(R.id.src_textview);
        styleSrcImage((ImageView) findViewById(R.id.src_image));
    }


    /**
     * Lists the images of the bucket in bucketIdArgs, newest added first, using AttachImageItem's
     * projection so rows can be turned into items.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                AttachImageItem.STORE_IMAGES, "bucket_id=?", bucketIdArgs,
                "date_added DESC, date_modified DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded(loader, (Cursor) cursor);
    }

    /**
     * Drops the adapter's reference to the cursor the loader is resetting.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        imageAdapter.swapCursor(null);
    }

    /**
     * Closes the adapter's cursor, frees its bitmaps and cancels image requests tied to this
     * activity, all before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (imageAdapter != null && imageAdapter.getCursor() != null) {
            imageAdapter.getCursor().close();
        }
        if (imageAdapter != null) {
            imageAdapter.recycleBitmap();
        }
        ImageLoader.getInstance(SystemAlbumSelectedActivity.this).cancelRequests(this, true);
        super.onDestroy();
    }

    /**
     * Needs the imageAdapter that bindData creates. The scroll listener pauses the adapter's image
     * loader on both drag and fling.
     */
    @Override
    protected void setListener() {
        super.setListener();
        titleBar.setLeftButtonClickListener(new BackClickListener(this));
        originalCheckView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        imageAdapter.setItemClickListener(new ViewClickDelegate(this));
        gridView.setOnScrollListener(new PauseOnScrollListener(imageAdapter.getImageLoader(), true, true));
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The back key goes through returnResult like the title bar button and is consumed, so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
