/*
 * Shows and edits the four disposition values of a DailyNewsEntity: drop-off, morning, afternoon
 * and pick-up. init inflates the layout, gives all four spinners one adapter built from a string
 * array resource, and starts the tile in read-only mode. bind passes the entity to the base class,
 * and updateUI then copies each stored value into its spinner and its label. When the user picks a
 * different entry, the listener writes that string to the matching entity field, updates the label
 * and calls fireChangeEvent. setReadOnlyMode shows either the read-only container or the edit
 * container.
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
import com.minelor.preschoolgazette.model.DailyNewsEntity;

public class DailyNewsDispositionTileView extends DailyNewsTileView<DailyNewsEntity> {

	/**
	 * All four spinners share mAdapter, so a given index means the same disposition string in each
	 * of them.
	 */
	private Spinner mDropOffSpinner;
	private Spinner mMorningSpinner;
	private Spinner mAfternoonSpinner;
	private Spinner mPickUpSpinner;
	
	private TextView mDropOffLabel;
	private TextView mMorningLabel;
	private TextView mAfternoonLabel;
	private TextView mPickUpLabel;
	
	/**
	 * These two containers are swapped by setReadOnlyMode, which makes exactly one of them
	 * visible.
	 */
	private View mReadOnlyViews;
	private View mEditViews;
	
    /**
     * Created once in init. getPosition on this adapter turns a stored string into a spinner
     * index, for updateUI and for the listeners' guards.
     */
    private ArrayAdapter<String> mAdapter;
	
	/**
	 * Each constructor runs init after the base constructor. In the layout editor (isInEditMode),
	 * init only inflates, leaving every field unset and adding no content.
	 */
	public DailyNewsDispositionTileView(Context context) {
		super(context);
		init(context);
	}
	
	public DailyNewsDispositionTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DailyNewsDispositionTileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void setReadOnlyMode(boolean readonly) {
    	// The base class is told about the mode first, and then the two containers are swapped.
    	super.setReadOnlyMode(readonly);
    	
    	mReadOnlyViews.setVisibility(readonly ? View.VISIBLE : View.GONE);
    	mEditViews.setVisibility(readonly ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void bind(DailyNewsEntity news) {
		// updateUI reads the entity back through getDataEntity, so it has to run after super.bind.
		super.bind(news);
		
		updateUI();
	}
	
    @Override
    protected boolean isEmpty() {
    	// The tile never counts as empty, whatever values the four fields hold.
    	return false;
    }
    
    private void init(Context context) {
		// The view is inflated without a root, so it stays detached until addContentView at the
		// end of init.
		View view = inflate(context, R.layout.daily_news_disposition_view, null);
		
		if(!this.isInEditMode()) {
			// The order of this array fixes the spinner index of every disposition string.
			String[] dispositions = getResources().getStringArray(R.array.DispositionValues);

			mDropOffSpinner = (Spinner) view.findViewById(R.id.dropoff_spinner);
			mMorningSpinner = (Spinner) view.findViewById(R.id.morning_spinner);
			mAfternoonSpinner = (Spinner) view.findViewById(R.id.afternoon_spinner);
			mPickUpSpinner = (Spinner) view.findViewById(R.id.pickup_spinner);
			
			mDropOffLabel = (TextView) view.findViewById(R.id.dropoff_label);
			mMorningLabel = (TextView) view.findViewById(R.id.morning_label);
			mAfternoonLabel = (TextView) view.findViewById(R.id.afternoon_label);
			mPickUpLabel = (TextView) view.findViewById(R.id.pickup_label);
			
			mReadOnlyViews = view.findViewById(R.id.readonly_views);
			mEditViews = view.findViewById(R.id.edit_views);
			
	        mAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_dark_text, dispositions);

	        mDropOffSpinner.setAdapter(mAdapter);
	        mDropOffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View spinner, int pos,
						long id) {
					
					DailyNewsEntity news = getDataEntity();
					// The spinner also reports, on layout and after updateUI's setSelection, the entry
					// bound for the stored value (the first entry for a value not in the list). That is
					// no pick of the user's, so the stored value is kept.
					if (pos == Math.max(mAdapter.getPosition(news.dispositionDropOff), 0))
						return;
					// Only a real pick reaches this point. For example, if the stored value is
					// missing from the list, getPosition returns -1 and the guard compares against
					// 0; a callback for index 0 then returns, while a pick of index 3 stores entry
					// 3.
					Object object = adapter.getItemAtPosition(pos);
					String disposition = object.toString();
					news.dispositionDropOff = disposition;
					
					mDropOffLabel.setText(disposition);
					fireChangeEvent();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
	        // Same pattern as drop-off, but it writes dispositionAM and the morning label.
	        mMorningSpinner.setAdapter(mAdapter);
	        mMorningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View spinner, int pos,
						long id) {
					
					DailyNewsEntity news = getDataEntity();
					if (pos == Math.max(mAdapter.getPosition(news.dispositionAM), 0))
						return;
					Object object = adapter.getItemAtPosition(pos);
					String disposition = object.toString();
					news.dispositionAM = disposition;
					
					mMorningLabel.setText(disposition);
					fireChangeEvent();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			}); 
	        
	        // Same pattern, writing dispositionPM and the afternoon label.
	        mAfternoonSpinner.setAdapter(mAdapter);
	        mAfternoonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View spinner, int pos,
						long id) {
					
					DailyNewsEntity news = getDataEntity();
					if (pos == Math.max(mAdapter.getPosition(news.dispositionPM), 0))
						return;
					Object object = adapter.getItemAtPosition(pos);
					String disposition = object.toString();
					news.dispositionPM = disposition;

					mAfternoonLabel.setText(disposition);
					fireChangeEvent();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
	        
	        // Same pattern, writing dispositionPickup and the pick-up label.
	        mPickUpSpinner.setAdapter(mAdapter);
	        mPickUpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View spinner, int pos,
						long id) {
						DailyNewsEntity news = getDataEntity();
						if (pos == Math.max(mAdapter.getPosition(news.dispositionPickup), 0))
							return;
						Object object = adapter.getItemAtPosition(pos);
						String disposition = object.toString();
						news.dispositionPickup = disposition;
						
						mPickUpLabel.setText(disposition);
						fireChangeEvent();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
	        
	        // The tile starts in read-only mode, and the spinners stay hidden until
	        // setReadOnlyMode(false) is called.
	        setReadOnlyMode(true);
			addContentView(view);
		}		
    }
    
    private void updateUI() {
    	DailyNewsEntity news = getDataEntity();

		// When setSelection triggers a selection callback, the listeners find that the position
		// matches the stored value and return, so binding fires no change event.
		int idx = mAdapter.getPosition(news.dispositionDropOff);
		mDropOffSpinner.setSelection(idx);

		idx = mAdapter.getPosition(news.dispositionAM);
		mMorningSpinner.setSelection(idx);

		idx = mAdapter.getPosition(news.dispositionPM);
		mAfternoonSpinner.setSelection(idx);

		idx = mAdapter.getPosition(news.dispositionPickup);
		mPickUpSpinner.setSelection(idx);
		
		// The labels get the raw stored strings, so they also show values that are not in the
		// array.
		mDropOffLabel.setText(news.dispositionDropOff);
		mMorningLabel.setText(news.dispositionAM);
		mAfternoonLabel.setText(news.dispositionPM);
		mPickUpLabel.setText(news.dispositionPickup);
    }
}
