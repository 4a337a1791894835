/*
 * Converts between objects and JSON text with one shared Gson instance. Both parsers log any
 * failure through JLog and return null instead of throwing, so callers must check for null.
 */
package com.android.jiajuol.commonlib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonConverter {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for empty or unreadable text.
     */
    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        try {
            // Gson fills the object's fields by reflection and skips names in the text that clazz
            // does not have.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            JLog.e("JsonConverter", e.toString());
            return null;
        }
    }

    /**
     * Null for empty or unreadable text.
     */
    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<>();
            // Text that is not a JSON array, such as "" or an object, makes getAsJsonArray throw,
            // and the catch returns null; "[]" gives an empty list.
            for (com.google.gson.JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            JLog.e("JsonConverter", e.toString());
            return null;
        }
    }
}
