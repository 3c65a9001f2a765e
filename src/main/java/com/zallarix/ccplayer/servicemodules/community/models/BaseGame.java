/*
 * Serializable game summary that Gson fills from the gName, gId, pkgName, gIcon and gRoomId keys.
 * It also lazily builds a PicUrl from the icon string. getGIconPicUrl and initPicUrl call each
 * other, and the recursion ends once mPicUrl is set.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseGame implements Serializable
{
    private static final long serialVersionUID = 3231485530776730607L;

    @SerializedName("gName")
	private String mGName;
    @SerializedName("gId")
    private int mGId;
    @SerializedName("pkgName")
    private List<String> mPkgName = new ArrayList<String>();
    @SerializedName("gIcon")
    private String mGIcon;
    @SerializedName("gRoomId")
    private int mGRoomId;

    /**
     * Has no SerializedName key. It is filled lazily from mGIcon or set directly.
     */
    private PicUrl mPicUrl;

    public String getGIcon()
	{
		return mGIcon;
	}

    /**
     * On first call this builds the PicUrl from the current icon string. Later calls return the
     * stored one, even if setGIcon changed the icon since.
     */
    public PicUrl getGIconPicUrl ()
    {
        if (getPicUrl () == null) {
            initPicUrl (getGIcon ());
        }
        return getPicUrl ();
    }

    /**
     * Creates a PicUrl only when none is stored yet, then returns it through getGIconPicUrl, which
     * now finds it set.
     */
    protected PicUrl initPicUrl (String gIcon)
    {
        if (getPicUrl () == null) {
            setPicUrl (new PicUrl (gIcon));
        }
        return getGIconPicUrl ();
    }

    public int getGId()
	{
		return mGId;
	}

	public String getGName()
	{
		return mGName;
	}

    public int getGRoomId() {
        return mGRoomId;
    }

    public PicUrl getPicUrl() {
        return mPicUrl;
    }

    public List<String> getPkgName() {
        return mPkgName;
    }

    public void setGIcon(String gIcon)
	{
		this.mGIcon = gIcon;
	}
	
	/**
	 * initPicUrl keeps an existing PicUrl, so gIcon takes effect only when no PicUrl was stored
	 * before.
	 */
	public void setGIconPicUrl(String gIcon)
    {
        setPicUrl(initPicUrl(gIcon));
    }

    public void setGId(int gId)
	{
		this.mGId = gId;
	}

	public void setGName(String gName)
	{
		this.mGName = gName;
	}

    public void setGRoomId(int mGRoomId) {
        this.mGRoomId = mGRoomId;
    }

    public void setPicUrl(PicUrl mImageUrl) {
        this.mPicUrl = mImageUrl;
    }

    public void setPkgName(List<String> mPkgName) {
        this.mPkgName = mPkgName;
    }

    protected class BaseGameTypeAdapter extends TypeAdapter<BaseGame>
    {
        @Override
        public BaseGame read (JsonReader in)
        {
            BaseGame game = new BaseGame();
            return game;
        }

        @Override
        public void write (JsonWriter out, BaseGame value)
        {

        }
    }

}
