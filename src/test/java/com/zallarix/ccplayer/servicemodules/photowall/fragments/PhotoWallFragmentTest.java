/*
 * Robolectric test that posts a photo from the wall's upload tip. The fragment's right title
 * button opens a tips dialog, and its 上传照片 entry starts the publish screen. That screen gets a
 * picture through handleOnActivityResult, is given a title, and then sends. The test checks that
 * publish finishes right away, that the server's wall list holds that one titled wall, and that
 * the fragment's first wallList entry reaches state 0 with the server's id.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallPublishActivity;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The public photo wall: a photo posted from its upload tip shows on the wall. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallFragmentTest extends TrendsStand.AsMe {
    private PhotoWallActivity openWall() {
        PhotoWallActivity.launchWithTitle(app, "照片墙");
        return TrendsStand.open(PhotoWallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private JSONArray serverWalls() throws Exception {
        // Reads the first page of walls (lastId 0, count 20) as me.
        return call(me, "/photowall/list", "lastId", 0, "count", 20).getJSONArray("data");
    }

    @Test
    public void photoPostedFromUploadTipShowsOnWall() throws Exception {
        PhotoWallActivity screen = openWall();
        PhotoWallFragment wall = (PhotoWallFragment) screen.mFragment;
        wall.handleRightButtonClicked();
        Dialog tips = ShadowDialog.getLatestDialog();
        SignedIn.find(tips.getWindow().getDecorView(), "上传照片").performClick();
        PhotoWallPublishActivity publish = TrendsStand.open(PhotoWallPublishActivity.class, shadowOf(app).getNextStartedActivity());
        // Feeds the picture as the picker's result would: request code 2, RESULT_OK and a
        // portraitPath extra made by TrendsStand.picture.
        publish.handleOnActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("portraitPath", TrendsStand.picture("w")));
        ((EditText) publish.findViewById(R.id.et_content)).setText("今日份自拍");
        publish.mTitleBar.getRightTextBnt().performClick();
        // Finishing is checked right after the click, before anything is awaited from the server.
        assertTrue(publish.isFinishing());
        waitFor(() -> serverWalls().length() == 1);
        assertEquals("今日份自拍", serverWalls().getJSONObject(0).getString("title"));
        // Waits for the first entry's state to reach 0, then checks that its id matches the
        // server's wall.
        waitFor(() -> wall.wallList.get(0).getState() == 0);
        assertEquals(serverWalls().getJSONObject(0).getInt("id"), wall.wallList.get(0).getId());
    }
}
