/*
 * Drives the daily menu screen, reached from Home, through one scenario. It opens today's menu,
 * edits and saves all four meals, and confirms the stored record through the backend. It then
 * cancels an edit, switches to yesterday, and keeps an unfinished edit through activity recreation
 * before saving it. The options menu text is checked at each step to show whether the screen is
 * viewing or editing.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue #6, job 5: the food menu from Home, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMenuTest {

    /**
     * Same order as the meals array in the test, so index i pairs a meal's view with its new text.
     */
    private static final int[] MEALS = {R.id.breakfast, R.id.amSnack, R.id.lunch, R.id.pmSnack};

    /**
     * The meal id names a container view; the EditText is searched for inside it rather than being
     * the view itself.
     */
    private static EditText editor(Activity menu, int meal) {
        return NewsReportTest.find(menu.findViewById(meal), EditText.class);
    }

    @Test
    public void todaysMenuEditedSavedAndAnotherDayChosen() throws Exception {
        Backend backend = Session.paidAccount();
        // Seeds yesterday with only a lunch, so after the date switch lunch reads "Soup" and
        // breakfast stays empty.
        backend.call("POST", "menu", Session.ADMIN, Session.PASSWORD,
                "{\"Date\":\"" + NewsReportTest.date(-1) + "T00:00:00.0000000\",\"Lunch\":\"Soup\"}");
        Activity home = Session.home();
        shadowOf((ListView) home.findViewById(R.id.listView)).performItemClick(1);
        Activity menu = AppHost.follow();
        assertTrue(menu instanceof DailyMenuDetailsActivity);
        assertEquals("Today", menu.getActionBar().getSubtitle());
        assertEquals("Edit Choose Date", NewsReportTest.menu(menu));

        NewsReportTest.click(menu, R.id.menu_Edit);
        String[] meals = {"Oatmeal", "Apples", "Pasta", "Yogurt"};
        for (int i = 0; i < 4; i++)
            editor(menu, MEALS[i]).setText(meals[i]);
        assertEquals("Save Cancel Choose Date", NewsReportTest.menu(menu));
        NewsReportTest.click(menu, R.id.menu_Save);

        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit Choose Date", NewsReportTest.menu(menu));
        // The check expects the backend's own field order, so it confirms all four values landed
        // on today's date.
        String stored = backend.call("GET", "menu?date=" + NewsReportTest.date(0), Session.ADMIN, Session.PASSWORD, null);
        assertTrue(stored, stored.contains("\"AMSnack\":\"Apples\",\"PMSnack\":\"Yogurt\",\"Breakfast\":\"Oatmeal\",\"Lunch\":\"Pasta\""));

        NewsReportTest.click(menu, R.id.menu_Edit);
        editor(menu, R.id.lunch).setText("Pizza");
        // Cancel drops the unsaved "Pizza" and the field shows the saved "Pasta" again.
        NewsReportTest.click(menu, R.id.menu_Cancel);
        assertEquals("Pasta", NewsReportTest.shown(menu, R.id.lunch));
        assertEquals("Edit Choose Date", NewsReportTest.menu(menu));

        NewsReportTest.chooseDate(menu, -1);
        assertEquals("Yesterday", menu.getActionBar().getSubtitle());
        assertEquals("Soup", NewsReportTest.shown(menu, R.id.lunch));
        assertEquals("", NewsReportTest.shown(menu, R.id.breakfast));

        // rotated while editing yesterday's menu: the day and the edits stay, and editing goes on
        NewsReportTest.click(menu, R.id.menu_Edit);
        editor(menu, R.id.lunch).setText("Stew");
        // The old activity is destroyed, so every later lookup must go through the new instance.
        menu = AppHost.recreate();
        assertEquals("Yesterday", menu.getActionBar().getSubtitle());
        assertEquals("Stew", editor(menu, R.id.lunch).getText().toString());
        editor(menu, R.id.breakfast).setText("Toast");
        assertEquals("Save Cancel Choose Date", NewsReportTest.menu(menu));
        NewsReportTest.click(menu, R.id.menu_Save);
        // Reading yesterday's record shows that the chosen date, not today, survived recreation
        // and received the save.
        stored = backend.call("GET", "menu?date=" + NewsReportTest.date(-1), Session.ADMIN, Session.PASSWORD, null);
        assertTrue(stored, stored.contains("\"Breakfast\":\"Toast\",\"Lunch\":\"Stew\""));
    }
}
