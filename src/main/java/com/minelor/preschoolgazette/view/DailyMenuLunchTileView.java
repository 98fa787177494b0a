/*
 * Edits the lunch text of a bound MenuEntity. bind shows menu.lunch, and each text change writes
 * the new text back into the bound entity, then fires the tile's change event; the menu details
 * fragment answers that event by refreshing its options menu.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.MenuEntity;

public class DailyMenuLunchTileView extends DailyNewsMultilineTextEditTileView<MenuEntity>
        implements DailyNewsMultilineTextEditTileView.Events
{
    public DailyMenuLunchTileView(Context context)
    {
        super(context);
        init();
    }

    public DailyMenuLunchTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DailyMenuLunchTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void bind(MenuEntity menu)
    {
        super.bind(menu);

        // bind dereferences menu, so it must not be null.
        setText(menu.lunch);
    }

    /**
     * Called from every constructor, so the text listener is registered whichever way the view is
     * created.
     */
    private void init()
    {
        setTextChangedListener(this);
    }

    @Override
    public void OnTextChanged(String newText)
    {
        MenuEntity menu = getDataEntity();
        menu.lunch = newText;
        fireChangeEvent();
    }
}
