package com.minelor.preschoolgazette;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.android.volley.RequestQueue;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.ImageDownloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: the launcher activity that the manifest names
 * is started (Robolectric creates MainApplication first), each activity that a screen starts is
 * started on top of it with a parcelled copy of its intent, and a finished activity hands its
 * result to the one that asked for it. An activity started with FLAG_ACTIVITY_NO_HISTORY is
 * finished once another is started over it. Intents for other apps (a browser, the gallery) are
 * kept in external(). recreate() restores the activity shown from its parcelled saved state, as
 * after a rotation or a killed process, and leaveAndReturn() stops and restarts it, as when the
 * user leaves the app and comes back.
 */
public final class AppHost {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final Deque<Entry> sStack = new ArrayDeque<>();
    private static final List<Intent> sExternal = new ArrayList<>();
    private static Activity sLast;

    private AppHost() {
    }

    /** Starts the launcher activity and follows the activities it starts; returns the one shown. */
    public static Activity launch() {
        sStack.clear();
        sExternal.clear();
        // the request queues outlive a test: a call whose answer was never delivered is no longer pending
        pendingRequests(true);
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts an activity as Android would for this intent; returns the one shown. */
    public static Activity start(Intent intent) {
        push(intent, -1);
        return follow();
    }

    /** Lets the app run, starts what it started and drops what finished; returns the one shown. */
    public static Activity follow() {
        while (true) {
            idle();
            ShadowActivity.IntentForResult next = sLast == null ? null : shadowOf(sLast).getNextStartedActivityForResult();
            if (next != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                    push(next.intent, next.requestCode);
                else
                    sExternal.add(next.intent);
            } else if (!dropFinished()) {
                return sStack.isEmpty() ? null : sStack.peek().controller.get();
            }
        }
    }

    /**
     * Replaces the activity shown by a new instance, as Android does on a rotation or when it
     * restores a killed process: the old one saves its state and is destroyed, and the new one is
     * created from that state after it went through a Parcel. Returns the new activity.
     */
    public static Activity recreate() {
        Entry top = sStack.pop();
        Bundle state = new Bundle();
        top.controller.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Activity old = top.controller.get();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(old.getClass(), old.getIntent()).setup(restored);
        sStack.push(new Entry(controller, top.intent, top.requestCode));
        sLast = controller.get();
        return follow();
    }

    /**
     * The user leaves the app and comes back to it (Home, then the app again): the activity shown
     * pauses and stops at once, with its requests still under way, then restarts and resumes.
     * Returns the activity shown then.
     */
    public static Activity leaveAndReturn() {
        ActivityController<? extends Activity> top = sStack.peek().controller;
        top.pause().stop();
        top.restart().resume();
        return follow();
    }

    /** Intents that the app sent to other apps, oldest first. */
    public static List<Intent> external() {
        return sExternal;
    }

    /** Runs the main looper until no request of the app's is under way for a moment. */
    public static void idle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pendingRequests(false) > 0 ? 0 : quiet + 1;
            sleep();
        }
    }

    /** Lets the app run until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            idle();
            sleep();
        }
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
    private static void push(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!sStack.isEmpty())
                sStack.pop().controller.pause().stop().destroy();
        } else if (!sStack.isEmpty() && (sStack.peek().intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            ActivityController<? extends Activity> left = sStack.pop().controller;
            left.get().finish();
            left.pause().stop().destroy();
        } else if (!sStack.isEmpty()) {
            sStack.peek().controller.pause().stop();
        }

        // the activity gets its own copy of the intent, as Android parcels it across
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, copy).setup();
        sStack.push(new Entry(controller, intent, requestCode));
        sLast = controller.get();
    }

    /** Takes finished activities off the top, handing each one's result back; true if any. */
    private static boolean dropFinished() {
        boolean dropped = false;
        while (!sStack.isEmpty() && sStack.peek().controller.get().isFinishing()) {
            Entry finished = sStack.pop();
            finished.controller.pause().stop().destroy();
            dropped = true;

            if (!sStack.isEmpty()) {
                ActivityController<? extends Activity> caller = sStack.peek().controller;
                caller.restart();
                if (finished.requestCode >= 0) {
                    ShadowActivity result = shadowOf(finished.controller.get());
                    shadowOf(caller.get()).receiveResult(finished.intent, result.getResultCode(), result.getResultIntent());
                }
                caller.resume();
            }
        }
        return dropped;
    }

    /** Requests that Volley holds until their answers are delivered on the main thread. */
    private static int pendingRequests(boolean forget) {
        try {
            int pending = 0;
            Field queueField = AuthenticatedRequest.class.getDeclaredField("mRequestQueue");
            queueField.setAccessible(true);
            pending += pending((RequestQueue) queueField.get(null), forget);

            Field instance = ImageDownloader.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object downloader = instance.get(null);
            if (downloader != null) {
                Field downloads = ImageDownloader.class.getDeclaredField("mRequestQueue");
                downloads.setAccessible(true);
                pending += pending((RequestQueue) downloads.get(downloader), forget);
            }
            return pending;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static int pending(RequestQueue queue, boolean forget) throws ReflectiveOperationException {
        if (queue == null)
            return 0;
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue);
        synchronized (requests) {
            int pending = requests.size();
            if (forget)
                requests.clear();
            return pending;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
