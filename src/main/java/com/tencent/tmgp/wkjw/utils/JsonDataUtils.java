/*
 * Reads one named field from a JSON tree as a string, int, long or boolean. It returns "", 0, 0 or
 * false when the tree is null, is not an object, or lacks the key. The four readers share these
 * same checks and differ only in result type and default.
 */
package com.tencent.tmgp.wkjw.utils;

import com.google.gson.JsonElement;

public class JsonDataUtils {

    public static String getAsString(JsonElement jsonElement, String name) {
        if (jsonElement == null || !jsonElement.isJsonObject() || jsonElement.getAsJsonObject() == null) {
            return "";
        }
        if (!jsonElement.getAsJsonObject().has(name)) {
            return "";
        } else {
            // A present key is converted by Gson: {"n":"5"} gives "5" here and 5 from getAsInt. A
            // value Gson cannot convert, such as a nested object, throws instead of yielding the
            // default.
            return jsonElement.getAsJsonObject().get(name).getAsString();
        }
    }
    public static Integer getAsInt(JsonElement jsonElement, String name) {
        if (jsonElement == null || !jsonElement.isJsonObject() || jsonElement.getAsJsonObject() == null) {
            // The boxed Integer is never null on these paths; every missing case yields 0.
            return 0;
        }
        if (!jsonElement.getAsJsonObject().has(name)) {
            return 0;
        } else {
            return jsonElement.getAsJsonObject().get(name).getAsInt();
        }
    }
    public static Long getAsLong(JsonElement jsonElement, String name) {
        if (jsonElement == null || !jsonElement.isJsonObject() || jsonElement.getAsJsonObject() == null) {
            return 0l;
        }
        if (!jsonElement.getAsJsonObject().has(name)) {
            return 0l;
        } else {
            return jsonElement.getAsJsonObject().get(name).getAsLong();
        }
    }
    public static boolean getAsBoolean(JsonElement jsonElement, String name) {
        if (jsonElement == null || !jsonElement.isJsonObject() || jsonElement.getAsJsonObject() == null) {
            return false;
        }
        if (!jsonElement.getAsJsonObject().has(name)) {
            return false;
        } else {
            return jsonElement.getAsJsonObject().get(name).getAsBoolean();
        }
    }

}
