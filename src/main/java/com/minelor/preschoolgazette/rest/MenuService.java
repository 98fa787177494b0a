/*
 * Reads, deletes and saves the menu for a given day over the REST API, with menus sent and
 * received as JSON through GsonSerializer. Get and delete address the menu by a date written into
 * the URL query, while save sends the whole MenuEntity to the menu service URL.
 */
package com.minelor.preschoolgazette.rest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.MenuEntity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MenuService extends AuthenticatedRequest
{
    public interface GetMenuCallback extends ErrorCallback
    {
        public void OnDataReceived(MenuEntity menu);
    }

    public interface SaveMenuCallback extends ErrorCallback
    {
        public void OnSuccess(MenuEntity menu);
    }

    private Context mContext;

    public MenuService(Context context, Object tag)
    {
        super(tag);
        mContext = context;
    }

    @SuppressLint("SimpleDateFormat")
    public void get(String userName, String password, Date menuDate, final GetMenuCallback callback)
    {
        // Passed in place of the caller's callback so a 404 reply can be handed on as a null menu;
        // callers of get must accept null in OnDataReceived.
        ErrorCallback errorCallback = new ErrorCallback()
        {
            @Override
            public void OnAuthenticationFailed(boolean activationRequired)
            {
                callback.OnAuthenticationFailed(activationRequired);
            }

            @Override
            public void OnError(VolleyError error)
            {
                // A missing menu is reported as no data rather than as an error.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404)
                {
                    callback.OnDataReceived(null);
                }
                else
                {
                    callback.OnError(error);
                }
            }
        };

        GetObjectCallback success = new GetObjectCallback()
        {
            @Override
            public void OnObjectReceived(String jsonData)
            {
                Gson json = GsonSerializer.createInstance();
                MenuEntity menu = json.fromJson(jsonData, MenuEntity.class);

                callback.OnDataReceived(menu);
            }
        };

        // Any time on a given local day is written as the same year-month-day text, so two calls
        // for that day reach the same URL.
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd");
        String dateText = DATE_FMT.format(menuDate);

        beginObjectRequest(mContext,
                String.format(Constants.URL.MENU_FORMAT, dateText),
                userName, password,
                errorCallback, success);
    }

    /**
     * Builds the same URL as get for the same date; only the inherited begin method used tells the
     * two requests apart.
     */
    @SuppressLint("SimpleDateFormat")
    public void delete(String userName, String password, Date menuDate, DeleteCallback deleteCallback)
    {
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd");
        String dateText = DATE_FMT.format(menuDate);

        beginDeleteRequest(mContext,
                String.format(Constants.URL.MENU_FORMAT, dateText),
                userName, password, deleteCallback);
    }

    public void save(String userName, String password, MenuEntity menu, final SaveMenuCallback saveCallback)
    {
        PutCallback putCallback = new PutCallback()
        {
            @Override
            public void OnSuccess(String jsonData)
            {
                // Parses the reply with no empty-body fallback, unlike DailyNewsService.saveNews;
                // Gson returns null for empty text, so OnSuccess can receive null. This local menu
                // hides the method parameter of the same name.
                Gson json = GsonSerializer.createInstance();
                MenuEntity menu = json.fromJson(jsonData, MenuEntity.class);

                saveCallback.OnSuccess(menu);
            }

            @Override
            public void OnError(VolleyError error)
            {
                saveCallback.OnError(error);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired)
            {
                saveCallback.OnAuthenticationFailed(activationRequired);
            }
        };

        // Unlike get and delete, no date is placed in this URL.
        beginSaveRequest(mContext,
                Constants.URL.MENU_SERVICE,
                userName, password,
                menu,
                false,
                null,
                putCallback);
    }
}
