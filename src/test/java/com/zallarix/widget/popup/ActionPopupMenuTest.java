/*
 * Checks that tapping a row of an ActionPopupMenu calls both registered listeners. The action
 * listener gets the row position and item id, and the item listener gets the item. It also checks
 * that isMenuType matches the type that was set.
 */
package com.zallarix.widget.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionPopupMenuTest {

    @Test
    public void aTappedRowCallsBackItsPositionAndItemId() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionPopupMenu menu = new ActionPopupMenu(activity, 1);
        menu.setMenuType(7);
        menu.setItems(Arrays.asList(new PopupMenuItem(1, "删除", null, 0), new PopupMenuItem(4, "举报")));
        final List<String> calls = new ArrayList<>();
        menu.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {
            @Override
            public void onItemClick(ActionPopupMenu popupMenu, View view, int position, int itemId) {
                calls.add("action " + position + " " + itemId);
            }
        });
        // This overload registers a separate listener and does not replace the first; both
        // callbacks are expected below.
        menu.setOnItemClickListener(new ActionPopupMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuItem item, int position) {
                calls.add("item " + item.getTitle());
            }
        });
        menu.showAsDropDown(activity.getWindow().getDecorView());
        assertTrue(menu.isShowing());

        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();

        // The order checks that the action listener is called before the item listener.
        assertEquals(Arrays.asList("action 1 4", "item 举报"), calls);
        assertTrue(menu.isMenuType(7));
        assertFalse(menu.isMenuType(3));
    }
}
