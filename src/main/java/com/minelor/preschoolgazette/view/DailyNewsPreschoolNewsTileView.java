/*
 * Ties a multiline text tile to the news entry's preschoolNews field. bind loads the text, and the
 * tile registers itself as its own text-changed listener so that each edit is written back.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.DailyNewsEntity;

public class DailyNewsPreschoolNewsTileView extends DailyNewsMultilineTextEditTileView<DailyNewsEntity> implements DailyNewsMultilineTextEditTileView.Events
{
    public DailyNewsPreschoolNewsTileView(Context context)
    {
        super(context);
        this.init();
    }

    public DailyNewsPreschoolNewsTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }

    public DailyNewsPreschoolNewsTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init();
    }

    @Override
    public void bind(final DailyNewsEntity news)
    {
        super.bind(news);
        this.setText(news.preschoolNews);
    }

    private void init()
    {
        this.setTextChangedListener(this);
    }

    /**
     * Each text change overwrites news.preschoolNews and fires a change event.
     */
    public void OnTextChanged(String text)
    {
        DailyNewsEntity news = this.getDataEntity();

        news.preschoolNews = text;
        this.fireChangeEvent();
    }
}
