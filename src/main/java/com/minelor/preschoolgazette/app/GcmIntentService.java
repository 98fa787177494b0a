/*
 * Turns an incoming cloud message into a news notification for parents. onHandleIntent checks that
 * the intent carries a non-empty "gcm" message and copies its extras into a NotificationEntity.
 * setNotification then builds a notification that opens the news details for that student and
 * date. The notification is only shown when the cached user is a parent or nobody is signed in.
 * Every intent, handled or not, is finally passed to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.minelor.preschoolgazette.app;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.NotificationEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.minelor.preschoolgazette.view.LoadDailyNewsDetailsActivity;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted under this one id, so a newer news message replaces the one
     * already on screen.
     */
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        // Other message types, and messages with no extras, skip straight to the completion call
        // below.
        if (extras != null && !extras.isEmpty() && "gcm".equals(messageType)) {

            NotificationEntity notification = new NotificationEntity();
            // The pattern has no zone field, so the news date is read in the device's default time
            // zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // A missing or malformed field aborts the whole message: parse throws on a null or
            // badly formed NewsDate, and parseInt throws on a null or non-numeric StudentID. The
            // exception is reported and no notification is shown.
            try {
                String newsDate = extras.getString("NewsDate");
                notification.lastEditedBy = extras.getString("LastEditedBy");
                notification.newsDate = formatter.parse(newsDate);
                notification.studentFirstName = extras.getString("FirstName");
                notification.studentID = Integer.parseInt(extras.getString("StudentID"));
                setNotification(notification);
            } catch (Exception ex) {
                BugSenseHandler.sendException(ex);
            }
        }

        // This is reached on every path, including the exception path, so the completion step runs
        // once for each intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void setNotification(NotificationEntity notification) {
        MainApplication app = (MainApplication) getApplication();
        UserEntity user = app.getUser();

        // Only parents (or nobody signed in) are notified about news updates
        if (user == null || (user.getRole() == UserEntity.Role.PARENT)) {
            String ticker = String.format(getString(R.string.NotifyNewsUpdatedTitleFormat), notification.studentFirstName);
            String contentInfo = String.format(getString(R.string.NotifyNewsUpdatedContentInfoFormat), notification.lastEditedBy);

            // The title reuses the ticker text, which is the student's first name put into the
            // title format.
            String contentTitle = ticker;

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_news))
                    .setSmallIcon(R.drawable.ic_notify_news)
                    .setContentTitle(contentTitle)
                    .setAutoCancel(true)
                    .setContentInfo(contentInfo)
                    .setTicker(ticker);

            Intent intent = LoadDailyNewsDetailsActivity.createIntent(this, notification.studentID, notification.newsDate);
            // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier pending
            // intent, so a tap opens the latest student and date rather than stale extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Analytics.logEvent(this, "feature", "event", "parent-news-notification", null);

            notifyBuilder.setContentIntent(contentIntent);

            notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
        }
    }
}
