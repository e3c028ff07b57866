/*
 * Wraps one SharedPreferences file, opened in private mode under a name derived once when the
 * class loads by XOR-decoding a string. Getters return the caller's default when a key is absent.
 * Setters without "Async" call commit and return whether the write succeeded. The "Async" setters
 * call apply, which returns nothing and writes in the background.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Set only by the static block, so every Prefs instance opens the same preferences file.
     */
    private static final String prefsFileName;
    SharedPreferences preferences;
    private Context context;

    static {
        // The file name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int key;
            // The key cycles with period 7 over the char index; for example, index 9 gives 9 % 7 =
            // 2 and key 6.
            switch (index % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 47;
                    break;
            }
            // XOR with the same key undoes itself, so this one pass turns the stored chars back
            // into the name.
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        prefsFileName = new String(chars).intern();
    }

    public Prefs(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    public Boolean contains(String key) {
        return this.preferences.contains(key);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        // defaultValue is unboxed to a primitive before the lookup, so it must not be null; the
        // same holds for getInteger and getLong.
        return this.preferences.getBoolean(key, defaultValue);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public boolean setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes, so callers on the main thread may prefer
        // setBooleanAsync.
        return editor.commit();
    }

    public void setBooleanAsync(String key, Boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean setInteger(String key, Integer value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public void setIntegerAsync(String key, Integer value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setLongAsync(String key, Long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public void setStringAsync(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
