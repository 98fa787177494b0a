/*
 * Shows a student list and, once exactly one student is picked, fetches that student's daily news
 * for the current moment and opens the news details screen with it. The hosted list fragment
 * reports back through its callback. An empty load sends the user to a no-students screen, whose
 * result either starts student creation or closes this activity. A result from student creation
 * either reloads the list or closes the activity if it is still empty. The progress dialog shown
 * during a fetch is kept in a field so that onStop can dismiss it when it cancels requests.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.rest.DailyNewsService;

import java.util.Date;
import java.util.List;

public class StudentListReportNewsActivity extends SingleFragmentActivity implements StudentListFragment.Callback {

    /**
     * Request code for the student details screen; onActivityResult uses it to tell that screen's
     * result apart from the no-students screen's result.
     */
    private static final int CREATE_REQUEST_CODE = 337;

    private DailyNewsService mNewsService;
    /**
     * Holds only the most recent dialog, because each new selection overwrites it, so onStop can
     * dismiss only the latest one.
     */
    private ProgressDialog mProgressDialog;

    public StudentListReportNewsActivity() {
        // The service is created in the constructor with this activity, and onStop later cancels
        // its requests by passing the same activity.
        mNewsService = new DailyNewsService(this, this);
    }

    @Override
    protected Fragment createFragment() {
        // The launching intent decides single or multiple selection; if the extra is absent, the
        // default is single selection.
        return StudentListFragment.newInstance(getIntent().getBooleanExtra("student.list.multiple-selection", false));
    }

    @Override
    public void onStop() {
        // Cancels news requests started under this activity before it stops. A cancelled request
        // never calls back, so its progress dialog is dismissed here; the user picks the student
        // again on return.
        mNewsService.cancelAllRequests(this);
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The no-students screen is started with its button's code. Its button's result starts
        // student creation; any other result closes this list.
        if (requestCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
            if (resultCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
                Intent i = new Intent(this, StudentDetailsActivity.class);
                startActivityForResult(i, CREATE_REQUEST_CODE);
            } else {
                finish();
            }
        } else if (requestCode == CREATE_REQUEST_CODE) {
            StudentListFragment list = (StudentListFragment) getFragment();
            // A saved student from the details screen means the list must be reloaded.
            // Otherwise, if no students exist, the list is closed rather than left empty.
            if (resultCode == StudentDetailsActivity.RESULT_STUDENT_SAVED) {
                list.loadStudents();
            } else if (list.getStudentCount() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onStudentSelectionChanged() {
        // Get the selected student
        StudentListFragment list = (StudentListFragment) super.getFragment();
        final List<StudentEntity> students = list.getSelectedStudents();
        // Nothing is fetched unless exactly one student is selected; with none, or with two or
        // more, the method returns before any dialog is shown.
        if (students == null || students.size() != 1)
            return;

        final StudentEntity student = students.get(0);
        final MainApplication app = (MainApplication) getApplication();
        final String email = app.getEmail();
        final String password = app.getPassword();
        // News is requested for the moment of selection, read from the device clock.
        final Date date = new Date();
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                getString(R.string.LoadingNews),
                getString(R.string.PleaseWait));
        mProgressDialog = progressDialog;
        final Context activity = this;

        // Each callback branch dismisses the locally captured dialog, not the field, so it closes
        // the dialog this request opened even if a later selection has since replaced the field.
        mNewsService.getNews(email, password, student.ID, date, new DailyNewsService.GetNewsCallback() {
            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                progressDialog.dismiss();
                app.handleAuthenticationFailed(activity);
            }

            @Override
            public void OnError(VolleyError error) {
                progressDialog.dismiss();
                app.handleNetworkError(error, activity);
            }

            @Override
            public void OnDataReceived(DailyNewsEntity news) {
                progressDialog.dismiss();
                DailyNewsDetailsActivity.start(activity, student, news, 0);
            }
        });
    }

    @Override
    public void onStudentsLoaded(List<StudentEntity> students) {
        // A null list and an empty list both open the no-students screen, started with the button
        // code so its result returns to onActivityResult.
        if (students == null || students.size() == 0) {
            Intent intent = new Intent(this, NoStudentsActivity.class);
            startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
        }
    }
}
