package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (crash reporting can't run here): a kit that reports nothing.
 */
public class Crashlytics extends Kit {
}
