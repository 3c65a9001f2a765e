/*
 * Builds a PhotoWallCover field by field from a JSON object and sets only the keys that are
 * present, so absent keys keep the object's defaults. isOrigin accepts either a number or a
 * boolean.
 */
package com.zallarix.util;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWallCover;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class PhotoWallCoverDeserializer implements JsonDeserializer<PhotoWallCover> {
    @Override
    public PhotoWallCover deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        PhotoWallCover cover = new PhotoWallCover();
        JsonObject jsonObject = json.getAsJsonObject();
        // A key present with a JSON null value is a JsonNull, not Java null, so it passes this
        // check and its getAs call throws.
        if (jsonObject.get("height") != null)
            cover.setHeight(jsonObject.get("height").getAsInt());
        // This if governs the whole try statement, so a missing isOrigin skips both branches.
        if (jsonObject.get("isOrigin") != null)
        try {

            cover.setIsOrigin(jsonObject.get("isOrigin").getAsInt());
        } catch (Exception e) {
            // A JSON boolean fails getAsInt and lands here, where true gives 1 and false gives 0;
            // a numeric string such as "1" already parses in the try.
            if (jsonObject.get("isOrigin").getAsBoolean())
                cover.setIsOrigin(1);
            else {
                cover.setIsOrigin(0);
            }
        }

        // The JSON key is all lowercase "filesize" even though the setter is setFileSize.
        if (jsonObject.get("filesize") != null)
            cover.setFileSize(jsonObject.get("filesize").getAsInt());
        if (jsonObject.get("url") != null)
            cover.setUrl(jsonObject.get("url").getAsString());
        if (jsonObject.get("quality") != null)
            cover.setQuality(jsonObject.get("quality").getAsDouble());
        if (jsonObject.get("type") != null)
            cover.setType(jsonObject.get("type").getAsInt());
        if (jsonObject.get("width") != null)
            cover.setWidth(jsonObject.get("width").getAsInt());
        return cover;
    }
}
