// Stand-in for AMap search SDK's PoiSearch: a bounded search answers with one place, the one of
// the "amap.location" setting (AMapLocation.fromSetting), when it lies within the bound.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Keyword, category, city, paging and distance sort are ignored. The result holds at most the
     * one configured place, and is empty when that place has an error code or lies beyond the
     * bound's radius. The real search matches places by keyword.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(new PoiResult(query, search()), 0);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> items = new ArrayList<>();
        AMapLocation place = AMapLocation.fromSetting();
        if (place.getAMapException().getErrorCode() != 0) {
            return items;
        }
        if (bound != null) {
            float[] distance = new float[1];
            Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                    place.getLatitude(), place.getLongitude(), distance);
            if (distance[0] > bound.radius) {
                return items;
            }
        }
        items.add(new PoiItem(new LatLonPoint(place.getLatitude(), place.getLongitude()),
                place.getDistrict().isEmpty() ? place.getAddress() : place.getDistrict(), place.getAddress()));
        return items;
    }

    public static class Query {
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
