/*
 * Each test starts from Session.paidAccount(), an activated and paid admin account, and walks the
 * app's screens with the Session and AppHost helpers. It checks what the screens show, what the
 * application caches (e-mail, password, user and preferences) and what reached the Backend. Data
 * that the app would create on other screens, such as teachers, parents, students and reports,
 * goes straight to the Backend. The private helpers at the end fill in the sign-in,
 * forgot-password and create-account screens and read texts, field errors and dialogs.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.StudentEntity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, create account, reset password, the welcome screens, Home, My Account and sign out,
 * through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each user a test adds gets Session.PASSWORD, so Session's helpers can sign them in.
     */
    private static final String PARENT = "pat@example.com";
    private static final String TEACHER = "tess@example.com";

    private Backend mBackend;
    private MainApplication mApp;

    @Before
    public void setUp() throws Exception {
        mBackend = Session.paidAccount();
        // The application object the screens share; tests read its cached credentials, user and
        // preferences.
        mApp = (MainApplication) RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------------------------------
    // 1. Start flow
    // ---------------------------------------------------------------------------------------

    @Test
    public void laterLaunchSignsInWithCachedCredentials() {
        Session.home();

        // A second launch goes straight to Home, signing in with the e-mail and password cached by
        // the first.
        assertTrue(AppHost.launch() instanceof HomeActivity);

        // a password changed elsewhere: the launch falls back to sign-in with the e-mail filled in
        mBackend.call("PUT", "user", Session.ADMIN, Session.PASSWORD, "{\"Email\":\"" + Session.ADMIN + "\",\"Password\":\"new\"}");
        Activity shown = AppHost.launch();
        assertTrue(shown instanceof SignInActivity);
        // Only the e-mail is kept once the cached password fails.
        assertEquals(Session.ADMIN, text(shown, R.id.txt_Email));

        // an expired account: the expired screen's Exit closes the splash screen too
        signIn(shown, Session.ADMIN, "new");
        // The test signs in again with the new password first, so the launch below fails on expiry
        // and not on the password.
        mBackend.setDaysUntilExpired(Session.ADMIN, 0);
        shown = AppHost.launch();
        assertTrue(shown instanceof ExpiredAccountAdminActivity);
        shown.findViewById(R.id.button).performClick();
        // follow() returning null means no activity is left showing.
        assertNull(AppHost.follow());
    }

    // ---------------------------------------------------------------------------------------
    // 2. Sign in
    // ---------------------------------------------------------------------------------------

    @Test
    public void adminSignInOpensWelcomeScreen() {
        Activity shown = Session.signIn(R.id.admin, Session.ADMIN, Session.PASSWORD);

        // Admins and teachers see this welcome screen unless its don't-show preference is set.
        assertTrue(shown instanceof WelcomeNewsReporterActivity);
        // After sign-in the application holds the e-mail, the password and the user read from the
        // backend.
        assertEquals(Session.ADMIN, mApp.getEmail());
        assertEquals(Session.PASSWORD, mApp.getPassword());
        assertEquals("Ada", mApp.getUser().firstName);
        assertFalse(mApp.getStringPreference("signed-in-user").contains(Session.PASSWORD));   // not kept twice
    }

    @Test
    public void signInShowsEachFailureOnTheScreen() {
        AppHost.launch().findViewById(R.id.teacher).performClick();
        Activity signIn = AppHost.follow();
        EditText password = (EditText) signIn.findViewById(R.id.txt_Password);

        ((CheckBox) signIn.findViewById(R.id.show_password_chk)).setChecked(true);
        // Ticking the box removes the password masking, and unticking it restores the masking.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) signIn.findViewById(R.id.show_password_chk)).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A single space counts as no e-mail at all.
        signIn(signIn, " ", "x");
        assertEquals(signIn.getString(R.string.error_EmailRequired), error(signIn, R.id.txt_Email));
        signIn(signIn, Session.ADMIN, "");
        assertEquals(signIn.getString(R.string.error_PasswordRequired), error(signIn, R.id.txt_Password));

        // A wrong password keeps the same screen: the error sits on the password field, which is
        // cleared, and Sign In is enabled again.
        assertEquals(signIn, signIn(signIn, Session.ADMIN, "wrong"));
        assertEquals(signIn.getString(R.string.toast_AuthenticationFailed), error(signIn, R.id.txt_Password));
        assertEquals("", password.getText().toString());
        assertTrue(signIn.findViewById(R.id.signin).isEnabled());

        // A second account is created but never activated.
        mBackend.call("POST", "system-account", "", "", "{\"FirstName\":\"Al\",\"LastName\":\"Ng\",\"Email\":\"al@example.com\","
                + "\"Password\":\"pw\",\"PreschoolName\":\"Tots\"}");
        signIn(signIn, "al@example.com", "pw");
        // The activation notice shows in the sign-in screen's own title and message views, and
        // nothing is cached.
        assertEquals(signIn.getString(R.string.ActivationRequiredTitle), text(signIn, R.id.title));
        assertEquals(signIn.getString(R.string.AccountRequiresActivation), text(signIn, R.id.message));
        assertNull(mApp.getEmail());
    }

    @Test
    public void expiredAccountScreensCloseSignIn() {
        // The teacher belongs to the admin's account, so expiring that account covers both roles.
        Session.addPerson(mBackend, "teachers", TEACHER, null);
        mBackend.setDaysUntilExpired(Session.ADMIN, 0);

        Activity shown = Session.signIn(R.id.teacher, TEACHER, Session.PASSWORD);
        // Non-admins and admins get different expired screens, each with its own message.
        assertTrue(shown instanceof ExpiredAccountNonAdminActivity);
        assertEquals(shown.getString(R.string.ExpiredAccountNonAdminMessage), text(shown, R.id.message));
        Activity signIn = Session.back(shown);   // Back: sign-in is ready for another try
        assertTrue(signIn.findViewById(R.id.signin).isEnabled());
        assertEquals(View.GONE, signIn.findViewById(R.id.progressBar).getVisibility());
        // Signing in again shows the expired screen once more; its button leads back to the role
        // picker.
        shown = signIn(signIn, TEACHER, Session.PASSWORD);
        shown.findViewById(R.id.button).performClick();
        Activity picker = AppHost.follow();
        assertTrue(picker instanceof FirstTimeLaunchActivity);

        picker.findViewById(R.id.admin).performClick();
        shown = signIn(AppHost.follow(), Session.ADMIN, Session.PASSWORD);
        assertTrue(shown instanceof ExpiredAccountAdminActivity);
        assertEquals(shown.getString(R.string.ExpiredAccountAdminMessage), text(shown, R.id.message));
        shown.findViewById(R.id.button).performClick();
        // The picker stays alive underneath, so the admin's expired screen returns to the same
        // instance, and the signed-in user is cleared.
        assertEquals(picker, AppHost.follow());
        assertNull(mApp.getUser());
    }

    // ---------------------------------------------------------------------------------------
    // 3. Forgot password
    // ---------------------------------------------------------------------------------------

    @Test
    public void forgotPasswordMailsAKnownAddress() {
        Activity forgot = forgotPassword();

        // the user leaves before the answer comes and returns: Send can be tapped again
        ((EditText) forgot.findViewById(R.id.email)).setText(Session.ADMIN);
        forgot.findViewById(R.id.email_button).performClick();
        // leave() returns the activity left behind, here the forgot-password screen itself.
        assertEquals(forgot, AppHost.leave());
        AppHost.comeBack();
        assertTrue(forgot.findViewById(R.id.email_button).isEnabled());
        assertEquals(View.GONE, forgot.findViewById(R.id.progressBar).getVisibility());

        // The same address sent again goes through this time.
        sendReset(forgot, Session.ADMIN);

        assertEquals(View.VISIBLE, forgot.findViewById(R.id.message).getVisibility());
        ImageView image = (ImageView) forgot.findViewById(R.id.image);
        assertEquals(R.drawable.ic_success_large, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The mail reached the Backend's outbox addressed to the admin, and the address is now
        // cached as the app's e-mail.
        assertEquals(Session.ADMIN, mBackend.outbox().get(0).to);
        assertEquals(Session.ADMIN, mApp.getEmail());
    }

    @Test
    public void forgotPasswordRejectsEmptyMalformedAndUnknownAddresses() {
        Activity forgot = forgotPassword();

        // Three failures in turn: a blank address, one without an @, and one the backend does not
        // know, which only the backend's answer reveals.
        sendReset(forgot, "  ");
        assertEquals(forgot.getString(R.string.error_EmailRequired), error(forgot, R.id.email));
        sendReset(forgot, "nobody");
        assertEquals(forgot.getString(R.string.error_EmailFormatInvalid), error(forgot, R.id.email));
        sendReset(forgot, "nobody@example.com");
        assertEquals(forgot.getString(R.string.UnknownEmailAddress), error(forgot, R.id.email));

        assertEquals(View.GONE, forgot.findViewById(R.id.message).getVisibility());
        // None of the three shows the success message or sends any mail.
        assertTrue(mBackend.outbox().isEmpty());
    }

    // ---------------------------------------------------------------------------------------
    // 4. Create account
    // ---------------------------------------------------------------------------------------

    @Test
    public void createAccountPostsTheNewAccount() {
        Activity create = createAccount();

        fillAccount(create, "Bo", "Peep", "bo@example.com", "pw", "Little Sheep", true);
        create.findViewById(R.id.create_account).performClick();
        // follow lets the creation answer arrive before the screen is checked.
        AppHost.follow();

        assertEquals(View.VISIBLE, create.findViewById(R.id.success_message).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.create_controls).getVisibility());
        // The new account has to be activated before the backend lets it read its user; the stored
        // first name proves the post arrived.
        mBackend.activate("bo@example.com");
        assertTrue(mBackend.call("GET", "user", "bo@example.com", "pw", null).contains("\"FirstName\":\"Bo\""));
    }

    @Test
    public void createAccountChecksEachFieldAndTheTerms() {
        Activity create = createAccount();
        // Each row holds first name, last name, e-mail, password, the id name of the field that
        // should show the error, and the name of that string. For example, the fourth row types an
        // e-mail without an @ and expects error_EmailFormatInvalid on the email field.
        String[][] cases = {
                {" ", "Peep", "bo@example.com", "pw", "first_name", "error_FirstNameRequired"},
                {"Bo", "", "bo@example.com", "pw", "last_name", "error_LastNameRequired"},
                {"Bo", "Peep", " ", "pw", "email", "error_EmailRequired"},
                {"Bo", "Peep", "bo-at-example", "pw", "email", "error_EmailFormatInvalid"},
                {"Bo", "Peep", "bo@example.com", "", "password", "error_PasswordRequired"}};
        for (String[] c : cases) {
            // fillAccount sets every field, so each row starts from its own values and not the
            // last row's.
            fillAccount(create, c[0], c[1], c[2], c[3], "Little Sheep", true);
            create.findViewById(R.id.create_account).performClick();
            // Names become ids at run time through getIdentifier, so the table can stay plain
            // strings.
            int field = create.getResources().getIdentifier(c[4], "id", create.getPackageName());
            int message = create.getResources().getIdentifier(c[5], "string", create.getPackageName());
            assertEquals(create.getString(message), error(create, field));
        }

        // Every field is valid but the terms are unticked, which gives a dialog instead of a field
        // error.
        fillAccount(create, "Bo", "Peep", "bo@example.com", "pw", "Little Sheep", false);
        create.findViewById(R.id.create_account).performClick();
        assertDialog(create, R.string.AcceptTermsOfUseTitle, R.string.AcceptTermsOfUseMessage);

        create.findViewById(R.id.view_terms).performClick();
        Activity terms = AppHost.follow();
        assertTrue(terms instanceof TermsOfUseActivity);
        terms.findViewById(R.id.ok).performClick();
        // OK on the terms screen returns to the same create-account screen.
        assertEquals(create, AppHost.follow());

        // An address that already has an account is refused by the backend, and Create Account is
        // enabled again afterwards.
        fillAccount(create, "Bo", "Peep", Session.ADMIN, "pw", "Little Sheep", true);
        create.findViewById(R.id.create_account).performClick();
        AppHost.follow();
        assertDialog(create, R.string.UserAlreadyExistsTitle, R.string.UserAlreadyExistsMessage);
        assertTrue(create.findViewById(R.id.create_account).isEnabled());
    }

    // ---------------------------------------------------------------------------------------
    // 5. Welcome screen for admins and teachers
    // ---------------------------------------------------------------------------------------

    @Test
    public void welcomeChecklistRefreshesAfterSetupAndLeadsHome() {
        Activity welcome = Session.signIn(R.id.admin, Session.ADMIN, Session.PASSWORD);
        // A new account has neither students nor parents, so both set-up buttons show and the last
        // button offers to skip.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.setup_students_btn).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.setup_parents_btn).getVisibility());
        assertEquals(welcome.getString(R.string.SkipSetup), text(welcome, R.id.skip_btn));

        welcome.findViewById(R.id.setup_students_btn).performClick();
        Activity details = AppHost.follow();
        assertTrue(details instanceof StudentDetailsActivity);
        // The student is added through the backend while the details screen is open, and the
        // welcome screen shows the step as done once it is back in front.
        Session.addStudent(mBackend, "Tim");
        details.onBackPressed();
        assertEquals(welcome, AppHost.follow());
        assertEquals(View.GONE, welcome.findViewById(R.id.setup_students_btn).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.setup_students_chk).getVisibility());

        welcome.findViewById(R.id.setup_parents_btn).performClick();
        details = AppHost.follow();
        assertTrue(details instanceof ParentDetailsActivity);
        Session.addPerson(mBackend, "parents", PARENT, null);
        details.onBackPressed();
        AppHost.follow();
        // Once both steps are done, the skip button reads OK.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.setup_parents_chk).getVisibility());
        assertEquals(welcome.getString(R.string.OK), text(welcome, R.id.skip_btn));

        ((CheckBox) welcome.findViewById(R.id.dont_show_again_chk)).setChecked(true);
        welcome.findViewById(R.id.skip_btn).performClick();
        assertTrue(AppHost.follow() instanceof HomeActivity);
        // Leaving with don't-show ticked stores the preference and goes to Home.
        assertTrue(mApp.getBooleanPreference(WelcomeNewsReporterActivity.PREF_DONT_SHOW_AGAIN, false));
    }

    // ---------------------------------------------------------------------------------------
    // 6. Welcome screen for parents
    // ---------------------------------------------------------------------------------------

    @Test
    public void welcomeParentOpensTheNewsListOfTheirStudents() {
        int student = Session.addStudent(mBackend, "Tim");
        // A report for today gives the list something to show for the student.
        Session.addNews(mBackend, student, 0, "Tim's day");
        Session.addPerson(mBackend, "parents", PARENT, "\"Students\":[{\"ID\":" + student + "}]");

        Activity welcome = Session.signIn(R.id.parent, PARENT, Session.PASSWORD);
        assertTrue(welcome instanceof WelcomeParentActivity);
        welcome.findViewById(R.id.get_started).performClick();

        // The news list's intent carries exactly the parent's one student.
        assertStudents(newsList(), "Tim");
    }

    @Test
    public void welcomeParentWithoutStudentsOnlyExits() {
        Session.addPerson(mBackend, "parents", PARENT, null);

        Activity welcome = Session.signIn(R.id.parent, PARENT, Session.PASSWORD);
        // A parent with no students gets only a message and an Exit button.
        assertEquals(welcome.getString(R.string.WelcomeParentsNoStudents), text(welcome, R.id.txt_message));
        assertEquals(welcome.getString(R.string.Exit), text(welcome, R.id.get_started));
        welcome.findViewById(R.id.get_started).performClick();

        assertNull(AppHost.follow());
    }

    // ---------------------------------------------------------------------------------------
    // 7. Home
    // ---------------------------------------------------------------------------------------

    @Test
    public void homeListsAdminActionsOpensThemAndRegistersTheDevice() {
        Activity home = Session.home();
        ListView list = (ListView) home.findViewById(R.id.listView);
        int[] labels = {R.string.DailyNews, R.string.FoodMenu, R.string.Classrooms, R.string.Students,
                R.string.Parents, R.string.Teachers, R.string.MyAccount};
        Class<?>[] screens = {StudentListReportNewsActivity.class, DailyMenuDetailsActivity.class,
                ClassroomListActivity.class, StudentListActivity.class, ParentListActivity.class,
                TeacherListActivity.class, MyAccountActivity.class};

        // An admin sees seven actions in this order; position 6 is My Account, which the My
        // Account test taps.
        assertEquals(labels.length, list.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(home.getString(labels[i]), ((HomeActivity.ActionListItem) list.getItemAtPosition(i)).getActionName());
            // Position and id are both i; the started intent is read from the shadow rather than
            // followed.
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Device registration finishes in the background after Home opens, so the test waits until
        // the backend holds one device for the admin.
        AppHost.waitFor(() -> mBackend.devices(Session.ADMIN).size() == 1);
    }

    @Test
    public void teacherHomeLeavesOutTeachersAndMyAccount() {
        Session.addPerson(mBackend, "teachers", TEACHER, null);
        // Set directly, so the teacher lands on Home without the welcome screen.
        mApp.setBooleanPreference(WelcomeNewsReporterActivity.PREF_DONT_SHOW_AGAIN, true);

        Activity home = Session.signIn(R.id.teacher, TEACHER, Session.PASSWORD);

        ListView list = (ListView) home.findViewById(R.id.listView);
        // The seven admin actions minus Teachers and My Account leave five, with Parents last at
        // index 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.Parents), ((HomeActivity.ActionListItem) list.getItemAtPosition(4)).getActionName());
    }

    @Test
    public void parentSignInAfterTheFirstGoesFromHomeToTheNewsList() {
        int student = Session.addStudent(mBackend, "Tim");
        Session.addNews(mBackend, student, 0, "Tim's day");
        Session.addPerson(mBackend, "parents", PARENT, "\"Students\":[{\"ID\":" + student + "}]");
        Activity welcome = Session.signIn(R.id.parent, PARENT, Session.PASSWORD);
        // Signing out from the welcome screen's base menu leads to the sign-in screen.
        shadowOf(welcome).clickMenuItem(R.id.menu_signOut);

        Activity signIn = AppHost.follow();
        ((EditText) signIn.findViewById(R.id.txt_Email)).setText(PARENT);
        ((EditText) signIn.findViewById(R.id.txt_Password)).setText(Session.PASSWORD);
        // From the second sign-in on, the parent skips the welcome screen.
        signIn.findViewById(R.id.signin).performClick();

        assertStudents(newsList(), "Tim");
    }

    // ---------------------------------------------------------------------------------------
    // 8. Base menu
    // ---------------------------------------------------------------------------------------

    @Test
    public void baseMenuOpensMyAccountAndSignsOut() {
        Activity home = Session.home();

        // clickMenuItem goes through BaseActivity.onOptionsItemSelected, which starts My Account.
        shadowOf(home).clickMenuItem(R.id.menu_myAccount);
        Activity account = AppHost.follow();
        assertTrue(account instanceof MyAccountActivity);

        shadowOf(account).clickMenuItem(R.id.menu_signOut);
        Activity shown = AppHost.follow();
        assertTrue(shown instanceof SignInActivity);
        // Signing out leaves the sign-in screen's e-mail empty and clears every cached credential
        // and the user.
        assertEquals("", text(shown, R.id.txt_Email));
        assertNull(mApp.getEmail());
        assertNull(mApp.getPassword());
        assertNull(mApp.getUser());
    }

    // ---------------------------------------------------------------------------------------
    // 9. My Account
    // ---------------------------------------------------------------------------------------

    @Test
    public void myAccountSavesChangesAndShowsTheSubscription() {
        // The limits are students, teachers and parents: 25, 5 and 50, read below as "1 of 25", "0
        // of 5" and "0 of 50".
        mBackend.setLimits(Session.ADMIN, 25, 5, 50);
        Session.addStudent(mBackend, "Tim");
        // Home as the admin, whose row 6, tapped next, is My Account.
        Activity home = Session.home();
        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, 6, 6);
        synchronized (mBackend) {   // the backend answers only once the user has left My Account
            AppHost.leave();
        }
        Activity account = AppHost.comeBack();
        // The answer that arrived while the user was away is on screen on return, so the spinner
        // is gone.
        assertEquals(View.GONE, account.findViewById(R.id.progress).getVisibility());

        assertEquals("1 of 25", text(account, R.id.student_count_label));
        assertEquals("0 of 50", text(account, R.id.parent_count_label));
        assertEquals("0 of 5", text(account, R.id.teacher_count_label));
        assertEquals(ViewUtils.getDateText(account, mApp.getUser().systemAccount.dateExpires), text(account, R.id.date_expires));
        // Update Subscription hands a view intent to a browser outside the app.
        account.findViewById(R.id.update_subscription).performClick();
        AppHost.follow();
        Intent browser = AppHost.external().get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.kidsnews.example/account/renew", browser.getDataString());

        ((EditText) account.findViewById(R.id.editFirstName)).setText("Augusta");
        ((EditText) account.findViewById(R.id.editEmail)).setText("augusta@example.com");
        // Saving the changed name and e-mail returns to Home with a toast.
        shadowOf(account).clickMenuItem(R.id.menu_SaveAccount);

        assertEquals(home, AppHost.follow());
        assertEquals(account.getString(R.string.toast_ChangesSaved), ShadowToast.getTextOfLatestToast());
        // The backend now knows the user by the new e-mail, with the password unchanged.
        assertTrue(mBackend.call("GET", "user", "augusta@example.com", Session.PASSWORD, null).contains("\"FirstName\":\"Augusta\""));
        assertEquals("augusta@example.com", mApp.getEmail());
        assertEquals(Session.PASSWORD, mApp.getPassword());
        // The cached new e-mail is enough for the next launch to sign in.
        assertTrue(AppHost.launch() instanceof HomeActivity);
    }

    @Test
    public void myAccountChecksFieldsAndSavesANewPassword() {
        Activity home = Session.home();
        shadowOf(home).clickMenuItem(R.id.menu_myAccount);
        Activity account = AppHost.follow();
        EditText email = (EditText) account.findViewById(R.id.editEmail);
        EditText password = (EditText) account.findViewById(R.id.editPassword);
        // With no limits set on the account, the count shows on its own, without "of".
        assertEquals("0", text(account, R.id.student_count_label));

        email.setText("ada-at-example");
        // A malformed e-mail stops the save with a field error.
        shadowOf(account).clickMenuItem(R.id.menu_SaveAccount);
        assertEquals(account.getString(R.string.error_EmailFormatInvalid), error(account, R.id.editEmail));
        email.setText(Session.ADMIN);

        password.requestFocus();
        // The password field is empty when focused, so a new password is typed from scratch.
        assertEquals("", password.getText().toString());
        password.setText("better");
        shadowOf(account).clickMenuItem(R.id.menu_SaveAccount);

        assertEquals(home, AppHost.follow());
        // The new password is saved to the backend and cached by the app.
        assertEquals("better", mApp.getPassword());
        mBackend.call("GET", "user", Session.ADMIN, "better", null);
    }

    // ---------------------------------------------------------------------------------------
    // 10. The application's dialogs
    // ---------------------------------------------------------------------------------------

    @Test
    public void applicationDialogsTellEachFailure() {
        // an e-mail another user has
        Session.addPerson(mBackend, "parents", PARENT, null);
        Activity home = Session.home();
        shadowOf(home).clickMenuItem(R.id.menu_myAccount);
        Activity account = AppHost.follow();
        ((EditText) account.findViewById(R.id.editEmail)).setText(PARENT);
        shadowOf(account).clickMenuItem(R.id.menu_SaveAccount);
        // The save is refused because the e-mail already belongs to the parent added first.
        AppHost.follow();
        assertDialog(account, R.string.UserAlreadyExistsTitle, R.string.UserAlreadyExistsMessage);

        // the password was changed elsewhere: OK signs out
        mBackend.call("PUT", "user", Session.ADMIN, Session.PASSWORD, "{\"Email\":\"" + Session.ADMIN + "\",\"Password\":\"new\"}");
        // Back to Home, then My Account again, which loads with the cached old password and fails.
        account.onBackPressed();
        AppHost.follow();
        shadowOf(home).clickMenuItem(R.id.menu_myAccount);
        account = AppHost.follow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(account.getString(R.string.AuthenticationFailedTitle), shadowOf(dialog).getTitle().toString());
        // This dialog's negative button signs out and shows the sign-in screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity signIn = AppHost.follow();
        assertTrue(signIn instanceof SignInActivity);
        assertNull(mApp.getEmail());

        // an answer the app has no special message for: the network error
        signIn.findViewById(R.id.create_account).performClick();
        Activity create = AppHost.follow();
        // The entries match a successful creation except for the empty preschool name, which the
        // backend refuses.
        fillAccount(create, "Bo", "Peep", "bo@example.com", "pw", "", true);
        create.findViewById(R.id.create_account).performClick();
        AppHost.follow();
        assertDialog(create, R.string.NetworkErrorTitle, R.string.NetworkErrorMessage);
    }

    // ---------------------------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------------------------

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static void assertDialog(Activity activity, int title, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        // Dismissed after the checks, so no dialog stays showing over the test's next step.
        dialog.dismiss();
    }

    /** Types into the sign-in screen and taps Sign In; returns the screen shown then. */
    private static Activity signIn(Activity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.txt_Email)).setText(email);
        ((EditText) signIn.findViewById(R.id.txt_Password)).setText(password);
        // Unlike Session.signIn, this starts from a sign-in screen that is already showing.
        signIn.findViewById(R.id.signin).performClick();
        return AppHost.follow();
    }

    private static Activity forgotPassword() {
        // Any role's button leads to sign-in; the parent's is used here.
        AppHost.launch().findViewById(R.id.parent).performClick();
        AppHost.follow().findViewById(R.id.forgot_password).performClick();
        return AppHost.follow();
    }

    private static void sendReset(Activity forgot, String email) {
        ((EditText) forgot.findViewById(R.id.email)).setText(email);
        forgot.findViewById(R.id.email_button).performClick();
        // follow lets the backend's answer arrive before the test checks the screen.
        AppHost.follow();
    }

    private static Activity createAccount() {
        AppHost.launch().findViewById(R.id.admin).performClick();
        AppHost.follow().findViewById(R.id.create_account).performClick();
        return AppHost.follow();
    }

    private static void fillAccount(Activity create, String first, String last, String email, String password,
                                    String preschool, boolean terms) {
        ((EditText) create.findViewById(R.id.first_name)).setText(first);
        ((EditText) create.findViewById(R.id.last_name)).setText(last);
        ((EditText) create.findViewById(R.id.email)).setText(email);
        ((EditText) create.findViewById(R.id.password)).setText(password);
        ((EditText) create.findViewById(R.id.preschool_name)).setText(preschool);
        ((CheckBox) create.findViewById(R.id.terms_chk)).setChecked(terms);
    }

    /** Lets the app run into the news list and returns the intent that started it. */
    private Intent newsList() {
        // Lets pending work run until the news list is the screen shown.
        Activity shown = AppHost.follow();
        assertTrue(shown instanceof DailyNewsListActivity);
        return shown.getIntent();
    }

    private static void assertStudents(Intent newsList, String... names) {
        // The students travel as a parcelable list under this extra key; the first names must
        // match in order.
        ArrayList<StudentEntity> students = newsList.getParcelableArrayListExtra("dailynewslistfragment.students");
        List<String> found = new ArrayList<>();
        for (StudentEntity student : students)
            found.add(student.firstName);
        assertEquals(List.of(names), found);
    }
}
