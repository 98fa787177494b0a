/*
 * Base class for one editable row of a table: each constructor has the subclass inflate its own
 * layout, then wires that layout's delete button to an optional events callback. A row holds one
 * bound entity and reports delete taps and value changes to the callback. Anything fired before
 * setEventsCallback is silently dropped.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.minelor.preschoolgazette.R;

public abstract class DailyNewsTableRow<T> extends LinearLayout
{
    private Button mDeleteButton;
    private IDailyNewsTableRowEvents mEvents;
    private T mEntity;

    public DailyNewsTableRow(Context context)
    {
        super(context);

        init(context);
    }

    public DailyNewsTableRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public DailyNewsTableRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    public abstract void setReadOnly(boolean readonly);

    public void bind(T entity)
    {
        mEntity = entity;
    }

    public T getEntity()
    {
        return mEntity;
    }

    public void setEventsCallback(IDailyNewsTableRowEvents callback)
    {
        mEvents = callback;
    }

    protected void fireValueChangedEvent()
    {
        if (mEvents != null)
            mEvents.onValueChanged();
    }

    protected abstract void inflateRow(Context context);

    private void init(Context context)
    {
        // inflateRow runs inside the superclass constructor, before any subclass field
        // initializers. It must put a view with id delete_button into this row, or the lookup
        // below returns null and setOnClickListener throws.
        inflateRow(context);

        mDeleteButton = (Button)findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mEvents != null)
                    mEvents.onDeleteClicked();
            }
        });
    }
}
