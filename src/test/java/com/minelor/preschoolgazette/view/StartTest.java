/*
 * Checks which screen the app opens at launch and where Back goes from it. A new install opens the
 * role picker, whose buttons open the sign-in screen set up for that role. The last test walks
 * through launches in turn: the picker, then sign-in, then the expired-account screen once a
 * signed-in admin's account is set to zero days left. Back from each of these is expected to leave
 * the app, which Session.back reports as null.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallShowsRolePicker() {
        Activity shown = AppHost.launch();

        assertTrue(shown instanceof FirstTimeLaunchActivity);
        // Each role button takes its label from its own string resource.
        assertEquals(shown.getString(R.string.IAmPreschoolAdmin), ((Button) shown.findViewById(R.id.admin)).getText().toString());
        assertEquals(shown.getString(R.string.IAmPreschoolTeacher), ((Button) shown.findViewById(R.id.teacher)).getText().toString());
        assertEquals(shown.getString(R.string.IAmPreschoolParent), ((Button) shown.findViewById(R.id.parent)).getText().toString());
    }

    @Test
    public void roleButtonsOpenSignInForTheirRole() {
        Activity picker = AppHost.launch();

        // The admin's sign-in offers account creation and hides account help; a parent's sign-in
        // is the other way round.
        picker.findViewById(R.id.admin).performClick();
        Activity signIn = AppHost.follow();
        assertTrue(signIn instanceof SignInActivity);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.create_account).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.account_help).getVisibility());

        // Back from sign-in returns to the same picker instance, so the second role is chosen from
        // it.
        signIn.onBackPressed();
        assertEquals(picker, AppHost.follow());
        picker.findViewById(R.id.parent).performClick();
        signIn = AppHost.follow();
        assertEquals(View.GONE, signIn.findViewById(R.id.create_account).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.account_help).getVisibility());
    }

    @Test
    public void backFromTheScreenTheSplashScreenOpensLeavesTheApp() throws Exception {
        Backend backend = Session.paidAccount();
        assertNull(Session.back(AppHost.launch()));   // the role picker

        // The launch after the role picker has been left must open sign-in directly.
        Activity signIn = AppHost.launch();
        assertTrue(signIn instanceof SignInActivity);
        assertNull(Session.back(signIn));

        signIn = AppHost.launch();
        Session.type(signIn, R.id.txt_Email, Session.ADMIN);
        Session.type(signIn, R.id.txt_Password, Session.PASSWORD);
        signIn.findViewById(R.id.signin).performClick();
        AppHost.follow();
        // With zero days left, the next launch opens the expired-account screen for the admin who
        // signed in.
        backend.setDaysUntilExpired(Session.ADMIN, 0);
        Activity expired = AppHost.launch();
        assertTrue(expired instanceof ExpiredAccountAdminActivity);
        assertNull(Session.back(expired));
    }
}
