/*
 * Builds Gson instances: each call makes a new one with a single custom deserializer registered,
 * for Post or for PhotoWallCover, while other types keep Gson's default reflection-based mapping.
 */
package com.zallarix.util;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWallCover;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public static Gson createPostGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Post.class, new PostDeserializer())
                .create();
    }

    public static Gson createPhotoWallGson() {
        return new GsonBuilder()
                .registerTypeAdapter(PhotoWallCover.class, new PhotoWallCoverDeserializer())
                .create();
    }
}
