/*
 * Drives the admin's Students screens under Robolectric against a fresh paid account made in
 * setUp. It covers the list and its action-bar filter; the details form with type, classroom,
 * linked parents and a photo; the empty-list offer; the discard and delete confirmations; and what
 * a teacher may do. Seed data goes straight to the Backend through post. rows reads each list row
 * as the student's name plus its first summary line, such as Ann Lee, Infant. Records on a fresh
 * account get IDs from 3 in creation order, and the JSON checks depend on that.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ListView;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    /**
     * Home row position of the Students list, which must match the row Home shows there.
     */
    private static final int STUDENTS = 3;

    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = Session.paidAccount();
    }

    private String post(String collection, String json) {
        return mBackend.call("POST", collection, Session.ADMIN, Session.PASSWORD, json);
    }

    /**
     * Each row is read as its student name plus its first summary line, which shows the student's
     * type.
     */
    private static List<String> rows(Activity list) {
        return Session.rows(list, R.id.student_name, R.id.summary_line1);
    }

    @Test
    public void listShowsStudentsAndFiltersByTypeAndClassroom() {
        // Bees is ID 3, so Ann and Bo are in it and Cy is in no classroom.
        post("classrooms", "{\"Name\":\"Bees\"}");
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\",\"ClassroomID\":3}");
        post("students", "{\"FirstName\":\"Bo\",\"LastName\":\"Kim\",\"Type\":\"preschool\",\"ClassroomID\":3}");
        post("students", "{\"FirstName\":\"Cy\",\"LastName\":\"Ng\",\"Type\":\"infant\"}");

        Activity list = Session.tapRow(Session.home(), STUDENTS);

        assertTrue(list instanceof StudentListActivity);
        assertEquals(List.of("Ann Lee, Infant", "Bo Kim, Preschooler", "Cy Ng, Infant"), rows(list));
        // The action bar offers five filters: index 1 keeps infants only and index 4 keeps Bees's
        // students, Ann and Bo. follow lets each reload finish before the rows are read.
        assertEquals(5, list.getActionBar().getNavigationItemCount());
        list.getActionBar().setSelectedNavigationItem(1);
        AppHost.follow();
        assertEquals(List.of("Ann Lee, Infant", "Cy Ng, Infant"), rows(list));
        list.getActionBar().setSelectedNavigationItem(4);
        AppHost.follow();
        assertEquals(List.of("Ann Lee, Infant", "Bo Kim, Preschooler"), rows(list));
        // After recreating, filter 4 is still selected and still applied.
        list = AppHost.recreate();
        assertEquals(4, list.getActionBar().getSelectedNavigationIndex());
        assertEquals(List.of("Ann Lee, Infant", "Bo Kim, Preschooler"), rows(list));

        Activity details = Session.tapRow(list, 1);
        // Editing from a filtered list returns to that list with the change shown and the filter
        // kept.
        Session.type(details, R.id.editLastName, "Park");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Ann Lee, Infant", "Bo Park, Preschooler"), rows(list));
    }

    @Test
    public void newStudentWithTypeClassroomAndParentIsAdded() {
        post("classrooms", "{\"Name\":\"Bees\"}");
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        // Bees is 3 and Ann is 4. addPerson returns Pat's ID, which the saved student must name as
        // its parent.
        int parent = Session.addPerson(mBackend, "parents", "pat@example.com", null);
        Activity list = Session.tapRow(Session.home(), STUDENTS);

        Activity details = Session.tapMenu(list, R.id.menu_New);
        // Save starts hidden on a new student form.
        assertFalse(Session.menu(details).findItem(R.id.menu_Save).isVisible());
        Session.type(details, R.id.editFirstName, "Dee");
        Session.type(details, R.id.editLastName, "Fox");
        ((Spinner) details.findViewById(R.id.spinnerStudentTypes)).setSelection(2);
        ((Spinner) details.findViewById(R.id.classroom)).setSelection(1);
        // Type position 2 is stored as preschool and shown as Preschooler, and classroom position
        // 1 is Bees. Parent picker index 0 is Pat, who then shows in the linked list.
        details.findViewById(R.id.edit_students).performClick();
        Session.select(0);
        LinearLayout linked = (LinearLayout) details.findViewById(R.id.studentsList);
        assertEquals("Pat Smith", ((CheckBox) linked.getChildAt(0)).getText().toString());
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));

        assertEquals(List.of("Ann Lee, Infant", "Dee Fox, Preschooler"), rows(list));
        // The stored student must carry the chosen type, Bees's ID 3 and Pat as its first parent,
        // with the fields in this order.
        assertTrue(mBackend.call("GET", "students", Session.ADMIN, Session.PASSWORD, null).contains("\"FirstName\":\"Dee\",\"LastName\":\"Fox\",\"Type\":\"preschool\",\"ClassroomID\":3,\"Parents\":[{\"ID\":" + parent));
    }

    @Test
    public void photoFromGalleryIsUploadedAfterSaveAndShownInList() throws Exception {
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Activity list = Session.tapRow(Session.home(), STUDENTS);
        Activity details = Session.tapRow(list, 0);

        // The photo button opens a system chooser, which AppHost.external records instead of
        // starting.
        details.findViewById(R.id.photo_button).performClick();
        AppHost.follow();
        Intent chooser = AppHost.external().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A 40 by 30 JPEG is written to external storage and handed back as the chooser's result,
        // as a gallery pick would be.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/ann.jpg");
        picked.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "jpg", picked);
        shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.follow();
        // The photo is uploaded only once the student is saved; after that the stored student has
        // an http PhotoURL.
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));

        assertTrue(mBackend.call("GET", "students/3", Session.ADMIN, Session.PASSWORD, null).contains("\"PhotoURL\":\"http://"));
        ListView view = (ListView) list.findViewById(android.R.id.list);
        // Builds the first row's view straight from the adapter. follow lets its photo load, and a
        // width of 40 shows the picked image arrived.
        ImageView photo = (ImageView) view.getAdapter().getView(0, null, view).findViewById(R.id.photo);
        AppHost.follow();
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void studentIsEditedThenDeletedAfterConfirming() {
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        post("students", "{\"FirstName\":\"Bo\",\"LastName\":\"Kim\",\"Type\":\"toddler\"}");
        Activity list = Session.tapRow(Session.home(), STUDENTS);

        Activity details = Session.tapRow(list, 0);
        assertEquals("Ann", ((EditText) details.findViewById(R.id.editFirstName)).getText().toString());
        Session.type(details, R.id.editLastName, "Lane");
        assertSame(list, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(List.of("Ann Lane, Infant", "Bo Kim, Toddler"), rows(list));

        details = Session.tapRow(list, 1);
        // Delete keeps the screen and asks with the delete-student dialog; only the positive
        // button deletes and returns to the list.
        assertSame(details, Session.tapMenu(details, R.id.menu_Delete));
        assertEquals(details.getString(R.string.DeleteStudentTitle), Session.dialogTitle());
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Ann Lane, Infant"), rows(list));
        assertFalse(mBackend.call("GET", "students", Session.ADMIN, Session.PASSWORD, null).contains("Kim"));
    }

    @Test
    public void emptyListOffersFirstStudentAndClosesWhenNoneIsAdded() {
        Activity home = Session.home();
        // With no students, the row opens the empty screen. Its button starts the first student,
        // and Back from that form goes to Home rather than to the empty screen.
        Activity none = Session.tapRow(home, STUDENTS);
        assertTrue(none instanceof NoStudentsActivity);

        none.findViewById(R.id.button).performClick();
        Activity details = AppHost.follow();
        assertTrue(details instanceof StudentDetailsActivity);
        assertSame(home, Session.back(details));
    }

    @Test
    public void backAsksBeforeDiscardingChanges() {
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Activity list = Session.tapRow(Session.home(), STUDENTS);
        Activity details = Session.tapRow(list, 0);

        // After a change, Back stays and asks. Discarding returns to the list with the old name,
        // and Back with no change leaves at once.
        Session.type(details, R.id.editFirstName, "Anna");
        assertSame(details, Session.back(details));
        assertEquals(details.getString(R.string.DiscardChangesTitle), Session.dialogTitle());
        assertSame(list, Session.press(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Ann Lee, Infant"), rows(list));
        assertSame(list, Session.back(Session.tapRow(list, 0)));
    }

    @Test
    public void namesAreRequiredBeforeSaving() {
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Activity details = Session.tapMenu(Session.tapRow(Session.home(), STUDENTS), R.id.menu_New);
        EditText first = (EditText) details.findViewById(R.id.editFirstName);
        EditText last = (EditText) details.findViewById(R.id.editLastName);

        // The fields are set with setText directly. The first name is checked before the last, a
        // single space counts as missing, and neither refused save stores anything.
        last.setText("Fox");
        assertSame(details, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(details.getString(R.string.error_FirstNameRequired), first.getError().toString());
        first.setText("Dee");
        last.setText(" ");
        assertSame(details, Session.tapMenu(details, R.id.menu_Save));
        assertEquals(details.getString(R.string.error_LastNameRequired), last.getError().toString());
        assertFalse(mBackend.call("GET", "students", Session.ADMIN, Session.PASSWORD, null).contains("Dee"));
    }

    @Test
    public void teacherIsNotOfferedDeleteForStudents() {
        post("students", "{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Type\":\"infant\"}");
        Session.addPerson(mBackend, "teachers", "tess@example.com", null);
        // Session.home with R.id.teacher signs in as Tess through the teacher role.
        Activity home = Session.home(R.id.teacher, "tess@example.com");

        Activity details = Session.tapRow(Session.tapRow(home, STUDENTS), 0);
        assertTrue(details instanceof StudentDetailsActivity);
        // A teacher can open a student's details but is not offered Delete.
        assertFalse(Session.menu(details).findItem(R.id.menu_Delete).isVisible());
    }
}
