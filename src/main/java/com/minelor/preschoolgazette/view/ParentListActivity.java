/*
 * Hosts the parent list and routes between it, the parent details screen and the empty-list screen
 * using request codes. Picking a parent opens ParentDetailsActivity to edit it, and the New menu
 * item opens it to create one. A saved or deleted result reloads the list, while any other result
 * closes this activity when no parents are listed. When the list loads empty, NoParentsActivity is
 * started, and its result either opens the create screen or finishes this activity.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MenuItem;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.ParentEntity;

import java.util.List;

public class ParentListActivity extends SingleFragmentActivity implements ParentListFragment.Callback
{
	/**
	 * Separate codes for create and edit, though onActivityResult handles both results in the same
	 * way.
	 */
	private static final int CREATE_REQUEST_CODE = 1337;
	private static final int EDIT_REQUEST_CODE = 1338;
	
	@Override
	protected Fragment createFragment()
	{
		return new ParentListFragment();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		switch(item.getItemId())
		{
		case R.id.menu_New:
			onNewParent();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The same code starts NoParentsActivity and comes back when its button is clicked, which
		// opens the create screen; any other result closes this list.
		if(requestCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED)
		{
			if(resultCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED)
				onNewParent();
			else
				finish();
		}
		else if(requestCode == CREATE_REQUEST_CODE || requestCode == EDIT_REQUEST_CODE)
		{
			ParentListFragment listFragment = (ParentListFragment) getFragment();
			
			// Any change reloads the list from the server rather than patching it locally.
			if(resultCode == ParentDetailsActivity.RESULT_SAVED || resultCode == ParentDetailsActivity.RESULT_DELETED)
			{
				listFragment.loadParents();
			}
			else if(listFragment.getParentCount() == 0)
			{
				finish();
			}
		}
	}
	
	/* Callback interface implementation */
	
	@Override
	public void OnParentsLoaded(List<ParentEntity> parents)
	{
		// A null list counts as empty.
		if(parents == null || parents.size() == 0)
		{
			Intent intent = new Intent(this, NoParentsActivity.class);
			startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
		}
	}
	
	@Override
	public void OnParentSelected(ParentEntity parent)
	{
		Intent intent = new Intent(this, ParentDetailsActivity.class);
		// Uses the details fragment's extra key so the parent reaches the edit screen.
		intent.putExtra(ParentDetailsFragment.EXTRA_PARENT, (Parcelable) parent);
		startActivityForResult(intent, EDIT_REQUEST_CODE);
	}
	
	/* private methods */
	
	private void onNewParent()
	{
		// No parent extra is attached, which makes the details fragment start in create mode.
		Intent intent = new Intent(this, ParentDetailsActivity.class);
		startActivityForResult(intent, CREATE_REQUEST_CODE);
	}
}
