package com.minelor.preschoolgazette.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.CreateAccountEntity;
import com.minelor.preschoolgazette.rest.SystemAccountService;

/**
 * Collects name, email and password, checks them in order, and asks SystemAccountService to create
 * a free account. The preschool name is sent unchecked.
 */
public class CreateAccountActivity extends BaseActivity {

	// ---------------------------------------------------
    // Fields
    // ---------------------------------------------------
	
	/** The account service used to create a new account */
	private SystemAccountService mAccountService;


	// ---------------------------------------------------
    // Life Cycle Methods
    // ---------------------------------------------------
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        // Create the account service
        mAccountService = new SystemAccountService(this, this);
        
        // Init the create account controls
        this.initControls();
	}
	
	/** Initialize the create account controls */
	private void initControls() {
		// Get the controls
		final View progress = this.findViewById(R.id.progressBar);
		final Button createButton = (Button)this.findViewById(R.id.create_account);
		final TextView firstNameText = (TextView)this.findViewById(R.id.first_name);
		final TextView lastNameText = (TextView)this.findViewById(R.id.last_name);
		final TextView passwordText = (TextView)this.findViewById(R.id.password);
		final TextView emailText = (TextView)this.findViewById(R.id.email);
		CheckBox showPasswordChkBox = (CheckBox)this.findViewById(R.id.show_password_chk);
		final CheckBox acceptTermsChkBox = (CheckBox)this.findViewById(R.id.terms_chk);
		Button viewTermsButton = (Button)this.findViewById(R.id.view_terms);
		final View createControls = this.findViewById(R.id.create_controls);
		final View successMessage = this.findViewById(R.id.success_message);
		
		// Hide the progress
		progress.setVisibility(View.GONE);
		// The success message stays hidden until OnSuccess shows it and hides the input controls.
		successMessage.setVisibility(View.GONE);
		
		// Wire up to view terms to show the terms of use
		viewTermsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start the terms of use activity
				Intent intent = new Intent(CreateAccountActivity.this, TermsOfUseActivity.class);
				CreateAccountActivity.this.startActivity(intent);
			}
		});
		
		// Wire up the events for the "Create Account" button
		createButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Get the name, email address and password
				String firstName = firstNameText.getText().toString().trim();
				// Names and email are trimmed, so a field holding only spaces fails the empty
				// checks below.
				String lastName = lastNameText.getText().toString().trim();
				String email = emailText.getText().toString().trim();
				// The password is not trimmed, so leading and trailing spaces stay part of it.
				String password = passwordText.getText().toString();
				
				// Validate the input
				if (firstName.length() == 0) {
					// No first name so display an error
					firstNameText.requestFocus();
					// Checks run in field order and stop at the first failure, so each tap focuses
					// and flags at most one field.
					firstNameText.setError(CreateAccountActivity.this
										.getString(R.string.error_FirstNameRequired));
				}
				else if (lastName.length() == 0) {
					// No last name so display an error
					lastNameText.requestFocus();
					lastNameText.setError(CreateAccountActivity.this
										.getString(R.string.error_LastNameRequired));
				}
				else if (email.length() == 0) {
					// No email address specified so show an error message
					emailText.requestFocus();
					emailText.setError(CreateAccountActivity.this
										.getString(R.string.error_EmailRequired));
				}
				else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					// The email address doesn't parse so show an error message
					emailText.requestFocus();
					emailText.setError(CreateAccountActivity.this
										.getString(R.string.error_EmailFormatInvalid));
				}
				else if (password.length() == 0) {
					// No password specified
					passwordText.requestFocus();
					passwordText.setError(CreateAccountActivity.this
										.getString(R.string.error_PasswordRequired));
				}
				else if (!acceptTermsChkBox.isChecked()) {
					// The user needs to accept the terms of use agreement
					ViewUtils.showSimpleAlert(CreateAccountActivity.this, 
											  R.string.AcceptTermsOfUseTitle, 
											  R.string.AcceptTermsOfUseMessage, 
											  android.R.drawable.ic_dialog_alert);
				}
				else {
					// Create the account entity to send to the system account service
					CreateAccountEntity account = new CreateAccountEntity();
					
					// Get the preschool name
					TextView preschoolNameText = 
							(TextView)CreateAccountActivity.this.findViewById(R.id.preschool_name);
					
					// This field is never validated and may be sent empty.
					String preschoolName = preschoolNameText.getText().toString().trim();
					
					// Show the progress indicator and disable the button
					progress.setVisibility(View.VISIBLE);
					// The button stays disabled until a callback runs, so a second tap cannot send
					// another request. OnError and OnUserAlreadyExists re-enable it, while
					// OnSuccess hides the controls instead.
					createButton.setEnabled(false);
					
					// Set the data on the account
					account.firstName = firstName;
					account.lastName = lastName;
					account.email = email;
					account.password = password;
					account.preschoolName = preschoolName;
					
					// Call the create account service
					mAccountService.createFreeAccount(account, new SystemAccountService.CreateAccountCallback() {
						
						@Override
						public void OnSuccess() {
							// Show the success message and hide the controls
							successMessage.setVisibility(View.VISIBLE);
							createControls.setVisibility(View.GONE);
						}
						
						@Override
						public void OnError(VolleyError error) {

							// Get the main application
							MainApplication app = 
									(MainApplication)CreateAccountActivity.this.getApplication();
							
							app.handleNetworkError(error, CreateAccountActivity.this);
							
							// Hide the progress and re-enable the create button
							progress.setVisibility(View.GONE);
							createButton.setEnabled(true);
						}
						
						@Override
						public void OnUserAlreadyExists() {
							// Hide the progress and re-enable the create button
							progress.setVisibility(View.GONE);
							createButton.setEnabled(true);
							
							// The account already exists. Show the user an alert
							ViewUtils.showSimpleAlert(CreateAccountActivity.this, 
													  R.string.UserAlreadyExistsTitle, 
													  R.string.UserAlreadyExistsMessage, 
													  android.R.drawable.ic_dialog_alert);
						}
					});
				}
			}
		});
		
		// Wire up the events for the "Show Password" check box
		showPasswordChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Switching the transformation method toggles between plain and masked text.
			// SingleLineTransformationMethod keeps the field on one line while shown.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Show the password?
				if (isChecked) {
					// Show the password
					passwordText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				}
				else {
					// Hide the password
					passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}
}
