package com.misanix.bus.utils;

import com.google.gson.Gson;

/**
 * JSON text to beans and back.
 */
public class VOUtils {
    private static final Gson gson = new Gson();

    /**
     * Returns null when the text is not JSON of that shape.
     */
    public static <T> T convertString2VO(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            L.e("VOUtils", "not " + clazz.getSimpleName() + ": " + json);
            return null;
        }
    }

    public static String convertVO2String(Object vo) {
        return gson.toJson(vo);
    }
}
