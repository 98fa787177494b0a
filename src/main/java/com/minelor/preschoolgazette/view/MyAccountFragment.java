/*
 * Shows and edits the signed-in user's name, email and password, and for admin users also loads
 * subscription usage for the account. onCreate takes the user from the application and builds the
 * two services. onCreateView fills the fields and adds watchers whose edits re-run
 * onPrepareOptionsMenu, which shows Save only when something differs from the stored user. Save
 * validates the fields, copies them into mUser and sends it through UserService, then reports the
 * result to the hosting activity's Callback. onStop cancels both services' requests, and onStart
 * asks again for subscription details if that cancel cut them off.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.SystemAccountEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.Constants;
import com.minelor.preschoolgazette.rest.SystemAccountService;
import com.minelor.preschoolgazette.rest.UserService;

public class MyAccountFragment extends Fragment {

    // Shown in the password field in place of the stored password
    private static final String PASSWORD_PLACEHOLDER = "{{KCULD00G}}";
    /**
     * Bundle key under which onSaveInstanceState stores mUser; onCreateView reads it back only
     * when the application supplied no user.
     */
    private static final String EXTRA_USER = "myaccountfrag.user";
    /**
     * The user being edited. onSave writes the field values into it before the request is sent, so
     * after a failed save it holds the edited values.
     */
    private UserEntity mUser;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPassword;
    private UserService mUserService;
    private SystemAccountService mSystemAccountService;
    private Callback mCallback;
    // Subscription details asked for and not answered yet, and whether onStop cancelled them
    private boolean mSubscriptionLoading;
    private boolean mSubscriptionCancelled;

    /**
     * The arguments bundle stays empty because onCreate takes the user from the application, not
     * from arguments.
     */
    public static MyAccountFragment newInstance() {
        Bundle args = new Bundle();
        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is called before super.onCreate; onAttach has already run at this point in
        // the lifecycle, so the activity is available.
        Activity activity = getActivity();
        MainApplication app = (MainApplication)activity.getApplication();
        super.onCreate(savedInstanceState);
        // Both services receive this fragment, and onStop passes the same fragment to
        // cancelAllRequests.
        this.mUserService = new UserService(activity, this);
        this.mSystemAccountService = new SystemAccountService(activity,this);

        // This may be null, in which case onCreateView falls back to the saved instance state.
        mUser = app.getUser();
        // initActionBar also turns on the options menu, which onCreateOptionsMenu and
        // onPrepareOptionsMenu depend on.
        initActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(EXTRA_USER, mUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement Callback, or this cast throws ClassCastException.
        mCallback = (Callback)activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscription details that onStop cancelled on their way are asked for again.
        if (mSubscriptionCancelled) {
            mSubscriptionCancelled = false;
            // onStart runs after onCreateView has returned its view, so getView finds the same
            // subscription section that was filled before.
            initSubscriptionDetails(getView().findViewById(R.id.subscription_details));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mUserService.cancelAllRequests(this);
        this.mSystemAccountService.cancelAllRequests(this);
        // The flag stays true only if no subscription callback had arrived before the cancel;
        // onStart uses it to decide whether to reload.
        mSubscriptionCancelled = mSubscriptionLoading;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_account, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem save = menu.findItem(R.id.menu_SaveAccount);
        // Stays false when mUser is null, so Save is hidden until there is a user to compare
        // against.
        boolean modified = false;
        if(mUser != null) {
            // The field text is compared untrimmed, so a field "Ann " against a stored "Ann"
            // counts as a change. Any password field that no longer holds the placeholder also
            // counts as a change.
            if(mUser.firstName.equals(mFirstName.getText().toString())
                    && mUser.lastName.equals(mLastName.getText().toString())
                    && mUser.email.equals(mEmail.getText().toString())
                    && PASSWORD_PLACEHOLDER.equals(mPassword.getText().toString())) {
                modified = false;
            } else {
                modified = true;
            }
        }
        save.setVisible(modified);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_SaveAccount:
                // onSave may only mark a field with an error and not save, but the item is still
                // reported as handled.
                this.onSave();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_my_account, container, false);

        View subscriptionDetails = v.findViewById(R.id.subscription_details);

        // Used only when the application gave no user, for example after the fragment is
        // recreated.
        if(mUser == null && savedInstanceState != null) {
            mUser = (UserEntity) savedInstanceState.getSerializable(EXTRA_USER);
        }

        // Each edit re-runs onPrepareOptionsMenu, so Save appears or hides as the fields move away
        // from or back to the stored values.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Activity activity = getActivity();
                activity.invalidateOptionsMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        };

        this.mFirstName = (EditText)v.findViewById(R.id.editFirstName);
        this.mLastName = (EditText)v.findViewById(R.id.editLastName);
        this.mEmail = (EditText)v.findViewById(R.id.editEmail);
        this.mPassword = (EditText)v.findViewById(R.id.editPassword);
        if(mUser != null) {
            this.mFirstName.setText(mUser.firstName);
            this.mLastName.setText(mUser.lastName);
            this.mEmail.setText(mUser.email);
            this.mPassword.setText(PASSWORD_PLACEHOLDER);
            // Only admins see subscription usage; for everyone else the whole section is removed
            // from layout.
            if(mUser.getRole() == UserEntity.Role.ADMIN) {
                initSubscriptionDetails(subscriptionDetails);
            } else {
                subscriptionDetails.setVisibility(View.GONE);
            }
        }

        // The watchers are attached after the fields are filled, so the setText calls above do not
        // invalidate the menu.
        this.mFirstName.addTextChangedListener(textWatcher);
        this.mLastName.addTextChangedListener(textWatcher);
        this.mEmail.addTextChangedListener(textWatcher);
        this.mPassword.addTextChangedListener(textWatcher);

        this.mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mPassword.getText().toString();
                if(hasFocus) {
                    // Clears the placeholder on focus so the user types a new password instead of
                    // editing the marker.
                    if(password.equals(PASSWORD_PLACEHOLDER)) {
                        mPassword.setText("");
                    }
                } else {
                    // Leaving the field empty puts the placeholder back. The password then reads
                    // as unchanged to onPrepareOptionsMenu, and onSave does not reject it as
                    // empty.
                    if(password.length() == 0) {
                        mPassword.setText(PASSWORD_PLACEHOLDER);
                    }
                }
            }
        });
        return v;
    }

    private void initActionBar() {
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.MyAccount);
        // Without this call the fragment's menu callbacks are not invoked.
        this.setHasOptionsMenu(true);
    }

    private void initSubscriptionDetails(final View subscriptionDetails) {
        final View progress = subscriptionDetails.findViewById(R.id.progress);
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication)activity.getApplication();
        // The request uses the application's stored credentials, not the edit fields, so unsaved
        // edits do not affect it.
        final String email = app.getEmail();
        final String password = app.getPassword();
        final Button updateSubscription = (Button)subscriptionDetails.findViewById(R.id.update_subscription);

        progress.setVisibility(View.VISIBLE);
        // Set before the request starts, so an onStop that comes before any callback knows the
        // details were still on their way.
        mSubscriptionLoading = true;

        mSystemAccountService.get(email, password, new SystemAccountService.GetCallback() {
            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                mSubscriptionLoading = false;
                app.handleAuthenticationFailed(activity);
            }

            @Override
            public void OnError(VolleyError error) {
                mSubscriptionLoading = false;
                app.handleNetworkError(error, activity);
            }

            @Override
            public void OnDataReceived(SystemAccountEntity account) {
                mSubscriptionLoading = false;
                TextView studentCount = (TextView)subscriptionDetails.findViewById(R.id.student_count_label);
                TextView parentCount = (TextView)subscriptionDetails.findViewById(R.id.parent_count_label);
                TextView teacherCount = (TextView)subscriptionDetails.findViewById(R.id.teacher_count_label);
                TextView photoCount = (TextView)subscriptionDetails.findViewById(R.id.photo_count_label);
                TextView newsCount = (TextView)subscriptionDetails.findViewById(R.id.news_count_label);
                TextView dateExpires = (TextView)subscriptionDetails.findViewById(R.id.date_expires);
                // A maximum of 9999 students shows plain counts without limits
                if(account.maxStudents == Constants.Values.UNLIMITED_COUNT) {
                    studentCount.setText(String.valueOf(account.studentCount));
                    parentCount.setText(String.valueOf(account.parentCount));
                    teacherCount.setText(String.valueOf(account.teacherCount));
                } else {
                    studentCount.setText(String.format("%d of %d", account.studentCount, account.maxStudents));
                    parentCount.setText(String.format("%d of %d", account.parentCount, account.maxParents));
                    teacherCount.setText(String.format("%d of %d", account.teacherCount, account.maxTeachers));
                }
                photoCount.setText(String.valueOf(account.photoCount));
                newsCount.setText(String.valueOf(account.newsCount));
                // With no expiry date, the label keeps whatever text the layout gave it.
                if(account.dateExpires != null) {
                    dateExpires.setText(ViewUtils.getDateText(activity, account.dateExpires));
                }
                progress.setVisibility(View.GONE);
            }
        });

        // Each call sets a new listener that replaces the previous one, so reloading after onStart
        // does not stack handlers.
        updateSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.kidsnews.example/account/renew";
                // ACTION_VIEW hands the renewal page URI to whichever app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void onSave() {
        Activity activity = getActivity();
        // Names and email are trimmed before they are checked and saved; the password is kept
        // exactly as typed.
        String firstName = this.mFirstName.getText().toString().trim();
        String lastName = this.mLastName.getText().toString().trim();
        String email = this.mEmail.getText().toString().trim();
        String password = this.mPassword.getText().toString();
        // Only the first failing check sets an error, in field order, so each Save press reports
        // at most one problem.
        if(firstName.isEmpty()) {
            mFirstName.setError(activity.getString(R.string.error_FirstNameRequired));
        } else if(lastName.isEmpty()) {
            mLastName.setError(activity.getString(R.string.error_LastNameRequired));
        } else if(email.isEmpty()) {
            mEmail.setError(activity.getString(R.string.error_EmailRequired));
        } else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.error_EmailFormatInvalid));
        } else if(password.isEmpty()) {
            mPassword.setError(activity.getString(R.string.error_PasswordRequired));
        } else {
            mUser.firstName = firstName;
            mUser.lastName = lastName;
            mUser.email = email;
            // Null marks the password as unchanged when the placeholder is still in the field;
            // OnSuccess later fills it back in from the application's stored password.
            mUser.password = password.equals(PASSWORD_PLACEHOLDER) ? null : password;
            saveUser();
        }
    }

    private void saveUser() {
        MainApplication app = (MainApplication)getActivity().getApplication();
        // The request authenticates with the stored credentials, which are the old ones even when
        // this save changes the email or password.
        final String username = app.getEmail();
        final String password = app.getPassword();
        mUserService.saveUser(username, password, mUser, new UserService.SaveCallback() {
            @Override
            public void OnError(VolleyError error) {
                mCallback.onNetworkError(error);
            }
            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                mCallback.onAuthenticationFailed();
            }
            @Override
            public void OnSuccess() {
                ViewUtils.showToast(getActivity(), R.string.toast_ChangesSaved);
                // Here password is the application's stored password captured above, which
                // restores the value that onSave set to null.
                if(mUser.password == null) {
                    mUser.password = password;
                }
                // The activity receives the updated user object, including its password.
                mCallback.onSuccess(mUser);
            }
        });
    }

    /**
     * Implemented by the hosting activity; saveUser routes each outcome of a save to one of these
     * methods.
     */
    public interface Callback {
        void onNetworkError(VolleyError error);
        void onAuthenticationFailed();
        void onSuccess(UserEntity user);
    }
}
