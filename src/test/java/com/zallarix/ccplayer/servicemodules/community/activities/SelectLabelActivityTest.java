/*
 * Walks an admin's path to marking a post elite. It goes from the post's detail page through the
 * quick action menu to the label picker, and into the label editor to create a new label. From
 * there it returns to the picker to choose that label, and ends by reading the elite flag back
 * through /tieba/detail. Each screen is built from the intent the one before it started, using
 * next.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.stubs.api.ForumSeed;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An admin marks a post elite: picks a label, after adding it in the label editor. */
@RunWith(RobolectricTestRunner.class)
public class SelectLabelActivityTest {
    @Before
    public void setUp() throws Exception {
        // TrendsStand is started before and stopped after each test, bracketing the users and
        // threads it creates.
        TrendsStand.start();
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    /**
     * Builds and sets up the activity that from started last. getNextStartedActivity removes that
     * intent from Robolectric's queue, so a second call for the same start finds nothing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void labelAddedInEditorMarksPostElite() throws Exception {
        JSONObject me = TrendsStand.register("版主");
        // The new user is made an admin in the store before the app is logged in as that user.
        ForumSeed.admin(TrendsStand.store, me.getInt("uid"));
        TrendsStand.loginApp(me, "版主");
        int tid = Forum.thread(me, 1001, "出装推荐");
        Activity from = Robolectric.setupActivity(Activity.class);
        WebSubjectArticleActivity.startToMe(from, tid, 0, 0, 0, 0);
        WebSubjectArticleActivity detail = next(from, WebSubjectArticleActivity.class);
        // The menu is opened only after mLzPost is set, which means the detail request has
        // returned.
        waitFor(() -> detail.mLzPost != null);

        detail.handleRightButtonClicked();
        Forum.tap(detail.subjectQuickAction, "加精");
        SelectLabelActivity select = next(detail, SelectLabelActivity.class);
        select.findViewById(R.id.id_titleBar_right_tv).performClick();
        EditLabelActivity edit = next(select, EditLabelActivity.class);
        Forum.click(edit.getWindow().getDecorView(), "+ 添加标签");
        ChangeLabelActivity change = next(edit, ChangeLabelActivity.class);
        ((EditText) change.findViewById(R.id.label_name_et)).setText("攻略贴");
        change.findViewById(R.id.id_titleBar_right_tv).performClick();
        waitFor(change::isFinishing);

        ListView labels = (ListView) select.findViewById(R.id.listview);
        // The picker's list must reach two rows once the new label shows. Position 1 is then
        // clicked as the label just added.
        waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2);
        labels.performItemClick(null, 1, 0);
        select.findViewById(R.id.edit_btn).performClick();
        waitFor(select::isFinishing);
        JSONObject post = call(me, "/tieba/detail", "tid", tid).getJSONObject("data").getJSONObject("lzTiezi");
        // elite comes back as a string, so it is compared with "1" rather than with an int.
        assertEquals("1", post.getString("elite"));
    }
}
