/*
 * Reads and writes single values in the private preferences file plat_settings. The typed getter
 * or putter is chosen from the runtime type of the default value or the value being saved.
 */
package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.content.SharedPreferences;

/** 按默认值的类型读写 SharedPreferences */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "plat_settings";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any default that is not Boolean, Integer, Long or Float is read as a String, so defValue
     * must then be a String or null. For example, getData(ctx, "k", 0) returns an Integer, while a
     * stored Integer read with a String default throws ClassCastException.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        }
        return prefs.getString(key, (String) defValue);
    }

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are saved as their toString text. A Double 1.5 is stored as the string
            // "1.5" and must be read back with a String default, and a null value stores null for
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes to disk on the calling thread, and its boolean success result is not
        // checked.
        editor.commit();
    }
}
