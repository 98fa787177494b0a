/*
 * List tile for a news's naps, built on the tabular tile. bind adds one row per nap, and the add
 * and remove hooks keep the news's naps list in step with the rows. A new nap defaults to a
 * quarter-hour-aligned start and a length of 15 minutes.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.NapEntity;

import java.util.Calendar;

public class DailyNewsNapTimesTileView extends DailyNewsTabularTileView<NapEntity> {

    public DailyNewsNapTimesTileView(Context context) {
        super(context);
    }

    public DailyNewsNapTimesTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyNewsNapTimesTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isEmpty() {
        // Empty when there is no bound news, when it has no nap list, or when that list has no
        // naps.
        DailyNewsEntity data = getDataEntity();
        return (
                data == null ||
                data.naps == null ||
                data.naps.size() == 0
        );
    }

    @Override
    public void bind(DailyNewsEntity value) {
        super.bind(value);
        for (NapEntity nap : value.naps) {
            addRow(nap, true);
        }
    }

    @Override
    protected NapEntity createEntity() {
        DailyNewsEntity news = getDataEntity();
        NapEntity nap = new NapEntity();

        // Default start is the current time rounded to the nearest quarter hour
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.MINUTE);
        int diff = minutes % 15;
        // Minutes 0 to 7 past a quarter round down and 8 to 14 round up. For example, 10:22 gives
        // 10:15, 10:23 gives 10:30, and 10:53 gives 11:00 as Calendar carries into the next hour.
        // Seconds and milliseconds of the current time are kept.
        calendar.add(Calendar.MINUTE, (diff < 8) ? -diff : (15 - diff));

        // from
        nap.startTime = ViewUtils.toEntityTime(calendar.getTimeInMillis());

        // to
        calendar.add(Calendar.MINUTE, 15);
        // The end is the rounded start plus 15 minutes.
        nap.endTime = ViewUtils.toEntityTime(calendar.getTimeInMillis());

        // add!
        news.naps.add(nap);

        return nap;
    }

    @Override
    protected void removeEntity(NapEntity nap) {
        DailyNewsEntity news = getDataEntity();
        // List.remove(Object) drops the first element equal to nap, if there is one.
        news.naps.remove(nap);
    }

    @Override
    protected DailyNewsTableRow<NapEntity> createRow(Context context) {
        // Each row is a DailyNewsNapTimeRow bound to one nap.
        return new DailyNewsNapTimeRow(context);
    }
}
