/*
 * Logs a user in with password credentials and reports the outcome to LoginPresenter. login packs
 * the credentials, app details and device details into one JSON object, Base64-encodes it into a
 * data field and sends it tagged LOGIN, with this object as the callback. onSuccess parses the
 * reply as AppConfig and chooses success or failure by its status, and onError handles transport
 * failures. Unlike the settings and platform calls, the request carries only a JSON content type
 * and no auth headers.
 */
package com.elnoro.bbone.signin.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.signin.presenter.LoginPresenter;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements ResponseCallback<String> {

    private final LoginPresenter presenter;
    private static final String TAG = LoginRequest.class.getSimpleName();

    public LoginRequest(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void login(String userName, String password) {
        Logger.d(TAG, "login.....called" + this);

        try {
            JSONObject data = new JSONObject();
            data.put("grant_type", "password");
            data.put("username", userName);
            data.put("password", password);
            data.put("client_id", "YOUR_CLIENT_ID");
            data.put("apns_device_token", "1231231231");
            data.put("app_details", buildAppDetails());
            data.put("device_details", buildDeviceDetails());

            JSONObject body = new JSONObject();
            // The server receives only the Base64 form of the whole data object, wrapped as one
            // data field, so the password travels inside it rather than as a field of its own.
            body.put("data", RequestManager.encodeBase64(data.toString()));
            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/login", this);
            request.setBody(body.toString());

            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Content-Type", "application/json");
            request.setHeaders(requestHeaders);
            request.setRequestTag(RequestTag.LOGIN);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * app_name is the only app field taken from resources. The other four are fixed strings sent
     * with every login.
     */
    private JSONObject buildAppDetails() throws JSONException {
        BBOneApplication application = BBOneApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_bundle_identifier", "com.elnoro.bbone");
        jsonObject.put("app_download_source", "Development");
        jsonObject.put("app_name", application.getString(R.string.app_name));
        jsonObject.put("app_source", "LIVE");
        jsonObject.put("app_version", "1.1");
        return jsonObject;
    }

    private JSONObject buildDeviceDetails() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_brand", "Android");
        final TelephonyManager telMngr = (TelephonyManager) BBOneApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        jsonObject.put("device_carrier", telMngr.getNetworkOperatorName());
        Calendar c = Calendar.getInstance();
        // Pattern: day, short month name and year, then a literal comma and space, then 24-hour
        // time followed by an AM/PM marker, in the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy', 'HH:mm:ss a");
        jsonObject.put("device_dateandtime", df.format(c.getTime()));
        jsonObject.put("device_idiom", "Android");
        jsonObject.put("device_latitude", "nil");
        jsonObject.put("device_longitude", "nil");
        jsonObject.put("device_manufacturer", Build.MANUFACTURER);
        jsonObject.put("device_modal", Build.MODEL);
        jsonObject.put("device_name", Build.DEVICE);
        jsonObject.put("device_os_version", Build.VERSION.RELEASE);
        // Sends the default zone's display name in the default locale, not its ID.
        jsonObject.put("device_timezone", TimeZone.getDefault().getDisplayName());
        String androidId = Settings.Secure.getString(BBOneApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        jsonObject.put("device_udid", androidId);
        // Whole seconds since the epoch: integer division drops the milliseconds, so 12,999 ms
        // becomes 12.
        long time = System.currentTimeMillis() / 1000;
        jsonObject.put("device_unix_timestamp", time);
        jsonObject.put("isSimulator", 0);
        return jsonObject;
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Logger.d(TAG, "onSuccess....");
        Gson gson = new Gson();
        AppConfig config = gson.fromJson(response.data, AppConfig.class);
        Logger.d(TAG, "onSuccess...." + config.getStatus() + " 200");
        if (config.getStatus() == 200) {
            presenter.onLoginSuccess(config);
            Logger.d(TAG, "onSuccess....loginSuccess called");
        } else {
            presenter.onLoginFailure(config, null);
            Logger.d(TAG, "onSuccess....loginFailure called");
        }
    }

    @Override
    public void onError(RequestTag tag, VolleyError error) {
        Logger.d(TAG, "onFailure...." + error);
        // An error under any other tag is only logged above and never reaches the presenter.
        if (tag == RequestTag.LOGIN) {
            presenter.onLoginFailure(null, error);
            Logger.e("Signin Failure :: ", error.toString());
        }
    }
}
