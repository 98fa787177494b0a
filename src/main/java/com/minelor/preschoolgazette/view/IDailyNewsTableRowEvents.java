/*
 * Callbacks a daily news table row uses to report a delete click or an edited value.
 */
package com.minelor.preschoolgazette.view;

public interface IDailyNewsTableRowEvents {
	public abstract void onDeleteClicked();
	public abstract void onValueChanged();
}
