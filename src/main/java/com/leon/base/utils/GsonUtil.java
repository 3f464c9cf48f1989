package com.leon.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final String TAG = "gson_util";

    private static final Gson gson = new Gson();

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null for an empty or unparsable string.
     */
    public static <T> T stringToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "stringToObject " + e);
            return null;
        }
    }

    /**
     * Returns null for an empty string or one that is not a JSON array of cls.
     */
    public static <T> List<T> stringToListObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // "null" (a stored null list) parses to JsonNull, not an array.
            JsonElement array = gson.fromJson(json, JsonElement.class);
            if (array == null || !array.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<>();
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "stringToListObject " + e);
            return null;
        }
    }
}
