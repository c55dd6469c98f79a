package com.velnetor.destiny;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a speech-recognition result (JSON) into text; every method takes and returns a string.
 * A result that is not such JSON gives an empty string.
 */
public class JsonParser {
    public static String parseGrammarResult(String str) {
        try {
            return candidates(new JSONObject(str));
        } catch (JSONException e) {
            return "";
        }
    }

    public static String parseIatResult(String str) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(str).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // the first candidate of each word
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return ret.toString();
    }

    public static String parseLocalGrammarResult(String str) {
        try {
            JSONObject result = new JSONObject(str);
            return candidates(result) + "【总置信度】" + result.getString("sc") + "\n";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Every candidate of every word, a line each: 【结果】word【置信度】score.
     */
    private static String candidates(JSONObject result) throws JSONException {
        StringBuilder ret = new StringBuilder();
        JSONArray words = result.getJSONArray("ws");
        for (int i = 0; i < words.length(); i++) {
            JSONArray items = words.getJSONObject(i).getJSONArray("cw");
            for (int j = 0; j < items.length(); j++) {
                JSONObject obj = items.getJSONObject(j);
                ret.append("【结果】").append(obj.getString("w"))
                        .append("【置信度】").append(obj.getString("sc")).append("\n");
            }
        }
        return ret.toString();
    }
}
