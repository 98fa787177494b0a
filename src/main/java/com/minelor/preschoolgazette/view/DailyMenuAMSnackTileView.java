package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.MenuEntity;

/**
 * A multiline tile that edits a menu's amSnack text. Each edit is written back to the bound
 * MenuEntity, and a change event is raised.
 */
public class DailyMenuAMSnackTileView extends DailyNewsMultilineTextEditTileView<MenuEntity>
								implements DailyNewsMultilineTextEditTileView.Events {

	// ---------------------------------------------------
    // Constructors
    // ---------------------------------------------------
	
	public DailyMenuAMSnackTileView(Context context) {
		// Every constructor calls init, so the tile listens to its own text changes however it is
		// created.
		super(context);
		
		// Initialize this control
		this.init();
	}
	
	public DailyMenuAMSnackTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Initialize this control
		this.init();
	}

	public DailyMenuAMSnackTileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Initialize this control
		this.init();
	}

	// ---------------------------------------------------
    // Public Methods
    // ---------------------------------------------------
	
	@Override
	public void bind(MenuEntity menu) {
		// Let the base class do its thing 
		super.bind(menu);
		
		// Get the entry
		String entry = menu.amSnack;
		
		// Bind the text
		this.setText(entry);
	}

	// ---------------------------------------------------
    // Private Methods
    // ---------------------------------------------------
	
	/** Initializes this tile view */
	private void init() {
		// Register for events
		this.setTextChangedListener(this);
	}

	// ---------------------------------------------------
	// DailyNewsMultilineTextEditTileView.Events methods
	// ---------------------------------------------------

	@Override
	public void OnTextChanged(String text) {
		// Update the data entity
		MenuEntity menu = this.getDataEntity();
		
		// This writes straight into the bound entity, so bind must have supplied a non-null entity
		// before any text change arrives.
		menu.amSnack = text;
		
		// Raise the change event
		this.fireChangeEvent();
	}

}
