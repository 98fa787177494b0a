/*
 * Lists, reads, creates, updates and deletes parent accounts over the REST API, using
 * GsonSerializer to turn replies into ParentEntity objects. Read methods pass the caller's
 * callback for errors and a parsing callback for success; create wraps all three outcomes to add
 * analytics and may add the opt-send-welcome-email header; update hands the caller's PutCallback
 * the raw reply.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.util.Analytics;
import com.google.gson.Gson;

import java.util.HashMap;

public class ParentsService extends AuthenticatedRequest
{
    public interface CreateParentCallback extends ErrorCallback
    {
        public void OnSuccess(ParentEntity parent);
    }

    public interface GetParentsCallback extends ErrorCallback
    {
        public void OnDataReceived(ParentEntity parents []);
    }

    public interface GetParentCallback extends ErrorCallback
    {
        public void OnDataReceived(ParentEntity parent);
    }

    private Context mContext;
    
    public ParentsService(Context context, Object tag)
    {
        super(tag);
        
        mContext = context;
    }
    
    public void getParents(String authEmail, String authPass, GetParentsCallback callback)
    {
        // Copied to a final local so the anonymous class below can use it.
        final GetParentsCallback getCallback = callback;
        
        GetObjectCallback success = new GetObjectCallback()
        {
            @Override
            public void OnObjectReceived(String jsonData)
            {
                Gson json = GsonSerializer.createInstance();
                ParentEntity []parents = json.fromJson(jsonData, ParentEntity[].class);
     
                getCallback.OnDataReceived(parents);
            }
        };

        // The reply is parsed as a JSON array, so one request returns every parent in it.
        beginArrayRequest(mContext, Constants.URL.PARENTS_SERVICE, authEmail, authPass, callback, success);
    }

    public void getParent(String authEmail, String authPass, int parentID, GetParentCallback callback)
    {
        final GetParentCallback getCallback = callback;

        GetObjectCallback success = new GetObjectCallback()
        {
            @Override
            public void OnObjectReceived(String jsonData)
            {
                Gson json = GsonSerializer.createInstance();
                ParentEntity parent = json.fromJson(jsonData, ParentEntity.class);

                getCallback.OnDataReceived(parent);
            }
        };
        
        // The caller's callback receives errors unchanged; unlike DailyNewsService.getNews, a 404
        // here reaches OnError and is not turned into null data.
        beginObjectRequest(mContext,
                String.format(Constants.URL.PARENT_FORMAT, parentID),
                authEmail, authPass,
                callback, success);
    }

    public void deleteParent(String authEmail, String authPass, int parentID,
            DeleteCallback deleteCallback)
    {
        beginDeleteRequest(mContext, String.format(Constants.URL.PARENT_FORMAT, parentID),
                authEmail, authPass, deleteCallback);
    }

    public void createParent(String authEmail, String authPass, ParentEntity parent,
            final Boolean sendWelcomeEmail, final CreateParentCallback callback)
    {
        HashMap<String, String> headers = null;

        // sendWelcomeEmail is a Boolean unboxed here, so null throws a NullPointerException; false
        // leaves headers null, and only true adds the header with value 1.
        if (sendWelcomeEmail)
        {
            headers = new HashMap<String, String>();
            headers.put(Constants.Headers.OPT_SEND_WELCOME_EMAIL, "1");
        }

        PutCallback putCallback = new PutCallback()
        {
            @Override
            public void OnSuccess(String jsonData)
            {
                Gson json = GsonSerializer.createInstance();
                ParentEntity parent = json.fromJson(jsonData, ParentEntity.class);

                // The welcome event records only that the flag was set and creation succeeded;
                // this code does not confirm that an e-mail went out.
                if (sendWelcomeEmail)
                {
                    Analytics.logEvent(mContext, "feature",
                            "use", "welcome-email-parent", null);
                }

                Analytics.logEvent(mContext, "feature",
                        "use", "create-parent", null);

                callback.OnSuccess(parent);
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

        // Creation targets PARENT_CREATE, the collection URL without an ID, with false as the flag
        // argument, whereas saveParent passes true with an ID URL.
        beginSaveRequest(mContext, Constants.URL.PARENT_CREATE, authEmail, authPass, parent, false, headers, putCallback);
    }

    public void saveParent(String authEmail, String authPass, ParentEntity parent,
            PutCallback putCallback)
    {
        // The ID comes from the entity itself: a parent with ID 7 is saved to the parents URL
        // followed by /7.
        String url = String.format(Constants.URL.PARENT_FORMAT, parent.ID);

        // putCallback is passed on unwrapped, so the caller gets the reply as raw JSON text and no
        // analytics event is logged.
        beginSaveRequest(mContext,
                url,
                authEmail, authPass,
                parent,
                true,
                null,
                putCallback);
    }
    
}
