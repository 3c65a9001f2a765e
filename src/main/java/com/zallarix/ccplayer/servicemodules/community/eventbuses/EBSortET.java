/*
 * Carries the sorted list of labels in its new order.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Label;

import java.util.ArrayList;

public class EBSortET {

    public ArrayList<Label> datas;
}
