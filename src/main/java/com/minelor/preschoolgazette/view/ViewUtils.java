package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.minelor.preschoolgazette.R;
import com.tjeannin.apprate.AppRate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utilities which are used by most views.
 */
public final class ViewUtils {

    /**
     * Hides the keyboard which is used by the user to enter information.
     * 
     * @param context
     *            The activity's context.
     */
    public static void hideSoftKeyboard(Context context) {
        // Hides the keyboard from the activity's window, and leaves a hidden keyboard hidden.
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the keyboard which is used by the user to enter information.
     * 
     * @param context
     *            The activity's context.
     */
    public static void showSoftKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also a toggle; these flags only change how the flip is applied.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Converts an 24-hr time stamp in the format: "HH:mm"
     * to a 12-hr time stamp.
     * @param time - a 24-hr time stamp in the format: "HH:mm"
     * @return "--" if the time is "--"; otherwise
     * a formatted 12-hr time stamp.
     */
    public static String parseTime(String time) {
        // The "--" placeholder passes through unchanged. Without this check, fromEntityTime would
        // turn it into the current time. A null argument throws NullPointerException.
        if(time.equals("--")){
            return time;
        }
        // Locale.US fixes the AM/PM text, for example "14:05" becomes "2:05 PM".
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a", Locale.US);
        Date dateTime = fromEntityTime(time);
        return outputFormat.format(dateTime);
    }

    /**
     * Converts the given time to a 24-hr time stamp in the format: "HH:mm"
     * @param time timestamp represented in milliseconds
     * @return formatted time
     */
    public static String toEntityTime(long time){
        // Uses the default time zone, so a timestamp at 2:05 PM local time gives "14:05".
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(time);
        return outputFormat.format(date.getTime());
    }

    /**
     * Converts an 24-hr time stamp in the format: "HH:mm"
     * to a standard Java date.
     * @param time - a 24-hr time stamp in the format: "HH:mm"
     * @return A date, if the time cannot by parsed, the current
     * date is returned.
     */
    public static Date fromEntityTime(String time){
        // The current date is returned for "--" and for text that cannot be parsed. Parsed values
        // fall on the epoch day, so only the hour and minute carry meaning.
        Date dateTime = new Date();
        try {
            if(!time.equals("--")){
                 SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
                 dateTime = inputFormat.parse(time);
            }
        } catch (ParseException e) {
            // The parse error is printed and swallowed; the caller gets the current date.
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Gets the display text for the given date;
     * If the date represents today then "Today" is shown;
     * If the date is yesterday then "Yesterday" is shown;
     * otherwise the date is formatted in standard format.
     * 
     * @param context - The activity's context.
     * @param date - The date to format.
     * @return the formatted date.
     */
    public static String getDateText(Context context, Date date) {

        // Each Calendar is in the default time zone, so "today" follows the device clock.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        Resources resources = context.getResources();

        String dateText;
        // add() rolls the year over. On the first day of a year, yesterday is in the previous
        // year, which is why both YEAR and DAY_OF_YEAR are compared.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        calendarDate.setTime(date);

        // Is the date today?
        if (today.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendarDate.get(Calendar.DAY_OF_YEAR)) {

            dateText = resources.getString(R.string.Today);
        }
        // Is the date yesterday?
        else if (yesterday.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == calendarDate.get(Calendar.DAY_OF_YEAR)) {

            dateText = resources.getString(R.string.Yesterday);
        }
        // Nope? Then show it in standard format
        else {
            // Well, it's not a special date, so let's display it as
            // a normal time.
            TypedValue format = new TypedValue();
            // The date pattern is stored as a string value in a dimen resource. The true argument
            // resolves references, so format.string holds the pattern text.
            resources.getValue(R.dimen.date_format, format, true);
            // Locale.US keeps month and day names in English whatever the device locale.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(format.string.toString(), Locale.US);
            dateText = dateFormat.format(date);
        }

        return dateText;
    }

    /**
     * Sets the common styles used for list views
     * 
     * @param listView
     *            The list view to style
     * @param resources
     *            The android Resources associated with the activity's context
     */
    public static void setListViewStyles(ListView listView, Resources resources) {
        // The list views have been styled to have a nifty brown gradient divider
        int[] colors = {
                resources.getColor(R.color.light_brown),
                resources.getColor(R.color.dark_brown),
                resources.getColor(R.color.light_brown)
        };

        // Light, dark, light across the width, so the divider fades at both ends.
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        // The height is in pixels, not dp, so the line is one pixel on every screen.
        listView.setDividerHeight(1);
    }

    /**
     * Shows a simple alert dialog.
     * 
     * @param context - An alert dialog presents a window at the top
     *            and a modal dialog box in the center of the spedified activity 
     * @param titleStringID - The string resource identifier of the title or headline
     *            to display for the alert dialog.
     * @param messageStringID - The string resource identifier of the message to display 
     *            for the alert dialog.
     * @param iconSrcID - The resource identifier for the image to associated
     *            with the alert dialog.
     */
    public static void showSimpleAlert(Context context, int titleStringID, int messageStringID,
            int iconSrcID) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(titleStringID));
        alert.setMessage(context.getString(messageStringID));
        alert.setIcon(iconSrcID);
        // A null listener means OK only dismisses the dialog.
        alert.setPositiveButton(context.getString(R.string.OK), null);
        alert.show();
    }

    /**
     * Shows a confirmation dialog with a cancel and a confirm button to choose an option.
     * @param context - An alert dialog presents a window at the top
     *            and a modal dialog box in the center of the specified activity 
     * @param titleStringID - The string resource identifier of the title or headline
     *            to display for the alert dialog.
     * @param messageStringID - The string resource identifier of the message to display 
     *            for the alert dialog.
     * @param iconSrcID - The resource identifier for the image to associated
     *            with the alert dialog.
     * @param confirmButtonID - The resource string to show on the confirm button, instead
     *            of the default "OK".
     * @param onConfirmClicked - The anonymous function to call when the confirm button
     *            is clicked.
     */
    public static void showConfirmationDialog(Context context, int titleStringID,
            int messageStringID, int iconSrcID, int confirmButtonID,
            DialogInterface.OnClickListener onConfirmClicked) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(titleStringID)
                .setMessage(messageStringID)
                .setCancelable(false)
                .setIcon(iconSrcID)
                .setPositiveButton(confirmButtonID, onConfirmClicked)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    public static void showToast(Context context, int messageStringID) {
        Toast toast = Toast.makeText(context, context.getString(messageStringID), Toast.LENGTH_SHORT);
        // Shown in the middle of the screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
	public static void promptToRateApp(Activity activity){
        // The thresholds are passed to AppRate as given; the prompt still shows after the app has
        // crashed.
        AppRate apprate = new AppRate(activity)
        .setShowIfAppHasCrashed(true)
        .setMinDaysUntilPrompt(10)
        .setMinLaunchesUntilPrompt(20);
        apprate.init();
	}
}
