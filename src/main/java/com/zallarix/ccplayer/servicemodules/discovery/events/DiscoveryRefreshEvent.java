package com.zallarix.ccplayer.servicemodules.discovery.events;

/**
 * Posted on EventBus to make the discovery list redraw from the current data. It carries no data.
 */
public class DiscoveryRefreshEvent {
}
