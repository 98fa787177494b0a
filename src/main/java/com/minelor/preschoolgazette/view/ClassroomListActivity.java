/*
 * Shows ClassroomListFragment under the classrooms list menu. Its three constants are the codes
 * the details screen passes to setResult after creating, editing or deleting a classroom.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;

import com.minelor.preschoolgazette.R;

public class ClassroomListActivity extends SingleFragmentActivity {
    /**
     * These values lie outside RESULT_OK (-1) and RESULT_CANCELED (0), so the list screen can tell
     * which kind of change came back.
     */
    public static final int CREATE_CLASSROOM_REQUEST_CODE = 1339;
    public static final int EDIT_CLASSROOM_REQUEST_CODE = 1340;
    public static final int DELETE_CLASSROOM_RESULT_CODE = 1341;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new ClassroomListFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classrooms_list, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
