package com.zallarix.ccplayer.servicemodules.browserimages;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static com.zallarix.ccplayer.servicemodules.me.MeApp.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgPicItemView;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserImagesTest {

    /** The views of this class under view, in tree order. */
    static <T> List<T> all(View view, Class<T> cls, List<T> found) {
        if (cls.isInstance(view)) found.add(cls.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), cls, found);
        }
        return found;
    }

    static ViewPager pager(Activity browser) {
        return all(browser.getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
    }

    /** A picture tapped in a chat opens the browser on it; paging shows the other one. */
    @Test
    public void aTappedChatImageOpensTheBrowserOnIt() throws Exception {
        try (SignedIn app = new SignedIn()) {
            Intent intent = BaseWhisperActivity.createSessionIntent(AppContext.getInstance(), 502, "王小明", 3, PersonalWhisperActivity.class);
            PersonalWhisperActivity chat = Robolectric.buildActivity(PersonalWhisperActivity.class, intent).setup().get();
            for (int i = 0; i < 2; i++) {
                chat.handleOnActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("path", png().getPath()));
            }
            waitFor(() -> chat.getWhispers().size() == 2 && !all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).isEmpty());
            View pic = all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).get(0).findViewById(R.id.id_content);
            View row = pic;
            while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            Whisper tapped = (Whisper) list.getItemAtPosition(list.getPositionForView(row));
            pic.performClick();

            Intent open = shadowOf(chat).getNextStartedActivity();
            BrowserSessionLargeImagesActivity browser = Robolectric.buildActivity(BrowserSessionLargeImagesActivity.class, open).setup().get();
            int at = open.getIntExtra("position", -1);
            assertEquals(tapped.id, browser.imageInfos.get(at).getId());
            waitFor(() -> find(browser.getWindow().getDecorView(), (at + 1) + "/2") != null);
            pager(browser).setCurrentItem(1 - at);
            waitFor(() -> find(browser.getWindow().getDecorView(), (2 - at) + "/2") != null);
            browser.finish();
        }
    }

    /** A long press on the image offers saving; chosen, the picture is copied out and the place told. */
    @Test
    public void imageIsSaved() throws Exception {
        ImageInfo info = new ImageInfo();
        info.setUrl(png().getPath());
        info.setObjId(-1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowImageWindowActivity.startFromSingleView(caller, BrowserLargeImagesActivity.class, null, info);
        BrowserLargeImagesActivity browser = Robolectric.buildActivity(BrowserLargeImagesActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        SignedIn.idle();
        ViewGroup page = (ViewGroup) pager(browser).getChildAt(0);
        ((View.OnLongClickListener) pager(browser).getAdapter()).onLongClick(page.getChildAt(0)); // what the image view reports on a long press
        SignedIn.idle();
        ListView menu = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机").getParent();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String told = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
        String path = told.substring(told.indexOf('/'));
        assertTrue(told, new File(path).length() > 0);
        browser.finish();
    }
}
