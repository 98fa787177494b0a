package com.minelor.preschoolgazette.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ShareActionProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric (SDK 35) can't build ShareActionProvider's chooser model (no package monitor), so
 * this keeps what the app hands the latest provider; share() is the user picking a target.
 */
@Implements(ShareActionProvider.class)
public class ShadowShareActionProvider {

    private static ShareActionProvider sProvider;
    private static Intent sIntent;
    private static ShareActionProvider.OnShareTargetSelectedListener sListener;

    @RealObject
    private ShareActionProvider mRealProvider;

    @Implementation
    protected View onCreateActionView() {
        ImageButton button = new ImageButton(RuntimeEnvironment.getApplication());
        button.setImageResource(android.R.drawable.ic_menu_share);
        return button;
    }

    @Implementation
    protected void setShareIntent(Intent intent) {
        sProvider = mRealProvider;
        sIntent = intent;
    }

    @Implementation
    protected void setOnShareTargetSelectedListener(ShareActionProvider.OnShareTargetSelectedListener listener) {
        sListener = listener;
    }

    /** The share intent of the latest provider, after its listener has seen it. */
    public static Intent share() {
        sListener.onShareTargetSelected(sProvider, sIntent);
        return sIntent;
    }
}
