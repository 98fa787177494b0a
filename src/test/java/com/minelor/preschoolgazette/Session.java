/*
 * Helpers that set up data directly on the Backend with the admin's credentials and drive the app
 * through its own screens under Robolectric. Screen helpers act on an activity and end with
 * AppHost.follow(), returning the activity shown afterwards, so a test can chain them. Data
 * helpers post JSON with Backend.call and return the new record's ID, read by id(). The admin's
 * credentials are used on both sides, so everything the helpers create belongs to the admin's
 * account.
 */
package com.minelor.preschoolgazette;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.StudentEntity;

import backend.Backend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * Test set-up: a paid, activated account on the backend stand-in, and the app signed in to it
 * through its own screens.
 */
public final class Session {

    /**
     * The admin of paidAccount(). addPerson gives the same PASSWORD to every user it adds, so one
     * password signs in any role.
     */
    public static final String ADMIN = "ada@example.com";
    public static final String PASSWORD = "secret";

    private Session() {
    }

    /** A fresh backend holding one account, activated and paid for 30 days, with its admin. */
    public static Backend paidAccount() throws Exception {
        Backend backend = Backend.start();
        // Creating the account needs no credentials, hence the empty e-mail and password. The
        // account must exist before activate and setDaysUntilExpired can find it by e-mail.
        backend.call("POST", "system-account", "", "", "{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\","
                + "\"Email\":\"" + ADMIN + "\",\"Password\":\"" + PASSWORD + "\",\"PreschoolName\":\"Sunny Days\"}");
        backend.activate(ADMIN);
        backend.setDaysUntilExpired(ADMIN, 30);
        return backend;
    }

    /** Adds a user of the admin's account through the backend ("teachers" or "parents"). */
    public static int addPerson(Backend backend, String collection, String email, String json) {
        // The optional json is spliced in after the Password member with a leading comma, so
        // "\"Students\":[{\"ID\":4}]" becomes one more member of the same object; null adds
        // nothing.
        return id(backend.call("POST", collection, ADMIN, PASSWORD, "{\"FirstName\":\"Pat\",\"LastName\":\"Smith\","
                + "\"Email\":\"" + email + "\",\"Password\":\"" + PASSWORD + "\"" + (json == null ? "" : "," + json) + "}"));
    }

    /** From a first launch: picks the role's button on the role picker and signs in. */
    public static Activity signIn(int roleButton, String email, String password) {
        // A fresh launch with no cached credentials shows the role picker.
        Activity picker = AppHost.launch();
        picker.findViewById(roleButton).performClick();
        // The sign-in screen that the role button opened.
        Activity signIn = AppHost.follow();
        ((EditText) signIn.findViewById(R.id.txt_Email)).setText(email);
        ((EditText) signIn.findViewById(R.id.txt_Password)).setText(password);
        signIn.findViewById(R.id.signin).performClick();
        // The screen the app moves to after Sign In, which depends on the role and the account's
        // state, for example the welcome screen, Home or an expired-account screen.
        return AppHost.follow();
    }

    /** Signed in as the admin with the welcome screen turned off: the app shows Home. */
    public static Activity home() {
        return home(R.id.admin, ADMIN);
    }

    /** Signed in through the role's button (password PASSWORD), welcome screen off: Home. */
    public static Activity home(int roleButton, String email) {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Set before sign-in, since the next screen is chosen while signing in.
        app.setBooleanPreference("welcome.news.reporter.dont-show", true);
        return signIn(roleButton, email, PASSWORD);
    }

    /** The options menu as the action bar shows it: the window's menu, as last prepared. */
    public static Menu menu(Activity activity) {
        // AppHost.idle() lets pending work run first, so the menu read is the one last prepared.
        AppHost.idle();
        try {
            // getPanelState and the panel's menu field are private members of the window's class,
            // reached by reflection; if either is missing, the test fails with
            // IllegalStateException.
            Method panel = activity.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Object state = panel.invoke(activity.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
            Field menu = state.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            return (Menu) menu.get(state);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Taps a menu item that the action bar shows; returns the activity shown then. */
    public static Activity tapMenu(Activity activity, int itemID) {
        MenuItem item = menu(activity).findItem(itemID);
        assertTrue("menu item shown", item.isVisible());
        // Goes through the activity's own menu dispatch, so onOptionsItemSelected, including
        // BaseActivity's, handles the item as a real tap would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        return AppHost.follow();
    }

    /** Taps a row of the screen's list (Home's actions or a list fragment's rows). */
    public static Activity tapRow(Activity activity, int position) {
        // Home's actions sit in R.id.listView, while list fragments keep ListFragment's
        // android.R.id.list.
        ListView list = (ListView) activity.findViewById(activity instanceof com.minelor.preschoolgazette.view.HomeActivity
                ? R.id.listView : android.R.id.list);
        shadowOf(list).performItemClick(position);
        return AppHost.follow();
    }

    /** The list's rows, each as its views' texts joined by ", ". */
    public static List<String> rows(Activity activity, int... textIDs) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build each row afresh, so rows off screen are
            // read too.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            // With textIDs for a first and a last name, a row reads "Tim, Smith"; only the first
            // text gets no separator.
            for (int id : textIDs)
                text.append(text.length() == 0 ? "" : ", ").append(((TextView) row.findViewById(id)).getText());
            rows.add(text.toString());
        }
        return rows;
    }

    /** Types the text into the screen's field. */
    public static void type(Activity activity, int fieldID, String text) {
        ((EditText) activity.findViewById(fieldID)).setText(text);
    }

    /** Ticks the rows of the person-selection dialog just opened and presses OK. */
    public static void select(int... positions) {
        // The dialog opens only once pending work runs, so follow comes before the dialog is
        // looked up.
        AppHost.follow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each click acts on the row at that position in the dialog's list, in the order given.
        for (int position : positions)
            shadowOf(dialog.getListView()).performItemClick(position);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses and releases Back on the screen; returns the activity shown then. */
    public static Activity back(Activity activity) {
        // Both events are sent, because an activity acts on Back when the up event follows a
        // tracked down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return AppHost.follow();
    }

    /** Presses a button of the latest dialog; returns the activity shown then. */
    public static Activity press(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        return AppHost.follow();
    }

    /** The latest dialog's title. */
    public static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** A preschool student of the admin's account through the backend; returns its ID. */
    public static int addStudent(Backend backend, String firstName) {
        return id(backend.call("POST", "students", ADMIN, PASSWORD,
                "{\"FirstName\":\"" + firstName + "\",\"LastName\":\"Smith\",\"Type\":\"preschool\"}"));
    }

    /** Saves a report as the app would, daysAgo days before today; returns its ID. */
    public static int addNews(Backend backend, int studentID, int daysAgo, String comments) {
        StudentEntity student = new StudentEntity();
        student.ID = studentID;
        // Only the ID and the type are set, as that is all DailyNewsEntity.create is given to
        // build the report from.
        student.typeString = "preschool";
        Calendar date = Calendar.getInstance();
        // Calendar.add carries across month and year ends; a daysAgo of 0 keeps today.
        date.add(Calendar.DAY_OF_YEAR, -daysAgo);
        DailyNewsEntity news = DailyNewsEntity.create(student, date.getTime());
        news.comments = comments;
        // The entity's toString() is posted as the JSON body, just as the app would send it.
        return id(backend.call("POST", "news", ADMIN, PASSWORD, news.toString()));
    }

    /** A 40x30 JPEG of one colour. */
    public static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 30; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG is lossy, so decoded pixels come back near rgb rather than exactly at it; colour()
        // masks for that.
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** The colour a bitmap of jpeg() shows, to 4 bits a channel (0xf00000 for red). */
    public static int colour(Drawable drawable) {
        // Pixel (5,5) lies inside the 40x30 image. The mask keeps each channel's top four bits and
        // drops alpha, so ARGB 0xfffe0307 reads 0xf00000.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5) & 0xf0f0f0;
    }

    /** Uploads a JPEG of this colour to the report (PUT news/{id}/photos). */
    public static void addPhoto(Backend backend, int newsID, int rgb) throws IOException {
        // Sent with HttpURLConnection, outside the app's own code, with the credentials in
        // auth-email and auth-password headers.
        HttpURLConnection put = (HttpURLConnection) new URL(backend.baseUrl() + "news/" + newsID + "/photos").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("auth-email", ADMIN);
        put.setRequestProperty("auth-password", PASSWORD);
        put.setRequestProperty("Content-Type", "image/jpeg");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg(rgb));
        }
        // getResponseCode sends the request and waits for the answer; any status other than 200
        // fails the test with IOException.
        if (put.getResponseCode() != 200)
            throw new IOException("photo upload: " + put.getResponseCode());
    }

    /** A parent of these students signs in for the first time and taps Get Started. */
    public static Activity parent(Backend backend, int... studentIDs) {
        StringBuilder students = new StringBuilder();
        // For IDs 3 and 5 the array reads [{"ID":3},{"ID":5}]; no IDs give an empty array.
        for (int id : studentIDs)
            students.append(students.length() == 0 ? "" : ",").append("{\"ID\":").append(id).append("}");
        addPerson(backend, "parents", "pat@example.com", "\"Students\":[" + students + "]");
        // A parent's first sign-in shows WelcomeParentActivity, whose get_started button leads on.
        signIn(R.id.parent, "pat@example.com", PASSWORD).findViewById(R.id.get_started).performClick();
        return AppHost.follow();
    }

    private static int id(String json) {
        // The answer must be a JSON object with a numeric ID member; anything else throws.
        return JsonParser.parseString(json).getAsJsonObject().get("ID").getAsInt();
    }
}
