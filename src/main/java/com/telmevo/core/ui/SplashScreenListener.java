/*
 * Callback fired once the splash form has finished showing.
 */
package com.telmevo.core.ui;

public interface SplashScreenListener {
    void onSplashShowComplete();
}
