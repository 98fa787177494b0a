/*
 * Drives the admin's Teachers, Parents and Classrooms screens end to end under Robolectric. Each
 * test starts from Home and checks both what the lists show and what the in-process Backend then
 * holds. setUp gives every test a fresh paid account. Seed data goes straight to the Backend
 * through call or Session.addPerson, while user actions go through Session helpers that tap rows
 * and menu items and return whichever activity is shown next, so assertSame on that result tells
 * whether a screen stayed or closed. Several assertions rely on record IDs being handed out in
 * creation order from 3 on a fresh account, and on the Backend's outbox for welcome e-mails.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teachers, parents and classrooms through the app's screens, from Home, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Home row positions handed to Session.tapRow; they must match the order of Home's rows, or
     * every test opens the wrong list.
     */
    private static final int CLASSROOMS = 2;
    private static final int STUDENTS = 3;
    private static final int PARENTS = 4;
    private static final int TEACHERS = 5;

    /**
     * Made fresh for each test in setUp, so records, limits, passwords and the outbox never carry
     * over from one test to the next.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = Session.paidAccount();
    }

    /**
     * Calls the Backend directly as the admin, bypassing the screens; used to seed data and to
     * read back what a screen saved.
     */
    private String call(String method, String path, String json) {
        return mBackend.call(method, path, Session.ADMIN, Session.PASSWORD, json);
    }

    /** Taps Up in the action bar; returns the activity shown then. */
    private static Activity up(Activity activity) {
        // android.R.id.home is the item id that the action bar's Up button delivers, and
        // AppHost.follow gives whatever activity that navigation brought up.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        return AppHost.follow();
    }

    /** Types first name, last name, e-mail and password, as many as given. */
    private static void fill(Activity details, String... fields) {
        // The i-th argument goes to ids[i], so two arguments fill only the names; more than four
        // would run past the array.
        int[] ids = {R.id.editFirstName, R.id.editLastName, R.id.editEmail, R.id.editPassword};
        for (int i = 0; i < fields.length; i++)
            Session.type(details, ids[i], fields[i]);
    }

    /** From Home: the row's list, New, the fields filled in, Save. */
    private static Activity saveNew(Activity home, int row, String... fields) {
        // tapRow opens the list for that Home row and New opens a blank details screen. What Save
        // returns is the screen then shown, which is the same details screen when Save is refused.
        Activity details = Session.tapMenu(Session.tapRow(home, row), R.id.menu_New);
        fill(details, fields);
        return Session.tapMenu(details, R.id.menu_Save);
    }

    @Test
    public void classroomsAreListedAddedEditedGivenStudentsAndDeleted() {
        // Bees is the first record on the fresh account and so gets ID 3. That is why Ann is
        // posted with ClassroomID 3, and why Bees shows a count of 1 while Bo has no classroom.
        call("POST", "classrooms", "{\"Name\":\"Bees\"}");
        call("POST", "students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\",\"ClassroomID\":3}");
        call("POST", "students", "{\"FirstName\":\"Bo\",\"LastName\":\"Kim\",\"Type\":\"toddler\"}");
        Activity list = Session.tapRow(Session.home(), CLASSROOMS);
        assertEquals(List.of("Bees, 1"), Session.rows(list, R.id.name, R.id.count));

        // A classroom that has not been saved has nothing to delete, so Delete is hidden.
        Activity details = Session.tapMenu(list, R.id.menu_New);
        assertFalse(Session.menu(details).findItem(R.id.menu_Delete).isVisible());
        // Picker index 1 is Bo, the student not yet in a classroom, which is why Owls later counts
        // 1 while Bees keeps Ann. Picking must also leave the soft keyboard closed.
        details.findViewById(R.id.edit_students).performClick();
        Session.select(1);
        assertFalse(shadowOf((InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Saving with an empty name keeps the same screen and puts the required-name error on the
        // name field instead of saving.
        assertSame(details, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(details.getString(R.string.error_ClassroomNameRequired), ((EditText) details.findViewById(R.id.txt_name)).getError().toString());
        Session.type(details, R.id.txt_name, "Owls");
        // Once the classroom has a name, Save returns to the very same list instance, which now
        // shows both classrooms.
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Bees, 1", "Owls, 1"), Session.rows(list, R.id.name, R.id.count));

        details = Session.tapRow(list, 0);
        // An edit left with Back raises a confirm dialog whose positive button discards, so the
        // list keeps the name Bees.
        Session.type(details, R.id.txt_name, "Wasps");
        Session.back(details);
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));   // Discard
        assertEquals(List.of("Bees, 1", "Owls, 1"), Session.rows(list, R.id.name, R.id.count));
        details = Session.tapRow(list, 0);
        Session.type(details, R.id.txt_name, "Busy Bees");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        details = Session.tapRow(list, 0);
        // The classroom screen shows its students as check boxes. Unchecking Ann's and saving
        // takes her out of Busy Bees, so its count drops from 1 to 0.
        LinearLayout students = (LinearLayout) details.findViewById(R.id.list_student);
        ((CheckBox) students.getChildAt(0)).setChecked(false);
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Busy Bees, 0", "Owls, 1"), Session.rows(list, R.id.name, R.id.count));

        details = Session.tapRow(list, 1);
        // Deleting Owls asks first. After confirming, Bo is left without a classroom, so no
        // student in the Backend carries a ClassroomID any more.
        Session.tapMenu(details, R.id.menu_Delete);
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Busy Bees, 0"), Session.rows(list, R.id.name, R.id.count));
        assertFalse(call("GET", "students", null).contains("ClassroomID"));
    }

    @Test
    public void teachersAreAddedWithWelcomeEmailEditedKeepingPasswordAndDeleted() {
        // addPerson seeds the teacher that the list then shows as Pat Smith.
        Session.addPerson(mBackend, "teachers", "pat@example.com", null);
        Activity list = Session.tapRow(Session.home(), TEACHERS);
        assertEquals(List.of("Pat Smith, pat@example.com"), Session.rows(list, R.id.person_name, R.id.email));

        Activity details = Session.tapMenu(list, R.id.menu_New);
        // With the welcome box checked, saving sends one e-mail to the new teacher, and it is the
        // outbox's first entry.
        fill(details, "Tess", "Ray", "tess@example.com", "chalk");
        ((CheckBox) details.findViewById(R.id.chk_welcomeEmail)).setChecked(true);
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Pat Smith, pat@example.com", "Tess Ray, tess@example.com"),
                Session.rows(list, R.id.person_name, R.id.email));
        assertEquals("tess@example.com", mBackend.outbox().get(0).to);
        // Calls the Backend as Tess with the password typed on the form, so the saved credentials
        // are exercised.
        mBackend.call("GET", "user", "tess@example.com", "chalk", null);

        details = Session.tapRow(list, 0);
        // Only the last name changes and no password is typed; the call as Pat with
        // Session.PASSWORD afterwards exercises the password being kept.
        Session.type(details, R.id.editLastName, "Smyth");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals("Pat Smyth, pat@example.com", Session.rows(list, R.id.person_name, R.id.email).get(0));
        mBackend.call("GET", "user", "pat@example.com", Session.PASSWORD, null);

        details = Session.tapRow(list, 0);
        // The welcome button asks before sending. Confirming adds a second outbox entry, at index
        // 1, addressed to Pat.
        details.findViewById(R.id.btn_welcomeEmail).performClick();
        Session.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("pat@example.com", mBackend.outbox().get(1).to);
        // Delete also asks first; the positive button removes Pat and returns to the same list.
        Session.tapMenu(details, R.id.menu_Delete);
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Tess Ray, tess@example.com"), Session.rows(list, R.id.person_name, R.id.email));
    }

    @Test
    public void parentsAreAddedWithStudentsEditedWelcomedAndDeleted() {
        // Ann gets ID 3 and Pat gets 4, so the parent saved next through the screen is expected at
        // parents/5, linked to student 3.
        call("POST", "students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Session.addPerson(mBackend, "parents", "pat@example.com", null);
        Activity list = Session.tapRow(Session.home(), PARENTS);
        assertEquals(List.of("Pat Smith, pat@example.com"), Session.rows(list, R.id.person_name, R.id.email));

        Activity details = Session.tapMenu(list, R.id.menu_New);
        fill(details, "Max", "Lee", "max@example.com", "crayon");
        // Picker index 0 is Ann, the only student.
        details.findViewById(R.id.edit_students).performClick();
        Session.select(0);
        ((CheckBox) details.findViewById(R.id.chk_welcomeEmail)).setChecked(true);
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals("Max Lee, max@example.com", Session.rows(list, R.id.person_name, R.id.email).get(1));
        assertEquals("max@example.com", mBackend.outbox().get(0).to);
        // The stored parent must list Ann by her ID. The same check after the name edit shows that
        // editing does not drop the link.
        assertTrue(call("GET", "parents/5", null).contains("\"Students\":[{\"ID\":3"));

        details = Session.tapRow(list, 1);
        // Linked students show as check boxes labelled with the student's full name.
        assertEquals("Ann Lee", ((CheckBox) ((LinearLayout) details.findViewById(R.id.studentsList)).getChildAt(0)).getText().toString());
        Session.type(details, R.id.editFirstName, "Maxine");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals("Maxine Lee, max@example.com", Session.rows(list, R.id.person_name, R.id.email).get(1));
        assertTrue(call("GET", "parents/5", null).contains("\"Students\":[{\"ID\":3"));
        // Calls the Backend as Max with the password typed at creation, after an edit that typed
        // none.
        mBackend.call("GET", "user", "max@example.com", "crayon", null);

        details = Session.tapRow(list, 1);
        // As for teachers, the welcome e-mail is sent only after confirming, and it becomes outbox
        // entry 1.
        details.findViewById(R.id.btn_welcomeEmail).performClick();
        Session.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("max@example.com", mBackend.outbox().get(1).to);
        Session.tapMenu(details, R.id.menu_Delete);
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Pat Smith, pat@example.com"), Session.rows(list, R.id.person_name, R.id.email));
    }

    @Test
    public void limitsAndTakenEmailsReachTheUserAsDialogs() {
        // One student, one teacher and one parent exist before the limits are set to 1 each, so
        // any further save goes over a limit.
        call("POST", "students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Session.addPerson(mBackend, "teachers", "tess@example.com", null);
        Session.addPerson(mBackend, "parents", "pat@example.com", null);
        mBackend.setLimits(Session.ADMIN, 1, 1, 1);
        Activity home = Session.home();

        // The two name fields are enough to reach the student limit check. The over-limit dialog
        // appears while the details screen stays, and two Ups return to Home.
        Activity details = saveNew(home, STUDENTS, "Bo", "Kim");
        assertEquals(home.getString(R.string.MaxStudentsTitle), Session.dialogTitle());
        assertSame(home, up(up(details)));
        details = saveNew(home, TEACHERS, "Tom", "Ray", "tom@example.com", "chalk");
        assertEquals(home.getString(R.string.MaxTeachersTitle), Session.dialogTitle());
        assertSame(home, up(up(details)));
        // details keeps the parent screen that failed on its limit, so the retry below reuses the
        // fields already typed.
        details = saveNew(home, PARENTS, "Max", "Lee", "max@example.com", "crayon");
        assertEquals(home.getString(R.string.MaxParentsTitle), Session.dialogTitle());

        // With the limits lifted, retrying the parent with Tess's e-mail fails for a different
        // reason: that address already belongs to a user.
        mBackend.setLimits(Session.ADMIN, Backend.UNLIMITED, Backend.UNLIMITED, Backend.UNLIMITED);
        Session.type(details, R.id.editEmail, "tess@example.com");
        Session.tapMenu(details, R.id.menu_Save);
        assertEquals(home.getString(R.string.UserAlreadyExistsTitle), Session.dialogTitle());
        // None of the refused saves created anything, so each count is still 1.
        assertTrue(call("GET", "system-account", null).contains("\"StudentCount\":1,\"TeacherCount\":1,\"ParentCount\":1,"));
    }

    /** Saves; returns the error that the field then shows (the screen stays). */
    private static String errorAfterSave(Activity details, int fieldID) {
        // Asserts that the save was refused, because a successful save would close the screen and
        // return the list.
        assertSame(details, Session.tapMenu(details, R.id.menu_Save));
        CharSequence error = ((EditText) details.findViewById(fieldID)).getError();
        // getError is null on a field with no error, and null is passed on as it is.
        return error == null ? null : error.toString();
    }

    @Test
    public void teacherFormChecksEachFieldInTurn() {
        // Pat is seeded so that the Teachers row opens a list offering New.
        Session.addPerson(mBackend, "teachers", "pat@example.com", null);
        Activity details = Session.tapMenu(Session.tapRow(Session.home(), TEACHERS), R.id.menu_New);

        // A single space counts as missing. Each save reports only the first field still wrong, in
        // the order first name, last name, e-mail, e-mail format, then password, so each step
        // fixes one field and the error moves to the next.
        Session.type(details, R.id.editFirstName, " ");
        assertEquals(details.getString(R.string.error_FirstNameRequired), errorAfterSave(details, R.id.editFirstName));
        Session.type(details, R.id.editFirstName, "Tom");
        assertEquals(details.getString(R.string.error_LastNameRequired), errorAfterSave(details, R.id.editLastName));
        Session.type(details, R.id.editLastName, "Ray");
        assertEquals(details.getString(R.string.error_EmailRequired), errorAfterSave(details, R.id.editEmail));
        Session.type(details, R.id.editEmail, "tom.example.com");
        assertEquals(details.getString(R.string.error_EmailFormatInvalid), errorAfterSave(details, R.id.editEmail));
        Session.type(details, R.id.editEmail, "tom@example.com");
        assertEquals(details.getString(R.string.error_PasswordRequired), errorAfterSave(details, R.id.editPassword));
        // No teacher is stored while any field fails.
        assertFalse(call("GET", "teachers", null).contains("tom@"));

        Session.type(details, R.id.editPassword, "chalk");
        // With every field valid the teacher is saved. The welcome box was left unchecked, so
        // nothing is sent.
        Session.tapMenu(details, R.id.menu_Save);
        assertTrue(call("GET", "teachers", null).contains("tom@example.com"));
        assertTrue(mBackend.outbox().isEmpty());
    }

    @Test
    public void parentWelcomeEmailNeedsALinkedStudent() {
        // Pat is created with no linked students.
        Session.addPerson(mBackend, "parents", "pat@example.com", null);
        Activity list = Session.tapRow(Session.home(), PARENTS);

        Activity details = Session.tapRow(list, 0);
        // On a parent with no student, the welcome button shows a dialog instead of sending.
        details.findViewById(R.id.btn_welcomeEmail).performClick();
        assertEquals(details.getString(R.string.StudentsRequiredWelcomeEmailTitle), Session.dialogTitle());
        Session.press(AlertDialog.BUTTON_POSITIVE);
        // up returns to the parents list, where New opens a fresh form.
        details = Session.tapMenu(up(details), R.id.menu_New);
        fill(details, "Max", "Lee", "max@example.com", "crayon");
        ((CheckBox) details.findViewById(R.id.chk_welcomeEmail)).setChecked(true);
        // A new parent with the welcome box checked but no student linked is refused with the same
        // dialog. The screen stays, no parent is stored and nothing is sent.
        assertSame(details, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(details.getString(R.string.StudentsRequiredWelcomeEmailTitle), Session.dialogTitle());
        assertFalse(call("GET", "parents", null).contains("max@"));
        assertTrue(mBackend.outbox().isEmpty());
    }

    @Test
    public void emptyListsOfferTheFirstOneAndCloseWhenNoneIsAdded() {
        // A fresh account has no teachers, parents or classrooms, so each row opens a screen
        // offering to add the first one. rows and screens are paired by index.
        Activity home = Session.home();
        int[] rows = {TEACHERS, PARENTS, CLASSROOMS};
        Class<?>[] screens = {TeacherDetailsActivity.class, ParentDetailsActivity.class, ClassroomDetailsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Activity none = Session.tapRow(home, rows[i]);
            // The offer screen's button opens the matching details screen. Back from it with
            // nothing added goes straight to Home, so the offer screen has closed too.
            none.findViewById(R.id.button).performClick();
            Activity details = AppHost.follow();
            assertSame(screens[i], details.getClass());
            assertSame(home, Session.back(details));
        }
    }

    private void setPassword(String from, String to) {
        // Changes the admin's password in the Backend, signing in with from, so the app's stored
        // password stops working until it is set back. The body resends the admin's names and
        // e-mail together with the new password.
        mBackend.call("PUT", "user", Session.ADMIN, from, "{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\","
                + "\"Email\":\"" + Session.ADMIN + "\",\"Password\":\"" + to + "\"}");
    }

    @Test
    public void signInFailureWhileLoadingStudentsClosesPleaseWait() {
        // Bees and Pat give the Classrooms and Parents lists one row each to open.
        call("POST", "classrooms", "{\"Name\":\"Bees\"}");
        Session.addPerson(mBackend, "parents", "pat@example.com", null);
        Activity home = Session.home();

        for (int row : new int[]{CLASSROOMS, PARENTS}) {
            Activity details = Session.tapRow(Session.tapRow(home, row), 0);
            // The password changes only after the details screen has loaded, so it is the student
            // picker's load that fails to sign in.
            setPassword(Session.PASSWORD, "changed");
            details.findViewById(R.id.edit_students).performClick();
            AppHost.follow();
            assertEquals(home.getString(R.string.AuthenticationFailedTitle), Session.dialogTitle());
            // No Please wait progress dialog may still be showing once the failure dialog is up.
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            // Restoring the password before leaving keeps the next pass working, since it uses the
            // same account.
            setPassword("changed", Session.PASSWORD);
            assertSame(home, up(up(details)));
        }
    }

    @Test
    public void classroomListRestoredAfterAFailedFirstLoadLoadsAgain() {
        call("POST", "classrooms", "{\"Name\":\"Bees\"}");
        Activity home = Session.home();
        // With the password changed first, the classroom list's very first load fails.
        setPassword(Session.PASSWORD, "changed");
        Session.tapRow(home, CLASSROOMS);
        assertEquals(home.getString(R.string.AuthenticationFailedTitle), Session.dialogTitle());
        setPassword("changed", Session.PASSWORD);

        // Recreating the list, as after a configuration change, loads it again now that the
        // password is right. Bees has no students, so its count is 0.
        Activity list = AppHost.recreate();
        assertEquals(List.of("Bees, 0"), Session.rows(list, R.id.name, R.id.count));
    }

    @Test
    public void leavingWhileAPickerLoadsClosesPleaseWait() {
        call("POST", "classrooms", "{\"Name\":\"Bees\"}");
        call("POST", "students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Session.addPerson(mBackend, "parents", "pat@example.com", null);
        Activity home = Session.home();

        // Each of these lists has one record to open, and each picker has exactly one item to
        // offer: Ann for a classroom or a parent, Pat for a student.
        for (int row : new int[]{CLASSROOMS, PARENTS, STUDENTS}) {
            Activity details = Session.tapRow(Session.tapRow(home, row), 0);
            // The picker's load is started and the screen is recreated before AppHost.follow lets
            // the load finish, so its progress dialog must not outlive the old screen.
            details.findViewById(R.id.edit_students).performClick();
            details = AppHost.recreate();
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            // On the recreated screen the picker loads in full; after it is dismissed, two Ups
            // reach Home.
            details.findViewById(R.id.edit_students).performClick();
            AppHost.follow();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(1, picker.getListView().getCount());
            picker.dismiss();
            assertSame(home, up(up(details)));
        }
    }
}
