/*
 * Shows how much of each of four meals a child ate and lets the amount be edited. bind sorts the
 * news's meals into four per-type slots, and updateUI copies each slot's stored amount into a
 * spinner selection and a read-only label. A spinner pick writes the chosen amount back into the
 * bound meal entity, updates that meal's label and raises a change event. getMealText and
 * getMealValue translate between the stored values (all, some, none) and the localized display
 * strings. setReadOnlyMode switches between the label group and the spinner group.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.MealEntity;

public class DailyNewsMealsTileView extends DailyNewsTileView<DailyNewsEntity> {

    /**
     * Read-only texts for each meal, kept equal to the spinner's display text by updateUI and by
     * each pick.
     */
    private TextView mBreakfastLabel;
    private TextView mMorningSnackLabel;
    private TextView mLunchLabel;
    private TextView mAfternoonSnackLabel;

    /**
     * Edit-mode pickers, all four backed by the single mAdapter.
     */
    private Spinner mBreakfastSpinner;
    private Spinner mMorningSnackSpinner;
    private Spinner mLunchSpinner;
    private Spinner mAfternoonSnackSpinner;
    /**
     * Containers switched by setReadOnlyMode; exactly one of the two is visible at a time.
     */
    private View mReadOnlyViews;
    private View mEditViews;

    /**
     * Holds the MealValues strings. A display text's position in this list is what selects a
     * spinner entry.
     */
    private ArrayAdapter<String> mAdapter;

    /**
     * These hold the same objects found in the bound news's meals list, so a spinner pick changes
     * the news's own meal entity.
     */
    private MealEntity mBreakfast;
    private MealEntity mMorningSnack;
    private MealEntity mLunch;
    private MealEntity mAfternoonSnack;

    public DailyNewsMealsTileView(Context context) {
        super(context);
        init(context);
    }

    public DailyNewsMealsTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailyNewsMealsTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Never empty: a news with no meals still shows four rows, each reading "--".
     */
    @Override
    protected boolean isEmpty() {
        return false;
    }

    @Override
    public void setReadOnlyMode(boolean readonly)
    {
        super.setReadOnlyMode(readonly);
        mReadOnlyViews.setVisibility(readonly ? View.VISIBLE : View.GONE);
        mEditViews.setVisibility(readonly ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bind(DailyNewsEntity value) {
        super.bind(value);
        // Meal types are matched case-insensitively and null entries are skipped. Unknown types
        // are ignored, and a repeated type keeps its last entry. A meal absent from this news
        // stays null, so no earlier news's meal is kept.
        mBreakfast = mMorningSnack = mLunch = mAfternoonSnack = null;
        for (MealEntity meal : value.meals) {
            if (meal != null)
            {
                if (meal.mealType.equalsIgnoreCase("breakfast")) {
                    mBreakfast = meal;
                } else if (meal.mealType.equalsIgnoreCase("am-snack")) {
                    mMorningSnack = meal;
                } else if (meal.mealType.equalsIgnoreCase("lunch")) {
                    mLunch = meal;
                } else if (meal.mealType.equalsIgnoreCase("pm-snack")) {
                    mAfternoonSnack = meal;
                }
            }
        }
        updateUI();
    }

    private void init(Context context) {
        // Inflated without a parent and attached through addContentView only outside the layout
        // editor. In the layout editor the tile therefore has no content, and every view field
        // stays null.
        View view = inflate(context, R.layout.daily_news_meals_view, null);
        if (!isInEditMode()) {

            String[] mealValues = getResources().getStringArray(R.array.MealValues);

            mBreakfastSpinner = (Spinner)view.findViewById(R.id.breakfast_spinner);
            mMorningSnackSpinner = (Spinner)view.findViewById(R.id.morning_snack_spinner);
            mLunchSpinner = (Spinner)view.findViewById(R.id.lunch_spinner);
            mAfternoonSnackSpinner = (Spinner)view.findViewById(R.id.afternoon_snack_spinner);

            mBreakfastLabel = (TextView)view.findViewById(R.id.breakfast_label);
            mMorningSnackLabel = (TextView)view.findViewById(R.id.morning_snack_label);
            mLunchLabel = (TextView)view.findViewById(R.id.lunch_label);
            mAfternoonSnackLabel = (TextView)view.findViewById(R.id.afternoon_snack_label);

            mReadOnlyViews = view.findViewById(R.id.readonly_views);
            mEditViews = view.findViewById(R.id.edit_views);

            // The list is never altered here, so one adapter instance is shared by all four
            // spinners.
            mAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_dark_text, mealValues);
            mBreakfastSpinner.setAdapter(mAdapter);
            mBreakfastSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // A meal the news lacks has no entity to store into. The spinner also reports,
                    // on layout and after updateUI's setSelection, the entry shown for the stored
                    // amount; that is no pick of the user's, so the stored amount is kept.
                    if (mBreakfast == null || position == mAdapter.getPosition(getMealText(mBreakfast.amountConsumed)))
                        return;
                    // The display text is turned back into a stored value. Text other than the
                    // All, Some or None strings is stored as "--".
                    String item = parent.getItemAtPosition(position).toString();
                    // Example: picking the entry equal to R.string.Some stores "some", while the
                    // label takes the picked text itself.
                    mBreakfast.amountConsumed = getMealValue(item);
                    mBreakfastLabel.setText(item);
                    // Raised only after both the entity and the label hold the new amount.
                    fireChangeEvent();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mMorningSnackSpinner.setAdapter(mAdapter);
            // The morning snack, lunch and afternoon snack listeners repeat the breakfast logic,
            // each on its own entity and label.
            mMorningSnackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (mMorningSnack == null || position == mAdapter.getPosition(getMealText(mMorningSnack.amountConsumed)))
                        return;
                    String item = parent.getItemAtPosition(position).toString();
                    mMorningSnack.amountConsumed = getMealValue(item);
                    mMorningSnackLabel.setText(item);
                    fireChangeEvent();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mLunchSpinner.setAdapter(mAdapter);
            mLunchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (mLunch == null || position == mAdapter.getPosition(getMealText(mLunch.amountConsumed)))
                        return;
                    String item = parent.getItemAtPosition(position).toString();
                    mLunch.amountConsumed = getMealValue(item);
                    mLunchLabel.setText(item);
                    fireChangeEvent();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mAfternoonSnackSpinner.setAdapter(mAdapter);
            mAfternoonSnackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (mAfternoonSnack == null || position == mAdapter.getPosition(getMealText(mAfternoonSnack.amountConsumed)))
                        return;
                    String item = parent.getItemAtPosition(position).toString();
                    mAfternoonSnack.amountConsumed = getMealValue(item);
                    mAfternoonSnackLabel.setText(item);
                    fireChangeEvent();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Starts in read-only mode, which needs the container fields found above.
            setReadOnlyMode(true);
            addContentView(view);
        }
    }

    /**
     * Maps a stored amount to display text, ignoring case, so "ALL" and "all" both give
     * R.string.All. Null or any other value gives "--".
     */
    private String getMealText(String consumed) {
        String result = "--";
        if (consumed != null) {
            Resources r = getResources();
            if (consumed.equalsIgnoreCase("all"))
                result = r.getString(R.string.All);
            else if (consumed.equalsIgnoreCase("some"))
                result = r.getString(R.string.Some);
            else if (consumed.equalsIgnoreCase("none"))
                result = r.getString(R.string.None);
        }
        return result;
    }

    /**
     * Inverse of getMealText, matching the localized strings while ignoring case. It returns only
     * a lower-case value or "--", so a stored "Some" that is picked again comes back as "some".
     */
    private String getMealValue(String amount) {
        String result = "--";
        if (amount != null) {
            Resources r = getResources();
            if (amount.equalsIgnoreCase(r.getString(R.string.All)))
                result = "all";
            else if (amount.equalsIgnoreCase(r.getString(R.string.Some)))
                result = "some";
            else if (amount.equalsIgnoreCase(r.getString(R.string.None)))
                result = "none";
        }
        return result;
    }

    private void updateUI() {
        // A meal the news lacks shows as "--".
        String breakfastMeal = getMealText(mBreakfast == null ? null : mBreakfast.amountConsumed);
        String morningSnackMeal = getMealText(mMorningSnack == null ? null : mMorningSnack.amountConsumed);
        String lunchMeal = getMealText(mLunch == null ? null : mLunch.amountConsumed);
        String afternoonSnackMeal = getMealText(mAfternoonSnack == null ? null : mAfternoonSnack.amountConsumed);

        // ArrayAdapter.getPosition is an indexOf over the MealValues entries and gives -1 for a
        // text not among them. Each display text, "--" included, can be selected only if it is one
        // of those entries.
        int pos = mAdapter.getPosition(breakfastMeal);
        mBreakfastSpinner.setSelection(pos);
        pos = mAdapter.getPosition(morningSnackMeal);
        mMorningSnackSpinner.setSelection(pos);
        pos = mAdapter.getPosition(lunchMeal);
        mLunchSpinner.setSelection(pos);
        pos = mAdapter.getPosition(afternoonSnackMeal);
        mAfternoonSnackSpinner.setSelection(pos);

        // Labels get the same text as the spinners, so read-only mode shows what edit mode would.
        mBreakfastLabel.setText(breakfastMeal);
        mMorningSnackLabel.setText(morningSnackMeal);
        mLunchLabel.setText(lunchMeal);
        mAfternoonSnackLabel.setText(afternoonSnackMeal);
    }
}
