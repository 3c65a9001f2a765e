package com.zallarix.ccplayer.servicemodules.photowall.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.photowall.customviews.PhotoDetailView;
import com.zallarix.ccplayer.servicemodules.photowall.fragments.PhotoWallFragment;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The public photo wall: posting a photo from its upload tip, a wall's detail, its like and likers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {
    private Activity app;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        TrendsStand.start();
        app = TrendsStand.host();
        me = TrendsStand.register("阿明");
        TrendsStand.loginApp(me, "阿明");
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    private PhotoWallActivity openWall() {
        PhotoWallActivity.launchWithTitle(app, "照片墙");
        return Robolectric.buildActivity(PhotoWallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private JSONArray serverWalls() throws Exception {
        return call(me, "/photowall/list", "lastId", 0, "count", 20).getJSONArray("data");
    }

    @Test
    public void photoPostedFromUploadTipShowsOnWall() throws Exception {
        PhotoWallActivity screen = openWall();
        PhotoWallFragment wall = (PhotoWallFragment) screen.mFragment;
        wall.handleRightButtonClicked();
        Dialog tips = ShadowDialog.getLatestDialog();
        withText(tips.getWindow().getDecorView(), "上传照片").performClick();
        PhotoWallPublishActivity publish = Robolectric.buildActivity(PhotoWallPublishActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        publish.handleOnActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("portraitPath", TrendsStand.picture("w")));
        ((EditText) publish.findViewById(R.id.et_content)).setText("今日份自拍");
        publish.mTitleBar.getRightTextBnt().performClick();
        assertTrue(publish.isFinishing());
        waitFor(() -> serverWalls().length() == 1);
        assertEquals("今日份自拍", serverWalls().getJSONObject(0).getString("title"));
    }

    @Test
    public void detailLikeShowsInLikers() throws Exception {
        JSONObject other = TrendsStand.register("小红");
        String pictures = "[{\"url\":\"file:///none.png\",\"width\":40,\"height\":30}]";
        int id = call(other, "/photowall/create", "pictures", pictures, "title", "晒图").getJSONObject("msg").getInt("id");
        PhotoWall photo = new PhotoWall();
        photo.setId(id);
        photo.setUid(other.getInt("uid"));
        photo.setUrl("file:///none.png");
        ArrayList<PhotoWall> walls = new ArrayList<>();
        walls.add(photo);
        PhotoWallDetailActivity.launchSingle(openWall(), photo);
        PhotoWallDetailActivity detail = Robolectric.buildActivity(PhotoWallDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PhotoDetailView page = (PhotoDetailView) detail.viewPager.getChildAt(0);
        page.addFavor();
        waitFor(() -> call(me, "/photowall/info", "id", id).getJSONObject("data").getInt("favorCount") == 1);

        PhotoWallFavorsActivity.launch(detail, 1, id, 1);
        PhotoWallFavorsActivity likers = Robolectric.buildActivity(PhotoWallFavorsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> likers.favors.size() == 1);
        assertEquals(me.getInt("uid"), likers.favors.get(0).getUid());
    }
}
