/*
 * Gives every subclass screen the base options menu and handles its items. Up in the action bar
 * closes the screen, My Account and Sign Out start their activities, and any other id goes to
 * Activity's own handling.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.minelor.preschoolgazette.R;

/**
 * Base for the app's screens: the base menu (My Account, Sign Out) and Up in the action bar.
 */
public class BaseActivity extends Activity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes, so it returns to whichever screen started this one, not to a
                // fixed parent.
                finish();
                return true;
            case R.id.menu_myAccount:
                startActivity(new Intent(this, MyAccountActivity.class));
                return true;
            case R.id.menu_signOut:
                startActivity(new Intent(this, SignOutActivity.class));
                return true;
            default:
                // Ids this switch does not handle get Activity's default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
