/*
 * Exercises the parent's news list: each test seeds an account, students and news in the backend,
 * opens the list, and checks its rows. Paging is driven by hand. Selecting the last row, idling
 * the main looper, and passing SCROLL_STATE_IDLE to the list fragment's scroll listener requests
 * the next page, and AppHost.follow waits for it. Holding the backend's monitor delays an answer,
 * so taps, leaving, refresh and child switches can happen while a request is in flight. The push
 * tests broadcast a GCM message, run the GcmIntentService it starts, and read back any
 * notification it posted.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.ListFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.Session;
import com.minelor.preschoolgazette.app.GcmIntentService;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the thumbnail colour check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {

    @Test
    public void parentBrowsesChildrensNews() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        int ben = Session.addStudent(backend, "Ben");
        // Only day 0 has a photo, so row 0 shows a thumbnail while row 1's photo view is GONE.
        Session.addPhoto(backend, Session.addNews(backend, ann, 0, "Ann's day 0"), 0xff0000);
        // With day 0 this gives the first child PAGE_SIZE + 2 reports, one full page plus two left
        // for the second page.
        for (int day = 1; day <= Backend.PAGE_SIZE + 1; day++)
            Session.addNews(backend, ann, day, "Ann's day " + day);
        // The second child gets a single report, so switching to that child leaves exactly one
        // row.
        Session.addNews(backend, ben, 3, "Ben's day");

        Activity list = Session.parent(backend, ann, ben);
        ListView rows = rows(list);
        assertEquals(Backend.PAGE_SIZE, rows.getCount());
        assertRow(rows, 0, list.getString(R.string.Today), "Ann's day 0");
        ImageView thumbnail = (ImageView) rows.getChildAt(0).findViewById(R.id.photo);
        assertEquals(0xf00000, Session.colour(thumbnail.getDrawable()));
        assertRow(rows, 1, list.getString(R.string.Yesterday), "Ann's day 1");
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.photo).getVisibility());
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, -2);
        // Rows older than yesterday show the full date in this US English pattern instead of a
        // relative word.
        assertRow(rows, 2, new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(date.getTime()), "Ann's day 2");

        // scrolled to the end: the next page, older than the last row
        rows.setSelection(rows.getCount() - 1);
        AppHost.idle();
        ((AbsListView.OnScrollListener) fragment(list)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.follow();
        // The two remaining reports are appended after the first page instead of replacing it.
        assertEquals(Backend.PAGE_SIZE + 2, rows.getCount());

        Spinner children = spinner(list.getWindow().getDecorView());
        // Builds the drop-down row at position 1 to check the second child's display name.
        View item = children.getAdapter().getDropDownView(1, null, children);
        assertEquals("Ben Smith", ((TextView) item.findViewById(R.id.student_name)).getText().toString());
        children.setSelection(1);
        AppHost.follow();
        // Picking the other child replaces the rows rather than appending to them.
        assertEquals(1, rows.getCount());

        Session.addNews(backend, ben, 0, "Ben's news today");
        // Refresh reloads from the top, so the news added just now becomes row 0 of two.
        shadowOf(list).clickMenuItem(R.id.menu_Refresh);
        AppHost.follow();
        assertEquals(2, rows.getCount());
        assertRow(rows, 0, list.getString(R.string.Today), "Ben's news today");

        shadowOf(rows).performItemClick(0);
        Activity report = AppHost.follow();
        assertTrue(report instanceof DailyNewsDetailsActivity);
        assertEquals("Ben's News", report.getActionBar().getTitle());
        assertEquals(list.getString(R.string.Today), report.getActionBar().getSubtitle());
    }

    @Test
    public void pageStillLoadingWhenTheParentTapsItsFooterLeavesOrPicksTheOtherChild() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        int ben = Session.addStudent(backend, "Ben");
        // Days 0 to PAGE_SIZE + 1 give one full page plus two older reports.
        for (int day = 0; day < Backend.PAGE_SIZE + 2; day++)
            Session.addNews(backend, ann, day, "Ann's day " + day);
        Session.addNews(backend, ben, 3, "Ben's day");
        Activity list = Session.parent(backend, ann, ben);
        ListView rows = rows(list);

        // scrolled to the end, the next page loading (the backend answers nothing while its lock
        // is held): the loading footer is tapped, and the parent leaves the app and comes back
        synchronized (backend) {
            rows.setSelection(rows.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            ((AbsListView.OnScrollListener) fragment(list)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Selecting the last row again lands on the loading footer, which was added to the end
            // when the request began.
            rows.setSelection(rows.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            View footer = rows.getChildAt(rows.getChildCount() - 1);
            assertEquals(rows.getCount() - 1, rows.getPositionForView(footer));   // the loading footer
            // A down and up at the same point inside the footer make a real tap, rather than an
            // item click.
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, footer.getTop() + 5, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, footer.getTop() + 5, 0));
            // Running a second of scheduled work lets any click or long-press handling fire while
            // the backend still holds the request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AppHost.leave();
        // The same activity comes back, which proves the footer tap started no other screen.
        assertEquals(list, AppHost.comeBack());   // the footer opened nothing; the page loads on return
        assertEquals(Backend.PAGE_SIZE + 2, rows.getCount());

        // Ben picked while Ann's first page loads again after Refresh
        synchronized (backend) {
            // Refresh starts reloading the first child's first page, and the second child is
            // picked before the backend can answer.
            shadowOf(list).clickMenuItem(R.id.menu_Refresh);
            spinner(list.getWindow().getDecorView()).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHost.follow();
        // The first child's reloaded page, answered after the switch, must not be added to the
        // second child's list.
        assertEquals(1, rows.getCount());   // Ben's, without Ann's first page
        assertEquals("Ben's day", ((TextView) rows.getChildAt(0).findViewById(R.id.summary_line1)).getText().toString());
    }

    @Test
    public void noNewsYetOffersRetry() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");

        // A parent whose only child has no news lands on the empty screen instead of the list.
        Activity none = Session.parent(backend, ann);
        assertTrue(none instanceof NoNewsReportedActivity);
        assertEquals(none.getString(R.string.Retry), ((Button) none.findViewById(R.id.button)).getText().toString());

        Session.addNews(backend, ann, 0, "First day");
        // Retry loads again now that news exists and moves on to the list.
        none.findViewById(R.id.button).performClick();
        Activity list = AppHost.follow();
        assertTrue(list instanceof DailyNewsListActivity);
        assertRow(rows(list), 0, list.getString(R.string.Today), "First day");
    }

    @Test
    public void pushNotifiesParentAndItsTapOpensTheReport() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        Session.addNews(backend, ann, 1, "Ann's day");
        Session.parent(backend, ann);
        // Launching the app again goes through Home, which sends an already signed-in parent
        // straight to the list.
        Activity list = AppHost.launch();
        assertTrue(list instanceof DailyNewsListActivity);   // signed in before: Home forwards

        Notification notification = push(ann, 1);
        assertEquals("Ann's news was updated", shadowOf(notification).getContentTitle());
        assertEquals("by Ada Lovelace", shadowOf(notification).getContentInfo());

        // Session.back returning null means no activity is left behind the one closed.
        assertEquals(null, Session.back(list));   // the parent leaves the app, then taps the notification
        Activity report = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(report instanceof DailyNewsDetailsActivity);
        assertEquals("Ann's News", report.getActionBar().getTitle());
        // The push named a report one day old, so the details screen opens on yesterday.
        assertEquals(report.getString(R.string.Yesterday), report.getActionBar().getSubtitle());
        assertEquals(null, Session.back(report));   // neither screen stays behind
    }

    @Test
    public void pushIsNotShownToStaff() throws Exception {
        Backend backend = Session.paidAccount();
        int ann = Session.addStudent(backend, "Ann");
        Session.addNews(backend, ann, 1, "Ann's day");
        // Only Home is opened, with no parent sign-in, so the push arrives for a staff session and
        // must post nothing.
        Session.home();

        assertEquals(null, push(ann, 1));
    }

    /** GCM delivers a news update; returns the notification the app shows, if any. */
    private static Notification push(int studentID, int daysAgo) {
        Context app = RuntimeEnvironment.getApplication();
        Calendar date = Calendar.getInstance();
        // Moves the date back by daysAgo and sends it as local date-time text with no zone.
        date.add(Calendar.DAY_OF_YEAR, -daysAgo);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("NewsDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date.getTime()))
                .putExtra("LastEditedBy", "Ada Lovelace").putExtra("FirstName", "Ann")
                .putExtra("StudentID", String.valueOf(studentID)));
        // Lets the receiver handle the broadcast, which records a service start instead of running
        // it.
        AppHost.idle();

        // The test builds the recorded service and starts it itself with flags 0 and start id 1.
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the service stops itself, so any notification has been posted before the
        // lookup.
        AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Reads by the service's own id; null when no notification was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static ListFragment fragment(Activity list) {
        // Both rows and the scroll listener come from this fragment, so the activity must have
        // placed a ListFragment in fragmentContainer.
        return (ListFragment) list.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static ListView rows(Activity list) {
        return fragment(list).getListView();
    }

    private static Spinner spinner(View view) {
        // Depth-first over children in order; returns the first Spinner found, the view itself if
        // it is one, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (spinner(((ViewGroup) view).getChildAt(i)) != null)
                return spinner(((ViewGroup) view).getChildAt(i));
        return view instanceof Spinner ? (Spinner) view : null;
    }

    private static void assertRow(ListView rows, int position, String date, String summary) {
        // getChildAt counts visible children, so position matches the adapter position only while
        // the list is scrolled to its top.
        View row = rows.getChildAt(position);
        assertEquals(date, ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(summary, ((TextView) row.findViewById(R.id.summary_line1)).getText().toString());
    }
}
