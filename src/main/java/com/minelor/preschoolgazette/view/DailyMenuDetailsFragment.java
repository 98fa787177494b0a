/*
 * Shows one day's food menu in four meal tiles and lets the user edit, save, discard or switch
 * date. It keeps two menus: mOriginalMenu, the one last loaded or saved, and mMenu, a clone that
 * is bound to the tiles and that their edits change. Any difference between the two counts as a
 * pending save, which shows the Save item and asks for confirmation before another date is loaded.
 * Loads and saves go through MenuService with the credentials held by the application, each behind
 * a progress dialog, and every result passes through setMenu, which rebinds the tiles, leaves
 * editing mode and refreshes the action bar.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.MenuEntity;
import com.minelor.preschoolgazette.rest.MenuService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DailyMenuDetailsFragment extends Fragment
        implements DailyNewsTileView.Events, DatePickerDialog.OnDateSetListener
{
    /**
     * Bundle keys used by onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String STATE_MENU = "menu";
    private static final String STATE_ORIGINAL_MENU = "original_menu";
    private static final String STATE_EDITING = "editing";

    /**
     * Baseline menu: the last one loaded or saved. Cancel restores it, isPendingSave compares
     * against it, and its date feeds the subtitle and the date picker's start.
     */
    private MenuEntity mOriginalMenu;
    /**
     * Working clone bound into the tiles. It stays null until a load finishes, and isPendingSave
     * reports false while it is null.
     */
    private MenuEntity mMenu;
    private boolean mEditing;
    /**
     * Reused calendar holding the picked date, so the discard dialog's callback can still read
     * that date after onDateSet has returned.
     */
    private Calendar mLastMenuDate;
    private ScrollView mScrollView;

    private DailyMenuAMSnackTileView mAMSnackView;
    private DailyMenuBreakfastTileView mBreakfastView;
    private DailyMenuLunchTileView mLunchView;
    private DailyMenuPMSnackTileView mPMSnackView;

    private MenuService mMenuService;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created here so that loadMenu, called from onActivityCreated, already has a service to
        // use.
        mMenuService = new MenuService(getActivity(), this);
        mLastMenuDate = new GregorianCalendar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Today's date is taken before state is restored. It serves both the placeholder menu and
        // the load below, which runs only while no menu was loaded, so a restore keeps its own.
        Date toDay = new Date();
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            mMenu = savedInstanceState.getParcelable(STATE_MENU);
            mOriginalMenu = savedInstanceState.getParcelable(STATE_ORIGINAL_MENU);
        }

        // mEditing is still false here, so a restored editing mode is a switch that opens the tiles.
        setEditing(savedInstanceState != null && savedInstanceState.getBoolean(STATE_EDITING, false));

        // If nothing was restored, a placeholder dated today gives initActionBar and onChooseDate
        // a date to use until the load returns.
        if (mOriginalMenu == null)
        {
            mOriginalMenu = new MenuEntity();
            mOriginalMenu.date = toDay;
        }

        // Must run after the placeholder step because it reads mOriginalMenu.date.
        initActionBar();
        if (mMenu == null)
        {
            // The result replaces the placeholder through setMenu; a day with no menu on the
            // server becomes an empty menu for today.
            loadMenu(toDay);
        }
        else
        {
            // The restored copy, edits included, is bound once the tiles have restored their own
            // state, which comes after this callback, so they write into mMenu.
            getView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    mAMSnackView.bind(mMenu);
                    mBreakfastView.bind(mMenu);
                    mLunchView.bind(mMenu);
                    mPMSnackView.bind(mMenu);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Both menus are kept so that unsaved edits, and the comparison that detects them, survive
        // recreation.
        outState.putParcelable(STATE_MENU, mMenu);
        outState.putParcelable(STATE_ORIGINAL_MENU, mOriginalMenu);
        outState.putBoolean(STATE_EDITING, mEditing);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // On a later onActivityCreated with a restored menu, nothing is reloaded, so a load that
        // was cancelled here is not retried.
        mMenuService.cancelAllRequests(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_details, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem save = menu.findItem(R.id.menu_Save);
        MenuItem cancel = menu.findItem(R.id.menu_Cancel);
        MenuItem edit = menu.findItem(R.id.menu_Edit);

        // Save shows only when mMenu differs from mOriginalMenu, so in editing mode with no
        // changes only Cancel shows. Edit and Cancel swap with the editing flag.
        boolean pendingSave = isPendingSave();

        save.setVisible(pendingSave);
        cancel.setVisible(mEditing);
        edit.setVisible(!mEditing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        switch (item.getItemId())
        {
            case R.id.menu_Save:
                onSave();
                handled = true;
                break;

            case R.id.menu_Cancel:
                onCancel();
                handled = true;
                break;

            case R.id.menu_ChooseDate:
                onChooseDate();
                handled = true;
                break;

            case R.id.menu_Edit:
                setEditing(true);
                handled = true;
                break;

            default:
                // Items not listed here, such as the home/up button, fall back to the framework's
                // handling.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args)
    {
        // Inflated without attaching; the fragment framework adds the returned view to the parent.
        View root = inflater.inflate(R.layout.activity_daily_menu_details, parent, false);

        mScrollView = (ScrollView)root.findViewById(R.id.scroll_view);

        mAMSnackView = (DailyMenuAMSnackTileView)root.findViewById(R.id.amSnack);
        mBreakfastView = (DailyMenuBreakfastTileView)root.findViewById(R.id.breakfast);
        mLunchView = (DailyMenuLunchTileView)root.findViewById(R.id.lunch);
        mPMSnackView = (DailyMenuPMSnackTileView)root.findViewById(R.id.pmSnack);

        // Tile events come back to this fragment: a click enters editing mode and a value change
        // refreshes the options menu.
        mAMSnackView.setEventsListener(this);
        mBreakfastView.setEventsListener(this);
        mLunchView.setEventsListener(this);
        mPMSnackView.setEventsListener(this);

        return root;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        // A load starts only when the picked date differs from the shown menu's date, so a date
        // whose discard the user declined can be picked again.
        mLastMenuDate.setTime(mOriginalMenu.date);
        // DatePicker months count from zero like Calendar.MONTH, so March is 2 in both and the
        // fields compare directly.
        if ((mLastMenuDate.get(Calendar.YEAR) != year) ||
                (mLastMenuDate.get(Calendar.MONTH) != month)||
                (mLastMenuDate.get(Calendar.DAY_OF_MONTH) != day))
        {
            // The remembered date becomes the picked one, which the load below asks for.
            mLastMenuDate.set(Calendar.YEAR, year);
            mLastMenuDate.set(Calendar.MONTH, month);
            mLastMenuDate.set(Calendar.DAY_OF_MONTH, day);

            // With unsaved edits the load waits for the user to confirm. Declining leaves mMenu
            // and its edits as they were.
            if (isPendingSave())
            {
                ViewUtils.showConfirmationDialog(getActivity(),
                        R.string.DiscardChangesTitle, R.string.DiscardChangesMessage,
                        android.R.drawable.ic_dialog_alert, R.string.DiscardChanges,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                loadMenu(mLastMenuDate.getTime());
                            }
                        });
            }
            else
            {
                loadMenu(mLastMenuDate.getTime());
            }
        }
    }

    @Override
    public void onTileClicked(final View tileView)
    {
        // Only a click made in read-only mode opens editing. Clicks while editing change nothing
        // here.
        if (!mEditing)
        {
            setEditing(true);

            // Smooth scroll to the clicked tile.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, tileView.getTop());
                }
            });
        }
    }

    @Override
    public void onValueChanged()
    {
        // Tiles may report a change while the fragment has no activity, so the refresh is skipped
        // in that case.
        Activity activity = getActivity();

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Called again from setMenu so the subtitle follows the date of the current menu. It needs an
     * attached activity that has an action bar.
     */
    private void initActionBar()
    {
        Activity activity = getActivity();
        Resources resources = activity.getResources();
        ActionBar actionBar = activity.getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(resources.getString(R.string.FoodMenu));
        actionBar.setSubtitle(ViewUtils.getDateText(activity, mOriginalMenu.date));

        setHasOptionsMenu(true);
    }

    private void onSave()
    {
        // Sends mMenu, edits included. On success the server's returned menu becomes the new
        // baseline. On failure the dialog closes and the application's handlers take over, while
        // mMenu and editing mode stay as they were.
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication)activity.getApplication();
        String email = app.getEmail();
        String password = app.getPassword();
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.SavingDailyMenuTitle),
                getString(R.string.PleaseWait));

        mMenuService.save(email, password, mMenu,
                new MenuService.SaveMenuCallback()
                {
                    @Override
                    public void OnAuthenticationFailed(boolean activationRequired)
                    {
                        progressDialog.dismiss();
                        app.handleAuthenticationFailed(activity);
                    }

                    @Override
                    public void OnError(VolleyError error)
                    {
                        progressDialog.dismiss();
                        app.handleNetworkError(error, activity);
                    }

                    @Override
                    public void OnSuccess(MenuEntity newMenu)
                    {
                        progressDialog.dismiss();
                        setMenu(newMenu);
                        ViewUtils.showToast(getActivity(), R.string.toast_ChangesSaved);
                    }
                });
    }

    /**
     * setMenu re-clones the baseline into mMenu, which throws away the edits and rebinds the
     * tiles. The setEditing call afterwards only repeats the read-only switch and the options
     * refresh.
     */
    private void onCancel()
    {
        setMenu(mOriginalMenu);
        setEditing(false);
    }

    /**
     * Loads the menu for the given date and shows it through setMenu.
     */
    private void loadMenu(final Date date)
    {
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication)activity.getApplication();

        String email = app.getEmail();
        String password = app.getPassword();
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.LoadingDailyMenuTitle),
                getString(R.string.PleaseWait));

        mMenuService.get(email, password, date,
                new MenuService.GetMenuCallback()
                {
                    @Override
                    public void OnAuthenticationFailed(boolean activationRequired)
                    {
                        progressDialog.dismiss();
                        app.handleAuthenticationFailed(activity);
                    }

                    @Override
                    public void OnError(VolleyError error)
                    {
                        progressDialog.dismiss();
                        app.handleNetworkError(error, activity);
                    }

                    @Override
                    public void OnDataReceived(MenuEntity menu)
                    {
                        progressDialog.dismiss();

                        // A null result means there is no menu for that day. An empty menu
                        // carrying the requested date keeps the subtitle and the date picker on
                        // the day that was asked for.
                        if (menu == null)
                        {
                            menu = new MenuEntity();
                            menu.date = date;
                        }

                        setMenu(menu);
                    }
                });
    }

    /**
     * The tiles get a clone, so edits never reach mOriginalMenu and equals can detect them. The
     * tile views must already exist when this runs.
     */
    private void setMenu(MenuEntity menu)
    {
        mOriginalMenu = menu;
        mMenu = MenuEntity.clone(mOriginalMenu);

        mAMSnackView.bind(mMenu);
        mBreakfastView.bind(mMenu);
        mLunchView.bind(mMenu);
        mPMSnackView.bind(mMenu);

        setEditing(false);

        initActionBar();
    }

    /**
     * The read-only mode is switched only when the flag changes. setCanEdit and the options-menu
     * refresh run on every call.
     */
    private void setEditing(boolean editing)
    {
        if (editing != mEditing)
        {
            mEditing = editing;
            mAMSnackView.setReadOnlyMode(!editing);
            mBreakfastView.setReadOnlyMode(!editing);
            mLunchView.setReadOnlyMode(!editing);
            mPMSnackView.setReadOnlyMode(!editing);
        }

        mAMSnackView.setCanEdit(true);
        mBreakfastView.setCanEdit(true);
        mLunchView.setCanEdit(true);
        mPMSnackView.setCanEdit(true);

        getActivity().invalidateOptionsMenu();
    }

    private void onChooseDate()
    {
        // The picker opens on the shown menu's date, not on today.
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(mOriginalMenu.date.getTime());

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this,
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));

        datePicker.setTitle(getString(R.string.ChooseMenuDateTitle));
        datePicker.setMessage(getString(R.string.ChooseMenuDateMessage));

        // The picker itself is the positive button's listener. DatePickerDialog reacts to that
        // button by calling onDateSet on this fragment.
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), datePicker);
        datePicker.show();
    }

    private boolean isPendingSave()
    {
        // When either menu is missing, for example before the first load, there is nothing to
        // save.
        return ((mOriginalMenu != null) && (mMenu != null) && (!mMenu.equals(mOriginalMenu)));
    }
}
