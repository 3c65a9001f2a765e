/*
 * Carries an id with its new and old names, both defaulting to empty strings.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBUpdateET {
    public String name = "";
    public String oldName = "";
    public int id;
}
