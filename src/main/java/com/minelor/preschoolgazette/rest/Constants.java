/*
 * Holds the constants the REST services share: request parameter and header names, type labels for
 * roles, students, news, meals, feeding, potty locations and amounts eaten, error codes, and
 * service URLs. The URL entries are String.format templates, which callers such as
 * DailyNewsService fill with IDs through %d and with dates or encoded text through %s. Each group
 * is a nested class of static final fields, reached as Constants.Group.NAME.
 */
package com.minelor.preschoolgazette.rest;

public final class Constants
{
    public final class Values
    {
        public static final int UNLIMITED_COUNT = 9999;

        /**
         * The same "--" marker is repeated as NOT_SPECIFIED in PottyLocations and AmountConsumed,
         * so a value equal to any one of them equals all three.
         */
        public static final String NOT_SPECIFIED = "--";
    }

    public final class Params
    {
        public static final String ID = "id";

        public static final String PHOTO = "photo";

        public static final String STUDENT_TYPE = "type";
    }

    public final class Headers
    {
        public static final String OPT_SEND_WELCOME_EMAIL = "opt-send-welcome-email";

        public static final String AUTH_EMAIL = "auth-email";

        public static final String AUTH_PASSWORD = "auth-password";
    }

    public final class RoleTypes
    {
        public static final String ADMIN = "admin";

        public static final String TEACHER = "teacher";

        public static final String PARENT = "parent";
    }

    public final class StudentTypes
    {
        public static final String INFANT = "infant";

        public static final String TODDLER = "toddler";

        public static final String PRESCHOOL = "preschool";
    }

    /**
     * Its three values are character for character those of StudentTypes; changing one group
     * without the other makes them stop matching.
     */
    public final class NewsTypes
    {
        public static final String INFANT = "infant";

        public static final String TODDLER = "toddler";

        public static final String PRESCHOOL = "preschool";
    }

    public final class MealTypes
    {
        public static final String BREAKFAST = "breakfast";

        public static final String AMSNACK = "am-snack";

        public static final String LUNCH = "lunch";

        public static final String PMSNACK = "pm-snack";
    }

    public final class FeedingTypes
    {
        public static final String SOLID = "solid";

        public static final String LIQUID = "liquid";
    }

    public final class PottyLocations
    {
        /**
         * Unlike the other labels here, these two begin with a capital letter, so under equals a
         * lower-case "diaper" does not match.
         */
        public static final String DIAPER = "Diaper";

        public static final String POTTY = "Potty";

        public static final String NOT_SPECIFIED = "--";
    }

    public final class AmountConsumed
    {

        public static final String ALL = "all";

        public static final String SOME = "some";

        public static final String NONE = "none";

        public static final String NOT_SPECIFIED = "--";
    }

    public final class ErrorCodes
    {
        /**
         * The codes run one by one from 1000 to 1007; a new code must not reuse a number already
         * listed.
         */
        public static final int REQUIRED_PARAM_MISSING = 1000;

        public static final int MAX_STUDENTS_EXCEEDED = 1001;

        public static final int MAX_PARENTS_EXCEEDED = 1002;

        public static final int MAX_TEACHERS_EXCEEDED = 1003;

        public static final int SERVER_INTERNAL_ERROR = 1004;

        public static final int INVALID_TYPE = 1005;

        public static final int DUPLICATE_USER = 1006;

        public static final int ACCOUNT_REQUIRES_ACTIVIATION = 1007;
    }

    /**
     * Static fields here are computed in the order written when the class is first initialized, so
     * the system property is read once at that moment and setting it later leaves every URL
     * unchanged. A field that builds on another, such as STUDENT_PHOTO_FORMAT on STUDENT_FORMAT,
     * must stay below it.
     */
    public final class URL
    {

        /**
         * Every service URL below is built from this base. It ends with a slash so that suffixes
         * append directly. The system property preschoolgazette.api points it at another server.
         */
        private static final String BASE_REST_URL = System.getProperty("preschoolgazette.api",
                "https://www.daycare-portal.example/api/");

        public static final String STUDENTS_SERVICE = BASE_REST_URL + "students";

        public static final String STUDENT_LIST_FORMAT = STUDENTS_SERVICE + "?type=%s";

        /**
         * Takes one int: String.format(STUDENT_FORMAT, 42) gives the base followed by students/42,
         * and STUDENT_PHOTO_FORMAT with 42 gives students/42/photo.
         */
        public static final String STUDENT_FORMAT = STUDENTS_SERVICE + "/%d";

        public static final String STUDENT_PHOTO_FORMAT = STUDENT_FORMAT + "/photo";

        public static final String STUDENT_CREATE = STUDENTS_SERVICE;

        public static final String PARENTS_SERVICE = BASE_REST_URL + "parents";

        public static final String PARENT_FORMAT = PARENTS_SERVICE + "/%d";

        public static final String PARENT_CREATE = PARENTS_SERVICE;

        public static final String TEACHERS_SERVICE = BASE_REST_URL + "teachers";

        public static final String TEACHER_CREATE = TEACHERS_SERVICE;

        public static final String TEACHER_FORMAT = TEACHERS_SERVICE + "/%d";

        public static final String DAILY_NEWS_SERVICE = BASE_REST_URL + "news";

        public static final String DAILY_NEWS_STUDENT_FORMAT = DAILY_NEWS_SERVICE + "?studentid=%d";

        /**
         * The %d and %s must be supplied in that order; DailyNewsService passes the student ID and
         * then a date written as year-month-day with dashes.
         */
        public static final String DAILY_NEWS_RANGE_DATE_FORMAT = DAILY_NEWS_SERVICE
                + "?studentid=%d&startingdate=%s";

        public static final String DAILY_NEWS_GET_BY_DATE_FORMAT = DAILY_NEWS_SERVICE
                + "?studentid=%d&date=%s";

        public static final String DAILY_NEWS_DELETE_FORMAT = DAILY_NEWS_SERVICE + "/%d";

        public static final String DAILY_NEWS_POST_PHOTO_FORMAT = DAILY_NEWS_SERVICE + "/%d/photos";

        public static final String DAILY_NEWS_SAVE = DAILY_NEWS_SERVICE;

        /**
         * The first %d is the news ID and the second the photo ID, the order in which
         * DailyNewsService.deletePhoto passes them.
         */
        public static final String DAILY_NEWS_DELETE_PHOTO_FORMAT = DAILY_NEWS_SERVICE
                + "/%d/photos/%d";

        public static final String SEND_WELCOME_EMAIL_FORMAT = BASE_REST_URL
                + "notifications/sendwelcomeemail/%d";

        public static final String NOTIFICATIONS_SERVICE = BASE_REST_URL
                + "notifications/";

        public static final String SYSTEM_ACCOUNT_SERVICE = BASE_REST_URL
                + "system-account";

        public static final String MENU_SERVICE = BASE_REST_URL
                + "menu";

        /**
         * The date text goes into the query as given; MenuService formats it as year-month-day
         * before calling String.format.
         */
        public static final String MENU_FORMAT = BASE_REST_URL
                + "menu?date=%s";

        public static final String USER_SERVICE = BASE_REST_URL
                + "user";

        public static final String USER_DEVICES_SERVICE = BASE_REST_URL
                + "user/devices";

        /**
         * This template does not encode the %s value, so a caller must encode characters such as &
         * or spaces itself.
         */
        public static final String USER_DEVICE_DELETE_FORMAT = BASE_REST_URL
                + "user/devices?id=%s";

        public static final String CLASSROOMS_SERVICE = BASE_REST_URL
                + "classrooms";

        public static final String CLASSROOMS_FORMAT = BASE_REST_URL
                + "classrooms/%d";

        public static final String CLASSROOMS_CREATE = BASE_REST_URL
                + "classrooms";

        /**
         * NotificationsService passes the e-mail through Uri.encode before it fills %s, so
         * characters such as @ and + arrive percent-encoded.
         */
        public static final String RESET_PASSWORD_FORMAT = BASE_REST_URL
                + "notifications/resetpassword?email=%s";

    }

}
