/*
 * Calls the app's services directly against a Backend started for each test, with every callback
 * appending its outcome to mResults. Answers arrive asynchronously, so each call is followed by
 * AppHost.waitFor until the list has grown by one, and the next call starts only after that. The
 * list's order is therefore the order of the calls. setUp leaves an account created but not
 * activated, and each test activates it when it needs to.
 */
package com.minelor.preschoolgazette.rest;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.MenuEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.model.UserEntity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's rest/ code against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    /**
     * Credentials of the account that setUp creates.
     */
    private static final String EMAIL = "ada@example.com";
    private static final String PASSWORD = "secret";

    private Backend mBackend;
    /**
     * One entry per answer: a UserEntity or a MenuEntity, a Boolean telling whether activation is
     * required, or a VolleyError.
     */
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mBackend = Backend.start();
        // Left unactivated, so a sign-in with the right password still fails.
        mBackend.call("POST", "system-account", "", "", "{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\","
                + "\"Email\":\"" + EMAIL + "\",\"Password\":\"" + PASSWORD + "\",\"PreschoolName\":\"Sunny Days\"}");
    }

    private UserService.GetUserCallback getUserCallback() {
        return new UserService.GetUserCallback() {
            @Override
            public void OnDataReceived(UserEntity user) {
                mResults.add(user);
            }

            @Override
            public void OnAuthenticationFailed(boolean requiresActivation) {
                mResults.add(requiresActivation);
            }

            @Override
            public void OnError(VolleyError error) {
                mResults.add(error);
            }
        };
    }

    @Test
    public void authenticationFailureTellsWhetherActivationIsRequired() {
        UserService service = new UserService(RuntimeEnvironment.getApplication(), this);

        service.getUser(EMAIL, PASSWORD, getUserCallback());
        AppHost.waitFor(() -> mResults.size() == 1);
        // The right password on an account not yet activated fails with requiresActivation true.
        assertEquals(true, mResults.get(0));

        mBackend.activate(EMAIL);
        service.getUser(EMAIL, "wrong", getUserCallback());
        AppHost.waitFor(() -> mResults.size() == 2);
        // After activation a wrong password fails with false, which tells the two failures apart.
        assertEquals(false, mResults.get(1));

        service.getUser(EMAIL, PASSWORD, getUserCallback());
        AppHost.waitFor(() -> mResults.size() == 3);
        // The account's creator comes back with the role admin.
        assertEquals("admin", ((UserEntity) mResults.get(2)).role);
    }

    @Test
    public void missingMenuIsReadAsNone() {
        mBackend.activate(EMAIL);
        new MenuService(RuntimeEnvironment.getApplication(), this).get(EMAIL, PASSWORD, new Date(), new MenuService.GetMenuCallback() {
            @Override
            public void OnDataReceived(MenuEntity menu) {
                // No menu was posted for today, so a null menu arrives as a success; "none" marks
                // it in mResults so it differs from an error or a Boolean.
                mResults.add(menu == null ? "none" : menu);
            }

            @Override
            public void OnAuthenticationFailed(boolean requiresActivation) {
                mResults.add(requiresActivation);
            }

            @Override
            public void OnError(VolleyError error) {
                mResults.add(error);
            }
        });

        AppHost.waitFor(() -> mResults.size() == 1);
        assertEquals("none", mResults.get(0));
    }

    @Test
    public void datesKeepTheirSevenDigitFraction() {
        Gson gson = GsonSerializer.createInstance();
        MenuEntity menu = gson.fromJson("{\"Date\":\"2014-05-01T10:20:30.1234567\"}", MenuEntity.class);

        // Digits past the millisecond are dropped, and modulo 60000 keeps only seconds and
        // milliseconds: 30 * 1000 + 123 = 30123.
        assertEquals(30123, menu.date.getTime() % 60000);   // 30 s and 123 ms
        // Written back with seven fraction digits, the dropped ones as zeros, so .123 becomes
        // .1230000.
        assertTrue(gson.toJson(menu).contains("\"Date\":\"2014-05-01T10:20:30.1230000\""));
    }

    @Test
    public void studentLimitReachesNetworkErrorDialog() {
        mBackend.activate(EMAIL);
        // The limits are students, teachers and parents, in that order, as My Account's counts in
        // AccountTest show; a student limit of 0 makes any new student fail.
        mBackend.setLimits(EMAIL, 0, Backend.UNLIMITED, Backend.UNLIMITED);
        // A plain activity gives handleNetworkError a screen on which to show its dialog.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        StudentEntity student = new StudentEntity();
        student.firstName = "Tom";
        student.lastName = "Thumb";
        student.typeString = "toddler";
        new StudentsService(activity, this).createStudent(EMAIL, PASSWORD, student, new StudentsService.CreateStudentCallback() {
            @Override
            public void OnSuccess(StudentEntity created) {
                mResults.add(created);
            }

            @Override
            public void OnAuthenticationFailed(boolean requiresActivation) {
                mResults.add(requiresActivation);
            }

            @Override
            public void OnError(VolleyError error) {
                mResults.add(error);
                // The application turns the refusal into the student-limit dialog checked below.
                app.handleNetworkError(error, activity);
            }
        });

        AppHost.waitFor(() -> mResults.size() == 1);
        assertTrue(mResults.get(0) instanceof VolleyError);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MaxStudentsTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.MaxStudentsMessage), shadowOf(dialog).getMessage().toString());
        // The refused student was not stored.
        assertEquals("[]", mBackend.call("GET", "students", EMAIL, PASSWORD, null));
    }
}
