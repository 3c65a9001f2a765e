package com.zallarix.ccplayer.servicemodules.session.models;

import java.io.Serializable;

/**
 * A place to send in a chat: its name, address and position; isSelect marks the chosen row.
 */
public class LocationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String locName;
    public String addStr;
    public double latitude;
    public double longitude;
    public boolean isSelect;

    public LocationBean(double latitude, double longitude, String locName, String addStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locName = locName;
        this.addStr = addStr;
    }
}
