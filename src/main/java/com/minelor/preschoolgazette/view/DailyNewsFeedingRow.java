/*
 * Shows and edits one InfantFeedingEntity as a table row: a time through a TimePickerButton and an
 * amount from a spinner filled from a resource string array. inflateRow builds the row and wires
 * both controls. bind then calls updateUI to push the entity's time and amount into the button,
 * spinner and labels. Each edit writes back into the entity returned by getEntity and calls
 * fireValueChangedEvent.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.InfantFeedingEntity;

public class DailyNewsFeedingRow extends DailyNewsTableRow<InfantFeedingEntity> {

	private TimePickerButton mTimeButton;
	private Spinner mAmountSpinner;
	
	private View mReadOnlyViews;
	private View mEditViews;
	
	private TextView mTimeLabel;
	private TextView mAmountLabel;
	
	private ArrayAdapter<String> mAdapter;
	
	public DailyNewsFeedingRow(Context context) {
		super(context);
	}
	
	public DailyNewsFeedingRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DailyNewsFeedingRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void bind(InfantFeedingEntity entity) {
		super.bind(entity);
		
		updateUI();
	}
	
	@Override
	public void setReadOnly(boolean readonly) {
    	// Unlike the disposition tile, this does not call the base class; it only swaps the two
    	// containers.
    	mReadOnlyViews.setVisibility(readonly ? View.VISIBLE : View.GONE);
    	mEditViews.setVisibility(readonly ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void inflateRow(Context context) {
		// The order of this array fixes the spinner indices. The feedings tile gives every new
		// feeding entry 0 of the same array.
		String[] values = getResources().getStringArray(R.array.FeedingAmounts);
		
		// The row itself is the root, so the inflated views attach to it and findViewById on the
		// row finds them.
		inflate(context, R.layout.infant_feeding_view, this);
		
		mTimeButton = (TimePickerButton) findViewById(R.id.time_button);
		mAmountSpinner = (Spinner) findViewById(R.id.amount_spinner);
		mReadOnlyViews = findViewById(R.id.readonly_views);
		mEditViews = findViewById(R.id.edit_views);
		
		mTimeLabel = (TextView) findViewById(R.id.time_label);
		mAmountLabel = (TextView) findViewById(R.id.amount_label);
		
	    mAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_dark_text, values);
		
	    mTimeButton.setEventsCallback(new TimePickerButton.Events()
	    {
			@Override
			public void onTimeChanged(long newTime) {
				InfantFeedingEntity entity = getEntity();
				// The picked time is stored in entity form. The label copies the button's text so
				// that both show the same formatted time.
				entity.time = ViewUtils.toEntityTime(newTime);
				
				mTimeLabel.setText(mTimeButton.getText());
				fireValueChangedEvent();
			}
		});
		
		mAmountSpinner.setAdapter(mAdapter);
		mAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View spinner, int pos,
					long id) {
				Object amount = adapter.getItemAtPosition(pos);
				String value = amount.toString();
				
				InfantFeedingEntity entity = getEntity();
				// The spinner also reports, on layout and after updateUI's setSelection, the entry
				// bound for the stored amount (the first entry for an amount not in the list, or
				// none). That is no pick of the user's, so the stored amount is kept.
				if (pos == Math.max(mAdapter.getPosition(entity.amount), 0))
					return;
				// For example, if the user picks index 2, the amount becomes entry 2, and updateUI
				// selects index 2 again. Any callback for index 2 now matches the stored amount
				// and returns, so only one event fires.
				entity.amount = value;
				
				updateUI();
				
				fireValueChangedEvent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * The time is written twice: to the button as milliseconds through fromEntityTime, and to the
	 * label as text through parseTime.
	 */
	private void updateUI() {
		InfantFeedingEntity entity = getEntity();
		int pos = mAdapter.getPosition(entity.amount);
		mTimeButton.setTime(ViewUtils.fromEntityTime(entity.time).getTime());
		mTimeLabel.setText(ViewUtils.parseTime(entity.time));
		mAmountSpinner.setSelection(pos);
		mAmountLabel.setText(entity.amount);
	}

}
