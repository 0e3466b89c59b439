package com.zentalix.android.prodownloader;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's image codec for a content URI opened as a file descriptor (ImageView.setImageURI on a
 * status): Robolectric's legacy decoder lacks the Android 12+ entry and hands back no decoder. Here
 * the data is reported undecodable, as the platform does for bytes that are no image, so the cell
 * stays blank. Registered by the tests that show status grids (not globally: native graphics have
 * their own decoder).
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.P)
public class HostImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = Build.VERSION_CODES.S)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) throws IOException {
        throw new IOException("no image codec for file descriptors on this host");
    }
}
