/*
 * Sends analytics events through the Google Analytics EasyTracker instance for a given context.
 * The nested classes hold the string constants that callers pass as category, action and label, so
 * every event draws on one shared vocabulary. logEvent wraps those values into a single event hit
 * and hands it to the tracker.
 */
package com.minelor.preschoolgazette.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public final class Analytics {

    /**
     * Holders of static string constants only; callers read them as Analytics.CATEGORY.ERROR and
     * the like, so no instance of these classes is ever needed.
     */
    public final class CATEGORY {
        public static final String ERROR = "error";
        public static final String FEATURE = "feature";
    }

    public final class ACTION {
        public static final String EVENT = "event";
        public static final String USE = "use";
    }

    /**
     * Labels name the specific feature or failure an event is about; each value is sent to the
     * tracker unchanged.
     */
    public final class LABELS {
        public static final String UPLOAD_NEWS_PHOTO = "upload-news-photo";
        public static final String UPLOAD_NEWS_PHOTO_FAILED = "error-upload-news-photo";
        public static final String ROTATE_PHOTO = "rotate-photo";
        public static final String SHARE_PHOTO = "android-share-photo";
        public static final String SET_STUDENT_PHOTO = "set-student-photo";
        public static final String SAVE_PHOTO_TO_GALLERY = "save-photo-to-gallery";
        public static final String PHOTO_FAILED_TO_LOAD = "error-photo-failed-to-load";
        public static final String SIGN_IN_FAILED = "sign-in-failed";
        public static final String CREATE_ACCOUNT = "create-account";
        public static final String CREATE_STUDENT = "create-student";
        public static final String CREATE_TEACHER = "create-teacher";
        public static final String CREATE_PARENT = "create-parent";
        public static final String CREATE_CLASSROOM = "create-classroom";
        public static final String SAVE_NEWS = "save-news";
        public static final String SEND_WELCOME_EMAIL_TEACHER = "welcome-email-teacher";
        public static final String SEND_WELCOME_EMAIL_PARENT = "welcome-email-parent";
        public static final String EXPIRED_ACCOUNT_ADMIN = "expired-account-admin";
        public static final String EXPIRED_ACCOUNT_NON_ADMIN = "expired-account-non-admin";
        public static final String PASSWORD_RESET = "password-reset";
        public static final String PARENT_NEWS_NOTIFICATION = "parent-news-notification";
        public static final String SELECT_NEWS_BY_DATE = "browse-news-by-date";
        public static final String MAX_TEACHERS = "max-teachers";
        public static final String MAX_PARENTS = "max-parents";
        public static final String MAX_STUDENTS = "max-students";
    }

    /**
     * Builds one event hit from the four values and sends it right away. The value is a boxed
     * Long, so a caller can pass null for an event that carries no count.
     */
    public static void logEvent(Context context, String category, String action, String label, Long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // When no tracker instance is available, the event is dropped and the caller gets no error
        // or return value that shows it.
        if (easyTracker != null) {
            easyTracker.send(MapBuilder.createEvent(
                category,       // Event category (required)
                action,         // Event action (required)
                label,          // Event label
                value)          // Event value
                .build()
            );
        }
    }
}
