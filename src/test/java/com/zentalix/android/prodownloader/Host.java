package com.zentalix.android.prodownloader;

import android.content.pm.ProviderInfo;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.Robolectric;

/** Robolectric start-up shared by the tests and the start example: the host's documents provider. */
public final class Host {
    private Host() {
    }

    public static void start() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }
}
