package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.UserEntity;

/**
 * Splash screen displayed on loading app.
 ********************************************************************************/
public class SplashScreenActivity extends Activity {

    /**
     * @param savedInstanceState Previously saved state.
     **************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same 2337 request code as SignInActivity: the splash screen closes after the
        // expired-account screen, whether left with Exit or Back.
        if (requestCode == 2337)
            finish();
    }

    /**
     * Routing runs on every start: first launch goes to the intro, stored credentials are
     * authenticated, and otherwise sign-in opens. The intro and sign-in close the splash screen,
     * so Back from them leaves the app.
     */
    @Override
    protected void onStart() {
        super.onStart();

        final MainApplication app = (MainApplication) getApplication();
        final String email = app.getEmail();
        final String password = app.getPassword();

        if (app.isFirstTimeLaunch()) {
            startFirstTimeLaunchActivity();
        }
        else if (email != null && password != null) {
            app.authenticate(email, password, this, new MainApplication.Callback() {
                @Override
                public void onAuthenticationFailed(boolean activationRequired) {
                    // Any failure, including one that needs activation, falls back to sign-in.
                    startSignInActivity();
                }

                @Override
                public void onAccountExpired(UserEntity user) {
                    Intent intent;

                    if (user.getRole() == UserEntity.Role.ADMIN)
                        intent = new Intent(SplashScreenActivity.this, ExpiredAccountAdminActivity.class);
                    else
                        intent = new Intent(SplashScreenActivity.this, ExpiredAccountNonAdminActivity.class);

                    // Exit or Back on the expired screen finishes this screen after onStart has
                    // asked again
                    if (!isFinishing())
                        startActivityForResult(intent, 2337);
                }
            });
        }
        else
            startSignInActivity();
    }

    private void startSignInActivity() {
        // Sign-in is always opened with the ADMIN role from here.
        SignInActivity.start(this, UserEntity.Role.ADMIN);
        finish();
    }

    private void startFirstTimeLaunchActivity() {
        Intent intent = new Intent(this, FirstTimeLaunchActivity.class);
        startActivity(intent);
        finish();
    }
}
