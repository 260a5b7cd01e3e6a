package com.elnoro.bbone.more.presenter;

import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.more.request.ChangePasswordRequest;
import com.elnoro.bbone.more.view.activities.ChangePasswordActivity;
import com.elnoro.bbone.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relays the form input to the request and maps the reply onto the activity's success and error
 * callbacks.
 */
public class ChangePasswordPresenter {
    private ChangePasswordActivity view;

    public ChangePasswordPresenter(ChangePasswordActivity changePasswordActivity) {
        this.view = changePasswordActivity;
    }

    public void changePassword(String currentPwd, String newPwd) throws JSONException {
        new ChangePasswordRequest(this).changePassword(currentPwd,newPwd);
    }

    /**
     * Success depends on the "status" field in the reply body being 200, not on the HTTP code. If
     * the body can't be parsed or lacks "status" or "message", the view gets the generic error text.
     */
    public void handleResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");

            if (status == 200) {

                view.onChangeSuccess(message);
            }
            else {

                view.onChangeError(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onChangeError(view.getString(R.string.oops_msg));
        }
    }

    /**
     * A failed request also ends the wait: no connection shows the no-network text, any other
     * failure the generic one.
     */
    public void onError(VolleyError error) {
        view.onChangeError(view.getString(RequestManager.errorCode(error) == 666 ? R.string.no_netwrk_msg : R.string.oops_msg));
    }
}
