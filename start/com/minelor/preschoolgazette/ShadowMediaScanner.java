package com.minelor.preschoolgazette;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * Stand-in for the device's media store, which Robolectric lacks, for the one call that starting a
 * camera makes: Intent.migrateExtraStreamToClipData scans the camera's file:// output and hands the
 * camera what the scan answers. The scan answers the file's own URI, so the app (targetSdk 23)
 * hands the camera its file:// URI as it is.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
