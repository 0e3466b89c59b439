package com.zentalix.android.prodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * App settings kept in one SharedPreferences file: the granted WhatsApp and WhatsApp Business
 * status tree URIs, the chosen language and the night mode. The tree and night mode accessors are
 * static; getLang, setLang and setInt are instance methods because Kotlin callers use them through
 * an instance.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "prodownloader_prefs";
    private static final String WA_TREE = "wa_tree";
    private static final String WB_TREE = "wb_tree";
    private static final String LANG = "lang";
    // MainActivity stores the mode with setInt under this key.
    private static final String NIGHT_MODE = "night_mode";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getWATree(Context context) {
        return prefs(context).getString(WA_TREE, "");
    }

    public static void setWATree(Context context, String value) {
        prefs(context).edit().putString(WA_TREE, value).apply();
    }

    public static String getWBTree(Context context) {
        return prefs(context).getString(WB_TREE, "");
    }

    public static void setWBTree(Context context, String value) {
        prefs(context).edit().putString(WB_TREE, value).apply();
    }

    public static int getAppNightDayMode(Context context) {
        return prefs(context).getInt(NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO);
    }

    public String getLang(Context context) {
        return prefs(context).getString(LANG, "en");
    }

    public void setLang(Context context, String lang) {
        prefs(context).edit().putString(LANG, lang).apply();
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
