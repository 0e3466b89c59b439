package com.zentalix.android.prodownloader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's side of a documents provider query: Robolectric's ContentResolver hands a provider the
 * pre-Android-O query form, which DocumentsProvider refuses; the platform hands it the Bundle form.
 */
@Implements(DocumentsProvider.class)
public class HostDocumentsProvider {
    @RealObject
    private DocumentsProvider provider;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return provider.query(uri, projection, (Bundle) null, (CancellationSignal) null);
    }

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal signal) {
        return provider.query(uri, projection, (Bundle) null, signal);
    }
}
