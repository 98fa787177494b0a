/*
 * Shows one student's daily news for one date as a column of tiles, lets editors change it, and
 * saves, deletes or browses other dates through DailyNewsService. Two copies of the news are kept:
 * mOriginalNews is the last loaded or saved state, and mDailyNews is the working copy the tiles
 * are bound to and edit. isPendingSave compares the two, and leaving edit mode clones the original
 * back over the working copy, which is how edits are discarded. Saving posts the news first; if
 * photos were added or removed, SavePhotosAsync then uploads and deletes them, each success
 * advancing a determinate progress dialog, and once that dialog reaches its maximum the news is
 * reloaded for its date and saveNewsFinished makes it the new original. Editing is offered only
 * when the signed-in user's role is ADMIN or TEACHER.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.PhotoEntity;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.model.UserEntity;
import com.minelor.preschoolgazette.rest.AuthenticatedRequest;
import com.minelor.preschoolgazette.rest.DailyNewsService;
import com.minelor.preschoolgazette.util.Analytics;
import com.minelor.preschoolgazette.util.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the tile events so every tile's clicks and value changes come back here, and the
 * date-set listener so the date picker opened by chooseDate reports to onDateSet.
 */
public class DailyNewsDetailsFragment extends Fragment
implements DailyNewsTileView.Events, DatePickerDialog.OnDateSetListener
{
    /**
     * Receives the news fetched by asyncLoadNews, or null, which each caller treats as no news on
     * that date; it is not called when the request fails.
     */
    private static interface LoadNewsCallback
    {
        void onSuccess(DailyNewsEntity news);
    }

    /**
     * Matches the image chooser's result in onActivityResult to the request that
     * invokeImageChooserIntent started.
     */
    private static int SELECT_PHOTO_REQUEST_CODE = 1337;

    /**
     * These keys serve both the fragment arguments, which carry only the original news and the
     * student, and the saved state, which carries all four.
     */
    public static final String EXTRA_IS_EDITING = "dailynewsdetailsfragment.isediting";
    public static final String EXTRA_EDITED_NEWS = "dailynewsdetailsfragment.editednews";
    public static final String EXTRA_ORIGINAL_NEWS = "dailynewsdetailsfragment.originalnews";
    public static final String EXTRA_STUDENT = "dailynewsdetailsfragment.student";

    /**
     * Starts false, so a newly created fragment opens read-only until the user edits or a restored
     * state says otherwise.
     */
    private boolean mIsEditing;
    /**
     * Working copy that the tiles bind to and change; its photosPendingAdd and photosPendingDelete
     * lists drive the photo uploads after a save.
     */
    private DailyNewsEntity mDailyNews;
    /**
     * Baseline for isPendingSave and the source of the shown date, the student ID and the action
     * bar subtitle; replaced by a date change and by a successful save.
     */
    private DailyNewsEntity mOriginalNews;
    private StudentEntity mStudent;

    private DailyNewsService mNewsService;
    private ProgressDialog mProgressDialog;
    /**
     * File URI handed to the chooser as a camera target, read back in onActivityResult when the
     * result has no intent.
     */
    private Uri mPhotoUri;
    /**
     * Scratch calendar for onDateSet; by the time the load callback runs it holds the picked date,
     * so an empty news can be created on that day.
     */
    private Calendar mLastNewsDate;
    /**
     * Holds only the latest photo task, so that onStop can cancel it.
     */
    private SavePhotosAsync mSavePhotosAsync;

    private ScrollView mScrollView;

    private DailyNewsPhotosTileView mPhotosView;
    private DailyNewsCommentsTileView mCommentsView;
    private DailyNewsPreschoolNewsTileView mPreschoolNewsView;
    private DailyNewsQuietTimeTileView mQuietTimeView;
    private DailyNewsPottyTimesTileView mPottyTimesView;
    private DailyNewsNapTimesTileView mNapTimesView;
    private DailyNewsDispositionTileView mDispositionView;
    private DailyNewsMealsTileView mMealsView;
    private DailyNewsFeedingsTileView mBottleFeedingsView;
    private DailyNewsFeedingsTileView mSolidFeedingsView;
    private DailyNewsDiapersTileView mDiapersView;
    private DailyMenuTileView mDailyMenuView;

    /**
     * The news and student travel in the arguments, which onCreate reads only on a fresh start.
     */
    public static DailyNewsDetailsFragment newInstance(DailyNewsEntity news, StudentEntity student)
    {
        Bundle args = new Bundle();
        DailyNewsDetailsFragment fragment = new DailyNewsDetailsFragment();
        args.putSerializable(EXTRA_ORIGINAL_NEWS, news);
        args.putSerializable(EXTRA_STUDENT, student);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only a fresh start reads the arguments; after recreation the fields stay null here and
        // onActivityCreated restores them from the saved Bundle.
        if (savedInstanceState == null)
        {
            Bundle args = getArguments();
            mOriginalNews = (DailyNewsEntity)args.getSerializable(EXTRA_ORIGINAL_NEWS);
            mStudent = (StudentEntity)args.getSerializable(EXTRA_STUDENT);
            // Cloned so that tile edits change only the working copy and the comparison with the
            // original can detect them.
            mDailyNews = DailyNewsEntity.clone(mOriginalNews);
        }

        // The fragment is passed to the service, and onStop and stop() later pass it to
        // cancelAllRequests to drop its requests.
        mNewsService = new DailyNewsService(getActivity(), this);
        // Gives the dialog field an object before any operation starts; onPause sets the field to
        // null and each show method creates a new dialog.
        mProgressDialog = new ProgressDialog(getActivity());
        mLastNewsDate = new GregorianCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initTiles runs before the view is returned, so every tile field is set before
        // onViewCreated and onActivityCreated use the view.
        View view = inflater.inflate(R.layout.activity_daily_news_details, container, false);
        initTiles(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        final Activity activity = getActivity();

        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            mStudent = (StudentEntity)savedInstanceState.getSerializable(EXTRA_STUDENT);
            mDailyNews = (DailyNewsEntity)savedInstanceState.getSerializable(EXTRA_EDITED_NEWS);
            mOriginalNews = (DailyNewsEntity)savedInstanceState.getSerializable(EXTRA_ORIGINAL_NEWS);
            // The canEditNews fallback applies only if the key is missing; onSaveInstanceState
            // always writes it.
            mIsEditing = savedInstanceState.getBoolean(EXTRA_IS_EDITING, canEditNews());
        }
        // Must come after the restore, because on recreation mOriginalNews is null until read from
        // the Bundle; it requires a non-null original news.
        mLastNewsDate.setTime(mOriginalNews.newsDate);

        if (activity != null)
        {
            View view = getView();

            ViewUtils.promptToRateApp(activity);

            // Posted to the view's queue so it runs after this callback returns; setEditing(false)
            // there clones the original again, so restored unsaved edits survive only when editing
            // was on.
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    bindNews();
                    setEditing(mIsEditing);
                }
            });
        }

        // Sets the title from the student, the subtitle from the original news date, and turns on
        // the options menu.
        initActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The boolean is boxed by putSerializable and read back by getBoolean in
        // onActivityCreated.
        outState.putSerializable(EXTRA_IS_EDITING, mIsEditing);
        outState.putSerializable(EXTRA_EDITED_NEWS, mDailyNews);
        outState.putSerializable(EXTRA_ORIGINAL_NEWS, mOriginalNews);
        outState.putSerializable(EXTRA_STUDENT, mStudent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.daily_news_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem save = menu.findItem(R.id.menu_Save);
        MenuItem delete = menu.findItem(R.id.menu_Delete);
        MenuItem edit = menu.findItem(R.id.menu_Edit);
        MenuItem cancel = menu.findItem(R.id.menu_Cancel);

        // Worked example: an editor who is editing with no changes sees Cancel only, because Save
        // needs a pending change and Edit needs read-only mode; Delete is added when the original
        // has a nonzero ID.
        boolean canEdit = canEditNews();
        boolean pendingSave = isPendingSave();

        save.setVisible(pendingSave);
        delete.setVisible(canEdit && mOriginalNews.ID != 0);
        edit.setVisible(!pendingSave && canEdit && !mIsEditing);
        cancel.setVisible(mIsEditing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts true, so only items not listed here are passed to the superclass.
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.menu_Save:
                saveNews();
                break;
            case R.id.menu_Delete:
                deleteNews();
                break;
            case R.id.menu_Cancel:
                // The prompt appears only when the working copy differs from the original; either
                // way setEditing(false) performs the discard by cloning the original.
                if (isPendingSave())
                {
                    ViewUtils.showConfirmationDialog(
                            getActivity(),
                            R.string.DiscardChangesTitle,
                            R.string.DiscardChangesMessage,
                            android.R.drawable.ic_dialog_alert,
                            R.string.DiscardChanges,
                            new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            setEditing(false);
                        }
                    });
                }
                else
                {
                    setEditing(false);
                }
                break;
            case R.id.menu_ChooseDate:
                chooseDate();
                break;
            case R.id.menu_Edit:
                setEditing(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onStop()
    {
        // Cancels every request tagged with this fragment, so no callback reaches the fragment
        // after it stops. A photo save under way then never completes, so its task is cancelled
        // too, which ends its wait; the photos stay pending for the next Save.
        mNewsService.cancelAllRequests(this);
        if (mSavePhotosAsync != null)
        {
            mSavePhotosAsync.cancel(false);
        }
        super.onStop();
    }

    @Override
    public void onValueChanged()
    {
        Activity activity = getActivity();

        if (activity != null)
        {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        // Months use Calendar's zero-based numbering on both sides. Picking the shown news's date
        // does nothing, while a date whose discard the user declined can be picked again.
        mLastNewsDate.setTime(mOriginalNews.newsDate);
        if (mLastNewsDate.get(Calendar.YEAR) != year ||
                mLastNewsDate.get(Calendar.MONTH) != month ||
                mLastNewsDate.get(Calendar.DAY_OF_MONTH) != day)
        {
            final Activity activity = getActivity();
            // Stored before loading so the callback can create an empty news on the picked day.
            mLastNewsDate.set(Calendar.YEAR, year);
            mLastNewsDate.set(Calendar.MONTH, month);
            mLastNewsDate.set(Calendar.DAY_OF_MONTH, day);
            Analytics.logEvent(activity, "feature", "use", "browse-news-by-date", null);

            final LoadNewsCallback callback = new LoadNewsCallback()
            {
                @Override
                public void onSuccess(DailyNewsEntity news)
                {
                    // With no news on that date, editors get a new empty news for the picked day,
                    // while viewers are sent to NoNewsFoundOnDateActivity and keep the previous
                    // original.
                    if (news == null)
                    {
                        if (canEditNews())
                        {
                            mOriginalNews = DailyNewsEntity.create(mStudent, mLastNewsDate.getTime());
                        }
                        else
                        {
                            Intent intent = new Intent(activity, NoNewsFoundOnDateActivity.class);
                            startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
                        }
                    }
                    else
                    {
                        mOriginalNews = news;
                    }

                    // Refreshes the subtitle to the original's date, then setEditing(false) clones
                    // the original into the working copy and rebinds the tiles.
                    initActionBar();
                    setEditing(false);
                }
            };

            if (isPendingSave())
            {
                ViewUtils.showConfirmationDialog(activity,
                        R.string.DiscardChangesTitle,
                        R.string.DiscardChangesMessage,
                        android.R.drawable.ic_dialog_alert,
                        R.string.DiscardChanges,
                        new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        asyncLoadNews(year, month, day, true, callback);
                    }
                });
            }
            else
            {
                asyncLoadNews(year, month, day, true, callback);
            }
        }
    }

    public boolean isPendingSave()
    {
        // Relies on DailyNewsEntity.equals and returns false while either copy is null.
        return mOriginalNews != null && mDailyNews != null && !mDailyNews.equals(mOriginalNews);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The dialog is dropped with the screen; dismissProgressDialog tolerates the null field,
        // and the next operation creates a new dialog.
        dismissProgressDialog();
        mProgressDialog = null;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        // Only a successful photo request is handled; gallery picks return an intent with data,
        // while a camera capture may return no intent, and then the file prepared in
        // invokeImageChooserIntent is used.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PHOTO_REQUEST_CODE && (data != null || mPhotoUri != null))
        {
            Activity activity = getActivity();

            try
            {
                Uri operationUri = (data != null ? data.getData() : mPhotoUri);
                // A null result means the image could not be resolved, and that is reported as a
                // load failure rather than an exception.
                Uri resulturi = PhotoUtils.getImagePath(activity, R.string.app_name, operationUri);
                if (resulturi != null)
                {
                    DailyNewsEntity.AddPhotoEntity photo = new DailyNewsEntity.AddPhotoEntity();
                    photo.photoUri = resulturi.toString();
                    // Uploads rotate a photo only when its angle is above zero, so a new photo
                    // starts unrotated.
                    photo.rotationAngle = 0f;

                    mPhotosView.addPhoto(photo);
                }
                else
                {
                    Analytics.logEvent(activity, "error", "event", "error-photo-failed-to-load", null);
                    ViewUtils.showSimpleAlert(activity,
                            R.string.PhotoFailedToLoadTitle,
                            R.string.PhotoFailedToLoadMessage,
                            android.R.drawable.ic_dialog_alert);
                }
            }
            catch (IOException e)
            {
                ViewUtils.showSimpleAlert(
                        activity,
                        R.string.FileNotFoundTitle,
                        R.string.FileNotFoundMessage,
                        android.R.drawable.ic_dialog_alert);
            }
        }
    }

    @Override
    public void onTileClicked(final View tileView)
    {
        // A tile click by an editor in read-only mode switches to editing; clicks while editing,
        // or by users who cannot edit, do nothing here.
        if (!mIsEditing && canEditNews())
        {
            setEditing(true);

            // Posted so the scroll runs after this click is handled, reading the tile's top at
            // that later moment.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    mScrollView.smoothScrollTo(0, tileView.getTop());
                }
            });

            // Clicking the photos tile also opens the image chooser at once.
            if (tileView == mPhotosView)
            {
                invokeImageChooserIntent();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Kept for onTileClicked, which scrolls it to bring the clicked tile into view.
        mScrollView = (ScrollView)view.findViewById(R.id.scroll_view);

    }

    /**
     * Returns false when detached from an activity; otherwise only the ADMIN and TEACHER roles can
     * edit, which requires the application to have a user.
     */
    private boolean canEditNews()
    {
        Activity activity = getActivity();
        boolean isEditable = false;

        if (activity != null)
        {
            MainApplication app = (MainApplication)activity.getApplication();
            UserEntity user = app.getUser();
            UserEntity.Role role = user.getRole();

            if (role == UserEntity.Role.ADMIN ||
                    role == UserEntity.Role.TEACHER)
            {
                isEditable = true;
            }
        }

        return isEditable;
    }

    /**
     * Any showing dialog is dismissed first so only one is visible; this indeterminate one may be
     * cancelled by the user.
     */
    private void showIndeterminateProgressDialog(int titleID, int messageID)
    {
        dismissProgressDialog();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle(getString(titleID));
        mProgressDialog.setMessage(getString(messageID));
        mProgressDialog.show();
    }

    /**
     * Not cancelable because the save flow continues only when its progress reaches the maximum.
     */
    private void showDeterminateProgressDialog(int titleID, int messageID, int maxProgress)
    {
        dismissProgressDialog();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(maxProgress);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(getString(titleID));
        mProgressDialog.setMessage(getString(messageID));
        mProgressDialog.show();
    }

    /**
     * Loads the news for the current student on the given day; month is zero-based as in Calendar,
     * and on failure the dialog closes, the application handles the error and the callback is
     * never called.
     */
    private void asyncLoadNews(int year, int month, int day, boolean showProgress, final LoadNewsCallback callback)
    {
        final Activity activity = getActivity();
        final MainApplication app = (MainApplication)activity.getApplication();
        final String email = app.getEmail();
        final String password = app.getPassword();
        // Starts from the current time, and only year, month and day are replaced, so the time of
        // day stays the current one.
        final Calendar newsDate = new GregorianCalendar();

        newsDate.set(Calendar.YEAR, year);
        newsDate.set(Calendar.MONTH, month);
        newsDate.set(Calendar.DAY_OF_MONTH, day);

        if (showProgress)
        {
            showIndeterminateProgressDialog(R.string.LoadingNews, R.string.PleaseWait);
        }

        mNewsService.getNews(email, password, mOriginalNews.studentID, newsDate.getTime(), new DailyNewsService.GetNewsCallback()
        {
            @Override
            public void OnAuthenticationFailed(boolean activationRequired)
            {
                dismissProgressDialog();
                app.handleAuthenticationFailed(getActivity());
            }

            @Override
            public void OnError(VolleyError error)
            {
                dismissProgressDialog();
                app.handleNetworkError(error, getActivity());
            }

            @Override
            public void OnDataReceived(DailyNewsEntity news)
            {
                dismissProgressDialog();
                callback.onSuccess(news);
            }
        });
    }

    /**
     * Accepts a null or hidden dialog, so any path may call it before showing a new one.
     */
    private void dismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Saves the working copy; if photos are pending, the upload follows, and otherwise the save
     * finishes at once.
     */
    private void saveNews()
    {
        MainApplication app = (MainApplication)getActivity().getApplication();
        final String email = app.getEmail();
        final String password = app.getPassword();
        final Activity activity = getActivity();

        mNewsService.saveNews(email, password, mDailyNews, new DailyNewsService.SaveCallback()
        {
            @Override
            public void OnAuthenticationFailed(boolean activationRequired)
            {
                dismissProgressDialog();
                app.handleAuthenticationFailed(activity);
            }

            @Override
            public void OnError(VolleyError error)
            {
                dismissProgressDialog();
                app.handleNetworkError(error, activity);
            }

            @Override
            public void OnSaved(DailyNewsEntity news)
            {
                // Copies the server's ID into the working copy, so the photo requests and a later
                // delete target the saved news.
                mDailyNews.ID = news.ID;

                if (photosPendingUpdate())
                {
                    // This first step counts the news save itself, the extra one in the dialog's
                    // maximum. Worked example: 2 added and 1 deleted photo give a maximum of 4;
                    // this makes progress 1, each photo success adds 1, and at 4 the reload
                    // starts.
                    incrementSaveProgress();
                    mProgressDialog.setTitle(getString(R.string.UpdatingPhotosTitle));
                    updatePhotos();
                }
                else
                {
                    saveNewsFinished();
                }
            }
        });

        // Shown once the request is queued; OnSaved then works on the dialog this creates.
        showSaveProgressDialog();
    }

    /**
     * True when at least one photo waits to be added or deleted.
     */
    private boolean photosPendingUpdate()
    {
        return mDailyNews.photosPendingAdd.size() > 0 || mDailyNews.photosPendingDelete.size() > 0;
    }

    private void showSaveProgressDialog()
    {
        if (photosPendingUpdate())
        {
            // The maximum is one step for the news plus one for each photo add and delete.
            showDeterminateProgressDialog(
                    R.string.SavingNews,
                    R.string.PleaseWait,
                    mDailyNews.photosPendingAdd.size() + mDailyNews.photosPendingDelete.size() + 1);
        }
        else
        {
            showIndeterminateProgressDialog(R.string.SavingNews, R.string.PleaseWait);
        }
    }

    /**
     * Cloning makes original and working copy equal, so no save stays pending; setEditing(false)
     * then rebinds from the new original and leaves edit mode.
     */
    private void saveNewsFinished()
    {
        Activity activity = getActivity();

        dismissProgressDialog();
        ViewUtils.showToast(activity, R.string.SaveNewsSuccess);
        mOriginalNews = DailyNewsEntity.clone(mDailyNews);
        bindNews();
        setEditing(false);
        activity.invalidateOptionsMenu();
    }

    /**
     * Advances the save dialog by one; once progress reaches the maximum, the news is reloaded for
     * its date without a second dialog, and the reloaded copy, or a new empty one if none comes
     * back, is finished as saved.
     */
    private void incrementSaveProgress()
    {
        mProgressDialog.incrementProgressBy(1);

        if (mProgressDialog.getMax() <= mProgressDialog.getProgress())
        {
            final Calendar newsDate = new GregorianCalendar();
            newsDate.setTime(mDailyNews.newsDate);

            LoadNewsCallback callback = new LoadNewsCallback()
            {
                @Override
                public void onSuccess(DailyNewsEntity news)
                {
                    if (news == null)
                    {
                        mDailyNews = DailyNewsEntity.create(mStudent, newsDate.getTime());
                    }
                    else
                    {
                        mDailyNews = news;
                    }

                    saveNewsFinished();
                }
            };

            asyncLoadNews(newsDate.get(Calendar.YEAR), newsDate.get(Calendar.MONTH), newsDate.get(Calendar.DAY_OF_MONTH), false, callback);
        }
    }

    /**
     * Creates a new task on each call, since an AsyncTask runs once; the field keeps only the
     * latest.
     */
    private void updatePhotos()
    {
        if (photosPendingUpdate())
        {
            mSavePhotosAsync = new SavePhotosAsync();
            mSavePhotosAsync.execute();
        }
    }

    /**
     * Asks for confirmation, deletes the news by the working copy's ID, and on success shows a
     * toast and finishes the host activity.
     */
    private void deleteNews()
    {
        ViewUtils.showConfirmationDialog(
                getActivity(),
                R.string.DeleteDailyNewsTitle,
                R.string.DeleteDailyNewsConfirm,
                android.R.drawable.ic_dialog_alert,
                R.string.Delete,
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                final MainApplication app = (MainApplication)getActivity().getApplication();
                final String email = app.getEmail();
                final String password = app.getPassword();
                final Context context = getActivity();

                dismissProgressDialog();
                // A default-style dialog replaces the current one; the context is captured so the
                // success toast uses the activity that started the delete.
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setTitle(getString(R.string.DeletingNews));
                mProgressDialog.setMessage(getString(R.string.PleaseWait));
                mProgressDialog.show();
                mNewsService.deleteNews(email, password, mDailyNews.ID, new AuthenticatedRequest.DeleteCallback()
                {
                    @Override
                    public void OnAuthenticationFailed(boolean activationRequired)
                    {
                        dismissProgressDialog();
                        app.handleAuthenticationFailed(getActivity());
                    }

                    @Override
                    public void OnError(VolleyError error)
                    {
                        dismissProgressDialog();
                        app.handleNetworkError(error, getActivity());
                    }

                    @Override
                    public void OnSuccess()
                    {
                        Activity activity = getActivity();
                        dismissProgressDialog();
                        ViewUtils.showToast(context, R.string.DeleteNewsSuccess);
                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Opens a date picker on the original news date; the chosen date arrives in onDateSet.
     */
    private void chooseDate()
    {
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(mOriginalNews.newsDate.getTime());

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePicker.setTitle(getString(R.string.ChooseNewsDateTitle));
        datePicker.setMessage(getString(R.string.ChooseNewsDateMessage));
        // The dialog is its own click listener, so its own handling of OK delivers the date to
        // onDateSet.
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), datePicker);
        datePicker.show();
    }

    /**
     * Entering edit mode only makes the tiles writable and keeps the working copy; leaving it
     * clones the original over the working copy and rebinds, discarding edits. The daily menu tile
     * gets neither change, and every other tile learns on each call whether the user can edit.
     */
    private void setEditing(boolean isEditing)
    {
        Activity activity = getActivity();
        boolean canEdit = canEditNews();

        if (isEditing)
        {
            mCommentsView.setReadOnlyMode(false);
            mPreschoolNewsView.setReadOnlyMode(false);
            mQuietTimeView.setReadOnlyMode(false);
            mPottyTimesView.setReadOnlyMode(false);
            mNapTimesView.setReadOnlyMode(false);
            mDispositionView.setReadOnlyMode(false);
            mMealsView.setReadOnlyMode(false);
            mBottleFeedingsView.setReadOnlyMode(false);
            mSolidFeedingsView.setReadOnlyMode(false);
            mDiapersView.setReadOnlyMode(false);
            mPhotosView.setReadOnlyMode(false);

            mIsEditing = true;
        }
        else
        {
            mDailyNews = DailyNewsEntity.clone(mOriginalNews);
            bindNews();
            mCommentsView.setReadOnlyMode(true);
            mPreschoolNewsView.setReadOnlyMode(true);
            mQuietTimeView.setReadOnlyMode(true);
            mPottyTimesView.setReadOnlyMode(true);
            mNapTimesView.setReadOnlyMode(true);
            mDispositionView.setReadOnlyMode(true);
            mMealsView.setReadOnlyMode(true);
            mBottleFeedingsView.setReadOnlyMode(true);
            mSolidFeedingsView.setReadOnlyMode(true);
            mDiapersView.setReadOnlyMode(true);
            mPhotosView.setReadOnlyMode(true);

            mIsEditing = false;
        }

        if (activity != null)
        {
            activity.invalidateOptionsMenu();
        }

        mCommentsView.setCanEdit(canEdit);
        mPreschoolNewsView.setCanEdit(canEdit);
        mQuietTimeView.setCanEdit(canEdit);
        mPottyTimesView.setCanEdit(canEdit);
        mNapTimesView.setCanEdit(canEdit);
        mDispositionView.setCanEdit(canEdit);
        mMealsView.setCanEdit(canEdit);
        mBottleFeedingsView.setCanEdit(canEdit);
        mSolidFeedingsView.setCanEdit(canEdit);
        mDiapersView.setCanEdit(canEdit);
        mPhotosView.setCanEdit(canEdit);
    }

    /**
     * Requires an attached activity with an action bar; the title is formatted with the student's
     * first name.
     */
    private void initActionBar()
    {
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(String.format(getString(R.string.title_StudentNewsFormat), mStudent.getFirstName()));
        actionBar.setSubtitle(ViewUtils.getDateText(activity, mOriginalNews.newsDate));
        setHasOptionsMenu(true);
    }

    /**
     * Binds the working copy to every tile, then chooses which tiles show and sets their titles
     * from the news.
     */
    private void bindNews()
    {
        boolean canEdit = canEditNews();

        mCommentsView.bind(mDailyNews);
        mQuietTimeView.bind(mDailyNews);
        mPreschoolNewsView.bind(mDailyNews);
        mPottyTimesView.bind(mDailyNews);
        mNapTimesView.bind(mDailyNews);
        mDispositionView.bind(mDailyNews);
        mMealsView.bind(mDailyNews);
        mBottleFeedingsView.bind(mDailyNews);
        mSolidFeedingsView.bind(mDailyNews);
        mDiapersView.bind(mDailyNews);
        mPhotosView.bind(mDailyNews);
        mDailyMenuView.bind(mDailyNews.menu);

        mCommentsView.setTitleText(mDailyNews.commentsTitle);

        // Tiles hidden for the previously shown news (another type, no photos or menu) show again.
        for (View tile : new View[] {mQuietTimeView, mPreschoolNewsView, mPottyTimesView, mNapTimesView, mDispositionView,
                mMealsView, mBottleFeedingsView, mSolidFeedingsView, mDiapersView, mDailyMenuView, mPhotosView})
        {
            tile.setVisibility(View.VISIBLE);
        }

        // The news type picks the tile set: "infant" keeps diapers, naps and both feedings,
        // "toddler" keeps naps, potty times, meals and disposition, and any other value keeps the
        // preschool set.
        if (mDailyNews.newsType.equals("infant"))
        {
            mQuietTimeView.setVisibility(View.GONE);
            mPreschoolNewsView.setVisibility(View.GONE);
            mPottyTimesView.setVisibility(View.GONE);
            mDispositionView.setVisibility(View.GONE);
            mMealsView.setVisibility(View.GONE);

            mDiapersView.setTitleText(mDailyNews.diapersTitle);
            mNapTimesView.setTitleText(mDailyNews.napsTitle);
            mBottleFeedingsView.setTitleText(mDailyNews.bottleFeedingsTitle);
            mSolidFeedingsView.setTitleText(mDailyNews.solidFeedingsTitle);
        }
        else if (mDailyNews.newsType.equals("toddler"))
        {
            mQuietTimeView.setVisibility(View.GONE);
            mPreschoolNewsView.setVisibility(View.GONE);
            mDiapersView.setVisibility(View.GONE);
            mBottleFeedingsView.setVisibility(View.GONE);
            mSolidFeedingsView.setVisibility(View.GONE);

            mNapTimesView.setTitleText(mDailyNews.napsTitle);
            mPottyTimesView.setTitleText(mDailyNews.pottyTimesTitle);
            mMealsView.setTitleText(mDailyNews.mealsTitle);
            mDispositionView.setTitleText(mDailyNews.dispositionTitle);
        }
        else
        {
            mNapTimesView.setVisibility(View.GONE);
            mPottyTimesView.setVisibility(View.GONE);
            mDiapersView.setVisibility(View.GONE);
            mBottleFeedingsView.setVisibility(View.GONE);
            mSolidFeedingsView.setVisibility(View.GONE);

            mPreschoolNewsView.setTitleText(mDailyNews.preschoolNewsTitle);
            mQuietTimeView.setTitleText(mDailyNews.quietTimeTitle);
            mMealsView.setTitleText(mDailyNews.mealsTitle);
            mDispositionView.setTitleText(mDailyNews.dispositionTitle);
        }

        // Editors never see the menu tile; viewers see it only when a menu exists with at least
        // one of its four fields non-empty.
        if (canEdit ||
                mDailyNews.menu == null ||
                (mDailyNews.menu.breakfast.length() == 0 &&
                        mDailyNews.menu.amSnack.length() == 0 &&
                        mDailyNews.menu.lunch.length() == 0 &&
                        mDailyNews.menu.pmSnack.length() == 0))
        {
            mDailyMenuView.setVisibility(View.GONE);
        }

        // Viewers do not see an empty photos tile, while editors always see it so they can attach
        // photos.
        if (!canEdit && (mDailyNews.photos == null || mDailyNews.photos.size() == 0))
        {
            mPhotosView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every tile in the inflated layout; the bottle and solid feeding tiles share one
     * class, and the photos tile gets its own photo events as well as the common tile events.
     */
    private void initTiles(View view)
    {
        mPhotosView = (DailyNewsPhotosTileView)view.findViewById(R.id.photos);
        mCommentsView = (DailyNewsCommentsTileView)view.findViewById(R.id.comments);
        mQuietTimeView = (DailyNewsQuietTimeTileView)view.findViewById(R.id.quietTime);
        mPreschoolNewsView = (DailyNewsPreschoolNewsTileView)view.findViewById(R.id.preschoolNews);
        mPottyTimesView = (DailyNewsPottyTimesTileView)view.findViewById(R.id.potty_times);
        mNapTimesView = (DailyNewsNapTimesTileView)view.findViewById(R.id.nap_times);
        mDispositionView = (DailyNewsDispositionTileView)view.findViewById(R.id.disposition);
        mMealsView = (DailyNewsMealsTileView)view.findViewById(R.id.meals);
        mBottleFeedingsView = (DailyNewsFeedingsTileView)view.findViewById(R.id.liquid_feedings);
        mSolidFeedingsView = (DailyNewsFeedingsTileView)view.findViewById(R.id.solid_feedings);
        mDiapersView = (DailyNewsDiapersTileView)view.findViewById(R.id.diapers);
        mDailyMenuView = (DailyMenuTileView)view.findViewById(R.id.daily_menu);

        mPhotosView.setEventsCallback(new DailyNewsPhotosTileView.Events()
        {
            @Override
            public void onPhotoClicked(PhotoEntity photo)
            {
                Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                intent.putExtra("photoviewerfragment.photo", photo);
                startActivity(intent);
            }

            @Override
            public void onAttachPhotoClicked()
            {
                invokeImageChooserIntent();
            }
        });

        mCommentsView.setEventsListener(this);
        mQuietTimeView.setEventsListener(this);
        mPreschoolNewsView.setEventsListener(this);
        mPottyTimesView.setEventsListener(this);
        mNapTimesView.setEventsListener(this);
        mDispositionView.setEventsListener(this);
        mMealsView.setEventsListener(this);
        mBottleFeedingsView.setEventsListener(this);
        mSolidFeedingsView.setEventsListener(this);
        mDiapersView.setEventsListener(this);
        mPhotosView.setEventsListener(this);
    }

    /**
     * Each call prepares a new uniquely named file in the app's photo folder and records its URI
     * before launching, so a camera result without data can still be found.
     */
    private void invokeImageChooserIntent()
    {
        String pathName = PhotoUtils.getAppPhotoFolderStorage(getActivity(), R.string.app_name);
        String photoFileName = PhotoUtils.getUniquePhotoFileName();
        File photoFile = new File(pathName, photoFileName);
        mPhotoUri = Uri.fromFile(photoFile);
        Intent chooserIntent = PhotoUtils.createAcquireImageChooserIntent(getActivity(), R.string.SelectPhotoSource, mPhotoUri);
        startActivityForResult(chooserIntent, SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * Runs the photo requests from a background thread and waits there; progress and failures are
     * reported through publishProgress, whose handler runs on the main thread.
     */
    private class SavePhotosAsync extends AsyncTask<Void, Integer, Integer>
    {
        /**
         * Failure details set just before stop(); the cancelled branch of onProgressUpdate reports
         * whichever are set.
         */
        private boolean mAuthError = false;
        private VolleyError mNetworkError = null;
        /**
         * Atomic because the waiting background thread reads it while other code sets it.
         */
        private AtomicBoolean mDone = new AtomicBoolean(false);
        private Exception mException = null;
        private Bitmap mPhoto = null;

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            MainApplication app = (MainApplication)getActivity().getApplication();

            // After stop() the task is already cancelled when this runs, so the published value is
            // taken as a failure report rather than as a step.
            if (isCancelled())
            {
                if (mAuthError)
                {
                    app.handleAuthenticationFailed(getActivity());
                }

                if (mNetworkError != null)
                {
                    app.handleNetworkError(mNetworkError, getActivity());
                }

                if (mException != null)
                {
                    app.handleUnexpectedError(mException, getActivity());
                }
            }
            else
            {
                // The published value is not read; each call counts one step, and reaching the
                // maximum releases the waiting thread. Worked example: with 2 photos the maximum
                // is 3, the news save made progress 1, and two successes bring it to 3.
                incrementSaveProgress();
                mDone.set(mProgressDialog.getProgress() >= mProgressDialog.getMax());
            }
        }

        /**
         * Starts every add and delete request, then keeps this worker thread waiting until mDone
         * is set or the task is cancelled. mDone is raised either by onProgressUpdate once the
         * save dialog reaches its maximum, or by stop() after a failure; onStop cancels the task.
         */
        @Override
        protected Integer doInBackground(Void... args)
        {
            try
            {
                asyncSavePhotos();
                asyncDeletePhotos();

                // Requests complete asynchronously; wait until progress reports all of them done
                while (!mDone.get() && !isCancelled())
                {
                    Thread.sleep(500);
                }
            }
            catch (InterruptedException ex)
            {
                mException = ex;
                stop();
            }

            return null;
        }

        /**
         * Issues one delete request per pending photo, using the photo's server ID; requests are
         * skipped once the task is cancelled.
         */
        private void asyncDeletePhotos()
        {
            MainApplication app = (MainApplication)getActivity().getApplication();
            String email = app.getEmail();
            String password = app.getPassword();

            for (PhotoEntity photo : mDailyNews.photosPendingDelete)
            {
                if (!isCancelled())
                {
                    mNewsService.deletePhoto(email, password, mDailyNews.ID, photo.ID, new AuthenticatedRequest.DeleteCallback() {
                        @Override
                        public void OnSuccess()
                        {
                            publishProgress(mProgressDialog.getProgress() + 1);
                        }

                        @Override
                        public void OnError(VolleyError error)
                        {
                            mNetworkError = error;
                            stop();
                        }

                        @Override
                        public void OnAuthenticationFailed(boolean activationRequired)
                        {
                            mAuthError = true;
                            stop();
                        }
                    });
                }
            }
        }

        private void asyncSavePhotos()
        {
            Activity activity = getActivity();
            MainApplication app = (MainApplication)activity.getApplication();
            String email = app.getEmail();
            String password = app.getPassword();

            for (DailyNewsEntity.AddPhotoEntity photo : mDailyNews.photosPendingAdd)
            {
                if (!isCancelled())
                {
                    // Named from the dialog's progress when the request is made, for example
                    // "news-photo-1.jpg" when only the news save has been counted.
                    String photoName = String.format("news-photo-%d.jpg", mProgressDialog.getProgress());

                    try
                    {
                        // Scaled to fit within 800 by 600 before upload; a failure to read the
                        // image, a file that decodes to nothing included, stops the whole task.
                        mPhoto = PhotoUtils.getScaledBitmap(activity, Uri.parse(photo.photoUri), 800f, 600f);
                        if (mPhoto == null)
                        {
                            throw new IOException(photo.photoUri);
                        }
                    }
                    catch (Exception ex)
                    {
                        mPhoto = null;
                        mException = ex;
                        stop();
                    }

                    // Left null after a failure, and stop() has cancelled the task, so this photo
                    // and the rest of the loop are skipped.
                    if (mPhoto != null)
                    {
                        if (photo.rotationAngle > 0f)
                        {
                            Analytics.logEvent(activity, "feature", "use", "rotate-photo", null);
                            mPhoto = PhotoUtils.RotateBitmap(mPhoto, photo.rotationAngle);
                        }

                        // Kept for this request's callback: by then mPhoto may hold the next photo.
                        final Bitmap uploaded = mPhoto;
                        mNewsService.putPhoto(email, password, mDailyNews.ID, uploaded, photoName, new AuthenticatedRequest.PutCallback()
                        {
                            @Override
                            public void OnSuccess(String photoUri)
                            {
                                // The dialog field may have been set to null by onPause while
                                // uploads were still running.
                                if (mProgressDialog != null)
                                {
                                    publishProgress(mProgressDialog.getProgress() + 1);
                                }

                                // Recycles the uploaded bitmap once the request has succeeded.
                                uploaded.recycle();
                            }

                            @Override
                            public void OnError(VolleyError error)
                            {
                                mNetworkError = error;
                                stop();
                            }

                            @Override
                            public void OnAuthenticationFailed(boolean activationRequired)
                            {
                                mAuthError = true;
                                stop();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Shared failure path for every request and for bitmap loading. It cancels all requests
         * tagged with this fragment, publishes, cancels the task, sets mDone so the polling loop
         * exits, then dismisses the save dialog. The error fields set just before calling this are
         * what the cancelled branch of onProgressUpdate reports. Publishing comes first, since a
         * cancelled task publishes nothing, and the worker is not interrupted, which would report
         * an error of its own.
         */
        private void stop()
        {
            mNewsService.cancelAllRequests(DailyNewsDetailsFragment.this);
            publishProgress(0);
            cancel(false);
            mDone.set(true);
            mProgressDialog.dismiss();
        }
    }
}
