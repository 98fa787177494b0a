/*
 * Hosts a PhotoViewerFragment built from the PhotoEntity carried in the launching intent under the
 * fragment's EXTRA_PHOTO key.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.model.PhotoEntity;

public class PhotoViewerActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        PhotoEntity photo = (PhotoEntity) getIntent().getSerializableExtra(PhotoViewerFragment.EXTRA_PHOTO);
        return PhotoViewerFragment.newInstance(photo);
    }
}
