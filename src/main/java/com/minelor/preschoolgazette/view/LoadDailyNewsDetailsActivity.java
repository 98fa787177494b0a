/*
 * Shows a loading screen while it fetches one student's daily news for a date, then that student's
 * record, and then opens the news details screen with both. Callers build the launch intent with
 * createIntent, which stores the student ID and date as extras that onCreate reads back. The two
 * requests run in sequence: the student request starts only from the news callback. A network or
 * authentication failure in either request goes to the application's handlers. Both services'
 * requests are cancelled in onStop.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.rest.DailyNewsService;
import com.minelor.preschoolgazette.rest.StudentsService;

import java.util.Date;

public class LoadDailyNewsDetailsActivity extends Activity {
	/*
	 * arguments
	 */
	private static final String ARGS_STUDENT_ID = "student.id";
	private static final String ARGS_NEWS_DATE = "news.date";

	private int mStudentID;
	private Date mNewsDate;
	
	/*
	 * services
	 */
	private DailyNewsService mNewsService;
	private StudentsService mStudentsService;

	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps this loading screen out of the back stack once the user
	 * leaves it.
	 */
	public static Intent createIntent(Context context, int studentID, Date newsDate) {
		Intent intent = new Intent(context, LoadDailyNewsDetailsActivity.class);
		
		intent.putExtra(ARGS_STUDENT_ID, studentID);
		// Date is stored as a Serializable extra, which onCreate reads back with getSerializable
		// and casts.
		intent.putExtra(ARGS_NEWS_DATE, newsDate);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// extract arguments
		Bundle args = getIntent().getExtras();
		
		// create services
		mNewsService = new DailyNewsService(this, this);
		mStudentsService = new StudentsService(this, this);
		
		// extract args
		mStudentID = args.getInt(ARGS_STUDENT_ID);
		mNewsDate = (Date) args.getSerializable(ARGS_NEWS_DATE);
		
		// load view
		setContentView(R.layout.loading);
		
		// load news
		loadNews();
	}

	@Override
	public void onStop() {
		mNewsService.cancelAllRequests(this);
		mStudentsService.cancelAllRequests(this);
		
		super.onStop();
	}
	
	private void loadNews() {
		final MainApplication app = (MainApplication) getApplication();
		
		// get credentials
		final String email = app.getEmail();
		final String password = app.getPassword();
		
		// Credentials are read once and captured as finals so the nested student request reuses
		// them.
		mNewsService.getNews(email, password, mStudentID, mNewsDate, new DailyNewsService.GetNewsCallback() {
			@Override
			public void OnError(VolleyError error) {
				app.handleNetworkError(error, LoadDailyNewsDetailsActivity.this);
			}
			
			@Override
			public void OnDataReceived(final DailyNewsEntity news) {
				// load student data
				mStudentsService.getStudent(email, password, mStudentID, new StudentsService.GetStudentCallback() {
					@Override
					public void OnError(VolleyError error) {
						app.handleNetworkError(error, LoadDailyNewsDetailsActivity.this);
					}
					
					@Override
					public void OnDataReceived(StudentEntity student) {
						// start activity
						DailyNewsDetailsActivity.start(LoadDailyNewsDetailsActivity.this, student, news, Intent.FLAG_ACTIVITY_NO_HISTORY);
					}

					@Override
					public void OnAuthenticationFailed(
							boolean activationRequired) {
						app.handleAuthenticationFailed(LoadDailyNewsDetailsActivity.this);
					}
				});
			}

			@Override
			public void OnAuthenticationFailed(boolean activationRequired) {
				app.handleAuthenticationFailed(LoadDailyNewsDetailsActivity.this);
			}
		});
	}
}
