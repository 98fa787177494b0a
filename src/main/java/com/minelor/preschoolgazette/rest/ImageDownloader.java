/*
 * One process-wide instance holds a Volley queue, an in-memory LRU cache of bitmaps keyed by URL,
 * and a weak map from each view to the URL last asked for it. getImage first records that URL,
 * then either serves a cache hit at once or queues a request. That request's listeners cache the
 * bitmap, but touch the view and callback only if the view still wants that URL. The overload
 * taking resource ids wraps the callback version with placeholder and error images.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads images by URL without credentials, keeps them in a memory cache and puts them into
 * image views on the UI thread. Each view shows only the last URL asked for it, so a recycled
 * list row never shows another row's image.
 */
public class ImageDownloader {

    /**
     * Called for a request's outcome only while the view still wants that URL; a cache hit calls
     * onDownloaded before getImage returns.
     */
    public interface Callback {
        void onErrorResponse();

        void onDownloaded(Bitmap bitmap);
    }

    /**
     * Made on the first getInstance call, under the class lock, and kept for the life of the
     * process.
     */
    private static ImageDownloader sInstance;

    private final RequestQueue mRequestQueue;
    /**
     * The cache budget is in bytes, an eighth of the heap limit: with a maxMemory of 256 MB it
     * holds 32 MB of bitmaps before evicting the least recently used.
     */
    private final LruCache<String, Bitmap> mCache;
    /**
     * Weak keys let views that nothing else holds drop out, so the map never keeps a finished
     * screen's views alive.
     */
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

    private ImageDownloader(Context context) {
        // Only the application context is held, since the instance outlives any one activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts a bitmap's pixel bytes: a 400x300 ARGB_8888 bitmap has 1600 row bytes
                // times 300 rows, so 480,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        if (sInstance == null)
            sInstance = new ImageDownloader(context);
        return sInstance;
    }

    /**
     * A resource id of 0 means no placeholder, or no image on error.
     */
    public void getImage(String url, final ImageView view, int placeholderResID, final int errorResID) {
        // The placeholder shows while the download runs; a cache hit replaces it at once.
        if (placeholderResID != 0)
            view.setImageResource(placeholderResID);

        getImage(url, view, new Callback() {
            @Override
            public void onErrorResponse() {
                if (errorResID != 0)
                    view.setImageResource(errorResID);
            }

            // The other overload has already put the bitmap into the view, so nothing more is
            // needed here.
            @Override
            public void onDownloaded(Bitmap bitmap) {
            }
        });
    }

    public void getImage(final String url, final ImageView view, final Callback callback) {
        // Recorded before anything else, so that a view asked for URL A and then B lets A's late
        // answer find B here and leave the view alone.
        mViewUrls.put(view, url);

        Bitmap cached = mCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            callback.onDownloaded(cached);
            return;
        }

        // A maximum width and height of 0 make Volley decode at full size, as ARGB_8888.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Cached even when the view has moved on, so a later request for the same URL is
                // served from memory.
                mCache.put(url, bitmap);

                if (url.equals(mViewUrls.get(view))) {
                    view.setImageBitmap(bitmap);
                    callback.onDownloaded(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error for a URL the view no longer wants is dropped without any callback.
                if (url.equals(mViewUrls.get(view)))
                    callback.onErrorResponse();
            }
        });
        // Volley's own disk cache is skipped, so the LRU cache above is the only cache.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    public void clearCache() {
        // Only bitmaps are evicted; the view-to-URL map stays, so answers still pending are
        // matched as before.
        mCache.evictAll();
    }
}
