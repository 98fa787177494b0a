/*
 * Asks the server to send e-mails: a welcome message to a parent by ID, and a password reset for
 * an e-mail address. The welcome request uses the caller's credentials and callback as they are,
 * while the reset request sends empty credentials and a wrapping callback that logs usage and
 * separates an unknown address from other errors.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.util.Analytics;

public class NotificationsService extends AuthenticatedRequest
{
    public interface SendWelcomeEmailCallback extends GetCallback
    {
        @Override
        public void OnSuccess();
    }

    public interface ResetEmailCallback extends GetCallback
    {
        @Override
        public void OnSuccess();

        public void OnEmailUnknown();
    }

    private Context mContext;

    public NotificationsService(Context context, Object tag)
    {
        super(tag);
        mContext = context;
    }

    public void sendWelcomeEmail(String authEmail, String authPass, int parentID,
                                 final SendWelcomeEmailCallback callback)
    {
        // Passes the caller's callback straight through, so success and every error reach it
        // unchanged.
        beginGetRequest(mContext,
                        String.format(Constants.URL.SEND_WELCOME_EMAIL_FORMAT, parentID),
                authEmail, authPass, callback);
    }

    public void resetPassword(String forEmail, final ResetEmailCallback callback)
    {
        GetCallback getCallback = new GetCallback()
        {
            @Override
            public void OnSuccess()
            {
                Analytics.logEvent(mContext, "feature",
                        "use", "password-reset", null);

                callback.OnSuccess();
            }

            @Override
            public void OnError(VolleyError error)
            {
                // The server answers 404 when no account has this e-mail address.
                if (error.networkResponse != null &&
                        error.networkResponse.statusCode == 404)
                {
                    callback.OnEmailUnknown();
                }
                else
                {
                    callback.OnError(error);
                }
            }

            // Left empty, so an authentication failure on the reset request reaches none of the
            // caller's methods.
            @Override
            public void OnAuthenticationFailed(boolean activationRequired)
            {
            }
        };
        
        // Uri.encode keeps the address intact inside the query: a+b@c is sent as a%2Bb%40c.
        beginGetRequest(mContext,
                        String.format(Constants.URL.RESET_PASSWORD_FORMAT, Uri.encode(forEmail)),
                        "",
                        "", getCallback);
    }
}
