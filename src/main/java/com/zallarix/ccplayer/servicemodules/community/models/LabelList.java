/*
 * Holds the default and common label lists that Gson fills, and regroups them by label type for
 * callers.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LabelList implements Serializable {
    private static final long serialVersionUID = -9196955512178818530L;

    @SerializedName(value = "defaultLabel")
    private List<Label> mDefaultLabels;

    @SerializedName(value = "commonLabel")
    private List<Label> mCommonLabels;

    public List<Label> getCommonLabels() {
        return mCommonLabels;
    }

    /**
     * Stamps each common label with type 1 and each default label with type 0, then keys both
     * lists by those values. The labels are changed in place and the same list objects are
     * returned. Both lists must be non-null, or size() throws NullPointerException.
     */
    public SparseArray<List<Label>> getData() {
        SparseArray<List<Label>> array = new SparseArray<List<Label>>(2);
        List<Label> labels = getCommonLabels();
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.get(i);
            label.setType(Label.COMMON_LABEL);
        }
        labels = getDefaultLabels();
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.get(i);
            label.setType(Label.DEFAULT_LABEL);
        }
        array.put(Label.COMMON_LABEL, getCommonLabels());
        array.put(Label.DEFAULT_LABEL, getDefaultLabels());
        return array;
    }

    public List<Label> getDefaultLabels() {
        return mDefaultLabels;
    }
}
