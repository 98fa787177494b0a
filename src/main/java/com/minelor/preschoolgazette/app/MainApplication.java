/*
 * Holds the signed-in user for the whole app and routes the user to the right first screen.
 * authenticate fetches the user, then also fetches the parent record for parents, and hands the
 * result to setUser. setUser caches the email and password, stores the user as JSON in the "prefs"
 * preferences file, and then launches either a welcome screen or HomeActivity. getUser reloads
 * that JSON lazily after a restart. signOut reverses this and restarts the launcher activity.
 * Shared alert dialogs report authentication failures, network errors (mapped from server error
 * codes) and unexpected exceptions.
 */
package com.minelor.preschoolgazette.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.Log;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.ErrorEntity;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.Constants;
import com.minelor.preschoolgazette.rest.GsonSerializer;
import com.minelor.preschoolgazette.rest.ParentsService;
import com.minelor.preschoolgazette.rest.UserService;
import com.minelor.preschoolgazette.util.Analytics;
import com.minelor.preschoolgazette.view.HomeActivity;
import com.minelor.preschoolgazette.view.WelcomeNewsReporterActivity;
import com.minelor.preschoolgazette.view.WelcomeParentActivity;
import com.minelor.preschoolgazette.view.WelcomeParentsFragment;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class MainApplication extends Application {

    /**
     * Reports the outcomes of authenticate that do not sign the user in. Success is not reported
     * here, because setUser starts the next activity itself.
     */
    public interface Callback {
        void onAccountExpired(UserEntity user);

        void onAuthenticationFailed(boolean activationRequired);
    }

    private static final String TAG = "main-application";
    private static final String PREFS_NAME = "prefs";
    private static final String PREF_EMAIL = "auth-email";
    private static final String PREF_PASSWORD = "auth-password";
    /**
     * Key of the signed-in user's JSON. The password is stored under PREF_PASSWORD, not inside
     * this JSON.
     */
    private static final String PREF_USER = "signed-in-user";

    private static final String SETTING_SIGNED_IN_AT_LEAST_ONCE = "signed-in-at-least-once";
    private static final String SETTING_FIRST_TIME_LAUNCH = "first-time-launch";

    private UserService mUserService;
    private ParentsService mParentsService;
    /**
     * In-memory copy of the signed-in user. It is null until setUser runs, or until getUser loads
     * it from preferences.
     */
    private UserEntity mUser;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        mUserService = new UserService(context, this);
        mParentsService = new ParentsService(context, this);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Runs asynchronously. Network errors show a dialog on the passed context. An expired account
     * goes to onAccountExpired without caching anything. For a parent, a second request fetches
     * the parent record before setUser is called.
     */
    public void authenticate(final String email, final String password, final Context context, final Callback callback) {
        UserService.GetUserCallback getUserCallback = new UserService.GetUserCallback() {
            @Override
            public void OnDataReceived(UserEntity user) {
                // The typed password is attached so that setUser can cache it alongside the email.
                user.password = password;

                // Zero counts as expired: daysUntilExpired of 0 or -3 takes this branch, while 1
                // proceeds to sign in.
                if (user.systemAccount.daysUntilExpired <= 0) {
					callback.onAccountExpired(user);
				} else if (user.getRole() == UserEntity.Role.PARENT) {
                    // The parent record is fetched with the same credentials and the user's ID.
                    // That record is what gets stored, so runAsParent can read its students list.
                    ParentsService.GetParentCallback getParentCallback = new ParentsService.GetParentCallback() {

                        @Override
                        public void OnDataReceived(ParentEntity parent) {
                            parent.password = password;
                            setUser(parent);
                        }

                        @Override
                        public void OnAuthenticationFailed(boolean activationRequired) {
                            callback.onAuthenticationFailed(activationRequired);
                        }

                        @Override
                        public void OnError(VolleyError error) {
                            handleNetworkError(error, context);
                        }
                    };

                    mParentsService.getParent(email, password, user.ID, getParentCallback);
                } else {
                    setUser(user);
                }
            }

            @Override
            public void OnError(VolleyError error) {
                handleNetworkError(error, context);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                callback.onAuthenticationFailed(activationRequired);
            }
        };

        mUserService.getUser(email, password, getUserCallback);
    }

    /**
     * The order matters: credentials go first, then setUser(null) removes the stored user JSON,
     * and only then is the task restarted at the launcher activity, so nothing signed-in survives
     * the restart.
     */
    public void signOut() {
        clearCachedCreds();
        setUser(null);
        restartFirstActivity();
    }

    /**
     * The dialog is built on the given context, so it must be a visible activity. Pressing OK
     * signs out, which wipes the credentials and restarts the app.
     */
    public void handleAuthenticationFailed(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.AuthenticationFailedTitle)
                .setMessage(R.string.AuthenticationFailedMessage)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        signOut();
                    }
                });

        builder.create().show();
        Analytics.logEvent(context, "feature", "event", "sign-in-failed", null);
    }

    /**
     * Starts from the generic network error text. If the response has a body, it is parsed as an
     * ErrorEntity and known codes swap in specific strings. An unknown code, or a body that fails
     * to parse, keeps the generic text.
     */
    public void handleNetworkError(VolleyError error, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int titleID = R.string.NetworkErrorTitle;
        int messageID = R.string.NetworkErrorMessage;

        if (error.networkResponse != null && error.networkResponse.data != null) {
            Gson gson = GsonSerializer.createInstance();
            ErrorEntity errorEntity = null;

            try {
                // The body bytes are decoded as UTF-8. The String constructor declares the checked
                // UnsupportedEncodingException, hence the separate catch.
                errorEntity = gson.fromJson(new String(error.networkResponse.data, "UTF-8"), ErrorEntity.class);
            } catch (JsonSyntaxException ex) {
                Log.e(TAG, ex.toString());
                Analytics.logEvent(context, "error", "event", "json-syntax-error", null);
            } catch (UnsupportedEncodingException ex) {
                Log.e(TAG, ex.toString());
                Analytics.logEvent(context, "error", "event", "unsupported-encoding", null);
            } catch (Exception ex) {
                BugSenseHandler.sendException(ex);
                Analytics.logEvent(context, "error", "event", "general-exception", null);
            }

            if (errorEntity != null) {
                switch (errorEntity.code) {
                    case Constants.ErrorCodes.MAX_STUDENTS_EXCEEDED:
                        titleID = R.string.MaxStudentsTitle;
                        messageID = R.string.MaxStudentsMessage;
                        Analytics.logEvent(context, "error", "event", "max-students", null);
                        break;
                    case Constants.ErrorCodes.MAX_PARENTS_EXCEEDED:
                        titleID = R.string.MaxParentsTitle;
                        messageID = R.string.MaxParentsMessage;
                        Analytics.logEvent(context, "error", "event", "max-parents", null);
                        break;
                    case Constants.ErrorCodes.MAX_TEACHERS_EXCEEDED:
                        titleID = R.string.MaxTeachersTitle;
                        messageID = R.string.MaxTeachersMessage;
                        Analytics.logEvent(context, "error", "event", "max-teachers", null);
                        break;
                    // Unlike the other known codes, a duplicate user changes the dialog text but
                    // logs no analytics event.
                    case Constants.ErrorCodes.DUPLICATE_USER:
                        titleID = R.string.UserAlreadyExistsTitle;
                        messageID = R.string.UserAlreadyExistsMessage;
                        break;
                }
            }
        }

        builder.setTitle(titleID)
                .setMessage(messageID)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Always shows the same generic text, whatever the exception. The exception itself is only
     * sent to the crash reporter.
     */
    public void handleUnexpectedError(Exception ex, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int titleID = R.string.UnknownErrorTitle;
        int messageID = R.string.UnknownErrorMessage;

        BugSenseHandler.sendException(ex);

        builder.setTitle(titleID)
                .setMessage(messageID)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Only the email and password are removed. The stored user JSON stays until setUser(null)
     * runs.
     */
    public void clearCachedCreds() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PREF_EMAIL);
        editor.remove(PREF_PASSWORD);
        editor.commit();
    }

    public String getEmail() {
        return getStringPreference(PREF_EMAIL);
    }

    public String getPassword() {
        return getStringPreference(PREF_PASSWORD);
    }

    /**
     * Returns null when nothing is cached in memory or in preferences. Once loaded, the object is
     * kept and preferences are not read again.
     */
    public UserEntity getUser() {
        if (mUser == null) {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String json = prefs.getString(PREF_USER, null);

            if (json != null) {
                Gson gson = GsonSerializer.createInstance();
                // The first parse only reads the role. For a parent the same JSON is parsed a
                // second time as ParentEntity, so that runAsUser's cast and the parent-only fields
                // work.
                mUser = gson.fromJson(json, UserEntity.class);

                // Parents carry extra data, so re-read the JSON as the subclass
                if (mUser != null && (mUser.getRole() == UserEntity.Role.PARENT)) {
                    mUser = gson.fromJson(json, ParentEntity.class);
                }
            }
        }

        return mUser;
    }

    public void setCachedCreds(String email, String password) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREF_EMAIL, email);
        editor.putString(PREF_PASSWORD, password);
        editor.commit();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstTimeLaunch() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getBoolean(SETTING_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(SETTING_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean hasSignedInAtLeastOnce() {
        return getBooleanPreference(SETTING_SIGNED_IN_AT_LEAST_ONCE, false);
    }

    /**
     * The email and password are cached before the password is nulled, so the stored JSON never
     * holds the password. The signed-in flag is written only after runAsUser. On the very first
     * sign-in, runAsParent therefore still sees false and shows the parent welcome screen even
     * when students exist.
     */
    private void setUser(UserEntity user) {
        mUser = user;

        if (user != null) {
            setCachedCreds(user.email, user.password);
            // The password is kept with the credentials only, not a second time in the user record
            user.password = null;

            saveUserInPrefs(user);
            runAsUser();

            setBooleanPreference(MainApplication.SETTING_SIGNED_IN_AT_LEAST_ONCE, true);
        } else {
            saveUserInPrefs(null);
        }
    }

    private void saveUserInPrefs(UserEntity user) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (user == null) {
            editor.remove(PREF_USER);
        } else {
            // getUser reads this back with Gson, so the entity's toString has to yield its JSON
            // form.
            editor.putString(PREF_USER, user.toString());
        }

        // commit writes synchronously, so a getUser call on a fresh start right after this finds
        // the stored value.
        editor.commit();
    }

    public void setBooleanPreference(String key, boolean value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public void setIntegerPreference(String key, int value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntegerPreference(String key, int defaultValue) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public void setStringPreference(String key, String value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null for a missing key, which is what getEmail and getPassword return before any
     * sign-in or after clearCachedCreds.
     */
    public String getStringPreference(String key) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * Expects a signed-in user, since getUser returning null would throw here. For the parent
     * role, the object must be a ParentEntity, which setUser and getUser both ensure.
     */
    public void runAsUser() {
        UserEntity user = getUser();

        if (user.getRole() == UserEntity.Role.PARENT) {
            runAsParent((ParentEntity) user);
        } else {
            runAsNewsReporter(user);
        }
    }

    private void runAsNewsReporter(UserEntity user) {
        // Until this key is set to true, a news reporter lands on the welcome screen instead of
        // HomeActivity.
        if (getBooleanPreference("welcome.news.reporter.dont-show", false)) {
            startHomeActivity();
        } else {
            Intent intent = new Intent(this, WelcomeNewsReporterActivity.class);
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
            // drops any activities already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);
        }
    }

    private void runAsParent(ParentEntity parent){
        // A parent with zero students, or one who has never completed a sign-in, goes to the
        // welcome screen; otherwise they go straight to HomeActivity.
        if (parent.students.size() == 0 || !hasSignedInAtLeastOnce()) {
            Intent intent = new Intent(this, WelcomeParentActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The cast requires ParentEntity to be Parcelable; otherwise this throws
            // ClassCastException.
            intent.putExtra(WelcomeParentsFragment.EXTRA_PARENT, (Parcelable) parent);

            startActivity(intent);
        } else {
            startHomeActivity();
        }
    }

    private void restartFirstActivity() {
        // Relaunches the app's own launcher activity and discards the current task, which returns
        // the user to the sign-in flow.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }
}
