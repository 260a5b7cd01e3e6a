/*
 * Tests of ChangePasswordActivity: checks made before any request, a change the server applies to
 * the next sign-in, and the offline path. setUp brings the network up and builds the activity, and
 * submit fills the three fields and taps Submit.
 */
package com.elnoro.bbone.more;

import android.widget.EditText;

import com.elnoro.bbone.R;
import com.elnoro.bbone.more.view.activities.ChangePasswordActivity;
import com.elnoro.bbone.signin.SignInSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elnoro.bbone.signin.SignInSupport.dialogMessage;
import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts online because networkErrorHidesTheProgressAndSaysSo switches the network off.
        SignInSupport.startOnline();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void submit(String current, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.edt_currentPwd)).setText(current);
        ((EditText) activity.findViewById(R.id.edt_newPwd)).setText(fresh);
        ((EditText) activity.findViewById(R.id.edt_confirmPwd)).setText(confirm);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        // Each call breaks one rule: a blank current password, a new one of three characters, then
        // a mismatch; no dialog afterwards means nothing was sent.
        submit("", "abcdef", "abcdef");
        assertToast(R.string.currnt_pwd_cannot_b_blank);
        submit("abcdef", "abc", "abc");
        assertToast(R.string.your_pwd_atleast_five_char);
        submit("abcdef", "abcdef", "abcdeg");
        assertToast(R.string.new_conform_pwd_must_be_same);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The stand-in checks the current password and keeps the new one for the next sign-in. */
    @Test
    public void changedPasswordIsNeededForTheNextSignIn() throws Exception {
        // Signs in first so the change is made for this account; nextStarted shows the sign-in
        // went through.
        nextStarted(signIn("changer@bbone.example", "secret4"));
        submit("not-mine", "changed5", "changed5");
        // A wrong current password is rejected by the server, whose message is shown as a toast.
        waitUntil(() -> "Your current password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));

        // A successful change finishes the activity; afterwards the old password fails and the new
        // one signs in.
        submit("secret4", "changed5", "changed5");
        waitUntil(activity::isFinishing);
        signIn("changer@bbone.example", "secret4");
        waitUntil(() -> "The username or password you entered is incorrect.".equals(dialogMessage()));
        nextStarted(signIn("changer@bbone.example", "changed5"));
    }

    @Test
    public void networkErrorHidesTheProgressAndSaysSo() throws Exception {
        SignInSupport.offline();
        submit("secret4", "changed5", "changed5");
        // The failure arrives asynchronously, so the toast is awaited before its text and the
        // progress dialog are checked.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertToast(R.string.no_netwrk_msg);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
