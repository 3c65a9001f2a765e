/*
 * Event wrapping one Version; create stores it in the public field exactly as given, including
 * null.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.event;

import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Version;

public class VersionEvent {
    public Version version;

    public static VersionEvent create(Version version) {
        VersionEvent event = new VersionEvent();
        event.version = version;
        return event;
    }
}
