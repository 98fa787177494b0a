package com.minelor.preschoolgazette;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: the launcher activity that the manifest names
 * is started (Robolectric creates MainApplication first), and each activity that a screen starts is
 * started in turn on top of it.
 */
public final class AppHost {

    private static final Deque<ActivityController<? extends Activity>> sStack = new ArrayDeque<>();

    private AppHost() {
    }

    /** Starts the launcher activity and follows the activities it starts; returns the one shown. */
    public static Activity launch() {
        sStack.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return follow();
    }

    /** Starts the activities that have been started since the last call; returns the one shown. */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        idle();

        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null)
                start(next);
        }
        return current();
    }

    /** The activity on top of the stack, after dropping those that have finished. */
    public static Activity current() {
        while (!sStack.isEmpty() && sStack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> finished = sStack.pop();
            finished.pause().stop().destroy();
            if (!sStack.isEmpty())
                sStack.peek().restart().resume();
        }
        return sStack.isEmpty() ? null : sStack.peek().get();
    }

    /** Lets the main looper run what is posted to it, and waits briefly for the network. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!sStack.isEmpty())
                sStack.pop().pause().stop().destroy();
        } else if (!sStack.isEmpty()) {
            sStack.peek().pause().stop();
        }

        sStack.push(Robolectric.buildActivity(type, intent).setup());
        idle();
    }
}
