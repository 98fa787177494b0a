package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.widget.Button;

import com.minelor.preschoolgazette.AppHost;
import com.minelor.preschoolgazette.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallShowsRolePicker() {
        Activity shown = AppHost.launch();

        assertTrue(shown instanceof FirstTimeLaunchActivity);
        assertEquals(shown.getString(R.string.IAmPreschoolAdmin), ((Button) shown.findViewById(R.id.admin)).getText().toString());
        assertEquals(shown.getString(R.string.IAmPreschoolTeacher), ((Button) shown.findViewById(R.id.teacher)).getText().toString());
        assertEquals(shown.getString(R.string.IAmPreschoolParent), ((Button) shown.findViewById(R.id.parent)).getText().toString());
    }
}
