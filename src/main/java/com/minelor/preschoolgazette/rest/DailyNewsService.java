/*
 * Loads, saves and deletes a student's daily news entries and their photos over the REST API,
 * turning JSON replies into DailyNewsEntity objects with GsonSerializer. Each public method takes
 * a URL from Constants.URL, wraps the caller's callback where the reply needs parsing or a status
 * needs remapping, and in most cases ends by handing URL, credentials and callbacks to one of the
 * inherited begin…Request methods. Results arrive only through the callbacks, since every method
 * returns void.
 */
package com.minelor.preschoolgazette.rest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.minelor.preschoolgazette.view.ViewUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyNewsService extends AuthenticatedRequest
{
	public interface GetNewsRangeCallback extends ErrorCallback
	{
		public void OnDataReceived(DailyNewsEntity[] newsList);
	}

	public interface GetNewsCallback extends ErrorCallback
	{
		public void OnDataReceived(DailyNewsEntity news);
	}

	public interface SaveCallback extends ErrorCallback
	{
		public void OnSaved(DailyNewsEntity news);
	}

	/**
	 * Context used for every request, for analytics logging and, in putPhoto, for the error alert.
	 */
	private Context mContext;

	public DailyNewsService(Context context, Object tag)
	{
		super(tag);
		mContext = context;
	}

	/**
	 * Picks one of two URLs: a null date asks for all news of the student, and any other date adds
	 * a startingdate filter. The lint warning about a formatter with the default locale is
	 * suppressed here.
	 */
	@SuppressLint("SimpleDateFormat")
	public void getNewsRange(String authEmail, String authPass, int studentID,
			Date date, GetNewsRangeCallback callback)
	{
		final GetNewsRangeCallback getCallback = callback;

		// Parses the reply as a JSON array, so the caller gets a DailyNewsEntity[] rather than a
		// single entry.
		GetObjectCallback success = new GetObjectCallback()
		{
			@Override
			public void OnObjectReceived(String jsonData)
			{
				Gson json = GsonSerializer.createInstance();
				DailyNewsEntity[] result = json.fromJson(jsonData,
						DailyNewsEntity[].class);

				getCallback.OnDataReceived(result);
			}
		};

		if (date == null)
		{
			beginArrayRequest(mContext,
					String.format(Constants.URL.DAILY_NEWS_STUDENT_FORMAT, studentID), authEmail,
					authPass, callback, success);
		}
		else
		{
			// A new formatter is made on each call and uses the device's default time zone, so the
			// day written is the local calendar day of date.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateText = format.format(date);

			beginArrayRequest(mContext,
					String.format(Constants.URL.DAILY_NEWS_RANGE_DATE_FORMAT, studentID,
							dateText), authEmail, authPass, callback, success);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void getNews(String authEmail, String authPass, int studentID,
			Date date, GetNewsCallback callback)
	{
		final GetNewsCallback getCallback = callback;

		// Passed in place of the caller's callback so the status check below can turn a 404 into
		// data; callers must therefore accept a null entry in OnDataReceived.
		ErrorCallback errorCallback = new ErrorCallback()
		{
			@Override
			public void OnAuthenticationFailed(boolean activationRequired)
			{
				getCallback.OnAuthenticationFailed(activationRequired);
			}

			@Override
			public void OnError(VolleyError error)
			{
				// A missing news entry is reported as no data rather than as an error.
				if (error.networkResponse != null
						&& error.networkResponse.statusCode == 404)
				{
					getCallback.OnDataReceived(null);
				}
				else
				{
					getCallback.OnError(error);
				}
			}
		};

		GetObjectCallback success = new GetObjectCallback()
		{
			@Override
			public void OnObjectReceived(String jsonData)
			{
				Gson json = GsonSerializer.createInstance();
				DailyNewsEntity result = json.fromJson(jsonData,
						DailyNewsEntity.class);

				getCallback.OnDataReceived(result);
			}
		};

		// There is no null branch here as in getNewsRange, so date must be set before this call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateText = format.format(date);

		beginObjectRequest(mContext,
				String.format(Constants.URL.DAILY_NEWS_GET_BY_DATE_FORMAT, studentID, dateText),
				authEmail, authPass, errorCallback, success);
	}

	public void deleteNews(String authEmail, String authPass, int id,
			DeleteCallback callback)
	{
		beginDeleteRequest(mContext,
				String.format(Constants.URL.DAILY_NEWS_DELETE_FORMAT, id), authEmail,
				authPass, callback);
	}

	public void saveNews(String authEmail, String authPass,
			final DailyNewsEntity news, final SaveCallback callback)
	{
		PutCallback putCallback = new PutCallback()
		{
			@Override
			public void OnSuccess(String jsonData)
			{
				// Starts from the entry that was sent: if the reply body is null or empty the
				// caller gets news itself back, otherwise it gets the parsed reply.
				DailyNewsEntity result = news;

				if (jsonData != null && jsonData.length() > 0)
				{
					Gson json = GsonSerializer.createInstance();
					result = json.fromJson(jsonData, DailyNewsEntity.class);
				}

				Analytics.logEvent(mContext, "feature",
						"use", "save-news", null);

				callback.OnSaved(result);
			}

			@Override
			public void OnError(VolleyError error)
			{
				callback.OnError(error);
			}

			@Override
			public void OnAuthenticationFailed(boolean activationRequired)
			{
				callback.OnAuthenticationFailed(activationRequired);
			}
		};

		beginSaveRequest(mContext, Constants.URL.DAILY_NEWS_SAVE, authEmail,
				authPass, news, false, null, putCallback);
	}

	public void putPhoto(String authEmail, String authPass, int id,
			Bitmap photo, String fileName, PutCallback putCallback)
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		// Encodes the bitmap as JPEG at quality 80 into memory; the whole encoded image sits in
		// outStream before it is copied to a byte array.
		photo.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

		// Try to get the byte array. If we run out of memory, try to free up
		// some RAM (via garbage collection) and try again. Note that this is
		// not a guaranteed approach. If it fails again, no upload is started
		// and an error alert is shown instead.
		byte[] photoData = null;

		try
		{
			photoData = outStream.toByteArray();
		}
		catch (OutOfMemoryError ex)
		{
			System.gc();

			try
			{
				photoData = outStream.toByteArray();
			}
			catch (OutOfMemoryError ex2)
			{
			}
		}

		// Logged before the byte check, so it is also logged when no upload starts; the failure
		// branch then adds its own error event.
		Analytics.logEvent(mContext, "feature",
				"use", "upload-news-photo", null);

		if (photoData != null)
		{
			beginUploadPhotoRequest(mContext, Request.Method.PUT,
					String.format(Constants.URL.DAILY_NEWS_POST_PHOTO_FORMAT, id), authEmail,
					authPass, fileName, photoData, putCallback);
		}
		else
		{
			Analytics.logEvent(mContext, "error",
					"event", "error-upload-news-photo",
					null);

			// In this branch putCallback is never called, so the caller learns of the failure only
			// through the alert shown on mContext.
			ViewUtils.showSimpleAlert(mContext,
					R.string.UnknownErrorTitle, R.string.UnknownErrorMessage,
					android.R.drawable.ic_dialog_alert);
		}
	}

	/**
	 * Removes one photo from one entry; the URL carries newsID first and photoID second.
	 */
	public void deletePhoto(String authEmail, String authPass, int newsID,
			int photoID, DeleteCallback deleteCallback)
	{
		beginDeleteRequest(mContext,
				String.format(Constants.URL.DAILY_NEWS_DELETE_PHOTO_FORMAT,
						newsID, photoID), authEmail, authPass, deleteCallback);
	}
}
