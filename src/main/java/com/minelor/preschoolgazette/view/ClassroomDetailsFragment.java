/*
 * Edits one classroom, meaning its name and which students belong to it, then creates, updates or
 * deletes it on the server. onCreate takes the incoming classroom, or a blank one with ID 0, as
 * the working copy mClassroom and keeps a clone of it in mOriginalClassroom. Every edit changes
 * mClassroom and invalidates the options menu, and the Save item shows whenever the working copy
 * and the clone differ. The full student roster is fetched on the first tap of the edit button,
 * cached in mStudents, and fed to a selection dialog whose result replaces the classroom's student
 * list. Server calls use the stored email and password, and each success sets a result code and
 * finishes the activity.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.model.IPerson;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.ClassroomsService;
import com.minelor.preschoolgazette.rest.StudentsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassroomDetailsFragment extends Fragment {

    /**
     * Serves as the key both in the argument bundle and in saved instance state.
     */
    public static String EXTRA_CLASSROOM = "classroom";
    private static String STATE_ALL_STUDENTS = "all_students";

    /**
     * mClassroom is the working copy that edits change, mOriginalClassroom is the snapshot
     * compared against it, and mStudents is the full roster, which stays null until it is loaded.
     */
    private ClassroomEntity mClassroom;
    private ClassroomEntity mOriginalClassroom;
    private ArrayList<StudentEntity> mStudents;

    private StudentsService mStudentsService;
    private ClassroomsService mClassroomsService;

    private LinearLayout mStudentList;
    private EditText mNameEdit;
    /** The please-wait dialog of the last students request, closed in onStop. */
    private ProgressDialog mProgressDialog;

    /**
     * Putting the classroom in the arguments lets the system re-create the fragment with the same
     * input. Passing null yields a new, unsaved classroom.
     */
    public static ClassroomDetailsFragment newInstance(ClassroomEntity classroom) {
        ClassroomDetailsFragment fragment = new ClassroomDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CLASSROOM, classroom);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        final Activity activity = getActivity();

        mClassroom = args.getParcelable(EXTRA_CLASSROOM);
        // An ID of 0 marks an unsaved classroom, so onSaveClassroom creates it rather than
        // updating it, and the Delete item stays hidden.
        if (mClassroom == null) {
            mClassroom = new ClassroomEntity();
            mClassroom.ID = 0;
            mClassroom.students = new ArrayList<StudentEntity>();
        }

        // Clone classroom so we can tell later if things have changed.
        mOriginalClassroom = ClassroomEntity.clone(mClassroom);

        // Both services receive this fragment, and onStop passes it again to cancelAllRequests.
        mStudentsService = new StudentsService(activity, this);
        mClassroomsService = new ClassroomsService(activity, this);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_classroom_details, null);

        ImageButton editStudents = (ImageButton)view.findViewById(R.id.edit_students);
        mStudentList = (LinearLayout)view.findViewById(R.id.list_student);

        mNameEdit = (EditText)view.findViewById(R.id.txt_name);
        // The text is set before the watcher is attached, so the initial name does not count as an
        // edit.
        mNameEdit.setText(mClassroom.name);
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is trimmed, so a name of only spaces is empty and Save shows the
                // required-name error instead of sending anything.
                mClassroom.name = s.toString().trim();

                // May need to show save icon.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setStudentListView();

        editStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStudents();
            }
        });

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mStudents may be null here; if it is restored as null, the roster is fetched again on
        // the next tap.
        outState.putParcelable(EXTRA_CLASSROOM, mClassroom);
        outState.putParcelableArrayList(STATE_ALL_STUDENTS, mStudents);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore application state. This happens on a configuration change.
        // We expect the restored properties of this Fragment to override what
        // was set in OnCreate.
        if (savedInstanceState != null) {
            // Restored state replaces the copy made in onCreate, while mOriginalClassroom is
            // rebuilt from the arguments. Edits made before a rotation therefore still count as
            // pending.
            mClassroom = savedInstanceState.getParcelable(EXTRA_CLASSROOM);
            mStudents = savedInstanceState.getParcelableArrayList(STATE_ALL_STUDENTS);
            setStudentListView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests started with this fragment are cancelled when it stops.
        mStudentsService.cancelAllRequests(this);
        mClassroomsService.cancelAllRequests(this);
        // A cancelled students request never closes its please-wait dialog. mStudents stays null,
        // so the next tap loads them again.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.classroom_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu){
        super.onPrepareOptionsMenu(menu);
        MenuItem saveIcon = menu.findItem(R.id.menu_Save);
        MenuItem deleteIcon = menu.findItem(R.id.menu_Delete);
        // Save shows only when the working copy differs from the snapshot, and Delete shows only
        // for a classroom whose original ID is nonzero.
        saveIcon.setVisible(isPendingSave());
        deleteIcon.setVisible(mOriginalClassroom.ID != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch(item.getItemId()) {
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.menu_Save:
                // An empty name puts an error on the field and sends no request.
                if (mClassroom.name.length() > 0) {
                    onSaveClassroom();
                }
                else {
                    mNameEdit.setError(getString(R.string.error_ClassroomNameRequired));
                }
                break;
            case R.id.menu_Delete:
                onDeleteClassroom();
                break;
        }

        return handled;
    }

    /**
     * True when the working copy no longer equals the snapshot taken in onCreate, as judged by
     * ClassroomEntity.equals.
     */
    public boolean isPendingSave() {
        return (mOriginalClassroom.equals(mClassroom) == false);
    }

    /**
     * Rebuilds the list from scratch with one checked checkbox per student, storing the student in
     * the checkbox's tag. Unchecking a box removes both the box and the student at once, so a
     * student can come back only through the chooser dialog.
     */
    private void setStudentListView() {
        mStudentList.removeAllViews();

        for (StudentEntity student : mClassroom.students) {
            CheckBox checkbox = new CheckBox(getActivity());

            checkbox.setText(student.getFullName());
            checkbox.setChecked(true);
            checkbox.setLeft(10);
            checkbox.setTextColor(getResources().getColor(R.color.dark_brown));

            checkbox.setTag(student);
            checkbox.setTextSize(18);

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton thisCheckBox, boolean isChecked) {
                    StudentEntity student = (StudentEntity) thisCheckBox.getTag();

                    mStudentList.removeView(thisCheckBox);
                    // The tag holds the same object that sits in the list, so removal finds it.
                    mClassroom.students.remove(student);
                    getActivity().invalidateOptionsMenu();
                }
            });

            mStudentList.addView(checkbox);
        }

        // May need to show save icon because we added students to classroom.
        getActivity().invalidateOptionsMenu();
    }

    private void showStudentChooserDialog() {
        // An empty or missing roster shows an alert instead of an empty selection dialog.
        if (mStudents != null && mStudents.size() > 0) {
            PersonSelectionDialog.Callback callback = new PersonSelectionDialog.Callback() {
                @Override
                public void onOK(IPerson[] selectedStudents) {
                    // Each rebuilt entity carries only a first name, a last name and an ID.
                    // Together they replace the whole student list, so any student left unselected
                    // in the dialog drops out of the classroom.
                    List<StudentEntity> students = new ArrayList<StudentEntity>();

                    for (IPerson person : selectedStudents) {
                        StudentEntity student = new StudentEntity();
                        student.firstName = person.getFirstName();
                        student.lastName = person.getLastName();
                        student.ID = person.getID();

                        students.add(student);
                    }

                    mClassroom.students = students;

                    setStudentListView();

                    ViewUtils.hideSoftKeyboard(getActivity());
                }
            };

            List<IPerson> studentIFs = new ArrayList<IPerson>(mStudents);
            // getStudentIDs supplies the current members so the dialog can start with them
            // selected.
            PersonSelectionDialog studentSelectionDialog = new PersonSelectionDialog(studentIFs, getStudentIDs(), callback);
            studentSelectionDialog.show(getActivity(), getString(R.string.Students), getString(R.string.OK));
        }
        else {
            ViewUtils.showSimpleAlert(getActivity(), R.string.StudentsNotCreatedYetTitle, R.string.StudentsNotCreatedYetMessage, android.R.drawable.ic_dialog_alert);
        }
    }

    private void chooseStudents() {
        // Only the first tap goes to the server; later taps reuse the cached roster.
        if (mStudents == null) {
            final Activity activity = getActivity();
            final MainApplication appData = (MainApplication) activity.getApplication();

            String email = appData.getEmail();
            String password = appData.getPassword();

            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getString(R.string.LoadingStudentsTitle), getString(R.string.PleaseWait));
            mProgressDialog = progressDialog;
            mStudentsService.getStudents(email, password, null, new StudentsService.GetStudentsCallback() {
                @Override
                public void OnAuthenticationFailed(boolean activationRequired) {
                    progressDialog.dismiss();
                    appData.handleAuthenticationFailed(activity);
                }

                @Override
                public void OnError(VolleyError error) {
                    progressDialog.dismiss();
                    appData.handleNetworkError(error, activity);
                }

                @Override
                public void OnDataReceived(StudentEntity[] students) {
                    progressDialog.dismiss();

                    // Copying into an ArrayList lets onSaveInstanceState store the roster with
                    // putParcelableArrayList.
                    mStudents = new ArrayList<StudentEntity>(Arrays.asList(students));
                    showStudentChooserDialog();
                }
            });
        }
        else {
            // Have students saved from a previous call to the server, so show them
            // in choose dialog.
            showStudentChooserDialog();
        }
    }

    private void onSaveClassroom() {
        // An ID of 0 means the server has never seen this classroom, so it is created; any other
        // ID updates the existing record.
        if (mClassroom.ID == 0) {
            // Creating a new classroom.
            createClassroom();
        }
        else {
            // Saving an existing classroom.
            saveClassroom();
        }
    }

    private void createClassroom() {
        final Activity activity = getActivity();
        final MainApplication appData = (MainApplication) activity.getApplication();

        String email = appData.getEmail();
        String password = appData.getPassword();

        mClassroomsService.createClassroom(email, password, mClassroom, new ClassroomsService.CreateClassroomCallback() {
            @Override
            public void OnError(VolleyError error) {
                appData.handleNetworkError(error, activity);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                appData.handleAuthenticationFailed(activity);
            }

            @Override
            public void OnSuccess(ClassroomEntity newClassroom) {

                // Save result for views to know a classroom has been created.
                activity.setResult(ClassroomListActivity.CREATE_CLASSROOM_REQUEST_CODE);
                activity.finish();
            }
        });
    }

    private void saveClassroom() {
        final Activity activity = getActivity();
        final MainApplication appData = (MainApplication) activity.getApplication();

        String email = appData.getEmail();
        String password = appData.getPassword();

        mClassroomsService.saveClassroom(email, password, mClassroom, new AuthenticatedRequest.PutCallback() {
            @Override
            public void OnError(VolleyError error) {
                appData.handleNetworkError(error, activity);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                appData.handleAuthenticationFailed(activity);
            }

            @Override
            public void OnSuccess(String responseString) {
                // Save result for views.
                activity.setResult(ClassroomListActivity.EDIT_CLASSROOM_REQUEST_CODE);
                activity.finish();
            }
        });
    }

    private void onDeleteClassroom() {
        final Activity activity = getActivity();

        ViewUtils.showConfirmationDialog(activity, R.string.DeleteClassroomConfirmTitle, R.string.DeleteClassroomConfirmMessage, android.R.drawable.ic_delete, R.string.DeleteClassroom, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final MainApplication appData = (MainApplication) activity.getApplication();

                String email = appData.getEmail();
                String password = appData.getPassword();

                // The request is sent only after the user confirms in the dialog, and it deletes
                // by the working copy's ID.
                mClassroomsService.deleteClassroom(email, password, mClassroom.ID, new AuthenticatedRequest.DeleteCallback() {
                    @Override
                    public void OnSuccess() {
                        // Set flag saying a classroom was deleted.
                        activity.setResult(ClassroomListActivity.DELETE_CLASSROOM_RESULT_CODE);
                        activity.finish();
                    }

                    @Override
                    public void OnError(VolleyError error) {
                        appData.handleNetworkError(error, activity);
                    }

                    @Override
                    public void OnAuthenticationFailed(boolean activationRequired) {
                        appData.handleAuthenticationFailed(activity);
                    }
                });
            }
        });
    }

    /**
     * Collects the current members' IDs into a set, so duplicate IDs collapse into one entry.
     */
    private Set<Integer> getStudentIDs() {
        Set<Integer> ids = new HashSet<Integer>();
        for (StudentEntity student : mClassroom.students) {
            ids.add(student.ID);
        }

        return ids;
    }
}
