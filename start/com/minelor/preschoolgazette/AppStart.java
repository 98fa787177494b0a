/*
 * Starts the in-process backend before launching, because Backend.start() sets the system property
 * that carries the API address; then saves a 480x800 screenshot of whatever screen the launch
 * ended on.
 */
package com.minelor.preschoolgazette;

import android.app.Activity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (see README): starts the backend stand-in, points the app at it, launches the
 * app from its launcher and writes the screen it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before launch(): the app's first requests go to the address this sets, and
        // each call also empties the backend's data.
        Backend.start();
        Activity shown = AppHost.launch();
        File file = AppHost.screenshot(shown, new File("target/screen.png"));
        System.out.println("Shown: " + shown.getClass().getSimpleName() + ", screenshot: " + file);
    }
}
