/*
 * Empty marker event posted on the EventBus after fetched discovery options are applied.
 */
package com.zallarix.ccplayer.servicemodules.discovery.events;

public class DiscoveryChangedEvent {
}
