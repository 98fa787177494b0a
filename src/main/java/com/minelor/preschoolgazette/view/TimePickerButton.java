/*
 * Shows a time of day as a button's text and lets the user change it through a time picker dialog.
 * The time is held as a millisecond timestamp in mTime. setTime is the one path that stores it,
 * refreshes the text in 12-hour form and notifies the registered Events listener. Each constructor
 * runs init, which starts the button at the current time and, outside the layout editor, opens the
 * picker on click.
 */
package com.minelor.preschoolgazette.view;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.minelor.preschoolgazette.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerButton extends Button {

    private Events mEvents;
    /**
     * Millisecond timestamp last passed to setTime. The picker dialog is seeded from its hour and
     * minute.
     */
    private long mTime;

    public interface Events {
        public void onTimeChanged(long time);
    }

    public TimePickerButton(Context context) {
        super(context);
        init(context);
    }

    public TimePickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the time which this button should represent.
     * 
     * @param time
     *            The time, as a Java timestamp in milliseconds since
     *            January 1, 1970.
     */
    @SuppressLint("SimpleDateFormat")
    public void setTime(long time) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
        mTime = time;
        setText(timeFormat.format(mTime));

        // During construction init calls setTime before any listener can be registered, so the
        // starting time never produces an event.
        if (mEvents != null)
            mEvents.onTimeChanged(time);
    }

    /**
     * Gets the time as Java timestamp which this control represents.
     * 
     * @return time
     *            The time, as a Java timestamp in milliseconds since
     *            January 1, 1970.
     */
    public long getTime() {
        return mTime;
    }

    public void setEventsCallback(Events events) {
        mEvents = events;
    }

    @SuppressLint("SimpleDateFormat")
    private void init(final Context context) {
        Calendar cal = Calendar.getInstance();
        setTime(cal.getTimeInMillis());

        // The layout editor preview does not run the click handler, so the listener is only
        // attached at run time.
        if (!isInEditMode()) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Calendar date = new GregorianCalendar();
                    date.setTimeInMillis(mTime);

                    TimePickerDialog timePicker = new TimePickerDialog(context,
                            0, new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    try {
                                        SimpleDateFormat militaryTimeFormat = new SimpleDateFormat("HH:mm");
                                        // The picked values are rebuilt into a timestamp by
                                        // formatting and parsing them as text. The result carries
                                        // only the hour and minute, on the format's default date.
                                        // For example, 14 and 30 become "14:30", shown as 2:30 PM.
                                        Date date = militaryTimeFormat.parse(String.format("%d:%d",
                                                hourOfDay, minute));
                                        setTime(date.getTime());
                                    } catch (ParseException e) {
                                        // A parse failure is only logged, and the button keeps its
                                        // previous time.
                                        Log.e("Time Picker Button", e.toString());
                                    }
                                }
                            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);

                    timePicker.setTitle(context.getString(R.string.SelectTime));
                    timePicker.show();
                }
            });
        }
    }
}
