package com.zallarix.ccplayer.servicemodules.trends.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A user's trends, the messages about mine, and who liked a trend. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTrendsActivityTest extends TrendsStand.AsMe {
    /**
     * Creates a text-only trend as user and returns its id, read from msg.cid of the reply. The
     * content is sent both inside the dynamic JSON and as the key.
     */
    private int post(JSONObject user, String content) throws Exception {
        String dynamic = new JSONObject().put("content", content).toString();
        return call(user, "/trends/create", "dynamic", dynamic, "access", 0, "type", 0, "key", content)
                .getJSONObject("msg").getInt("cid");
    }

    /**
     * start only records the intent under Robolectric; getNextStartedActivity takes it and open
     * builds the screen, so each call uses up one started intent. The sixth argument is false
     * here; the badge test passes true.
     */
    private PersonalTrendsActivity openSpace(JSONObject user, String nick) throws Exception {
        PersonalTrendsActivity.start(app, user.getInt("uid"), nick, 0, "", false, 0);
        return TrendsStand.open(PersonalTrendsActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void usersPageShowsTheirTrends() throws Exception {
        // Two trends by other and one by me; other's page must show just those two, newest first,
        // so index 0 is the second post.
        post(other, "第一条");
        post(other, "第二条");
        post(me, "我的");
        PersonalTrendsActivity space = openSpace(other, "小红");
        waitFor(() -> space.trendsList.size() == 2);
        assertEquals("第二条", space.trendsList.get(0).getContent());
    }

    @Test
    public void newsListShowsCommentOnMyTrend() throws Exception {
        // A comment by other on my trend should give exactly one entry in my news list.
        int id = post(me, "我的新动态");
        call(other, "/trends/comment", "id", id, "touid", 0, "toCommentId", 0, "content", "不错哦");
        PersonalTrendsActivity space = openSpace(me, "阿明");
        // On my own page, the title bar's right icon starts TrendsNewsActivity; the next line
        // opens the intent it recorded.
        space.mTitleBar.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TrendsNewsActivity news = TrendsStand.open(TrendsNewsActivity.class, shadowOf(space).getNextStartedActivity());
        waitFor(() -> news.newsList.size() == 1);
        // The news entry must point back to the commented trend's id.
        assertEquals(id, news.newsList.get(0).trendsId);
        // the adapter shows it as milliseconds
        assertTrue(Math.abs(System.currentTimeMillis() - news.newsList.get(0).time) < 60000);
        news.mTitleBar.getRightTextBnt().performClick(); // clear all, then confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // The list empties only after the confirmed clear has been handled, hence the wait.
        waitFor(() -> news.newsList.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favorListShowsWhoLiked() throws Exception {
        // Both users like other's trend, so the favor list, started with a count of 2, should hold
        // two entries, with me first.
        int id = post(other, "好看吗");
        call(me, "/trends/favor", "id", id);
        call(other, "/trends/favor", "id", id);
        // The screen starts with an empty list and is given the trend id and the expected count.
        TrendsFavorActivity.start(openSpace(other, "小红"), new ArrayList<TrendsFavor>(), id, 2);
        TrendsFavorActivity favors = TrendsStand.open(TrendsFavorActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> favors.favorList.size() == 2);
        assertEquals(me.getInt("uid"), favors.favorList.get(0).getUid());
        // Row placement needs real layout, which the native graphics mode on this test provides.
        assertTrue(SignedIn.rowsStartAtTop(favors, favors.findViewById(android.R.id.list)));
    }

    @Test
    public void aFullPageOfLikesOffersMore() throws Exception {
        int id = post(other, "好看吗");
        // Twenty freshly registered users each like the trend, so the first page is as long as the
        // count asked for (20).
        for (int i = 0; i < 20; i++) call(TrendsStand.register("赞" + i), "/trends/favor", "id", id);
        TrendsFavorActivity.start(openSpace(other, "小红"), new ArrayList<TrendsFavor>(), id, 20);
        TrendsFavorActivity favors = TrendsStand.open(TrendsFavorActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> favors.favorList.size() == 20);
        assertTrue(favors.getRefreshListView().getPullLoad()); // a page as long as asked for: there may be more
    }

    @Test
    public void aVipUsersPageShowsTheBadge() throws Exception {
        // Same start as openSpace but with the sixth argument true; the badge is checked right
        // after setup, with no wait.
        PersonalTrendsActivity.start(app, other.getInt("uid"), "小红", 0, "", true, 0);
        PersonalTrendsActivity space = TrendsStand.open(PersonalTrendsActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, space.findViewById(R.id.vLable_iv).getVisibility());
    }

    @Test
    public void trendRowsLeaveTheirTextUncovered() throws Exception {
        // Two 40x30 pictures by file URL; once the row is bound it shows the "共2张" count, which
        // the wait below uses as its sign that loading is done.
        JSONArray pictures = new JSONArray("[{\"url\":\"file:///a.png\",\"width\":40,\"height\":30},"
                + "{\"url\":\"file:///b.png\",\"width\":40,\"height\":30}]");
        String dynamic = new JSONObject().put("content", "今天上王者了！").put("pictures", pictures).toString();
        call(me, "/trends/create", "dynamic", dynamic, "access", 0, "type", 0, "key", "k1");
        PersonalTrendsActivity space = openSpace(me, "阿明");
        waitFor(() -> SignedIn.find(space.getWindow().getDecorView(), "共2张") != null);
        // From the text view, the loop climbs to the row's content layer, whose foreground is
        // checked.
        View row = SignedIn.find(space.getWindow().getDecorView(), "今天上王者了！");
        while (row.getId() != R.id.content_view) row = (View) row.getParent();
        // what the row's content layer draws over its text while it is not pressed
        Drawable cover = ((FrameLayout) row).getForeground();
        // The foreground is drawn into a 4x4 bitmap; an alpha of 0 at the centre pixel means the
        // unpressed cover is transparent there.
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cover.setBounds(0, 0, 4, 4);
        cover.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
    }

    /** A tall picture in a trend's square thumbnail shows its middle, cut evenly above and below. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tallPictureThumbnailShowsItsMiddle() throws Exception {
        // A 30x90 red picture with a green band over rows 30 to 60. A square thumbnail cut evenly
        // shows rows 30 to 60, green at the centre; a crop from the top would show rows 0 to 30,
        // all red.
        Bitmap tall = Bitmap.createBitmap(30, 90, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(tall).drawRect(0, 30, 30, 60, green);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tall.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG goes up as the multipart field "file", with uid and token in the query. This
        // needs a POST body, so it bypasses call; the reply's url becomes the picture's url.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "tall.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        String upload = System.getProperty(ApiUrls.BASE_PROPERTY) + "/upload/image?uid=" + me.getInt("uid") + "&token=" + me.getString("token");
        String url;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(upload).post(form).build()).execute()) {
            url = new JSONObject(r.body().string()).getString("url");
        }
        // The declared 30x90 size matches the uploaded bitmap.
        JSONArray pictures = new JSONArray().put(new JSONObject().put("url", url).put("width", 30).put("height", 90));
        String dynamic = new JSONObject().put("content", "竖图").put("pictures", pictures).toString();
        call(me, "/trends/create", "dynamic", dynamic, "access", 0, "type", 0, "key", "k1");
        PersonalTrendsActivity space = openSpace(me, "阿明");
        waitFor(() -> SignedIn.find(space.getWindow().getDecorView(), "共1张") != null);
        View row = SignedIn.find(space.getWindow().getDecorView(), "竖图");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        ImageView thumbnail = row.findViewById(R.id.image);
        // Waits until the view holds a bitmap taller than it is wide, so the pixel check runs on
        // the uploaded picture and not on what the view showed before.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable && thumbnail.getDrawable().getIntrinsicHeight() > thumbnail.getDrawable().getIntrinsicWidth());
        Bitmap drawn = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
        thumbnail.draw(new Canvas(drawn));
        // The centre pixel of the drawn thumbnail must come from the green middle band.
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
