/*
 * Base activity for data-entry screens that asks before the Back key discards unsaved work. When
 * the subclass reports a pending save, a confirmation dialog appears, and confirming finishes the
 * activity.
 */
package com.minelor.preschoolgazette.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.minelor.preschoolgazette.R;

public abstract class DataEntryFragmentActivity extends SingleFragmentActivity
{
    public abstract boolean isPendingSave();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // A repeat count of 0 limits this to the first press, so holding Back does not stack
        // dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0))
        {
            if (isPendingSave())
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        finish();
                    }
                };

                ViewUtils.showConfirmationDialog(this, R.string.DiscardChangesTitle,
                        R.string.DiscardChangesMessage,
                        android.R.drawable.ic_dialog_alert, R.string.DiscardChanges,
                        listener);
                // Consumed here so the superclass does not also close the activity; otherwise Back
                // falls through to the superclass.
                handled = true;
            }
        }
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }
}
