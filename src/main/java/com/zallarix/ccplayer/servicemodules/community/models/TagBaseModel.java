package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.base.AbstractJsonModel;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the tag models (Label): an id and a name, read from "id" and "name".
 */
public abstract class TagBaseModel extends AbstractJsonModel {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
