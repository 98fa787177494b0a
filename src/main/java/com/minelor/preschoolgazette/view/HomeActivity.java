/*
 * Builds the home screen once Google Play services are confirmed available. It starts push
 * registration in the background and shows a list of actions chosen by the signed-in user's role,
 * where each tap opens the matching screen. Parent users skip the list and are sent to the daily
 * news list with their students. Registration gets a GCM registration ID on a worker thread and
 * sends it with the cached credentials to the devices service, retrying after I/O failures up to a
 * fixed count. Pending device requests are cancelled when the activity stops.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.UserDevicesService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

public class HomeActivity extends BaseActivity {
    /**
     * Google Cloud Messaging Sender ID.
     */
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Registration attempts in all before this screen gives up until it is opened again.
     */
    private static final int GCM_MAX_ATTEMPTS = 5;

    /**
     * Assigned only for non-parent roles, in initListView.
     */
    private ActionListAdapter mAdapter;
    private UserDevicesService mDevicesService;
    /**
     * Counts failed GCM registration calls across retries. It lives on the activity rather than
     * the task so the count carries over into each new AsyncTask a retry starts.
     */
    private int mRegistrationAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MainApplication app = (MainApplication) getApplication();
        UserEntity user = app.getUser();

		/*
         * Services
		 */
        mDevicesService = new UserDevicesService(this, this);

        // If Play services are unavailable, no content view is set and neither registration nor
        // the list runs. A fixable problem shows the Play services dialog instead.
        if (isPlayServicesAvailable()) {
            // register device
            registerDeviceForPushNotifications();

            // create main view
            setContentView(R.layout.activity_home);
            // Must follow setContentView because initListView looks up R.id.listView in that
            // layout.
            initListView(user);
        }
    }

    @Override
    public void onStop() {
        // Cancels this activity's requests in the devices service before the stop completes,
        // including a pending device registration.
        mDevicesService.cancelAllRequests(this);

        super.onStop();
    }

    /**
     * Every non-parent role gets the three shared actions, then four more for ADMIN or two more
     * for any other role. For example, an ADMIN sees 7 rows and a teacher-style role sees 5.
     */
    private void initListView(UserEntity user) {
        UserEntity.Role role = user.getRole();
        if (role == UserEntity.Role.PARENT) {
            runAsParent(user);
            return;
        }

        ListView listView = (ListView) findViewById(R.id.listView);

        // populate list
        final ArrayList<ActionListItem> actions = new ArrayList<>();

        actions.add(new ActionListItem(
                getString(R.string.DailyNews),
                R.drawable.ic_report_news));
        actions.add(new ActionListItem(
                getString(R.string.FoodMenu),
                R.drawable.ic_daily_menu));
        actions.add(new ActionListItem(
                getString(R.string.Classrooms),
                R.drawable.ic_classroom));

        if (role == UserEntity.Role.ADMIN) {
            actions.add(new ActionListItem(
                    getString(R.string.Students),
                    R.drawable.ic_students));
            actions.add(new ActionListItem(
                    getString(R.string.Parents),
                    R.drawable.ic_parents));
            actions.add(new ActionListItem(
                    getString(R.string.Teachers),
                    R.drawable.ic_teachers));
            actions.add(new ActionListItem(
                    getString(R.string.MyAccount),
                    R.drawable.ic_myaccount));
        } else {
            actions.add(new ActionListItem(
                    getString(R.string.Students),
                    R.drawable.ic_students));
            actions.add(new ActionListItem(
                    getString(R.string.Parents),
                    R.drawable.ic_parents));
        }

        // setup adapter
        mAdapter = new ActionListAdapter(this, actions);
        listView.setAdapter(mAdapter);

        // forward actions
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ActionListItem item = (ActionListItem) parent
                        .getItemAtPosition(position);
                Context context = parent.getContext();
                Intent intent = null;

                // The click is dispatched on the item's icon resource ID, so each action needs a
                // distinct drawable. An icon with no case leaves intent null, and the tap does
                // nothing.
                switch (item.getActionIconID()) {
                    case R.drawable.ic_classroom:
                        intent = new Intent(context,
                                ClassroomListActivity.class);
                        break;
                    case R.drawable.ic_daily_menu:
                        intent = new Intent(context,
                                DailyMenuDetailsActivity.class);
                        break;
                    case R.drawable.ic_parents:
                        intent = new Intent(context, ParentListActivity.class);
                        break;
                    case R.drawable.ic_students:
                        intent = new Intent(context, StudentListActivity.class);
                        break;
                    case R.drawable.ic_report_news:
                        intent = new Intent(context,
                                StudentListReportNewsActivity.class);
                        break;
                    case R.drawable.ic_teachers:
                        intent = new Intent(context, TeacherListActivity.class);
                        break;
                    case R.drawable.ic_myaccount:
                        intent = new Intent(context, MyAccountActivity.class);
                        break;
                    default:
                        break;
                }

                if (intent != null)
                    startActivity(intent);
            }
        });

        // style
        ViewUtils.setListViewStyles(listView, getResources());
    }

    /**
     * Casts to ParentEntity, so a PARENT-role user must be of that type. NEW_TASK with CLEAR_TASK
     * clears the current task, so back navigation from the news list cannot return here.
     */
    private void runAsParent(UserEntity user) {
        ParentEntity parentUser = (ParentEntity) user;

        Intent intent = new Intent(this, DailyNewsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putParcelableArrayListExtra(
                "dailynewslistfragment.students",
                parentUser.students);

        startActivity(intent);
    }

    /**
     * Returns true only when the status is SUCCESS. For any other status it returns false and, if
     * the user can resolve it, shows the Play services error dialog with request code 9000.
     */
    private boolean isPlayServicesAvailable() {
        // check if play services are available
        boolean canUsePushNotifications = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                GooglePlayServicesUtil.getErrorDialog(status, this, 9000)
                        .show();
            }
        } else {
            canUsePushNotifications = true;
        }

        return canUsePushNotifications;
    }

    /**
     * Each call starts a fresh AsyncTask. Both the GCM call and the backend registration request
     * are issued from its worker thread.
     */
    private void registerDeviceForPushNotifications() {
        final MainApplication app = (MainApplication) getApplication();

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // obtain GCM registration ID
                    GoogleCloudMessaging gcm = GoogleCloudMessaging
                            .getInstance(HomeActivity.this);
                    // Blocks until the ID is issued. An IOException here drives the retry path
                    // below.
                    String registrationID = gcm.register(GCM_SENDER_ID);

                    // register device with backend services
                    String email = app.getEmail();
                    String password = app.getPassword();
                    // A null ID skips the backend call and triggers no retry.
                    if (registrationID != null)
                        mDevicesService.registerDevice(email, password,
                                registrationID,
                                new UserDevicesService.RegisterDeviceCallback() {
                                    @Override
                                    public void OnError(VolleyError error) {
                                        app.handleNetworkError(error,
                                                HomeActivity.this);
                                    }

                                    @Override
                                    public void OnAuthenticationFailed(
                                            boolean activationRequired) {
                                        app.handleAuthenticationFailed(HomeActivity.this);
                                    }

                                    @Override
                                    public void OnSuccess() {
                                        // do nothing
                                    }
                                });
                } catch (IOException ex) {
                    // Pre-increment trace with GCM_MAX_ATTEMPTS of 5: failures raise the count to
                    // 1, 2, 3 and 4, each followed by a retry. The fifth failure makes it 5 and
                    // returns without another task.
                    if (++mRegistrationAttempts >= GCM_MAX_ATTEMPTS)
                        return null;

                    // retry after a short delay
                    try {
                        // After an IOException this waits 3000 ms on the worker thread, then
                        // starts a fresh task. Retries go on while register keeps throwing
                        // IOException, up to GCM_MAX_ATTEMPTS attempts in all.
                        Thread.sleep(3000);
                        registerDeviceForPushNotifications();
                    } catch (Exception ex2) {
                        // Catches an interrupted sleep or a failure while starting the next task,
                        // and passes it to the application's error handler.
                        app.handleUnexpectedError(ex2, HomeActivity.this);
                    }
                }
                return null;
            }
        };

        // The three nulls are the Void parameters handed to doInBackground.
        task.execute(null, null, null);
    }

    /**
     * One row of the action list. The icon ID is both what the row shows and the key the click
     * handler switches on.
     */
    public class ActionListItem {
        private String actionName;
        private Integer actionIconID;

        public ActionListItem(String actionName, Integer actionIconID) {
            this.actionName = actionName;
            this.actionIconID = actionIconID;
        }

        public String getActionName() {
            return actionName;
        }

        public Integer getActionIconID() {
            return actionIconID;
        }
    }

    /**
     * Inflates list_item_actions rows, reusing convertView when the list offers one, and fills the
     * label and icon from the item at that position.
     */
    public class ActionListAdapter extends ArrayAdapter<ActionListItem> {
        private final Context mContext;
        private final ArrayList<ActionListItem> mItems;

        public ActionListAdapter(Context context,
                                 ArrayList<ActionListItem> items) {
            // Resource ID 0 is passed because getView is overridden and inflates its own row
            // layout.
            super(context, 0, items);
            mContext = context;
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            if (null == rowView) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_item_actions, parent,
                        false);
            }

            TextView label = (TextView) rowView
                    .findViewById(R.id.action_label);
            ImageView icon = (ImageView) rowView
                    .findViewById(R.id.action_icon);

            ActionListItem item = mItems.get(position);
            String actionName = item.getActionName();
            Integer actionIcon = item.getActionIconID();

            label.setText(actionName);
            // Unboxes the Integer icon ID. Every item built in initListView carries a drawable ID.
            icon.setImageResource(actionIcon);

            return rowView;
        }
    }
}
