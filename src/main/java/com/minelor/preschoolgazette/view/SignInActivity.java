/*
 * Signs a user in with email and password through the application object, prefilling both fields
 * from the stored credentials. The role passed in the launching intent, defaulting to admin,
 * decides whether the create-account button or the account-help view is hidden. Sign-in checks the
 * fields, then shows progress and disables the button while the application authenticates. A
 * failure is handled in place; an expired account opens an expired-account screen with request
 * code 2337, whose result onActivityResult uses either to finish or to re-enable sign-in. Links
 * open the forgot-password and create-account screens, and a checkbox toggles whether the password
 * is masked.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.UserEntity;

public class SignInActivity extends Activity {

    /**
     * Intent extra key that carries a UserEntity.Role as a Serializable.
     */
    private static final String EXTRA_ROLE = "extra-role";

    private EditText mEmail;
    private EditText mPassword;
    private UserEntity.Role mUserRole;

    /**
     * Entry point for callers; the role goes into EXTRA_ROLE for onCreate to read.
     */
    public static void start(Context context, UserEntity.Role userRole) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(EXTRA_ROLE, userRole);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // With no extras at all the role defaults to ADMIN; extras without this key give null,
        // which takes the non-admin branch in initControls.
        if (extras != null)
            mUserRole = (UserEntity.Role) extras.getSerializable(EXTRA_ROLE);
        else
            mUserRole = UserEntity.Role.ADMIN;

        // initControls runs after setContentView because it looks up the layout's views.
        initControls();
    }

    @Override
    protected void onResume() {
        final MainApplication app = (MainApplication) getApplication();
        final String email = app.getEmail();

        super.onResume();

        // Fills the email only when the field is empty and a non-empty stored email exists, then
        // moves focus to the password; an email the user has typed is never overwritten on resume.
        if (mEmail.getText().toString().matches("") && (email != null && email.length() > 0)) {
            mEmail.setText(email);
            mPassword.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2337 matches the request code used for the expired-account screens. This screen closes
        // only when that screen returns the same value as its result code; otherwise (Back) the
        // user can sign in again.
        if (requestCode == 2337 && resultCode == 2337)
            finish();
        else if (requestCode == 2337) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.signin).setEnabled(true);
        }
    }

    private void initControls() {
        final TextView forgotPassword = (TextView) findViewById(R.id.forgot_password);
        final Button signIn = (Button) findViewById(R.id.signin);
        final Button createAccount = (Button) findViewById(R.id.create_account);
        final CheckBox showPassword = (CheckBox) findViewById(R.id.show_password_chk);
        final View accountHelp = findViewById(R.id.account_help);
        final View progress = findViewById(R.id.progressBar);
        final MainApplication app = (MainApplication) getApplication();
        final String email = app.getEmail();
        final String password = app.getPassword();

        // ORs in the underline flag so the text's other paint flags are kept.
        forgotPassword.setPaintFlags(forgotPassword.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        mEmail = (EditText) findViewById(R.id.txt_Email);
        mPassword = (EditText) findViewById(R.id.txt_Password);

        // Prefills both fields from the stored credentials; a null value leaves the field empty.
        mEmail.setText(email);
        mPassword.setText(password);
        progress.setVisibility(View.GONE);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is taken as typed, so spaces around a
                // password count.
                String email = mEmail.getText().toString().trim();
                String password = mPassword.getText().toString();

                // Only the first missing field gets an error; with both fields empty, only the
                // email shows one.
                if (email.length() == 0)
                    mEmail.setError(getString(R.string.error_EmailRequired));
                else if (password.length() == 0)
                    mPassword.setError(getString(R.string.error_PasswordRequired));
                else {
                    MainApplication app = (MainApplication) getApplication();

                    // Authenticate user
                    progress.setVisibility(View.VISIBLE);
                    // Progress and the disabled button are reset in onAuthenticationFailed, and in
                    // onActivityResult when the user backs out of the expired-account screen.
                    signIn.setEnabled(false);

                    // Only failure and expiry are handled in this callback.
                    app.authenticate(email, password, SignInActivity.this, new MainApplication.Callback() {
                        @Override
                        public void onAuthenticationFailed(boolean activationRequired) {

                            // When activation is required, the help text shows in place and the
                            // password is kept; any other failure clears the password and marks
                            // that field with an error.
                            if (activationRequired) {
                                TextView title = (TextView) findViewById(R.id.title);
                                TextView message = (TextView) findViewById(R.id.message);

                                title.setText(R.string.ActivationRequiredTitle);
                                message.setText(R.string.AccountRequiresActivation);
                                // Shown here even for admins, whose account help initControls hid.
                                accountHelp.setVisibility(View.VISIBLE);
                            }
                            else {

                                mPassword.setText("");
                                mPassword.setError(getString(R.string.toast_AuthenticationFailed));
                            }

                            progress.setVisibility(View.GONE);
                            signIn.setEnabled(true);
                        }

                        @Override
                        public void onAccountExpired(UserEntity user) {
                            Intent intent;

                            // Admins get one expired-account screen and every other role gets the
                            // other.
                            if (user.getRole() == UserEntity.Role.ADMIN)
                                intent = new Intent(SignInActivity.this, ExpiredAccountAdminActivity.class);
                            else
                                intent = new Intent(SignInActivity.this, ExpiredAccountNonAdminActivity.class);

                            startActivityForResult(intent, 2337);
                        }
                    });
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, CreateAccountActivity.class);
                startActivity(intent);
            }
        });

        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain single-line text; unchecked masks it again.
                if (isChecked)
                    mPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                else
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // Admins see create-account but no account help; every other role, including a null role,
        // sees the help but no create-account.
        if (mUserRole == UserEntity.Role.ADMIN)
            accountHelp.setVisibility(View.GONE);
        else
            createAccount.setVisibility(View.GONE);
    }
}
