// Stand-in for AMap search SDK's PoiItemDetail (details are never asked for here).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
