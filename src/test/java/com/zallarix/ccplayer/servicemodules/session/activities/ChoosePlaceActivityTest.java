/*
 * Two Robolectric checks on the map screens. In the first, ChoosePlaceActivity gets a located
 * point through the amap.location system property; it must list that point plus one found place,
 * and open its camera on the point. In the second, PlaceInfoActivity is opened with newIntent's
 * coordinates, and its map must be centred there.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlaceActivityTest {
    @After
    public void clearLocation() {
        // System properties are shared by the whole JVM, so clearing this one after each test
        // keeps one test's located point from reaching later tests.
        System.clearProperty("amap.location");
    }

    @Test
    public void mapOpensAtTheLocatedPlaceAndListsIt() {
        // The comma-separated fields start with latitude and longitude and end with the full
        // address, which the assertions below read back.
        System.setProperty("amap.location", "31.230416,121.473701,上海市,上海市,黄浦区,021,上海市黄浦区人民大道");
        ChoosePlaceActivity activity = Robolectric.buildActivity(ChoosePlaceActivity.class).setup().get();
        // Idling the main looper runs whatever the activity posted during setup, so the list and
        // camera are read after that work has finished.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lvPoiList);
        // Row 0 is the located point itself, selected; row 1 the place the search found.
        assertEquals(2, list.getAdapter().getCount());
        LocationBean here = (LocationBean) list.getAdapter().getItem(0);
        // The expected values are the property's first field (31.230416) and its last field (the
        // address), so row 0 must carry the located point unchanged.
        assertEquals(31.230416, here.latitude, 1e-6);
        assertEquals("上海市黄浦区人民大道", here.addStr);
        assertEquals(31.230416, activity.aMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void placeInfoCentresTheMapOnTheSentPlace() {
        PlaceInfoActivity activity = Robolectric.buildActivity(PlaceInfoActivity.class,
                PlaceInfoActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), 30.5, 114.3, "江汉路"))
                .setup().get();
        com.amap.api.maps2d.MapView map = activity.findViewById(R.id.map);
        assertEquals(30.5, map.getMap().getCameraPosition().target.latitude, 1e-6);
    }
}
