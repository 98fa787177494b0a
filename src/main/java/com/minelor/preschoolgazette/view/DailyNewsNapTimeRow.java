/*
 * One table row for a nap, editing its start and end with two time pickers and mirroring each
 * picked time into a read-only label. bind stores the entity, and updateUI pushes its times into
 * the pickers. Each picker callback writes the new time back into the same entity, moves the other
 * picker if the range would be inverted, and raises the value-changed event. setReadOnly switches
 * between the label group and the picker group.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.NapEntity;

public class DailyNewsNapTimeRow extends DailyNewsTableRow<NapEntity> {

    TimePickerButton mToButton;
    TimePickerButton mFromButton;
    TextView mToLabel;
    TextView mFromLabel;
    LinearLayout mReadOnlyViews;
    LinearLayout mEditViews;
    /**
     * Bound entity. The picker callbacks dereference it, so bind must run before any time is
     * picked.
     */
    NapEntity mNapEntity;

    public DailyNewsNapTimeRow(Context context) {
        super(context);
    }

    public DailyNewsNapTimeRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyNewsNapTimeRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(NapEntity data) {
        super.bind(data);
        mNapEntity = data;
        updateUI();
    }

    @Override
    public void setReadOnly(boolean readonly) {
        mReadOnlyViews.setVisibility(readonly ? View.VISIBLE : View.GONE);
        mEditViews.setVisibility(readonly ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void inflateRow(Context context) {
        // Inflates into this row, so the findViewById calls below search the row's own children.
        inflate(context, R.layout.nap_time_view, this);
        mToButton = (TimePickerButton) findViewById(R.id.time_to_button);
        mFromButton = (TimePickerButton) findViewById(R.id.time_from_button);
        mToLabel = (TextView) findViewById(R.id.time_to_label);
        mFromLabel = (TextView) findViewById(R.id.time_from_label);
        mEditViews = (LinearLayout) findViewById(R.id.edit_views);
        mReadOnlyViews = (LinearLayout) findViewById(R.id.readonly_views);

        if (!isInEditMode()) {
            mToButton.setEventsCallback(new TimePickerButton.Events() {
                @Override
                public void onTimeChanged(long value) {
                    // The start is read before the end is written and is compared in the same
                    // millisecond units as the picked value. Example: with a start of 10:30, a
                    // picked end of 10:15 moves the from picker to 10:15.
                    long fromTime = ViewUtils.fromEntityTime(mNapEntity.startTime).getTime();
                    mNapEntity.endTime = ViewUtils.toEntityTime(value);
                    mToLabel.setText(mToButton.getText());
                    // keep the start from falling after the end
                    if (fromTime > value) {
                        mFromButton.setTime(value);
                    }
                    fireValueChangedEvent();
                }
            });

            mFromButton.setEventsCallback(new TimePickerButton.Events() {
                @Override
                public void onTimeChanged(long value) {
                    // Mirror of the end callback: a picked start of 11:00 with an end of 10:45
                    // moves the to picker to 11:00.
                    long toTime = ViewUtils.fromEntityTime(mNapEntity.endTime).getTime();
                    mNapEntity.startTime = ViewUtils.toEntityTime(value);
                    mFromLabel.setText(mFromButton.getText());
                    // keep the end from falling before the start
                    if (toTime < value) {
                        mToButton.setTime(value);
                    }
                    fireValueChangedEvent();
                }
            });
        }
    }

    private void updateUI() {
        // Each label copies its button's text after setTime, so it shows the button's own
        // formatting. Reversing the two steps would show the previous time.
        mFromButton.setTime(ViewUtils.fromEntityTime(mNapEntity.startTime).getTime());
        mFromLabel.setText(mFromButton.getText());
        mToButton.setTime(ViewUtils.fromEntityTime(mNapEntity.endTime).getTime());
        mToLabel.setText(mToButton.getText());
    }

}
