/*
 * Reads and updates the signed-in user's own record at a single USER_SERVICE URL. getUser parses
 * the response into a UserEntity for a GetUserCallback. saveUser sends the entity through
 * beginSaveRequest and reports only success, or the error and authentication cases from
 * ErrorCallback.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.UserEntity;
import com.google.gson.Gson;

public class UserService extends AuthenticatedRequest {

    public interface GetUserCallback extends ErrorCallback {
        void OnDataReceived(UserEntity user);
    }

    /**
     * Carries no data on success, because saveUser discards the response text.
     */
    public interface SaveCallback extends ErrorCallback {
        void OnSuccess();
    }

    private Context mContext;

    public UserService(Context context, Object requestTag) {
        super(requestTag);
        mContext = context;
    }

    public void getUser(String username, String password, final GetUserCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                UserEntity user = gson.fromJson(response, UserEntity.class);
                callback.OnDataReceived(user);
            }
        };
        beginObjectRequest(mContext, Constants.URL.USER_SERVICE, username, password, callback, success);
    }

    public void saveUser(String username, String password, final UserEntity user, final SaveCallback callback) {
        // The update goes to the same URL used for reading, with the flag true, unlike creates
        // elsewhere, which pass false.
        beginSaveRequest(mContext, Constants.URL.USER_SERVICE, username, password, user, true, null, new PutCallback() {
            @Override
            public void OnSuccess(String response) {
                callback.OnSuccess();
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
}
