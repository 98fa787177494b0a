/*
 * Lists a news entry's potty times as editable table rows, with one DailyNewsPottyTimeRow per
 * entry. bind adds a row for each entity in news.pottyTimes. The createEntity and removeEntity
 * overrides append to and remove from that same list, so rows and model stay in step.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.PottyTimeEntity;

import java.util.Calendar;

public class DailyNewsPottyTimesTileView extends DailyNewsTabularTileView<PottyTimeEntity>
{
    public DailyNewsPottyTimesTileView(Context context)
    {
        super(context);
    }

    public DailyNewsPottyTimesTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DailyNewsPottyTimesTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void bind(DailyNewsEntity news)
    {
        super.bind(news);

        for (PottyTimeEntity pottyTime : news.pottyTimes)
        {
            this.addRow(pottyTime, true);
        }
    }

    /**
     * A new entry is stamped with the current time, no result and location "Diaper", then appended
     * to news.pottyTimes.
     */
    @Override
    protected PottyTimeEntity createEntity()
    {
        DailyNewsEntity news = this.getDataEntity();
        PottyTimeEntity pottyTime = new PottyTimeEntity();
        Calendar now = Calendar.getInstance();

        pottyTime.time = ViewUtils.toEntityTime(now.getTimeInMillis());
        pottyTime.bm = false;
        pottyTime.wet = false;
        pottyTime.tried = false;
        pottyTime.location = "Diaper";

        news.pottyTimes.add(pottyTime);

        return (pottyTime);
    }

    @Override
    protected void removeEntity(PottyTimeEntity pottyTime)
    {
        DailyNewsEntity news = this.getDataEntity();
        news.pottyTimes.remove(pottyTime);
    }

    protected DailyNewsTableRow<PottyTimeEntity> createRow(Context context)
    {
        return (new DailyNewsPottyTimeRow(context));
    }

    /**
     * A missing news entity, a null list or an empty list all count as empty.
     */
    @Override
    protected boolean isEmpty()
    {
        DailyNewsEntity news = this.getDataEntity();
        return ((news == null) || (news.pottyTimes == null) || (news.pottyTimes.size() == 0));
    }
}
