/*
 * Reuses GameStrategyDetailActivity to show a recommended collection, changing only the launch
 * extras and the share type. The helpers write the extras "sid", "title", "imageUrl", "url" and
 * "collectId", and optionally "fullScreen", which the parent activity reads. getShareMsg takes the
 * parent's share message and sets its type to 3.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;

public class RecommendDetailActivity extends GameStrategyDetailActivity{

    /**
     * The extra keys do not follow the parameter names: collectId goes under "sid", shareId under
     * "collectId" and title under "url".
     */
    public static void startToMe(Context context, int collectId, String collectTitle, String collectCoverImage, String title, int shareId) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra("sid", collectId);
        intent.putExtra("title", collectTitle);
        intent.putExtra("imageUrl", collectCoverImage);
        intent.putExtra("url", title);
        intent.putExtra("collectId", shareId);
        context.startActivity(intent);
    }

    /**
     * Same extras as the variant above, plus the "fullScreen" flag.
     */
    public static void startToMe(Context context, int collectId, String collectTitle, String collectCoverImage, String title, int shareId,boolean fullScreen) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra("sid", collectId);
        intent.putExtra("title", collectTitle);
        intent.putExtra("imageUrl", collectCoverImage);
        intent.putExtra("url", title);
        intent.putExtra("collectId", shareId);
        intent.putExtra("fullScreen",fullScreen);
        context.startActivity(intent);
    }

    /**
     * Sets only the "url" extra; all other extras are absent when the parent reads them.
     */
    public static void startToMe(Context context, String title){
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra("url", title);
        context.startActivity(intent);
    }

    @Override
    public ShareMsg getShareMsg(int type) {
        // Changes the object returned by the parent directly, so this relies on the parent
        // returning a non-null message.
        ShareMsg shareMsg = super.getShareMsg(type);
        shareMsg.type = 3;
        return shareMsg;
    }
}
