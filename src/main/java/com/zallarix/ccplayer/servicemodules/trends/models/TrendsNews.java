/*
 * Turns message JSON from the server into typed trends-news objects. newTrendsNews picks a
 * subclass by the action code. init then fills the shared fields from the top level and from
 * detail.circle.dynamic, and hands detail to the subclass's initDetail. toModelList applies this
 * to each element of a JSON array and drops entries that come back null. Parse failures are logged
 * and swallowed, so callers get partly filled objects or shorter lists rather than exceptions.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import android.graphics.BitmapFactory;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrendsNews implements Serializable {

    private static final long serialVersionUID = 8265086358234574373L;

    public int id = 0;

    public int action = 0;

    // 请求数据(json形式)
    public String body;

    public int fromUid = 0;

    public PicUrl fromAvatar;

    public String fromName;

    public long time = 0;

    public int trendsId = 0;

    public long trendsTime = 0;

    public long trendsDeleteTime = 0;

    public String trendsContent;

    public ArrayList<PicUrl> trendsPics = new ArrayList<PicUrl>();

    public abstract void initDetail(JSONObject json);

    private static final String TAG = "HomeActivity";

    public static TrendsNews newTrendsNews(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A missing or unknown action yields a code that matches no branch, so the method returns
        // null.
        int action = json.optInt("action");
        TrendsNews news = null;

        // 动态消息
        if (action == 12 || action == 13) {
            news = new TrendsCommentNews();
        }
        // 点赞消息
        else if (action == 14) {
            news = new TrendsFavorNews();
        }

        if (news != null) {
            try {
                // If init throws, the warning is logged, but the partly filled object is still
                // returned rather than null.
                news.init(json);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(TAG, e);
                }
            }
        }

        return news;
    }

    public static ArrayList<TrendsNews> toModelList(String json) {
        ArrayList<TrendsNews> list = new ArrayList<TrendsNews>();

        try {
            // Text that is not a JSON array throws here, and the method then returns the empty
            // list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for elements that are not objects, and newTrendsNews
                // returns null for those, so such entries are skipped instead of ending the loop.
                TrendsNews receiver = TrendsNews.newTrendsNews(array
                        .optJSONObject(i));
                if (receiver == null) {
                    continue;
                }
                list.add(receiver);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(TAG, e);
            }
        }

        return list;
    }

    protected void init(JSONObject json) throws JSONException {
        this.id = json.optInt("umId");
        this.action = json.optInt("action");
        this.fromUid = json.optInt("fromUid");
        this.fromName = json.optString("fromNickname");
        // fromAvatar is always assigned a new PicUrl, even when the key is absent from the input.
        this.fromAvatar = new PicUrl(json.optString("fromAvatar"));

        JSONObject detail = json.optJSONObject("detail");
        this.time = json.optLong("createTime");
        if (detail != null) {
            JSONObject trends = detail.optJSONObject("circle");
            if (trends != null) {
                this.trendsId = trends.optInt("cid");
                this.trendsTime = trends.optLong("createTime");
                this.trendsDeleteTime = trends.optLong("deleteTime");

                JSONObject trendsDetail = trends.optJSONObject("dynamic");
                if (trendsDetail != null) {
                    this.trendsContent = trendsDetail.optString("content");

                    JSONArray jsonArray = trendsDetail.optJSONArray("pictures");
                    if (jsonArray != null) {
                        // The whole array's JSON text is searched for the key isOrigin. If it
                        // appears anywhere, every element is read as an object through
                        // PicUrl.init. Otherwise every element is read as a plain URL string. In
                        // the object branch, getJSONObject throws on a non-object element, which
                        // ends init early and leaves body unset.
                        if(jsonArray.toString().contains("isOrigin")){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                PicUrl picUrl = new PicUrl();
                                picUrl.init(object);
                                trendsPics.add(picUrl);
                            }
                        }else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PicUrl picUrl = new PicUrl(jsonArray.optString(i));
                                // Only string entries that name an existing local file get their
                                // width and height, decoded from the image bounds. Other URLs are
                                // added without dimensions being set here.
                                if (FileUtil.isFileExists(picUrl.getUrl())) {
                                    BitmapFactory.Options options = ImageDecodeUtil.decodeBounds(picUrl.getUrl());
                                    picUrl.setWidth(options.outWidth);
                                    picUrl.setHeight(options.outHeight);
                                }
                                trendsPics.add(picUrl);
                            }
                        }
                    }
                }

            }
            // initDetail runs whenever detail exists, even if circle is absent, and subclasses
            // receive the whole detail object.
            initDetail(detail);
        }
        // body holds the complete input JSON text. It is assigned last, so it is set only when
        // parsing reached the end without throwing.
        body = json.toString();
    }
}
