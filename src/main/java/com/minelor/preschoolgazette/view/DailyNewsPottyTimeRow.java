/*
 * Edits one potty-time record in a table row. In edit mode it offers a time picker and two
 * spinners for result and location; in read-only mode it shows text labels. The spinner and time
 * callbacks write the chosen values into the bound entity and fire a value-changed event, and
 * updateUI maps the entity back onto the spinners, picker and labels. The entity stores the result
 * as three booleans and the location as a fixed English key, while the spinners show resource
 * strings, so both directions compare against those strings case-insensitively.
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
import com.minelor.preschoolgazette.model.PottyTimeEntity;

public class DailyNewsPottyTimeRow extends DailyNewsTableRow<PottyTimeEntity>
{
    private TextView mTimeLabel;
    private TextView mResultsLabel;
    private TimePickerButton mTimeButton;
    private ArrayAdapter<String> mResultsAdapter;
    private ArrayAdapter<String> mLocationsAdapter;
    private Spinner mResultsSpinner;
    private Spinner mLocationsSpinner;

    private LinearLayout mEditLayout;
    private LinearLayout mReadOnlyLayout;


    public DailyNewsPottyTimeRow(Context context)
    {
        super(context);
    }

    public DailyNewsPottyTimeRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DailyNewsPottyTimeRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the entity, then pushes its values into the controls through updateUI.
     */
    public void bind(PottyTimeEntity entity)
    {
        super.bind(entity);

        this.updateUI();
    }

    /**
     * Switches between the label layout and the editor layout, so exactly one of them is visible.
     */
    @Override
    public void setReadOnly(boolean readonly)
    {
        mReadOnlyLayout.setVisibility(readonly ? VISIBLE : GONE);
        mEditLayout.setVisibility(!readonly ? VISIBLE : GONE);
    }

    /**
     * Inflates into this row itself. Each handler writes into whatever entity getEntity returns at
     * the time the event fires.
     */
    @Override
    protected void inflateRow(final Context context)
    {
        Resources resources = this.getResources();
        String[] locations = resources.getStringArray(R.array.PottyLocations);
        String[] results = resources.getStringArray(R.array.PottyResults);

        inflate(context, R.layout.potty_time_view, this);

        mTimeButton = (TimePickerButton)findViewById(R.id.time_button);
        mResultsSpinner = (Spinner)findViewById(R.id.results_spinner);
        mLocationsSpinner = (Spinner)findViewById(R.id.location_spinner);

        mReadOnlyLayout = (LinearLayout)this.findViewById(R.id.readonly_views);
        mEditLayout = (LinearLayout)this.findViewById(R.id.edit_views);

        mTimeLabel = (TextView)findViewById(R.id.time_label);
        mResultsLabel = (TextView)findViewById(R.id.potty_results);

        mResultsAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_small, results);
        mLocationsAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_small, locations);

        // Event Handlers
        mTimeButton.setEventsCallback(new TimePickerButton.Events()
        {
            public void onTimeChanged(long newTime)
            {
                PottyTimeEntity entity = DailyNewsPottyTimeRow.this.getEntity();
                // The picker's millisecond time is converted to the entity's stored form, and the
                // read-only label copies the button's text.
                entity.time = ViewUtils.toEntityTime(newTime);
                mTimeLabel.setText(mTimeButton.getText());
                DailyNewsPottyTimeRow.this.fireValueChangedEvent();
            }
        });

        mResultsSpinner.setAdapter(mResultsAdapter);
        mResultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapter, View spinner, int pos, long id)
            {
                Resources resources = context.getResources();
                Object results = adapter.getItemAtPosition(pos);
                String value = results.toString();
                PottyTimeEntity entity = DailyNewsPottyTimeRow.this.getEntity();

                // All three flags are cleared first so that only the chosen result stays set. A
                // choice that matches none of the three strings leaves all of them false.
                entity.bm = false;
                entity.wet = false;
                entity.tried = false;

                if (value.equalsIgnoreCase(resources.getString(R.string.BM)))
                {
                    // BM also sets wet: picking BM gives bm=true, wet=true, tried=false.
                    entity.bm = true;
                    entity.wet = true;
                }
                else if (value.equalsIgnoreCase(resources.getString(R.string.Wet)))
                {
                    entity.wet = true;
                }
                else if (value.equalsIgnoreCase(resources.getString(R.string.Tried)))
                {
                    entity.tried = true;
                }

                DailyNewsPottyTimeRow.this.updateUI();
                DailyNewsPottyTimeRow.this.fireValueChangedEvent();
            }

            public void onNothingSelected(AdapterView<?> adapter)
            {
                // Do nothing.
            }
        });

        mLocationsSpinner.setAdapter(mLocationsAdapter);
        mLocationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapter, View spinner, int pos, long id)
            {
                Resources resources = context.getResources();
                Object results = adapter.getItemAtPosition(pos);
                String value = results.toString();
                PottyTimeEntity entity = DailyNewsPottyTimeRow.this.getEntity();

                // The stored location is a fixed key rather than the displayed string, so it does
                // not depend on the app language. Any other choice stores "--".
                if (value.equalsIgnoreCase(resources.getString(R.string.Diaper)))
                {
                    entity.location = "Diaper";
                }
                else if (value.equalsIgnoreCase(resources.getString(R.string.Potty)))
                {
                    entity.location = "Potty";
                }
                else
                {
                    entity.location = "--";
                }

                DailyNewsPottyTimeRow.this.updateUI();
                DailyNewsPottyTimeRow.this.fireValueChangedEvent();
            }

            public void onNothingSelected(AdapterView<?> adapter)
            {
                // Do nothing.
            }
        });
    }

    /**
     * Rebuilds the spinners and labels from the entity. entity.location must be non-null because
     * it is compared directly.
     */
    private void updateUI()
    {
        Resources resources = this.getResources();
        String value = "";

        // Initialize the spinners with entity data.
        PottyTimeEntity entity = this.getEntity();

        // bm is checked first, so an entity with both bm and wet shows BM. With no flag set, the
        // results spinner is not moved and the label starts empty.
        if (entity.bm)
        {
            int idx = mResultsAdapter.getPosition(resources.getString(R.string.BM));
            // A changed selection can run the spinner listener above, which rewrites the entity
            // from the shown item, calls updateUI again and fires a value-changed event.
            mResultsSpinner.setSelection(idx);
            value = resources.getString(R.string.BM);
        }
        else if (entity.wet)
        {
            int idx = mResultsAdapter.getPosition(resources.getString(R.string.Wet));
            mResultsSpinner.setSelection(idx);
            value = resources.getString(R.string.Wet);
        }
        else if (entity.tried)
        {
            int idx = mResultsAdapter.getPosition(resources.getString(R.string.Tried));
            mResultsSpinner.setSelection(idx);
            value = resources.getString(R.string.Tried);
        }

        if (entity.location.equalsIgnoreCase("Diaper"))
        {
            int idx = mLocationsAdapter.getPosition(resources.getString(R.string.Diaper));
            mLocationsSpinner.setSelection(idx);
            // Example: wet with location "Potty" yields the Wet string, a space and the Potty
            // string. With no result flag, the label starts with a space.
            value += " " + resources.getString(R.string.Diaper);
        }
        else if (entity.location.equalsIgnoreCase("Potty"))
        {
            int idx = mLocationsAdapter.getPosition(resources.getString(R.string.Potty));
            mLocationsSpinner.setSelection(idx);
            value += " " + resources.getString(R.string.Potty);
        }
        else
        {
            // Any location other than Diaper or Potty selects the "--" item and adds nothing to
            // the label.
            int idx = mLocationsAdapter.getPosition("--");
            mLocationsSpinner.setSelection(idx);
        }

        mResultsLabel.setText(value);

        // Initialize the time stuff.
        mTimeButton.setTime(ViewUtils.fromEntityTime(entity.time).getTime());
        mTimeLabel.setText(ViewUtils.parseTime(entity.time));
    }
}
