/*
 * Edits one teacher's names, email and password. It creates the teacher when the ID is 0 and
 * otherwise saves changes through the teachers service; for existing teachers it also supports
 * delete and sending a welcome email. The entity taken from the arguments holds the last saved
 * values, and text watchers compare the fields against it so that Save appears only when something
 * differs. For an existing teacher the password field shows a placeholder, and a placeholder left
 * untouched is sent as a null password. Results and failures go back to the host activity through
 * the Callback it implements.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.TeacherEntity;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.NotificationsService;
import com.minelor.preschoolgazette.rest.TeachersService;

public class TeacherDetailsFragment extends Fragment {

    /**
     * The host activity must implement this interface; onAttach casts the activity to it, and the
     * cast throws ClassCastException if the activity does not implement it.
     */
    public interface Callback {
        void onNetworkError(VolleyError error);
        void onAuthenticationFailed();
        void onTeacherSaved();
        void onTeacherDeleted();
    }

    /**
     * Shown in the password field of an existing teacher; if the field still holds exactly this
     * token at save time, the password is sent as null.
     */
    private static final String PASSWORD_PLACEHOLDER = "{{KCULD00G}}";
    public static final String EXTRA_TEACHER = "preschoolgazette.teacher";
    /**
     * Working copy of the teacher. The fields are compared against it, and it is overwritten with
     * the validated values just before a create or save request.
     */
    private TeacherEntity mTeacher;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPassword;
    private Callback mCallback;
    private TeachersService mTeacherService;
    private NotificationsService mNotificationsService;

    public static TeacherDetailsFragment newInstance(TeacherEntity teacher) {
        Bundle args = new Bundle();
        TeacherDetailsFragment fragment = new TeacherDetailsFragment();
        args.putSerializable(EXTRA_TEACHER, teacher);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTeacherService = new TeachersService(getActivity(), this);
        mNotificationsService = new NotificationsService(getActivity(), this);

        // newInstance always stores the key, but its value is null for a new teacher.
        mTeacher = (TeacherEntity) getArguments().getSerializable(EXTRA_TEACHER);
        if (mTeacher == null) {
            mTeacher = new TeacherEntity();
            // An ID of 0 marks an unsaved teacher; menu visibility, password focus handling, the
            // welcome-email controls and the choice between create and save all branch on it.
            // Fields are empty strings rather than null so that isPendingSave can call equals on
            // them.
            mTeacher.ID = 0;
            mTeacher.firstName = new String();
            mTeacher.lastName = new String();
            mTeacher.email = new String();
            mTeacher.password = new String();
        } else {
            // The entity's password becomes the placeholder, so the field starts with the same
            // text and isPendingSave reports no change until the user edits it.
            mTeacher.password = PASSWORD_PLACEHOLDER;
        }

        // initActionBar calls getActivity(), which is available because onAttach runs before
        // onCreate.
        initActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (TeacherDetailsFragment.Callback) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Reuses the student details menu resource, which supplies both the Save and Delete items.
        menuInflater.inflate(R.menu.student_details, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem save = menu.findItem(R.id.menu_Save);
        MenuItem delete = menu.findItem(R.id.menu_Delete);
        // Save is visible only while some field differs from the entity; Delete is hidden for a
        // new teacher.
        save.setVisible(isPendingSave());
        if (mTeacher.ID == 0) {
            delete.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_Save:
                onSaveTeacher();
                handled = true;
                break;
            case R.id.menu_Delete:
                onDeleteTeacher();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests for this fragment on both services once it stops.
        mNotificationsService.cancelAllRequests(this);
        mTeacherService.cancelAllRequests(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_teacher_details, container, false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-runs onPrepareOptionsMenu, which toggles Save through
                // isPendingSave.
                getActivity().invalidateOptionsMenu();
            }
        };

        mFirstName = (EditText) view.findViewById(R.id.editFirstName);
        mLastName = (EditText) view.findViewById(R.id.editLastName);
        mEmail = (EditText) view.findViewById(R.id.editEmail);
        mPassword = (EditText) view.findViewById(R.id.editPassword);

        // The text is set before the watcher is attached, so filling in the fields does not
        // trigger a menu refresh.
        mFirstName.setText(mTeacher.firstName);
        mLastName.setText(mTeacher.lastName);
        mEmail.setText(mTeacher.email);
        mPassword.setText(mTeacher.password);

        mFirstName.addTextChangedListener(watcher);
        mLastName.addTextChangedListener(watcher);
        mEmail.addTextChangedListener(watcher);
        mPassword.addTextChangedListener(watcher);

        // Focus handling applies only to existing teachers, since only they start with the
        // placeholder.
        if (mTeacher.ID != 0) {
            mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    String value = mPassword.getText().toString();
                    if (isFocused) {
                        // Focusing the field clears the placeholder so a new password can be
                        // typed; leaving it empty puts the placeholder back. For example, focusing
                        // in gives an empty field, and focusing out without typing restores the
                        // placeholder, so the password again counts as unchanged.
                        if (value.equals(PASSWORD_PLACEHOLDER)) {
                            mPassword.setText("");
                        }
                    } else {
                        if (value.length() == 0) {
                            mPassword.setText(PASSWORD_PLACEHOLDER);
                        }
                    }
                }
            });
        }

        initWelcomeEmailButtons(view);

        return view;
    }

    public boolean isPendingSave() {
        // Any differing field counts, compared without trimming. A null entity password also
        // counts as pending, and the null check runs before equals so that equals is never called
        // on null.
        return !mTeacher.firstName.equals(mFirstName.getText().toString())
                || !mTeacher.lastName.equals(mLastName.getText().toString())
                || !mTeacher.email.equals(mEmail.getText().toString())
                || mTeacher.password == null || !mTeacher.password.equals(mPassword.getText().toString());
    }

    private void initWelcomeEmailButtons(View view) {
        final Button welcomeEmailButton = (Button) view.findViewById(R.id.btn_welcomeEmail);
        final CheckBox welcomeEmailChk = (CheckBox) view.findViewById(R.id.chk_welcomeEmail);

        // An existing teacher gets a button that sends the email on demand; a new teacher gets a
        // checkbox instead, which createTeacher reads.
        welcomeEmailButton.setVisibility(mTeacher.ID != 0 ? Button.VISIBLE : Button.GONE);
        welcomeEmailChk.setVisibility(mTeacher.ID != 0 ? Button.GONE : Button.VISIBLE);
        welcomeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = getActivity();
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int btnClicked) {
                        // Both dialog buttons share this listener. Only the positive button sends
                        // the email; the negative button matches no case and simply closes the
                        // dialog.
                        final MainApplication app = (MainApplication) getActivity().getApplication();
                        // Requests are authenticated with the signed-in user's credentials held by
                        // the application, not with the teacher's own.
                        String email = app.getEmail(), password = app.getPassword();
                        switch (btnClicked) {
                            case DialogInterface.BUTTON_POSITIVE:
                                mNotificationsService.sendWelcomeEmail(email, password, mTeacher.ID, new NotificationsService.SendWelcomeEmailCallback() {
                                    @Override
                                    public void OnSuccess() {
                                        ViewUtils.showToast(activity, R.string.toast_WelcomeEmailSent);
                                    }

                                    @Override
                                    public void OnError(VolleyError error) {
                                        mCallback.onNetworkError(error);
                                    }

                                    @Override
                                    public void OnAuthenticationFailed(boolean bRequiresActivation) {
                                        mCallback.onAuthenticationFailed();
                                    }
                                });
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.SendWelcomeEmailConfirmTitle)
                        .setMessage(R.string.SendTeacherWelcomeEmailConfirmMessage)
                        .setPositiveButton(R.string.SendEmail, dialogClickListener)
                        .setNegativeButton(R.string.Cancel, dialogClickListener).show();
            }
        });
    }

    private void initActionBar() {
        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.TeacherDetails);
        setHasOptionsMenu(true);
    }

    private void onSaveTeacher() {
        final Activity activity = getActivity();
        // Names and email are trimmed before validation and storage, but the password is not, so
        // spaces count as password characters.
        final String firstName = mFirstName.getText().toString().trim();
        final String lastName = mLastName.getText().toString().trim();
        final String email = mEmail.getText().toString().trim();
        final String password = mPassword.getText().toString();
        // Validation stops at the first failure, so only one field shows an error at a time. The
        // order is first name, last name, email present, email format, password. For example, an
        // empty last name together with a malformed email shows only the last-name error.
        if (firstName.isEmpty()) {
            mFirstName.setError(activity.getString(R.string.error_FirstNameRequired));
        } else if (lastName.isEmpty()) {
            mLastName.setError(activity.getString(R.string.error_LastNameRequired));
        } else if (email.isEmpty()) {
            mEmail.setError(activity.getString(R.string.error_EmailRequired));
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.error_EmailFormatInvalid));
        } else if (password.isEmpty()) {
            mPassword.setError(activity.getString(R.string.error_PasswordRequired));
        } else {
            mTeacher.firstName = firstName;
            mTeacher.lastName = lastName;
            mTeacher.email = email;
            // A field still equal to the placeholder becomes null, and any other text is sent as
            // the new password.
            mTeacher.password = password.equals(PASSWORD_PLACEHOLDER) ? null : password;
            if (mTeacher.ID == 0) {
                createTeacher();
            } else {
                saveTeacher();
            }
        }
    }

    private void saveTeacher() {
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication) activity.getApplication();
        String email = app.getEmail(), password = app.getPassword();
        // On success the menu is refreshed and the host is told, which sets the saved result and
        // finishes.
        AuthenticatedRequest.PutCallback callback = new AuthenticatedRequest.PutCallback() {
            @Override
            public void OnSuccess(String response) {
                final Activity activity = getActivity();
                ViewUtils.showToast(activity, R.string.toast_ChangesSaved);
                activity.invalidateOptionsMenu();
                mCallback.onTeacherSaved();
            }

            @Override
            public void OnError(VolleyError error) {
                mCallback.onNetworkError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean bRequiresActivation) {
                mCallback.onAuthenticationFailed();
            }
        };
        mTeacherService.saveTeacher(email, password, mTeacher, callback);
    }

    private void createTeacher() {
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication) activity.getApplication();
        String email = app.getEmail(), password = app.getPassword();
        // The checkbox is read once, before the request is sent.
        boolean isSendWelcomeEmailChecked = isSendWelcomeEmailChecked();
        TeachersService.CreateTeacherCallback callback = new TeachersService.CreateTeacherCallback() {
            @Override
            public void OnError(VolleyError error) {
                mCallback.onNetworkError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean bRequiresActivation) {
                mCallback.onAuthenticationFailed();
            }

            @Override
            public void OnSuccess(TeacherEntity newTeacher) {
                // Replaces the working copy with the entity returned by the server.
                mTeacher = newTeacher;
                ViewUtils.showToast(activity, R.string.toast_TeacherCreated);
                activity.invalidateOptionsMenu();
                mCallback.onTeacherSaved();
            }
        };
        mTeacherService.createTeacher(email, password, mTeacher, isSendWelcomeEmailChecked, callback);
    }

    private boolean isSendWelcomeEmailChecked() {
        CheckBox welcomeEmailChk = (CheckBox) getView().findViewById(R.id.chk_welcomeEmail);
        // The visibility check makes this false for an existing teacher, whose checkbox is hidden,
        // even if the box is checked.
        return welcomeEmailChk.getVisibility() == CheckBox.VISIBLE && welcomeEmailChk.isChecked();
    }

    private void onDeleteTeacher() {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final MainApplication app = (MainApplication) activity.getApplication();
        // Credentials are read when the dialog is built and captured for the later click.
        final String email = app.getEmail(), password = app.getPassword();

        builder.setTitle(R.string.DeleteTeacherTitle)
                .setMessage(R.string.DeleteTeacherConfirm)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AuthenticatedRequest.DeleteCallback callback = new AuthenticatedRequest.DeleteCallback() {
                            @Override
                            public void OnSuccess() {
                                ViewUtils.showToast(getActivity(), R.string.DeleteTeacherSuccess);
                                mCallback.onTeacherDeleted();
                            }

                            @Override
                            public void OnError(VolleyError error) {
                                mCallback.onNetworkError(error);
                            }
                            @Override
                            public void OnAuthenticationFailed(boolean bRequiresActivation) {
                                mCallback.onAuthenticationFailed();
                            }
                        };
                        // The delete request sends only the teacher's ID, together with the
                        // signed-in user's credentials.
                        mTeacherService.deleteTeacher(email, password, mTeacher.ID, callback);
                    }
                })
                .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
