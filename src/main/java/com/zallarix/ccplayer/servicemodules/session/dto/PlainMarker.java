/*
 * Declares no fields or methods, so its instances are told apart only by their type.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class PlainMarker {
}
