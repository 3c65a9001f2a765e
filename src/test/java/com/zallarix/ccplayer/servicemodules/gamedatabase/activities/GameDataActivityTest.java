/*
 * Builds a zip in memory holding hero/index.html and stores it as hero.zip in the store
 * TrendsStand provides. It then opens a "package" DiscoveryItem whose URL points at that file
 * under the API base. The intent this starts is used to build GameDataActivity. The test waits
 * until the activity's web view loads a page ending in hero/index.html, then checks that this page
 * exists as a local file, showing the archive was downloaded and unpacked.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.stubs.api.ForumSeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A "package" discovery item opens the game data screen, which downloads, unpacks and shows it. */
@RunWith(RobolectricTestRunner.class)
public class GameDataActivityTest extends TrendsStand.AsMe {
    @Test
    public void packageItemShowsUnpackedPage() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The directory entry comes first, and the page is written under it.
            out.putNextEntry(new ZipEntry("hero/"));
            out.putNextEntry(new ZipEntry("hero/index.html"));
            out.write("<h1>英雄资料</h1>".getBytes("UTF-8"));
        }
        ForumSeed.file(TrendsStand.store, "hero.zip", zip.toByteArray());
        AppDynamicConfig.DiscoveryItem item = new AppDynamicConfig.DiscoveryItem("package");
        // The base comes from the same system property the app reads its API base from.
        item.setUrl(System.getProperty(ApiUrls.BASE_PROPERTY) + "/files/hero.zip");
        item.setTitle("英雄资料");

        HomeTabManager.getInstance().openDiscoveryItem(app, item);
        // openDiscoveryItem only starts the activity, so the test builds the screen itself from
        // the intent the app started.
        GameDataActivity screen = Robolectric.buildActivity(GameDataActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // String.valueOf turns a URL that has not loaded yet into "null", so the check fails
        // instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(Forum.web(screen.getWindow().getDecorView())).getLastLoadedUrl()).endsWith("hero/index.html"));
        String page = shadowOf(Forum.web(screen.getWindow().getDecorView())).getLastLoadedUrl().substring("file:///".length());
        assertTrue(new File(page).exists());
    }
}
