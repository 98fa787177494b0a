/*
 * The base for REST services: every request goes through one Volley queue shared by all instances,
 * which is created from the first Context passed to a begin method. Each begin method builds
 * headers carrying the email and password and wraps the caller's callback in a Volley listener. It
 * then sets a retry policy with a MAX_TIMEOUT start and Volley's default retries and backoff, tags
 * the request with this instance's tag and enqueues it. Failures from every request pass through
 * createErrorListener, which separates authentication failures from other errors.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.minelor.preschoolgazette.model.Entity;
import com.minelor.preschoolgazette.model.ErrorEntity;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthenticatedRequest {
	
	/**
	 * OnAuthenticationFailed receives AuthFailureError cases, with the flag true only when the
	 * error body parses to the activation error code. OnError receives every other VolleyError.
	 */
	public interface ErrorCallback {
		void OnAuthenticationFailed(boolean requiresActivation);
		void OnError(VolleyError error);
	}

	public interface SuccessCallback {
		void OnSuccess();
	}
	
	/**
	 * Success receives the raw response body as a string, and the caller does its own parsing.
	 */
	public interface PutCallback extends ErrorCallback {
		@Override
		void OnAuthenticationFailed(boolean requiresActivation);
		@Override
		void OnError(VolleyError error);
		void OnSuccess(String response);
	}

	/**
	 * OnSuccess gets no body; beginGetRequest only logs the response text.
	 */
	public interface GetCallback extends SuccessCallback, ErrorCallback {
		@Override
		void OnAuthenticationFailed(boolean requiresActivation);
		@Override
		void OnError(VolleyError error);
		@Override
		void OnSuccess();
	}

	public interface DeleteCallback extends ErrorCallback {
		@Override
		void OnAuthenticationFailed(boolean requiresActivation);
		@Override
		void OnError(VolleyError error);
		void OnSuccess();
	}

	/**
	 * Receives the JSON text regenerated from the parsed object or array, not the raw bytes the
	 * server sent.
	 */
	public interface GetObjectCallback {
		void OnObjectReceived(String json);
	}

	/**
	 * The tag is attached to every request this instance sends, so those requests can later be
	 * cancelled together.
	 */
	public AuthenticatedRequest(Object requestTag) {
		mRequestTag = requestTag;
	}
	
	/**
	 * The starting timeout in milliseconds passed to every DefaultRetryPolicy built here.
	 */
	private static int MAX_TIMEOUT = 10000;
	/**
	 * Static, so all services share one queue; it is null until the first begin call creates it.
	 */
	private static RequestQueue mRequestQueue;
	private Object mRequestTag;
	private static final String TAG = "REST-API";
	
	/**
	 * Cancels requests carrying the given tag, which need not be this instance's tag. It does
	 * nothing if no request has been started yet.
	 */
	public void cancelAllRequests(Object tag) {
		if(mRequestQueue != null)
			mRequestQueue.cancelAll(tag);
	}
	
	/**
	 * A JsonObjectRequest with a null body is sent as a GET. A response that is not a JSON object
	 * reaches the error listener and then OnError.
	 */
	protected void beginObjectRequest(final Context context, String url, String email, String password, final ErrorCallback errors, final GetObjectCallback successCallback) {

		Response.Listener<JSONObject> responseCallback = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {

				Log.d(TAG, "beginObjectRequest onResponse: " + response.toString());
				successCallback.OnObjectReceived(response.toString());
			}
		};
		
		// The map is built once, and the same instance is returned on every getHeaders call,
		// including retries.
		final HashMap<String, String> headers = getHeaders(email, password);
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);
		
		JsonObjectRequest request = new JsonObjectRequest(url, null, responseCallback, createErrorListener(errors)) {
			
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
		};
		
		// With DefaultRetryPolicy, the first attempt waits MAX_TIMEOUT (10000 ms), and each retry
		// lengthens the timeout by the backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		request.setTag(mRequestTag);

		mRequestQueue.add(request);		
	}


	/**
	 * The same flow as beginObjectRequest, but the response body must be a top-level JSON array.
	 */
	protected void beginArrayRequest(final Context context, String url, String email, String password, final ErrorCallback errors, final GetObjectCallback successCallback) {
		
		Response.Listener<JSONArray> responseCallback = new Response.Listener<JSONArray>() {
			
			@Override
			public void onResponse(JSONArray response) {

				Log.d(TAG, "beginArrayRequest onResponse: " + response.toString());
				successCallback.OnObjectReceived(response.toString());
			}
		};
		
		final HashMap<String, String> headers = getHeaders(email, password);
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);

		JsonArrayRequest request = new JsonArrayRequest(url, responseCallback, createErrorListener(errors)) {
		
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
		};
		
		request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		request.setTag(mRequestTag);

		mRequestQueue.add(request);		
	}
	
	/**
	 * Any successful response counts as success; the body is ignored.
	 */
	protected void beginDeleteRequest(Context context, String url, String email, String password, final DeleteCallback callback) {
		
		Response.Listener<String> responseCallback = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				callback.OnSuccess();
			}
		};
		
		Log.d(TAG, String.format("HTTP DELETE: %s", url));

		final HashMap<String, String> headers = getHeaders(email, password);
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);
		
		StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, url, responseCallback, createErrorListener(callback)) {
			
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
		};

		deleteRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		deleteRequest.setTag(mRequestTag);

		mRequestQueue.add(deleteRequest);
	}

	/**
	 * A GET whose body is only logged; the caller learns only that the request succeeded.
	 */
	protected void beginGetRequest(Context context, String url, String email, String password, final GetCallback callback) {

		Response.Listener<String> responseCallback = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {

				Log.d(TAG, "beginGetRequest onResponse: " + response);
				callback.OnSuccess();
			}
		};
		
		Log.d(TAG, String.format("HTTP GET: %s", url));

		final HashMap<String, String> headers = getHeaders(email, password);
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);
		
		StringRequest request = new StringRequest(Request.Method.GET, url, responseCallback, createErrorListener(callback)) {
			
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
		};
		
		request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		request.setTag(mRequestTag);

		mRequestQueue.add(request);
	}
	
	/**
	 * Sends the bytes of object.toString(), labelled as UTF-8 JSON. isPut chooses PUT when true
	 * and POST when false.
	 */
	protected void beginSaveRequest(Context context, String url, String email, String password, Entity object, boolean isPut, Map<String, String> additionalHeaders, PutCallback callback) {
	
		beginRequest(context, isPut, url, email, password, object.toString().getBytes(), "application/json; charset=utf-8", additionalHeaders, callback);
	}
	
	/**
	 * Uploads fileBytes as a multipart part named "photo". On success it clears the
	 * ImageDownloader cache before passing the raw response to the callback.
	 */
	protected void beginUploadPhotoRequest(final Context context, int method, String url, String email, String password, String fileName, byte[] fileBytes, final PutCallback callback) {

		Response.Listener<String> responseCallback = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				VolleyLog.d("UPLOAD PHOTO RESPONSE: %s", response);
				VolleyLog.d("Clearing image cache");
				ImageDownloader.getInstance(context).clearCache();
				callback.OnSuccess(response);
			}
		};

		final HashMap<String, String> headers = getHeaders(email, password);
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);

		MultipartRequest multipartRequest = new MultipartRequest(method, url, "photo", fileName, fileBytes, responseCallback, createErrorListener(callback)) {
			
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
		};
		
		multipartRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		multipartRequest.setTag(mRequestTag);

		mRequestQueue.add(multipartRequest);
	}
	
	/**
	 * The shared path for requests that carry a body. The body and content type are captured by
	 * the anonymous request, so a body supplied without a matching content type is sent with the
	 * wrong label.
	 */
	protected void beginRequest(Context context, boolean isPut, String url, String email, String password, final byte[] putBody, final String contentType, Map<String, String> additionalHeaders, final PutCallback callback) {
		
		Response.Listener<String> responseCallback = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {

				callback.OnSuccess(response);
			}
		};
		
		Log.d(TAG, String.format("HTTP %s: %s %s %d bytes", isPut ? "PUT" : "POST", url, contentType, putBody.length));
		Log.d(TAG, String.format("HTTP BODY: %s", new String(putBody)));

		final HashMap<String, String> headers = getHeaders(email, password);
		
		final int method = isPut ? Request.Method.PUT : Request.Method.POST;
		
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);
		
		// Extra headers are merged after the auth headers, so a key already present replaces it;
		// for example, an "auth-email" entry here overrides the email argument.
		if(additionalHeaders != null && additionalHeaders.size() > 0) {
			headers.putAll(additionalHeaders);
		}

		StringRequest putRequest = new StringRequest(method, url, responseCallback, createErrorListener(callback)) {
			
			@Override
			public HashMap<String, String> getHeaders() {
				return headers;
			}
			
			@Override
			public byte[] getBody() {
				return putBody;
			}
			
			@Override
			public String getBodyContentType() {
				return contentType;
			}
		};
		
		putRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));   
		putRequest.setTag(mRequestTag);

		mRequestQueue.add(putRequest);
	}
	
	/**
	 * Builds the error listener used by every begin method; it chooses between the callback's two
	 * error methods.
	 */
	private Response.ErrorListener createErrorListener(final ErrorCallback callback) {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if(error instanceof AuthFailureError) {

					boolean requiresActivation = false;
					
					// A body is present only when the server actually answered, so timeouts and
					// connection failures keep the flag false.
					if(error.networkResponse != null && error.networkResponse.data != null) {

						Gson gson = GsonSerializer.createInstance();
						
						try {
							// The body is decoded as UTF-8 and parsed as an ErrorEntity. Malformed
							// JSON is logged and leaves the flag false, and any other exception is
							// reported through BugSenseHandler.
							ErrorEntity errorEntity = gson.fromJson(new String(error.networkResponse.data, "UTF-8"), ErrorEntity.class);
							// error code 1007: the account has not been activated yet
							if(errorEntity != null && errorEntity.code == Constants.ErrorCodes.ACCOUNT_REQUIRES_ACTIVIATION) {
								requiresActivation = true;
							}
						} catch (JsonSyntaxException e) {
							Log.e(TAG, e.toString());
						} catch (UnsupportedEncodingException e) {
							Log.e(TAG, e.toString());
						} catch (Exception ex) {
							BugSenseHandler.sendException(ex);
						}
					}
				
					// Runs on every authentication failure, whether or not the body could be
					// parsed.
					callback.OnAuthenticationFailed(requiresActivation);
				} else {

					try {
						if(error.networkResponse != null && error.networkResponse.data != null) {
							// The body is decoded here only so it can be logged.
							VolleyLog.e("Error response: %s", new String(error.networkResponse.data, "ASCII"));
						}
					} catch (UnsupportedEncodingException e) {
						VolleyLog.d(e.toString());
					}
					
					callback.OnError(error);
				}
			}
		};
	}

	/**
	 * Returns a new map on each call, so the putAll in beginRequest cannot leak extra headers into
	 * other requests.
	 */
	private static HashMap<String, String> getHeaders(String email, String password) {
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("auth-email", email);
		headers.put("auth-password", password);
		
		return headers;
	}
	
}
