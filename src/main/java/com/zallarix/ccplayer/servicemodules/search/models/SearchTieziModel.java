/*
 * Adapts a forum post returned by search to ISearchItemModel by extending MyTheme. Title and
 * subtext map to the post's title and content, the id maps to its tId, and the image is a lazily
 * built PicUrl of the author avatar. Count, group type and search type are fixed values, and their
 * setters do nothing. A static helper turns a list of these posts into a JSON string under the key
 * postItems.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.me.models.MyTheme;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HtmlFilter;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <p>
 * 搜索帖子返回的帖子信息
 * <p>
 */

public class SearchTieziModel extends MyTheme implements ISearchItemModel, Serializable {

    private static final long serialVersionUID = 9099291624218977860L;

    /**
     * Every element must be a SearchTieziModel; any other ISearchItemModel makes the cast throw
     * ClassCastException, which the JSONException handler does not catch. An empty list yields
     * {"postItems":[]}.
     */
    public static String forMatHtmlListDataNew(List<ISearchItemModel> myThemes) {
        JSONObject jobject = new JSONObject();
        try {
            JSONArray itemArr = new JSONArray();
            for (ISearchItemModel item : myThemes) {
                SearchTieziModel theme = (SearchTieziModel) item;
                JSONObject itemJson = new JSONObject();
                itemJson.put("id", theme.gettId());
                itemJson.put("uid", theme.getAuthorUid());
                itemJson.put("name", theme.getAuthorNickname());
                itemJson.put("avatar", theme.getAuthorAvatar());
                itemJson.put("v", theme.getIsplusv());
                itemJson.put("title", theme.getTitle());
                // Only the body text goes through HtmlFilter; the title, name and other fields are
                // written as the getters return them.
                itemJson.put("text", HtmlFilter.filter(theme.getContent()));
                itemJson.put("elite", theme.getElite());
                itemJson.put("time", theme.getCreateTime());
                JSONArray pictures = new JSONArray();
                // Each picture adds its URL string, in the order that getPictures returns them.
                for (PicUrl url : theme.getPictures()) {
                    pictures.put(url.getUrl());
                }

                itemJson.put("picture", pictures);
                itemJson.put("favorNum", theme.getFavourNum());
                itemJson.put("commentNum", theme.getCommentNum());
                itemJson.put("myfavor", theme.getFavour());
                itemJson.put("mycomment", theme.getCommented());
                // The plugin flag is written as 1 or 0, not as a JSON boolean.
                itemJson.put("file", theme.isHasPlugin() ? 1 : 0);
                itemJson.put("postbarName", theme.getgName());

                itemArr.put(itemJson);
            }
            jobject.put("postItems", itemArr);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return jobject.toString();
    }

    private PicUrl authorAvatarPicUrl;

    public SearchTieziModel() {
    }

    @Override
    public int getCount() {
        // Posts carry no member count: getCount returns 0, getCountText returns null rather than
        // "", and setCount ignores its argument.
        return 0;
    }

    @Override
    public String getCountText() {
        return null;
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public int getId() {
        return gettId();
    }

    @Override
    public PicUrl getImageUrl() {
        // Built from the author avatar on the first call and cached after that. A later avatar
        // change shows up only if setImageUrl replaces the cached value.
        if (authorAvatarPicUrl == null) {
            authorAvatarPicUrl = PicUrl.newPicUrl(getAuthorAvatar());
        }
        return authorAvatarPicUrl;
    }

    @Override
    public int getSearchType() {
        // Always returns 1, whatever value setSearchType was given.
        return 1;
    }

    @Override
    public String getSortObject1() {
        return "";
    }

    @Override
    public String getSortObject2() {
        return "";
    }

    @Override
    public String getSortObject3() {
        return "";
    }

    @Override
    public String getSortObject4() {
        return "";
    }

    @Override
    public String getSubText() {
        // Subtext is the raw post content, whereas the JSON helper filters it through HtmlFilter.
        return getContent();
    }

    @Override
    public int getTag() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return getTitle();
    }

    @Override
    public void setCount(int count) {

    }

    @Override
    public void setGroupType(int groupType) {

    }

    @Override
    public void setId(int id) {

        // Writes the post's tId, so setId and getId both go through the same MyTheme field.
        settId(id);
    }

    @Override
    public void setImageUrl(PicUrl picUrl) {
        this.authorAvatarPicUrl = picUrl;
    }

    @Override
    public void setSearchType(int searchType) {

    }

    @Override
    public void setSubText(String subText) {
        setContent(subText);
    }

    @Override
    public void setTitleText(String titleText) {

        setTitle(titleText);
    }
}
