/*
 * Models a post label with a group id and a type; it can be built by Gson, from an org.json
 * object, from a Parcel or by the full constructor. The type never comes from JSON:
 * LabelList.getData or a caller sets it to DEFAULT_LABEL or COMMON_LABEL. writeToParcel and the
 * Parcel constructor must keep the same field order: id, gId, type, name. A static SparseArray
 * maps keys 1 to 5 to fixed label names; it is built when the class loads, and one of those names
 * is read from string resources.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.zallarix.ccplayer.servicemodules.home.models.OnGameCategory;
import com.zallarix.util.AppInfoUtil;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;

import org.json.JSONObject;

public class Label extends TagBaseModel implements Parcelable, OnGameCategory,
        Serializable {
    private static final long serialVersionUID = 628379779545068478L;

    public static final int DEFAULT_LABEL = 0;

    public static final int COMMON_LABEL = DEFAULT_LABEL + 1;

    /**
     * Keys start at COMMON_LABEL (1), so key 2 holds the strategy string resource and key 5 the
     * last literal.
     */
    protected static final SparseArray<String> DEFAULT_LABEL_SPARSEARRAY = new SparseArray<String>() {
        {
            put(COMMON_LABEL, "辅助");
            put(COMMON_LABEL + 1, AppInfoUtil.getString(R.string.strategy));
            put(COMMON_LABEL + 2, "资源");
            put(COMMON_LABEL + 3, "公告");
            put(COMMON_LABEL + 4, "活动");
        }
    };

    public static boolean containValue(String label) {
        // SparseArray.indexOfValue compares with == rather than equals, so a match needs the same
        // String instance that the map holds.
        return DEFAULT_LABEL_SPARSEARRAY.indexOfValue(label) != -1;
    }

    public static SparseArray<String> getLabelMap() {
        // Returns the shared static instance, so changes a caller makes are seen everywhere.
        return DEFAULT_LABEL_SPARSEARRAY;
    }

    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };

    /**
     * Gson maps this from "gId", while init reads the lowercase key "gid".
     */
    @SerializedName("gId")
    private int mGId;

    private int mType;

    public Label() {
    }

    public Label(int id, int gId, int type, String name) {
        setId(id);
        setGId(gId);
        setType(type);
        setName(name);
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one order without the other
     * shifts every field.
     */
    public Label(Parcel source) {
        setId(source.readInt());
        setGId(source.readInt());
        setType(source.readInt());
        setName(source.readString());
    }

    public Label(JSONObject jsonObject) {
        init(jsonObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGId() {
        return mGId;
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public int getType() {
        return mType;
    }

    /**
     * Leaves mType unchanged, so labels built from JSON keep type 0 (DEFAULT_LABEL) unless set
     * later.
     */
    @Override
    protected void init(JSONObject jsonObject) {
        setId(jsonObject.optInt("id"));
        setGId(jsonObject.optInt("gid"));
        setName(jsonObject.optString("name"));
    }

    public void setGId(int gId) {
        mGId = gId;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(super.getId());
        dest.writeInt(getGId());
        dest.writeInt(getType());
        dest.writeString(super.getName());
    }
}
