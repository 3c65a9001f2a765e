/*
 * Checks widgets of this library under Robolectric. One test collects the distinct
 * com.zallarix.widget tag names from all layout files and builds each one through
 * LayoutInflater.createView. It gathers the root cause of each failure, so one assertion lists
 * them all. The other tests check that a TabPagerView attaches its fourth fragment once that page
 * is selected, and that a TintImageView takes a tint colour from its attributes and drops it
 * again.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrovel.kxzd.R;
import com.zallarix.widget.tabbar.TabPagerView;
import com.zallarix.widget.tint.TintImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetInflationTest {

    /** Every com.zallarix.widget view that a layout names is built as inflation builds it. */
    @Test
    public void everyWidgetNamedInALayoutInflates() throws Exception {
        // The set drops repeats and keeps names sorted, so each widget is built once and failures
        // are listed in a fixed order.
        TreeSet<String> names = new TreeSet<>();
        // For example "<com.zallarix.widget.tint.TintImageView android:id=..." yields
        // "com.zallarix.widget.tint.TintImageView"; the name stops at a space, "/" or ">".
        Pattern tag = Pattern.compile("<(com\\.zallarix\\.widget\\.[A-Za-z0-9_.]+)");
        // The path is relative to the working directory; if the folder is not found, listFiles
        // returns null and the loop throws NullPointerException.
        for (File file : new File("src/main/res/layout").listFiles()) {
            Matcher m = tag.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        // Keeps a wrong folder or a broken pattern from passing with nothing checked.
        assertTrue(names.size() > 40);
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            try {
                // A null prefix makes the name the full class name; the view comes from its
                // (Context, AttributeSet) constructor, given an empty attribute set.
                View view = inflater.createView(name, null, Robolectric.buildAttributeSet().build());
                assertEquals(name, view.getClass().getName());
            } catch (Throwable e) {
                // Inflation wraps constructor failures, for example in InflateException, so the
                // last cause in the chain is the real error.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        assertEquals("", String.join("\n", failed));
    }

    /** A tab pager given four pages before its first fragments opens all four. */
    @Test
    public void tabPagerOpensThePagesItsMaxAllows() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TabPagerView pager = new TabPagerView(activity);
        activity.setContentView(pager);
        pager.setMaxPage(4);
        List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment(), new Fragment(), new Fragment());
        pager.setFragments(activity.getSupportFragmentManager(), fragments);
        // Runs queued main-looper work, such as fragment commits.
        ShadowLooper.idleMainLooper();
        pager.selectPage(3, false);
        ShadowLooper.idleMainLooper();
        assertTrue(fragments.get(3).isAdded());
    }

    /** A single tint colour from the layout tints the image, and a null list takes the tint off. */
    @Test
    public void tintImageViewTakesItsLayoutColourUntilCleared() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TintImageView view = new TintImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.tintColor, "#ff0000").build());
        // "#ff0000" parses to 0xFFFF0000, which is Color.RED, because a six-digit colour gets full
        // alpha.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
        // The cast picks the ColorStateList overload; a bare null would be ambiguous with
        // setColorFilter(ColorFilter).
        view.setColorFilter((ColorStateList) null);
        assertNull(view.getColorFilter());
    }
}
