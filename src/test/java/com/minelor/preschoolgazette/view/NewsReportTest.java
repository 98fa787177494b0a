/*
 * Walks from the admin's Home through the student list to one child's report, and checks what the
 * report shows, what its options menu offers and what the backend stores after editing, saving,
 * deleting, changing day or leaving. Each test creates its own paid account in mBackend and seeds
 * students, reports and menus with raw JSON calls, so the helpers that read or write through
 * mBackend work only after a test has set it. Screen state is reduced to short strings, such as
 * the entry names of visible tiles or the titles of visible menu items, so one assertEquals states
 * a whole screen. A parent account is covered too, browsing without edit actions.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue #6: a child's day reported from Home through Daily News, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReportTest {

    /**
     * Listed in the order the expected strings use, since tiles() walks this array and joins the
     * visible ones in that order.
     */
    private static final int[] TILES = {R.id.photos, R.id.preschoolNews, R.id.quietTime, R.id.nap_times,
            R.id.potty_times, R.id.diapers, R.id.liquid_feedings, R.id.solid_feedings, R.id.meals,
            R.id.disposition, R.id.comments, R.id.daily_menu};

    /**
     * Set by each test before any helper that calls the backend; while it is null, student, news
     * and stored would throw.
     */
    private Backend mBackend;

    /** Adds a student of this type; returns its ID. */
    private int student(String name, String type) {
        String body = mBackend.call("POST", "students", Session.ADMIN, Session.PASSWORD,
                "{\"FirstName\":\"" + name + "\",\"LastName\":\"Smith\",\"Type\":\"" + type + "\"}");
        // The leading .* is greedy, so the last "ID": in the body wins: a reply
        // {"ID":12,"FirstName":"Tim"} gives 12. Because . doesn't match line breaks, a reply
        // spanning lines would leave text that parseInt rejects.
        return Integer.parseInt(body.replaceAll(".*\"ID\":(\\d+).*", "$1"));
    }

    /** Stores a report for the student on the day this many days from today; returns its ID. */
    private int news(int student, int days, String json) {
        // The day is sent as yyyy-MM-dd with a fixed noon time, so days = -1 stores yesterday's
        // date with T12:00:00.0000000; json is spliced in as it is and must hold valid JSON
        // members.
        String body = mBackend.call("POST", "news", Session.ADMIN, Session.PASSWORD, "{\"StudentID\":" + student
                + ",\"NewsDate\":\"" + date(days) + "T12:00:00.0000000\"," + json + "}");
        return Integer.parseInt(body.replaceAll(".*\"ID\":(\\d+).*", "$1"));
    }

    static String date(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so -1 on the first of a month gives the
        // last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Home -> Daily News -> the student at this position: the report shown. */
    private static Activity report(Activity home, int position) {
        // Home row 0 is Daily News; position then chooses the student in the list it opens.
        shadowOf((ListView) home.findViewById(R.id.listView)).performItemClick(0);
        return pick(AppHost.follow(), position);
    }

    private static Activity pick(Activity list, int position) {
        shadowOf((ListView) list.findViewById(android.R.id.list)).performItemClick(position);
        return AppHost.follow();
    }

    /** The titles of the visible options menu items. */
    static String menu(Activity activity) {
        // A fresh RoboMenu is filled by the activity's own create and prepare callbacks, so item
        // visibility reflects the report's current mode.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                items.append(menu.getItem(i).getTitle()).append(' ');
        // The account items are cut out so assertions list only the report's actions, e.g. "Edit
        // Choose Date My Account Sign Out " becomes "Edit Choose Date".
        return items.toString().replace("My Account Sign Out ", "").trim();
    }

    static Activity click(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return AppHost.follow();
    }

    /** Picks the day this many days from today in the date picker that Choose Date opens. */
    static Activity chooseDate(Activity activity, int days) {
        click(activity, R.id.menu_ChooseDate);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values pass across
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        return AppHost.follow();
    }

    static Activity confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppHost.follow();
    }

    /** The names of the visible tiles. */
    private static String tiles(Activity report) {
        StringBuilder shown = new StringBuilder();
        for (int id : TILES)
            if (report.findViewById(id).getVisibility() == View.VISIBLE)
                shown.append(report.getResources().getResourceEntryName(id)).append(' ');
        return shown.toString().trim();
    }

    /** The tiles' titles, as shown over them. */
    private static String titles(Activity report, int... tiles) {
        StringBuilder shown = new StringBuilder();
        for (int id : tiles)
            shown.append(text(report.findViewById(id), R.id.title)).append(' ');
        return shown.toString().trim();
    }

    static void tap(View tile) {
        // A down and an up at (1,1) make a full tap for the tile's touch handling; idling runs the
        // work the tap posts.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root is tested first, then each child's subtree in order,
        // so the first match in layout order wins; null when nothing matches.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The comments as the report shows them. */
    private static String comments(Activity report) {
        return shown(report, R.id.comments);
    }

    /** A text tile's text as shown when not editing. */
    static String shown(Activity activity, int tile) {
        // In a text tile's root_children, child 1 holds the text shown when not editing.
        return ((TextView) ((ViewGroup) activity.findViewById(tile).findViewById(R.id.root_children)).getChildAt(1)).getText().toString();
    }

    private String stored(int student) {
        // Without a date the query returns every report of the student, so "[]" means none is
        // stored at all.
        return mBackend.call("GET", "news?studentid=" + student, Session.ADMIN, Session.PASSWORD, null);
    }

    @Test
    public void studentWithoutNewsTodayGetsANewReport() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        Activity home = Session.home();
        shadowOf((ListView) home.findViewById(R.id.listView)).performItemClick(0);
        Activity students = AppHost.follow();

        // Tim tapped, and the app left while his report loads: on return the list shows, its
        // dialog gone, and Tim is tapped again
        shadowOf((ListView) students.findViewById(android.R.id.list)).performItemClick(0);
        // The report is loading behind a progress dialog when the app is left.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.leave();
        assertEquals(students, AppHost.comeBack());
        // Leaving dismissed the dialog, and the second tap below must still open the report.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Activity report = pick(students, 0);

        assertTrue(report instanceof DailyNewsDetailsActivity);
        assertEquals("Tim's News", report.getActionBar().getTitle());
        assertEquals("Today", report.getActionBar().getSubtitle());
        assertEquals("photos nap_times potty_times meals disposition comments", tiles(report));
        assertEquals("Naps Potty Times Meals Disposition Comments", titles(report, R.id.nap_times, R.id.potty_times,
                R.id.meals, R.id.disposition, R.id.comments));
        assertEquals("Nothing yet. Tap to add.", text(report.findViewById(R.id.comments), R.id.empty_news_title));
        assertEquals("Edit Choose Date", menu(report));
        // Opening a day with no news stores nothing until the report is saved.
        assertEquals("[]", stored(tim));
    }

    @Test
    public void toddlerReportEditedAndSaved() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        Activity report = report(Session.home(), 0);

        View potty = report.findViewById(R.id.potty_times);
        tap(potty);
        // Tapping a tile enters editing; Save shows only once something has changed, so the menu
        // has just Cancel here.
        assertEquals("Cancel Choose Date", menu(report));
        potty.findViewById(R.id.add_button).performClick();
        AppHost.idle();
        View row = ((ViewGroup) potty.findViewById(R.id.rows)).getChildAt(0);
        row.findViewById(R.id.time_button).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((Spinner) row.findViewById(R.id.location_spinner)).setSelection(2);
        // Idling lets each selection take effect before the next step.
        AppHost.idle();
        ((Spinner) row.findViewById(R.id.results_spinner)).setSelection(1);
        ((Spinner) report.findViewById(R.id.lunch_spinner)).setSelection(1);
        // By the stored JSON below, location index 2 is Potty, results index 1 is Wet and lunch
        // index 1 is all.
        AppHost.idle();
        View naps = report.findViewById(R.id.nap_times);
        naps.findViewById(R.id.add_button).performClick();
        ((ViewGroup) naps.findViewById(R.id.rows)).getChildAt(0).findViewById(R.id.delete_button).performClick();
        AppHost.idle();
        assertEquals("Save Cancel Choose Date", menu(report));

        report = click(report, R.id.menu_Save);

        assertEquals("News saved", ShadowToast.getTextOfLatestToast());
        // The row view kept from before the save now shows labels instead of controls.
        assertEquals("9:30 AM", text(row, R.id.time_label));
        assertEquals("Wet Potty", text(row, R.id.potty_results));
        // Once saved, the report exists in the backend, so Delete is offered.
        assertEquals("Edit Choose Date Delete", menu(report));
        String stored = stored(tim);
        assertTrue(stored, stored.contains("\"PottyTimes\":[{\"Time\":\"09:30\",\"Location\":\"Potty\",\"BM\":false,\"Wet\":true,\"Tried\":false}]"));
        assertTrue(stored, stored.contains("\"Naps\":[]"));
        assertTrue(stored, stored.contains("{\"MealType\":\"lunch\",\"AmountConsumed\":\"all\"}"));
    }

    @Test
    public void reportDeletedAfterConfirming() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        news(tim, 0, "\"Type\":\"toddler\",\"Comments\":\"Painted a cat\"");
        Activity report = report(Session.home(), 0);
        assertEquals("Painted a cat", comments(report));

        click(report, R.id.menu_Delete);
        // Delete asks first: nothing is removed until the confirmation.
        assertTrue(stored(tim).contains("Painted a cat"));
        Activity shown = confirm();

        assertTrue(shown instanceof StudentListReportNewsActivity);
        assertEquals("News deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", stored(tim));
    }

    @Test
    public void chooseDateShowsAnotherDaysReportOrANewOne() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        news(tim, -1, "\"Type\":\"toddler\",\"Comments\":\"Built a tower\"");
        Activity report = report(Session.home(), 0);

        chooseDate(report, -1);
        assertEquals("Yesterday", report.getActionBar().getSubtitle());
        assertEquals("Built a tower", comments(report));
        // Yesterday's stored report is shown with its Delete option.
        assertEquals("Edit Choose Date Delete", menu(report));

        chooseDate(report, -3);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // Days other than today and yesterday are titled with the full date.
        assertEquals(new SimpleDateFormat("EEEE, MMMM d, yyyy").format(day.getTime()), report.getActionBar().getSubtitle());
        assertEquals("", comments(report));
        assertEquals("Edit Choose Date", menu(report));
        // Splitting on the "ID" key gives one more part than there are keys, so 1 means only
        // yesterday's report exists and viewing an empty day created nothing.
        assertEquals(1, stored(tim).split("\"ID\"").length - 1);
    }

    @Test
    public void ratePromptShowsFromTheReportOnceTheAppIsWellUsed() throws Exception {
        mBackend = Session.paidAccount();
        student("Tim", "toddler");
        Activity home = Session.home();
        // Seeds the rating preferences with 19 launches and a first launch ten days and one minute
        // ago (864,000,000 plus 60,000 ms), so opening a report is what brings the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", 19)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000 - 60000).commit();

        report(home, 0);

        AlertDialog prompt = null;
        // Several dialogs may be shown; the prompt is found among them by its title.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "Rate this app".equals(shadowOf((AlertDialog) dialog).getTitle().toString()))
                prompt = (AlertDialog) dialog;
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.follow();
        assertEquals("market://details?id=com.minelor.preschoolgazette", AppHost.external().get(0).getData().toString());
    }

    @Test
    public void parentBrowsesFromAnOlderReportToTodaysWithPhotosAndMenu() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        // The older report is of infant type while Tim is a toddler, and the tiles shown follow
        // the report's Type.
        news(tim, -2, "\"Type\":\"infant\",\"Comments\":\"Slept well\"");
        int today = news(tim, 0, "\"Type\":\"toddler\",\"Comments\":\"Sang songs\"");
        // Today's report gets a photo and the day gets a lunch menu, which bring in the photos and
        // daily_menu tiles below.
        mBackend.call("PUT", "news/" + today + "/photos", Session.ADMIN, Session.PASSWORD, "photo");
        mBackend.call("POST", "menu", Session.ADMIN, Session.PASSWORD, "{\"Date\":\"" + date(0) + "T00:00:00.0000000\",\"Lunch\":\"Pasta\"}");
        Session.addPerson(mBackend, "parents", "pat@example.com", "\"Students\":[{\"ID\":" + tim + "}]");
        Activity welcome = Session.signIn(R.id.parent, "pat@example.com", Session.PASSWORD);
        welcome.findViewById(R.id.get_started).performClick();
        // In the parent's list, position 1 opens the report from two days ago.
        Activity report = pick(AppHost.follow(), 1);
        assertEquals("Slept well", comments(report));
        assertEquals("nap_times diapers liquid_feedings solid_feedings comments", tiles(report));
        // A parent gets only Choose Date: no Edit or Delete.
        assertEquals("Choose Date", menu(report));

        chooseDate(report, 0);
        assertEquals("Today", report.getActionBar().getSubtitle());
        assertEquals("Sang songs", comments(report));
        assertEquals("photos nap_times potty_times meals disposition comments daily_menu", tiles(report));
        assertEquals("Pasta", text(report.findViewById(R.id.daily_menu), R.id.lunch));

        // For a parent, a day without news leads to a separate screen instead of a new blank
        // report.
        assertTrue(chooseDate(report, -1) instanceof NoNewsFoundOnDateActivity);
    }

    @Test
    public void cancelAndBackAskBeforeDiscardingEdits() throws Exception {
        mBackend = Session.paidAccount();
        int pia = student("Pia", "preschool");
        Activity report = report(Session.home(), 0);
        // A preschool student's report shows preschoolNews and quietTime in place of the toddler
        // tiles.
        assertEquals("photos preschoolNews quietTime meals disposition comments", tiles(report));
        EditText comments = find(report.findViewById(R.id.comments), EditText.class);

        click(report, R.id.menu_Edit);
        comments.setText("Lost a tooth");
        click(report, R.id.menu_Cancel);
        // Cancel asks before dropping edits; confirming restores the empty comments and the menu
        // shown when not editing.
        confirm();
        assertEquals("", comments(report));
        assertEquals("Edit Choose Date", menu(report));

        click(report, R.id.menu_Edit);
        comments.setText("Lost a tooth");
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back asks too; the negative button keeps editing, so Save stays in the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Save Cancel Choose Date", menu(report));
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming on Back leaves for the student list, with nothing stored.
        assertTrue(confirm() instanceof StudentListReportNewsActivity);
        assertEquals("[]", stored(pia));
    }

    @Test
    public void infantRowsStoreTheChosenValuesAndFeedingsKeepToTheirTile() throws Exception {
        mBackend = Session.paidAccount();
        int ivy = student("Ivy", "infant");
        Activity report = report(Session.home(), 0);
        assertEquals("photos nap_times diapers liquid_feedings solid_feedings comments", tiles(report));

        // Tapping the diapers tile puts the whole report into editing, so rows can be added to the
        // other tiles too.
        tap(report.findViewById(R.id.diapers));
        Spinner diaper = addRow(report, R.id.diapers, R.id.results_spinner);
        Spinner bottle = addRow(report, R.id.liquid_feedings, R.id.amount_spinner);
        addRow(report, R.id.solid_feedings, R.id.amount_spinner);
        diaper.setSelection(2);
        // By the stored JSON, diaper index 2 sets both BM and Wet and liquid index 3 means 4 oz;
        // the solid row keeps its default, stored as 1 oz.
        bottle.setSelection(3);
        AppHost.idle();
        click(report, R.id.menu_Save);

        String stored = stored(ivy);
        assertTrue(stored, stored.matches(".*\"DiaperChanges\":\\[\\{\"Time\":\"\\d\\d:\\d\\d\",\"BM\":true,\"Wet\":true}].*"));
        // The feedings are matched in order with each Type next to its own amount, so rows from
        // the two tiles must not mix.
        assertTrue(stored, stored.matches(".*\"InfantFeedings\":\\[\\{[^}]*\"Type\":\"liquid\",\"Amount\":\"4 oz\"},\\{[^}]*\"Type\":\"solid\",\"Amount\":\"1 oz\"}].*"));
        assertEquals("4 oz", text(report.findViewById(R.id.liquid_feedings), R.id.amount_label));
        assertEquals("1 oz", text(report.findViewById(R.id.solid_feedings), R.id.amount_label));
        assertEquals("BM", text(report.findViewById(R.id.diapers), R.id.results_label));
    }

    @Test
    public void valuesNoSpinnerEntryShowsStayAsStoredAndEachDayShowsItsOwnMeals() throws Exception {
        mBackend = Session.paidAccount();
        int tim = student("Tim", "toddler");
        int ivy = student("Ivy", "infant");
        news(tim, -1, "\"Type\":\"toddler\",\"Meals\":[{\"MealType\":\"lunch\",\"AmountConsumed\":\"all\"}]");
        // Sleepy is a disposition no spinner entry shows; it must survive editing untouched.
        news(tim, 0, "\"Type\":\"toddler\",\"DispositionAM\":\"Sleepy\",\"Meals\":[{\"MealType\":\"breakfast\",\"AmountConsumed\":\"some\"}]");
        news(ivy, 0, "\"Type\":\"infant\",\"InfantFeedings\":[{\"Time\":\"09:00\",\"Type\":\"liquid\"}]");
        Activity report = report(Session.home(), 0);

        chooseDate(report, -1);
        assertEquals("All", text(report.findViewById(R.id.meals), R.id.lunch_label));
        chooseDate(report, 0);
        assertEquals("--", text(report.findViewById(R.id.meals), R.id.lunch_label));   // today has no lunch
        click(report, R.id.menu_Edit);
        assertEquals("Cancel Choose Date Delete", menu(report));   // nothing edited: no Save

        // Back to the student list, where position 1 opens Ivy's report.
        report = pick(Session.back(report), 1);
        click(report, R.id.menu_Edit);
        assertEquals("Cancel Choose Date Delete", menu(report));
        // Ivy's feeding has no Amount stored, so its label stays empty rather than showing a
        // spinner default.
        assertEquals("", text(report.findViewById(R.id.liquid_feedings), R.id.amount_label));
    }

    /** Adds a row with the tile's add button; returns the row's spinner. */
    private static Spinner addRow(Activity report, int tile, int spinner) {
        report.findViewById(tile).findViewById(R.id.add_button).performClick();
        AppHost.idle();
        // The new row is expected as the tile's first child, so the tile must have had no rows
        // before.
        return (Spinner) ((ViewGroup) report.findViewById(tile).findViewById(R.id.rows)).getChildAt(0).findViewById(spinner);
    }
}
