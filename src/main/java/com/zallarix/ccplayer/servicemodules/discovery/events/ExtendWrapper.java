/*
 * Holds one Extend value, built through the static of factory. This class exposes no getter for
 * it.
 */
package com.zallarix.ccplayer.servicemodules.discovery.events;

import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;

public class ExtendWrapper {
    private Extend extend;

    public static ExtendWrapper of(Extend e) {
        ExtendWrapper w = new ExtendWrapper();
        w.extend = e;
        return w;
    }

}
