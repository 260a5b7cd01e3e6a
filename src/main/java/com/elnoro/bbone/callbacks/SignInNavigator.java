/*
 * Declares a single no-argument callback, moveToUserSingIn, for navigation.
 */
package com.elnoro.bbone.callbacks;

public interface SignInNavigator {
    public void moveToUserSingIn();
}
