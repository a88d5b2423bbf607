/*
 * JSON helpers that turn failures into defaults and log them. A parse error gives an empty object,
 * and a missing or unreadable key gives an empty string. getStringFromJson chains the two, so
 * unparsable text with any key returns an empty string.
 */
package com.nhn.android.appstore.iap.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name  : SimpleJsonParser <br/>
 * Description : 안전하게 json string값을 parsing처리하고 추출하는 메소드 제공 <br/>
 */

public final class SimpleJsonParser
{
    public static String getStringFromJson(final String jsonString, final String key)
    {
        final JSONObject json = parseJsonSafe(jsonString);
        return getStringSafe(json, key);
    }

    public static String getString(final JSONObject json, final String key)
    {
        return getStringSafe(json, key);
    }

    public static JSONObject parseJson(final String jsonString)
    {
        return parseJsonSafe(jsonString);
    }

    public static void putString(final JSONObject json, final String key, final String value)
    {
        try {
            // If put fails, the key is retried with an empty string so that it still exists; a
            // second failure is only logged and skipped.
            json.put(key, value);
        }
        catch (final Exception e) {
            Log.e("NIAP", "[SimpleJsonParser] put string value from json object error has occured!"
                    + " key : " + key + ", value : " + value, e);
            try {
                json.put(key, "");
            }
            catch (final Exception ex) {
                Log.e("NIAP", "[SimpleJsonParser] put string value got critical error! skip this processing.."
                        + " key : " + key + ", value : " + value, e);
            }
        }
    }

    private static String getStringSafe(final JSONObject json, final String key)
    {
        String value = "";
        try {
            // getString also turns non-string values into text; a missing key or a null object
            // lands in the catch, and an empty string is returned.
            value = json.getString(key);
        }
        catch (final Exception e) {
            Log.e("NIAP", "[SimpleJsonParser] retrieving string value from json object error has occured!"
                    + " key : " + key, e);
            value = "";
        }

        return value;
    }

    private static JSONObject parseJsonSafe(final String jsonString)
    {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        }
        catch (final JSONException e) {
            Log.e("NIAP", "[SimpleJsonParser] json parsing error has occured!", e);
            // Falls back to an empty object, so later lookups log and return an empty string
            // instead of failing on null.
            json = new JSONObject();
        }
        return json;
    }
}
