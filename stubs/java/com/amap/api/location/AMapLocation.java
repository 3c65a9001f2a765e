// Stand-in for AMap location SDK's AMapLocation: a fix built from the "amap.location" setting.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapException;

public class AMapLocation extends Location {
    /** Default place when the system property "amap.location" is not set. */
    public static final String DEFAULT_SETTING = "39.908692,116.397477,北京市,北京市,东城区,010,北京市东城区东长安街";

    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String address = "";
    private AMapException exception = new AMapException(0);

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * The position set by the system property "amap.location":
     * "lat,lng[,province,city,district,cityCode,address]". A value that does not parse gives a
     * fix with error code 12 (no location).
     */
    public static AMapLocation fromSetting() {
        AMapLocation location = new AMapLocation("lbs");
        String[] parts = System.getProperty("amap.location", DEFAULT_SETTING).split(",", 7);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.exception = new AMapException(12);
            return location;
        }
        location.province = parts.length > 2 ? parts[2] : "";
        location.city = parts.length > 3 ? parts[3] : "";
        location.district = parts.length > 4 ? parts[4] : "";
        location.cityCode = parts.length > 5 ? parts[5] : "";
        location.address = parts.length > 6 ? parts[6] : location.province + location.city + location.district;
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    public AMapException getAMapException() {
        return exception;
    }
}
