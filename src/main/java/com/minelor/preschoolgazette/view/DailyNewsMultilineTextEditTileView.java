/*
 * Generic text tile that shows a string in a plain TextView when read-only and in a multi-line
 * EditText when editable. Every change of the edit text is reported to one registered listener.
 * setText loads both views, but typing changes only the EditText, so the read-only view keeps the
 * last setText value. isEmpty looks only at the EditText content.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;

public class DailyNewsMultilineTextEditTileView<T> extends DailyNewsTileView<T> {

    /**
     * Callback that receives the whole current text after each change.
     */
    static protected interface Events {
        void OnTextChanged(String value);
    }

    private Events mEvents;
    private TextView mTextView;
    private EditText mEditView;

    public DailyNewsMultilineTextEditTileView(Context context) {
        super(context);
        init();
    }

    public DailyNewsMultilineTextEditTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailyNewsMultilineTextEditTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setText(String text) {
        // Null is shown as empty text. EditText.setText also fires the TextWatcher, so a
        // registered listener sees this load as a change.
        mEditView.setText(text != null ? text : "");
        mTextView.setText(text != null ? text : "");
    }

    public void setTextChangedListener(Events events) {
        mEvents = events;
    }

    @Override
    protected boolean isEmpty() {
        String text = mEditView.getText().toString();
        // Whitespace counts as content, so a text of two spaces is not empty.
        return (text == null || text.length() == 0);
    }

    @Override
    public void setReadOnlyMode(boolean readonly) {
        super.setReadOnlyMode(readonly);
        mTextView.setVisibility(readonly ? View.VISIBLE : View.GONE);
        mEditView.setVisibility(readonly ? View.GONE : View.VISIBLE);
    }

    private void init() {
        Resources resources = getResources();
        Context context = getContext();

        if (!isInEditMode()) {
            // Built in code rather than inflated. In the layout editor this is skipped, leaving
            // both view fields null.
            mTextView = new TextView(context);
            mTextView.setTextColor(resources.getColor(R.color.daily_news_text));
            // The size is in scaled pixels, the unit TextView.setTextSize uses by default.
            mTextView.setTextSize(16);

            mEditView = new EditText(context);
            mEditView.setMinLines(6);
            mEditView.setGravity(Gravity.TOP | Gravity.LEFT);
            mEditView.setBackgroundColor(resources.getColor(R.color.white_opaque));
            mEditView.setTextColor(resources.getColor(R.color.dark_brown));
            mEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = s.toString();
                    // With no listener registered, changes are simply not reported.
                    if (mEvents != null) {
                        mEvents.OnTextChanged(value);
                    }
                }
            });

            addContentView(mEditView);
            addContentView(mTextView);

            // Tiles start read-only, which requires both views to exist first.
            setReadOnlyMode(true);
        }
    }
}
