/*
 * Lists the device's image albums as folders and forwards a picked image back to the caller.
 * createIntent packs selection limits into the intent, and getIntentData reads them. bindData sets
 * up the title, folder adapter and settings store, reopens the last stored album at once when its
 * name is saved, then asks for storage permission. A CursorLoader queries MediaStore grouped by
 * bucket, and each finished cursor is swapped into the adapter. A request-code-2 result is passed
 * on before finishing, and onDestroy closes the cursor, tears down the loader and image loader,
 * and resets the shared selection state.
 */
package com.zallarix.lib.localalbum;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.SettingsStore;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class SystemAlbumActivity2 extends BaseActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Yields one row per album: BUCKET_ID identifies the folder, COUNT(BUCKET_ID) counts its
     * images once the query is grouped, and the date columns back the sort order in
     * onCreateLoader.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Images.Media.BUCKET_ID + ")",
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_ADDED};

    /**
     * Read from the "type" extra, defaulting to 0, and passed on when the stored album is
     * reopened.
     */
    int albumType;
    LocalAlbumFolderAdapter adapter;
    protected TitleBar titleBar;
    private ListView folderList;

    boolean isMultiSelected = true;
    boolean isOkCancel = false;
    /**
     * Both come from the intent; createIntent never sets switchFromPage, so it stays 0 unless a
     * caller adds that extra itself.
     */
    int maxCount = 0;
    int switchFromPage = 0;
    SettingsStore albumStore;
    private List<String> selectedPaths;
    private PermissionCallback permissionListener = new AlbumPermissionCallback(this);

    public static Intent createIntent(Context context, int maxCount, boolean
            isMultiSelected) {
        return createIntent(context, maxCount, isMultiSelected, false);
    }

    public static Intent createIntent(Context context, int maxCount, boolean
            isMultiSelected, boolean isOkCancel) {
        return createIntent(context, maxCount, isMultiSelected, isOkCancel, null);
    }

    /**
     * Passing null selects the list overload, because an int parameter can't take null; the "type"
     * extra is then added to that intent.
     */
    public static Intent createIntent(Context context, int maxCount, boolean
            isMultiSelected, boolean isOkCancel, int albumType) {
        Intent intent = createIntent(context, maxCount, isMultiSelected, isOkCancel, null);
        intent.putExtra("type", albumType);
        return intent;
    }

    public static Intent createIntent(Context context, int maxCount, boolean
            isMultiSelected, boolean isOkCancel, ArrayList<PicUrl> items) {
        Intent i = new Intent(context, SystemAlbumActivity2.class);
        i.putExtra("maxCount", maxCount);
        i.putExtra("isMultiSelected", isMultiSelected);
        i.putExtra("isOkCancel", isOkCancel);
        // With both flags, an instance already in the task has the activities above it removed and
        // receives this intent instead of a new instance being created.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_SINGLE_TOP;
        i.addFlags(flags);
        // With no list the extra is absent, so getIntentData leaves selectedPaths unset.
        if (items != null) {
            i.putExtra("selectedImagePaths", items);
        }
        return i;
    }

    private void requestStoragePermission() {
        // The helper is built once and reused, so later calls start the same request with the same
        // listener.
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this).setPermissions(new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}).setRationaleIds(new int[]{R.string
                    .rationale_msg_of_storage}).setPermissionListener(permissionListener);
        }
        mPermissionHelper.start();
    }

    public ListView getFolderList() {
        return folderList;
    }


    public void onAlbumCursorLoaded(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Scrolls back to the first folder each time a new cursor arrives.
        getFolderList().setSelection(0);
    }

    @Override
    protected void bindData() {
        titleBar.setTitle(AppInfoUtil.getString(R.string.phone_album));
        getFolderList().setAdapter(adapter = new LocalAlbumFolderAdapter(this, null, true));
        folderList.setOnScrollListener(new PauseOnScrollListener(adapter.getImageLoader(), true,
                true));
        albumStore = new SettingsStore(AppContext.getInstance(), "album");
        // A non-empty stored name means an album was saved. It is rebuilt from the "album" store
        // and opened in SystemAlbumSelectedActivity on top of this list, sliding in from the
        // bottom, and the permission request below runs either way.
        if (!albumStore.getString("name").isEmpty()) {
            AlbumBucketInfo albumInfo = new AlbumBucketInfo();
            albumInfo.setCoverPath(albumStore.getString("id"));
            albumInfo.setBucketName(albumStore.getString("name"));
            albumInfo.setDateModified(albumStore.getLong("add"));
            albumInfo.setImageCount(albumStore.getLong("modify"));
            albumInfo.setSuffix(albumStore.getString("picNum"));

            SystemAlbumSelectedActivity.start(this, isMultiSelected, maxCount, switchFromPage,
                    albumInfo, isOkCancel, albumType);
            overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        }
        requestStoragePermission();
    }

    @Override
    protected void findView() {
        super.findView();
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(HomeTabManager.getInstance().getNavigationBgColor());
        folderList = (ListView) findViewById(R.id.gv_folder);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including those in handleOnActivityResult, so this screen
        // always slides out toward the bottom.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public String getAnalyticsTitle() {
        // Falls back to the superclass title when findView hasn't set titleBar yet.
        return titleBar != null ? titleBar.getTitleTv().getText().toString() :
                super.getAnalyticsTitle();
    }

    @Override
    protected void getIntentData(Intent data) {
        super.getIntentData(data);
        albumType = data.getIntExtra("type", 0);
        isMultiSelected = data.getBooleanExtra("isMultiSelected", true);
        maxCount = data.getIntExtra("maxCount", 0);
        // Using the current field as the default keeps false when the extra is absent.
        isOkCancel = data.getBooleanExtra("isOkCancel", isOkCancel);
        switchFromPage = data.getIntExtra("switchFromPage", switchFromPage);
        ArrayList<PicUrl> items = (ArrayList<PicUrl>) data.getSerializableExtra
                ("selectedImagePaths");
        if (items != null) {
            int len = items.size();
            // Paths are appended, so an existing list keeps its earlier entries; onDestroy appends
            // more to the same list.
            if (selectedPaths == null)
                selectedPaths = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                selectedPaths.add(items.get(i).getLocalImagePath());
            }
        }
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and a null intent or any result other than RESULT_OK
        // leaves this screen open.
        if (requestCode == 2) {
            if (data == null)
                return;
            if (resultCode == RESULT_OK) {
                // Without isOkCancel the whole returned intent is forwarded. With it, only
                // portraitPath is copied into a fresh intent, so any other extras are dropped.
                if (!isOkCancel) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    String portraitPath = data.getStringExtra("portraitPath");
                    Intent intent = new Intent();
                    intent.putExtra("portraitPath", portraitPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_album);
    }


    /**
     * 加载数据
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // MediaStore wraps the selection in parentheses, so "1=1 ) group by ( bucket_id" closes
        // the WHERE clause early and adds a GROUP BY. That gives one row per bucket, sorted by
        // newest added, then newest modified. The id argument is ignored, so every loader id gets
        // this same query.
        return new CursorLoader(this, MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, PROJECTION,
                "1=1 )  group by  ( " + MediaStore.Images.Media.BUCKET_ID, null, MediaStore
                .Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " " +
                "DESC");
    }

    @Override
    public void onDestroy() {
        if (adapter != null)
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        // Loader 0 is destroyed only after the adapter's cursor has been closed above.
        getSupportLoaderManager().destroyLoader(0);
        adapter.getImageLoader().onDestroy();
        // Paths from NetworkManager.getSelectedImages are appended to selectedPaths before the
        // whole list goes to the cache-clearing call. The shared selection and the
        // originalSelected flag are then reset.
        ArrayList<AttachImageItem> items = NetworkManager.getInstance().getSelectedImages();
        if (items != null) {
            int len = items.size();
            if (selectedPaths == null)
                selectedPaths = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                selectedPaths.add(items.get(i).getImagePath());
            }
        }
        NetworkManager.getInstance().clearSystemAlbumMemoryCacheWhenOut(selectedPaths);
        NetworkManager.getInstance().clearSelectedImages();
        SystemAlbumSelectedActivity.originalSelected = false;
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw-typed, hence the cast; each finished cursor goes to
        // onAlbumCursorLoaded.
        onAlbumCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset the adapter drops its cursor, because the loader is about to close it.
        adapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void setListener() {
        super.setListener();
        // Item clicks and the title bar's left button go to separate listener classes that each
        // receive this activity.
        getFolderList().setOnItemClickListener(new AlbumItemClickListener(this));
        titleBar.setLeftButtonClickListener(new FinishClickListener(this));
    }
}
