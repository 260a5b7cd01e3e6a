package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (crash reporting can't run here): what Fabric.with takes.
 */
public abstract class Kit {
}
