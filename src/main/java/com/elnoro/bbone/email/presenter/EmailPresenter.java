/*
 * Connects a view to the network request. sendReport starts an EmailReportRequest that reports
 * back through handleResponse, and handleResponse turns the reply into onSuccess with the server's
 * message or onError with a retry prompt.
 */
package com.elnoro.bbone.email.presenter;

import com.elnoro.bbone.email.request.EmailReportRequest;
import com.elnoro.bbone.email.callback.EmailCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailPresenter {

  private EmailCallback view;

  public EmailPresenter(EmailCallback view) {
    this.view = view;
  }

  /**
   * Each call creates a new request object that holds this presenter for its reply.
   */
  public void sendReport(String listingId, String emails, String reportType) {
    EmailReportRequest request = new EmailReportRequest(this);
    request.send(listingId, emails, reportType);
  }

  public void handleResponse(String result) {
    // A non-null result must be JSON with a "message" key; otherwise the view gets the retry prompt.
    if (result != null) {
      JSONObject jsonResult;
      try {
        jsonResult = new JSONObject(result);
        String msg = jsonResult.getString("message");
        view.onSuccess(msg);

      } catch (JSONException e) {
        e.printStackTrace();
        view.onError("Please try again");
      }
    } else {
      view.onError("Please try again");
    }
  }

}
