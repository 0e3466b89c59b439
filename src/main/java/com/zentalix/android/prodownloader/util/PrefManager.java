package com.zentalix.android.prodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the counter that numbers Facebook video downloads ("Video-1.mp4", "Video-2.mp4", ...).
 * The first value is 1.
 */
public class PrefManager {

    private static final String PREFS_NAME = "prodownloader_fb";
    private static final String FILE_NAME = "file_name";

    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getFileName() {
        return prefs.getInt(FILE_NAME, 1);
    }

    public void setFileName(int fileName) {
        prefs.edit().putInt(FILE_NAME, fileName).apply();
    }
}
