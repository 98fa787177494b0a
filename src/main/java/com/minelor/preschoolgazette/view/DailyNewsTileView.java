/*
 * Base tile for a daily-news details screen: it inflates a shared frame into itself, gives
 * subclasses a content area, and draws two dashed stitch lines across the tile after its children.
 * A message for empty tiles appears only when the subclass reports no content and the tile is
 * read-only, and it is refreshed on mode, content and click changes. Short touches become tile
 * clicks sent to an Events listener, and the bound entity is saved and restored with the view's
 * state.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;

import java.util.Calendar;

public abstract class DailyNewsTileView<T> extends LinearLayout
{
    /**
     * Stitch stroke width, dash length and gap between dashes, all in pixels.
     */
    private static final int STITCH_WIDTH = 2;
    private static final int STITCH_LENGTH = 6;
    private static final int STITCH_GAP = 15;

    private TextView mTitle;
    private Paint mPaint;
    private LinearLayout mRootChildren;
    private Path mPath;
    private View mTitleHeader;
    private Events mListener;

    private boolean mIsReadOnly;
    private boolean mCanEdit;
    /**
     * Must be null or Parcelable, because onSaveInstanceState casts it to Parcelable.
     */
    private T mDataEntity;

    private static final String STATE_INSTANCE = "state.instance";
    private static final String STATE_ENTITY = "state.entity";

    public DailyNewsTileView(Context context)
    {
        super(context);
        init(null);
    }

    public DailyNewsTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public DailyNewsTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected abstract boolean isEmpty();

    public void setEventsListener(Events callback)
    {
        mListener = callback;
    }

    public void bind(T dataEntity)
    {
        mDataEntity = dataEntity;
    }

    public T getDataEntity()
    {
        return mDataEntity;
    }

    public void setTitleText(String title)
    {
        mTitle.setText(title);
    }

    public void addContentView(View view)
    {
        mRootChildren.addView(view);
        refreshEmptyState();
    }

    public void setReadOnlyMode(boolean readonly)
    {
        mIsReadOnly = readonly;
        refreshEmptyState();
    }

    public boolean isReadOnly()
    {
        return mIsReadOnly;
    }

    public boolean canEdit()
    {
        return mCanEdit;
    }

    public void setCanEdit(boolean canEdit)
    {
        // The empty message switches between an editable and a read-only wording before it is
        // shown or hidden again.
        TextView emptyTitle = (TextView) findViewById(R.id.empty_news_title);
        Resources resources = getResources();

        mCanEdit = canEdit;
        if (canEdit)
            emptyTitle.setText(resources.getString(R.string.EmptyNewsDetailsTitle));
        else
            emptyTitle.setText(resources.getString(R.string.EmptyNewsDetailsTitleReadonly));
        refreshEmptyState();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Stitching is drawn after super.draw so it sits on top of the background and children.
        super.draw(canvas);

        drawStitching(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();

        // The superclass state and the entity are wrapped in one Bundle under two keys;
        // onRestoreInstanceState unwraps the same keys.
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putParcelable(STATE_ENTITY, (Parcelable)mDataEntity);

        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRestoreInstanceState(Parcelable state)
    {
        // State that is not a Bundle is handed to the superclass unchanged.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;

            mDataEntity = (T)bundle.getParcelable(STATE_ENTITY);
            state = bundle.getParcelable(STATE_INSTANCE);
        }
        super.onRestoreInstanceState(state);
    }

    protected void fireChangeEvent()
    {
        if (mListener != null)
            mListener.onValueChanged();
    }

    private void refreshEmptyState()
    {
        View emptyMessage = findViewById(R.id.empty_news_title);

        // Shown only when both conditions hold: an empty tile in edit mode, or a tile with content
        // in read-only mode, hides the message.
        emptyMessage.setVisibility(isEmpty() && mIsReadOnly ? VISIBLE : GONE);
    }

    private void fireClickedEvent()
    {
        if (mListener != null)
            mListener.onTileClicked(this);
        // Refreshed after the listener returns, so any mode or content change it made is shown.
        refreshEmptyState();
    }

    private void drawStitching(Canvas canvas)
    {
        // margin is a third of the title's top offset, rounded up: a top of 10 gives (10 + 2) / 3
        // = 4. The lines run 27 px in from each side, one at a margin below the header's top and
        // one at a margin above the bottom. On a 300 px wide tile they run from x 27 to x 273.
        int margin = (mTitle.getTop() + 2) / 3;
        int yOffset = mTitleHeader.getTop() + margin;
        int yOffset2 = getHeight() - margin;
        int xOffset = getWidth() - 27;

        mPath.moveTo(27, yOffset);
        mPath.lineTo(xOffset, yOffset);
        canvas.drawPath(mPath, mPaint);

        mPath.moveTo(27, yOffset2);
        mPath.lineTo(xOffset, yOffset2);
        canvas.drawPath(mPath, mPaint);
        // Rewinding empties the path after drawing so segments do not pile up across frames.
        mPath.rewind();
    }


    private void setCustomAttributes(AttributeSet attrs)
    {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DailyNewsTileView);
        int count = array.getIndexCount();

        for (int idx = 0; idx < count; idx++)
        {
            int attr = array.getIndex(idx);

            switch (attr)
            {
                // title attribute
                case R.styleable.DailyNewsTileView_titleText:
                    String title = array.getString(attr);

                    setTitleText(title);
                    break;
            }
        }
        array.recycle();
    }

    private void init(AttributeSet attrs)
    {
        Context context = getContext();
        Resources resources = getResources();

        // Inflating with this view as the root adds the layout's children directly to the tile,
        // which starts read-only below.
        inflate(context, R.layout.daily_news_details_tile, this);
        setOrientation(LinearLayout.VERTICAL);

        mIsReadOnly = true;
        mPaint = new Paint();
        mPaint.setStrokeWidth(STITCH_WIDTH);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);

        // Dash pattern: 6 px drawn, 15 px skipped, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{STITCH_LENGTH, STITCH_GAP}, 0));

        // In the layout editor only the paint and path are set up; resources, child lookups and
        // the touch listener are skipped.
        if (!isInEditMode())
        {
            mPaint.setColor(resources.getColor(R.color.daily_news_stitching));

            // ViewGroups default to not drawing themselves; clearing the flag lets the overridden
            // draw run, so the stitching appears.
            setWillNotDraw(false);

            mTitleHeader = findViewById(R.id.title_header);
            mRootChildren = (LinearLayout)findViewById(R.id.root_children);
            mTitle = (TextView)findViewById(R.id.title);

            if (attrs != null)
                setCustomAttributes(attrs);

            // A touch counts as a click when the up event follows the down event within 200 ms of
            // wall-clock time. For example, down at 1000 ms and up at 1150 ms fires a click, but
            // up at 1250 ms does not. Down and up events are consumed, moving between them does
            // not cancel the click, and other actions are left unhandled.
            setOnTouchListener(new OnTouchListener()
            {
                private static final int MAX_CLICK_DURATION = 200;
                private long startClickTime;

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean handled = false;

                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            handled = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            if (clickDuration < MAX_CLICK_DURATION)
                                fireClickedEvent();
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
        }
        mPath = new Path();
    }

    /**
     * Reports taps on the tile and value changes that subclasses raise through fireChangeEvent.
     */
    public interface Events
    {
        void onTileClicked(View view);
        void onValueChanged();
    }
}
