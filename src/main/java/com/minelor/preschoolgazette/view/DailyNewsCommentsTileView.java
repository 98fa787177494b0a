/*
 * Edits the free-text comments of a bound DailyNewsEntity. bind shows news.comments, and each text
 * change stores the new text on the bound entity, then fires the tile's change event so its
 * listener learns of the edit.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.DailyNewsEntity;

public class DailyNewsCommentsTileView extends DailyNewsMultilineTextEditTileView<DailyNewsEntity>
        implements DailyNewsMultilineTextEditTileView.Events
{
    public DailyNewsCommentsTileView(Context context)
    {
        super(context);
        init();
    }

    public DailyNewsCommentsTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DailyNewsCommentsTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void bind(DailyNewsEntity news)
    {
        super.bind(news);

        // bind dereferences news, so it must not be null.
        setText(news.comments);
    }

    @Override
    public void OnTextChanged(String newText)
    {
        DailyNewsEntity news = getDataEntity();
        news.comments = newText;
        fireChangeEvent();
    }

    /**
     * Called from every constructor, so the text listener is registered whichever way the view is
     * created.
     */
    private void init()
    {
        setTextChangedListener(this);
    }
}
