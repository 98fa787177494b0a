/*
 * Shows a news entry's photos in a horizontal carousel and lets the user queue local photos for
 * upload, mark remote photos for deletion and rotate queued photos. bind rebuilds the carousel
 * from the entity. Remote photos not marked for deletion are appended and loaded by URL, while
 * queued local photos are scaled from their URI and inserted at the front. The entity's
 * photosPendingAdd and photosPendingDelete lists are the state that the delete and rotate buttons
 * edit, and adds and deletes end with fireChangeEvent. Edit controls are collected in mEditViews
 * so setReadOnlyMode can hide or show them together, and the add button and taps on remote photos
 * are reported through the Events callback.
 */
package com.minelor.preschoolgazette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.PhotoEntity;
import com.minelor.preschoolgazette.rest.ImageDownloader;
import com.minelor.preschoolgazette.util.PhotoUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class DailyNewsPhotosTileView extends DailyNewsTileView<DailyNewsEntity>
{
    private LinearLayout mCarouselLayout;
    private DailyNewsPhotosTileView.Events mEvents;
    private HorizontalScrollView mScrollView;
    /**
     * Edit-only controls that setReadOnlyMode toggles together. Index 0 holds the add button
     * registered in init, and each photo frame adds its delete button plus, for queued photos, its
     * rotate button.
     */
    private List<View> mEditViews = new ArrayList<View>();

    public DailyNewsPhotosTileView(Context context)
    {
        super(context);
        init(context);
    }

    public DailyNewsPhotosTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DailyNewsPhotosTileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void bind(final DailyNewsEntity news)
    {
        super.bind(news);

        // Clear and re-populate the view. The removed frames' buttons leave the edit controls too;
        // only the add button, registered first in init, stays.
        mCarouselLayout.removeAllViews();
        mEditViews.subList(1, mEditViews.size()).clear();

        // Iterate through all remote photos and add non-pending-delete.
        for (PhotoEntity photo : news.photos)
        {
            if (!news.photosPendingDelete.contains(photo))
            {
                // Remote photos are appended, so they keep the order of news.photos.
                this.addPhoto(photo);
            }
        }

        // Iterate through added photos.
        for (DailyNewsEntity.AddPhotoEntity photo : news.photosPendingAdd)
        {
            // Queued photos go through the public addPhoto, which scales the file from its URI
            // again, adds the entity to photosPendingAdd again and fires a change event for each
            // one. Each is inserted at the front, so queued A then B display as B, A, followed by
            // the remote photos.
            this.addPhoto(photo);
        }
    }

    /**
     * Takes a newly chosen local photo: scales it to the tile's square size, queues the entity in
     * photosPendingAdd, shows it first in the carousel and fires a change event.
     */
    public void addPhoto(DailyNewsEntity.AddPhotoEntity photoEntity)
    {
        try
        {
            // Example: a 600 px wide scroll view with 2.5 visible photos gives a 240 px square,
            // which is used both for scaling and for the ImageView size.
            int photoDimens = this.getPhotoDimensions();
            Bitmap photo = PhotoUtils.getScaledBitmap(this.getContext(), Uri.parse(photoEntity.photoUri), photoDimens, photoDimens);
            this.getDataEntity().photosPendingAdd.add(photoEntity);
            this.addPhoto(new BitmapDrawable(getResources(), photo), photoEntity);
            this.fireChangeEvent();
        }
        catch (FileNotFoundException e)
        {
            // When the file is missing, an alert is shown, nothing is added or queued and no
            // change event fires.
            ViewUtils.showSimpleAlert(getContext(), R.string.FileNotFoundTitle, R.string.FileNotFoundMessage, android.R.drawable.ic_dialog_alert);
        }
    }

    /**
     * Wraps an image in a frame with a top-right delete button and, when allowRotate is set, a
     * bottom-right rotate button. The buttons carry the same tag as the image and are registered
     * in mEditViews so read-only mode hides them.
     */
    private FrameLayout createPhotoView(ImageView image, Object tag, boolean allowRotate)
    {
        Context context = this.getContext();
        FrameLayout frame = new FrameLayout(context);
        ImageButton deleteButton = this.createDeleteButton(tag);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 5 px gap does not scale with screen density.
        layoutParams.setMargins(5, 5, 5, 5);
        frame.setLayoutParams(layoutParams);
        frame.addView(image);
        mEditViews.add(deleteButton);
        frame.addView(deleteButton);

        // Only queued local photos get a rotate button, because its click handler casts the tag to
        // AddPhotoEntity.
        if (allowRotate)
        {
            ImageButton rotateButton = this.createRotateButton(tag, image);
            mEditViews.add(rotateButton);
            frame.addView(rotateButton);
        }

        return (frame);
    }

    /**
     * Shows a queued local photo from an already scaled bitmap. The entity is expected in
     * photosPendingAdd, because the delete and rotate handlers edit that list.
     */
    private void addPhoto(BitmapDrawable bitmap, final DailyNewsEntity.AddPhotoEntity photoEntity)
    {
        ImageView image = createImageView(photoEntity);
        FrameLayout frame = createPhotoView(image, photoEntity, true);

        // Add the view to our layout.  In order to make the layout scroll
        // from the beginning, we need to add in the front at index 0.
        mCarouselLayout.addView(frame, 0);

        // Set the bitmap directly onto the drawable attached to the image view.
        image.setImageDrawable(bitmap);

        // An angle stored by an earlier rotate is reapplied, so a rebind keeps the rotation.
        if (photoEntity.rotationAngle != 0.0f)
        {
            image.setRotation(photoEntity.rotationAngle);
        }
    }

    /**
     * Shows a remote photo at the end of the carousel with no rotate button. Its delete button
     * marks it for deletion rather than removing it from news.photos.
     */
    private void addPhoto(PhotoEntity photo)
    {
        // Create the ImageView.  The tag will be the photo entity.
        ImageView image = createImageView(photo);
        FrameLayout frame = createPhotoView(image, photo, false);

        // Add the view to our layout.
        mCarouselLayout.addView(frame);

        // Asynchronously set the image source via URL.
        ImageDownloader.getInstance(getContext()).getImage(photo.thumbnailURL, image, R.drawable.ic_image_placeholder, 0);
    }

    /**
     * Holds a single listener, so a later call replaces it. With null, the add-button and
     * photo-click callbacks do nothing because both handlers check for it.
     */
    public void setEventsCallback(DailyNewsPhotosTileView.Events callback)
    {
        mEvents = callback;
    }

    @Override
    public void setReadOnlyMode(boolean readonly)
    {
        super.setReadOnlyMode(readonly);

        // Buttons of frames deleted since the last bind are still in the list and are toggled as
        // well, until bind trims the list.
        for (View view : mEditViews)
        {
            view.setVisibility(readonly ? GONE : VISIBLE);
        }
    }

    /**
     * Wires the tile only at runtime. In a layout editor (isInEditMode) the inflated layout is
     * never added and the view fields stay null.
     */
    private void init(Context context)
    {
        View view = inflate(context, R.layout.photo_carousel_view, null);

        if (!this.isInEditMode())
        {
            ImageButton addPhotoButton = (ImageButton)view.findViewById(R.id.add_button);
            mScrollView = (HorizontalScrollView)view.findViewById(R.id.horizontalScrollView);
            mCarouselLayout = (LinearLayout)view.findViewById(R.id.carousel);

            addPhotoButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (mEvents != null)
                    {
                        mEvents.onAttachPhotoClicked();
                    }
                }
            });

            // Monitor our carousel for children added / removed and toggle the visibility as necessary.
            mCarouselLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
            {
                // Shows the carousel as soon as it holds a frame, undoing the GONE set when it was
                // emptied.
                public void onChildViewAdded(View parent, View child)
                {
                    if (mCarouselLayout.getChildCount() > 0)
                    {
                        mCarouselLayout.setVisibility(VISIBLE);
                    }
                }

                public void onChildViewRemoved(View parent, View child)
                {
                    if (mCarouselLayout.getChildCount() <= 0)
                    {
                        mCarouselLayout.setVisibility(GONE);
                    }
                }
            });

            // The add button must be registered first, because bind keeps only index 0 when it
            // trims this list.
            mEditViews.add(addPhotoButton);
            // The tile starts read-only, so the add button stays hidden until edit mode is
            // switched on.
            this.setReadOnlyMode(true);
            this.addContentView(view);
        }
    }

    /**
     * Initial visibility follows the current mode, so a button created while editing appears at
     * once.
     */
    private ImageButton createDeleteButton(Object tag)
    {
        ImageButton deleteButton = new ImageButton(this.getContext());
        deleteButton.setTag(tag);
        deleteButton.setImageResource(R.drawable.ic_cancel);
        deleteButton.setBackgroundResource(R.drawable.baseapptheme_btn_dark_brown_holo_dark);
        deleteButton.setPadding(2, 2, 2, 2);
        deleteButton.setVisibility(this.isReadOnly() ? GONE : VISIBLE);
        deleteButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                final Animation fadeOut = new AlphaAnimation(1, 0);
                // The button's parent is the frame built in createPhotoView, and that frame is
                // what fades out and is removed.
                final FrameLayout parent = (FrameLayout)view.getParent();
                final Object viewTag = view.getTag();

                fadeOut.setInterpolator(new AccelerateInterpolator());
                // The model changes only when the 500 ms fade ends, so change listeners see the
                // delete after the animation.
                fadeOut.setDuration(500);

                fadeOut.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        DailyNewsEntity news = DailyNewsPhotosTileView.this.getDataEntity();

                        mCarouselLayout.removeView(parent);

                        if (mCarouselLayout.getChildCount() == 0)
                        {
                            mCarouselLayout.setVisibility(GONE);
                        }

                        // A queued local photo is dropped from the queue. A remote photo stays in
                        // news.photos and is recorded in photosPendingDelete, which bind then
                        // skips.
                        if (viewTag instanceof DailyNewsEntity.AddPhotoEntity)
                        {
                            news.photosPendingAdd.remove(viewTag);
                        }
                        else if (viewTag instanceof PhotoEntity)
                        {
                            PhotoEntity photo = (PhotoEntity)viewTag;
                            news.photosPendingDelete.add(photo);
                        }

                        DailyNewsPhotosTileView.this.fireChangeEvent();
                    }

                    public void onAnimationRepeat(Animation animation) {}

                    public void onAnimationStart(Animation animation) {}
                });

                parent.startAnimation(fadeOut);
            }
        });

        return (deleteButton);
    }

    private ImageButton createRotateButton(final Object tag, final ImageView image)
    {
        ImageButton button = new ImageButton(this.getContext());
        button.setTag(tag);
        button.setImageResource(R.drawable.ic_rotate_right);
        button.setBackgroundResource(R.drawable.baseapptheme_btn_dark_brown_holo_dark);
        button.setPadding(3, 3, 3, 3);
        button.setVisibility(this.isReadOnly() ? GONE : VISIBLE);
        button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Example: 270 + 90 = 360, and % 360 wraps it to 0, so four taps bring the photo
                // back upright.
                float rotationAngle = (image.getRotation() + 90.0f) % 360.0f;
                DailyNewsEntity.AddPhotoEntity photoEntity = (DailyNewsEntity.AddPhotoEntity)tag;

                image.setRotation(rotationAngle);
                // The angle is part of the photo's hash, so the photo leaves the set while it changes.
                getDataEntity().photosPendingAdd.remove(photoEntity);
                photoEntity.rotationAngle = rotationAngle;
                // No change event fires for a rotation; the new angle is held only in the entity.
                getDataEntity().photosPendingAdd.add(photoEntity);
            }
        });

        return (button);
    }

    /**
     * Scroll view width divided by the configured visible-photo count, truncated to int. Before
     * layout the width is 0, so the result is 0 as well.
     */
    private int getPhotoDimensions()
    {
        float maxVisiblePhotos = this.getVisiblePhotosDimens();
        return ((int)(mScrollView.getWidth() / maxVisiblePhotos));
    }

    /**
     * Builds a square, centre-cropped image tagged with its entity. Its click and touch handlers
     * act only in read-only mode.
     */
    private ImageView createImageView(Object tag)
    {
        int imageWidth = this.getPhotoDimensions();
        ImageView image = new ImageView(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setClickable(true);
        image.setTag(tag);
        image.setLayoutParams(layoutParams);

        image.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (mEvents != null)
                {
                    Object tag = view.getTag();

                    if (tag != null)
                    {
                        // Only remote photos report clicks, and only in read-only mode. Taps on
                        // queued photos and any tap while editing are ignored.
                        if (tag instanceof PhotoEntity && isReadOnly())
                        {
                            PhotoEntity photoTag = (PhotoEntity)tag;
                            mEvents.onPhotoClicked(photoTag);
                        }
                    }
                }
            }
        });

        image.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // The pressed tint is limited to read-only mode, matching when clicks are
                // reported.
                if (isReadOnly())
                {
                    ImageView photo = (ImageView)view;

                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            photo.setColorFilter(getResources().getColor(R.color.light_brown));
                            break;
                        }

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_UP:
                        {
                            photo.setColorFilter(null);
                            break;
                        }
                    }
                }

                // Returning false leaves the touch unconsumed, so the click listener still runs.
                return (false);
            }
        });

        return (image);
    }

    /**
     * Reads the dimen resource as a raw float through TypedValue, so it must hold a plain float
     * such as 2.5, not a dimension with units.
     */
    private float getVisiblePhotosDimens()
    {
        TypedValue typedValue = new TypedValue();
        this.getResources().getValue(R.dimen.daily_news_visible_photos, typedValue, true);

        return (typedValue.getFloat());
    }

    /**
     * Callbacks for the host: the add-photo button, and taps on remote photos in read-only mode.
     */
    public interface Events
    {
        void onAttachPhotoClicked();
        void onPhotoClicked(PhotoEntity photoEntity);
    }

    @Override
    protected boolean isEmpty()
    {
        // Counts only remote photos, so an entry with no remote photos but some queued ones still
        // counts as empty.
        DailyNewsEntity news = this.getDataEntity();
        return ((news == null) || (news.photos.size() == 0));
    }
}
