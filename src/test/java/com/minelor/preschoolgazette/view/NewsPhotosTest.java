/*
 * Checks the photo carousel of a child's daily report under Robolectric, for the admin who edits
 * it and for a parent who views, shares and downloads. Pictures reach the report as results handed
 * back to the chooser that the add button starts: either a gallery URI, or a file the test writes
 * where the camera intent asked. Receiving apps are registered in the package manager so those
 * choosers and share menus have targets. Save's outcome is checked twice, on the carousel and by
 * asking the backend directly for the day's news. One helper stops the backend mid-save from a
 * second thread, to test what happens while photo uploads are in flight.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;
import com.minelor.preschoolgazette.app.PhotoContentProvider;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps decode to real pixels, so the width, height and colour checks
 * below see actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsPhotosTest {

    @Test
    public void editorAddsRotatesAndRemovesPhotosThenSaves() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        Session.addPhoto(backend, Session.addNews(backend, ann, 0, "Sunny"), 0xff0000);
        Activity report = todaysReport();
        shadowOf(report).clickMenuItem(R.id.menu_Edit);
        LinearLayout carousel = (LinearLayout) report.findViewById(R.id.carousel);

        pick(report, Uri.fromFile(photoFile(0x0000ff)));
        pick(report, Uri.fromFile(photoFile(0x00ff00)));
        // Newly picked photos go to the front, so after picking blue then green the carousel reads
        // green, blue, then the stored red. In each cell, child 0 is the image, child 1 removes it
        // and child 2 turns it a quarter, as the clicks and their results below show.
        ViewGroup green = (ViewGroup) carousel.getChildAt(0);
        ViewGroup blue = (ViewGroup) carousel.getChildAt(1);
        ViewGroup red = (ViewGroup) carousel.getChildAt(2);
        green.getChildAt(2).performClick();   // turned, then removed: must not be uploaded
        green.getChildAt(1).performClick();
        blue.getChildAt(2).performClick();    // a quarter turn
        red.getChildAt(1).performClick();     // the saved one
        // Removed cells leave through an animation; a second of main-looper time lets both finish,
        // so the count sees only blue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the fade-outs
        assertEquals(1, carousel.getChildCount());

        shadowOf(report).clickMenuItem(R.id.menu_Save);
        assertEquals(3, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());   // news, 1 upload, 1 delete
        // The save finishes asynchronously, so the test polls for the success toast instead of
        // asserting at once.
        AppHost.waitFor(() -> report.getString(R.string.SaveNewsSuccess).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.follow();

        assertEquals(1, carousel.getChildCount());
        ImageView shown = (ImageView) ((ViewGroup) carousel.getChildAt(0)).getChildAt(0);
        Bitmap uploaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // A quarter turn swaps width and height, so these sizes tell whether blue's turn survived
        // the save.
        assertEquals(30, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        // The picture was written as 0x0000ff; 0x0000f0 is the colour every photo check in this
        // class expects back.
        assertEquals(0x0000f0, Session.colour(shown.getDrawable()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray photos = JsonParser.parseString(backend.call("GET", "news?studentid=" + ann + "&date=" + today,
                Session.ADMIN, Session.PASSWORD, null)).getAsJsonObject().getAsJsonArray("Photos");
        // Only blue remains stored: red's delete went through and green never went up.
        assertEquals(1, photos.size());
    }

    @Test
    public void photoTakenWithTheCameraIsUploadedAfterSave() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        // An installed app that answers ACTION_IMAGE_CAPTURE gives the chooser a camera entry,
        // which the checks below expect as its first initial intent.
        ComponentName camera = install("com.example.camera.Capture", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        Activity report = todaysReport();
        shadowOf(report).clickMenuItem(R.id.menu_Edit);

        report.findViewById(R.id.add_button).performClick();
        AppHost.follow();
        Intent chooser = AppHost.external().get(AppHost.external().size() - 1);
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(camera, capture.getComponent());
        // The capture intent must name the file to write, because a camera given EXTRA_OUTPUT
        // saves there and returns no image in its result.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {   // the camera takes the photo
            out.write(Session.jpeg(0x0000ff));
        }
        // The result carries no data intent, so the report has to take the photo from the file it
        // chose itself.
        shadowOf(report).receiveResult(chooser, Activity.RESULT_OK, null);
        AppHost.follow();

        shadowOf(report).clickMenuItem(R.id.menu_Save);
        AppHost.waitFor(() -> report.getString(R.string.SaveNewsSuccess).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.follow();
        ImageView shown = (ImageView) ((ViewGroup) ((LinearLayout) report.findViewById(R.id.carousel)).getChildAt(0)).getChildAt(0);
        assertEquals(0x0000f0, Session.colour(shown.getDrawable()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, JsonParser.parseString(backend.call("GET", "news?studentid=" + ann + "&date=" + today,
                Session.ADMIN, Session.PASSWORD, null)).getAsJsonObject().getAsJsonArray("Photos").size());
    }

    @Test
    public void photoThatCannotBeReadIsNotAdded() throws Exception {
        Backend backend = Session.paidAccount();
        Session.addNews(backend, Session.addStudent(backend, "Ann"), 0, "Sunny");
        Activity report = todaysReport();
        shadowOf(report).clickMenuItem(R.id.menu_Edit);

        pick(report, Uri.parse("content://media/external/images/media/7"));   // no such file here
        // The failure is reported in an alert, and neither the carousel nor the pending state
        // changes.
        assertEquals(report.getString(R.string.FileNotFoundTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(0, ((LinearLayout) report.findViewById(R.id.carousel)).getChildCount());
        assertTrue(!((DailyNewsDetailsActivity) report).isPendingSave());   // nothing to upload on Save
    }

    @Test
    public void photoFromAProviderWithoutFilePathsIsCopiedAndAdded() throws Exception {
        Backend backend = Session.paidAccount();
        Session.addNews(backend, Session.addStudent(backend, "Ann"), 0, "Sunny");
        Activity report = todaysReport();
        shadowOf(report).clickMenuItem(R.id.menu_Edit);
        Uri picture = Uri.parse("content://com.example.files/ann.jpg");   // a provider that gives names only
        // The cursor offers only a display name and no file path column, so the report can reach
        // the picture only by reading the stream registered for the same URI.
        RoboCursor names = new RoboCursor();
        names.setColumnNames(List.of(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        names.setResults(new Object[][] {{"ann.jpg"}});
        shadowOf(report.getContentResolver()).setCursor(picture, names);
        shadowOf(report.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Session.jpeg(0x0000ff)));

        pick(report, picture);
        LinearLayout carousel = (LinearLayout) report.findViewById(R.id.carousel);
        // One cell with the expected colour shows that the copied bytes were decoded, not just
        // that a cell was made.
        assertEquals(1, carousel.getChildCount());
        assertEquals(0x0000f0, Session.colour(((ImageView) ((ViewGroup) carousel.getChildAt(0)).getChildAt(0)).getDrawable()));
    }

    @Test
    public void photoUploadRefusedAfterTheNewsIsSavedIsReported() throws Exception {
        Backend backend = Session.paidAccount();
        // the admin's password is changed elsewhere while the photo goes up
        Activity report = saveWithPhotoAnswersHeld(backend, saving -> true, () -> backend.call("PUT", "user", Session.ADMIN,
                Session.PASSWORD, "{\"Email\":\"" + Session.ADMIN + "\",\"Password\":\"changed\"}"));
        // The refusal comes after the held answers are released, so the dialog title is polled
        // for.
        AppHost.waitFor(() -> report.getString(R.string.AuthenticationFailedTitle).equals(Session.dialogTitle()));
    }

    @Test
    public void photoSaveLeftWhileUploadingIsDoneAgainOnReturn() throws Exception {
        Backend backend = Session.paidAccount();
        // The held answers are released only once the save dialog is no longer showing, which
        // happens here when the report is left.
        Activity report = saveWithPhotoAnswersHeld(backend, saving -> !saving.isShowing(), () -> { });   // the report paused
        AppHost.leave();
        // comeBack must return the same report object, so its unsaved photo is still pending and
        // Save has to run again.
        assertEquals(report, AppHost.comeBack());
        shadowOf(report).clickMenuItem(R.id.menu_Save);
        AppHost.waitFor(() -> report.getString(R.string.SaveNewsSuccess).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Ann's report of today, edited: a photo picked and a new comment, then saved. Once the news is
     * stored the backend holds its answers, as a slow network would, until the photo uploads have
     * started and the condition holds on the save dialog; it then takes the step and answers.
     * Returns the report when the photo uploads have started.
     */
    private static Activity saveWithPhotoAnswersHeld(Backend backend, Predicate<ProgressDialog> until, Runnable step) throws Exception {
        int student = Session.addStudent(backend, "Ann");
        Session.addNews(backend, student, 0, "Sunny");
        Activity report = todaysReport();
        shadowOf(report).clickMenuItem(R.id.menu_Edit);
        pick(report, Uri.fromFile(photoFile(0x0000ff)));
        NewsReportTest.find(report.findViewById(R.id.comments), EditText.class).setText("Zoo trip");
        shadowOf(report).clickMenuItem(R.id.menu_Save);
        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Polling until the stored news holds the new comment makes sure the news request is done
        // before the lock is taken, so only later answers are held.
        while (!backend.call("GET", "news?studentid=" + student + "&date=" + today, Session.ADMIN, Session.PASSWORD, null).contains("Zoo trip"))
            Thread.sleep(10);
        // The latch lets the main thread go on only after the new thread owns the backend's
        // monitor.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (backend) {
                held.countDown();
                // Checks every millisecond (1,000,000 ns); progress below 1 means the news' answer
                // hasn't been counted yet, and waiting for it keeps the step from running before
                // the uploads start.
                while (saving.getProgress() < 1 || !until.test(saving))
                    LockSupport.parkNanos(1000000);
                // The step runs while the lock is still held, so whatever it changes is in place
                // before any held answer goes out.
                step.run();
            }
        }).start();
        held.await();
        while (saving.getProgress() < 1) {   // the news' answer arrives, and the photo uploads start
            // The main looper here runs posted work only when the test idles it, so the save's
            // answers reach the dialog only through this loop; the sleep gives the worker threads
            // time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return report;
    }

    @Test
    public void parentViewsSharesAndSavesPhoto() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        Session.addPhoto(backend, Session.addNews(backend, ann, 1, "Sunny"), 0x00ff00);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        ComponentName messages = install("com.example.messages.Send", send);
        Activity list = Session.parent(backend, ann);
        ListView rows = ((ListFragment) list.getFragmentManager().findFragmentById(R.id.fragmentContainer)).getListView();
        shadowOf(rows).performItemClick(0);
        Activity report = AppHost.follow();

        ImageView photo = (ImageView) ((ViewGroup) ((ViewGroup) report.findViewById(R.id.carousel)).getChildAt(0)).getChildAt(0);
        // A touch-down alone must tint the photo light brown with SRC_ATOP, before any click.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(new PorterDuffColorFilter(report.getResources().getColor(R.color.light_brown), PorterDuff.Mode.SRC_ATOP),
                photo.getColorFilter());
        photo.performClick();
        Activity viewer = AppHost.follow();
        assertTrue(viewer instanceof PhotoViewerActivity);
        ImageView full = (ImageView) viewer.findViewById(R.id.photo);
        assertEquals(View.VISIBLE, full.getVisibility());
        // The viewer shows the green photo: 0x00ff00 stored, 0x00f000 expected back.
        assertEquals(0x00f000, Session.colour(full.getDrawable()));

        Menu menu = Session.menu(viewer);
        menu.performIdentifierAction(R.id.menu_Share, 0);
        menu.findItem(R.id.menu_Share).getSubMenu().performIdentifierAction(0, 0);   // the first target listed
        AppHost.follow();
        Intent share = AppHost.external().get(AppHost.external().size() - 1);
        assertEquals(messages, share.getComponent());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI belongs to the app's own provider, and reading it through the resolver
        // must give back the same green picture.
        assertEquals(PhotoContentProvider.AUTHORITY, stream.getAuthority());
        Bitmap shared = BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(stream));
        assertEquals(0x00f000, Session.colour(new BitmapDrawable(viewer.getResources(), shared)));

        shadowOf(viewer).clickMenuItem(R.id.menu_Download);
        assertEquals(viewer.getString(R.string.toast_PhotoSavedToGallery), ShadowToast.getTextOfLatestToast());
        // Download must insert a row into the external images table and announce it with a toast.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(viewer.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /** Signed in as the admin: Home, Daily News, the only student; today's report. */
    private static Activity todaysReport() {
        Activity home = Session.home();
        shadowOf((ListView) home.findViewById(R.id.listView)).performItemClick(0);
        Activity students = AppHost.follow();
        shadowOf(((ListFragment) students.getFragmentManager().findFragmentById(R.id.fragmentContainer)).getListView()).performItemClick(0);
        return AppHost.follow();
    }

    /** Installs an app whose activity of this class name takes intents that match the filter. */
    private static ComponentName install(String className, IntentFilter filter) throws Exception {
        // The package name is the class name up to its last dot: com.example.camera.Capture gives
        // package com.example.camera.
        ComponentName activity = new ComponentName(className.substring(0, className.lastIndexOf('.')), className);
        // Android resolves implicit activity intents only to filters that list CATEGORY_DEFAULT;
        // without it no chooser would offer the app.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Marked exported so an intent from another app may start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity).exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }

    /** A JPEG of this colour among the device's pictures. */
    private static File photoFile(int rgb) throws IOException {
        // Integer.toHexString drops leading zeros, so 0x0000ff is saved as ff.jpg and 0x00ff00 as
        // ff00.jpg; distinct colours keep distinct names, and the same colour overwrites its
        // earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), Integer.toHexString(rgb) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Session.jpeg(rgb));
        }
        return file;
    }

    /** Taps the add button and picks this picture in the gallery the chooser offers. */
    private static void pick(Activity report, Uri picture) {
        report.findViewById(R.id.add_button).performClick();
        AppHost.follow();
        Intent chooser = AppHost.external().get(AppHost.external().size() - 1);
        // The chooser must wrap a GET_CONTENT request; the picked URI is then handed back as the
        // result's data, as a gallery would.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(report).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        AppHost.follow();
    }
}
