/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.zallarix.ccplayer.servicemodules.home.events;

public class EmptyMarker {
}
