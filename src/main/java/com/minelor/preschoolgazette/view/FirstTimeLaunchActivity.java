/*
 * First-launch screen offering three roles. Each button opens sign-in for its role, and creating
 * the screen clears the application's first-time-launch flag.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.UserEntity;

public class FirstTimeLaunchActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        MainApplication app = (MainApplication)getApplication();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_launch);
        initControls();
        // The flag is cleared as soon as the screen is created, before any role is picked, so
        // leaving without choosing still leaves it false.
        app.setFirstTimeLaunch(false);
    }

    private void initControls()
    {
        Button admin = (Button)findViewById(R.id.admin);
        Button teacher = (Button)findViewById(R.id.teacher);
        Button parent = (Button)findViewById(R.id.parent);

        // Each button starts SignInActivity with its own role: admin, teacher or parent. This
        // activity is not finished, so it stays in the back stack.
        admin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SignInActivity.start(FirstTimeLaunchActivity.this, UserEntity.Role.ADMIN);
            }
        });
        teacher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SignInActivity.start(FirstTimeLaunchActivity.this, UserEntity.Role.TEACHER);
            }
        });
        parent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SignInActivity.start(FirstTimeLaunchActivity.this, UserEntity.Role.PARENT);
            }
        });
    }
}
