/*
 * Sends an email-report request for a listing and forwards the outcome to EmailPresenter. send
 * puts the three fields into JSON, Base64-encodes that JSON into a single data field, adds auth
 * headers from RequestManager and runs it through ApiRequest. The network layer then calls
 * onSuccess or onError on this object.
 */
package com.elnoro.bbone.email.request;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.email.presenter.EmailPresenter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailReportRequest
    implements ResponseCallback<String> {

  private EmailPresenter presenter;

  public EmailReportRequest(EmailPresenter presenter) {
    this.presenter = presenter;
  }

  public void send(String listingId, String emails, String reportType) {
    try {
      JSONObject reqObj = new JSONObject();
      reqObj.put("listingid", listingId);
      reqObj.put("email_addresses", emails);
      reqObj.put("report_type", reportType);
      JSONObject wrapper = new JSONObject();
      wrapper.put("data", RequestManager.encodeBase64(reqObj.toString()));
      Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
      ApiRequest<String> apiRequest = new ApiRequest<>("https://mw.reports.example/api/v1.0/emailreport/email", this);
      apiRequest.setHeaders(headers);
      apiRequest.setBody(wrapper.toString());
      apiRequest.setRequestTag(RequestTag.EMAIL);
      apiRequest.execute(StringRequest.class);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(ApiResponse<String> response) {
    presenter.handleResponse(response.data);
  }

  /**
   * Any network failure is passed on as null, which makes the presenter show its retry message.
   */
  @Override
  public void onError(RequestTag tag, VolleyError error) {
    presenter.handleResponse(null);
  }

}
