package com.zallarix.ccplayer.servicemodules.photowall.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.zallarix.ccplayer.servicemodules.photowall.customviews.PhotoDetailView;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The public photo wall: a wall's detail, its like and likers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest extends TrendsStand.AsMe {
    private PhotoWallActivity openWall() {
        PhotoWallActivity.launchWithTitle(app, "照片墙");
        return TrendsStand.open(PhotoWallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void detailLikeShowsInLikers() throws Exception {
        String pictures = "[{\"url\":\"file:///none.png\",\"width\":40,\"height\":30}]";
        int id = call(other, "/photowall/create", "pictures", pictures, "title", "晒图").getJSONObject("msg").getInt("id");
        PhotoWall photo = new Gson().fromJson(call(me, "/photowall/info", "id", id).getJSONObject("data").toString(),
                PhotoWall.class);
        PhotoWallDetailActivity.launchSingle(openWall(), photo);
        PhotoWallDetailActivity detail = TrendsStand.open(PhotoWallDetailActivity.class, shadowOf(app).getNextStartedActivity());
        PhotoDetailView page = (PhotoDetailView) detail.viewPager.getChildAt(0);
        page.addFavor();
        waitFor(() -> call(me, "/photowall/info", "id", id).getJSONObject("data").getInt("favorCount") == 1);

        PhotoWallFavorsActivity.launch(detail, 1, id, 1);
        PhotoWallFavorsActivity likers = TrendsStand.open(PhotoWallFavorsActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> likers.favors.size() == 1);
        assertEquals(me.getInt("uid"), likers.favors.get(0).getUid());
    }
}
