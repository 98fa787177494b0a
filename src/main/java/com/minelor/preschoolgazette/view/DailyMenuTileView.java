/*
 * Read-only tile that shows a day's four meals as plain text labels. init inflates the content
 * layout and looks up the labels, then locks the tile in read-only mode. bind copies each meal
 * field into its label.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.MenuEntity;

public class DailyMenuTileView extends DailyNewsTileView<MenuEntity>
{
    private TextView mAMSnack;
    private TextView mBreakfast;
    private TextView mLunch;
    private TextView mPMSnack;

    public DailyMenuTileView(Context context)
    {
        super(context);
        init(context);
    }

    public DailyMenuTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DailyMenuTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void bind(MenuEntity menu)
    {
        super.bind(menu);

        // A null menu leaves the labels showing whatever they held before.
        if (menu != null)
        {
            mBreakfast.setText(menu.breakfast);
            mAMSnack.setText(menu.amSnack);
            mLunch.setText(menu.lunch);
            mPMSnack.setText(menu.pmSnack);
        }
    }

    @Override
    protected boolean isEmpty()
    {
        // The menu tile is never treated as empty.
        return false;
    }

    private void init(Context context)
    {
        View root = inflate(context, R.layout.daily_menu_content_view, null);

        // In the layout editor preview the label lookups and the content view are skipped, so the
        // label fields stay null there.
        if (!isInEditMode())
        {
            mBreakfast = (TextView)root.findViewById(R.id.breakfast);
            mAMSnack = (TextView)root.findViewById(R.id.amSnack);
            mLunch = (TextView)root.findViewById(R.id.lunch);
            mPMSnack = (TextView)root.findViewById(R.id.pmSnack);

            // This tile never offers editing; it only displays.
            setReadOnlyMode(true);
            addContentView(root);
        }
    }
}
