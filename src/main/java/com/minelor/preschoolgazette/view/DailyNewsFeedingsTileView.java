/*
 * Lists either the liquid or the solid feedings of a DailyNewsEntity, chosen by the tile's liquid
 * XML attribute. bind adds a row for each feeding whose type matches. createEntity builds a new
 * feeding stamped with the current time, appends it to the news list and returns it, and
 * removeEntity takes a feeding out of that list. Every row is a DailyNewsFeedingRow.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.InfantFeedingEntity;

import java.util.Calendar;

public class DailyNewsFeedingsTileView extends DailyNewsTabularTileView<InfantFeedingEntity> {

	/**
	 * Set only from XML attributes. The one-argument constructor leaves it false, so a tile
	 * created that way handles solid feedings.
	 */
	private boolean mIsLiquid;
	
	public DailyNewsFeedingsTileView(Context context) {
		super(context);
	}
	
	public DailyNewsFeedingsTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(attrs);
	}
	
	public DailyNewsFeedingsTileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(attrs);
	}
	
	@Override
	public void bind(DailyNewsEntity news) {
		super.bind(news);
		
		for(InfantFeedingEntity feeding : news.infantFeedings) {
			// At most one of these two flags can be true. A type other than "liquid" or "solid"
			// matches neither, so it gets no row.
			boolean liquid =  feeding.type.equals("liquid") && mIsLiquid;
			boolean solid =  feeding.type.equals("solid") && !mIsLiquid;

			if(liquid || solid) {
				addRow(feeding, true);
			}
		}
	}
	
	@Override
	protected InfantFeedingEntity createEntity() {
		String[] amounts = getResources().getStringArray(R.array.FeedingAmounts);
		
		DailyNewsEntity news = getDataEntity();
		
		InfantFeedingEntity feeding = new InfantFeedingEntity();
		Calendar now = Calendar.getInstance();
		feeding.time = ViewUtils.toEntityTime(now.getTimeInMillis());
		// Entry 0 is also the row spinner's index 0, so that spinner's listener ignores the first
		// selection it reports for a new row.
		feeding.amount = amounts[0];
		feeding.type = mIsLiquid ? "liquid" : "solid";
		
		// The feeding goes into the news entity's own list, so it is kept with the entity as well
		// as being returned for its row.
		news.infantFeedings.add(feeding);
		
		return feeding;
	}

	@Override
	protected void removeEntity(InfantFeedingEntity entity) {
		DailyNewsEntity news = getDataEntity();
		// List.remove drops the first element that equals the entity.
		news.infantFeedings.remove(entity);
	}
	
	@Override
	protected DailyNewsTableRow<InfantFeedingEntity> createRow(Context context) {
		return new DailyNewsFeedingRow(context);
	}
	
    @Override
    protected boolean isEmpty() {
    	DailyNewsEntity news = getDataEntity();
    	// A missing news or list counts as empty, and so does a list without a feeding of this
    	// tile's type.
    	if (news != null && news.infantFeedings != null) {
    		for (InfantFeedingEntity feeding : news.infantFeedings) {
    			if (feeding.type.equals(mIsLiquid ? "liquid" : "solid"))
    				return false;
    		}
    	}
    	return true;
    }
    
    private void setCustomAttributes(AttributeSet attrs) {
    	if (attrs != null) {
    		TypedArray array = getContext().obtainStyledAttributes(attrs,
    				R.styleable.DailyNewsFeedingsTileView);

    		// getIndexCount covers only the attributes actually set, so a missing liquid attribute
    		// leaves mIsLiquid false.
    		int count = array.getIndexCount();
    		for (int i = 0; i < count; ++i) {
    			int attr = array.getIndex(i);
    			switch (attr) {
    			// first attribute of the styleable: the liquid flag
    			case R.styleable.DailyNewsFeedingsTileView_liquid:
    				mIsLiquid = array.getBoolean(attr, false);
    				break;
    			}
    		}
    		// recycle comes after the last read from the array.
    		array.recycle();
    	}        
    }
}
