package com.baidu.security.scansdk.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtil {

    /**
     * The value of the first member named key, searched depth first through nested objects and
     * arrays; null when there is none.
     */
    public static Object getValByKey(String json, String key) throws JSONException {
        return find(new JSONObject(json), key);
    }

    private static Object find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has(key)) return object.opt(key);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                Object found = find(object.opt(keys.next()), key);
                if (found != null) return found;
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                Object found = find(array.opt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * An absent array reads as an empty one.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static String getJsonStr(JSONObject json, String key) {
        return json.optString(key);
    }
}
