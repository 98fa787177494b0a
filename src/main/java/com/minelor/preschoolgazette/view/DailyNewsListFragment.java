/*
 * Shows a paged list of daily news records for one student, chosen from the students passed in the
 * fragment's arguments. With several students, the action bar switches to list navigation backed
 * by StudentSpinnerAdapter, and picking another student clears the list and reloads it. loadNews
 * asks DailyNewsService for the page after the date of the last loaded record. Its callback
 * appends the results, removes the progress footer and clears mLoadingNews, the flag that stops
 * loads from overlapping. Scrolling near the end asks for more pages until an empty page comes
 * back. The news and students are saved to the instance state and restored in onActivityCreated;
 * onStop cancels requests and onStart restarts a load that was cut short.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.ActionBar.OnNavigationListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.DailyNewsService;
import com.minelor.preschoolgazette.rest.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Acts as its own scroll listener, which drives paging, and its own navigation listener, which
 * drives student switching; it is also the owner that DailyNewsService requests are cancelled by.
 */
public class DailyNewsListFragment extends BaseListFragment
        implements OnScrollListener, OnNavigationListener {

    private static final String TAG = "DailyNewsListFragment";

    /**
     * Bundle keys written by onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String KEY_DAILY_NEWS = "state.daily_news";
    private static final String KEY_STUDENTS = "state.students";
    private static final String KEY_SPINNER_POS = "state.spinner_pos";

    // Key for extras used to create this fragment.
    public static final String EXTRA_STUDENTS = "dailynewslistfragment.students";

    /**
     * Called to create a new instance.
     */
    public static DailyNewsListFragment newInstance(ArrayList<StudentEntity> students) {
        // The list passed in must hold at least one student, or onCreate throws.
        Bundle arguments = new Bundle();
        DailyNewsListFragment fragment = new DailyNewsListFragment();

        arguments.putParcelableArrayList(EXTRA_STUDENTS, students);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Created in onCreate with this fragment, and cancelled per fragment through
     * cancelAllRequests(this).
     */
    private DailyNewsService mDailyNewsService;
    /**
     * Records in the order they were received; the newsDate of the last one is the paging cursor.
     * DailyNewsListAdapter reads this list directly, so clearing it empties the list view.
     */
    private ArrayList<DailyNewsEntity> mDailyNews;
    /**
     * Set only when there are two or more students; getSelectedStudent reads it in that case
     * alone.
     */
    private StudentSpinnerAdapter mSpinnerAdapter;
    private ArrayList<StudentEntity> mStudents;
    /**
     * True from the start of loadNews until OnError or OnDataReceived runs, or until a refresh or
     * student switch resets it; while true, further loadNews calls return at once.
     */
    private boolean mLoadingNews;
    /**
     * Cleared when a page comes back empty, which stops scroll-driven loads; the next non-empty
     * page sets it again.
     */
    private boolean mMoreNewsAvailable;
    /**
     * True until the first navigation callback, which is then ignored.
     */
    private boolean mFirstNavigation;
    /**
     * Non-null while the loading footer is in use; onStart reads null together with mLoadingNews
     * as the sign of an interrupted load.
     */
    private View mProgressFooterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The arguments must hold the EXTRA_STUDENTS list; each element is cast to StudentEntity
        // in the loop below.
        ArrayList<Parcelable> studentEntries =
                getArguments().getParcelableArrayList(EXTRA_STUDENTS);

        super.onCreate(savedInstanceState);

        mDailyNews = new ArrayList<DailyNewsEntity>();
        mStudents = new ArrayList<StudentEntity>();
        mDailyNewsService = new DailyNewsService(getActivity(), this);
        mMoreNewsAvailable = true;
        mFirstNavigation = true;

        for (Parcelable e : studentEntries) {
            mStudents.add((StudentEntity)e);
        }

        // An empty list is rejected here, so every later size check can count on at least one
        // student.
        if (mStudents.size() == 0) {
            throw new RuntimeException("Students not supplied to the daily news list fragment");
        }

        // Runs after mStudents is filled, because the title or the navigation spinner is built
        // from it.
        initActionBar();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        boolean loadFromWeb = false;

        super.onActivityCreated(savedInstanceState);

        // A restore replaces the students and news with the lists saved in onSaveInstanceState,
        // and skips the web load when saved news exists.
        if (savedInstanceState != null) {

            ListAdapter currentAdapter = getListAdapter();
            ActionBar actionBar = getActivity().getActionBar();
            ArrayList<Parcelable> newsRecords;
            ArrayList<Parcelable> studentRecords;

            Log.d(TAG, "onActivityCreated: loading from parcelable");

            studentRecords = savedInstanceState.getParcelableArrayList(KEY_STUDENTS);
            mStudents = new ArrayList<StudentEntity>();

            for (Parcelable e : studentRecords) {
                mStudents.add((StudentEntity)e);
            }

            newsRecords = savedInstanceState.getParcelableArrayList(KEY_DAILY_NEWS);
            mDailyNews = new ArrayList<DailyNewsEntity>();

            for (Parcelable e : newsRecords) {
                mDailyNews.add((DailyNewsEntity)e);
            }

            // An adapter is attached only when the restored list has records and none is attached
            // yet; an empty saved list falls through to a web load instead.
            if (mDailyNews.size() > 0) {
                if (currentAdapter == null) {
                    DailyNewsListAdapter adapter = new DailyNewsListAdapter(getActivity(), mDailyNews);

                    showLoadingProgress(true);
                    setListAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    showLoadingProgress(false);
                }
            }
            else {
                loadFromWeb = true;
            }

            // Only list navigation has a selection to restore; a single student uses a plain
            // title.
            if (mStudents != null && mStudents.size() > 1) {
                actionBar.setSelectedNavigationItem(savedInstanceState.getInt(KEY_SPINNER_POS));
            }
        }
        else {
            loadFromWeb = true;
        }

        // Fetches the first page: mDailyNews is empty here, so loadNews sends a null cursor.
        if (loadFromWeb) {
            Log.d(TAG, "onActivityCreated: loading from web");
            loadNews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NoNewsReportedActivity is started with its button's code, and the result of its Retry
        // button triggers another load.
        if (requestCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED &&
                resultCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
            loadNews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        ActionBar actionBar = getActivity().getActionBar();

        Log.d(TAG, "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(KEY_DAILY_NEWS, mDailyNews);
        outState.putParcelableArrayList(KEY_STUDENTS, mStudents);
        // The selected spinner index is what getSelectedStudent reads after a restore.
        outState.putInt(KEY_SPINNER_POS, actionBar.getSelectedNavigationIndex());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ListView listView = getListView();

        super.onViewCreated(view, savedInstanceState);
        // Registers the fragment so onScrollStateChanged can request the next page.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load that onStop cut short (still flagged, its footer gone) starts again.
        if (mLoadingNews && mProgressFooterView == null) {
            mLoadingNews = false;
            loadNews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests made through the service for this fragment are cancelled whenever it stops, and
        // a load under way loses its footer; onStart starts that load again.
        mDailyNewsService.cancelAllRequests(this);
        showLoadingProgress(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_Refresh:
            // Clear the collection of daily news items and reload, dropping a page still loading...
            mDailyNewsService.cancelAllRequests(this);
            mLoadingNews = false;
            showLoadingProgress(false);
            // With the list empty, loadNews sends a null cursor, so loading starts again from the
            // first page.
            mDailyNews.clear();
            loadNews();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Initializes the action bar for the currently logged in student.
     */
    private void initActionBar() {

        ActionBar actionBar = getActivity().getActionBar();
        MainApplication app = (MainApplication)getActivity().getApplication();
        UserEntity user = app.getUser();

        // Set the up navigation to be enabled/disabled based on role.
        actionBar.setDisplayHomeAsUpEnabled(user.getRole() != UserEntity.Role.PARENT);

        // Since zero students was rejected in onCreate, this branch means two or more; the title
        // is blanked because the spinner's own view shows the student title.
        if (mStudents.size() != 1) {

            ArrayList<StudentSpinnerItem> items =
                    new ArrayList<StudentSpinnerItem>();

            // Create a student list for the action bar dropdown.
            for (StudentEntity e : mStudents) {
                items.add(new StudentSpinnerItem(e));
            }

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setTitle("");
            mSpinnerAdapter = new StudentSpinnerAdapter(getActivity(), items);
            mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dark_text);
            actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
        }
        else {
            // With exactly one student there is no spinner, and the title names that student.
            StudentEntity s = mStudents.get(0);
            actionBar.setTitle(String.format(getString(R.string.title_StudentNewsFormat, s.firstName)));
        }

        // Make sure we let the activity know that we are menu enabled...
        setHasOptionsMenu(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        StudentEntity selectedStudent = getSelectedStudent();
        // Positions map straight onto mDailyNews because the list has no header rows.
        DailyNewsEntity newsRecord = mDailyNews.get(position);

        DailyNewsDetailsActivity.start(
                getActivity(),
                selectedStudent,
                newsRecord,
                0);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The first selection callback is skipped because onActivityCreated already loads news for
        // the initial student. Later switches drop a page still loading for the previous student,
        // clear the list and reload from the first page.
        if (!mFirstNavigation) {
            // Cancels first so that a page for the previous student cannot be appended to the new
            // student's list.
            mDailyNewsService.cancelAllRequests(this);
            mLoadingNews = false;
            showLoadingProgress(false);
            mDailyNews.clear();
            loadNews();
        }

        mFirstNavigation = false;
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No-op.
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling stops. For example, with 20 rows getCount() - 2 is 18, so a
        // last visible position of 18 or 19 asks for more; loadNews ignores the request while a
        // load is running.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition()>= view.getCount()-2
                    && mMoreNewsAvailable) {
                Log.d(TAG, "onScrollStateChanged: Loading more news records...");
                loadNews();
            }
        }
    }

    /**
     * Shows/hides the loading progress display.
     * @param show
     */
    private void showLoadingProgress(Boolean show) {

        // Any exception, for example when no list view is available, is only logged, so callers
        // such as onStop and the request callbacks carry on.
        try {
            ListView listView = getListView();

            if (show) {
                // The footer is inflated on first use and reused until it is removed.
                if (mProgressFooterView == null) {
                    mProgressFooterView = getActivity()
                            .getLayoutInflater()
                            .inflate(R.layout.loading_items_footer_view, null);
                }
                // Added as a row that can't be picked, since no news stands behind it.
                listView.addFooterView(mProgressFooterView, null, false);
            }
            else if (mProgressFooterView != null && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(mProgressFooterView);
                mProgressFooterView = null;
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Exception caught: showLoadingProgress", e);
        }
    }

    private StudentEntity getSelectedStudent() {

        StudentSpinnerItem selectedItem;
        int selectedIdx;
        ActionBar actionBar;
        StudentEntity value;

        // One student is returned directly. With more, the action bar's selected index picks the
        // item in mSpinnerAdapter, whose order matches mStudents.
        switch (mStudents.size()) {

        case 0:
            throw new RuntimeException("Empty student list");

        case 1:
            value = mStudents.get(0);
            break;

        default:
            actionBar = getActivity().getActionBar();
            selectedIdx = actionBar.getSelectedNavigationIndex();
            selectedItem = mSpinnerAdapter.getItem(selectedIdx);
            value = selectedItem.getStudent();
        }

        return value;
    }

    /*
     * Loads another set of daily news updates.
     */
    private void loadNews() {

        StudentEntity s = getSelectedStudent();

        // Keeps a second request from running while one is already pending, such as a scroll event
        // during a load.
        if (mLoadingNews) {
            return;
        }

        mLoadingNews = true;
        showLoadingProgress(true);

        try {

            final Activity activity = getActivity();
            final MainApplication app = (MainApplication)activity.getApplication();
            final String email = app.getEmail();
            final String password = app.getPassword();
            // Paging cursor: with 10 records loaded, it is the newsDate of index 9; with none, it
            // is null and the first page is requested.
            final Date lastLoadedDate = (mDailyNews.size() > 0 ? mDailyNews.get(mDailyNews.size() - 1).newsDate : null);
            final DailyNewsService.GetNewsRangeCallback callback = new DailyNewsService.GetNewsRangeCallback() {

                @Override
                public void OnAuthenticationFailed(boolean activationRequired) {
                    // Handed to the application, which deals with a failed login for the current
                    // activity.
                    app.handleAuthenticationFailed(getActivity());
                }

                @Override
                public void OnError(VolleyError error) {
                    // The application reports the network error; the footer and flag are then
                    // reset so that a later scroll or refresh can retry.
                    app.handleNetworkError(error, getActivity());
                    showLoadingProgress(false);
                    mLoadingNews = false;
                }

                @Override
                public void OnDataReceived(DailyNewsEntity[] news) {

                    DailyNewsListAdapter adapter = null;

                    // A non-empty page is appended. The adapter is created on the first page and
                    // only notified on later ones, since it reads mDailyNews itself.
                    if (news.length > 0) {

                        adapter = (DailyNewsListAdapter)getListAdapter();
                        mDailyNews.addAll(Arrays.asList(news));

                        if (adapter == null) {
                            adapter = new DailyNewsListAdapter(getActivity(), mDailyNews);
                            setListAdapter(adapter);
                        }

                        adapter.notifyDataSetChanged();
                        mMoreNewsAvailable = true;
                    }
                    else {
                        // An empty first page opens NoNewsReportedActivity, whose retry result
                        // comes back through onActivityResult; an empty later page only ends
                        // paging.
                        if (mDailyNews.size() == 0) {
                            // No daily news available...
                            // Show a message saying that no news is available...
                            Intent i = new Intent(getActivity(), NoNewsReportedActivity.class);
                            startActivityForResult(i, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
                        }
                        mMoreNewsAvailable = false;
                    }

                    showLoadingProgress(false);
                    mLoadingNews = false;
                }
            };

            // Sends the stored credentials, the selected student's ID and the cursor; the result
            // arrives through one of the callback methods above.
            mDailyNewsService.getNewsRange(email, password, s.getID(), lastLoadedDate, callback);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage(),e);
        }
    }

    /**
     * The spinner item class which wraps the student for use in the list.
     *
     */
    public class StudentSpinnerItem {

        private StudentEntity mStudent;

        public StudentSpinnerItem(StudentEntity student) {
            mStudent = student;
        }

        @Override
        public String toString() {
            // ArrayAdapter falls back on toString for text, so this also gives the full name.
            return mStudent.getFullName();
        }

        /**
         * The title to display in the drop down menu.
         */
        public String getSpinnerItemTitle() {
            return mStudent.getFullName();
        }

        /**
         * The title to display in the action bar.
         */
        public String getActionBarDisplayTitle() {
            return String.format(getString(R.string.title_StudentNewsFormat), mStudent.firstName);
        }

        /**
         * The student.
         */
        public StudentEntity getStudent() {
            return mStudent;
        }

        /**
         * The summary description for the student.
         */
        public String getSummaryDescription() {

            String value;

            // INFANT and TODDLER have their own labels; any other type is shown as a preschooler.
            switch (mStudent.getType()) {
            case INFANT:
                value = getString(R.string.Infant);
                break;

            case TODDLER:
                value = getString(R.string.Toddler);
                break;

            default:
                value = getString(R.string.Preschooler);
                break;
            }

            return value;
        }
    }

    /**
     * This adapter provides the student view used in the drop down part
     * of the spinner.
     *
     */
    public class StudentSpinnerAdapter extends ArrayAdapter<StudentSpinnerItem> {

        private final Context mContext;
        private final ArrayList<StudentSpinnerItem> mItems;

        public StudentSpinnerAdapter(Context context, ArrayList<StudentSpinnerItem> items) {
            // The resource ID of 0 is never used for inflation, because both view methods are
            // overridden and inflate their own layouts.
            super(context, 0, items);
            mContext = context;
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * Called to get the view to display the title of the selected student...
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A recycled view is reused; its title text is set again on every call.
            if (view == null) {
                view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.spinner_title, viewGroup, false);
            }

            TextView titleTextView = (TextView)view.findViewById(R.id.txt_title);

            StudentSpinnerItem item = mItems.get(position);
            titleTextView.setText(item.getActionBarDisplayTitle());

            return view;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call, so no state from an earlier row is carried
            // over.
            view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                         .inflate(R.layout.spinner_item_student, viewGroup, false);

            TextView nameTextView = (TextView)view.findViewById(R.id.student_name);
            TextView summaryTextView = (TextView)view.findViewById(R.id.student_summary);
            ImageView studentImageView = (ImageView)view.findViewById(R.id.student_photo);
            StudentSpinnerItem item = mItems.get(position);
            StudentEntity e = item.getStudent();
            String url = e.photoURL;

            nameTextView.setText(item.getSpinnerItemTitle());
            summaryTextView.setText(item.getSummaryDescription());

            // Load the student photo, using the person icon as a placeholder...
            if (url != null) {
                ImageDownloader.getInstance(getContext()).getImage(
                        url,
                        studentImageView,
                        R.drawable.ic_person,
                        0);
            }
            else {
                studentImageView.setImageResource(R.drawable.ic_person);
            }

            return view;
        }
    }

    /**
     * Counts and fetches items from the fragment's mDailyNews rather than from ArrayAdapter's own
     * storage; every adapter in this file is built on that same list, so the two agree.
     */
    public class DailyNewsListAdapter extends ArrayAdapter<DailyNewsEntity> {

        private final Context mContext;

        public DailyNewsListAdapter(Context context, List<DailyNewsEntity> items) {
            super(context, 0, items);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDailyNews.size();
        }

        @Override
        public DailyNewsEntity getItem(int position) {
            return mDailyNews.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Recycled rows are reused, so every field, the photo visibility included, is set on
            // each call to avoid stale content.
            if (view == null) {
                view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_daily_news, viewGroup, false);
            }

            TextView dateTextView = (TextView)view.findViewById(R.id.date);
            TextView summaryLine1TextView = (TextView)view.findViewById(R.id.summary_line1);
            TextView summaryLine2TextView = (TextView)view.findViewById(R.id.summary_line2);
            ImageView photoImageView = (ImageView)view.findViewById(R.id.photo);
            DailyNewsEntity dailyNews = mDailyNews.get(position);

            dateTextView.setText(ViewUtils.getDateText(getContext(), dailyNews.newsDate));
            summaryLine1TextView.setText(getSummaryLine1Text(dailyNews));
            summaryLine2TextView.setText(getSummaryLine2Text(dailyNews));

            // Show the first photo's thumbnail, or hide the photo view if there is none.
            if (dailyNews.photos.size() == 0) {
                photoImageView.setVisibility(View.GONE);
            }
            else {
                photoImageView.setVisibility(View.VISIBLE);
                ImageDownloader.getInstance(getActivity()).getImage(
                        dailyNews.photos.get(0).thumbnailURL,
                        photoImageView,
                        R.drawable.ic_image_placeholder,
                        0);
            }

            return view;
        }

        private String getSummaryLine1Text(DailyNewsEntity news) {
            // Null or empty comments fall back to the placeholder string.
            return news.comments != null && news.comments.length() > 0
                    ? news.comments
                    : getString(R.string.NoCommentsEntered);
        }

        private String getSummaryLine2Text(DailyNewsEntity news) {

            // The stored edit time is read as UTC and compared with the current UTC time.
            DateTime lastEditedUTC = new DateTime(news.lastEditedUTC, DateTimeZone.UTC);
            DateTime nowUTC = new DateTime(DateTimeZone.UTC);
            // A minimum resolution of 0 lets the span be given in the smallest unit, so an edit
            // made three hours ago reads as "3 hours ago".
            String relativeTimeString = DateUtils.getRelativeTimeSpanString(
                    lastEditedUTC.getMillis(),
                    nowUTC.getMillis(),
                    0).toString();

            // The editor's name fills the format string, and the relative time follows after a
            // space.
            return String.format(getString(R.string.SummaryLineFormat), news.lastEditedBy)
                    + " " + relativeTimeString;
        }
    }
}
