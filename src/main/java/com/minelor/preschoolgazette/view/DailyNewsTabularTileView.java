/*
 * Tile that shows a list of editable rows, one per item of type T, below the base tile's header.
 * Its own layout is inflated and attached as tile content. The add button asks the subclass for a
 * new item and appends an editable row, while each row's delete button fades the row out and then
 * has the subclass remove the item. Row and item changes are reported through the base tile's
 * change event, and read-only mode hides the add button and locks every row.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DailyNewsEntity;

public abstract class DailyNewsTabularTileView<T> extends DailyNewsTileView<DailyNewsEntity>
{
    private LinearLayout mRows;
    private ImageButton mAddButton;

    public interface Events
    {
        void onAddClicked();
        void onDeleteRow();
    }

    public DailyNewsTabularTileView(Context context)
    {
        super(context);

        init(context);
    }

    public DailyNewsTabularTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
        setCustomAttributes(attrs);
    }

    public DailyNewsTabularTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
        setCustomAttributes(attrs);
    }

    @Override
    public void setReadOnlyMode(boolean readonly)
    {
        super.setReadOnlyMode(readonly);

        // Every child of mRows is assumed to be a row added by addRow, since each one is cast
        // without a check.
        for (int idx = 0; idx < mRows.getChildCount(); idx++)
        {
            @SuppressWarnings("unchecked")
            DailyNewsTableRow<T> row = (DailyNewsTableRow<T>)mRows.getChildAt(idx);

            row.setReadOnly(readonly);
        }
        mAddButton.setVisibility(readonly ? GONE : VISIBLE);
    }

    @Override
    public void bind(DailyNewsEntity news)
    {
        super.bind(news);

        // Binding a new entity drops all existing rows; rows for its items are added afterwards
        // with addRow.
        mRows.removeAllViews();
    }

    public void init(Context context)
    {
        View view;

        // Inflated without a parent, then attached through addContentView into the base tile's
        // content area; in the layout editor nothing is looked up or attached.
        view = DailyNewsTabularTileView.inflate(context, R.layout.daily_news_table_view, null);
        if (!isInEditMode())
        {
            mAddButton = (ImageButton)view.findViewById(R.id.add_button);
            mRows = (LinearLayout)view.findViewById(R.id.rows);

            mAddButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // One tap adds one editable row and fires a change at once; the row's fade-in
                    // then fires a second change 500 ms later.
                    final T entity = createEntity();

                    DailyNewsTabularTileView.this.addRow(entity, false);
                    fireChangeEvent();
                }
            });

            // Starts read-only, which also hides the add button and matches the base tile's
            // initial mode.
            setReadOnlyMode(true);
            addContentView(view);
        }
    }

    protected abstract T createEntity();

    protected abstract DailyNewsTableRow<T> createRow(Context context);

    protected abstract void removeEntity(T entity);

    protected void addRow(T entity, boolean readonly)
    {
        // Order matters: the row is bound and its mode set before it is added and faded in. The
        // callback is set last, so a value change fired during these steps reaches no one.
        final DailyNewsTableRow<T> row = createRow(getContext());

        row.bind(entity);
        row.setReadOnly(readonly);
        addRow(row);
        row.setEventsCallback(new IDailyNewsTableRowEvents()
        {
            @Override
            public void onDeleteClicked()
            {
                removeRow(row);
            }

            @Override
            public void onValueChanged()
            {
                fireChangeEvent();
            }
        });
    }

    private void removeRow(final DailyNewsTableRow<T> row)
    {
        // The row stays visible for a 500 ms accelerating fade. Only when the fade ends is the row
        // removed from the container, its entity removed through the subclass, and a change fired.
        final Animation fadeOut = new AlphaAnimation(1, 0);
        final T entity = row.getEntity();

        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mRows.removeView(row);
                removeEntity(entity);
                fireChangeEvent();
            }
        });
        row.startAnimation(fadeOut);
    }

    private void addRow(DailyNewsTableRow<T> row)
    {
        // The row is added immediately and fades in over 500 ms with deceleration; the change
        // event waits for the fade to end.
        Animation fadeIn = new AlphaAnimation(0, 1);

        mRows.addView(row);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                fireChangeEvent();
            }
        });
        row.startAnimation(fadeIn);
    }

    private void setCustomAttributes(AttributeSet attrs)
    {
        TypedArray array;

        // Only the attribute constructors call this. The add-button drawable is applied only
        // outside the layout editor, where mAddButton exists, and a missing drawable keeps the
        // layout's image.
        if (attrs == null)
            return;
        array = getContext().obtainStyledAttributes(attrs, R.styleable.DailyNewsTabularTileView);
        int count = array.getIndexCount();

        for (int idx = 0; idx < count; idx++)
        {
            int attr = array.getIndex(idx);

            switch (attr)
            {
                // add button image attribute
                case R.styleable.DailyNewsTabularTileView_addButtonDrawable:
                    if (!isInEditMode())
                    {
                        Drawable drawable = array.getDrawable(attr);

                        if (drawable != null)
                            mAddButton.setImageDrawable(drawable);
                    }
                    break;
            }
        }
        array.recycle();
    }
}
