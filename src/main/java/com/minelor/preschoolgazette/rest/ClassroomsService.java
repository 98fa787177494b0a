/*
 * Classroom endpoints built on AuthenticatedRequest, using the Context given at construction for
 * every call. Listing fetches a JSON array and parses it into ClassroomEntity[]. Creating POSTs to
 * the create URL, parses the returned classroom and logs an analytics event. Saving PUTs to a URL
 * formatted from the classroom's ID, and deleting sends DELETE to the same kind of URL. Every call
 * forwards error callbacks to the caller unchanged.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.google.gson.Gson;

public class ClassroomsService extends AuthenticatedRequest {

	private Context mContext;
	
	public ClassroomsService(Context context, Object requestTag) {
		super(requestTag);
		mContext = context;
	}

	public interface GetClassroomsCallback extends AuthenticatedRequest.ErrorCallback {
		void OnDataReceived(ClassroomEntity[] classrooms);
	}
	/**
	 * The array is parsed inside the success listener, so the callback receives ready
	 * ClassroomEntity objects instead of JSON text.
	 */
	public void getClassrooms(String email, String password, final GetClassroomsCallback callback) {
		
		AuthenticatedRequest.GetObjectCallback success = new AuthenticatedRequest.GetObjectCallback() {

			@Override
			public void OnObjectReceived(String json) {
				
				Gson gson = GsonSerializer.createInstance();
				ClassroomEntity[] classrooms = gson.fromJson(json, ClassroomEntity[].class);
				callback.OnDataReceived(classrooms);
			}
		};
		
		String url = Constants.URL.CLASSROOMS_SERVICE;

		beginArrayRequest(mContext, url, email, password, callback, success);
	}
	
	/**
	 * classroomID is formatted into CLASSROOMS_FORMAT, the same pattern saveClassroom fills from
	 * classroom.ID.
	 */
	public void deleteClassroom(String email, String password, int classroomID, final AuthenticatedRequest.DeleteCallback callback) {

		String url = String.format(Constants.URL.CLASSROOMS_FORMAT, classroomID);
		beginDeleteRequest(mContext, url, email, password, callback);
	}
	
	public interface CreateClassroomCallback  extends AuthenticatedRequest.ErrorCallback {
		void OnSuccess(ClassroomEntity classroom);
	}
	
	/**
	 * Wraps the caller's callback in a PutCallback, because PutCallback delivers raw text, while
	 * this caller expects a parsed ClassroomEntity. Both error methods are passed straight
	 * through.
	 */
	public void createClassroom(String email, String password, ClassroomEntity classroom, final CreateClassroomCallback callback) {
		
		String url = Constants.URL.CLASSROOMS_CREATE;

		final AuthenticatedRequest.ErrorCallback errorCallback = callback;
		
		AuthenticatedRequest.PutCallback putCallback = new AuthenticatedRequest.PutCallback() {

			@Override
			public void OnError(VolleyError error) {
				errorCallback.OnError(error);
			}
			
			@Override
			public void OnAuthenticationFailed(boolean requiresActivation) {
				errorCallback.OnAuthenticationFailed(requiresActivation);
			}

			@Override
			public void OnSuccess(String response) {
				
				Gson json = GsonSerializer.createInstance();
				ClassroomEntity newClassroom = json.fromJson(response, ClassroomEntity.class);

				// The event is logged only after the server has returned a classroom, before the
				// caller is notified.
				Analytics.logEvent(mContext, "feature", "use", "create-classroom", null);
				
				callback.OnSuccess(newClassroom);
			}
		};

		// false selects POST, and null means no extra headers are added.
		beginSaveRequest(mContext, url, email, password, classroom, false, null, putCallback);
	}
	
	/**
	 * A PUT to the classroom's own URL; unlike createClassroom, the callback receives the unparsed
	 * response text.
	 */
	public void saveClassroom(String email, String password, ClassroomEntity classroom, AuthenticatedRequest.PutCallback callback) {

		String url = String.format(Constants.URL.CLASSROOMS_FORMAT, classroom.ID);

		beginSaveRequest(mContext, url, email, password, classroom, true, null, callback);
	}
}
