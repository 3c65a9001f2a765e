/*
 * Carries the name and id of an item to delete.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBDelET {
    public String name;
    public int id;
}
