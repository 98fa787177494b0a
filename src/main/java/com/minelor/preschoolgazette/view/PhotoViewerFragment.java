/*
 * Downloads one photo into an image view and, once it arrives, writes it as a JPEG to a private
 * app file; that file's name turns on the Share and Download menu items. The photo entity comes
 * from the fragment arguments or, after recreation, from saved state. The download callback
 * switches the progress, error and image views and calls invalidateOptionsMenu, so
 * onPrepareOptionsMenu builds the share intent from the file name under PhotoContentProvider's
 * URI. Download copies that file into the media store, and the file is deleted when the view is
 * destroyed.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.PhotoContentProvider;
import com.minelor.preschoolgazette.model.PhotoEntity;
import com.minelor.preschoolgazette.rest.ImageDownloader;
import com.minelor.preschoolgazette.util.Analytics;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PhotoViewerFragment extends Fragment {

    /**
     * Key for both the fragment argument and the saved-state entry; PhotoViewerActivity also reads
     * the launching intent with it.
     */
    public static final String EXTRA_PHOTO = "photoviewerfragment.photo";

    private Bitmap mBitmap;
    private PhotoEntity mPhoto;
    private ShareActionProvider mShareProvider;
    /**
     * Name of the private file, not a full path; it stays null until saveToInternalStorage
     * succeeds, and while null it keeps Share and Download hidden.
     */
    private String mLocalFilePath;
    /**
     * Set when the download or the save fails; it hides Download.
     */
    private boolean mError;

    public static PhotoViewerFragment newInstance(PhotoEntity photo) {
        Bundle args = new Bundle();
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        args.putSerializable(EXTRA_PHOTO, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so the photo survives recreation.
        if (savedInstanceState != null)
            mPhoto = (PhotoEntity) savedInstanceState.getSerializable(EXTRA_PHOTO);
        else
            mPhoto = (PhotoEntity) getArguments().getSerializable(EXTRA_PHOTO);

        initActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_photo_viewer, parent, false);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        final View progressView = view.findViewById(R.id.progress);
        final View errorView = view.findViewById(R.id.error);
        final Activity activity = getActivity();

        // Without an activity or a photo no download starts, and the view stays as inflated.
        if (activity != null && mPhoto != null) {
            ImageDownloader imageDownloader = ImageDownloader.getInstance(activity);
            imageDownloader.getImage(mPhoto.url, photo, new ImageDownloader.Callback() {
                @Override
                public void onErrorResponse() {
                    mError = true;
                    // invalidateOptionsMenu reruns onPrepareOptionsMenu so the menu reflects
                    // mError.
                    activity.invalidateOptionsMenu();
                    errorView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    photo.setVisibility(View.GONE);
                }

                @Override
                public void onDownloaded(Bitmap bitmap) {
                    // Kept for saveToInternalStorage, which compresses this bitmap into the file.
                    mBitmap = bitmap;

                    try {
                        // The views switch from progress to photo only after the file is written;
                        // if writing throws, the error view shows instead.
                        saveToInternalStorage();

                        activity.invalidateOptionsMenu();
                        progressView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        photo.setVisibility(View.VISIBLE);
                    }
                    catch (IOException ex) {
                        mError = true;
                        activity.invalidateOptionsMenu();
                        errorView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        photo.setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the private copy written in saveToInternalStorage when the view goes away.
        if (mLocalFilePath != null)
            getActivity().deleteFile(mLocalFilePath);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the photo entity is saved; the file name and bitmap are not, so a recreated
        // fragment downloads and saves again.
        savedInstanceState.putSerializable(EXTRA_PHOTO, mPhoto);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.photo_viewer, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareMenuItem = menu.findItem(R.id.menu_Share);
        MenuItem downloadMenuItem = menu.findItem(R.id.menu_Download);

        // The share provider is set up once, the first time a file name exists; later passes only
        // show the item.
        if (mShareProvider == null) {

            if (mLocalFilePath != null) {
                Intent shareIntent = new Intent();
                // Example: a file named <uuid>.jpg is shared as CONTENT_URI with <uuid>.jpg
                // appended as its last path segment.
                Uri contentUri = Uri.withAppendedPath(PhotoContentProvider.CONTENT_URI, mLocalFilePath);

                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/jpeg");

                mShareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
                mShareProvider.setShareIntent(shareIntent);
                // Share use is logged to analytics only while the fragment is still attached.
                mShareProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                    @Override
                    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                        Activity activity = getActivity();

                        if (activity != null)
                            Analytics.logEvent(activity, "feature", "use", "android-share-photo", null);
                        return false;
                    }
                });

                shareMenuItem.setVisible(true);
            }
            else
                shareMenuItem.setVisible(false);
        }
        else
            shareMenuItem.setVisible(true);

        // Download, like Share, needs the local file, so it shows once that is written and hides
        // after an error.
        downloadMenuItem.setVisible(!mError && mLocalFilePath != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Download is handled here only when the superclass did not take the item.
        boolean handled = super.onOptionsItemSelected(item);

        if (!handled && item.getItemId() == R.id.menu_Download) {
            try {
                Activity activity = getActivity();

                // Inserts the private file, by its absolute path, into the gallery with the
                // localized title and description; a FileNotFoundException from this call shows an
                // alert instead of the toast.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.getFileStreamPath(mLocalFilePath).toString(), getString(R.string.PhotoTitle), getString(R.string.PhotoDescription));
                ViewUtils.showToast(getActivity(), R.string.toast_PhotoSavedToGallery);
                Analytics.logEvent(getActivity(), "feature", "use", "save-photo-to-gallery", null);
            }
            catch (FileNotFoundException ex) {
                ViewUtils.showSimpleAlert(getActivity(), R.string.PhotoSaveToGalleryFailedTitle, R.string.PhotoSaveToGalleryFailedMessage, android.R.drawable.ic_dialog_alert);
            }

            // The item counts as handled whether or not the save succeeded.
            handled = true;
        }

        return handled;
    }

    private void saveToInternalStorage() throws IOException {
        Activity activity = getActivity();
        // A random UUID keeps each saved copy's name distinct, for example <uuid>.jpg.
        String fileName = UUID.randomUUID().toString() + ".jpg";

        // With no activity nothing is written and nothing is thrown, so mLocalFilePath stays null
        // and both menu items stay hidden.
        if (activity != null) {
            FileOutputStream fos = activity.openFileOutput(fileName, Activity.MODE_PRIVATE);
            try {
                // JPEG at quality 90; the finally block closes the stream even if compress or
                // flush throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            finally {
                fos.close();
            }

            // Set only after the file has been fully written and closed.
            mLocalFilePath = fileName;
        }
    }

    /**
     * Runs from onCreate, so the fragment must already be attached to an activity that has an
     * action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        setHasOptionsMenu(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_PhotoViewer));
    }
}
