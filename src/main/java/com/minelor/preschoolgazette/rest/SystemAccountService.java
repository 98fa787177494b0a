/*
 * Reads the signed-in user's system account and creates new free accounts through a single
 * system-account endpoint. get parses the response into a SystemAccountEntity for a GetCallback.
 * createFreeAccount sends a CreateAccountEntity through beginSaveRequest and maps the outcome onto
 * the three cases of CreateAccountCallback.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.CreateAccountEntity;
import com.minelor.preschoolgazette.model.SystemAccountEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.google.gson.Gson;

public class SystemAccountService extends AuthenticatedRequest {

    public interface GetCallback extends ErrorCallback {
        void OnDataReceived(SystemAccountEntity account);
    }

    /**
     * Standalone rather than extending ErrorCallback, so it has no authentication-failure case,
     * and a taken username gets its own OnUserAlreadyExists.
     */
    public interface CreateAccountCallback {
        void OnSuccess();

        void OnUserAlreadyExists();

        void OnError(VolleyError error);
    }

    private Context mContext;

    /**
     * Leaves mContext null, and both methods pass it on to the request helpers and analytics.
     */
    public SystemAccountService(Object requestTag) {
        super(requestTag);
    }

    public SystemAccountService(Context context, Object requestTag) {
        super(requestTag);
        mContext = context;
    }

    public void get(String username, String password, final GetCallback callback) {
        final GetObjectCallback success = new GetObjectCallback() {
            @Override
            public void OnObjectReceived(String response) {
                Gson gson = GsonSerializer.createInstance();
                SystemAccountEntity account = gson.fromJson(response, SystemAccountEntity.class);
                callback.OnDataReceived(account);
            }
        };
        beginObjectRequest(mContext, Constants.URL.SYSTEM_ACCOUNT_SERVICE, username, password, callback, success);
    }

    public void createFreeAccount(CreateAccountEntity createAccountEntity, final CreateAccountCallback callback) {
        PutCallback putCallback = new PutCallback() {
            public void OnSuccess(String response) {
                // The event is logged only once the server has accepted the new account.
                Analytics.logEvent(mContext, "feature", "use", "create-account", null);
                callback.OnSuccess();
            }

            @Override
            public void OnError(VolleyError error) {
                // HTTP 409 is reported as an existing user; an error with no network response,
                // such as a connection failure, has networkResponse null and goes to OnError.
                if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                    callback.OnUserAlreadyExists();
                } else {
                    callback.OnError(error);
                }
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {

            }
        };

        beginSaveRequest(mContext, Constants.URL.SYSTEM_ACCOUNT_SERVICE, "", "", createAccountEntity, false, null, putCallback);
    }
}
