/*
 * One row of the diaper table, showing a change's time and its result: Dry, Wet or BM. A read-only
 * layout shows the two as labels, and an edit layout offers a time button and a results spinner;
 * setReadOnly shows exactly one of these layouts. Each edit is written straight into the bound
 * DiaperChangeEntity, the labels are refreshed so both layouts agree, and a value-changed event is
 * fired. updateUI fills the controls from the entity's bm and wet flags.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DiaperChangeEntity;

public class DailyNewsDiaperRow extends DailyNewsTableRow<DiaperChangeEntity>
{
    private TimePickerButton mTimeButton;
    private Spinner mResultsSpinner;
    private LinearLayout mReadOnlyLayout;
    private LinearLayout mEditLayout;
    private TextView mTimeLabel;
    private TextView mResultsLabel;

    /**
     * Holds the DiaperResults strings. The lookups in updateUI expect that array to contain the
     * BM, Wet and Dry strings; a missing one gives position -1.
     */
    private ArrayAdapter<String> mAdapter;

    public DailyNewsDiaperRow(Context context)
    {
        super(context);
    }

    public DailyNewsDiaperRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DailyNewsDiaperRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(DiaperChangeEntity changeEntity)
    {
        super.bind(changeEntity);
        updateUI();
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        mReadOnlyLayout.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        mEditLayout.setVisibility(!readOnly ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void inflateRow(final Context context)
    {
        final Resources resources = getResources();
        String[] options = resources.getStringArray(R.array.DiaperResults);

        // Passing this as the root attaches the inflated children directly to the row.
        inflate(context, R.layout.diaper_view, this);

        mTimeButton = (TimePickerButton)findViewById(R.id.time_button);
        mResultsSpinner = (Spinner)findViewById(R.id.results_spinner);
        mReadOnlyLayout = (LinearLayout)findViewById(R.id.readonly_views);
        mEditLayout = (LinearLayout)findViewById(R.id.edit_views);
        mTimeLabel = (TextView)findViewById(R.id.time_label);
        mResultsLabel = (TextView)findViewById(R.id.results_label);

        mAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_dark_text, options);

        // The new time is stored in entity form, and the button's text is copied into the
        // read-only label.
        mTimeButton.setEventsCallback(new TimePickerButton.Events() {
            @Override
            public void onTimeChanged(long newTime)
            {
                DiaperChangeEntity entity = getEntity();
                entity.time = ViewUtils.toEntityTime(newTime);
                mTimeLabel.setText(mTimeButton.getText());
                fireValueChangedEvent();
            }
        });

        mResultsSpinner.setAdapter(mAdapter);
        mResultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                Resources resources = context.getResources();
                Object item = adapterView.getItemAtPosition(position);
                String result = item.toString();

                DiaperChangeEntity entity = getEntity();

                // The spinner text is matched against the localized resource strings, ignoring
                // case. BM sets both flags, Wet sets only wet, and any other choice, Dry included,
                // clears both.
                if (result.equalsIgnoreCase(resources.getString(R.string.BM)))
                {
                    entity.bm = true;
                    entity.wet = true;
                }
                else if (result.equalsIgnoreCase(resources.getString(R.string.Wet)))
                {
                    entity.bm = false;
                    entity.wet = true;
                }
                else
                {
                    entity.bm = false;
                    entity.wet = false;
                }

                updateUI();
                fireValueChangedEvent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    private void updateUI()
    {
        Resources resources = getResources();
        DiaperChangeEntity entity = getEntity();
        int index;
        String result;

        // bm is checked first, so an entity with bm true shows BM whatever wet holds. Wet shows
        // only when bm is false, and Dry when both flags are false.
        if (entity.bm)
        {
            index = mAdapter.getPosition(resources.getString(R.string.BM));
            mResultsSpinner.setSelection(index);
            result = resources.getString(R.string.BM);
        }
        else if (entity.wet)
        {
            index = mAdapter.getPosition(resources.getString(R.string.Wet));
            mResultsSpinner.setSelection(index);
            result = resources.getString(R.string.Wet);
        }
        else
        {
            index = mAdapter.getPosition(resources.getString(R.string.Dry));
            mResultsSpinner.setSelection(index);
            result = resources.getString(R.string.Dry);
        }

        mResultsLabel.setText(result);

        // The stored time is converted back to millis for the button and formatted as text for the
        // read-only label.
        mTimeButton.setTime(ViewUtils.fromEntityTime(entity.time).getTime());
        mTimeLabel.setText(ViewUtils.parseTime(entity.time));
    }
}
