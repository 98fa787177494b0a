/*
 * Registers and unregisters a device identifier for the signed-in user. registerDevice wraps the
 * ID in a DeviceEntity, saves it through beginSaveRequest and reduces the result to a bare success
 * signal. unregisterDevice deletes by ID through a formatted URL, using the same credential-based
 * helpers as the other services.
 */
package com.minelor.preschoolgazette.rest;

import android.content.Context;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.model.DeviceEntity;

public class UserDevicesService extends AuthenticatedRequest {

    public interface RegisterDeviceCallback extends ErrorCallback {
        void OnSuccess();
    }

    private Context mContext;

    public UserDevicesService(Context context, Object requestTag) {
        super(requestTag);
        mContext = context;
    }

    public void registerDevice(String username, String password, String deviceId, final RegisterDeviceCallback callback) {
        // Only deviceID is filled in before the entity is sent.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.deviceID = deviceId;

        beginSaveRequest(mContext, Constants.URL.USER_DEVICES_SERVICE, username, password, deviceEntity, false, null, new PutCallback() {
            @Override
            public void OnSuccess(String response) {
                // The response body is ignored; callers learn only that registration succeeded.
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

    public void unregisterDevice(final String username, final String password, final String deviceID, final DeleteCallback callback) {
        // The ID is inserted into the URL format as given, with no encoding applied here.
        beginDeleteRequest(mContext, String.format(Constants.URL.USER_DEVICE_DELETE_FORMAT, deviceID), username, password, callback);
    }
}
