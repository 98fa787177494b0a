/*
 * Gets photos into the app from the gallery or a camera and prepares them for display.
 * createAcquireImageChooserIntent builds a chooser that offers a gallery pick plus one capture
 * intent per camera app, and each capture intent writes to a file URI the caller supplies.
 * getImagePath then turns a returned content URI into a file path, copying the bytes into the
 * app's external photo folder when the provider gives no usable local path. getScaledBitmap
 * decodes such a file at reduced size and RotateBitmap turns it, while getUniquePhotoFileName and
 * getAppPhotoFolderStorage name and place saved copies.
 */
package com.minelor.preschoolgazette.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PhotoUtils {

    /**
     * Decodes the file in two passes: one pass reads only the image size, and the next decodes
     * pixels with a sample size taken from the shorter side. For example, a 4000x3000 file with
     * limits of 1024x768 is landscape, so inSampleSize = round(3000/768) = round(3.9) = 4, giving
     * roughly 1000x750. Only the URI's path is used, so it must name a local file.
     */
    public static Bitmap getScaledBitmap(Context context, Uri fileUri, float maxWidth, float maxHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;

        File photoFile = new File(fileUri.getPath());
        // The existence check lets callers tell a missing file, which throws, from a file that
        // fails to decode, which makes decodeFile return null.
        if (photoFile.exists() == false) {
            throw new FileNotFoundException();
        }

        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // any pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileUri.getPath(), options);

        float width = options.outWidth;
        float height = options.outHeight;

        if (height > maxHeight || width > maxWidth) {
            // Landscape images divide by height, while portrait and square ones divide by width. A
            // small overshoot can round back to 1, as with a height of 900 against 768, where
            // round(1.17) = 1 and the image stays at full size.
            if (width > height) {
                inSampleSize = Math.round(height / maxHeight);
            } else {
                inSampleSize = Math.round(width / maxWidth);
            }
        }

        // A fresh Options object clears inJustDecodeBounds, so this second decode returns real
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(fileUri.getPath(), options);
    }

    /*
    * Get the full path of the image represented by an Intent received back from the gallery.
    */
    public static Uri getImagePath(Activity activity, int appNameResID, Uri intentURI) throws IOException {
        // Resolves the image in three steps: first the MediaStore DATA column, with relative and
        // http/https values rejected; then a stream copy into a uniquely named jpg in the app
        // folder, tried only when the DISPLAY_NAME column exists; and finally the URI's own path.
        // Whatever path wins is parsed back into a Uri, and an IOException from the copy
        // propagates to the caller.
        String path = null;

        String[] columnsToRetrieve = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME };
        Cursor cursor = activity.getContentResolver().query(
                intentURI,
                columnsToRetrieve,
                null,
                null,
                null);

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() == true) {
                // Try to get the path to the photo directly. If that doesn't give a usable
                // path, we'll make a copy of the photo in our own app folder.
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);

                    if (path != null) {
                        Uri pathURI = Uri.parse(path);
                        // isRelative is tested first, so getScheme is non-null by the time the
                        // scheme comparisons run.
                        if (pathURI.isRelative() || pathURI.getScheme().equalsIgnoreCase("http") || pathURI.getScheme().equalsIgnoreCase("https")) {
                            // Don't use relative paths or pictures that come from the web.
                            path = null;
                        }
                    }
                }

                int displayNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                // The display-name column only decides whether to copy; the saved file's name
                // comes from getUniquePhotoFileName, not from the display name.
                if (path == null && displayNameColumnIndex != -1) {
                    // Didn't get usable file path, so we'll read bytes from input stream
                    // and save it to our own folder.
                    InputStream inputStream = activity.getContentResolver().openInputStream(intentURI);

                    // Create destination path calculated by concatenating photos folder with file name.
                    String folder = getAppPhotoFolderStorage(activity, appNameResID);

                    // Create file names unique.
                    String savedFileName = getUniquePhotoFileName();
                    File destinationFile = new File(folder, savedFileName);

                    // Stream the substitute photo bytes into the destination file.
                    OutputStream outstream = null;
                    // The copy runs in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    try {
                        outstream = new BufferedOutputStream(new FileOutputStream(destinationFile.getAbsoluteFile()));
                        for (int length; (length = inputStream.read(buffer)) != -1; ){
                            outstream.write(buffer, 0, length);
                        }

                        path = destinationFile.getAbsolutePath();
                    }
                    finally {
                        // Close streams no matter what.
                        if (outstream != null)
                            outstream.close();
                        inputStream.close();
                    }
                }
            }

            cursor.close();
        }

        // Reached when the cursor is null, has no rows, or neither the DATA path nor the copy
        // produced a path.
        if (path == null) {
            // Giving up. Should be good enough.
            path = intentURI.getPath();
        }

        return Uri.parse(path);
    }

    /**
     * The gallery intent is the chooser's main target, and the camera intents are added as
     * EXTRA_INITIAL_INTENTS so each shows as an extra entry. On a device matched by
     * deviceHasCameraBug, only gallery choices appear. Every camera entry writes its capture to
     * cameraFileUri.
     */
    public static Intent createAcquireImageChooserIntent(Context context, int promptStringResID, Uri cameraFileUri) {
        // Get intent for Gallery
        Intent galleryIntent = createGalleryIntent();

        Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(promptStringResID));

        // Add camera options, if any
        if (deviceHasCameraBug() == false) {
            List<Intent> cameraIntents = createCameraIntents(context, cameraFileUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        }

        return chooserIntent;
    }

    /**
     * A random UUID keeps names distinct among the copies saved together in the shared app folder.
     */
    public static String getUniquePhotoFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * The folder is the external storage root plus the app-name string, as in "<external
     * root>/<app name>/". The mkdirs result is ignored, so a folder that already exists is fine,
     * and a failure shows up only when writing.
     */
    public static String getAppPhotoFolderStorage(Context context, int appNameStringResID) {
        // Determine folder where photos will be stored.
        File NewsPhotoFolderDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + context.getString(appNameStringResID)
                + File.separator);
        NewsPhotoFolderDirectory.mkdirs();

        return NewsPhotoFolderDirectory.toString();
    }

    /**
     * Rotates about the origin, and createBitmap shifts the result so it fits its own bounds; a
     * 90-degree turn therefore swaps width and height. Filtering is off, and the source bitmap is
     * left untouched.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Creates one explicit intent per installed activity that handles ACTION_IMAGE_CAPTURE, so
     * each camera app shows up separately in the chooser. All of them share the same EXTRA_OUTPUT
     * URI, and the list is empty when no camera app is installed.
     */
    private static List<Intent> createCameraIntents(Context context, Uri saveFileToUri) {
        List<Intent> cameraIntents = new ArrayList<Intent>();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> cameraList = packageManager.queryIntentActivities(captureIntent, 0);

        for(final ResolveInfo res : cameraList) {
            final String packageName = res.activityInfo.packageName;

            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);

            // Specify the output file URI in the intent
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveFileToUri);

            cameraIntents.add(intent);
        }

        return cameraIntents;
    }

    /**
     * Builds a BRAND/PRODUCT/DEVICE string and matches it exactly, case-sensitively, against a
     * one-entry list.
     */
    private static boolean deviceHasCameraBug() {
        boolean hasBug = false;

        List<String> devicesWithBug = new ArrayList<String>();
        devicesWithBug.add("samsung/lt02wifiue/lt02wifi");

        String thisDevice = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE;

        if (devicesWithBug.contains(thisDevice)) hasBug = true;

        return hasBug;
    }

    private static Intent createGalleryIntent() {
        // Select from the gallery
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        return galleryIntent;
    }
}
