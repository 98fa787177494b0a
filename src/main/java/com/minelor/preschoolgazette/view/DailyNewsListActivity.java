/*
 * Hosts a DailyNewsListFragment through SingleFragmentActivity. It passes the fragment the
 * students found in the launch intent and adds the news_list menu.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.os.Parcelable;
import android.view.Menu;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.StudentEntity;

import java.util.ArrayList;

public class DailyNewsListActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		
        // If the extra is missing, this is null, and the fragment gets an empty list.
        ArrayList<Parcelable> parcelables = getIntent()
                .getParcelableArrayListExtra("dailynewslistfragment.students");
        
        ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
        if(parcelables != null) {
	        for(Parcelable p : parcelables) {
	        	// The cast throws ClassCastException for any parcelable that is not a
	        	// StudentEntity.
	        	StudentEntity student = (StudentEntity)p;
	        	students.add(student);
	        }        
        }
        
		return DailyNewsListFragment.newInstance(students);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_list, menu);
        // The base result is ignored, and returning true keeps the inflated menu shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }
}
