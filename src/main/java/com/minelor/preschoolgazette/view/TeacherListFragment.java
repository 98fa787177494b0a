package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.TeacherEntity;
import com.minelor.preschoolgazette.rest.TeachersService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the teachers from the service. The host activity must implement Callback, which hears when
 * the list arrives and when a row is picked.
 */
public class TeacherListFragment extends BaseListFragment {
    private TeachersService mTeachersService;
    private Callback mCallback;
    private List<TeacherEntity> mTeachers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the title of the action bar, displays
        // a back button and sets up the list adapter.
        initActionBar();
        // The fragment is passed as the request tag; onStop cancels by the same tag.
        mTeachersService = new TeachersService(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        // Inflate the menu; this will place items in the action bar if present.
        inflater.inflate(R.menu.teacher_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // A load cancelled here leaves mTeachers null, so onResume starts it again.
        mTeachersService.cancelAllRequests(this);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Load the teachers only if they have not been loaded yet.
        if(mTeachers == null){
            loadTeachers();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        // The host activity must implement Callback, or this cast throws ClassCastException on
        // attach.
        mCallback = (Callback) activity;
    }

    /**
     * Sets up the action bar and the list adapter which shows
     * the teachers once they have been retrieved.
     */
    private void initActionBar() {
        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.Teachers);
        setHasOptionsMenu(true);
        // mTeachers is still null here. The adapter reads mTeachers through its overrides, not
        // through the list given to ArrayAdapter. Replacing the field and calling
        // notifyDataSetChanged is therefore enough to refresh the rows.
        setListAdapter(new TeacherListAdapter(getActivity(), mTeachers));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem reads mTeachers, so positions match the latest loaded list.
        final TeacherListAdapter adapter = (TeacherListAdapter) getListAdapter();
        TeacherEntity item = adapter.getItem(position);
        mCallback.OnTeacherSelected(item);
    }

    /**
     * Row data comes from the outer mTeachers field. getCount, getItem and getView all read it, so
     * the list passed to the constructor does not drive what is shown.
     */
    public class TeacherListAdapter extends ArrayAdapter<TeacherEntity> {
        private final Context mContext;

        public TeacherListAdapter(Context context, List<TeacherEntity> items) {
            super(context, 0, items);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            // Only inflate when the list has no recycled row to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_person, parentView, false);
            }

            TextView teacherName = (TextView) convertView.findViewById(R.id.person_name);
            TextView email = (TextView) convertView.findViewById(R.id.email);

            // The position is always below getCount, so mTeachers is non-null whenever a row is
            // drawn.
            TeacherEntity teacher = mTeachers.get(position);
            teacherName.setText(teacher.firstName + " " + teacher.lastName);
            email.setText(teacher.email);
            return convertView;
        }

        @Override
        public int getCount() {
            // Returns 0 before the first load, so no row is requested while mTeachers is null.
            return getTeacherCount();
        }

        @Override
        public TeacherEntity getItem(int position) {
            return mTeachers.get(position);
        }
    }
    
    /**
     * Gets the teachers from the service; failures are handled
     * by the application.
     */
    public void loadTeachers(){
    	// The adapter is captured now, so the callback notifies the adapter that was current when
    	// the request was made.
    	final TeacherListAdapter adapter = (TeacherListAdapter) getListAdapter();
    	Activity activity = getActivity();
    	final MainApplication app = (MainApplication) activity.getApplication();
        String email = app.getEmail();
    	String password = app.getPassword();
    	final TeachersService.GetTeachersCallback callback = new TeachersService.GetTeachersCallback() {
			
			@Override
			public void OnError(VolleyError error) {
				// getActivity() is evaluated when the response arrives, not when the request was
				// made.
				app.handleNetworkError(error, getActivity());
			}
			
			@Override
			public void OnDataReceived(TeacherEntity[] teachers) {
				// Arrays.asList gives a fixed-size view of the array, so it is copied into a
				// resizable list. The field must be set before notifyDataSetChanged so the adapter
				// sees the new count.
				mTeachers = new ArrayList<TeacherEntity>(Arrays.asList(teachers));
				adapter.notifyDataSetChanged();
				// The host is told only after the rows have been refreshed.
				mCallback.OnTeachersLoaded(mTeachers);
			}

			@Override
			public void OnAuthenticationFailed(boolean activationRequired) {
				app.handleAuthenticationFailed(getActivity());
			}
		};
		mTeachersService.getTeachers(email, password, callback);
    }

    /**
     * Gets the number of teachers read from the service
     * @return the number of teachers returned; returns zero
     * if the service call has not yet been completed. 
     */
    public int getTeacherCount() {
        // Null means no response has arrived yet.
        return mTeachers != null ? mTeachers.size() : 0;
    }

    /**
     * Implemented by the activity that hosts this fragment.
     */
    public interface Callback {
    	
    	/**
    	 * Called when the fragment has received the list of teachers
    	 * from the server.
    	 * @param teachers The teachers returned.
    	 */
    	public void OnTeachersLoaded(List<TeacherEntity> teachers);
    	
        /**
         * Called when the teacher details fragment should be loaded
         * with the data from the teacher which was selected in the list.
         * @param selectedTeacher - The teacher which has been selected. 
         */
        public void OnTeacherSelected(TeacherEntity selectedTeacher);
    }
}
