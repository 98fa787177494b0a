/*
 * Guides a new account through adding its first students and parents, then leads to the home
 * screen. The first screen is built from the system account cached in the application. Each setup
 * button opens a details activity for a result. When any such activity returns, the account is
 * fetched again while a loading layout shows, and initControls rebuilds the screen from the new
 * counts. A check box stores a don't-show-again preference, and the skip button opens the home
 * screen in a new task.
 */
package com.minelor.preschoolgazette.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.SystemAccountEntity;
import com.minelor.preschoolgazette.rest.SystemAccountService;

public class WelcomeNewsReporterActivity extends BaseActivity {

    public static final String PREF_DONT_SHOW_AGAIN = "welcome.news.reporter.dont-show";
    
    private static final int REQUEST_CODE_CREATE_STUDENT = 1337;
    private static final int REQUEST_CODE_CREATE_PARENT = 1338;

    private SystemAccountService mSystemAccountService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainApplication app = (MainApplication) getApplication();
        super.onCreate(savedInstanceState);
        mSystemAccountService = new SystemAccountService(this, this);
        // No request is made on first display; the cached account decides which setup steps are
        // shown.
        initControls(app.getUser().systemAccount);
    }
    
    @Override
    public void onStop() {
        // Requests registered with the service for this activity are cancelled when it stops.
        mSystemAccountService.cancelAllRequests(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the result code is checked, so returning from either setup
        // activity, even after a cancel, refetches the account.
        asyncGetSystemAccount();
    }

    private void initControls(SystemAccountEntity systemAccount) {
        // The whole layout is set again on each call, which replaces the loading layout and the
        // views that held earlier listeners.
        setContentView(R.layout.activity_welcome_news_reporter);
        final MainApplication app = (MainApplication) getApplication();
        final Button setupStudentsButton = (Button) findViewById(R.id.setup_students_btn);
        final Button setupParentsButton = (Button) findViewById(R.id.setup_parents_btn);
        final Button skipButton = (Button) findViewById(R.id.skip_btn);
        final TextView setupStudentsDone = (TextView) findViewById(R.id.setup_students_chk);
        final TextView setupParentsDone = (TextView) findViewById(R.id.setup_parents_chk);
        CheckBox dontShowAgainChk = (CheckBox) findViewById(R.id.dont_show_again_chk);
        
        // Each step shows its button while its count is zero and its done marker once the count is
        // above zero. For example, 3 students and 0 parents hide the students button and show its
        // marker, keep the parents button, and label skip with SkipSetup. When both counts are
        // above zero, the skip button is labelled OK.
        setupStudentsButton.setVisibility(systemAccount.studentCount == 0 ? View.VISIBLE : View.GONE);
        setupParentsButton.setVisibility(systemAccount.parentCount == 0 ? View.VISIBLE : View.GONE);
        setupStudentsDone.setVisibility(systemAccount.studentCount > 0 ? View.VISIBLE : View.GONE);
        setupParentsDone.setVisibility(systemAccount.parentCount > 0 ? View.VISIBLE : View.GONE);
        skipButton.setText(systemAccount.parentCount > 0 && systemAccount.studentCount > 0 ?
                getString(R.string.OK) : getString(R.string.SkipSetup));
        
        setupStudentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WelcomeNewsReporterActivity.this, StudentDetailsActivity.class);
                startActivityForResult(i, REQUEST_CODE_CREATE_STUDENT);
            }
        });
        
        setupParentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WelcomeNewsReporterActivity.this, ParentDetailsActivity.class);
                startActivityForResult(i, REQUEST_CODE_CREATE_PARENT);
            }
        });
        
        dontShowAgainChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written on every toggle, so unchecking the box clears it
                // again.
                app.setBooleanPreference(PREF_DONT_SHOW_AGAIN, isChecked);
            }
        });
        
        skipButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startHomeActivity();
            }
        });
    }
    
    /**
     * Gets the most-up-to-date information about this system account
     * from the server.
     */
    private void asyncGetSystemAccount(){
        final MainApplication app = (MainApplication) getApplication();
        String email = app.getEmail();
        String password = app.getPassword();
        setContentView(R.layout.activity_loading_progress);
        mSystemAccountService.get(email, password, new SystemAccountService.GetCallback() {
            @Override
            public void OnDataReceived(SystemAccountEntity systemAccount) {
                initControls(systemAccount);
            }

            @Override
            public void OnError(VolleyError error) {
                app.handleNetworkError(error, WelcomeNewsReporterActivity.this);
                // A network error ends this activity instead of leaving the loading layout on
                // screen.
                WelcomeNewsReporterActivity.this.finish();
            }
            
            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                // Unlike the error case, the activity is not finished here; what follows is left
                // to the application's handler.
                app.handleAuthenticationFailed(WelcomeNewsReporterActivity.this);
            }
        });
    }
    
    private void startHomeActivity(){
        Intent i = new Intent(this, HomeActivity.class);
        // Clearing the task makes the home screen its root, so Back cannot return to this welcome
        // screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
