/*
 * Game details on top of BaseGame: category, short code, cover picture, follow state, intro and a
 * selection flag, mapped by Gson names or set by hand. getGameFollow builds games from a
 * follow-list array whose keys differ from Community's, "gid" and "gRoomid". Equality and hash
 * code both rest on the game id.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息
 *
 */
public class Game extends BaseGame implements Serializable {

    private static final long serialVersionUID = -5634164627841695083L;

    /**
     * 游戏分类 ：例：休闲
     */
    @SerializedName("gCategory")
    private String mGCategory;

    /**
     * 游戏简称
     */
    @SerializedName("gCode")
    private String mGCode;

    /**
     * 游戏Banner
     */
    private String mGCoverPic;

    /**
     * Built on the first getGCoverPicUrl call and then kept; later setGCoverPic calls do not
     * rebuild it.
     */
    private PicUrl mGCoverPicUrl;

    /**
     * 是否被关注
     */
    @SerializedName("gFollow")
    private int mGFollow;

    /**
     * 游戏介绍
     */
    @SerializedName("gIntro")
    private String mGIntro;

    /**
     * Read and written by both the clicked and the selected accessors.
     */
    private boolean mIsClicked = false;

    public Game() {
    }

    public Game(int gameId, String gameName, String iconUrl, int roomId, String gCode, int gFollow) {
        this.setGId(gameId);
        this.setGName(gameName);
        this.setGIcon(iconUrl);
        // Must follow setGIcon, because the icon PicUrl is built from the icon string just stored.
        this.setGIconPicUrl(this.getGIcon());
        this.setGRoomId(roomId);
        this.setGCode(gCode);
        this.setGFollow(gFollow);
    }

    /**
     * getJSONObject throws when an entry is not an object, and the exception reaches the caller.
     * Only the id, name, icon PicUrl and room id are filled; the icon text goes to the PicUrl, not
     * to the icon string field.
     */
    public static ArrayList<Game> getGameFollow(JSONArray jsonArray) throws JSONException {
        ArrayList<Game> games = new ArrayList<>();
        if (jsonArray != null) {
            for (int ix = 0; ix < jsonArray.length(); ix++) {
                Game game = new Game();
                JSONObject gameJSONObject = jsonArray.getJSONObject(ix);
                game.setGId(gameJSONObject.optInt("gid"));
                game.setGName(gameJSONObject.optString("gName"));
                game.setGIconPicUrl(gameJSONObject.optString("gIcon"));
                game.setGRoomId(gameJSONObject.optInt("gRoomid"));
                games.add(game);
            }
        }
        return games;
    }

    @Override
    public boolean equals(Object o) {
        // When BaseGame's equals says no, two objects still match if they have the same runtime
        // class and id; Game(12, "A", ...) and Game(12, "B", ...) are equal.
        boolean result = super.equals(o);
        if (!result && null != o) {
            result = o.getClass() == this.getClass() && ((Game) o).getGId() == this.getGId();
        }
        return result;
    }

    public String getGCategory() {
        return mGCategory;
    }

    public String getGCode() {
        return mGCode;
    }

    public String getGCoverPic() {
        return mGCoverPic;
    }

    public PicUrl getGCoverPicUrl() {
        if (null == this.mGCoverPicUrl) {
            this.mGCoverPicUrl = new PicUrl(this.mGCoverPic);
        }

        return this.mGCoverPicUrl;
    }

    public int getGFollow() {
        return mGFollow;
    }

    public String getGIntro() {
        return mGIntro;
    }

    @Override
    public int hashCode() {
        // Uses the id alone, matching the id comparison in equals.
        return this.getGId();
    }

    public boolean isClicked() {
        return this.mIsClicked;
    }

    /**
     * Same flag as isClicked.
     */
    public boolean isSelected() {
        return mIsClicked;
    }

    public void setClicked(boolean clicked) {
        this.mIsClicked = clicked;
    }

    public void setGCategory(String gCategory) {
        this.mGCategory = gCategory;
    }

    public void setGCode(String gCode) {
        this.mGCode = gCode;
    }

    public void setGCoverPic(String coverPic) {
        this.mGCoverPic = coverPic;
    }

    public void setGFollow(int follow) {
        this.mGFollow = follow;
    }

    public void setGIntro(String gIntro) {
        this.mGIntro = gIntro;
    }

    public void setSelected(boolean clicked) {
        this.mIsClicked = clicked;
    }

}
