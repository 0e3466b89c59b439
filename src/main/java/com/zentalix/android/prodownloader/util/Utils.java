package com.zentalix.android.prodownloader.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Static helpers shared by the activities and the status fragments.
 */
public class Utils {

    /** Storage permissions the running Android can grant; the media ones from API 33 on. */
    public static final String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int perRequest = 100;

    /** Facebook videos go here, relative to the public Downloads directory. */
    public static final String fbDirPath = "/ProDownloader/Facebook/";

    /** Saved statuses go here, relative to the public Downloads directory. */
    private static final String statusDirPath = "/ProDownloader/Status/";

    private static final String CONTENT_PREFIX = "content://";

    private Utils() {
    }

    /**
     * Makes lang the default locale and updates the activity's resources, so strings and layouts
     * loaded afterwards use it.
     */
    public static void setLanguage(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Scans Downloads + dirPath + fileName so the file shows up in galleries. */
    public static void mediaScanner(Context context, String dirPath, String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + dirPath + fileName;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** From Android 10 on, statuses are read through a granted document tree. */
    public static boolean isNewerAndroid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Copies one status into Downloads/ProDownloader/Status/ and scans it. path is a content URI
     * string on newer Android and a plain file path on older. Returns false when the copy fails.
     */
    public static boolean download(Context context, String path) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), statusDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        boolean isContent = path.startsWith(CONTENT_PREFIX);
        String name;
        if (isContent) {
            DocumentFile doc = DocumentFile.fromSingleUri(context, Uri.parse(path));
            name = doc == null ? null : doc.getName();
        } else {
            name = new File(path).getName();
        }
        if (name == null) {
            return false;
        }
        File dest = new File(dir, name);
        try (InputStream in = isContent
                ? context.getContentResolver().openInputStream(Uri.parse(path))
                : new FileInputStream(path);
             OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                throw new IOException("No stream for " + path);
            }
            IOUtils.copy(in, out);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Do not leave a partial copy behind.
            dest.delete();
            return false;
        }
        mediaScanner(context, statusDirPath, name);
        return true;
    }

    /** path may be a content URI string or a file path. */
    public static boolean isVideoFile(Context context, String path) {
        String type = path.startsWith(CONTENT_PREFIX)
                ? context.getContentResolver().getType(Uri.parse(path))
                : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video");
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
