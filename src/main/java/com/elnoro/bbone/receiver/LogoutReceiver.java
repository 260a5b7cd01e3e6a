package com.elnoro.bbone.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoro.bbone.signin.view.activities.SignInActivity;

/**
 * Registered by every BaseActivity for com.elnoro.bbone.AUTO_LOGOUT: the screen it was registered
 * on finishes, and the user lands on the sign-in screen (the launcher activity) in a fresh task.
 */
public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent signIn = new Intent(context, SignInActivity.class);
        signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(signIn);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
