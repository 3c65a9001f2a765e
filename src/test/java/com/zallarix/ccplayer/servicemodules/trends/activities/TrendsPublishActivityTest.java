package com.zallarix.ccplayer.servicemodules.trends.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.ccplayer.servicemodules.trends.fragments.SubGameHubFragment;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.lib.localalbum.AttachImageItem;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Publishing from the hub's publish button (long press: the text publish screen). */
@RunWith(RobolectricTestRunner.class)
public class TrendsPublishActivityTest {
    private Activity app;
    private TrendsActivity hubScreen;

    @Before
    public void setUp() throws Exception {
        TrendsStand.start();
        app = TrendsStand.host();
        TrendsStand.loginApp(TrendsStand.register("阿明"), "阿明");
        TrendsActivity.start(app, 0);
        hubScreen = TrendsStand.open(TrendsActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    private TrendsPublishActivity openPublish() {
        hubScreen.hubFragment.getTitleBar().findViewById(R.id.id_titleBar_right_iv1).performLongClick();
        return TrendsStand.open(TrendsPublishActivity.class, shadowOf(hubScreen).getNextStartedActivity());
    }

    private static AttachImageItem picked(String path) {
        AttachImageItem item = new AttachImageItem();
        item.setImagePath(path);
        return item;
    }

    @Test
    public void publishedTrendWithTwoImagesShowsAtTop() throws Exception {
        TrendsPublishActivity publish = openPublish();
        ArrayList<AttachImageItem> album = new ArrayList<>();
        album.add(picked(TrendsStand.picture("a")));
        album.add(picked(TrendsStand.picture("b")));
        publish.handleOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("selectedImages", album));
        ((EditText) publish.findViewById(R.id.et_content)).setText("新皮肤到手");
        publish.mTitleBar.getRightTextBnt().performClick();
        assertTrue(publish.isFinishing());

        shadowOf(hubScreen).receiveResult(shadowOf(hubScreen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        SubGameHubFragment page = (SubGameHubFragment) hubScreen.hubFragment.getChildFragmentManager().getFragments().get(0);
        Trends top = (Trends) page.getAdapter().getItem(0);
        assertEquals("新皮肤到手", top.getContent());
        waitFor(() -> top.getSendStatus() == 0 && top.getId() > 0);
        JSONArray pictures = call(null, "/trends/single", "id", top.getId()).getJSONArray("data")
                .getJSONObject(0).getJSONArray("pictures");
        assertEquals(2, pictures.length());
        assertEquals(2, top.getPictures().size());
    }

    @Test
    public void blankTextIsRefused() throws Exception {
        TrendsPublishActivity publish = openPublish();
        TextView send = publish.mTitleBar.getRightTextBnt();
        EditText text = publish.findViewById(R.id.et_content);
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("好");
        assertTrue(send.isEnabled());
    }
}
