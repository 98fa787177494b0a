/*
 * Shows students fetched from a service in a list, in single or multiple choice mode, with an
 * action-bar drop-down that narrows the rows by student type or by classroom. When no students are
 * held, onResume asks for classrooms and students. The classroom reply builds the drop-down
 * entries, and the student reply rebuilds every row, installs a fresh adapter and reports to the
 * host activity through Callback. Picking a drop-down entry stores it in mFilter and runs the
 * adapter's filter, which reads mFilter and mListItems to choose the visible rows. Rows, filter
 * and fetched data go into the saved bundle and are rebuilt on restore, and pending requests are
 * cancelled in onStop.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.rest.ClassroomsService;
import com.minelor.preschoolgazette.rest.ImageDownloader;
import com.minelor.preschoolgazette.rest.StudentsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentListFragment extends BaseListFragment {

    public static final String EXTRA_MULTIPLE_SELECTION = "student.list.multiple-selection";

    /**
     * The flag is stored in the arguments, and onCreate reads it back to choose single or multiple
     * choice for the list.
     */
    public static StudentListFragment newInstance(boolean multipleSelection) {
        Bundle args = new Bundle();
        StudentListFragment fragment = new StudentListFragment();
        args.putSerializable(EXTRA_MULTIPLE_SELECTION, multipleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    //saved instance variables
    private static final String STATE_FILTER_POS = "student.list.filter.position";
    /**
     * Keys under which onSaveInstanceState stores the fields that onCreate restores.
     */
    private static final String STATE_FILTER     = "student.list.filter";
    private static final String STATE_LIST         = "student.list";
    private static final String STATE_CLASSROOMS   = "student.list.classrooms";
    private static final String STATE_STUDENTS     = "student.list.students";

    /**
     * Stays null until the classroom reply or a restore fills it; initFilterList adds one
     * drop-down entry per classroom.
     */
    private ArrayList<ClassroomEntity>  mClassrooms;
    /**
     * Four fixed type entries followed by one entry per classroom, so an index here equals a
     * drop-down position and mFilterPosition.
     */
    private ArrayList<FilterListItem>   mFilters;
    /**
     * One row per fetched student, in fetch order, including rows the filter hides; the adapter
     * shows a filtered copy.
     */
    private ArrayList<StudentListItem>  mListItems;
    /**
     * Null means students were never received, which onResume uses to decide whether to fetch.
     */
    private ArrayList<StudentEntity>    mStudents;

    private StudentsService             mStudentService;
    private ClassroomsService           mClassroomsService;
    /**
     * Drop-down position of mFilter; mFilter stays null until an entry is applied or restored.
     */
    private int                         mFilterPosition;
    private FilterListItem               mFilter;
    private FilterListAdapter           mSpinnerAdapter;
    private Callback                    mCallback;
    /**
     * True until the first navigation callback runs, so that first callback never calls
     * applyFilter.
     */
    private boolean                     mFirstNavigation;
    private boolean                     mMultiSelect;
    private View                        mHeaderView;

    //callback to notify activities of lists of students being loaded or changed
    public interface Callback {
        /**
         * Called after each successful student fetch, with the full unfiltered list.
         */
        void onStudentsLoaded (List<StudentEntity> students);
        /**
         * Called on a row click in single mode, after the rows are rebuilt and whenever a row's
         * checkbox changes state.
         */
        void onStudentSelectionChanged ();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        Context context = getActivity ();
        super.onCreate(savedInstanceState);

        mFirstNavigation = true;
        // The fragment passed here is the same object onStop passes to cancelAllRequests.
        mStudentService = new StudentsService (context, this);
        mClassroomsService = new ClassroomsService (context, this);
        mListItems = new ArrayList<StudentListItem>();

        mMultiSelect = getArguments ().getBoolean(EXTRA_MULTIPLE_SELECTION);

        // The restored mListItems only carries selection flags; onActivityCreated copies it and
        // rebuilds the rows from mStudents.
        if (savedInstanceState != null) {
            mFilterPosition = savedInstanceState.getInt(STATE_FILTER_POS);
            mFilter = savedInstanceState.getParcelable(STATE_FILTER);
            mListItems = savedInstanceState.getParcelableArrayList(STATE_LIST);
            mClassrooms = savedInstanceState.getParcelableArrayList(STATE_CLASSROOMS);
            mStudents = savedInstanceState.getParcelableArrayList(STATE_STUDENTS);
        }

        // Needs the activity, which is attached before onCreate runs.
        initActionBar();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // mClassrooms and mStudents may still be null here when no reply has arrived.
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FILTER_POS, mFilterPosition);
        outState.putParcelable(STATE_FILTER, mFilter);
        outState.putParcelableArrayList(STATE_LIST, mListItems);
        outState.putParcelableArrayList(STATE_CLASSROOMS, mClassrooms);
        outState.putParcelableArrayList(STATE_STUDENTS, mStudents);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        ListView listView = getListView ();
        super.onActivityCreated(savedInstanceState);

        // The header is added before createListItems sets an adapter, since ListView on older
        // platforms refuses headers once an adapter is set.
        if (mHeaderView != null)
            listView.addHeaderView (mHeaderView);

        // Typed text reaches the adapter's filter, which does not read the text and filters only
        // by mFilter.
        listView.setTextFilterEnabled(true);

        if (savedInstanceState != null) {
            //Rebuild the filters and the list from the restored state
            ArrayList<StudentListItem> restoredItems = new ArrayList<StudentListItem>(mListItems);
            initFilterList();
            createListItems();
            // createListItems rebuilds the rows unselected. The saved rows keep their selection, as
            // the list view keeps its checked positions.
            for (int idx = 0; idx < restoredItems.size(); idx++)
                mListItems.get(idx).setSelected(restoredItems.get(idx).isSelected());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the inherited one-argument setListAdapter, not the private no-argument one below;
        // the adapter holds the activity context.
        setListAdapter(null);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView ();

        // The choice mode decides what getSelectionCount and getSelectedStudents read: at most one
        // checked position in single mode.
        if (mMultiSelect) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onResume () {
        super.onResume ();
        // After a restore or a return from the background the kept students are shown again; when
        // onStop cancelled the student request, mStudents is still null and the request is sent
        // again here.
        if (mStudents == null) {
            loadClassrooms();
            loadStudents();
        }

        // The drop-down is set back to the stored position, and the rows are filtered again
        // because a rebuilt adapter starts out showing every row.
        if (mFilter != null) {
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setSelectedNavigationItem(mFilterPosition);
            applyFilter();
        }
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback, or this cast throws ClassCastException.
        mCallback = (Callback)activity;
    }

    @Override
    public void onStop () {
        super.onStop();
        // Replies to cancelled requests never reach the callbacks below while the fragment is
        // stopped.
        mStudentService.cancelAllRequests(this);
        mClassroomsService.cancelAllRequests(this);
    }

    @Override
    public void onListItemClick (ListView listView, View v, int position, long id) {
        super.onListItemClick (listView, v, position, id);

        if (mMultiSelect) {
            CheckBox checkbox = (CheckBox)v.findViewById(R.id.chk);
            StudentListItem item = (StudentListItem)listView.getItemAtPosition(position);
            boolean isSelected = listView.isItemChecked (position);

            // A header row has no item.
            if (item != null) {
                checkbox.setChecked(isSelected);
                item.setSelected(isSelected);
            }
        }
        else {
            // Single mode keeps no row flag; the host reads the choice through
            // getSelectedStudents.
            mCallback.onStudentSelectionChanged();
        }
    }

    /**
     * Sends the saved credentials with the classroom request; authentication and network failures
     * go to the application's handlers, and an exception while building or sending the request
     * goes to handleUnexpectedError.
     */
    private void loadClassrooms () {
        final Activity activity = getActivity ();
        final MainApplication app = (MainApplication)activity.getApplication();

        try{
            String email = app.getEmail();
            String password = app.getPassword();
            ClassroomsService.GetClassroomsCallback callback = new ClassroomsService.GetClassroomsCallback() {
                @Override
                public void OnAuthenticationFailed(boolean activationRequired) {
                    app.handleAuthenticationFailed(activity);
                }

                @Override
                public void OnError(VolleyError error) {
                    app.handleNetworkError(error, activity);
                }

                @Override
                public void OnDataReceived(ClassroomEntity[] classrooms) {
                    // Copied into an ArrayList so it can be stored with putParcelableArrayList.
                    mClassrooms = new ArrayList<ClassroomEntity> (Arrays.asList (classrooms));
                    // The drop-down is rebuilt so the classroom entries follow the four type
                    // entries.
                    initFilterList ();
                }
            };
            mClassroomsService.getClassrooms(email, password, callback);
        }
        catch (Exception ex) {
            app.handleUnexpectedError (ex, getActivity());
        }
    }

    /**
     * Public so the host can ask for a fresh list; the list stays hidden from setListShown(false)
     * until createListItems shows it again.
     */
    public void loadStudents() {
        final Activity activity = getActivity ();
        final MainApplication app = (MainApplication)activity.getApplication();

        try {
            String email = app.getEmail();
            String password = app.getPassword();
            StudentsService.GetStudentsCallback callback = new StudentsService.GetStudentsCallback() {
                @Override
                public void OnDataReceived (StudentEntity[] students) {
                    mStudents = new ArrayList<StudentEntity>(Arrays.asList (students));
                    // Rebuilding drops every selection and installs an adapter that shows all
                    // rows.
                    createListItems();
                    // A reload arrives after onResume has filtered the old rows: filter the new ones.
                    if (mFilter != null)
                        applyFilter();
                    mCallback.onStudentsLoaded(mStudents);
                }

                @Override
                public void OnAuthenticationFailed (boolean activationRequired) {
                    app.handleAuthenticationFailed(activity);
                }

                @Override
                public void OnError(VolleyError error) {
                    app.handleNetworkError(error, activity);
                }
            };

            setListShown(false);
            mStudentService.getStudents(email, password, null, callback);
        } catch (Exception ex) {
            app.handleUnexpectedError (ex, getActivity());
        }
    }

    /**
     * Counts checked positions in the list, so in single mode the result is 0 or 1.
     */
    public int getSelectionCount() {
        ListView listView = getListView();
        return listView.getCheckedItemCount();
    }

    /**
     * Counts all rows, including those the current filter hides.
     */
    public int getStudentCount() {
        return mListItems.size();
    }

    public ArrayList<ClassroomEntity> getClassrooms() {
        return mClassrooms;
    }

    /**
     * Checked positions are list positions, header included, so getItemAtPosition maps each one to
     * its row and the header's null item is skipped. The array may also hold unchecked positions
     * with false values, hence the valueAt test. For example, with a header at 0 and positions 1
     * and 3 checked, the first and third shown students are returned.
     */
    public List<StudentEntity> getSelectedStudents() {
        StudentListItem listItem;
        ListView listView = getListView ();
        SparseBooleanArray selectionState = listView.getCheckedItemPositions();
        List<StudentEntity> selectedStudents = new ArrayList<StudentEntity>();

        for (int idx = 0; idx < selectionState.size(); idx++) {
            if (selectionState.valueAt(idx)) {
                int position = selectionState.keyAt(idx);
                listItem = (StudentListItem)listView.getItemAtPosition(position);

                if (listItem != null)
                    selectedStudents.add(listItem.getStudent());
            }
        }
        return selectedStudents;
    }

    /**
     * Takes effect only when called before onActivityCreated, which adds the header.
     */
    protected void setHeaderView (View headerView) {
        mHeaderView = headerView;
    }

    /**
     * Sets both the row flag, which getView uses for the checkbox, and the list's checked state,
     * which getSelectedStudents reads. Only the rows the filter shows are reached, since the
     * list's count covers the filtered rows plus the header.
     */
    protected void selectAll (boolean selectAll) {
        ListView listView = getListView ();
        StudentListItem listItem;

        for (int idx = 0; idx < listView.getCount (); idx++) {
            listItem = (StudentListItem)listView.getItemAtPosition(idx);
            if (listItem != null) {
                listItem.setSelected(selectAll);
                listView.setItemChecked (idx, selectAll);
            }
        }
    }

    /**
     * The entry order fixes the positions: 0 is all students, 1 to 3 are the types, and classrooms
     * follow from 4 in reply order. Runs again on every classroom reply and on restore, each time
     * with a fresh adapter and navigation listener.
     */
    private void initFilterList() {
        final ActionBar actionBar = getActivity().getActionBar();
        mFilters = new ArrayList<FilterListItem>();

        // A null value makes the filter keep every row.
        mFilters.add(new FilterListItem(getString(R.string.AllStudents), null, FilterType.STUDENT_TYPE));
        // Type values are compared with each student's typeString, ignoring case, so "infant"
        // keeps a student typed "Infant".
        mFilters.add(new FilterListItem(getString(R.string.Infants), "infant", FilterType.STUDENT_TYPE));
        mFilters.add(new FilterListItem(getString(R.string.Toddlers), "toddler", FilterType.STUDENT_TYPE));
        mFilters.add(new FilterListItem(getString(R.string.Preschoolers), "preschool", FilterType.STUDENT_TYPE));

        if (mClassrooms != null) {
            for (ClassroomEntity classroom : mClassrooms) {
                mFilters.add(new FilterListItem(classroom.name, classroom.ID, FilterType.CLASSROOM));
            }
        }
        mSpinnerAdapter = new FilterListAdapter(getActivity(), mFilters);
        mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_light_text);

        actionBar.setListNavigationCallbacks (mSpinnerAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long itemId) {
                boolean handled = false;
                // The navigation listener runs once the student adapter exists and when it does
                // not, so it checks for the adapter before storing the choice.
                FilterListItem item = mSpinnerAdapter.getItem(position);
                StudentListAdapter adapter = (StudentListAdapter)getListAdapter ();

                //this listener fires immediately when the spinner gets initialized with
                //its first default value.  Get out quick.
                if (adapter != null) {
                    // Checked positions index the rows shown, and another filter shows other
                    // rows, so the selection is cleared first.
                    if (position != mFilterPosition)
                        selectAll(false);
                    mFilterPosition = position;
                    mFilter = item;
                    // Only the first callback since onCreate skips applyFilter; later ones,
                    // including those after initFilterList runs again, apply it.
                    if (!mFirstNavigation)
                        applyFilter();
                    handled = true;
                }
                mFirstNavigation = false;
                return handled;
            }
        });
    }

    /**
     * A row pairs a student with its selection flag and is Parcelable, so the flags survive in
     * saved state. The parcel holds the student and then the flag as an int, and the Parcel
     * constructor reads them back in that order.
     */
    private static class StudentListItem implements Parcelable {
        private StudentEntity mStudent;
        private boolean mSelected;

        public static final Parcelable.Creator<StudentListItem> CREATOR = new Parcelable.Creator<StudentListItem>() {
            @Override
            public StudentListItem createFromParcel (Parcel parcel) {
                return new StudentListItem (parcel);
            }

            @Override
            public StudentListItem[] newArray (int size) {
                return new StudentListItem[size];
            }
        };

        public StudentListItem(Parcel parcel) {
            // Uses StudentEntity's class loader so the student can be recreated from the parcel.
            ClassLoader loader = StudentEntity.class.getClassLoader();

            mStudent = parcel.readParcelable(loader);
            mSelected = parcel.readInt() != 0;
        }

        public StudentListItem(StudentEntity student, boolean selected) {
            mStudent = student;
            mSelected = selected;
        }

        public StudentEntity getStudent() {
            return mStudent;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(mStudent, flags);
            parcel.writeInt(mSelected ? 1 : 0);
        }
    }

    /**
     * Decides how a FilterListItem's value is read: a type name String or a classroom Integer. The
     * ordinal is written into saved state.
     */
    private enum FilterType {
        STUDENT_TYPE,
        CLASSROOM
    }

    /**
     * A drop-down entry holding its display name, its filter value and its FilterType. The parcel
     * holds the name, the type ordinal and then the value, as a String for type entries or an int
     * for classroom entries. equals and hashCode compare all three fields.
     */
    public static class FilterListItem implements Parcelable {
        private String mActionName;
        private Object mFilterValue;
        private FilterType mFilterType;

        public static final Parcelable.Creator<FilterListItem> CREATOR = new Parcelable.Creator<FilterListItem>() {
            @Override
            public FilterListItem createFromParcel (Parcel parcel) {
                return new FilterListItem (parcel);
            }

            @Override
            public FilterListItem[] newArray (int size) {
                return new FilterListItem[size];
            }
        };

        public FilterListItem (Parcel parcel) {
            mActionName = parcel.readString();
            mFilterType = FilterType.values()[parcel.readInt()];
            if (mFilterType == FilterType.STUDENT_TYPE) {
                mFilterValue = parcel.readString();
            } else {
                // A classroom entry's value is restored as an Integer, matching the cast in
                // writeToParcel and in the filter.
                mFilterValue = Integer.valueOf(parcel.readInt());
            }
        }

        public FilterListItem (String actionName, Object filterValue, FilterType filterType) {
            mActionName = actionName;
            mFilterValue = filterValue;
            mFilterType = filterType;
        }

        /**
         * The drop-down rows, which FilterListAdapter leaves to ArrayAdapter, show this text.
         */
        public String toString() {
            return mActionName;
        }

        @Override
        public int describeContents () {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel parcel, int flags) {
            parcel.writeString(mActionName);
            parcel.writeInt(mFilterType.ordinal());
            if (mFilterType == FilterType.STUDENT_TYPE) {
                // The all-students entry writes a null string, which reads back as a null value.
                parcel.writeString(mFilterValue != null ? mFilterValue.toString() : null);
            }
            else {
                parcel.writeInt(((Integer)mFilterValue).intValue());
            }
        }

        @Override
        public int hashCode () {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mActionName == null) ? 0 : mActionName.hashCode());
            result = prime * result + ((mFilterType == null) ? 0 : mFilterType.hashCode());
            // Each field is folded in as result = 31 * result + field hash, with 0 for a null
            // field.
            result = prime * result + ((mFilterValue != null) ? mFilterValue.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals (Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            FilterListItem other = (FilterListItem)obj;
            if (mActionName == null) {
                if (other.mActionName != null)
                    return false;
            }
            else if (!mActionName.equals(other.mActionName))
                return false;
            if (mFilterType != other.mFilterType)
                return false;
            if (mFilterValue == null) {
                if (other.mFilterValue != null)
                    return false;
            }
            else if (!mFilterValue.equals(other.mFilterValue))
                return false;
            return true;
        }
    }

    /**
     * getCount and getView read the fragment's mFilters rather than the list given to the
     * superclass. initFilterList passes that same list, so both agree. getView draws the collapsed
     * title; the drop-down rows come from ArrayAdapter with the resource set in initFilterList.
     */
    public class FilterListAdapter extends ArrayAdapter<FilterListItem> {
        private final Context mContext;

        public FilterListAdapter (Context context, ArrayList<FilterListItem> items) {
            super(context, 0, items);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mFilters.size();
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_title, parent, false);
            }

            TextView textview = (TextView)convertView.findViewById(R.id.txt_title);
            FilterListItem item = mFilters.get(position);
            String actionName = item.mActionName;
            textview.setText(actionName);
            return convertView;
        }
    }

    /**
     * The filter reads mFilter rather than its argument, hence null. Filter runs performFiltering
     * on a worker thread and publishResults on the main thread, so the rows change only after this
     * returns.
     */
    private void applyFilter () {
        StudentListAdapter adapter = (StudentListAdapter)getListAdapter();

        if (adapter != null) {
            Filter filter = adapter.getFilter();
            filter.filter(null);
        }
    }

    private void initActionBar () {
        ActionBar actionBar = getActivity().getActionBar();

        // List navigation mode shows the drop-down that initFilterList fills, and the empty title
        // leaves the bar to it.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        setHasOptionsMenu(true);
    }

    private void setListAdapter () {
        // ArrayAdapter keeps a reference to mListItems, but this adapter displays its own copy, so
        // later changes to mListItems show only after the next filtering.
        StudentListAdapter adapter = new StudentListAdapter(getActivity(), mListItems);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged ();
    }

    /**
     * Builds one unselected row per student. Old checked positions are cleared because they refer
     * to the previous rows. It then shows the list and tells the host the selection changed, which
     * is now empty. getListView needs the fragment's view to exist.
     */
    private void createListItems () {
        ListView listView = getListView();

        mListItems.clear();
        if (mStudents != null) {
            for (int idx = 0; idx < mStudents.size (); idx++) {
                StudentEntity student = mStudents.get(idx);
                mListItems.add(new StudentListItem(student, false));
            }
        }

        setListAdapter();
        listView.clearChoices ();

        setListShown(true);
        mCallback.onStudentSelectionChanged();
    }

    /**
     * Displays mFilteredItems, which starts as a copy of all rows and is then replaced by
     * StudentsFilter. getCount, getItem and getView are overridden so ArrayAdapter's own list is
     * never shown.
     */
    private class StudentListAdapter extends ArrayAdapter<StudentListItem> {
        private Context mContext;
        private Filter mStudentFilterObj;
        private ArrayList<StudentListItem> mFilteredItems;

        public StudentListAdapter (Context context, ArrayList<StudentListItem> items) {
            super(context, 0, items);
            mFilteredItems = new ArrayList<StudentListItem>(items);

            mContext = context;
            mStudentFilterObj = new StudentsFilter();
        }

        private class StudentsFilter extends Filter {
            @Override
            protected FilterResults performFiltering (CharSequence ignored) {
                FilterResults results = new FilterResults();
                int count = mListItems.size();
                ArrayList<StudentListItem> allItems = new ArrayList<StudentListItem>(mListItems);
                ArrayList<StudentListItem> newItems = new ArrayList<StudentListItem>(count);

                for (int i = 0; i < count; i++) {
                    StudentListItem item = allItems.get(i);
                    StudentEntity student = item.mStudent;

                    if (mFilter.mFilterType == FilterType.STUDENT_TYPE) {
                        String studentType = (String)mFilter.mFilterValue;
                        if (studentType == null || item.mStudent.typeString.compareToIgnoreCase (mFilter.mFilterValue.toString()) == 0) {
                            newItems.add(item);
                        }
                    }
                    else {
                        Integer classroomID = (Integer)mFilter.mFilterValue;
                        if (classroomID.equals(student.classroomID)) {
                            newItems.add(item);
                        }
                    }
                }

                results.values = newItems;
                results.count = newItems.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults (CharSequence prefix, FilterResults results) {
                // Checked positions are not remapped to the new rows; the navigation listener
                // clears them before switching to another entry.
                mFilteredItems = (ArrayList<StudentListItem>)results.values;

                // When nothing matches, for example a classroom with no students, the list is
                // invalidated rather than refreshed.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        }

        @Override
        public Filter getFilter () {
            // The constructor already creates the filter, so this branch only guards a null field.
            if (mStudentFilterObj == null)
                mStudentFilterObj = new StudentsFilter();
            return mStudentFilterObj;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ImageView studentPhoto;
            TextView studentName;
            TextView studentType;
            StudentListItem listItem;
            CheckBox check;

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_item_student_chooser, parent, false);
            }

            listItem = mFilteredItems.get(position);
            studentName = (TextView) rowView.findViewById(R.id.student_name);
            studentType = (TextView) rowView.findViewById(R.id.summary_line1);
            studentPhoto = (ImageView) rowView.findViewById(R.id.photo);

            StudentEntity student = listItem.getStudent();

            check = (CheckBox)rowView.findViewById(R.id.chk);
            // Positions here index mFilteredItems, not mListItems.
            check.setTag(Integer.valueOf(position));
            // The listener is replaced on every bind before setChecked below, so a recycled row
            // whose box changes state while being bound also notifies the host.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                    mCallback.onStudentSelectionChanged();
                }
            });

            studentName.setText(student.firstName + " " + student.lastName);
            // In single mode the checkbox is hidden, and the list's single choice state shows the
            // selection.
            if (!mMultiSelect) {
                check.setVisibility(View.GONE);
            }
            else {
                check.setChecked(listItem.isSelected());
            }

            // Any type other than infant or toddler is shown as preschooler.
            switch (student.getType()) {
            case INFANT:
                studentType.setText(mContext.getString(R.string.Infant));
                break;
            case TODDLER:
                studentType.setText(mContext.getString(R.string.Toddler));
                break;
            case PRESCHOOL:
            default:
                studentType.setText(mContext.getString(R.string.Preschooler));
                break;
            }

            if (student.photoURL != null) {
                // The URL, the image view and two drawable resources are handed to
                // ImageDownloader; the photo view is hidden when the student has no URL.
                ImageDownloader.getInstance (mContext).getImage(student.photoURL, studentPhoto, R.drawable.ic_person, R.drawable.ic_cancel);
                studentPhoto.setVisibility (View.VISIBLE);
            }
            else {
                studentPhoto.setVisibility (View.GONE);
            }

            return rowView;
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no filtered list.
            return mFilteredItems != null ? mFilteredItems.size() : 0;
        }

        public StudentListItem getItem (int position) {
            return mFilteredItems.get(position);
        }
    }
}
