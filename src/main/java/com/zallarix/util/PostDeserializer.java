/*
 * Passes a Post's JSON back to Post.getPost as text, so parsing is left to the model and not to
 * Gson's field mapping.
 */
package com.zallarix.util;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class PostDeserializer implements JsonDeserializer<Post> {

    @Override
    public Post deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        return Post.getPost(json.getAsJsonObject().toString());
    }
}
