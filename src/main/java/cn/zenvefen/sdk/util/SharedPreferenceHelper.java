/*
 * Wraps one named SharedPreferences file that is opened in the constructor and accessed through
 * typed get and set methods. Each setter commits its single value on its own and returns whether
 * the write succeeded. Getters return false, 0, 0L, 0f or "" when a key is missing, so a stored
 * zero or empty string reads the same as an absent key.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private SharedPreferences sharedPrefs;

    public SharedPreferenceHelper(Context context, String name, int mode) {
        // Name and mode go straight to Context.getSharedPreferences.
        sharedPrefs = context.getSharedPreferences(name, mode);
    }

    public boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        // Every setter commits immediately, so setting several keys means several synchronous
        // writes.
        return editor.commit();
    }

    public boolean setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean setFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return sharedPrefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharedPrefs.getLong(key, 0L);
    }

    public float getFloat(String key) {
        return sharedPrefs.getFloat(key, 0f);
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return sharedPrefs.getString(key, "");
    }
}
