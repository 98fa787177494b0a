/*
 * Password reset screen: the user types an email, which is checked locally and then sent in a
 * reset request through NotificationsService. While the request runs, a progress indicator shows
 * and Send is disabled. Success shows a confirmation message and a success image, an unknown
 * address marks the field, and authentication or network failures go to the application's
 * handlers. Editing the email hides any earlier confirmation.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.rest.NotificationsService;

public class ForgotPasswordActivity extends Activity
{
    private NotificationsService mNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Created with this activity, which onStop also passes when cancelling its requests.
        mNotifications = new NotificationsService(this, this);
        initControls();
    }

    @Override
    public void onStop()
    {
        // Requests tied to this activity are cancelled on stop. Nothing resends them, so Send is
        // enabled again for the user to tap after returning.
        mNotifications.cancelAllRequests(this);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.email_button).setEnabled(true);
        super.onStop();
    }

    private void initControls()
    {
        final MainApplication app = (MainApplication)getApplication();
        final View progress = findViewById(R.id.progressBar);
        final ImageView image = (ImageView)findViewById(R.id.image);
        final Button sendButton = (Button)findViewById(R.id.email_button);
        final TextView emailText = (TextView)findViewById(R.id.email);
        final TextView message = (TextView)findViewById(R.id.message);

        // Progress and the confirmation message start hidden and appear only after a send.
        progress.setVisibility(View.GONE);
        message.setVisibility(View.GONE);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The input is trimmed first, so input of only spaces counts as empty and gets the
                // required-field error rather than the format error.
                final String email = emailText.getText().toString().trim();

                if (email.length() == 0)
                    emailText.setError(getString(R.string.error_EmailRequired));
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    emailText.setError(getString(R.string.error_EmailFormatInvalid));
                else
                {
                    // Send stays disabled until a callback re-enables it, so repeated taps cannot
                    // queue more requests; OnAuthenticationFailed leaves it disabled.
                    progress.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    mNotifications.resetPassword(email, new NotificationsService.ResetEmailCallback()
                    {
                        @Override
                        public void OnSuccess()
                        {
                            // Success keeps the confirmation visible until the email is edited,
                            // and updates the application's cached credentials with this email.
                            image.setImageResource(R.drawable.ic_success_large);
                            progress.setVisibility(View.GONE);
                            message.setVisibility(View.VISIBLE);
                            sendButton.setEnabled(true);
                            app.setCachedCreds(email, "");
                        }

                        @Override
                        public void OnEmailUnknown()
                        {
                            progress.setVisibility(View.GONE);
                            // Focus returns to the field so the unknown-address error shows where
                            // the user types.
                            emailText.requestFocus();
                            emailText.setError(getString(R.string.UnknownEmailAddress));
                            sendButton.setEnabled(true);
                        }

                        @Override
                        public void OnAuthenticationFailed(boolean activationRequired)
                        {
                            // Progress and Send are left unchanged here; the application's handler
                            // takes over.
                            app.handleAuthenticationFailed(ForgotPasswordActivity.this);
                        }

                        @Override
                        public void OnError(VolleyError error)
                        {
                            progress.setVisibility(View.GONE);
                            sendButton.setEnabled(true);
                            // The indicator and button are reset before the application reports
                            // the network error.
                            app.handleNetworkError(error, ForgotPasswordActivity.this);
                        }
                    });
                }
            }
        });
        emailText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any edit hides the confirmation, so it never shows beside an address other than
                // the one it was sent for.
                message.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }
}
