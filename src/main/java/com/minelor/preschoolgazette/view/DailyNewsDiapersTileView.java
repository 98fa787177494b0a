/*
 * Table tile listing the diaper changes of a bound DailyNewsEntity, with one DailyNewsDiaperRow
 * for each change. The list on the bound entity is the data: bind adds a row for every existing
 * change, createEntity appends a new change to the list, and removeEntity takes one out. The tile
 * counts as empty when there is no news, no list, or an empty list.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.DiaperChangeEntity;

import java.util.Calendar;

public class DailyNewsDiapersTileView extends DailyNewsTabularTileView<DiaperChangeEntity>
{
    public DailyNewsDiapersTileView(Context context)
    {
        super(context);
    }

    public DailyNewsDiapersTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DailyNewsDiapersTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(DailyNewsEntity news)
    {
        super.bind(news);

        // bind needs news and its diaperChanges list to be non-null.
        for (DiaperChangeEntity diaper : news.diaperChanges)
        {
            addRow(diaper, true);
        }
    }

    @Override
    protected DiaperChangeEntity createEntity()
    {
        DailyNewsEntity news = getDataEntity();
        DiaperChangeEntity diaper = new DiaperChangeEntity();

        // A new change starts at the current time and as dry.
        Calendar now = Calendar.getInstance();

        diaper.time = ViewUtils.toEntityTime(now.getTimeInMillis());
        diaper.bm = false;
        diaper.wet = false;

        // Added to the bound entity's list, so the new row edits part of the news itself.
        news.diaperChanges.add(diaper);

        return diaper;
    }

    @Override
    protected void removeEntity(DiaperChangeEntity entity)
    {
        DailyNewsEntity news = getDataEntity();
        // List.remove drops the first element that equals the entity.
        news.diaperChanges.remove(entity);
    }

    @Override
    protected DailyNewsTableRow<DiaperChangeEntity> createRow(Context context)
    {
        return new DailyNewsDiaperRow(context);
    }

    @Override
    protected boolean isEmpty()
    {
        DailyNewsEntity news = getDataEntity();

        return ((news == null) || (news.diaperChanges == null) || (news.diaperChanges.size() == 0));
    }
}
