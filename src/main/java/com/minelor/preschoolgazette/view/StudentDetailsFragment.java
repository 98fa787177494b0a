package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.model.IPerson;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.ImageDownloader;
import com.minelor.preschoolgazette.rest.ParentsService;
import com.minelor.preschoolgazette.rest.StudentsService;
import com.minelor.preschoolgazette.util.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * StudentDetailsFragment.java
 *
 * Fragment that enables the Student attributes to be created or edited.
 *
 * This fragment should only be instantiated and displayed in the context of a parent Activity
 * that implements the required Callback interface.
 */
public class StudentDetailsFragment extends Fragment implements AdapterView.OnItemSelectedListener
{
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    public static final String EXTRA_STUDENT = "studentdetails.student";
    public static final String EXTRA_CLASSROOMS = "studentdetails.classrooms";
    private StudentsService mStudentService;
    private ParentsService mParentService;

    private StudentEntity mStudent;
    private StudentTypeAdapter mStudentAdapter;
    private ClassroomsAdapter mClassroomsAdapter;

    private ImageView mPhoto;
    private boolean mSavePhoto;
    private EditText mFirstName;
    private EditText mLastName;
    private Spinner mTypeSpinner;
    private Spinner mClassroomsSpinner;
    /**
     * -1 means the spinner has not reported a selection yet.
     */
    private int mNewsTemplateSpinnerLastPosition = -1;
    private int mClassroomsSpinnerLastPosition = -1;
    private LinearLayout mSubscriptionsList;
    /**
     * The please-wait dialog of the last parents request, closed in onStop.
     */
    private ProgressDialog mProgressDialog;
    private static final String KEY_PARENTS = "PARENTS";
    private Callback mCallback;
    private ArrayList<ClassroomEntity> mClassrooms;
    /**
     * Request code that onActivityResult matches against to recognise the photo result.
     */
    private static final int SELECT_PHOTO = 1;
    private static final String KEY_PHOTO_URI = "PHOTO_URI";
    private static final String KEY_SAVE_PHOTO = "SAVE_PHOTO";
    private Uri mPhotoUri;

    /**
     * Callback interface to be implemented by the parent activity.
     */
    public interface Callback
    {
        /**
         * Indicates that the student was successfully deleted on the server.
         */
        public void onStudentDeleted();

        /**
         * Indicates that the Student was successfully saved on the server.
         */
        public void onStudentSaved();

        /**
         * Indicates that an Authentication error has occurred.
         */
        public void onAuthenticationFailed();

        /**
         * Indicates that a network exception has occurred.
         * @param volleyError Exception information.
         */
        public void onNetworkError(VolleyError volleyError);
    }

    //------------------------------------------------------------------------------------------
    // Inner classes
    //------------------------------------------------------------------------------------------
    /**
     *  Simple class to store both a string (for display) and a value
     *  for each student Type supported.
     */
    public class StudentType
    {
        private String mDisplayName;
        private String mTypeValue;

        public StudentType(String displayName, String typeValue)
        {
            mDisplayName = displayName;
            mTypeValue = typeValue;
        }

        @Override
        public String toString()
        {
            return mDisplayName;
        }
    }

    /**
     * Class to display the string representation of a StudentType instance in the Spinner and the pull-down.
     */
    public class StudentTypeAdapter extends ArrayAdapter<StudentType>
    {
        private final List<StudentType> mItems;

        public StudentTypeAdapter(Context context, List<StudentType> items)
        {
            super(context, R.layout.spinner_item_dark_text, items);
            mItems = items;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        /**
         * Returns the index of the first type whose value matches, ignoring case, or -1 when none
         * does. The argument must be non-null because equalsIgnoreCase is called on it.
         */
        public int getPosition(String studentTypeValue)
        {
            int pos = -1;

            for(int idx = 0; idx < mItems.size(); idx++)
            {
                StudentType item = mItems.get(idx);
                if(studentTypeValue.equalsIgnoreCase(item.mTypeValue))
                {
                    pos = idx;
                    break;
                }
            }
            return pos;
        }
    }

    /**
     *  Simple class to store both a string (for display) and a value
     *  for each classroom supported.
     */
    public class Classroom
    {
        private String mName;
        private int mID;

        public Classroom(String displayName, int ID)
        {
            mName = displayName;
            mID = ID;
        }

        @Override
        public String toString()
        {
            return mName;
        }
    }

    /**
     * Class to display the string representation of the Classroom instances in the Spinner and the pull-down.
     */
    public class ClassroomsAdapter extends ArrayAdapter<Classroom>
    {
        private final List<Classroom> mItems;

        public ClassroomsAdapter(Context context, List<Classroom> items)
        {
            super(context, R.layout.spinner_item_dark_text, items);
            mItems = items;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        /**
         * Returns -1 when no item has the ID. ID 0 finds the "--" entry at position 0.
         */
        public int getPosition(int classroomID)
        {
            int position = -1;

            if(mItems != null)
            {
                for(int idx = 0; idx < mItems.size(); idx++)
                {
                    Classroom classroom = mItems.get(idx);
                    if(classroom.mID == classroomID)
                    {
                        position = idx;
                        break;
                    }
                }
            }
            return position;
        }
    }

    //------------------------------------------------------------------------------------------------------
    // Lifecycle Methods
    //------------------------------------------------------------------------------------------------------

    /**
     * Create and return a new instance of this fragment.
     *
     * @param student StudentEntity to edit.
     * @param classrooms ArrayList of classrooms for this preschool.
     * @return StudentsDetailsFragment fully initialized.
     */
    public static StudentDetailsFragment newInstance(StudentEntity student, ArrayList<ClassroomEntity> classrooms)
    {
        Bundle args = new Bundle();
        StudentDetailsFragment fragment = new StudentDetailsFragment();
        // A null student opens the fragment in create mode; onCreate then builds a blank
        // StudentEntity.
        args.putSerializable(EXTRA_STUDENT, student);
        args.putParcelableArrayList(EXTRA_CLASSROOMS, classrooms); //parcelable arraylist of classroom entities
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create a hard-coded list of StudentType instances containing the data needed to populate the spinner.
     * @param context Required to retrieve the resource strings for each of the displayed values.
     * @return List of StudentType instances.
     */
    protected List<StudentType> createStudentTypes(Context context)
    {
        List<StudentType> items = new ArrayList<>();

        items.add(new StudentType(context.getString(R.string.Infant), "infant"));
        items.add(new StudentType(context.getString(R.string.Toddler), "toddler"));
        items.add(new StudentType(context.getString(R.string.Preschooler), "preschool"));
        return items;
    }

    /**
     * Create an ArrayList of Classroom instances containing the data needed to populate the spinner.
     * @return List of Classrooms.
     */
    protected List<Classroom> createClassrooms()
    {
        List<Classroom> items = new ArrayList<>();

        // The "--" entry always sits at position 0 with ID 0. getSelectedClassroomID returns 0 for
        // it, and onSaveStudent turns 0 back into a null classroomID. A real classroom with ID 0
        // could not be told apart from "no classroom".
        items.add(new Classroom("--", 0));

        if(mClassrooms != null)
        {
            for(ClassroomEntity classroomEntity: mClassrooms)
            {
                Classroom classroom = new Classroom(classroomEntity.name, classroomEntity.ID);
                items.add(classroom);
            }
        }
        return items;
    }

    /**
     * Determine if any changes to the contents of the activity have been made but have not
     * yet been persisted to the server.
     *
     * @return true if changes exist, false otherwise.
     */
    public boolean isPendingSave()
    {
        boolean pending = false;
        boolean classroomChanged;
        // When the classroom section is hidden, the spinner has no adapter and this returns 0, the
        // same value as the "--" entry.
        int selectedClassroomID = getSelectedClassroomID();

        //When a student has no classroom selected, the classroomID will be null.
        if((mStudent.classroomID == null) && (selectedClassroomID != 0))
        {
            classroomChanged = true;
        }
        //When a student has a valid classroom selected, the classroomID will be non-zero.
        //However when they select the "--" item from the spinner, the selectedClassroomID
        //will be zero which will cause the inequality to be true.
        else if((mStudent.classroomID != null) && (mStudent.classroomID != selectedClassroomID))
        {
            classroomChanged = true;
        }
        else
        {
            classroomChanged = false;
        }

        // mStudent's name and type fields must be non-null; onCreate fills them with empty strings
        // and "toddler" for a new student. The text is compared untrimmed, while onSaveStudent
        // trims before storing.
        if(!mStudent.firstName.equals(mFirstName.getText().toString()) || !mStudent.lastName.equals(mLastName.getText().toString()) ||
            !mStudent.typeString.equals(getSelectedStudentType()) || classroomChanged || isNewsSubscriptionsModified() || mSavePhoto)
        {
            pending = true;
        }

        return pending;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getActivity() is valid here because onAttach has already run.
        mStudentService = new StudentsService(getActivity(), this);
        mParentService = new ParentsService(getActivity(), this);
        mStudent = (StudentEntity)args.getSerializable(EXTRA_STUDENT);
        mClassrooms = args.getParcelableArrayList(EXTRA_CLASSROOMS);

        if(mStudent == null)
        {
            //Setup default values for new Student.
            mStudent = new StudentEntity();
            mStudent.ID = 0;
            mStudent.firstName = new String();
            mStudent.lastName = new String();
            // The default type must equal one of the values in createStudentTypes, or getPosition
            // returns -1 when the spinner is set up.
            mStudent.typeString = "toddler";
        }

        if(savedInstanceState != null)
        {
            // The target photo Uri is restored because the activity may be recreated while the
            // chooser or camera is in front, and onActivityResult must still know which file to
            // load.
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
            mSavePhoto = savedInstanceState.getBoolean(KEY_SAVE_PHOTO);
        }

        initActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null)
        {
            ArrayList<Parcelable> parcelables = savedInstanceState.getParcelableArrayList(KEY_PARENTS);
            ArrayList<UserEntity> parents = new ArrayList<>();

            // Each entry is cast back to UserEntity; only UserEntity objects are written under
            // KEY_PARENTS, by getSelectedParents.
            for(Parcelable parcelable: parcelables)
            {
                parents.add((UserEntity)parcelable);
            }
            setNewsSubscriptions(parents);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The hosting activity must implement Callback; any other activity fails here with a
        // ClassCastException.
        mCallback = (Callback)activity;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Subscriptions are stored as the users shown, not the student's originals.
        // onActivityCreated runs after onCreateView has rebuilt the list from mStudent, so these
        // unsaved edits replace it on restore.
        savedInstanceState.putParcelableArrayList(KEY_PARENTS, getSelectedParents());
        savedInstanceState.putParcelable(KEY_PHOTO_URI, mPhotoUri);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pending requests from this fragment are cancelled so their callbacks do not run after
        // the fragment stops.
        mParentService.cancelAllRequests(this);
        mStudentService.cancelAllRequests(this);
        // A cancelled parents request never closes its please-wait dialog; the next tap loads
        // them again.
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.student_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        Activity activity = getActivity();

        if(activity != null)
        {
            MainApplication application = (MainApplication)activity.getApplication();
            UserEntity user = application.getUser();

            MenuItem saveMenuItem = menu.findItem(R.id.menu_Save);
            MenuItem deleteMenuItem = menu.findItem(R.id.menu_Delete);

            // Save is only offered while isPendingSave finds unsaved changes. The
            // invalidateOptionsMenu calls elsewhere in this class re-run this check.
            saveMenuItem.setVisible(isPendingSave());

            //Hide the delete student option when a new student is being created
            //or when the user is not an admin.
            if((mStudent.ID == 0) || (user == null) || (user.getRole() != UserEntity.Role.ADMIN))
            {
                deleteMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        switch(item.getItemId())
        {
            case R.id.menu_Save:
                onSaveStudent();
                handled = true;
                break;

            case R.id.menu_Delete:
                onDeleteStudent();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.activity_student_details, parent, false);
        View classroomSection = rootView.findViewById(R.id.classroom_section);

        ImageButton editButton = (ImageButton) rootView.findViewById(R.id.edit_students);
        Button photoButton = (Button)rootView.findViewById(R.id.photo_button);

        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                //Re-evaluate whether any modifications to the contents of this Activity have been made.
                getActivity().invalidateOptionsMenu();
            }
        };

        mFirstName = (EditText)rootView.findViewById(R.id.editFirstName);
        mLastName = (EditText)rootView.findViewById(R.id.editLastName);
        mTypeSpinner = (Spinner)rootView.findViewById(R.id.spinnerStudentTypes);
        mClassroomsSpinner = (Spinner)rootView.findViewById(R.id.classroom);
        mPhoto = (ImageView)rootView.findViewById(R.id.studentPhoto);
        mSubscriptionsList = (LinearLayout)rootView.findViewById(R.id.studentsList);

        mFirstName.setText(mStudent.firstName);
        mLastName.setText(mStudent.lastName);

        //Initialize the adapter for the student types Spinner.
        mStudentAdapter = new StudentTypeAdapter(parent.getContext(), createStudentTypes(parent.getContext()));
        mStudentAdapter.setDropDownViewResource(R.layout.spinner_item_dark_text);
        mTypeSpinner.setAdapter(mStudentAdapter);
        mTypeSpinner.setSelection(mStudentAdapter.getPosition(mStudent.typeString));
        mTypeSpinner.setOnItemSelectedListener(this);

        if((mClassrooms != null) && (mClassrooms.size() > 0))
        {
            //Initialize the adapter for the classroom Spinner.
            mClassroomsAdapter = new ClassroomsAdapter(parent.getContext(), createClassrooms());
            mClassroomsAdapter.setDropDownViewResource(R.layout.spinner_item_dark_text);
            mClassroomsSpinner.setAdapter(mClassroomsAdapter);
            // A null classroomID maps to 0, which selects the "--" entry at position 0.
            int classroomSelection = mClassroomsAdapter.getPosition((mStudent.classroomID != null) ? mStudent.classroomID : 0);    //0 represents "--" (no classroom) selection.
            mClassroomsSpinner.setSelection(classroomSelection);
            mClassroomsSpinner.setOnItemSelectedListener(this);
        }
        else    //No classrooms defined so hide the entire section
        {
            classroomSection.setVisibility(View.GONE);
        }

        mFirstName.addTextChangedListener(textWatcher);
        mLastName.addTextChangedListener(textWatcher);
        setPhoto();

        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ViewUtils.hideSoftKeyboard(getActivity());
                onSelectParents();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                invokeImageChooserIntent(getActivity());
            }
        });

        //Show the student's current news subscriptions.
        setNewsSubscriptions(mStudent.getParents());

        return rootView;
    }

    /**
     * Handles change events from both spinners.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        Activity activity = getActivity();

        if(activity != null)
        {
            if(adapterView.getId() == R.id.spinnerStudentTypes)
            {
                //NOTE: The first call only records the initial position; later calls mean
                //the selection of this spinner has changed.
                if(mNewsTemplateSpinnerLastPosition != -1)
                {
                    activity.invalidateOptionsMenu();
                }
                // The first call after setAdapter and setSelection only stores the position, so
                // showing the fragment does not refresh the menu. Every later change refreshes it
                // so the Save item can reappear.
                mNewsTemplateSpinnerLastPosition = position;
            }
            else if(adapterView.getId() == R.id.classroom)
            {
                //NOTE: Same behavior as described above for the student types Spinner.
                if(mClassroomsSpinnerLastPosition != -1)
                {
                    activity.invalidateOptionsMenu();
                }
                mClassroomsSpinnerLastPosition = position;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == SELECT_PHOTO)
            {
                Activity activity = getActivity();

                if((data != null) && (activity != null))
                {
                    try
                    {
                        mPhotoUri = PhotoUtils.getImagePath(activity, R.string.app_name, data.getData());
                    }
                    catch (IOException e)
                    {
                        ViewUtils.showSimpleAlert(activity, R.string.FileNotFoundTitle, R.string.FileNotFoundMessage, android.R.drawable.ic_dialog_alert);
                    }
                }
                // This runs even after a failed lookup, so the view shows whatever mPhotoUri holds
                // at that point.
                setPhoto();
            }
        }
    }

    //------------------------------------------------------------------------------------------------------
    // Private Methods
    //------------------------------------------------------------------------------------------------------

    private void setPhoto()
    {
        Activity activity = getActivity();

        if(activity != null)
        {
            if (mPhotoUri != null)
            {
                try
                {
                    // The decode size is capped at 600 by 800. For example, a view 1080 wide and
                    // 700 high gives a target of 600 by 700.
                    int targetWidth = Math.min(mPhoto.getWidth(), 600);
                    int targetHeight = Math.min(mPhoto.getHeight(), 800);

                    Bitmap bitmap = PhotoUtils.getScaledBitmap(activity, mPhotoUri, targetWidth, targetHeight);
                    BitmapDrawable photoDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                    mPhoto.setImageDrawable(photoDrawable);
                    // This marks the photo as unsaved. isPendingSave then shows the Save item, and
                    // a save uploads the bitmap after the student record.
                    mSavePhoto = true;
                    activity.invalidateOptionsMenu();
                }
                catch (FileNotFoundException e)
                {
                    ViewUtils.showSimpleAlert(activity, R.string.FileNotFoundTitle, R.string.FileNotFoundMessage, android.R.drawable.ic_dialog_alert);
                }
            }
            else
            {
                // With no locally chosen photo, the server copy is shown and mSavePhoto is left as
                // it was.
                if(mStudent.photoURL != null)
                {
                    ImageDownloader.getInstance(activity).getImage(mStudent.photoURL, mPhoto, 0, 0);
                 }
            }
        }
    }

    private void initActionBar()
    {
        Activity activity = getActivity();
        Resources resources = activity.getResources();

        //Set the action bar title with a more specific description of the parent activity.
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(resources.getString(R.string.StudentDetails));
        setHasOptionsMenu(true);
    }

    /**
     * Determine if a change has been made to the current news subscriptions for this student.
     *
     * Compare all the current news subscription IDs with all the IDs in the original news subscriptions
     * for this student.
     *
     * @return true if any changes have been made, false otherwise.
     */
    private boolean isNewsSubscriptionsModified()
    {
        Set<Integer> currentSubscriptions = getSubscriberIDs();
        boolean modified = true;

        // Equal sizes plus containsAll amount to set equality when the original IDs hold no
        // duplicates. For example, current {1, 2} against original [1, 2] is unmodified, while {1,
        // 3} against [1, 2] is modified.
        if(currentSubscriptions.size() == mStudent.getParentIDs().size())
        {
            if(currentSubscriptions.containsAll(mStudent.getParentIDs()))
            {
                modified = false;
            }
        }
        return modified;
    }

    /**
     * Handles event generated when the user clicks on the select parents button.
     */
    private void onSelectParents()
    {
        Activity activity = getActivity();
        MainApplication application = (MainApplication)activity.getApplication();
        final String email = application.getEmail();
        final String password = application.getPassword();
        final ProgressDialog progressDialog = ProgressDialog.show(activity, getString(R.string.LoadingParentsTitle), getString(R.string.PleaseWait));
        mProgressDialog = progressDialog;

        mParentService.getParents(email, password, new ParentsService.GetParentsCallback()
        {
            @Override
            public void OnDataReceived(ParentEntity[] parents)
            {
                if(parents.length > 0)
                {
                    PersonSelectionDialog.Callback callback = new PersonSelectionDialog.Callback()
                    {
                        @Override
                        public void onOK(IPerson[] selectedParents)
                        {
                            //Convert the list of IPerson instances passed to the dialog, into a list of UserEntities
                            //for subsequent persisting to our server.
                            List<UserEntity> parentEntities = new ArrayList<>();

                            for(IPerson parent: selectedParents)
                            {
                                // Only the name and ID are copied; these are all that
                                // setNewsSubscriptions and getSubscriberIDs read.
                                UserEntity parentEntity = new UserEntity();
                                parentEntity.firstName = parent.getFirstName();
                                parentEntity.lastName = parent.getLastName();
                                parentEntity.ID = parent.getID();

                                parentEntities.add(parentEntity);
                            }
                            // The dialog's selection replaces the entire subscription list.
                            setNewsSubscriptions(parentEntities);
                            ViewUtils.hideSoftKeyboard(getActivity());
                        }
                    };

                    //Copy the parents into a list of IPerson for the parent selection dialog.
                    List<IPerson> parentIFs = new ArrayList<>(Arrays.asList(parents));
                    // The dialog is given the IDs currently shown, not the student's saved ones,
                    // so unsaved edits carry into it.
                    PersonSelectionDialog parentSelectionDialog = new PersonSelectionDialog(parentIFs, getSubscriberIDs(), callback);

                    // The progress dialog is dismissed on every outcome, before any further dialog
                    // or callback.
                    progressDialog.dismiss();
                    parentSelectionDialog.show(activity, String.format(getString(R.string.SelectParentsNewsSubscriptionFormat), getStudentName()), getString(R.string.OK));
                }
                else
                {
                    progressDialog.dismiss();
                    ViewUtils.showSimpleAlert(activity, R.string.ParentsNotCreatedYetTitle, R.string.ParentsNotCreatedYetMessage, android.R.drawable.ic_dialog_alert);
                }
            }

            @Override
            public void OnError(VolleyError volleyError)
            {
                progressDialog.dismiss();
                mCallback.onNetworkError(volleyError);
            }

            @Override
            public void OnAuthenticationFailed(boolean accountActivationRequired)
            {
                progressDialog.dismiss();
                mCallback.onAuthenticationFailed();
            }
        });
    }

    /**
     * Get the current name of the StudentEntity.
     *
     * NOTE: Used to retrieve the name before a save change has been performed on the server.
     *
     * @return String containing the first name property of the StudentEntity.
     */
    private String getStudentName()
    {
        String studentName = mFirstName.getText().toString().trim();

        //If the first name has been removed, use the first name originally saved for this student.
        if((studentName == null) || studentName.length() == 0)
        {
            studentName = mStudent.firstName;

            //If no name has been saved to the server yet, use the default noun form of "student".
            if((studentName == null) || (studentName.length() == 0))
            {
                studentName = getString(R.string.Student);
            }
        }
        return studentName;
    }

    /**
     * Display user information for user's who will be subscribed to news notifications for this student.
     *
     * @param userEntities Array of Users to be added to the Student's news subscriptions list.
     */
    private void setNewsSubscriptions(UserEntity[] userEntities)
    {
        Activity activity = getActivity();
        Resources resources = activity.getResources();

        // The whole list is rebuilt, so each call replaces the shown subscribers rather than
        // adding to them.
        mSubscriptionsList.removeAllViews();

        for(UserEntity entity: userEntities)
        {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(entity.firstName + " " + entity.lastName);
            checkBox.setChecked(true);
            checkBox.setTag(entity);
            checkBox.setTextColor(resources.getColor(R.color.checkbox_text));
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    //Remove the check box if it is unchecked.
                    mSubscriptionsList.removeView(compoundButton);
                    getActivity().invalidateOptionsMenu();
                }
            });
            mSubscriptionsList.addView(checkBox);
        }
        getActivity().invalidateOptionsMenu();
    }

    private void setNewsSubscriptions(List<UserEntity> userEntities)
    {
        // A list overload so callers can pass either a List or an array.
        UserEntity[] entities = userEntities.toArray(new UserEntity[userEntities.size()]);
        setNewsSubscriptions(entities);
    }

    /**
     * Handles event generated when the user clicks on the Save Student menu item.
     */
    private void onSaveStudent()
    {
        Activity activity = getActivity();
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        mStudent.typeString = getSelectedStudentType();

        if(firstName.isEmpty())
        {
            mFirstName.setError(activity.getString(R.string.error_FirstNameRequired));
            return;
        }

        if (lastName.isEmpty())
        {
            mLastName.setError(activity.getString(R.string.error_LastNameRequired));
            return;
        }

        int classroomID = getSelectedClassroomID();

        //Copy the UI values back to the StudentEntity.
        mStudent.firstName = firstName;
        mStudent.lastName = lastName;
        mStudent.typeString = getSelectedStudentType();
        mStudent.parents = getSelectedParents();
        // 0 is stored as null so the server sees the student as having no classroom.
        mStudent.classroomID = classroomID != 0 ? classroomID : null;

        // ID 0 marks a student not yet on the server. It is set in onCreate for a new student and
        // replaced after a successful create.
        if(mStudent.ID == 0)
        {
            createStudent();
        }
        else
        {
            saveStudent();
        }
    }

    private Set<Integer> getSubscriberIDs()
    {
        Set<Integer> subscriberIDs = new HashSet<>();

        // Every child must be a CheckBox tagged with a UserEntity, as setNewsSubscriptions builds
        // them. The set drops repeated IDs.
        for(int idx = 0; idx < mSubscriptionsList.getChildCount(); idx++)
        {
            CheckBox checkBox = (CheckBox)mSubscriptionsList.getChildAt(idx);
            UserEntity entity = (UserEntity)checkBox.getTag();
            subscriberIDs.add(entity.ID);
        }
        return subscriberIDs;
    }

    /**
     * Build a list of UserEntitys representing the parents subscribed to news updates for this student.
     *
     * @return ArrayList of UserEntitys representing the student's news subscribers.
     */
    private ArrayList<UserEntity> getSelectedParents()
    {
        ArrayList<UserEntity> parents = new ArrayList<>();

        for(int idx = 0; idx < mSubscriptionsList.getChildCount(); idx++)
        {
            CheckBox checkBox = (CheckBox)mSubscriptionsList.getChildAt(idx);
            UserEntity entity = (UserEntity)checkBox.getTag();

            parents.add(entity);
        }
        return parents;
    }

    private void saveStudent()
    {
        MainApplication application = (MainApplication)getActivity().getApplication();
        String email = application.getEmail();
        String password = application.getPassword();

        mStudentService.saveStudent(email, password, mStudent, new AuthenticatedRequest.PutCallback()
        {
            @Override
            public void OnSuccess(String studentStr)
            {
                Activity activity = getActivity();
                if(activity != null)
                {
                    ViewUtils.showToast(activity, R.string.toast_ChangesSaved);
                    activity.invalidateOptionsMenu();
                }
                // The photo upload is chained after the student save, so onStudentSaved is only
                // reported once both requests succeed. Without a pending photo it is reported at
                // once.
                if(mSavePhoto)
                {
                    savePhoto();
                }
                else
                {
                    mCallback.onStudentSaved();
                }
            }

            @Override
            public void OnError(VolleyError error)
            {
                mCallback.onNetworkError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean accountActivationRequired)
            {
                mCallback.onAuthenticationFailed();
            }
        });
    }

    private void createStudent()
    {
        final Activity activity = getActivity();

        final MainApplication application = (MainApplication)activity.getApplication();
        final String email = application.getEmail();
        final String password = application.getPassword();

        mStudentService.createStudent(email, password, mStudent, new StudentsService.CreateStudentCallback()
        {
            @Override
            public void OnSuccess(StudentEntity newStudent)
            {
                // The student is replaced with the copy returned by the server, so mStudent.ID is
                // no longer 0 when savePhoto uploads the photo under that ID, and later saves go
                // through saveStudent.
                mStudent = newStudent;

                Activity activity = getActivity();
                if(activity != null)
                {
                    ViewUtils.showToast(activity, R.string.toast_ChangesSaved);
                    activity.invalidateOptionsMenu();
                }
                if(mSavePhoto)
                {
                    savePhoto();
                }
                else
                {
                    mCallback.onStudentSaved();
                }
            }

            @Override
            public void OnError(VolleyError volleyError)
            {
                mCallback.onNetworkError(volleyError);
            }

            @Override
            public void OnAuthenticationFailed(boolean accountActivationRequired)
            {
                mCallback.onAuthenticationFailed();
            }
        });
    }

    private String getSelectedStudentType()
    {
        StudentType selectedType = (StudentType) mTypeSpinner.getSelectedItem();
        // The type adapter always holds three items and a selection is set in onCreateView, so a
        // selected item is expected here.
        return selectedType.mTypeValue;
    }

    /**
     *
     * @return 0 if "-- " was selected, else a real classroom ID.
     */
    private int getSelectedClassroomID()
    {
        Classroom selection = (Classroom) mClassroomsSpinner.getSelectedItem();
        // getSelectedItem gives null when the spinner has no adapter, as when no classrooms exist.
        // In that case this returns 0, meaning no classroom.
        return selection != null ? selection.mID : 0;
    }
    private void onDeleteStudent()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        MainApplication application = (MainApplication)getActivity().getApplication();

        final String email = application.getEmail();
        final String password = application.getPassword();

        alertDialogBuilder.setTitle(R.string.DeleteStudentTitle)
                .setMessage(R.string.DeleteStudentConfirm)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        AuthenticatedRequest.DeleteCallback request = new AuthenticatedRequest.DeleteCallback()
                        {
                            @Override
                            public void OnSuccess()
                            {
                                ViewUtils.showToast(getActivity(), R.string.DeleteStudentSuccess);
                                mCallback.onStudentDeleted();
                            }

                            @Override
                            public void OnError(VolleyError volleyError)
                            {
                                mCallback.onNetworkError(volleyError);
                            }

                            @Override
                            public void OnAuthenticationFailed(boolean accountActivationRequired)
                            {
                                mCallback.onAuthenticationFailed();
                            }
                        };
                        // The delete request is only sent after the user confirms; the dialog
                        // cannot be dismissed without choosing Yes or No.
                        mStudentService.deleteStudent(email, password, mStudent.ID, request);
                    }
                })
                .setNegativeButton(R.string.No,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void invokeImageChooserIntent(Context context)
    {
        //Create unique photo file name.
        String rootFolder = PhotoUtils.getAppPhotoFolderStorage(getActivity(), R.string.app_name);
        String fileName = PhotoUtils.getUniquePhotoFileName();
        File file = new File(rootFolder, fileName);
        // The file is only named here; the Uri is handed to the chooser as the place to write a
        // new photo.
        mPhotoUri = Uri.fromFile(file);

        Intent intent = PhotoUtils.createAcquireImageChooserIntent(getActivity(), R.string.SelectPhotoSource, mPhotoUri);
        startActivityForResult(intent, SELECT_PHOTO);
    }

    private void savePhoto()
    {
        AuthenticatedRequest.PutCallback callback = new AuthenticatedRequest.PutCallback()
        {
            @Override
            public void OnSuccess(String data)
            {
                mCallback.onStudentSaved();
            }

            @Override
            public void OnError(VolleyError error)
            {
                mCallback.onNetworkError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean accountActivationRequired)
            {
                mCallback.onAuthenticationFailed();
            }
        };
        MainApplication application = (MainApplication)getActivity().getApplication();
        String email = application.getEmail();
        String password = application.getPassword();

        // This cast holds when mSavePhoto is true, because setPhoto only sets mSavePhoto after
        // installing a BitmapDrawable built from the chosen file.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mPhoto.getDrawable();
        mStudentService.putPhoto(email, password, mStudent.ID, bitmapDrawable.getBitmap(), callback);
    }
}
