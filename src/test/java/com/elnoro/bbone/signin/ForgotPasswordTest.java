/*
 * Drives the forgot-password screen against the local BackendServer. Each test opens the screen
 * from the sign-in screen, submits a username, then pumps the main looper until the expected
 * dialog text appears. setUp must run first so the server is up and HTTPS uses the default socket
 * factory.
 */
package com.elnoro.bbone.signin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.elnoro.bbone.R;
import com.elnoro.bbone.signin.view.activities.ForgotPasswordActivity;
import com.elnoro.bbone.signin.view.activities.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elnoro.bbone.signin.SignInSupport.dialogMessage;
import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() throws Exception {
        SignInSupport.startOnline();
    }

    /**
     * Reaches the screen through the sign-in link, so it is built from the intent the app itself
     * recorded. It returns right after the submit click; the answer arrives later on the main
     * looper, so callers must wait.
     */
    private static ForgotPasswordActivity request(String username) throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.tv_forgotPwd).performClick();
        ForgotPasswordActivity activity =
                Robolectric.buildActivity(ForgotPasswordActivity.class, nextStarted(signIn)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(username);
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void knownUserGetsTheConfirmation() throws Exception {
        ForgotPasswordActivity activity = request("rep@bbone.example");
        String confirmation = activity.getString(R.string.new_password_set_msg);
        // dialogMessage gives null until a dialog shows, so calling equals on the constant keeps
        // waiting instead of throwing.
        waitUntil(() -> confirmation.equals(dialogMessage()));

        // The test expects OK on this dialog to finish the screen; waitUntil fails after 15
        // seconds otherwise.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void unknownUserSeesTheServersMessage() throws Exception {
        request("nobody@bbone.example");
        // A literal rather than an app resource, so a change to the BackendServer's reply breaks
        // this test.
        waitUntil(() -> "No account was found for nobody@bbone.example.".equals(dialogMessage()));
    }
}
