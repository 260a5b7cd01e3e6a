/*
 * Shared helpers for the sign-in tests. startOnline and offline swap the JVM-wide default HTTPS
 * socket factory, and restart clears SessionManager's singleton by reflection. signIn, nextStarted
 * and waitUntil type credentials, pump the main looper until asynchronous answers arrive, and
 * follow the intents each screen records. Because the factory and the singleton are static, a test
 * that goes offline must call startOnline before it needs the network again.
 */
package com.elnoro.bbone.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.LicenceAgreementActivity;
import com.elnoro.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the stand-in, signing in through the sign-in screen up to the
 * screen the app lands on, a restart's empty session, and a device without a connection.
 */
public final class SignInSupport {

    /**
     * Captured when the class loads, before any helper here can run, so it is always the factory
     * the JVM started with and startOnline can restore it.
     */
    private static final SSLSocketFactory ONLINE = HttpsURLConnection.getDefaultSSLSocketFactory();

    private SignInSupport() {
    }

    /** Starts the stand-in, with the device online. */
    public static void startOnline() throws Exception {
        // start only creates the server on its first call, so every test may call this. Resetting
        // the factory undoes an earlier offline call, which otherwise stays in force.
        BackendServer.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ONLINE);
    }

    /** Drops the in-memory session, as a restarted process has none (the database stays). */
    public static void restart() throws Exception {
        // Renaming the private static field in SessionManager makes this throw
        // NoSuchFieldException. Nulling it leaves the database and shared preferences as they
        // were.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (Volley delivers there) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fifteen-second deadline. The condition is checked before the first idle, so one already
        // true returns without running the looper. Each later pass runs the queued main-looper
        // work, then sleeps 10 ms so network threads can progress; a reply taking 40 ms therefore
        // needs about five passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next screen the activity starts, waiting for it. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        // peek leaves the intent queued and get then removes it. A second call on the same
        // activity returns the next intent, or times out if only one was started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the dialog shown last, or null while it is not showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing decides whether it reports null.
        // The text is read from the standard android message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Types the credentials on a new sign-in screen and presses Sign in. */
    public static SignInActivity signIn(String username, String password) {
        // Returns right after the click without waiting; empty fields are rejected on the device,
        // and any network answer comes later.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userNameEdt)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordEdt)).setText(password);
        activity.findViewById(R.id.signInBtn).performClick();
        return activity;
    }

    /**
     * Signs in with the stand-in online and follows the screens the app starts after its setup,
     * accepting the licence where the app shows it (it goes back through sign-in), to the screen it lands on, which must be SCREEN.
     */
    public static <T extends Activity> T signInTo(Class<T> screen, String username, String password) throws Exception {
        startOnline();
        // The first screen after sign-in is either SCREEN or the licence. Accepting the licence
        // sends the app to a fresh sign-in screen, whose own next intent is the real destination;
        // this works because startOnline ran just above.
        Intent next = nextStarted(signIn(username, password));
        if (LicenceAgreementActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity licence = Robolectric.buildActivity(LicenceAgreementActivity.class, next).setup().get();
            licence.findViewById(R.id.btnAccept).performClick();
            next = nextStarted(Robolectric.buildActivity(SignInActivity.class, nextStarted(licence)).setup().get());
        }
        // Fails unless the final intent targets SCREEN, then builds that activity from it.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Connections fail as they do on a device with no network; online again with startOnline. */
    public static void offline() {
        // Every createSocket overload throws IOException("offline"), so any HTTPS connection made
        // with the default factory fails as with no network.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            @Override public String[] getDefaultCipherSuites() { return new String[0]; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
            @Override public Socket createSocket() throws IOException { throw new IOException("offline"); }
            @Override public Socket createSocket(Socket s, String h, int p, boolean a) throws IOException { throw new IOException("offline"); }
            @Override public Socket createSocket(String h, int p) throws IOException { throw new IOException("offline"); }
            @Override public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { throw new IOException("offline"); }
            @Override public Socket createSocket(InetAddress h, int p) throws IOException { throw new IOException("offline"); }
            @Override public Socket createSocket(InetAddress a, int p, InetAddress l, int lp) throws IOException { throw new IOException("offline"); }
        });
    }
}
