/*
 * Binds the grid of extra chat actions, gives every cell an equal share of the screen width, and
 * turns a tapped cell's position into an action. Positions 0, 1 and 3 go through one shared
 * PermissionRequest with a prebuilt callback that opens the album, the camera picker or the place
 * chooser. Position 2 opens contact selection directly, without a permission check. The context
 * must be a BaseActivity, because the permission helper and every callback cast it.
 */
package com.zallarix.widget.emotionkbd;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class ChatMoreAdapter extends com.base.adapter.helper.QuickListAdapter {

    private PermissionRequest permissionHelper;
    /**
     * The callbacks are built once per adapter and keep a reference back to it, so they can reach
     * its context after a grant.
     */
    private PermissionCallback albumPermissionListener = new AlbumPermissionListener(this);
    private PermissionCallback cameraPermissionListener = new CameraPermissionListener(this);
    private PermissionCallback locationPermissionListener = new LocationPermissionListener(this);
    private int targetType;
    private int itemWidth;

    public ChatMoreAdapter(ArrayList<ChatMoreItem> dataList, Context context, int targetType) {
        super(context, R.layout.item_chat_more, dataList);
        this.targetType = targetType;

        // Smallest screen side minus a 30dp gap between each pair of cells, split evenly; e.g.
        // 1080 px, 3 px per dp, 4 items: (1080 - 90*3) / 4 = 202 px. An empty list divides by
        // zero.
        itemWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(30.0F) * (dataList.size() - 1)) / dataList.size();

    }

    private void requestPermission(String permission, int rationale, PermissionCallback permissionListener) {
        // The helper is made on the first tap and reused; each call overwrites its permission,
        // rationale and listener, so only the latest request's callback stays set.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest((BaseActivity) getContext());
        }
        permissionHelper
                .setPermissions(new String[]{permission})
                .setRationaleIds(new int[]{rationale})
                .setPermissionListener(permissionListener)
                .setTarget(permissionListener);
        permissionHelper.start();
    }

    protected void bindItem(com.base.adapter.helper.ViewHolderHelper viewHolder, ChatMoreItem dataItem, int position) {
        viewHolder.setImageResource(R.id.imageview, dataItem.iconRes);
        viewHolder.setText(R.id.textview, dataItem.title);
        // The position is stored as the tag that handleOnClick reads back, so the order of
        // dataList decides which action each cell triggers.
        viewHolder.setTag(R.id.picture_layout, Integer.valueOf(position));
        viewHolder.setOnClickListener(R.id.picture_layout, this);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        // Unboxes the Integer tag set in bindItem; a clicked view without that tag fails here.
        int position = (int) v.getTag();
        switch (position) {
            case 0: {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.rationale_msg_of_storage, albumPermissionListener);
                break;
            }
            case 1: {
                requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, cameraPermissionListener);
                break;
            }
            case 2: {
                SelectContactsActivity.launchForResult(getContext(), targetType, 8, 10);
                break;
            }
            case 3: {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, R.string.rationale_msg_of_location, locationPermissionListener);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void convert(com.base.adapter.helper.ViewHolderHelper helper, Object item, int position) {
        bindItem(helper, (ChatMoreItem) item, position);
    }

    @Override
    public void onViewHolderCreated(com.base.adapter.helper.ViewHolderHelper viewHolder, View itemView) {
        super.onViewHolderCreated(viewHolder, itemView);
        // -2 is WRAP_CONTENT, so only the width is fixed, to the value computed in the
        // constructor.
        itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, -2));
    }
}
