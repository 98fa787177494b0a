/*
 * Wraps the teacher endpoints for listing, reading, deleting, creating and updating teachers. Each
 * method formats a URL from Constants.URL and calls an AuthenticatedRequest helper with the
 * caller's credentials. Reads and creates parse the response with GsonSerializer's Gson before
 * calling back. createTeacher can also ask the server to send a welcome email by adding a request
 * header. All methods share the context given at construction.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.TeacherEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.google.gson.Gson;

import java.util.HashMap;

public class TeachersService extends AuthenticatedRequest {

    public interface GetTeachersCallback extends ErrorCallback {
        void OnDataReceived(TeacherEntity[] teachers);
    }

    public interface GetTeacherCallback extends ErrorCallback {
        void OnDataReceived(TeacherEntity teacher);
    }

    public interface CreateTeacherCallback extends ErrorCallback {
        void OnSuccess(TeacherEntity teacher);
    }

    private Context mContext;

    public TeachersService(Context context, Object requestTag) {
        super(requestTag);
        mContext = context;
    }

    /**
     * The body is a JSON array, parsed into TeacherEntity[]; the caller's callback also serves as
     * the request's error handler.
     */
    public void getTeachers(String username, String password, final GetTeachersCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                TeacherEntity[] teachers = gson.fromJson(response, TeacherEntity[].class);
                callback.OnDataReceived(teachers);
            }
        };
        beginArrayRequest(mContext, Constants.URL.TEACHERS_SERVICE, username, password, callback, success);
    }

    public void getTeacher(String username, String password, int teacherID, final GetTeacherCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                TeacherEntity teacher = gson.fromJson(response, TeacherEntity.class);
                callback.OnDataReceived(teacher);
            }
        };
        // The teacher ID is formatted into the same URL that deleteTeacher and saveTeacher use.
        beginObjectRequest(mContext, String.format(Constants.URL.TEACHER_FORMAT, teacherID), username, password, callback, success);
    }

    public void deleteTeacher(String username, String password, int teacherID, final DeleteCallback callback) {
        beginDeleteRequest(mContext, String.format(Constants.URL.TEACHER_FORMAT, teacherID), username, password, callback);
    }

    /**
     * sendWelcomeEmail controls both an extra request header and an extra analytics event.
     */
    public void createTeacher(String username, String password, final TeacherEntity teacherEntity, final Boolean sendWelcomeEmail, final CreateTeacherCallback callback) {
        // Stays null when no welcome email is wanted; when it is requested, the header
        // opt-send-welcome-email: 1 is sent along with the new teacher.
        HashMap<String, String> additionalHeaders = null;
        if (sendWelcomeEmail) {
            additionalHeaders = new HashMap<>();
            additionalHeaders.put("opt-send-welcome-email", "1");
        }
        // The flag is false for this create and true in saveTeacher.
        beginSaveRequest(mContext, Constants.URL.TEACHER_CREATE, username, password, teacherEntity, false, additionalHeaders, new PutCallback() {
            @Override
            public void OnSuccess(String response) {
                Gson gson = GsonSerializer.createInstance();
                TeacherEntity newTeacher = gson.fromJson(response, TeacherEntity.class);
                // Events are logged only on success: with sendWelcomeEmail true,
                // welcome-email-teacher and then create-teacher are logged; with false, only
                // create-teacher.
                if (sendWelcomeEmail) {
                    Analytics.logEvent(mContext, "feature", "use", "welcome-email-teacher", null);
                }
                Analytics.logEvent(mContext, "feature", "use", "create-teacher", null);
                callback.OnSuccess(newTeacher);
            }

            @Override
            public void OnError(VolleyError error) {
                callback.OnError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                callback.OnAuthenticationFailed(activationRequired);
            }
        });
    }

    public void saveTeacher(String username, String password, final TeacherEntity teacherEntity, final PutCallback putCallback) {
        // teacherEntity.ID must identify an existing teacher; the caller's PutCallback gets the
        // raw response text.
        beginSaveRequest(mContext, String.format(Constants.URL.TEACHER_FORMAT, teacherEntity.ID), username, password, teacherEntity, true, null, putCallback);
    }
}
