/*
 * Wraps the student endpoints of the backend for listing, reading, deleting, creating, updating
 * and uploading a photo. Each method builds a URL from Constants.URL and passes it, with the
 * caller's username and password, to a request helper inherited from AuthenticatedRequest. Reads
 * and creates parse the response text with a Gson instance from GsonSerializer before handing the
 * entity to the caller's callback. Errors and authentication failures reach the caller through the
 * ErrorCallback methods its callback inherits, either directly or forwarded by a wrapping
 * PutCallback. The context given at construction is reused for every request and analytics event.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.StudentEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class StudentsService extends AuthenticatedRequest {

    /**
     * Receives the parsed array from getStudents; error and authentication reporting come from
     * ErrorCallback.
     */
    public interface GetStudentsCallback extends ErrorCallback {
        void OnDataReceived(StudentEntity[] students);
    }

    public interface GetStudentCallback extends ErrorCallback {
        void OnDataReceived(StudentEntity student);
    }

    public interface CreateStudentCallback extends ErrorCallback {
        void OnSuccess(StudentEntity student);
    }

    private Context mContext;

    public StudentsService(Context context, Object requestTag) {
        super(requestTag);
        mContext = context;
    }

    /**
     * A null type requests the general student endpoint, while any other value is inserted into
     * the list URL format, so type changes only which URL is requested.
     */
    public void getStudents(String username, String password, final String type, final GetStudentsCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                // The body is a JSON array, so it is read as StudentEntity[] rather than a single
                // object.
                StudentEntity[] students = gson.fromJson(response, StudentEntity[].class);
                callback.OnDataReceived(students);
            }
        };
        if (type == null) {
            // The caller's callback is passed as the error handler, while success handles only the
            // parsed body.
            beginArrayRequest(mContext, Constants.URL.STUDENTS_SERVICE, username, password, callback, success);
        } else {
            beginArrayRequest(mContext, String.format(Constants.URL.STUDENT_LIST_FORMAT, type), username, password, callback, success);
        }
    }

    public void getStudent(String username, String password, int studentID, final GetStudentCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                StudentEntity student = gson.fromJson(response, StudentEntity.class);
                callback.OnDataReceived(student);
            }
        };
        beginObjectRequest(mContext, String.format(Constants.URL.STUDENT_FORMAT, studentID), username, password, callback, success);
    }

    public void deleteStudent(String username, String password, int studentID, final DeleteCallback callback) {
        beginDeleteRequest(mContext, String.format(Constants.URL.STUDENT_FORMAT, studentID), username, password, callback);
    }

    /**
     * The caller receives a new StudentEntity parsed from the server's response rather than the
     * student object that was sent.
     */
    public void createStudent(String username, String password, final StudentEntity student, final CreateStudentCallback callback) {
        // The flag is false here and true in saveStudent, which targets an existing student's URL.
        beginSaveRequest(mContext, Constants.URL.STUDENT_CREATE, username, password, student, false, null, new PutCallback() {
            @Override
            public void OnSuccess(String response) {
                Gson gson = GsonSerializer.createInstance();
                StudentEntity newStudent = gson.fromJson(response, StudentEntity.class);
                // Logged only after parsing succeeds, so a failed create logs nothing.
                Analytics.logEvent(mContext, "feature", "use", "create-student", null);
                callback.OnSuccess(newStudent);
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

    public void saveStudent(String username, String password, final StudentEntity student, final PutCallback putCallback) {
        // The URL is built from student.ID, so the entity must carry the ID of an existing
        // student; the caller's PutCallback gets the raw response text.
        beginSaveRequest(mContext, String.format(Constants.URL.STUDENT_FORMAT, student.ID), username, password, student, true, null, putCallback);
    }

    public void putPhoto(String username, String password, int studentID, Bitmap photo, PutCallback putCallback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Re-encodes the bitmap as JPEG at quality 80, holding the whole image in memory as one
        // byte array.
        photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();

        // Logged as soon as the upload starts, before its outcome is known.
        Analytics.logEvent(mContext, "feature", "use", "set-student-photo", null);
        // Sent with PUT under the fixed file name student-photo.jpg, whatever the source image
        // was.
        beginUploadPhotoRequest(mContext, Request.Method.PUT, String.format(Constants.URL.STUDENT_PHOTO_FORMAT, studentID), username, password, "student-photo.jpg", byteArray, putCallback);
    }
}
