/*
 * Carries one Label, set directly by whoever posts it.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Label;

public class EBAddET {

    public Label label;
}
