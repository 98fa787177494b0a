/*
 * Welcomes a parent and offers one button whose action depends on whether the parent has students.
 * With students, the button opens the daily news list in a fresh task and passes the students
 * along. Without students, the fragment swaps in a no-students message and an Exit label, and the
 * button finishes the host activity.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.ParentEntity;

/**
 * Presents the welcome message to a parent.
 */
public class WelcomeParentsFragment extends Fragment {
	public static String EXTRA_PARENT = "user.parent";
	
	private ParentEntity mParent;
	
	public static WelcomeParentsFragment newInstance(ParentEntity parent){
		Bundle args = new Bundle();
		WelcomeParentsFragment fragment = new WelcomeParentsFragment();
		args.putSerializable(EXTRA_PARENT, parent);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent comes only from the arguments set in newInstance, so the fragment must be
		// created through it.
		mParent = (ParentEntity)getArguments().getSerializable(EXTRA_PARENT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.welcome_parents, parent, false);
		final Button button = (Button) view.findViewById(R.id.get_started);
		boolean hasStudents = mParent.students.size() > 0;
		if(!hasStudents){
			TextView message = (TextView) view.findViewById(R.id.txt_message);
			message.setText(getString(R.string.WelcomeParentsNoStudents));
			button.setText(getString(R.string.Exit));
		}
		// Copied into a final local so the click listener can read it.
		final boolean hasStudentsCopy = hasStudents;
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasStudentsCopy){
					Intent i = new Intent(getActivity(),
							DailyNewsListActivity.class);
					// The news list becomes the task's root, so Back does not return to this
					// welcome screen.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putParcelableArrayListExtra("dailynewslistfragment.students", 
							mParent.students);
                	startActivity(i);
				}else{
					Activity activity = getActivity();
					activity.finish();
				}
			}
		});
		return view;
	}
}
