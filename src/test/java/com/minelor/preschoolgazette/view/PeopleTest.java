package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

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

    private static final int CLASSROOMS = 2;
    private static final int PARENTS = 4;
    private static final int TEACHERS = 5;

    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = Session.paidAccount();
    }

    private String call(String method, String path, String json) {
        return mBackend.call(method, path, Session.ADMIN, Session.PASSWORD, json);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Ticks the rows of the latest person-selection dialog and presses OK. */
    private static void select(int... positions) {
        AppHost.follow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int position : positions)
            shadowOf(dialog.getListView()).performItemClick(position);
        Session.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void classroomsAreListedAddedEditedGivenStudentsAndDeleted() {
        call("POST", "classrooms", "{\"Name\":\"Bees\"}");
        call("POST", "students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\",\"ClassroomID\":3}");
        call("POST", "students", "{\"FirstName\":\"Bo\",\"LastName\":\"Kim\",\"Type\":\"toddler\"}");
        Activity list = Session.tapRow(Session.home(), CLASSROOMS);
        assertEquals(List.of("Bees, 1"), Session.rows(list, R.id.name, R.id.count));

        Activity details = Session.tapMenu(list, R.id.menu_New);
        assertFalse(Session.menu(details).findItem(R.id.menu_Delete).isVisible());
        type(details, R.id.txt_name, "Owls");
        details.findViewById(R.id.edit_students).performClick();
        select(1);
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Bees, 1", "Owls, 1"), Session.rows(list, R.id.name, R.id.count));

        details = Session.tapRow(list, 0);
        type(details, R.id.txt_name, "Busy Bees");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        details = Session.tapRow(list, 0);
        LinearLayout students = (LinearLayout) details.findViewById(R.id.list_student);
        ((CheckBox) students.getChildAt(0)).setChecked(false);
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Busy Bees, 0", "Owls, 1"), Session.rows(list, R.id.name, R.id.count));

        details = Session.tapRow(list, 1);
        Session.tapMenu(details, R.id.menu_Delete);
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Busy Bees, 0"), Session.rows(list, R.id.name, R.id.count));
        assertFalse(call("GET", "students", null).contains("ClassroomID"));
    }
}
