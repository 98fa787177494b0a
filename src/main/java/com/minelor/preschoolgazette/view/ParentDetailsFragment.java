/*
 * Shows one parent's names, email, password and the students whose news that parent can see, and
 * lets the user create, edit or delete the parent through the REST services. The parent comes from
 * the fragment arguments; with none, the fragment works on a blank entity with ID 0, and ID 0
 * selects create instead of save throughout. Every text edit and every subscription change
 * invalidates the options menu, and onPrepareOptionsMenu then shows Save only while isPendingSave
 * finds a difference between mParent and the on-screen values. The subscription check boxes carry
 * their StudentEntity as a tag, so the list view is the only record of the current selection, read
 * back by getStudentIDs and getSelectedStudents. Each request outcome is passed to the host
 * activity through Callback.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.IPerson;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.NotificationsService;
import com.minelor.preschoolgazette.rest.ParentsService;
import com.minelor.preschoolgazette.rest.StudentsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParentDetailsFragment extends Fragment
{
	/**
	 * Shown in the password field of an existing parent so the stored password never has to be
	 * displayed; onSave sends it as a null password, and the focus listener clears it on focus and
	 * puts it back when the field is left empty.
	 */
	private static final String PASSWORD_PLACEHOLDER = "{{KCULD00G}}";
	/**
	 * Bundle key for the subscribed students, written in onSaveInstanceState and read in
	 * onActivityCreated.
	 */
	private static final String KEY_STUDENTS = "STUDENTS";
	
	/**
	 * Key under which the parent to edit is passed; newInstance stores it as Serializable and
	 * onCreate reads it back the same way.
	 */
	public static final String EXTRA_PARENT = "preschoolgazette.parent";
	
	private StudentsService mStudentService;
	private ParentsService mParentService;
	private NotificationsService mNotificationsService;
	
	/**
	 * Host activity, cast in onAttach; it receives the save, delete and error outcomes of every
	 * request.
	 */
	private Callback mCallback;
	/**
	 * Entity being edited; its field values are the baseline isPendingSave compares against, and
	 * ID 0 marks create mode.
	 */
	private ParentEntity mParent;
	
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mEmail;
	private EditText mPassword;

	private LinearLayout mSubscriptionsList;
	private ImageButton mEditStudentsButton;
	/** The please-wait dialog of the last students request, closed in onStop. */
	private ProgressDialog mProgressDialog;
	
	/* public methods */
	
	public static ParentDetailsFragment newInstance(ParentEntity parent)
	{
		// A null parent is stored as well, and onCreate treats it as create mode.
		Bundle args = new Bundle();
		
		ParentDetailsFragment fragment = new ParentDetailsFragment();
		args.putSerializable(ParentDetailsFragment.EXTRA_PARENT, parent);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mParentService = new ParentsService(getActivity(), this);
		mStudentService = new StudentsService(getActivity(), this);
		mNotificationsService = new NotificationsService(getActivity(), this);
		
		mParent = (ParentEntity) getArguments().getSerializable(EXTRA_PARENT);
		
		if(mParent == null)
		{
			// create mode
			mParent = new ParentEntity();
			mParent.ID = 0;
			// All four strings start empty rather than null so the equals calls in isPendingSave
			// have a baseline; any typed value then differs from it.
			mParent.firstName = new String();
			mParent.lastName = new String();
			mParent.email = new String();
			mParent.password = new String();
		}
		else
		{
			// The field will show the placeholder, so an untouched password compares equal in
			// isPendingSave and does not enable Save.
			mParent.password = PASSWORD_PLACEHOLDER;
		}
		
		// Needs getActivity, which is already set because onAttach runs before onCreate.
		initActionBar();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so the restored selection replaces the list built from mParent
		// and unsaved subscription edits survive recreation.
		if(savedInstanceState != null)
		{
			ArrayList<Parcelable> parcelableArray = savedInstanceState.getParcelableArrayList(KEY_STUDENTS);
			ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
			for(Parcelable parcelable : parcelableArray)
				students.add((StudentEntity) parcelable);
			
			setNewsSubscriptions(students);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The hosting activity must implement Callback; otherwise this cast throws
		// ClassCastException.
		mCallback = (Callback) activity;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Saves the students of the current check boxes, not mParent's, so an unsaved selection is
		// what gets restored.
		ArrayList<StudentEntity> students = getSelectedStudents();
		outState.putParcelableArrayList(KEY_STUDENTS, students);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Reuses the student details menu, which holds the Save and Delete items looked up in
		// onPrepareOptionsMenu.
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
			MainApplication app = (MainApplication) activity.getApplication();
			UserEntity user = app.getUser();
			
			MenuItem save = menu.findItem(R.id.menu_Save);
			MenuItem delete = menu.findItem(R.id.menu_Delete);
			
			save.setVisible(isPendingSave());
			
			// Delete stays hidden for an unsaved parent (ID 0), when no user is signed in, and for
			// any role other than ADMIN.
			if(mParent.ID == 0 || user == null || user.getRole() != UserEntity.Role.ADMIN)
				delete.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		switch(item.getItemId())
		{
		case R.id.menu_Save:
			onSave();
			handled = true;
			break;
		case R.id.menu_Delete:
			onDelete();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_parent_details, parent, false);
		
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Only rebuilds the menu, so Save visibility follows every keystroke.
				getActivity().invalidateOptionsMenu();
			}
		};
		
		mFirstName = (EditText) view.findViewById(R.id.editFirstName);
		mLastName = (EditText) view.findViewById(R.id.editLastName);
		mEmail = (EditText) view.findViewById(R.id.editEmail);
		mPassword = (EditText) view.findViewById(R.id.editPassword);
		mSubscriptionsList = (LinearLayout) view.findViewById(R.id.studentsList);
		mEditStudentsButton = (ImageButton) view.findViewById(R.id.edit_students);
		
		// The texts are filled before the watchers are added, so the initial fill triggers no menu
		// invalidation.
		mFirstName.setText(mParent.firstName);
		mLastName.setText(mParent.lastName);
		mEmail.setText(mParent.email);
		mPassword.setText(mParent.password);
		
		mFirstName.addTextChangedListener(textWatcher);
		mLastName.addTextChangedListener(textWatcher);
		mEmail.addTextChangedListener(textWatcher);
		mPassword.addTextChangedListener(textWatcher);
		
		// Only existing parents show the placeholder; in create mode the password field starts
		// empty and needs no swapping.
		if(mParent.ID != 0)
		{
			mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					String password = mPassword.getText().toString();
					if(hasFocus)
					{
						// Example: focusing the field while it shows the placeholder empties it
						// for typing; leaving it still empty puts the placeholder back, so the
						// password still reads as unchanged.
						if(password.equals(PASSWORD_PLACEHOLDER))
							mPassword.setText("");
					}
					else
					{
						if(password.length() == 0)
							mPassword.setText(PASSWORD_PLACEHOLDER);
					}
				}
			});
		}
		
		mEditStudentsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewUtils.hideSoftKeyboard(getActivity());
				onSelectStudents();
			}
		});
		
		// Starts from the parent's stored students; onActivityCreated may replace this with a
		// saved selection.
		setNewsSubscriptions(mParent.getStudents());
		initWelcomeEmailButtons(view);
		
		return view;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		mNotificationsService.cancelAllRequests(this);
		mParentService.cancelAllRequests(this);
		mStudentService.cancelAllRequests(this);
		// A cancelled students request never closes its please-wait dialog; the next tap loads
		// them again.
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	
	/* public internal interface methods */
	
	public boolean isPendingSave()
	{
		// Any one differing value makes this true; for example, editing only the last name enables
		// Save, and typing the old name back disables it again. A null mParent.password also
		// counts as pending.
		return (!mParent.firstName.equals(mFirstName.getText().toString()) ||
				!mParent.lastName.equals(mLastName.getText().toString()) ||
				!mParent.email.equals(mEmail.getText().toString()) ||
				mParent.password == null || !mParent.password.equals(mPassword.getText().toString()) ||
				isNewsSubscriptionsModified());
	}
	
	/* private methods */
	
	private void initWelcomeEmailButtons(View view)
	{
		Button welcomeEmailButton = (Button) view.findViewById(R.id.btn_welcomeEmail);
		CheckBox welcomeEmailChk = (CheckBox) view.findViewById(R.id.chk_welcomeEmail);
		
		// Existing parents get a send-now button, new parents a check box that createParent passes
		// along with the create request; exactly one of the two is visible.
		welcomeEmailButton.setVisibility(mParent.ID != 0 ? View.VISIBLE : View.GONE);
		welcomeEmailChk.setVisibility(mParent.ID == 0 ? View.VISIBLE : View.GONE);
		
		welcomeEmailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A welcome email requires at least one subscribed student, so the confirmation
				// dialog is skipped when the list is empty.
				if(mSubscriptionsList.getChildCount() == 0)
				{
					showNoStudentsError();
				}
				else
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int btnClicked)
						{
							// The signed-in user's credentials authenticate the request, and
							// mParent.ID picks the parent to email.
							MainApplication app = (MainApplication) getActivity().getApplication();
							String email = app.getEmail();
							String password = app.getPassword();
							
							switch(btnClicked)
							{
							case DialogInterface.BUTTON_POSITIVE:
								mNotificationsService.sendWelcomeEmail(email, password, mParent.ID, new NotificationsService.SendWelcomeEmailCallback()
								{
									@Override
									public void OnSuccess()
									{
										ViewUtils.showToast(getActivity(), R.string.toast_WelcomeEmailSent);
									}
									
									@Override
									public void OnError(VolleyError exception)
									{
										mCallback.onNetworkError(exception);
									}
									
									@Override
									public void OnAuthenticationFailed(boolean activationRequired)
									{
										mCallback.onAuthenticationFailed();
									}
								});
							break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
							}
						}
					};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.SendWelcomeEmailConfirmTitle)
					.setMessage(R.string.SendParentWelcomeEmailConfirmMessage)
					.setPositiveButton(R.string.SendEmail, dialogClickListener)
					.setNegativeButton(R.string.Cancel, dialogClickListener)
					.show();
				}
			}
		});
	}
	
	private void showNoStudentsError()
	{
		ViewUtils.showSimpleAlert(getActivity(), R.string.StudentsRequiredWelcomeEmailTitle,
				R.string.StudentsRequiredWelcomeEmailMessage, android.R.drawable.ic_dialog_alert);
	}
	
	private void initActionBar()
	{
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.ParentDetails);
		
		// Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
		// invoked.
		setHasOptionsMenu(true);
	}
	
	private boolean isNewsSubscriptionsModified()
	{
		Set<Integer> studentIDs = getStudentIDs();
		
		boolean modified = true;
		// Unmodified only when both sets have the same size and the current set contains every
		// stored ID; for example, stored {1, 2} against current {1, 3} has the same size but lacks
		// 2, so it counts as modified.
		if(!(studentIDs.size() != mParent.getStudentIDs().size() || !studentIDs.containsAll(mParent.getStudentIDs())))
			modified = false;
		
		return modified;
	}
	
	private void onSelectStudents()
	{
		MainApplication app = (MainApplication) getActivity().getApplication();
		String email = app.getEmail();
		String password = app.getPassword();
		
		// Kept in a field so that onStop can close it when the request is cancelled there.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getString(R.string.LoadingStudentsTitle), getString(R.string.PleaseWait));
		mProgressDialog = progressDialog;
		
		mStudentService.getStudents(email, password, null, new StudentsService.GetStudentsCallback()
		{
			@Override
			public void OnAuthenticationFailed(boolean activationRequired)
			{
				progressDialog.dismiss();
				mCallback.onAuthenticationFailed();
			}
			
			@Override
			public void OnError(VolleyError exception)
			{
				progressDialog.dismiss();
				mCallback.onNetworkError(exception);
			}
			
			@Override
			public void OnDataReceived(StudentEntity[] students)
			{
				// An empty result shows an explanation instead of an empty selection dialog.
				if(students.length > 0)
				{
					PersonSelectionDialog.Callback callback = new PersonSelectionDialog.Callback()
					{
						@Override
						public void onOK(IPerson[] selectedStudents)
						{
							// The chosen people become brand-new entities holding only names and
							// ID, and they replace the whole subscription list.
							List<StudentEntity> studentEntities = new ArrayList<StudentEntity>();
							
							for(IPerson student : selectedStudents)
							{
								StudentEntity studentEntity = new StudentEntity();
								studentEntity.firstName = student.getFirstName();
								studentEntity.lastName = student.getLastName();
								studentEntity.ID = student.getID();
								
								studentEntities.add(studentEntity);
							}
							
							setNewsSubscriptions(studentEntities);
							ViewUtils.hideSoftKeyboard(getActivity());
						}
					};
					
					List<IPerson> studentIFs = new ArrayList<IPerson>(Arrays.asList(students));
					
					PersonSelectionDialog studentSelectionDialog = new PersonSelectionDialog(studentIFs, getStudentIDs(), callback);
					progressDialog.dismiss();
					studentSelectionDialog.show(getActivity(), getString(R.string.ParentCanViewStudentNews), getString(R.string.OK));
				}
				else
				{
					progressDialog.dismiss();
					ViewUtils.showSimpleAlert(getActivity(), R.string.StudentsNotCreatedYetTitle, R.string.StudentsNotCreatedYetMessage, android.R.drawable.ic_dialog_alert);
				}
			}
		});
	}
	
	private void setNewsSubscriptions(StudentEntity[] studentEntities)
	{
		Activity activity = getActivity();
		
		// The list is rebuilt from scratch, so the given students replace the previous selection
		// rather than being added to it.
		mSubscriptionsList.removeAllViews();
		for(StudentEntity student : studentEntities)
		{
			CheckBox checkBox = new CheckBox(activity);
			checkBox.setText(student.firstName + " " + student.lastName);
			checkBox.setTextColor(getResources().getColor(R.color.dark_brown));
			checkBox.setChecked(true);
			// getStudentIDs and getSelectedStudents read the student back from this tag.
			checkBox.setTag(student);
			// Boxes start checked, so the first toggle is always an uncheck; it removes the box,
			// and with it the student, from the selection at once.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked)
				{
					mSubscriptionsList.removeView(view);
					getActivity().invalidateOptionsMenu();
				}
			});
			mSubscriptionsList.addView(checkBox);
		}
		// Invalidated after the rebuild so that Save reflects the new set.
		activity.invalidateOptionsMenu();
	}
	
	private void setNewsSubscriptions(List<StudentEntity> studentEntities)
	{
		StudentEntity[] entities = studentEntities.toArray(new StudentEntity[studentEntities.size()]);
		setNewsSubscriptions(entities);
	}
	
	private void onSave()
	{
		Activity activity = getActivity();
		
		String firstName = mFirstName.getText().toString().trim();
		String lastName = mLastName.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		
		// The checks stop at the first failure, and only that field gets an error; names and email
		// are trimmed, but the password is taken as typed.
		if(firstName.isEmpty())
			mFirstName.setError(activity.getString(R.string.error_FirstNameRequired));
		else if(lastName.isEmpty())
			mLastName.setError(activity.getString(R.string.error_LastNameRequired));
		else if(email.isEmpty())
			mEmail.setError(activity.getString(R.string.error_EmailRequired));
		else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches())
			mEmail.setError(getString(R.string.error_EmailFormatInvalid));
		else if(password.isEmpty())
			mPassword.setError(activity.getString(R.string.error_PasswordRequired));
		else if(isSendWelcomeEmailChecked() && mSubscriptionsList.getChildCount() == 0)
			showNoStudentsError();
		else
		{
			mParent.firstName = firstName;
			mParent.lastName = lastName;
			mParent.email = email;
			// A placeholder left in the field is sent as a null password.
			mParent.password = password.equals(PASSWORD_PLACEHOLDER) ? null : password;
			mParent.students = getSelectedStudents();
			
			if(mParent.ID == 0)
				createParent();
			else
				saveParent();
		}
	}
	
	private Set<Integer> getStudentIDs()
	{
		Set<Integer> studentIDs = new HashSet<Integer>();
		// A Set, so a student appearing in two boxes counts once, which the size comparison in
		// isNewsSubscriptionsModified relies on.
		for(int idx = 0; idx < mSubscriptionsList.getChildCount(); ++idx)
		{
			CheckBox checkBox = (CheckBox) mSubscriptionsList.getChildAt(idx);
			StudentEntity student = (StudentEntity) checkBox.getTag();
			studentIDs.add(student.ID);
		}
		
		return studentIDs;
	}
	
	private ArrayList<StudentEntity> getSelectedStudents()
	{
		ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
		
		for(int idx = 0; idx < mSubscriptionsList.getChildCount(); ++idx)
		{
			CheckBox checkBox = (CheckBox) mSubscriptionsList.getChildAt(idx);
			StudentEntity student = (StudentEntity) checkBox.getTag();
			students.add(student);
		}
		
		return students;
	}
	
	private void saveParent()
	{
		MainApplication app = (MainApplication) getActivity().getApplication();
		String email = app.getEmail();
		String password = app.getPassword();
		
		mParentService.saveParent(email, password, mParent, new AuthenticatedRequest.PutCallback()
		{
			@Override
			public void OnSuccess(String json)
			{
				ViewUtils.showToast(getActivity(), R.string.toast_ChangesSaved);
				
				getActivity().invalidateOptionsMenu();
				mCallback.onParentSaved();
			}
			
			@Override
			public void OnError(VolleyError exception)
			{
				mCallback.onNetworkError(exception);
			}
			
			@Override
			public void OnAuthenticationFailed(boolean activationRequired)
			{
				mCallback.onAuthenticationFailed();
			}
		});
	}
	
	private boolean isSendWelcomeEmailChecked()
	{
		// Uses visibility as well as the checked state; the box is hidden for existing parents, so
		// the result is false for them whatever its state.
		CheckBox checkBox = (CheckBox) (getView().findViewById(R.id.chk_welcomeEmail));
		return (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked());
	}
	
	private boolean shouldSendWelcomeEmail()
	{
		return (mParent.ID == 0 && isSendWelcomeEmailChecked());
	}
	
	private void createParent()
	{
		final Activity activity = getActivity();
		MainApplication app = (MainApplication) activity.getApplication();
		String email = app.getEmail();
		String password = app.getPassword();
		boolean sendWelcomeEmail = shouldSendWelcomeEmail();
		
		mParentService.createParent(email, password, mParent, sendWelcomeEmail, new ParentsService.CreateParentCallback()
		{
			@Override
			public void OnError(VolleyError exception)
			{
				mCallback.onNetworkError(exception);
			}
			
			@Override
			public void OnAuthenticationFailed(boolean activationRequired)
			{
				mCallback.onAuthenticationFailed();
			}
			
			@Override
			public void OnSuccess(ParentEntity newParent)
			{
				// Later menu preparation and saves work on the returned entity, including its ID.
				mParent = newParent;
				ViewUtils.showToast(getActivity(), R.string.toast_ParentCreated);
				
				activity.invalidateOptionsMenu();
				mCallback.onParentSaved();
			}
		});
	}
	
	private void onDelete()
	{
		final Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		MainApplication app = (MainApplication) activity.getApplication();
		final String email = app.getEmail();
		final String password = app.getPassword();
		
		builder.setTitle(R.string.DeleteParentTitle)
		.setMessage(R.string.DeleteParentConfirm)
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_delete)
		.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				AuthenticatedRequest.DeleteCallback callback = new AuthenticatedRequest.DeleteCallback()
				{
					@Override
					public void OnSuccess()
					{
						ViewUtils.showToast(activity, R.string.DeleteParentSuccess);
						mCallback.onParentDeleted();
					}
					
					@Override
					public void OnError(VolleyError exception)
					{
						mCallback.onNetworkError(exception);
					}
					
					@Override
					public void OnAuthenticationFailed(boolean activationRequired)
					{
						mCallback.onAuthenticationFailed();
					}
				};
				
				// Uses the credentials read when the dialog was built, not at the moment of the
				// click.
				mParentService.deleteParent(email, password, mParent.ID, callback);
			}
		})
		.setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/* public internal definitions */
	
	public interface Callback
	{
		/**
		 * Implemented by the host activity; every request this fragment sends ends in one of these
		 * calls.
		 */
		public void onParentSaved();
		public void onNetworkError(VolleyError exception);
		public void onAuthenticationFailed();
		public void onParentDeleted();
	}
}
