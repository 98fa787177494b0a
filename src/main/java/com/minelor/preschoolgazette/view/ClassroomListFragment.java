package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.rest.ClassroomsService;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the signed-in user's classrooms. Tapping one or choosing New opens the details activity,
 * and the list reloads when that activity reports a create, save or delete.
 */
public class ClassroomListFragment extends BaseListFragment
										implements AdapterView.OnItemClickListener {
	// ---------------------------------------------------
    // Constants
    // ---------------------------------------------------
	
	/** The key used to store and load the list of classrooms */
	private static final String STATE_CLASSROOMS = "classroom.list.classrooms"; //$NON-NLS-1$
	
	// ---------------------------------------------------
    // Fields
    // ---------------------------------------------------
	
	/** An array containing all of the classrooms in the list */
	private ArrayList<ClassroomEntity> mClassrooms;
	
	/** The service used to load the classrooms */
	private ClassroomsService mClassroomsService;
	
	// ---------------------------------------------------
    // Life Cycle Methods 
    // ---------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Get the activity
		Context context = getActivity();
		
		// Initialize the web service
		mClassroomsService = new ClassroomsService(context, this);
        
        /* If we have saved state, try to load the previously displayed list 
         * of classrooms from the saved state bundle
         * Restore the state of the list. If the list is null (or empty) 
         * it will be loaded once the activity is created
         */
        if (savedInstanceState != null) {
            // This is still null when the first load had not finished (it failed, or onStop
            // cancelled it). onActivityCreated then loads the list again.
            mClassrooms = savedInstanceState.getParcelableArrayList(STATE_CLASSROOMS);
        }
        
        // Initialize the action bar
        initActionBar();
	}

	/**
	 * Keeping the list lets a recreated fragment show it again without another server call.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Let the base class save state
		super.onSaveInstanceState(outState);
		
		// Save the classroom list
		outState.putParcelableArrayList(STATE_CLASSROOMS, mClassrooms);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Handle the selected menu item
        switch (item.getItemId()) {
            case R.id.menu_New: {
                this.onNewClassroom();
                result = true;
                break;
            }
            default: {
            	result = super.onOptionsItemSelected(item);
            }
        }
        
        return result;
        
	}
	
	/** Callback function called when the "Add" menu item has been selected */
	private void onNewClassroom() {
		// Create an intent to start the classroom details activity
        Intent intent = new Intent(getActivity(), ClassroomDetailsActivity.class);
        // 1339 is the request code for a new classroom. The same value is also matched as a result
        // code in onActivityResult.
        startActivityForResult(intent, ClassroomListActivity.CREATE_CLASSROOM_REQUEST_CODE);
	}
	
	/**
	 * A first creation, or a restore without a saved list, fetches from the server. A restore
	 * reuses the list saved in onSaveInstanceState.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Was this a first time creation, or was no list saved? 
        if (savedInstanceState == null || mClassrooms == null) {
        	// Load the classrooms
        	this.loadClassrooms();
        }
        else {
        	// Initialize the list items
        	this.initListItems();
        }
    }
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
        // Let the base class do its thing
        super.onViewCreated(view, savedInstanceState);
        
        // Wire up the events for the list
        this.getListView().setOnItemClickListener(this);
    }

	/**
	 * Clearing the adapter makes setListAdapter() build a fresh one for the next view, because it
	 * only creates an adapter when none is set.
	 */
	public void onDestroyView() {
		// Let the base class do its thing
		super.onDestroyView();
		
		// Clear the list adapter
		this.setListAdapter(null);
	}
	
	/**
	 * Pending classroom requests for this fragment are cancelled, so their callbacks do not run
	 * after it stops.
	 */
	public void onStop() {
		super.onStop();
	
		// Cancel any pending requests
		mClassroomsService.cancelAllRequests(this);
	}
	
	/**
	 * This switches on the result code, not the request code. Results 1339, 1340 and 1341 each
	 * show a toast and reload the list, and the no-classrooms screen's button starts creating a
	 * first classroom.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Get the host activity
		Activity host = this.getActivity();

		boolean reloadList = false;
		
	    // Let the base class handle the result first
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Check the result code
	    switch (resultCode) {
	    	case ClassroomListActivity.CREATE_CLASSROOM_REQUEST_CODE: {
	    		// Show a toast and reload the list
	    		ViewUtils.showToast(host, R.string.toast_ClassroomCreated);
	    		reloadList = true;
	    		break;
	    	}
	    	case ClassroomListActivity.DELETE_CLASSROOM_RESULT_CODE: {
	    		// Show a toast and reload the list
	    		ViewUtils.showToast(host, R.string.toast_ClassroomDeleted);
	    		reloadList = true;
	    		break;
	    	}
	    	case ClassroomListActivity.EDIT_CLASSROOM_REQUEST_CODE: {
	    		// Show a toast and reload the list
	    		ViewUtils.showToast(host, R.string.toast_ChangesSaved);
	    		reloadList = true;
	    		break;
	    	}
	    	case MessageFragment.REQUEST_CODE_BUTTON_CLICKED: {
	    		// The user has no classrooms so they clicked the "Add Classroom"
	    		// button on the message activity. redirect them to the class details
	    		// activity to create the first classroom
	    		Intent intent = new Intent(host, ClassroomDetailsActivity.class);
	    		// This reuses request code 1339, so this path returns the same way as the New menu
	    		// item.
	    		startActivityForResult(intent, ClassroomListActivity.CREATE_CLASSROOM_REQUEST_CODE);
	    		break;
	    	}
	    	// Any other result with an empty list closes the host activity, so the user is not
	    	// left on an empty classroom list. A list never loaded (its load failed, or onStop
	    	// cancelled it) is loaded again.
	    	default: {
	    		// Check to see if the user has any classrooms. If not finish
	    		// the activity. Otherwise leave the class list up
	    		if (mClassrooms == null) {
	    			reloadList = true;
	    		}
	    		else if (mClassrooms.size() == 0) {
	    			// No classrooms so finish the activity
	    			host.finish();
	    		}
	    	}
	    }

	    // Refresh the classroom list if necessary
	    if (reloadList == true) {
	    	this.loadClassrooms();
	    }
	}
	
	// ---------------------------------------------------
    // Volley callbacks 
    // ---------------------------------------------------
	
	/** Load all available classrooms from the server */
	public void loadClassrooms() {
		// Get the activity and application
		final Activity activity = this.getActivity();
		
		// This cast requires the host's application object to be a MainApplication.
		final MainApplication app = (MainApplication)activity.getApplication();
		
		// Show the progress
		this.setListShown(false);
		
		// Exceptions thrown while reading credentials or queuing the request go to
		// handleUnexpectedError. Failures of the request itself arrive through OnError instead.
		try {
			// Get the logged in user's credentials
	        String email = app.getEmail();
	        String password = app.getPassword();
	        
	        // Create the callback
	        ClassroomsService.GetClassroomsCallback callback =
	        		new ClassroomsService.GetClassroomsCallback() {
					
					@Override
					public void OnError(VolleyError error) {
						// Handle the network error
						app.handleNetworkError(error, activity);
					}
					
					@Override
					public void OnDataReceived(ClassroomEntity[] classrooms) {
						// Convert the classroom array into a array list
						mClassrooms = new ArrayList<ClassroomEntity>(Arrays.asList(classrooms));
						
						// An empty result opens NoClassroomsActivity instead of showing an empty list.
						if (mClassrooms.size() == 0) {
							// This user has no classrooms so redirect them 
							// to the NoClassroomsActivity
							Intent intent = new Intent(activity, NoClassroomsActivity.class);
							startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
						}
						else {
							// Intiialize the list items
							initListItems();
						}
					}

					@Override
					public void OnAuthenticationFailed(boolean isActivationRequired) {
						// Authentication failed. Prompt the user to log in / activate
						// their account
						app.handleAuthenticationFailed(activity);
					}
				};
		        
			// Make the call
			mClassroomsService.getClassrooms(email, password, callback);
		}
		catch (Exception ex) {
			// Handle any unexpected exceptions
			app.handleUnexpectedError(ex, this.getActivity());
		}
	}
	
	/** Initializes the action bar */
	private void initActionBar() {
		
		// Get the action bar
		ActionBar actionBar = this.getActivity().getActionBar();
		
		// Set the title
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(this.getString(R.string.Classrooms));

        // Show the action menu
        this.setHasOptionsMenu(true);
	}
	
	/** Initializes the list items */
	private void initListItems() {
		// Get the list view
		ListView listView = this.getListView();

        // Set the list adapter
        this.setListAdapter();
        
        // Clear choices
        listView.clearChoices();
        
        // Hide the progress
        this.setListShown(true);
	}
	
	/** Sets the list adapter */
	private void setListAdapter() {
		
		// Get the list adapter
		ClassroomListAdapter adapter = 
				(ClassroomListAdapter) this.getListAdapter();
		
		// If the adapter is null create and set it
		if (adapter == null) {
			// Create the adapter
			adapter = new ClassroomListAdapter(this.getActivity(), mClassrooms);
			
			// Set the adapter
			this.setListAdapter(adapter);
		}
		
		// Update the data
		adapter.notifyDataSetChanged();
	}
	
	// ---------------------------------------------------
    // AdapterView.OnItemClickListener members 
    // ---------------------------------------------------
	
	@Override
	public void onItemClick(AdapterView<?> listView, View listItemView, int position, long id) {
		// Get the classroom from the selected item
		ClassroomEntity classroom = mClassrooms.get(position);
		
		// Launch the classroom details activity
		Intent intent = new Intent(this.getActivity(), ClassroomDetailsActivity.class);
		
		// Pass the classroom to the activity
		intent.putExtra(ClassroomDetailsFragment.EXTRA_CLASSROOM, (Parcelable) classroom);
		
		// Start the activity and wait for it to return
		this.startActivityForResult(intent, ClassroomListActivity.EDIT_CLASSROOM_REQUEST_CODE);
	}

	// ---------------------------------------------------
    // Private Classes
    // ---------------------------------------------------
	
	/** The adapter used to show the classrooms
	 */
	private class ClassroomListAdapter extends ArrayAdapter<ClassroomEntity> {
		
		// -----------------------------------------------
	    // Fields
	    // -----------------------------------------------
		
		/** The context this adapter belongs to */
		private Context mContext;
		
		
		/** Initializes a new instance of the ClassroomListAdapter class
		 * 
		 * @param context The context
		 * @param classrooms The classrooms to bind to the items
		 */
		public ClassroomListAdapter(Context context, ArrayList<ClassroomEntity> classrooms) {
			// Use the base constructor to setup the adapter
			super(context, 0, classrooms);
			
			// Save the context
			mContext = context;
		}
		
		/**
		 * Rows are recycled. convertView is inflated only when null, and both text fields are
		 * rewritten every time so no data from an earlier row remains.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Is the view null
			if (convertView == null) {
				// Create a new view
				LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(
																Context.LAYOUT_INFLATER_SERVICE);
				
				convertView = inflator.inflate(R.layout.list_item_classroom, parent, false);
			}
			
			// Get the classroom
			ClassroomEntity classroom = mClassrooms.get(position);
			
			// Get the UI components
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView studentCount = (TextView)convertView.findViewById(R.id.count);
			
			// Update the UI
			name.setText(classroom.name);
			// This shows the student count as text, for example "3" for three students. students
			// must not be null.
			studentCount.setText(String.valueOf(classroom.students.size()));
			
			return convertView;
		}
		
		/**
		 * getCount, getItem and getView read the fragment's mClassrooms, not the list given to the
		 * constructor. A reload that replaces mClassrooms therefore shows up after
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter works before any classrooms are loaded
			// or restored.
			return (mClassrooms != null) ? mClassrooms.size() : 0;
		}
		
		@Override
		public ClassroomEntity getItem(int position) {
			return mClassrooms.get(position);
		}
		
	}
}
